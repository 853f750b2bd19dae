package fr.pelnenia.impact.v3d.statenodes.dimension;

public interface IV3DDimensionListStateNode {

}
