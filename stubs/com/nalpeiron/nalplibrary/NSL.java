// Replacement for the outside library com.nalpeiron (licence library): a stand-in that always refuses, no licence and no activation.
package com.nalpeiron.nalplibrary;

/**
 * Stand-in for the licence queries: every call is refused (no licence, no activation) and no value is given.
 */
public class NSL {

	private final NALP nalp;

	public NSL(NALP nalp, int pollInterval) {
		this.nalp = nalp;
	}

	public String b() {
		return "";
	}

	public String c() {
		return "";
	}

	public String d() {
		return "";
	}

	public int e() {
		return NALP.NO_LICENSE;
	}

	public String f() {
		return "";
	}

	public int k() {
		return NALP.NO_LICENSE;
	}

	public String l() {
		return "";
	}

	public int i() {
		return NALP.NO_LICENSE;
	}

	public String j() {
		return "";
	}

	public int m() {
		return NALP.NO_LICENSE;
	}

	public String n() {
		return "";
	}

	public int a(String p0, String p1) {
		return NALP.NO_LICENSE;
	}

	public int b(String p0) {
		return NALP.NO_LICENSE;
	}

	public int c(String p0, String p1) {
		return NALP.NO_LICENSE;
	}

	public String d(String p0, String p1) {
		return "";
	}

	public String c(String p0) {
		return "";
	}

	public int a(int p0, long p1) {
		return NALP.NO_LICENSE;
	}

	public int o() {
		return NALP.NO_LICENSE;
	}

	public String v() {
		return "";
	}

	public int p() {
		return NALP.NO_LICENSE;
	}

	public int s() {
		return NALP.NO_LICENSE;
	}

	public int w() {
		return NALP.NO_LICENSE;
	}

	public int d(String p0) {
		return NALP.NO_LICENSE;
	}

	public int e(String p0, String p1) {
		return NALP.NO_LICENSE;
	}

	public int f(String p0, String p1) {
		return NALP.NO_LICENSE;
	}

	public int callNSLGetPoolStatus(String p0) {
		return NALP.NO_LICENSE;
	}

	public int e(String p0) {
		return NALP.NO_LICENSE;
	}

	public int a(String p0, String p1, int p2) {
		return NALP.NO_LICENSE;
	}

	public int b(String p0, String p1, int p2) {
		return NALP.NO_LICENSE;
	}

	public int g(String p0) {
		return NALP.NO_LICENSE;
	}

	public int c(String p0, String p1, int p2) {
		return NALP.NO_LICENSE;
	}

	public int d(String p0, String p1, int p2) {
		return NALP.NO_LICENSE;
	}

	public String a(String p0, String[] p1, String[] p2) {
		return "";
	}

	public String h(String p0) {
		return "";
	}

	public int u() {
		return NALP.NO_LICENSE;
	}

	public int t() {
		return NALP.NO_LICENSE;
	}

	public int g(String p0, String p1) {
		return NALP.NO_LICENSE;
	}

	public int callNSLTestConnection() {
		return NALP.NO_LICENSE;
	}

	public String r() {
		return "";
	}

	public int a(String p0, String p1, String p2, String p3, String p4) {
		return NALP.NO_LICENSE;
	}

	public int a(String[] p0) {
		return NALP.NO_LICENSE;
	}

	public int y() {
		return NALP.NO_LICENSE;
	}

	public int x() {
		return NALP.NO_LICENSE;
	}

	public int h(String p0, String p1) {
		return NALP.NO_LICENSE;
	}

	public int i(String p0, String p1) {
		return NALP.NO_LICENSE;
	}

	public int j(String p0, String p1) {
		return NALP.NO_LICENSE;
	}

	public int k(String p0, String p1) {
		return NALP.NO_LICENSE;
	}
}
