/*
 * Draws a logarithmic-style scale along one axis, using an IUnit to convert between raw positions
 * and displayed values. The constructor maps the raw range xmin..xmax onto w pixels through sx and
 * tx, measures the wider end label, and then calcPas picks a displayed step pasdb and the highest
 * tick index numtick whose raw position tick is not above the larger absolute bound. draw then
 * walks numtick downward from there. It draws a tick and label at +tick and at -tick whenever
 * either lies in range, and skips ticks that fall closer than pasmin to the last one drawn. draw
 * decrements numtick and tick in place, so a second call starts from the values the first call
 * left.
 */
package fr.pelnenia.impact.imagerie.vue.common.scaleFactory.log;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.common.util.units.IUnit;
import fr.pelnenia.impact.core.utils.IFontFactory;
import fr.pelnenia.impact.imagerie.vue.common.scaleFactory.IDrawContext;
import fr.pelnenia.impact.resources.FontManager;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.text.NumberFormat;

public class LogDrawContext implements IDrawContext {

    public IUnit unit;
    private final double xmin;
    private final double xmax;
    /**
     * sx is pixels per raw unit and tx shifts the range so that xmin lands on pixel 0 and xmax on
     * pixel w. For example, xmin=-10, xmax=10 and w=200 give sx=10 and tx=100, so raw 0 maps to
     * pixel 100.
     */
    private final double sx;
    private final double tx;
    private final double w;
    private final double h;
    private final double stringW;
    private final NumberFormat fmt;
    // Step between stripes in dB
    private double pasdb;
    // Number of stripes - 1 between min et max
    private int numtick;
    // Last stripe raw position
    private double tick;
    // Minimal step between two stripes
    private double pasmin;


    public LogDrawContext(IUnit unit, FontMetrics fm, double xmin, double xmax, double w, double h){
        fmt = NumberFormat.getInstance();
        this.unit = unit;
        this.xmin = xmin;
        this.xmax = xmax;
        sx = w / (this.xmax - this.xmin);
        tx = -sx * this.xmin;
        this.w = w;
        this.h = h;
        fmt.setMinimumFractionDigits(1);
        fmt.setMaximumFractionDigits(1);
        // The wider of the two formatted end values, in pixels, is used both to space ticks in
        // calcPas and to centre every label in draw.
        stringW = Math.max(fm.stringWidth(fmt.format(getUnit().getDisplayed(xmax))), fm.stringWidth(fmt.format(getUnit().getDisplayed(xmin))));
        calcPas();
    }

    public IUnit getUnit() { return unit; }

    private void calcPas() {
        // pasmin is the raw distance covering 1.2 label widths, raised to one twentieth of the
        // range if that is larger. For example, stringW=30, sx=10 and a range of 20 give 3.6
        // against 1, so pasmin=3.6.
        pasmin = Math.abs(1.2 * stringW / sx);
        double abs = Math.abs(xmax - xmin) / 20;
        if (pasmin < abs)
            pasmin = abs;
        double max = Math.max(Math.abs(xmax), Math.abs(xmin));
        // The step is measured in displayed units across one pasmin just below the largest
        // magnitude, and is then rounded up by nextPasDb.
        pasdb = getUnit().getDisplayed(max) - getUnit().getDisplayed(max - pasmin);
        pasdb = nextPasDb(pasdb);
        numtick = 0;
        this.tick = getUnit().getRaw(0);
        // The first loop climbs until tick reaches max and the second steps back until tick is at
        // or below max. numtick therefore ends on an index whose raw position does not exceed max.
        while(tick < max){
            tick = getUnit().getRaw(pasdb * (++numtick));
        }
        while(tick > max){
            tick = getUnit().getRaw(pasdb * (--numtick));
        }
    }

    /**
     * Steps below 0.1 become 0.1 and steps below 1 become 1. Anything else goes to the next
     * multiple of 3 strictly above: 4.2 gives 6, and an exact 6 gives 9.
     */
    private double nextPasDb(double pasdb) {
        if (pasdb < 0.1)
            return .1;
        else if (pasdb < 1)
            return 1;
        return ((int) (pasdb / 3) + 1.0) * 3;
    }

    @Override
    public void draw(Graphics2D g, CoordContext c, AffineTransform user2Draw, int sign) {
        float end;
        float end2;
        // With sign>0 the tick offsets are negative and labels sit at twice the tick offset.
        // Otherwise the offsets are positive and labels sit at h-1. Ticks are drawn to 2*end, that
        // is a third of h.
        if (sign > 0) {
            end = -(float) h / 6;
            end2 = 2 * end;
        } else {
            end = (float) h / 6;
            end2 = (float) (h - 1);
        }
        GeneralPath gpos = null;
        GeneralPath gneg = null;
        g.setFont(FontManager.getSingleton().getCurrentFontFactory().getFontForType(IFontFactory.FontType.FONT_IMPACT_SCALE));
        // d starts one step above the first tick, so that first tick is drawn only if the raw gap
        // to that position exceeds pasmin.
        double d = getUnit().getRaw((numtick + 1) * pasdb);
        do {
            // A tick is drawn only when it is more than pasmin raw units below the last drawn tick
            // d, which keeps labels from overlapping where steps crowd together.
            if (d - tick > pasmin) {
                // The product is zero or negative exactly when tick lies between xmin and xmax,
                // whichever of the two is larger.
                if ((tick - xmin) * (tick - xmax) <= 0) {
                    if (gpos == null) {
                        gpos = new GeneralPath();
                        gpos.moveTo(0, 0);
                    }

                    float x = (float) (tick * sx + tx);
                    // The path runs along the baseline to x, goes out to the tick end, and moves
                    // back to the baseline so that the next lineTo continues the axis line.
                    gpos.lineTo(x, 0);
                    gpos.lineTo(x, (2 * end));
                    gpos.moveTo(x, 0);
                    g.drawString(fmt.format(numtick * pasdb), (int) (x - stringW / 2), end2);
                }
                // The mirrored position -tick gets the same positive label, so a range crossing
                // zero is marked symmetrically.
                if ((-tick - xmin) * (-tick - xmax) <= 0) {
                    if (gneg == null) {
                        gneg = new GeneralPath();
                        gneg.moveTo(0, 0);
                    }
                    float x = (float) (-tick * sx + tx);
                    gneg.lineTo(x, 0);
                    gneg.lineTo(x, (2 * end));
                    gneg.moveTo(x, 0);
                    g.drawString(fmt.format(numtick * pasdb), (int) (x - stringW / 2), end2);
                }
                d = tick;
            }
            tick = getUnit().getRaw((--numtick) * pasdb);
        } while (tick > pasmin);
        if (gpos != null) {
            // Each path exists only if at least one tick was added, and it is extended along the
            // baseline to the full width w before being stroked.
            gpos.lineTo((float) w, 0);
            g.draw(gpos);
        }
        if (gneg != null) {
            gneg.lineTo((float) w, 0);
            g.draw(gneg);
        }
    }

}
