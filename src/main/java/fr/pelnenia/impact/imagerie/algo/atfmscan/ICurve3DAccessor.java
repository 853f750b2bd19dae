package fr.pelnenia.impact.imagerie.algo.atfmscan;

public interface ICurve3DAccessor {

}
