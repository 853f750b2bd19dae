package fr.pelnenia.impact.imagerie.algo.bscan.accessor.base;

public interface IBScan2DAccessor {

}
