package fr.pelnenia.impact.imagerie.algo.progressive;

public interface IProgressiveTopEchoAccessor {

}
