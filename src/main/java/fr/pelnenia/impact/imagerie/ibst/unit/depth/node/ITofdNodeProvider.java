package fr.pelnenia.impact.imagerie.ibst.unit.depth.node;

public interface ITofdNodeProvider {

}
