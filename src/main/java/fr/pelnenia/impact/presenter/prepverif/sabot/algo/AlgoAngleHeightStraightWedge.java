/*
 * Estimates a flat wedge's angle and height by fitting one straight line through the per-element
 * echo times, then turns that angle and height back into an echo time per element. compute must
 * run first, since getEstimatedCurve reads the angle and height that compute sets.
 */
package fr.pelnenia.impact.presenter.prepverif.sabot.algo;

import fr.pelnenia.impact.app.IAcquisitionController;
import fr.pelnenia.impact.model.data.IModelImpact;
import fr.pelnenia.impact.model.data.frame.FrameReaderManager;
import fr.pelnenia.impact.presenter.tools.AAlgoAngleHeightWedge;

import org.apache.commons.math3.stat.regression.SimpleRegression;

public class AlgoAngleHeightStraightWedge extends AAlgoAngleHeightWedge {


    /**
     * Create a new algorithm for wedge angle and height computation
     * @param reader reader
     * @param controller controller
     * @param model model
     * @param nbElts number of elements
     * @param epsilon epsilon error
     */
    public AlgoAngleHeightStraightWedge(FrameReaderManager reader, IAcquisitionController controller,
                                        IModelImpact model, int nbElts, double epsilon) {
        super(reader, controller, model, nbElts, epsilon);
    }

    @Override
    public boolean compute(int iter, int count, double[][] bScanElec) {
        if (bScanElec == null) {
            return false;
        }
        SimpleRegression regression = new SimpleRegression();
        // Each row is read as [element index, echo time], so the slope is the echo time gained per
        // element.
        regression.addData(bScanElec);
        double slope = regression.getSlope();
        double intercept = regression.getIntercept();
        // Slope times speed/2 is the one-way path gained per element, and dividing by the pitch
        // gives the sine: speed 2.35, pitch 0.6 and slope 0.1 give 0.196, about 0.197 rad.
        angle = Math.asin(speed * slope / (2.0 * pitch));
        // The fitted time at the middle element, index (nbElements-1)/2, is turned into a path and
        // divided by cos(angle).
        height = (speed * (slope * (((double) (nbElements) - 1.0) / 2.0) + intercept) /
                (2.0 * Math.cos(angle)));
        // Returns false when the sine ratio falls outside [-1,1] or when there are fewer than two
        // points, since both give NaN.
        return !Double.isNaN(angle) && !Double.isInfinite(angle) &&
                !Double.isNaN(height) && !Double.isInfinite(height);
    }

    @Override
    public double[][] getEstimatedCurve() {
        double [][] curve = new double[nbElements][2];
        double [] x = new double[nbElements];
        for(int i = 0; i < nbElements; i++) {
            x[i] = i * pitch - dicingLength/2.;
        }
        for(int i = 0; i < nbElements; i++) {
            curve[i][0] = i; // element index
            // Echo time matching the estimated height and angle
            curve[i][1] = 2*(height*Math.cos(angle) + x[i]*Math.sin(angle))/(speed);
        }
        return curve;
    }
}
