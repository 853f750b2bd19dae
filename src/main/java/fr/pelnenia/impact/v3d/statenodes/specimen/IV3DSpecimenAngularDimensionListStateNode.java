package fr.pelnenia.impact.v3d.statenodes.specimen;

public interface IV3DSpecimenAngularDimensionListStateNode {

}
