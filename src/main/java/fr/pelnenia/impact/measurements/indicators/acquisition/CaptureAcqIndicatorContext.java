package fr.pelnenia.impact.measurements.indicators.acquisition;

public class CaptureAcqIndicatorContext {

}
