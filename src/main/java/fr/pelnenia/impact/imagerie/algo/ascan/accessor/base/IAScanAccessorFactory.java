package fr.pelnenia.impact.imagerie.algo.ascan.accessor.base;

public interface IAScanAccessorFactory {

}
