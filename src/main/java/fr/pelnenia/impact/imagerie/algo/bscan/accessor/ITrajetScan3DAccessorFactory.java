package fr.pelnenia.impact.imagerie.algo.bscan.accessor;

public interface ITrajetScan3DAccessorFactory {

}
