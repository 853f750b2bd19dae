/*
 * Bundles what an analysis assistant needs about one captured indication: segmentation
 * measurements, the IBST source, the indication's projected ray paths, its skew id and count, and
 * a gate derived from the indication's own gate. The build method reads the ray paths through
 * temporary projector and list nodes and closes those nodes once the list is read. It wraps the
 * gate so that the threshold is zero and detection uses the maximum peak, then passes everything
 * to the constructor. The getters return the stored values unchanged.
 */
package fr.privenex.impact.analysisassist;

import fr.pelnenia.civavisu.core.util.RayPath;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.impact.core.ObservableListCore;
import fr.pelnenia.impact.core.node.IListRONode;
import fr.pelnenia.impact.presenter.controle.relecture.indications.CaptureIndicationTools;
import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndication;
import fr.pelnenia.impact.presenter.controle.relecture.operators.iter.ICaptureGatePeakDetection;
import fr.pelnenia.impact.presenter.tools.graphic.node.CoordSystemRaypathProjectorNode;
import fr.pelnenia.impact.uimodel.EnumModeDetection;
import fr.pelnenia.impact.uimodel.EnumThresholdType;
import fr.pelnenia.impact.uimodel.OperatorSegmentationResult;
import fr.pelnenia.impact.utils.raypath.ProjectedRaypathListNode;

import java.util.List;

public class CaptureAssistIndicationInput {

    private final ICaptureIndication captureIndication;
    private final double length;
    private final double ampMax;
    private final double balMecAmpMax;
    private final double xAmpMax;
    private final double yAmpMax;
    private final double zAmpMax;
    private final double xEllipse;
    private final double zEllipse;
    private final double tiltEllipse;
    private final IIBSTSrc src;
    /**
     * The ray path list read from the projected list node at build time.
     */
    private final List<RayPath> rayListFull;
    private final int skewId;
    private final int skewCount;
    /**
     * When the object is created through build, this is the patched gate, not the original one.
     */
    private final ICaptureGatePeakDetection gatePeakDetection;

    public static CaptureAssistIndicationInput build(ICaptureIndication ICaptureIndication, OperatorSegmentationResult result) {

        // Get projected ray paths of the indication
        CoordSystemRaypathProjectorNode projector = new CoordSystemRaypathProjectorNode(ICaptureIndication.getIndicationCtrlGrObj().getRoiViewContext().getRaypathContext().getCoordSystemNode());
        // The list node applies the projector, built on the raypath context's coordinate system
        // node, to the limited ray path list.
        IListRONode indicationsRayPathNode = new ProjectedRaypathListNode(ICaptureIndication.getIndicationCtrlGrObj().getRoiViewContext().getRaypathContext().getLimitedRaypathListNode(), projector);
        // The value is read before the nodes are closed below, since it is still needed after they
        // are released.
        ObservableListCore rays = (ObservableListCore) indicationsRayPathNode.getValue();

        // Release the ray path nodes
        indicationsRayPathNode.close();
        // The list node is closed before the projector it was given.
        projector.close();

        // Get gate parameters
        ICaptureGatePeakDetection gate = (ICaptureGatePeakDetection) CaptureIndicationTools.buildIndicationGateNode(ICaptureIndication).getValue();

        // same gate with zero threshold and max peak detection
        ICaptureGatePeakDetection gatePatched = new ICaptureGatePeakDetection() {

            @Override
            public EnumThresholdType getThresholdType() {
                return gate.getThresholdType();
            }

            @Override
            public float getThresholdLevel() {
                // Threshold level is forced to 0; every value other than this and the detection
                // mode is delegated to the original gate, which is read on each call.
                return 0;
            }

            @Override
            public float getStartTime() {
                return gate.getStartTime();
            }

            @Override
            public float getRefSignalValue() {
                return gate.getRefSignalValue();
            }

            @Override
            public EnumModeDetection getModeDetection() {
                // Detection mode is forced to PIC_MAX whatever mode the original gate uses.
                return EnumModeDetection.PIC_MAX;
            }

            @Override
            public float getGain() {
                return gate.getGain();
            }

            @Override
            public float getEndTime() {
                return gate.getEndTime();
            }
        };

        // The measurements come from the segmentation result, while source, skew id and skew count
        // come from the indication's view contexts, with the source cast to IIBSTSrc.
        return new CaptureAssistIndicationInput(ICaptureIndication, result.getLength(), result.getAmpMaxRef(), result.getBalMecAmpMax(), result.getXAmpMax(), result.getYAmpMax(), result.getZAmpMax(),
                result.getXEllipse3D(), result.getZEllipse3D(), result.getTiltEllipse2D(), (IIBSTSrc) ICaptureIndication.getIbstViewContext().getSourceNode().getInstance(),
                rays, ICaptureIndication.getIndicationCtrlGrObj().getRoiViewContext().getIdentifiantView().getSkewId(),
                ICaptureIndication.getIndicationCtrlGrObj().getRoiViewContext().getIdentifiantView().getSkewCount(), gatePatched);
    }

    /**
     * Stores each argument as given, with no checks or copies.
     */
    public CaptureAssistIndicationInput(ICaptureIndication ICaptureIndication, double length, double ampMax, double balMecAmpMax, double xAmpMax, double yAmpMax, double zAmpMax, double xEllipse,
            double zEllipse, double tiltEllipse, IIBSTSrc src, List<RayPath> rayListFull, int skewId, int skewCount, ICaptureGatePeakDetection gatePeakDetection) {
        this.captureIndication = ICaptureIndication;
        this.length = length;
        this.ampMax = ampMax;
        this.balMecAmpMax = balMecAmpMax;
        this.xAmpMax = xAmpMax;
        this.yAmpMax = yAmpMax;
        this.zAmpMax = zAmpMax;
        this.xEllipse = xEllipse;
        this.zEllipse = zEllipse;
        this.tiltEllipse = tiltEllipse;
        this.src = src;
        this.rayListFull = rayListFull;
        this.skewId = skewId;
        this.skewCount = skewCount;
        this.gatePeakDetection = gatePeakDetection;

    }

    public ICaptureGatePeakDetection getGatePeakDetection() {
        return gatePeakDetection;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<RayPath> getRayListFull() {
        return rayListFull;
    }

    public int getSkewCount() {
        return skewCount;
    }

    public int getSkewId() {
        return skewId;
    }

    public IIBSTSrc getSrc() {
        return src;
    }

    public ICaptureIndication getCaptureIndication() {
        return captureIndication;
    }

    public double getBalMecAmpMax() {
        return balMecAmpMax;
    }

    public double getLength() {
        return length;
    }

    public double getAmpMax() {
        return ampMax;
    }

    public double getxAmpMax() {
        return xAmpMax;
    }

    public double getyAmpMax() {
        return yAmpMax;
    }

    public double getzAmpMax() {
        return zAmpMax;
    }

    public double getxEllipse() {
        return xEllipse;
    }

    public double getzEllipse() {
        return zEllipse;
    }

    public double getTiltEllipse() {
        return tiltEllipse;
    }
}
