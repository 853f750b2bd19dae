package fr.pelnenia.impact.v3d.colornodes;

public interface IV3DColorMapNode {

}
