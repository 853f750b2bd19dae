package fr.pelnenia.impact.v3d.cameranodes;

public interface IV3DCameraNode {

}
