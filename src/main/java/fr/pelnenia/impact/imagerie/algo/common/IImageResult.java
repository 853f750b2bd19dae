package fr.pelnenia.impact.imagerie.algo.common;

public interface IImageResult {

}
