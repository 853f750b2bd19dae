/*
 * Six gate types a measure can refer to, from Current to AllGates.
 */
package fr.pelnenia.impact.measurements;

public enum CaptureMeasGateType {

	Current, Gx, Gsynch, DeltaG, ATFM, AllGates
}
