/*
 * Two destinations a measure can have: Indicator or Indication.
 */
package fr.pelnenia.impact.measurements;

public enum CaptureMeasDestination {

	Indicator, Indication
}
