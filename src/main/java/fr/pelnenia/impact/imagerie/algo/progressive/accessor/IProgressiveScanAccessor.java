package fr.pelnenia.impact.imagerie.algo.progressive.accessor;

public interface IProgressiveScanAccessor {

}
