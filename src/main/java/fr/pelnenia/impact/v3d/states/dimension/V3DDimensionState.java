package fr.pelnenia.impact.v3d.states.dimension;

public class V3DDimensionState {

}
