package fr.pelnenia.impact.imagerie.algo.patchwork.accessor.base;

public interface IPatchWorkAccessor {

}
