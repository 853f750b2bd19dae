package fr.pelnenia.impact.imagerie.algo.echody.accessor.shot.base;

public interface IEchoShotAccessorFactory {

}
