/*
 * Extends the standard cursor for TOFD images with a curve drawn through the cursor point, built
 * from calibration values supplied by a TOFD provider. The curve node reads the y cursor value as
 * the scan position and the x cursor value as the time, and builds a new curve function whenever
 * any input changes. The curve is shown only when both cursors are visible, the curve display flag
 * is on and the cursor is editable.
 */
package fr.pelnenia.impact.presenter.tools.graphic.specific.cursor;

import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.BooleanAndNode;
import fr.pelnenia.impact.core.node.IAdjustableNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.ScanTransformNode;
import fr.pelnenia.impact.presenter.tools.graphic.generic.CurveGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.generic.CurveGrObj.ICurve;
import fr.pelnenia.impact.presenter.tools.graphic.specific.cursor.provider.ICursorGrObjNodeProvider;
import fr.pelnenia.impact.presenter.tools.graphic.specific.cursor.provider.ITofdCursorGrObjNodeProvider;

import java.awt.Color;

/**
 * Réticule lié à une image de type TOFD
 *
 */
public class TofdCursorGrObj extends CursorGrObj {

    /**
     * Threshold on the sine of the orientation angle taken in degrees: angles within about 0.057
     * degrees of a multiple of 180 fall below it and use the second curve formula.
     */
    final private static double EPSILON = 1e-3;

    private final IRONode<ICurve> hyperbolicCurveNode;
    private final IRONode<Boolean> hyperbolicCurveVisibleNode;

    public TofdCursorGrObj(
            ICursorGrObjNodeProvider x,
            ICursorGrObjNodeProvider y,
            ITofdCursorGrObjNodeProvider tofd,
            IRONode<Boolean> editableNode,
            ScanTransformNode scanTransform,
            int areaIndex,
            IRONode<Boolean> imageVisibleNode
    ) {
        super(x, y, editableNode, scanTransform, areaIndex, imageVisibleNode);

        final IAdjustableNode<Double> xAdjustableValueNode = x.getValueNode();
        final IAdjustableNode<Double> yAdjustableValueNode = y.getValueNode();

        final IRONode<Boolean> calibratedNode = tofd.getCurveDisplayedNode();
        final IRONode<Double> orientationNode = tofd.getOrientationNode();
        final IRONode<Double> tdNode = tofd.getTDNode();
        final IRONode<Double> pcsNode = tofd.getPCSNode();
        final IRONode<Double> speedNode = tofd.getSpeedNode();

        final IRONode<Color> colorNode = x.getColorNode();

        // All four flags must hold for the curve to be drawn.
        this.hyperbolicCurveVisibleNode = new BooleanAndNode(x.getVisibleNode(), y.getVisibleNode(), tofd.getCurveDisplayedNode(), editableNode);

        // Argument order matters: the y value fills the scan slot and the x value the time slot.
        this.hyperbolicCurveNode = new HyperbolicCurveNode(calibratedNode, orientationNode, tdNode, pcsNode, speedNode, yAdjustableValueNode, xAdjustableValueNode);

        final CurveGrObj curveGrObj = new CurveGrObj(this.hyperbolicCurveNode, colorNode, this.hyperbolicCurveVisibleNode);
        addSubGrObj(curveGrObj, NodeFactory.getInstance().createExternalNode(1));
    }

    @Override
    public void releaseResources() {
        super.releaseResources();
        // The curve node is closed after the parent's resources are released.
        this.hyperbolicCurveNode.close();
    }

    /**
     * Builds the curve as a function of the horizontal coordinate, or null when the display flag
     * is off or the half path is shorter than half the PCS.
     */
    private static class HyperbolicCurveNode extends AComputeNode<ICurve> {

        private final IRONode<Boolean> calibratedNode;
        private final IRONode<Double> orientationNode;
        private final IRONode<Double> tdNode;
        private final IRONode<Double> pcsNode;
        private final IRONode<Double> speedNode;
        private final IRONode<Double> scanNode;
        private final IRONode<Double> timeNode;

        public HyperbolicCurveNode(
                IRONode<Boolean> calibratedNode,
                IRONode<Double> orientationNode,
                IRONode<Double> tdNode,
                IRONode<Double> pcsNode,
                IRONode<Double> speedNode,
                IRONode<Double> scanNode,
                IRONode<Double> timeNode
        ) {
            super(ICurve.class);
            this.calibratedNode = calibratedNode;
            this.orientationNode = orientationNode;
            this.tdNode = tdNode;
            this.pcsNode = pcsNode;
            this.speedNode = speedNode;
            this.scanNode = scanNode;
            this.timeNode = timeNode;

            // calibratedNode is registered as a dependency, so a change to it alone
            // triggers a recompute.
            addDependency(calibratedNode);
            addDependency(orientationNode);
            addDependency(tdNode);
            addDependency(pcsNode);
            addDependency(speedNode);
            addDependency(scanNode);
            addDependency(timeNode);
        }

        @Override
        public ICurve computePropertyValue() {
            // The display flag is checked first, so the other inputs are read only when a curve
            // may be drawn.
            if (!calibratedNode.getValue()) {
                return null;
            } else {
                final double angle = orientationNode.getValue();
                final double orientation = tdNode.getValue(); // en us
                final double pcs = pcsNode.getValue(); // en mm
                final double v = speedNode.getValue(); // en m/s
                final double scan = scanNode.getValue(); // en mm
                final double t = timeNode.getValue(); // en us

                // With t and the tdNode value in microseconds, v in m/s and lengths in mm, v/2000
                // turns microseconds into a half path in mm and v/1000 is mm per microsecond.
                final double radiusSquare = pcs / 2.0 * pcs / 2.0;
                final double y0 = (t - orientation) * (v / 2000.0);
                // x0 is the squared half path minus the squared half PCS; example: pcs 60, t 20,
                // tdNode value 4 and v 6000 give y0 48, radiusSquare 900 and x0 1404.
                final double x0 = y0 * y0 - radiusSquare;
                if (x0 < 0) {
                    // cas où PCS est trop éloigné par rapport à la position de la cible
                    return null;
                } else {
                    // calcul du t (notre "y") à partir du point (x,t sur l'image donc s,t en terme spatial)
                    if (Math.abs(Math.sin(Math.toRadians(angle))) > EPSILON) {
                        // Both half paths get the same length sqrt(radiusSquare + s² + x0), s
                        // being the offset from the scan position; with the example numbers, x =
                        // scan gives 4 + 96/6 = 20, the cursor time, and s = 10 gives about 20.34.
                        return new ICurve() {
                            @Override
                            public double getY(double x) {
                                final double s = x - scan;
                                return (orientation + 2.0 * Math.sqrt(radiusSquare + s * s + x0) / (v / 1000.0));
                            }
                        };
                    } else {
                        // Near-zero sine: the half paths use offsets pcs/2 - s and pcs/2 + s
                        // separately; at s = 0 each is 48, giving 20 again, while s = 10 gives
                        // sqrt(1804) + sqrt(3004), about 97.3, so about 20.21.
                        return new ICurve() {
                            @Override
                            public double getY(double x) {
                                final double s = x - scan;
                                return (orientation + (Math.sqrt((pcs / 2.0 - s) * (pcs / 2.0 - s) + x0) + Math.sqrt((pcs / 2.0 + s) * (pcs / 2.0 + s) + x0)) / (v / 1000.0));
                            }
                        };
                    }
                }
            }
        }
    }
}
