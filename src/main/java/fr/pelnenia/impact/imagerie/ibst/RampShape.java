package fr.pelnenia.impact.imagerie.ibst;

public enum RampShape {

	LINEAR, SYMETRIC, ANTISYMETRIC
}
