package fr.pelnenia.impact.imagerie.algo.echody.accessor.distance.base;

public interface IEchoDistanceAccessorFactory {

}
