package fr.pelnenia.impact.v3d.context.base;

public interface IV3DImpactContext {

}
