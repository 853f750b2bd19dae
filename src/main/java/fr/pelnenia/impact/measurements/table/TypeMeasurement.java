/*
 * Lists ten kinds of measurement, three of them delta variants of tof, soundPathTof and soundPath.
 */
package fr.pelnenia.impact.measurements.table;

public enum TypeMeasurement {

	tof, soundPathTof, soundPath, depth, trueDepth, incrementOneAxe, diagonalDistance, deltaTof, deltaSoundPathTof, deltaSoundPath
}
