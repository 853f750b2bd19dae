package fr.pelnenia.impact.imagerie.algo.ampRms.accessor;

public interface IAmpRmsAccessor {

}
