package fr.pelnenia.impact.imagerie.algo.progressive;

public interface IProgressiveAlgo<A, R> {

	void requestRebuild();

}
