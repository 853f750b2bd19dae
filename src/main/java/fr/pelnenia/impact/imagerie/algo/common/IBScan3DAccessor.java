package fr.pelnenia.impact.imagerie.algo.common;

public interface IBScan3DAccessor {

}
