package fr.pelnenia.impact.measurements.indicators;

public class Peak {

}
