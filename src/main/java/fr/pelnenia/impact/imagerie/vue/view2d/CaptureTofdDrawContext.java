/*
 * Draws a depth scale whose graduations are spaced by time of flight rather than linearly. The
 * constructor orders the raw bounds and converts them to displayed (optionally inch) depths. It
 * then derives, in sequence, the label fraction digits, the label width, the labelled step pas
 * with its subdivision count, and a cap on minor ticks; each step reads what the previous one set.
 * draw renders ticks and labels once into an ARGB image sized from the CoordContext, placing each
 * depth by normalizing depthToTime against tmin..tmax. It then blits that image on every call.
 */
package fr.pelnenia.impact.imagerie.vue.view2d;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.common.util.units.IUnit;
import fr.pelnenia.impact.core.utils.IFontFactory;
import fr.pelnenia.impact.imagerie.vue.common.scaleFactory.IDrawContext;
import fr.pelnenia.impact.presenter.converter.unit.MmInchConverter;
import fr.pelnenia.impact.resources.FontManager;
import fr.pelnenia.impact.util.ImpactUnitTools;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.image.BufferedImage;
import java.text.NumberFormat;

/**
 * Contexte de dessin d'une echelle TOFD (graduations en profondeur placees selon le temps de vol).
 */
public class CaptureTofdDrawContext implements IDrawContext {
    /** fm */
    public FontMetrics fm;
    /** the number of sub-divisions of a step */
    public int nbunits;
    /** the maximum width of the bound labels */
    public double stringW;
    /** number formatter */
    public NumberFormat fmt = NumberFormat.getInstance();

    /** unit of the depths */
    private final IUnit unit;
    /** the depths */
    private double xmin, xmax, tmin, tmax;
    /** direct coordinate transformation factors */
    private double sx, tx;

    /** the sound speed */
    private final double soundSpeed;

    /** half of the spacing */
    private final double halfSpacing;

    /** the width of the drawing space */
    private final double w;
    /** the height of the drawing space */
    private final double h;

    /** the number of fraction digits of the labels */
    private int nbFracDg;

    /** the step between two labelled graduations */
    private double pas;

    /** the delay */
    private final double td;

    /** true, if this context draw an horizontal scale */
    private final boolean horiz;

    /** Cached image; see below */
    private BufferedImage cache;
    /** Original (untranslated) drawing point. */
    private final Point drawingPoint = new Point();

    /**
     * Constructeur
     *
     * @param pcs
     *            l'ecartement
     * @param td
     *            le delai
     * @param speed
     *            la vitesse du son
     * @param fm
     *            font
     * @param min
     *            valeur min
     * @param max
     *            valeur max
     * @param w
     *            width
     * @param h
     *            height
     * @param u
     *            unit
     * @param horiz
     *            true pour une echelle horizontale
     */
    public CaptureTofdDrawContext(final double pcs, final double td, final double speed, final FontMetrics fm, final double min, final double max, final double w, final double h, final IUnit u, final boolean horiz) {
        this.fm = fm;
        this.w = w;
        this.unit = u;
        this.horiz = horiz;
        // The speed is divided by 1000 before any use, and depthToTime works with half the
        // spacing.
        soundSpeed = speed / 1000;
        halfSpacing = pcs / 2;
        this.td = td;
        this.h = h;

        // A NaN delay leaves every derived field at its default; draw also returns early in that
        // case.
        if (Double.isNaN(td)) {
            return;
        }
        initQuantities(min, max);

        // A zero or NaN span stops before the step computations, which also keeps the loop in
        // calcFracDg finite; pas and nbunits then keep their defaults.
        if (Double.isNaN(xmax) || Double.isNaN(xmin) || Math.abs(xmax - xmin) <= 0) {
            return;
        }

        // Order matters: the label width uses the digits from calcFracDg, calcPas needs that width
        // and may add a digit, and checkNbUnits needs pas.
        calcFracDg();
        calcStringWidth();
        calcPas();
        checkNbUnits();
    }

    // methods -------------------------------------------------------------------------------------

    /**
     * @param min min value
     * @param max max value
     */
    private void initQuantities(double min, double max) {
        // tmin and tmax keep the raw bounds in increasing order, and draw compares them with
        // depthToTime results. xmin and xmax follow the caller's order, so the scale can run
        // backwards.
        tmin = Math.min(min, max);
        tmax = Math.max(min, max);
        if (ImpactUnitTools.get().useInch()) {
            xmax = MmInchConverter.get().convertForward(Double.valueOf(unit.getDisplayed(max)));
            xmin = MmInchConverter.get().convertForward(Double.valueOf(unit.getDisplayed(min)));
        } else {
            xmax = unit.getDisplayed(max);
            xmin = unit.getDisplayed(min);
        }
        // sx is pixels per displayed unit and tx shifts xmin to pixel 0; e.g. w 500, xmin 10 and
        // xmax 60 give sx 10 and tx -100.
        sx = w / (xmax - xmin);
        tx = -sx * xmin;
    }

    /**
     * @param x profondeur
     * @return le temps de vol
     */
    public double depthToTime(double x) {
        // Inch depths are converted back before the geometry is applied.
        if (ImpactUnitTools.get().useInch()) {
            x = MmInchConverter.get().convertReverse(Double.valueOf(x));
        }
        // Negative depths give 2*sqrt(hs^2 - x^2)/c without the delay. Other depths give the delay
        // plus the two legs of a path with half spacing hs and depth x; e.g. hs 30, x 40 and c 5.9
        // give td + 100/5.9, about td + 16.95.
        if (x < 0) {
            return Math.sqrt(16d*(halfSpacing * halfSpacing - x * x) / (soundSpeed * soundSpeed)) / 2;
        } else {
            return td + 2*Math.sqrt(halfSpacing * halfSpacing + x * x) / soundSpeed;
        }
    }

    /**
     * calcul du nbFracDg
     */
    private void calcFracDg() {
        double delta = Math.abs(xmax - xmin);
        // Counts how many times a tenth of the span must be multiplied by 10 to reach 1. E.g. span
        // 0.5 goes 0.05, 0.5, 5, giving two fraction digits, while span 50 gives none.
        double dd = delta / 10;
        int nbFracDg_1 = 0;
        while (dd < 1) {
            dd *= 10;
            nbFracDg_1++;
        }
        nbFracDg = nbFracDg_1;
        fmt.setMinimumFractionDigits(nbFracDg);
        fmt.setMaximumFractionDigits(nbFracDg);
    }

    /**
     * calcul de stringW
     */
    private void calcStringWidth() {
        // This is the widest of the two bound labels, in pixels from the current font metrics.
        stringW = Math.max(fm.stringWidth(fmt.format(xmax)),
                           fm.stringWidth(fmt.format(xmin)));
    }

    /**
     * calcul de pas et de nbunits
     */
    private void calcPas() {
        // The step must leave room for two label widths and give at most about five steps over the
        // span.
        double spc = Math.abs(2 * stringW / sx);
        double minspc = Math.abs(xmax - xmin) / 5.;
        if (spc < minspc) {
            spc = minspc;
        }

        // This local w shadows the width field; it ends as the power of ten with spc between w/10
        // and w.
        double w = 1d;
        while (w < spc) {
            w *= 10;
        }
        while (w / 10 > spc) {
            w /= 10;
        }

        // The largest of w/5, w/4 and w/2 still above spc is chosen, else w. E.g. spc 12 gives w
        // 100 and pas 20 with 2 subdivisions, spc 22 gives 25 with 5 subdivisions and one more
        // fraction digit, spc 40 gives 50, and spc 60 gives 100 with 10.
        if (w / 5 > spc) {
            w /= 5;
            nbunits = 2;
        } else if (w / 4 > spc) {
            w /= 4;
            nbFracDg++;
            fmt.setMinimumFractionDigits(nbFracDg);
            fmt.setMaximumFractionDigits(nbFracDg);
            nbunits = 5;
        } else if (w / 2 > spc) {
            w /= 2;
            nbunits = 5;
        } else {
            nbunits = 10;
        }
        pas = w;
    }

    /**
     * Verify that nbUnits will not reach over 60 in lines, sparing CPU.
     */
    private void checkNbUnits() {
        final double min = Math.min(xmin, xmax);
        final double max = Math.max(xmin, xmax);

        // The total subdivision count over the span is nbunits*span/pas. nbunits is lowered 10, 5,
        // 2, 1 until that count is at most 60, stopping at 1 whatever the count. E.g. span 500,
        // pas 50 and nbunits 10 give 100, so nbunits drops to 5 for a count of 50.
        loop1:
        while((int)(nbunits * Math.abs(max - min) / pas) > 60) {
            switch(nbunits) {
                case 10:
                    nbunits = 5;
                    break;
                case 5:
                    nbunits = 2;
                    break;
                case 2:
                    nbunits = 1;
                    break;
                case 1:
                    break loop1;
                default:
                    break;
            }
        }
    }

    /**
     * initialise le cache pour une echelle horizontale
     *
     * @param ctx context
     */
    private void initCacheForHorizontalContext(final CoordContext ctx) {
        // The image is bottom-margin tall, spans the width minus the right margin, and sits one
        // pixel above the bottom margin's top edge; e.g. pixheight 400 and bmargin 30 put it at y
        // 369.
        final int ty = (int)(ctx.getPixheight() - ctx.getBmargin()) - 1;
        final int tx = 0;

        final int width = (int)(ctx.getPixwidth() - ctx.getRmargin());
        final int height = (int)ctx.getBmargin();

        cache = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);

        drawingPoint.x = tx;
        drawingPoint.y = ty;
    }

    /**
     * initialise le cache pour une echelle verticale
     *
     * @param ctx context
     */
    private void initCacheForVerticalContext(final CoordContext ctx) {
        // The image is left-margin wide and drawHeight tall, placed at the top margin.
        final int tx = 0;
        final int ty = (int)(ctx.getTmargin());

        final int width = (int)ctx.getLmargin();
        final int height = (int) ctx.getDrawHeight();

        cache = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);

        drawingPoint.x = tx;
        drawingPoint.y = ty;
    }

    @Override
    public void draw(final Graphics2D gr, final CoordContext ctx, final AffineTransform context, final int rule) {
        // Font and metrics are set on every call, before the NaN check and whether or not the
        // image is rebuilt.
        gr.setFont(FontManager.getSingleton().getCurrentFontFactory().getFontForType(IFontFactory.FontType.FONT_IMPACT_SCALE));
        fm = gr.getFontMetrics();

        if (Double.isNaN(td)) {
            return;
        }

        // The image is built only while cache is null, and nothing here resets it, so later calls
        // reuse the first rendering whatever ctx or transform they receive.
        if (cache == null) {
            final double min = Math.min(xmin, xmax);
            final double max = Math.max(xmin, xmax);

            // Step indices are widened by one on each side so that ticks near both bounds are
            // visited.
            final int imin = (int)Math.min(min/pas, max/pas) - 1;
            final int imax = (int)Math.max(min/pas, max/pas) + 1;

            if(horiz) {
                initCacheForHorizontalContext(ctx);
            } else {
                initCacheForVerticalContext(ctx);
            }

            final Graphics2D g = cache.createGraphics();

            g.setFont(gr.getFont());
            // The caller's transform is applied to the image graphics; for a horizontal scale it
            // is shifted up by the image's y position so that marks land inside the image.
            g.setTransform(context);

            if(horiz) {
                g.translate(0, -drawingPoint.y);
            }

            g.translate(0, 0);

            GeneralPath p = new GeneralPath();
            p.moveTo(0, 0);

            final float px = (float)(pas * sx);
            final float bs, tt;
            // tt is the minor tick length and twice it the major one. Vertical ticks are negative
            // with labels at 2*tt, while horizontal labels sit on row h-1.
            if (!horiz) {
                tt = -(float)h / 6;
                bs = 2 * tt;
            } else {
                tt = (float)h / 6;
                bs = (float)(h - 1);
            }

            // m is the time at depth 0. When tmin is below it, the scale fills only tw pixels and
            // tmin moves to m, so depth 0 lands at the start of that part; e.g. w 500, tmin 10,
            // tmax 30 and m 15 give tw 375.
            final double m = depthToTime(0.);
            final boolean withLeftSpace = tmin >= m;
            double tw;
            if (withLeftSpace) {
                tw = w;
            }else {
                tw = w * (tmax - m) / (tmax - tmin);
                tmin = m;
            }

            // h1*pas equals xmin and h2*pas equals xmax, since tx and sx came from those bounds;
            // inc tells whether the scale runs forward.
            float h1 = (float)(0 - tx) / px;
            float h2 = (float)(w - tx) / px;
            boolean inc = h2 > h1;
            final String s1 = fmt.format(h1 * pas);
            // The first bound is labelled only when it is not negative: at the left of the filled
            // part when the scale runs forward, else at 0.
            if (h1 * pas >= 0) {
                float x = (float)(inc ? (w - tw) : 0);
                g.drawString(s1, x, bs);
                p.lineTo(x, 0);
                p.lineTo(x, 2 * tt);
                p.moveTo(x, 0);
            }
            final String s2 = fmt.format(h2 * pas);
            // sw is the space before the far label, tw minus one and a half label widths. The far
            // label is drawn only when sw exceeds the near label's width, and sw later hides inner
            // labels that would start past it.
            int sw = (int)((tw) - (fm.stringWidth(s2) / 2)) - fm.stringWidth(s2);
            if (sw > fm.stringWidth(s1)) {
                float x = (float)(inc ? w : tw);
                g.drawString(s2, (int)(x - (fm.stringWidth(s2) / 2)), bs);
                p.lineTo(x, 0);
                p.lineTo(x, 2 * tt);
                p.moveTo(x, 0);
            }

            for (int i = imin; i <= imax; i++) {
                final double v1 = i * pas;

                if (v1 < 0) {
                    continue;
                }

                // Major ticks are drawn only for strictly positive depths inside the range; their
                // x comes from the normalized time, mirrored when the scale runs backwards.
                if (v1 >= min && v1 <= max && v1 > 0) {
                    final double time = (this.depthToTime(v1) - tmin) / (tmax - tmin);
                    float x;
                    if(inc) {
                        x = (float)(time * tw + w - tw);
                    }else {
                        x = (float)((1 - time) * tw);
                    }

                    p.lineTo(x, 0);
                    p.lineTo(x, 2 * tt);
                    p.moveTo(x, 0);

                    final String s = fmt.format(i * pas);
                    int tx = (int)(x - (fm.stringWidth(s) / 2));
                    // A label is skipped when its start lies within one label width of the left
                    // edge, or, when the whole width is used, when it starts past sw; the tick
                    // itself stays.
                    boolean over_bounds = 0 > (tx - fm.stringWidth(s));
                    boolean over_interval = i > imin && sw < tx && withLeftSpace;

                    if (!over_bounds && !over_interval) {
                        g.drawString(s, tx, bs);
                    }
                }
                // nbunits-1 minor ticks of length tt fill each step at the (j+1)/nbunits fractions
                // of pas, kept only inside the range. They are visited even when the step's own
                // major tick is out of range.
                for (int j = 0; j < nbunits - 1; j++) {
                    final double v2 = v1 + j * pas / nbunits;

                    if (v2 < 0) {
                        continue;
                    }
                    final double v = v1 + (j + 1) * pas / nbunits;
                    if (v < min || v > max) {
                        continue;
                    }

                    final double time = (this.depthToTime(v) - tmin) / (tmax - tmin);
                    float x;
                    if(inc) {
                        x = (float)(time * tw + w - tw);
                    }else {
                        x = (float)((1 - time) * tw);
                    }
                    p.lineTo(x, 0);
                    p.lineTo(x, tt);
                    p.moveTo(x, 0);
                }
            }

            // The baseline runs to the full width; the path is stroked once into the image, which
            // is then blitted at drawingPoint on each call.
            p.lineTo((float) w, 0);
            g.draw(p);
            g.dispose();
        }
        gr.drawImage(cache, drawingPoint.x, drawingPoint.y, null);
    }

}
