package fr.pelnenia.impact.presenter.tools.graphic;

public enum Anchor {

    TOP_LEFT,
    BOTTOM_LEFT,
    BOTTOM_RIGHT;
}
