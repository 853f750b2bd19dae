package fr.pelnenia.impact.measurements.table.impl;

public class Data {

}
