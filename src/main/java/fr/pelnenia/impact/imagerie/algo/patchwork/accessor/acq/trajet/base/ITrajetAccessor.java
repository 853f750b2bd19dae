package fr.pelnenia.impact.imagerie.algo.patchwork.accessor.acq.trajet.base;

public interface ITrajetAccessor {

}
