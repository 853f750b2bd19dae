package fr.pelnenia.impact.v3d.referencenodes.base;

public interface IV3DReferenceNode {

}
