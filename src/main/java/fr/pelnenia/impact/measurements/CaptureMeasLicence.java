/*
 * Three licence levels, Go, Pro and Pc, in declaration order.
 */
package fr.pelnenia.impact.measurements;

public enum CaptureMeasLicence {

	Go, Pro, Pc
}
