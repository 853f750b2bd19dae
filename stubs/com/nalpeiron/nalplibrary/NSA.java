// Replacement for the outside library com.nalpeiron (licence library): a stand-in that always refuses, no licence and no activation.
package com.nalpeiron.nalplibrary;

/**
 * Stand-in for the licence activation calls: every call is refused (no licence, no activation) and no value is given.
 */
public class NSA {

	private final NALP nalp;

	public NSA(NALP nalp) {
		this.nalp = nalp;
	}

	public String a() {
		return "";
	}

	public String b() {
		return "";
	}

	public int a(String p0, String p1, long[] p2) {
		return NALP.NO_LICENSE;
	}

	public int b(String p0, String p1, long[] p2) {
		return NALP.NO_LICENSE;
	}

	public int a(String p0, String p1, String p2, long[] p3) {
		return NALP.NO_LICENSE;
	}

	public int b(String p0, String p1, String p2, long[] p3) {
		return NALP.NO_LICENSE;
	}

	public int a(String p0, String p1, String p2, String p3) {
		return NALP.NO_LICENSE;
	}

	public int a(String p0, String p1, String p2, String p3, String p4, String p5, String p6) {
		return NALP.NO_LICENSE;
	}

	public int a(String p0) {
		return NALP.NO_LICENSE;
	}

	public int c(String p0, String p1, long[] p2) {
		return NALP.NO_LICENSE;
	}

	public int d(String p0, String p1, long[] p2) {
		return NALP.NO_LICENSE;
	}

	public int c() {
		return NALP.NO_LICENSE;
	}

	public int a(int p0) {
		return NALP.NO_LICENSE;
	}

	public String d() {
		return "";
	}
}
