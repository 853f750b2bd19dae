package fr.pelnenia.impact.presenter.prepverif.sabot.algo;

import fr.pelnenia.impact.app.IAcquisitionController;
import fr.pelnenia.impact.core.LogSettings;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.model.data.IModelImpact;
import fr.pelnenia.impact.model.data.frame.FrameReaderManager;
import fr.pelnenia.impact.presenter.tools.AAlgoAngleHeightWedge;

import org.apache.commons.math3.linear.LUDecomposition;
import org.apache.commons.math3.linear.MatrixUtils;
import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.linear.SingularMatrixException;

/**
 * Fits a circle to the echo points of a curved wedge, by Gauss-Newton iteration, and derives the
 * angle, height and radius from its centre and radius.
 */
public class AlgoAngleHeightCurvedWedge extends AAlgoAngleHeightWedge {

    /**
     * Outcome of computeAngleHeight; compute() accepts BIG_RADIUS as well as SUCCESS.
     */
    public enum AlgoAngleHeightResult {
        NON_CONVERGENCE,
        BIG_RADIUS,
        SUCCESS
    }

    /**
     * Radius
     */
    private double radius;
    /**
     * Initial angle parameter
     */
    private double initialAngle;
    /**
     * Initial height parameter
     */
    private double initialHeight;
    /**
     * Initial radius parameter
     */
    private double initialRadius;
    /**
     * Beta estimate vector
     */
    private RealMatrix beta;
    /**
     * Max radius value
     */
    private final double maxRadiusAlgoAngleHeightWedge;
    /**
     * Max compute time
     */
    private static final double LIMIT_COMPUTE_TIME = 3.;

    /**
     * Result of the computation
     */
    private AlgoAngleHeightResult result = AlgoAngleHeightResult.SUCCESS;

    /**
     * Create a new algorithm for wedge angle and height computation
     * @param reader reader
     * @param controller controller
     * @param model model
     * @param nbElts number of elements
     * @param epsilon epsilon error
     * @param maxRadius max allowed radius
     */
    public AlgoAngleHeightCurvedWedge(FrameReaderManager reader, IAcquisitionController controller,
                                      IModelImpact model, int nbElts, double epsilon, double maxRadius) {
        super(reader, controller, model, nbElts, epsilon);
        this.maxRadiusAlgoAngleHeightWedge = maxRadius;
    }

    /**
     * Initialization of the initial parameters
     * @param angle initial angle parameter
     * @param height initial height parameter
     * @param radius initial radius parameter
     */
    public void initCurvedWedgeParameters(double angle, double height, double radius) {
        initialAngle = angle;
        initialHeight = height;
        initialRadius = radius;
        // Radius, angle and height hold the previous iteration's values during the loop, so they
        // start from zero on each new initialization.
        this.radius = 0.0;
        this.angle = 0.0;
        this.height = 0.0;
    }

    @Override
    public void resetParameters() {
        super.resetParameters();
        // Initial parameters are cleared only when trans is non-null after the superclass reset.
        if(trans!=null) {
            initCurvedWedgeParameters(0., 0., 0.);
        }
    }

    @Override
    public boolean compute(int iter, int count, double[][] bScanElec) {
        result = AlgoAngleHeightResult.SUCCESS;
        LogSettings.chrono.start();
        // The result field was already set to SUCCESS on the line above, so it is never left
        // holding a previous run's outcome.
        result = computeAngleHeight(nbElements, speed, pitch, bScanElec);
        LogSettings.chrono.stop();
        System.out.println("Compute time:" + LogSettings.chrono.getDeltaMsStr()+"ms");

        // Success needs finite angle and height as well as an accepted result; a non-finite value
        // counts as a failure even when the result is SUCCESS.
        return !Double.isNaN(angle) && !Double.isInfinite(angle) &&
                !Double.isNaN(height) && !Double.isInfinite(height) &&
                ((result == AlgoAngleHeightResult.SUCCESS) || (result == AlgoAngleHeightResult.BIG_RADIUS));
    }

    /**
     * Angle and height wedge computation using an iterative method minimizing the mean distance between the curve and
     * points.
     * @param nbElts number of elements of the probe
     * @param speed Ultrasonic speed in the material
     * @param pitch pitch size
     * @param bScanElec B-scan table containing the echo time for each element [elementOrder, time]
     * @return an AlgoAngleHeightResult result
     */
    public AlgoAngleHeightResult computeAngleHeight(int nbElts, double speed, double pitch, double[][] bScanElec) {
        int iter = 0;
        int length = bScanElec.length;
        double deltaR = Double.MAX_VALUE;
        double deltaRMem = Double.MAX_VALUE;
        double deltaH = Double.MAX_VALUE;
        double deltaA = Double.MAX_VALUE;
        // Three unknowns (a, b, radius) need at least three points; with fewer the normal matrix
        // would be singular.
        if(length < 3) {
            return AlgoAngleHeightResult.NON_CONVERGENCE;
        } else {
            // Double parsing of bScanElec to easily use apache library
            // Compute abscissa
            double[] x = new double[length];
            for(int i = 0; i < length; i++) {
                // Column 0 is the element index; the element's position is measured from the
                // centre of the probe, so an index of 0 sits at -dicingLength/2.
                x[i] = bScanElec[i][0] * pitch - dicingLength/2.;
            }
            // Compute ordinate
            double[] y = new double[length];
            for(int i = 0; i < length; i++) {
                // Column 1 is the round-trip echo time, so halving speed*time gives a one-way
                // distance.
                y[i] = bScanElec[i][1] * speed/2.;
            }
            // The mean depth replaces any height given to initCurvedWedgeParameters as the
            // starting height.
            initialHeight = MathUtil.mean(y);

            // Initialization
            double a = -initialRadius*Math.sin(initialAngle);
            // The initial centre (a, b) is the radius rotated by the initial angle and raised by
            // the height; for angle 0, radius 66 and height 12 this gives (0, 78).
            double b = initialRadius*Math.cos(initialAngle) + initialHeight;
            beta = MatrixUtils.createColumnRealMatrix(new double[] {a,b,initialRadius});

            double[] f = new double[length];
            double[][] jacobianDouble = new double[length][3];
            RealMatrix jacobian;

            // Optimization
            deltaH = Double.MAX_VALUE;
            deltaA = Double.MAX_VALUE;
            deltaR = Double.MAX_VALUE;
            deltaRMem = deltaR;
            double time = 0;
            double startTime = System.nanoTime();
            try {
                // The loop stops on a radius change of at most epsilon or after LIMIT_COMPUTE_TIME
                // seconds, whichever comes first; deltaH and deltaA do not take part in the
                // stopping test.
                while ((Math.abs(deltaR) > epsilon) && (time<LIMIT_COMPUTE_TIME)) {
                    // Compute f(beta) and jacobian
                    for(int i = 0; i < length; i++) {
                            double dx = (beta.getEntry(0,0) - x[i]);
                            double h = Math.hypot(beta.getEntry(0,0) - x[i],
                                    beta.getEntry(1,0));
                            // The residual is the distance from the centre to the point minus
                            // (radius + depth); it is zero when the point lies on the circle,
                            // offset by its depth.
                            f[i] = h - (beta.getEntry(2,0) + y[i]);
                            jacobianDouble[i][0] = dx / h;
                            jacobianDouble[i][1] = (beta.getEntry(1,0)) / h;
                            jacobianDouble[i][2] = -1;
                    }
                    jacobian = MatrixUtils.createRealMatrix(jacobianDouble);
                    // Compute jacobian transposed
                    RealMatrix betaT = jacobian.transpose();
                    // Compute product of the transposed jacobian and the jacobian
                    RealMatrix newBeta = betaT.multiply(jacobian);
                    // Compute the inversed
                    RealMatrix newBetaInvert =
                            (new LUDecomposition(newBeta)).getSolver().getInverse();
                    // Update beta
                    RealMatrix deltaBeta = newBetaInvert.multiply(betaT).multiply(
                            MatrixUtils.createColumnRealMatrix(f));
                    // Gauss-Newton step: beta -= (J^T J)^-1 J^T f. A singular J^T J throws
                    // SingularMatrixException, which ends the loop.
                    beta = beta.subtract(deltaBeta);

                    // Compute Height, Angle, Radius difference
                    a = beta.getEntry(0, 0);
                    b = beta.getEntry(1, 0);
                    radius = beta.getEntry(2, 0);
                    // asin gives NaN when |a| > radius, and this NaN then spreads to the angle and
                    // the checks in compute().
                    double alphaNew = Math.asin(-a / radius);
                    // The previous angle is used here, not alphaNew, so height lags the angle by
                    // one iteration.
                    double deltaHNew = b - radius * Math.cos(angle);
                    deltaH = height - deltaHNew;
                    // On the first pass deltaRMem is MAX_VALUE, so deltaR is huge and at least two
                    // iterations always run.
                    deltaR = deltaRMem - radius;
                    deltaRMem = radius;
                    height = deltaHNew;
                    deltaA = alphaNew - angle;
                    angle = alphaNew;

                    System.out.println("Iteration:"+iter+",R:"+radius+", dR:"+deltaR+", h:"+height+", dh:"+deltaH
                            +", A:"+getAngle()+", dA:"+deltaA);

                    iter++;
                    time = (System.nanoTime() - startTime)/1E9;
                }
                // Time limit reached before the radius converged: classified as for a singular
                // matrix above the radius limit.
                if(Math.abs(deltaR) > epsilon) {
                    if((radius > maxRadiusAlgoAngleHeightWedge) && (Math.abs(deltaH) < epsilon) && (Math.abs(deltaA) < epsilon)) {
                        return AlgoAngleHeightResult.BIG_RADIUS;
                    }
                    return AlgoAngleHeightResult.NON_CONVERGENCE;
                }
            } catch (SingularMatrixException ex) {
                System.err.println("Singular matrices are non-invertible");
                // If the convergence is not completely reached
                if(radius > maxRadiusAlgoAngleHeightWedge) {
                    if((Math.abs(deltaH) < epsilon) && (Math.abs(deltaA) < epsilon)) {
                        return AlgoAngleHeightResult.BIG_RADIUS;
                    } else {
                        return AlgoAngleHeightResult.NON_CONVERGENCE;
                    }
                } else {
                    // Within the radius limit, a singular matrix is still reported as SUCCESS
                    // unless the values are NaN or negative.
                    if(Double.isNaN(getHeight()) || Double.isNaN(getAngle()) || (height < 0.) || (radius < 0.)) {
                        return AlgoAngleHeightResult.NON_CONVERGENCE;
                    }
                }
            }
        }
        System.out.println("angle:"+getAngle()+"deg");
        System.out.println("height:"+getHeight()+"mm");
        return AlgoAngleHeightResult.SUCCESS;
    }

    /**
     * Get result
     * @return algo angle height result
     */
    public AlgoAngleHeightResult getResult() {
        return result;
    }

    /**
     * Getter of radius
     * @return the radius
     */
    public double getRadius() {
        return radius;
    }

    @Override
    public double[][] getEstimatedCurve() {
        // X computation
        double [] x = new double[nbElements];
        for(int i = 0; i < nbElements; i++) {
            x[i] = i * pitch - dicingLength/2.;
        }
        // y computation
        double[][] curve = new double[nbElements][2];
        double a = beta.getEntry(0, 0);
        double b = beta.getEntry(1, 0);
        for(int i = 0; i < nbElements; i++) {
            curve[i][0] = i;
            // The predicted round-trip time is twice the distance to the circle, divided by speed.
            // It uses the element index for every element, not the measured points.
            curve[i][1] = 2*(Math.hypot(a - x[i], b) - radius)/speed;
        }
        return curve;
    }
}
