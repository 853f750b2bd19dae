/*
 * Abstract scale graphic object that paints an axis strip, along either the bottom or the left
 * edge of a view, into a cached ARGB image and copies that image onto the target graphics on each
 * draw. The constructor picks a background colour from the axis and unit. It then wires two change
 * sources, the coordinate context node and the unit node, so that a change on either calls
 * reset(). reset() recomputes the colour, marks the cached image invalid and calls the setScale()
 * hook. The next draw() then rebuilds the image: it paints a gradient background and hands the
 * translated graphics to the subclass's fillGraphic2D(). releaseResources() detaches both change
 * sources.
 */
package fr.pelnenia.impact.imagerie.vue.common.scaleFactory;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.civavisu.us.ibst.util.units.ISectionsUnit;
import fr.pelnenia.common.util.units.IUnit;
import fr.pelnenia.common.util.units.IUnitNode;
import fr.pelnenia.impact.core.AMultiInvalidationTrigger;
import fr.pelnenia.impact.imagerie.ibst.unit.MmToInchUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.node.IImpactUnitNode;
import fr.pelnenia.visudck.core.graph.scale.ABasicScaleGrObj;
import fr.pelnenia.xtools.dn.ANodeListener;
import fr.pelnenia.xtools.dn.UnavailableInstanceException;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.HashMap;

/**
 * Class specific for the scale in impact ui.
 *
 */
public abstract class AImpactScaleGrObj extends ABasicScaleGrObj {

    /**
     * Selects which transform terms isHorizontal and isDirect inspect: true for a bottom scale,
     * false for a left one.
     */
    private final boolean bottom;
    /**
     * Shared rendering hints asking for bicubic interpolation, antialiasing and quality rendering;
     * the map is static, public and mutable, so any change to it affects every user of the map.
     */
    public static final HashMap<RenderingHints.Key, Object> renderAttrs = new HashMap<RenderingHints.Key, Object>();
    static {
        renderAttrs.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        renderAttrs.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        renderAttrs.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
    }

    /**
     * Base label; getLabel() may append the unit name to it.
     */
    private final String label;
    private final int axisQte;
    public final IUnitNode unitNode;
    /**
     * Created lazily by getListener(), which the constructor calls before anything else uses it.
     */
    private DNListener listener;
    /**
     * Calls reset() when one of its dependencies, an impact unit node, is invalidated.
     */
    private final AMultiInvalidationTrigger trigger;
    /**
     * End colour of the background gradient; reset() recomputes it from the axis and the current
     * unit.
     */
    private Color bgColor = null;

    private boolean isUnitVisible = false;
    /**
     * Rendered strip, reused across draws until resetCaches() sets invalidImage; it is allocated
     * at the size of the view margin the scale occupies.
     */
    private BufferedImage cache = null;
    private boolean invalidImage = false;
    /**
     * Position of the cached image in the margin-shifted graphics; it is created on the first
     * rebuild and updated on every rebuild.
     */
    private Point drawingPoint;

    public IDrawContext drawCtx;
    /**
     * Constructor.
     *
     * @param label
     *            Scale's string label.
     */
    public AImpactScaleGrObj(String label, int axisQte, IUnitNode unitNode, boolean bottom) {
        super();
        this.label = label;
        this.axisQte = axisQte;
        this.unitNode = unitNode;
        this.bottom = bottom;
        // getUnit() reads unitNode, so the colour can only be computed after that field is
        // assigned above.
        bgColor = DefaultImpactScaleFactory.getScaleBackgroundColor(axisQte, getUnit());
        // Changes to the coordinate context reach DNListener.postProcessTransaction and reset the
        // scale.
        this.getListener().listenTo(getCoordContextROValueNode());
        trigger = new AMultiInvalidationTrigger() {
            @Override
            public void invalidated() {
                AImpactScaleGrObj.this.reset();
            }
        };

        // Impact unit nodes are followed through the invalidation trigger and other unit nodes
        // through the node listener; both paths end in reset().
        if (unitNode instanceof IImpactUnitNode) {
            trigger.addDependency((IImpactUnitNode) unitNode); 
        } else {
            this.getListener().listenTo(unitNode);
        }
    }

    /**
     * Get the change listener.
     */
    public DNListener getListener() {
        if (listener == null) {
            listener = new DNListener();
        }
        return listener;
    }

    public void setBackGroundVisible(boolean value) {}

    public void setTextColor(Color color) {}

    public void setBackgroundColor(Color color) {}

    public void setLabelColor(Color color){}

    public boolean isBackGroundVisible() {return true;}
    
    /**
     * The unit name is appended in parentheses only when setUnitVisible(true) was called and a
     * unit is present. For example, a label L with a unit named U gives "L (U)", while a null unit
     * leaves L unchanged.
     */
    public final String getLabel() {
        IUnit unit = getUnit();
        if (this.isUnitVisible && null != unit) {
            StringBuffer sb = new StringBuffer(label);
            sb.append(" (");
            sb.append(unit.getName());
            sb.append(')');
            return sb.toString();
        }
        return label;
    }

    /**
     * Get the scale unit.
     * @return the scale unit.
     */
    public final IUnit getUnit(){
        // A null unit node yields a null unit; both getLabel and the colour lookup accept a null
        // unit.
        if (null != unitNode) {
            return unitNode.getValue();
        }
        return null;
    }

    public IUnitNode getUnitNode() {
        return unitNode;
    }

    @Override
    public final void setUnitVisible(boolean isUnitVisible) {
        this.isUnitVisible = isUnitVisible;
        notifyUpdate();
    }

    /**
     * Stops the node listener and empties the trigger, so later coordinate or unit changes no
     * longer call reset().
     */
    public void releaseResources() {
        if(listener != null){
            listener.stopAllListening();
        }
        trigger.removeAllDependencies();
    }

    /**
     * Mark the cached image as invalid so that it is redrawn.
     */
    public void resetCaches() {
        // Only flags the image; the rebuild happens lazily on the next draw().
        invalidImage = true;
    }

    public boolean isBottom() {
        return bottom;
    }

    /**
     * A bottom scale is horizontal whenever the local transform has a non-zero scale term, and a
     * left scale whenever it has a non-zero shear term. With the identity transform the bottom
     * scale is horizontal and the left one vertical, while a quarter turn (scale terms 0, shear
     * terms ±1) swaps them.
     */
    public boolean isHorizontal(CoordContext drawCtx) {
        if (isBottom()) {
            return drawCtx.getLocalTransform().getScaleX() != 0.0 || drawCtx.getLocalTransform().getScaleY() != 0.0;
        }
        return drawCtx.getLocalTransform().getShearX() != 0.0 || drawCtx.getLocalTransform().getShearY() != 0.0;
    }

    /**
     * For a bottom scale this is true on a positive x scale or y shear, and for a left scale on a
     * positive y scale or x shear. For example, the identity transform makes a bottom scale
     * direct, while a y scale of -1 makes a left scale not direct.
     */
    public boolean isDirect(CoordContext drawCtx) {
        if (isBottom()) {
            return drawCtx.getLocalTransform().getScaleX() > 0.0 ||
                    drawCtx.getLocalTransform().getShearY() > 0.0;
        }
        return drawCtx.getLocalTransform().getScaleY() > 0.0 ||
                drawCtx.getLocalTransform().getShearX() > 0.0;
    }

    public void draw(Graphics2D graphics, CoordContext drawCtx2) {
        boolean horizontal = isHorizontal(drawCtx2);
        // The image is rebuilt only when reset() invalidated it or none exists yet; otherwise the
        // previous strip is reused unchanged, even if the margins have changed since.
        if (invalidImage || null == cache) {
            // The strip covers either the bottom margin across the width minus the right margin,
            // or the left margin down the height minus the top margin. For example, an 800x500
            // view with margins l=60, r=20, t=10, b=40 gives 780x40 for a horizontal scale and
            // 60x490 for a vertical one.
            int w = (int)(horizontal ?
                    drawCtx2.getPixwidth() - drawCtx2.getRmargin() :
                        (int)drawCtx2.getLmargin());
            int h = (int)(horizontal ?
                    drawCtx2.getBmargin() :
                        drawCtx2.getPixheight() - drawCtx2.getTmargin());

            // A zero or negative width or height makes this constructor throw
            // IllegalArgumentException.
            cache = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
            Graphics2D tmp = (Graphics2D)cache.getGraphics();

            if (drawingPoint == null) {
                drawingPoint = new Point();
            }

            // draw the background
            if (horizontal) {
                // The bottom strip belongs at view y = pixheight - bmargin; in the example above
                // that is 500 - 40 = 460.
                paintBottomScaleBackground(tmp, w, h, (int)drawCtx2.getLmargin(), (int)drawCtx2.getRmargin());
                drawingPoint.x = 0;
                drawingPoint.y = (int)(drawCtx2.getPixheight() - drawCtx2.getBmargin());
            } else {
                paintLeftScaleBackground(tmp, w, h, (int)drawCtx2.getBmargin(), (int)drawCtx2.getTmargin());
                drawingPoint.x = 0;
                drawingPoint.y = 0;
            }
            try {
                if (horizontal) {
                    // Shifting by -drawingPoint.y lets fillGraphic2D draw in whole-view y
                    // coordinates: with the example numbers, a tick drawn at y = 470 lands on row
                    // 10 of the 40-row strip.
                    tmp.translate(0, -drawingPoint.y);
                } else {
                    tmp.translate(0, 0);
                }
                fillGraphic2D(tmp, drawCtx2);
            } finally {
                tmp.dispose();
                invalidImage = false;
            }
        }

        if (null != cache) {
            // With this translation, an image drawn at (x, y) appears at (x - lmargin, y -
            // tmargin) in the caller's graphics. Working on the copy from create() keeps this
            // transform and the cleared clip from leaking back to the caller.
            AffineTransform affineTransform = new AffineTransform(1.0, 0.0, 0.0, 1.0,-drawCtx2.getLmargin(), -drawCtx2.getTmargin());
            Graphics2D tmp = (Graphics2D)graphics.create();
            try {
                tmp.transform(affineTransform);
                // Clearing the clip lets the strip be drawn outside any region the caller had
                // clipped to.
                tmp.setClip(null);
                tmp.drawImage(cache, drawingPoint.x, drawingPoint.y, null);

            } finally {
                tmp.dispose();
            }
        }
    }

    /**
     * Paint the background
     * @param graphics the graphic to draw on.
     * @param w background width.
     * @param h background height.
     * @param bottomMargin the bottom margin
     * @param topMargin the top margin
     */
    private void paintLeftScaleBackground(Graphics graphics, int w, int h, int bottomMargin, final int topMargin) {
        // The gradient runs horizontally from white at x = 2.25w to the scale colour at x = 0.45w
        // and is padded beyond both ends. Within the strip it is therefore solid colour up to
        // 0.45w and lightens toward the right edge; for w = 60 it is solid up to x = 27.
        LinearGradientPaint paint =
                new LinearGradientPaint((int)(2.25 * w),h / 2, 0, h/2, new float[] {0.0f, 0.8f},
                        new Color[] {Color.WHITE, this.bgColor});

        Graphics2D tmp = (Graphics2D)graphics.create();
        tmp.setPaint(paint);
        Polygon polygon = new Polygon();

        // The top edge sits at topMargin and the lower-right corner at h - bottomMargin, so the
        // bottom edge slopes down to the bottom-left corner (0, h).
        polygon.addPoint(0, topMargin);
        polygon.addPoint(w, topMargin);
        polygon.addPoint(w, h - bottomMargin);
        polygon.addPoint(0, h);
        tmp.fill(polygon);

        tmp.setColor(Color.WHITE);
        // White separator on the strip's rightmost column, from the top down to h - bottomMargin.
        tmp.drawLine(w - 1, 0, w - 1, h - bottomMargin);

        tmp.dispose();
    }

    /**
     * Paint the background
     * @param graphics the graphic to draw on.
     * @param w background width.
     * @param h background height.
     * @param leftMargin the left margin
     * @param rightMargin the right margin
     */
    private void paintBottomScaleBackground(Graphics graphics, int w, int h, int leftMargin, int rightMargin) {
        // Vertical gradient from white at y = -1.25h to the scale colour at y = 0.55h, padded
        // below that point, so with h = 40 every row from 22 down is solid colour.
        LinearGradientPaint paint =
                new LinearGradientPaint(w / 2,(int)(-1.25 * h), w / 2, h, new float[] {0.0f, 0.8f},
                        new Color[] {Color.WHITE, this.bgColor});

        Graphics2D tmp = (Graphics2D)graphics.create();
        tmp.setPaint(paint);
        Polygon polygon = new Polygon();

        // The top edge runs from leftMargin to w - rightMargin, and the left edge slopes down to
        // (0, h). Because the caller's w already excludes the right margin, the right edge ends
        // rightMargin short of the strip width.
        polygon.addPoint(leftMargin, 0);
        polygon.addPoint(w - rightMargin, 0);
        polygon.addPoint(w - rightMargin, h);
        polygon.addPoint(0, h);
        tmp.fill(polygon);

        tmp.setColor(Color.WHITE);
        // White line along the top from leftMargin to the full strip width.
        tmp.drawLine(leftMargin, 0, w, 0);

        tmp.dispose();
    }


    /**
     * Std implementation of DNListener, resets the scale.
     */
    protected class DNListener extends ANodeListener {
        /**
         * Constructor.
         */
        public DNListener() {
            super();
        }

        @Override
        public void postProcessTransaction() throws UnavailableInstanceException, InterruptedException{
            AImpactScaleGrObj.this.reset();
        }

    }

    /**
     * Rebuild the scale; does nothing by default.
     */
    public void setScale() {
    }

    /**
     * Get the grahic object specific color.
     * @return the grahic object specific color.
     */
    public Color getBgColor() {
        return bgColor;
    }

    /**
     * Reset the scale.
     */
    public void reset() {
        // The colour is recomputed because the unit may have changed; the image is then flagged
        // for the next draw() before the setScale() hook runs.
        bgColor = DefaultImpactScaleFactory.getScaleBackgroundColor(axisQte, getUnit());
        resetCaches();
        setScale();
    }

    public int getAxisQte() {
        return axisQte;
    }

    /**
     * Return original section units even with a converted mm/inch one
     * @param unit IUnitNode
     * @return ISectionsUnit
     */
    public ISectionsUnit getSectionUnit(IUnitNode unit) {
        // A mm-to-inch wrapper is unwrapped first, so a converted section unit is still found; any
        // value that is not an ISectionsUnit gives null. The node itself must be non-null because
        // its value is read directly.
        ISectionsUnit sectionsUnit = null;
        if(unit.getValue() instanceof MmToInchUnit) {
            Object originalUnit = ((MmToInchUnit) unit.getValue()).getOriginalUnit();
            if(originalUnit instanceof ISectionsUnit) {
                return (ISectionsUnit) originalUnit;
            }
        }
        if(unit.getValue() instanceof ISectionsUnit) {
            sectionsUnit = (ISectionsUnit) unit.getValue();
        }
        return sectionsUnit;
    }

    /**
     * draw() calls this with the cached image's graphics, already translated so that a bottom
     * strip can use whole-view y coordinates.
     */
    public abstract void fillGraphic2D(Graphics2D graphics, CoordContext drawCtx);
}
