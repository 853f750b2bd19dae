package fr.pelnenia.impact.v3d.datanodes;

public interface IV3DDataImageNode {

}
