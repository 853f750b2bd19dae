package fr.pelnenia.impact.v3d.statenodes.transducer.decoupage;

public interface IV3DDecoupageStateNode {

}
