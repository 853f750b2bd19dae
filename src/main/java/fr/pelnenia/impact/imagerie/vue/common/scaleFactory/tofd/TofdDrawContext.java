/*
 * Draws a depth scale whose ticks are placed by a time-of-flight relation. The raw bounds give the
 * time span tmin..tmax. Each displayed value k is turned into a time by depthToTime and normalized
 * within that span to get its pixel position. The constructor stores the geometry and, when td is
 * a number and the displayed bounds differ, chooses the fraction digits, the label width, the
 * major step pas and the minor subdivision count nbunits. The first draw renders ticks and labels
 * over a gradient background into an offscreen image, which this and every later call then paints
 * at drawingPoint.
 */
package fr.pelnenia.impact.imagerie.vue.common.scaleFactory.tofd;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.common.util.units.IUnit;
import fr.pelnenia.impact.core.utils.IFontFactory;
import fr.pelnenia.impact.imagerie.vue.common.scaleFactory.IDrawContext;
import fr.pelnenia.impact.presenter.converter.unit.MmInchConverter;
import fr.pelnenia.impact.resources.FontManager;
import fr.pelnenia.impact.util.ImpactUnitTools;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.image.BufferedImage;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Map;

public class TofdDrawContext implements IDrawContext {

    /**
     * These rendering hints are shared by every instance, filled once in the static block, and
     * applied to each cache image's graphics.
     */
    public static final HashMap<RenderingHints.Key, Object> renderAttrs = new HashMap<>();
    public FontMetrics fm;
    private double xmin;
    private double xmax;
    private double tmin;
    private double tmax;
    private double sx;
    private double tx;
    private final double w;
    private final double h;
    private int nbFracDg;
    private double pas;
    public int nbunits;
    public double stringW;
    public NumberFormat fmt;
    private final IUnit unit;
    private final double halfAperture;
    private final double speedKmPerS;
    private final double td;
    private final boolean horiz;
    /**
     * The cache stays null until the first draw and is never rebuilt afterwards, so later changes
     * to the CoordContext do not reach an instance that has already drawn.
     */
    private BufferedImage cache;

    private final Point drawingPoint;
    private final Color bgColor;

    static {
        renderAttrs.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        renderAttrs.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        renderAttrs.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
    }

    public TofdDrawContext(double PCS, double td, double speed, FontMetrics fm, double xmin, double xmax, double w, double h, IUnit unit, boolean horiz, Color bgColor) {
        this.drawingPoint = new Point();
        this.fmt = NumberFormat.getInstance();
        this.fm = fm;
        this.w = w;
        this.unit = unit;
        this.horiz = horiz;
        this.bgColor = bgColor;
        // depthToTime uses the speed divided by 1000 and half of PCS.
        speedKmPerS = speed / 1000.0;
        halfAperture = PCS / 2.0;
        this.td = td;
        this.h = h;

        if (!Double.isNaN(td)) {
            initQuantities(xmin, xmax);
            // Equal or NaN displayed bounds leave pas, nbunits and the format at their defaults.
            if (!Double.isNaN(this.xmax) && !Double.isNaN(this.xmin) && Math.abs(this.xmax - this.xmin) > 0.0) {
                calcFracDg();
                calcStringWidth();
                calcPas();
                checkNbUnits();
            }
        }
    }

    private void initQuantities(double xmin, double xmax) {
        tmin = Math.min(xmin, xmax);
        tmax = Math.max(xmin, xmax);
        this.xmax = unit.getDisplayed(xmax);
        this.xmin = unit.getDisplayed(xmin);
        // The pixel mapping works on displayed values, unlike tmin and tmax, which keep the raw
        // bounds in ascending order.
        sx = w / (this.xmax - this.xmin);
        tx = -sx * this.xmin;
    }

    public double depthToTime(double depth) {
        // In inch mode the depth is first converted back through MmInchConverter, so the formula
        // always receives the reverse-converted value.
        if( ImpactUnitTools.get().useInch() ) {
            depth = MmInchConverter.get().convertReverse(depth);
        }
        // Negative depths give 2*sqrt(halfAperture²-depth²)/speed with no td, and non-negative
        // depths give td+2*sqrt(halfAperture²+depth²)/speed. For example, halfAperture=10 and a
        // speed of 5 give td+4 at depth 0.
        if(depth<0)
            return Math.sqrt(4*4*(halfAperture*halfAperture-depth*depth)/(speedKmPerS*speedKmPerS))/2;
        else
            return td + 2*Math.sqrt(halfAperture*halfAperture+depth*depth)/speedKmPerS;
    }

    private void calcFracDg() {
        // Fraction digits are added until one tenth of the range reaches 1. A range of 0.5 gives
        // 0.05, then 0.5, then 5, so two digits.
        double d = Math.abs(xmax - xmin) / 10;
        nbFracDg = 0;
        while (d < 1) {
            d *= 10;
            nbFracDg++;
        }
        fmt.setMinimumFractionDigits(nbFracDg);
        fmt.setMaximumFractionDigits(nbFracDg);
    }

    private void calcStringWidth() {
        // Labels are measured with the metrics given to the constructor. draw replaces fm later,
        // but stringW keeps this value.
        stringW = Math.max(fm.stringWidth(fmt.format(xmax)), fm.stringWidth(fmt.format(xmin)));
    }

    private void calcPas() {
        // The step must cover two label widths in displayed units and at least a fifth of the
        // range.
        double min = Math.abs(2 * stringW / sx);
        double d = Math.abs(xmax - xmin) / 5;
        if (min < d)
            min = d;
        double step = 1;
        // The two loops leave step as a power of ten at or above min whose tenth is not above min.
        // For example, min=30 leaves step=100.
        while (step < min)
            step *= 10;
        while (step / 10 > min)
            step /= 10;
        // The step is divided by 5, 4 or 2 while staying above min, and nbunits becomes 2, 5 or 5,
        // or 10 if no division fits. Taking step=100 with min=30 gives 50. With min=0.22, step 1
        // becomes 0.25, and that quarter step needs one more fraction digit.
        if (step / 5 > min) {
            step /= 5;
            nbunits = 2;
        } else if(step / 4 > min) {
            step /= 4;
            nbFracDg++;
            fmt.setMinimumFractionDigits(nbFracDg);
            fmt.setMaximumFractionDigits(nbFracDg);
            nbunits = 5;
        } else if (step / 2 > min) {
            step /= 2;
            nbunits = 5;
        } else
            nbunits = 10;
        pas = step;
    }

    private void checkNbUnits() {
        double a = Math.min(xmin, xmax);
        double b = Math.max(xmin, xmax);
        // The number of minor intervals across the range is capped at 60 by lowering nbunits from
        // 10 to 5, then 2, then 1. At 1 the method returns, which ends the loop.
        while (((int) ((nbunits * Math.abs(b - a)) / pas)) > 60) {
            switch (nbunits) {
                case 2:
                    nbunits = 1;
                    break;
                case 1:
                    return;
                case 5:
                    nbunits = 2;
                    break;
                case 10:
                    nbunits = 5;
                    break;
            }
        }
    }

    private void initCacheForHorizontalContext(CoordContext c) {
        // The image covers the bottom-margin strip from x=0 to the right margin and is placed at
        // the top of that strip.
        int y = (int) (c.getPixheight() - c.getBmargin());
        int x = 0;
        int w = (int) (c.getPixwidth() - c.getRmargin());
        int h = (int) c.getBmargin();

        cache = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        drawingPoint.x = x;
        drawingPoint.y = y;

        final Graphics2D graphics = cache.createGraphics();
        // The vertical gradient runs from bgColor near the bottom toward white above the strip.
        // The polygon's top-left corner starts at the left margin, which gives the filled area a
        // slanted left edge.
        final LinearGradientPaint paint = new LinearGradientPaint(0, h, 0, -h * 1.25f, new float[]{0.2f, 1f}, new Color[]{bgColor, Color.WHITE});
        graphics.setPaint(paint);

        for(final Map.Entry<RenderingHints.Key, Object> renderAttr : TofdDrawContext.renderAttrs.entrySet()) {
            graphics.setRenderingHint(renderAttr.getKey(), renderAttr.getValue());
        }

        final Polygon polygon = new Polygon();
        polygon.addPoint((int) c.getLmargin(), 0);
        polygon.addPoint(w, 0);
        polygon.addPoint(w, h);
        polygon.addPoint(0, h);

        graphics.fill(polygon);

        graphics.dispose();
    }

    private void initCacheForVerticalContext(CoordContext c) {
        // The image covers the left-margin strip from the top margin down to the bottom of the
        // pixel area.
        int y = (int) c.getTmargin();
        int x = 0;
        int w = (int) c.getLmargin();
        int h = (int) (c.getPixheight() - c.getTmargin());
        cache = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        drawingPoint.x = x;
        drawingPoint.y = y;

        final Graphics2D graphics = cache.createGraphics();
        final LinearGradientPaint paint = new LinearGradientPaint(0, 0, w * 2.25f, 0, new float [] {0.2f, 1f}, new Color[] {bgColor, Color.WHITE});
        graphics.setPaint(paint);

        for(final Map.Entry<RenderingHints.Key, Object> renderAttr : TofdDrawContext.renderAttrs.entrySet()) {
            graphics.setRenderingHint(renderAttr.getKey(), renderAttr.getValue());
        }

        final Polygon polygon = new Polygon();
        polygon.addPoint(0, 0);
        polygon.addPoint(w, 0);
        // The right edge stops above the bottom margin, slanting the lower side of the fill, and
        // the gradient runs horizontally from bgColor toward white.
        polygon.addPoint(w, (int) (h - c.getBmargin()));
        polygon.addPoint(0, h);

        graphics.fill(polygon);

        graphics.dispose();
    }

    @Override
    public void draw(Graphics2D g, CoordContext c, AffineTransform user2Draw, int sign) {
        // Get ready to draw
        g.setFont(FontManager.getSingleton().getCurrentFontFactory().getFontForType(IFontFactory.FontType.FONT_IMPACT_SCALE));
        // fm is refreshed from the current font before the NaN check, so the font is set on g even
        // when nothing is drawn.
        fm = g.getFontMetrics();
        if(Double.isNaN(td))
            return;
        double a = Math.min(xmin, xmax);
        double b = Math.max(xmin, xmax);
        if (cache == null) {
            // The index range extends one step past each end so that minor ticks near both bounds
            // are still reached.
            int fromIndex = (int) (Math.min(a / pas, b / pas)) - 1;
            int toIndex = (int) (Math.max(a / pas, b / pas)) + 1;
            if (horiz) {
                initCacheForHorizontalContext(c);
            } else {
                initCacheForVerticalContext(c);
            }
            final Graphics2D tmpGraphics = cache.createGraphics();
            tmpGraphics.setFont(g.getFont());
            // The cache reuses the axis transform. For a horizontal scale the origin is shifted up
            // by the image's top so that the baseline falls inside the image, and every scale is
            // then shifted up one more pixel.
            tmpGraphics.setTransform(user2Draw);
            if (horiz) {
                tmpGraphics.translate(0, -drawingPoint.y);
            }
            tmpGraphics.translate(0, -1);
            // Compute ticks and their labels
            GeneralPath gpos = new GeneralPath();
            gpos.moveTo(0, 0);
            // tick is the pixel length of one major step pas.
            float tick = (float) (pas * sx);
            float end, end2;
            if (!horiz) {
                end = -(float) h / 6;
                end2 = 2 * end;
            } else {
                end = (float) h / 6;
                end2 = (float) (h - 1);
            }
            // hat is the time at depth zero. When tmin is already at or past hat, the scale uses
            // the full width. Otherwise only the share from hat to tmax is used and tmin moves to
            // hat. For example, tmin=0, tmax=20, hat=4 and w=200 give newWidth=160.
            double hat = depthToTime(0);
            boolean tronque = tmin >= hat;
            double newWidth;
            if (tronque)
                newWidth = w;
            else {
                newWidth = w * (tmax - hat) / (tmax - tmin);
                tmin = hat;
            }
            // These values are the axis ends divided by pas, since (0-tx)/tick equals xmin/pas. st
            // is true when displayed values increase along the axis, and then the scale is
            // right-aligned at w-newWidth.
            float startPixel = (float) (0 - tx) / tick;
            float endPixel = (float) (w - tx) / tick;
            boolean st = (endPixel > startPixel);

            String startLabel = fmt.format(startPixel * pas);
            // The start label is drawn only for a non-negative start value.
            if (startPixel*pas >= 0) {
                float x;
                if(st)
                    x = (float) (w-newWidth);
                else
                    x = (float) 0;
                tmpGraphics.drawString(startLabel, x, end2);
                gpos.lineTo(x, 0);
                gpos.lineTo(x, 2 * end);
                gpos.moveTo(x, 0);
            }
            String endLabel = fmt.format(endPixel * pas);
            // endLimit is newWidth minus one and a half widths of the end label. The end label is
            // drawn only if that exceeds the start label's width: newWidth 160 and a 20-pixel
            // label give 130.
            int endLimit = (int) (newWidth - fm.stringWidth(endLabel)/2) - fm.stringWidth(endLabel);
            if (endLimit > fm.stringWidth(startLabel)) {
                float x;
                if(st)
                    x = (float) w;
                else
                    x = (float) newWidth;
                tmpGraphics.drawString(endLabel, (int) (x - fm.stringWidth(endLabel)/2), end2);
                gpos.lineTo(x, 0);
                gpos.lineTo(x, 2 * end);
                gpos.moveTo(x, 0);
            }
            for (int i = fromIndex; i <= toIndex; i++) {
                double k = i * pas;
                // A negative k skips both its major tick and its minor ticks.
                if(k < 0) {
                    continue;
                }
                // Major ticks are strictly positive and inside the displayed range. x is the
                // normalized time scaled into newWidth, offset when st and mirrored otherwise.
                if (k >= a && k <= b && k > 0) {
                    double kt = depthToTime(k);
                    double norm = (kt - tmin) / (tmax - tmin);
                    float x;
                    if(st)
                        x = (float)(norm * newWidth + w - newWidth);
                    else
                        x = (float)((1.0 - norm) * newWidth);
                    gpos.lineTo(x, 0);
                    gpos.lineTo(x, 2 * end);
                    gpos.moveTo(x, 0);
                    String stringValue = fmt.format(i * pas);
                    // stringLimit is the left edge of the centred label. Labels whose left edge
                    // lies within one label width of 0 are skipped, leaving room for the start
                    // label.
                    int stringLimit = (int) (x - fm.stringWidth(stringValue) / 2);
                    boolean startSup = (0 > stringLimit - fm.stringWidth(stringValue));
                    if (!startSup) {
                        boolean newWidthLimit = false;
                        // When the range is tronque, labels after the first index whose left edge
                        // passes endLimit are skipped so that they stay clear of the end label.
                        if (i > fromIndex) {
                            newWidthLimit = (endLimit < stringLimit);
                        }
                        boolean cond2 = tronque && newWidthLimit;
                        if (!cond2) {
                            tmpGraphics.drawString(stringValue, stringLimit, end2);
                        }
                    }
                }
                // Between k and k+pas there are nbunits-1 minor ticks at k+(j+1)*pas/nbunits,
                // drawn at half length. For example, pas=0.5 and nbunits=5 place them 0.1 apart.
                for (int j = 0; j < nbunits - 1; j++) {
                    if(k + j < 0) {
                        continue;
                    }
                    double kdec = (k + (j + 1) * pas / (double) (nbunits));
                    if (!(kdec < a || kdec > b)) {
                        double ktDec = depthToTime(kdec);
                        double normDec = (ktDec - tmin) / (tmax - tmin);
                        float x ;
                        if(st)
                            x = (float)(normDec * newWidth + w - newWidth);
                        else
                            x = (float)((1.0 - normDec) * newWidth);
                        gpos.lineTo(x, 0);
                        gpos.lineTo(x, end);
                        gpos.moveTo(x, 0);
                    }
                }
            }
            // The axis line is extended to the full width before being stroked once into the
            // cache.
            gpos.lineTo((float) w, 0);
            tmpGraphics.draw(gpos);
            tmpGraphics.dispose();
        }
        // The cached image is painted at a pixel position taken from the CoordContext margins, in
        // g's current coordinates.
        g.drawImage(cache, drawingPoint.x, drawingPoint.y, null);
    }
}
