/*
 * Produces an acquisition indicator from the cursor snapshot instead of from signal peaks. run
 * looks up the snapshot of the dimension given at construction and converts it when its unit
 * differs from the consign unit or a subclass asks for conversion. It then takes one cursor
 * position, or the absolute gap between two, according to the consign's cursor type. The result
 * goes into the caller's PeakIndicator with the consign's skew and, for the D cursor only, a shot.
 */
package fr.pelnenia.impact.measurements.indicators.acquisition;

import fr.pelnenia.impact.imagerie.algo.pic.PeakIndicator;
import fr.pelnenia.impact.measurements.CaptureMeasCurseur;
import fr.pelnenia.impact.measurements.CaptureMeasUtil;
import fr.pelnenia.impact.presenter.controle.relecture.EnumDimension;
import fr.pelnenia.impact.uimodel.EnumUnit;

public class CaptureAcqCursorAlgo extends ACaptureAcqAlgo {

    /**
     * Chooses which dimension's snapshot is read; the consign's cursorType chooses which cursor
     * value is taken from it.
     */
    public final EnumDimension cursorType;
    public final CaptureAcqIndicatorConsign consign;
    public final PeakIndicator peakIndicator;

    public CaptureAcqCursorAlgo(EnumDimension cursorType, final PeakIndicator peakIndicator, final CaptureAcqIndicatorConsign consign) {
        this.peakIndicator = peakIndicator;
        this.cursorType = cursorType;
        this.consign = consign;
    }

    @Override
    public PeakIndicator run() throws InterruptedException {
        // Without a consign, the indicator is returned untouched.
        if (consign == null) {
            return peakIndicator;
        }

        final Peak peak = new Peak();
        peak.skewIndex = consign.skewIndex;

        double view = 0;
        CaptureMeasUtil.CursorSnapShot cursorSnapShot = consign.cursorAllSnapShot.mapCursor.get(cursorType);
        // The base transformSnapShot throws, so a subclass must override it whenever the snapshot
        // unit can differ from the consign unit.
        if (cursorSnapShot.cursorUnit != consign.unit || needTransformSnapShot()) {
            cursorSnapShot = transformSnapShot(cursorSnapShot, consign.unit);
        }
        // Each case needs enough cursors placed: D needs one, M and M_D need two, and R, M_R and
        // R_D need three. With exactly two cursors, M reads the reference slot and M_D measures
        // from it; with three or more, the measure slot is used. Missing cursors give NaN.
        switch (consign.cursorType) {
            case D:
                if (cursorSnapShot.cursorCount == 0) {
                    view = Double.NaN;
                    peak.shot = 0;
                } else {
                    view = cursorSnapShot.cursorData;
                    // Shots come from the Shot dimension snapshot and wrap by shotCount: index 70
                    // with 64 shots gives 6.
                    peak.shot = consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Shot).cursorDataIndex
                            % consign.shotCount;
                }
                break;
            case M:
                if (cursorSnapShot.cursorCount < 2) {
                    view = Double.NaN;
                    peak.shot = 0;
                } else if (cursorSnapShot.cursorCount == 2) {
                    view = cursorSnapShot.cursorReference;
                    peak.shot = consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Shot).cursorReferenceIndex
                            % consign.shotCount;
                } else {
                    view = cursorSnapShot.cursorMeasure;
                    peak.shot = consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Shot).cursorMeasureIndex
                            % consign.shotCount;
                }
                break;
            case R:
                if (cursorSnapShot.cursorCount < 3) {
                    view = Double.NaN;
                    peak.shot = 0;
                } else {
                    view = cursorSnapShot.cursorReference;
                    peak.shot = consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Shot).cursorReferenceIndex
                            % consign.shotCount;
                }
                break;
            case M_D:
                if (cursorSnapShot.cursorCount < 2) {
                    view = Double.NaN;
                } else if (cursorSnapShot.cursorCount == 2) {
                    view = Math.abs(cursorSnapShot.cursorReference - cursorSnapShot.cursorData);
                } else {
                    view = Math.abs(cursorSnapShot.cursorMeasure - cursorSnapShot.cursorData);
                }
                peak.shot = 0;
                break;
            case M_R:
                if (cursorSnapShot.cursorCount < 3) {
                    view = Double.NaN;
                } else {
                    view = Math.abs(cursorSnapShot.cursorMeasure - cursorSnapShot.cursorReference);
                }
                peak.shot = 0;
                break;
            case R_D:
                if (cursorSnapShot.cursorCount < 3) {
                    view = Double.NaN;
                } else {
                    view = Math.abs(cursorSnapShot.cursorData - cursorSnapShot.cursorReference);
                }
                peak.shot = 0;
                break;
            default:
                throw new RuntimeException();
        }

        peakIndicator.setValue(view);
        // Only D publishes a shot; every other type reports -1, so the shot computed for M and R
        // is dropped.
        if (consign.cursorType != CaptureMeasCurseur.D) {
            peakIndicator.setShot(-1);
        } else {
            peakIndicator.setShot(peak.shot);
        }
        peakIndicator.setSkew(peak.skewIndex);

        return peakIndicator;
    }

    /**
     * Subclasses return true to force a conversion even when the units match.
     */
    public boolean needTransformSnapShot() {
        return false;
    }

    public CaptureMeasUtil.CursorSnapShot transformSnapShot(CaptureMeasUtil.CursorSnapShot oldSnapShot, final EnumUnit unit) throws InterruptedException {
        throw new UnsupportedOperationException("To @Override");
    }
}
