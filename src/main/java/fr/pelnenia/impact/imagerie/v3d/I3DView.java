package fr.pelnenia.impact.imagerie.v3d;

public class I3DView<A, R> {

}
