package fr.pelnenia.impact.imagerie.algo.ascan.accessor.acq;

public abstract class AScanPersistenceAccessorAbsAmp {

}
