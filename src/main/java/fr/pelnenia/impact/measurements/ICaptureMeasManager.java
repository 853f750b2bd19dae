package fr.pelnenia.impact.measurements;

public interface ICaptureMeasManager<T, C> {

}
