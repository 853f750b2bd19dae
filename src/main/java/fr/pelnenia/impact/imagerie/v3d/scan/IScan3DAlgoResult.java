package fr.pelnenia.impact.imagerie.v3d.scan;

public interface IScan3DAlgoResult {

}
