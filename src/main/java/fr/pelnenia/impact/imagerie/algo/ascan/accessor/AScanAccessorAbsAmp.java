package fr.pelnenia.impact.imagerie.algo.ascan.accessor;

public abstract class AScanAccessorAbsAmp {

}
