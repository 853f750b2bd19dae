package fr.pelnenia.impact.model.data.frame.data;

public class DataStatisticData {

}
