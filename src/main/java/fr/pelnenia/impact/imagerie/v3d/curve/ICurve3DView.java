package fr.pelnenia.impact.imagerie.v3d.curve;

public interface ICurve3DView {

}
