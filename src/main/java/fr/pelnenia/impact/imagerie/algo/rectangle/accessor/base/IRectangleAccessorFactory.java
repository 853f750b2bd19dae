package fr.pelnenia.impact.imagerie.algo.rectangle.accessor.base;

public interface IRectangleAccessorFactory {

}
