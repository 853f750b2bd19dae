package fr.pelnenia.impact.imagerie.algo.bscan;

public interface IImage3DResult {

}
