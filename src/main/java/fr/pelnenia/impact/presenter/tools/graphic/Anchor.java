package fr.pelnenia.impact.presenter.tools.graphic;

/**
 * Point d'accroche d'un objet graphique dans sa zone de dessin : un bord horizontal (gauche,
 * centre, droite) et un bord vertical (haut, centre, bas).
 */
public enum Anchor {

    /**
     * Each constant sets at most one of left and right, and at most one of top and bottom. When
     * both flags of a pair are false, the object is centred on that axis, as CENTER is on both.
     */
    TOP_LEFT(true, false, true, false),
    TOP(false, false, true, false),
    TOP_RIGHT(false, true, true, false),
    LEFT(true, false, false, false),
    CENTER(false, false, false, false),
    RIGHT(false, true, false, false),
    BOTTOM_LEFT(true, false, false, true),
    BOTTOM(false, false, false, true),
    BOTTOM_RIGHT(false, true, false, true);

    private final boolean left;
    private final boolean right;
    private final boolean top;
    private final boolean bottom;

    private Anchor(boolean left, boolean right, boolean top, boolean bottom) {
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
    }

    public boolean left() {
        return left;
    }

    public boolean right() {
        return right;
    }

    public boolean top() {
        return top;
    }

    public boolean bottom() {
        return bottom;
    }
}
