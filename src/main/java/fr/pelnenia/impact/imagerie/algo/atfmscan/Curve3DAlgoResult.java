package fr.pelnenia.impact.imagerie.algo.atfmscan;

public class Curve3DAlgoResult {

}
