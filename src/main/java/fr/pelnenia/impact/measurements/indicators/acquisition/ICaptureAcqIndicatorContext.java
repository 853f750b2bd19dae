package fr.pelnenia.impact.measurements.indicators.acquisition;

public interface ICaptureAcqIndicatorContext {

}
