package fr.pelnenia.impact.v3d.states.specimen;

public class V3DSpecimenVolumeState {

}
