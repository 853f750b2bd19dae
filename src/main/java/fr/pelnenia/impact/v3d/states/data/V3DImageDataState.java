package fr.pelnenia.impact.v3d.states.data;

public class V3DImageDataState {

}
