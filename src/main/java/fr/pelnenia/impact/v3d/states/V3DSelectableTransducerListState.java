package fr.pelnenia.impact.v3d.states;

public class V3DSelectableTransducerListState {

}
