package fr.pelnenia.impact.imagerie.ibst;

public interface ISrcNodeFactory {

}
