package fr.pelnenia.impact.v3d.statenodes;

public interface IV3DLabelListStateNode {

}
