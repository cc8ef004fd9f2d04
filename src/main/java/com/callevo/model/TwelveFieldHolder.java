/*
 * Holds twelve String values, partA to partL, each with a getter and setter that store and return
 * the reference without checks; all twelve start null. Getters and setters are interleaved in no
 * set order, which has no effect on behaviour.
 */
package com.callevo.model;

public class TwelveFieldHolder {
	/**
	 * Every getter and setter reads or writes exactly one of these fields, so no call changes two
	 * parts at once.
	 */
	private String partA;
	private String partB;
	private String partC;
	private String partD;
	private String partE;
	private String partF;
	private String partG;
	private String partH;
	private String partI;
	private String partJ;
	private String partK;
	private String partL;

	public String getPartA() {
		return this.partA;
	}

	public void setPartA(String partA) {
		this.partA = partA;
	}

	public String getPartB() {
		return this.partB;
	}

	public void setPartB(String partB) {
		this.partB = partB;
	}

	public String getPartC() {
		return this.partC;
	}

	public void noop1(String abc) {}

	public String getPartD() {
		return this.partD;
	}

	/**
	 * Stores partC as given; a null argument clears it.
	 */
	public void setPartC(String partC) {
		this.partC = partC;
	}

	public String getPartH() {
		return this.partH;
	}

	public void setPartD(String partD) {
		this.partD = partD;
	}

	public String getPartI() {
		return this.partI;
	}

	public void setPartH(String partH) {
		this.partH = partH;
	}

	public String getPartE() {
		return this.partE;
	}

	public void setPartI(String partI) {
		this.partI = partI;
	}

	public String getPartJ() {
		return this.partJ;
	}

	public void setPartE(String partE) {
		this.partE = partE;
	}

	public String getPartF() {
		return this.partF;
	}

	public void setPartJ(String partJ) {
		this.partJ = partJ;
	}

	public String getPartG() {
		return this.partG;
	}

	public void setPartF(String partF) {
		this.partF = partF;
	}

	public String getPartK() {
		return this.partK;
	}

	public void setPartG(String partG) {
		this.partG = partG;
	}

	public String getPartL() {
		return this.partL;
	}

	public void setPartK(String partK) {
		this.partK = partK;
	}

	/**
	 * Like the other setters, a later call replaces the earlier value of partL.
	 */
	public void setPartL(String partL) {
		this.partL = partL;
	}

	public void noop2(String abc) {}
}
