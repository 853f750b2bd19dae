package fr.pelnenia.impact.imagerie.algo.rectangle.accessor.acq.area;

public interface IAreaAccessor {

}
