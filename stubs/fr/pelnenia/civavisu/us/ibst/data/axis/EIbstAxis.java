// Replacement for the outside library fr.pelnenia.civavisu (inspection data views): EIbstAxis.
package fr.pelnenia.civavisu.us.ibst.data.axis;

public enum EIbstAxis {
	BalElec, BalMec, IncMec, Time, Tir, rSpecimen, thetaSpecimen, xSpecimen, ySpecimen, zSpecimen;
}
