/*
 * Mutable holder for thirty-two String values named slot1 through slot32, each read by a getSlotN
 * method and replaced by a matching setSlotN method. Getters return the stored reference and
 * setters store the argument as passed, with no checks, trimming or copying, so null and empty
 * strings are kept as given. Slots are independent: setting one never changes another. Apart from
 * slot32, which the constructor sets to "0", every slot starts as null.
 */
package com.callevo.model;

public class ExtendedParams {
	/**
	 * Declared ahead of the fields; returns whatever slot6 currently holds, or null if nothing has
	 * been stored yet.
	 */
	public String getSlot6() {
		return this.slot6;
	}

	/**
	 * Same pattern as getSlot6, returning slot7, whose setter appears further down after
	 * setSlot15.
	 */
	public String getSlot7() {
		return this.slot7;
	}

	/**
	 * Fields are declared in no numeric order; the order has no effect on the accessors, which
	 * refer to each field by name.
	 */
	private String slot9;
	private String slot4;
	private String slot12;
	private String slot8;
	private String slot14;
	private String slot10;
	private String slot24;
	private String slot13;
	private String slot16;
	public String slot6;
	private String slot26;
	private String slot27;
	private String slot28;
	private String slot19;
	private String slot18;
	private String slot30;
	private String slot17;
	private String slot1;
	private String slot31;
	private String slot32;
	private String slot5;
	private String slot11;
	private String slot15;
	public String slot7;
	private String slot25;
	private String slot23;
	private String slot29;
	private String slot3;
	private String slot20;
	private String slot2;
	private String slot22;
	private String slot21;

	/**
	 * Only slot32 gets a starting value here. For example, new ExtendedParams().getSlot32()
	 * returns "0" while getSlot1() returns null until setSlot1 is called.
	 */
	public ExtendedParams() {
		this.slot32 = "0";
	}

	public String getSlot9() {
		return slot9;
	}

	public void setSlot9(String slot9) {
		this.slot9 = slot9;
	}

	public String getSlot4() {
		return slot4;
	}

	public void setSlot4(String slot4) {
		this.slot4 = slot4;
	}

	public String getSlot12() {
		return slot12;
	}

	public void setSlot12(String slot12) {
		this.slot12 = slot12;
	}

	public String getSlot8() {
		return slot8;
	}

	public void setSlot8(String slot8) {
		this.slot8 = slot8;
	}

	public String getSlot14() {
		return slot14;
	}

	public void setSlot14(String slot14) {
		this.slot14 = slot14;
	}

	public String getSlot10() {
		return slot10;
	}

	public void setSlot10(String slot10) {
		this.slot10 = slot10;
	}

	public String getSlot24() {
		return slot24;
	}

	public void setSlot24(String slot24) {
		this.slot24 = slot24;
	}

	public String getSlot13() {
		return slot13;
	}

	public void setSlot13(String slot13) {
		this.slot13 = slot13;
	}

	public String getSlot16() {
		return slot16;
	}

	public void setSlot16(String slot16) {
		this.slot16 = slot16;
	}

	public String getSlot26() {
		return slot26;
	}

	public void setSlot26(String slot26) {
		this.slot26 = slot26;
	}

	/**
	 * Replaces slot6; passing null clears it, and a later getSlot6() returns exactly the reference
	 * given here.
	 */
	public void setSlot6(String slot6) {
		this.slot6 = slot6;
	}

	public String getSlot28() {
		return slot28;
	}

	public void setSlot28(String slot28) {
		this.slot28 = slot28;
	}

	public String getSlot27() {
		return slot27;
	}

	public void setSlot27(String slot27) {
		this.slot27 = slot27;
	}

	public String getSlot19() {
		return slot19;
	}

	public void setSlot19(String slot19) {
		this.slot19 = slot19;
	}

	public String getSlot18() {
		return slot18;
	}

	public void setSlot18(String slot18) {
		this.slot18 = slot18;
	}

	public String getSlot30() {
		return slot30;
	}

	public void setSlot30(String slot30) {
		this.slot30 = slot30;
	}

	public String getSlot17() {
		return slot17;
	}

	public void setSlot17(String slot17) {
		this.slot17 = slot17;
	}

	public String getSlot1() {
		return slot1;
	}

	public void setSlot1(String slot1) {
		this.slot1 = slot1;
	}

	public String getSlot31() {
		return slot31;
	}

	public void setSlot31(String slot31) {
		this.slot31 = slot31;
	}

	/**
	 * Returns "0" on a fresh instance because of the constructor, unlike every other getter here,
	 * which starts at null.
	 */
	public String getSlot32() {
		return slot32;
	}

	/**
	 * Overwrites the constructor's "0"; calling setSlot32(null) makes getSlot32() return null from
	 * then on.
	 */
	public void setSlot32(String slot32) {
		this.slot32 = slot32;
	}

	public String getSlot5() {
		return slot5;
	}

	public void setSlot5(String slot5) {
		this.slot5 = slot5;
	}

	public String getSlot11() {
		return slot11;
	}

	public void setSlot11(String slot11) {
		this.slot11 = slot11;
	}

	public String getSlot15() {
		return slot15;
	}

	public void setSlot15(String slot15) {
		this.slot15 = slot15;
	}

	public void setSlot7(String slot7) {
		this.slot7 = slot7;
	}

	public String getSlot25() {
		return slot25;
	}

	public void setSlot25(String slot25) {
		this.slot25 = slot25;
	}

	public String getSlot23() {
		return slot23;
	}

	public void setSlot23(String slot23) {
		this.slot23 = slot23;
	}

	public String getSlot29() {
		return slot29;
	}

	public void setSlot29(String slot29) {
		this.slot29 = slot29;
	}

	public String getSlot3() {
		return slot3;
	}

	public void setSlot3(String slot3) {
		this.slot3 = slot3;
	}

	public String getSlot20() {
		return slot20;
	}

	public void setSlot20(String slot20) {
		this.slot20 = slot20;
	}

	public String getSlot2() {
		return slot2;
	}

	public void setSlot2(String slot2) {
		this.slot2 = slot2;
	}

	public String getSlot22() {
		return slot22;
	}

	public void setSlot22(String slot22) {
		this.slot22 = slot22;
	}

	public String getSlot21() {
		return slot21;
	}

	/**
	 * Like every setter in this class, stores the argument unchanged; repeated calls keep only the
	 * last value.
	 */
	public void setSlot21(String slot21) {
		this.slot21 = slot21;
	}
}
