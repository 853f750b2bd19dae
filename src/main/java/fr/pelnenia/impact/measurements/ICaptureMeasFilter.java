package fr.pelnenia.impact.measurements;

public interface ICaptureMeasFilter {

}
