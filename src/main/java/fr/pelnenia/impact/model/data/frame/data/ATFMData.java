package fr.pelnenia.impact.model.data.frame.data;

public abstract class ATFMData {

}
