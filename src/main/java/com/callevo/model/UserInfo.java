package com.callevo.model;

/**
 * Holds seventeen strings, dataA to dataQ, all null until their setters run. Setters store values
 * as given and do no checks. Accessors are not listed in field order, so search for a name rather
 * than rely on where it sits.
 */
public class UserInfo {
	private String dataA;
	private String dataB;
	private String dataC;
	private String dataD;
	private String dataE;
	private String dataF;
	private String dataG;
	private String dataH;
	private String dataI;
	private String dataJ;
	private String dataK;
	private String dataL;
	private String dataM;
	private String dataN;
	private String dataO;
	private String dataP;
	private String dataQ;

	public void setDataO(String dataO) {
		this.dataO = dataO;
	}

	public void noop1(String abc) {}

	public String getDataH() {
		return this.dataH;
	}

	public void noop2(String abc) {}

	public String getDataI() {
		return this.dataI;
	}

	public void noop3(String abc) {}

	public String getDataA() {
		return this.dataA;
	}

	public void setDataH(String dataH) {
		this.dataH = dataH;
	}

	public String getDataL() {
		return this.dataL;
	}

	public void noop4(String abc) {}

	public String getDataG() {
		return this.dataG;
	}

	public void noop5(String abc) {}

	public String getDataP() {
		return this.dataP;
	}

	public void setDataI(String dataI) {
		this.dataI = dataI;
	}

	public String getDataJ() {
		return this.dataJ;
	}

	public void setDataA(String dataA) {
		this.dataA = dataA;
	}

	public String getDataN() {
		return this.dataN;
	}

	public void setDataL(String dataL) {
		this.dataL = dataL;
	}

	public String getDataB() {
		return this.dataB;
	}

	public void setDataG(String dataG) {
		this.dataG = dataG;
	}

	public String getDataM() {
		return this.dataM;
	}

	public void setDataP(String dataP) {
		this.dataP = dataP;
	}

	public String getDataE() {
		return this.dataE;
	}

	public void noop6(String abc) {}

	public String getDataQ() {
		return this.dataQ;
	}

	public void setDataJ(String dataJ) {
		this.dataJ = dataJ;
	}

	public String getDataK() {
		return this.dataK;
	}

	public void noop7(String abc) {}

	public String getDataF() {
		return this.dataF;
	}

	public void noop8(String abc) {}

	public String getDataC() {
		return this.dataC;
	}

	public void setDataN(String dataN) {
		this.dataN = dataN;
	}

	public String getDataD() {
		return this.dataD;
	}

	public void setDataB(String dataB) {
		this.dataB = dataB;
	}

	public String getDataO() {
		return this.dataO;
	}

	public void setDataM(String dataM) {
		this.dataM = dataM;
	}

	public void setDataE(String dataE) {
		this.dataE = dataE;
	}

	public void noop9(String abc) {}

	public void setDataQ(String dataQ) {
		this.dataQ = dataQ;
	}

	public void setDataK(String dataK) {
		this.dataK = dataK;
	}

	public void noop10(String abc) {}

	public void setDataF(String dataF) {
		this.dataF = dataF;
	}

	public void noop11(String abc) {}

	public void setDataC(String dataC) {
		this.dataC = dataC;
	}

	public void setDataD(String dataD) {
		this.dataD = dataD;
	}
}
