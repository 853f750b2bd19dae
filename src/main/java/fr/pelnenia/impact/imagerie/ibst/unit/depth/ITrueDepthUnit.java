package fr.pelnenia.impact.imagerie.ibst.unit.depth;

public interface ITrueDepthUnit {

}
