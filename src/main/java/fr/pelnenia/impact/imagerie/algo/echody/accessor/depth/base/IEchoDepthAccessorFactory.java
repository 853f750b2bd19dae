package fr.pelnenia.impact.imagerie.algo.echody.accessor.depth.base;

public interface IEchoDepthAccessorFactory {

}
