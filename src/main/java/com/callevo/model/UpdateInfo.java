package com.callevo.model;

/**
 * The four text fields start null. flagB and flagD are Boolean objects that also start null, so
 * unboxing them before they are set throws NullPointerException.
 */
public class UpdateInfo {
	private String textA;
	private Boolean flagB;
	private String textC;
	private Boolean flagD;
	private String textE;
	private String textF;

	public String getTextA() {
		return this.textA;
	}

	public void noop1(Boolean abc) {}

	public void noop2(String abc) {}


	public Boolean getFlagD() {
		return this.flagD;
	}

	public void setFlagD(Boolean b) {
		this.flagD = b;
	}

	public void setTextA(String textA) {
		this.textA = textA;
	}

	public Boolean getFlagB() {
		return this.flagB;
	}

	public void setFlagB(Boolean b) {
		this.flagB = b;
	}

	public void setTextE(String textE) {
		this.textE = textE;
	}

	public String getTextE() {
		return this.textE;
	}

	public void setTextF(String textF) {
		this.textF = textF;
	}

	public String getTextF() {
		return this.textF;
	}

	public void setTextC(String textC) {
		this.textC = textC;
	}

	public String getTextC() {
		return this.textC;
	}
}
