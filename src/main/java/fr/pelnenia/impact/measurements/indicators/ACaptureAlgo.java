package fr.pelnenia.impact.measurements.indicators;

public abstract class ACaptureAlgo<R> {

}
