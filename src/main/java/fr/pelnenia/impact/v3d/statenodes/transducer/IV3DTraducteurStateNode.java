package fr.pelnenia.impact.v3d.statenodes.transducer;

public interface IV3DTraducteurStateNode {

}
