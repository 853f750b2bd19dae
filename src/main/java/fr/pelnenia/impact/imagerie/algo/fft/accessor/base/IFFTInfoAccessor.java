package fr.pelnenia.impact.imagerie.algo.fft.accessor.base;

public interface IFFTInfoAccessor {

}
