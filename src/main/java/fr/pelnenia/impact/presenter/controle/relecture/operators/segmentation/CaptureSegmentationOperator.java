/*
 * Runs automatic segmentation for one indication and replaces it with one locked cursor indication
 * per segment group found. buildOperator constructs the operator and then calls postConstruct. The
 * constructor creates external nodes for force-compute, processing status and segmentation input,
 * then subscribes listenerResult to the measure node, which builds the measure context on first
 * access. runOperator sets force-compute to true. Once the measure node holds a non-null value,
 * the listener unsubscribes, creates the indications with their read-only results, removes the
 * source indication, renumbers all indications and sets the processing node to true.
 */
package fr.pelnenia.impact.presenter.controle.relecture.operators.segmentation;

import fr.pelnenia.common.util.units.AmplitudeDbUnit;
import fr.pelnenia.common.util.units.AmplitudePercentUnit;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.SegmentConsignNode;
import fr.pelnenia.impact.gui.main.IFrameImpact;
import fr.pelnenia.impact.presenter.controle.relecture.indications.CaptureIndicationTools;
import fr.pelnenia.impact.presenter.controle.relecture.indications.CaptureIndicationTypeUtil;
import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndication;
import fr.pelnenia.impact.presenter.controle.relecture.indications.service.CaptureCursorIndicationCreation;
import fr.pelnenia.impact.presenter.controle.relecture.indications.service.ICaptureCursorIndicationCreationFactory;
import fr.pelnenia.impact.presenter.controle.relecture.indications.service.ICaptureIndicationCursorCreationService;
import fr.pelnenia.impact.presenter.controle.relecture.operators.ACaptureOperator;
import fr.pelnenia.impact.presenter.controle.relecture.operators.peak.CapturePeakMeasureOperator;
import fr.pelnenia.impact.segmentation.CaptureSegmentationConsignManager;
import fr.pelnenia.impact.segmentation.ellipse.CaptureEllipse2DFactory;
import fr.pelnenia.impact.segmentation.param2d.CaptureSeg2DAlgo;
import fr.pelnenia.impact.segmentation.param3d.CaptureSeg3DAlgo;
import fr.pelnenia.impact.uimodel.OperatorSegmentationResult;
import fr.pelnenia.impact.uimodel.SegmentConsign;
import fr.pelnenia.xtools.geom.g3d.Point3d;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public final class CaptureSegmentationOperator extends ACaptureOperator {

    /**
     * Built on the first call to getSegmentationMeasureContext; the constructor already makes that
     * call through getSegmentationMeasureNode.
     */
    private ICaptureSegmentationMeasureContext captureSegmentationMeasureContext;

    private final INode<Boolean> forceComputeNode;
    /**
     * Starts false; the listener sets it to true after the indications are created. Callers see it
     * read-only through getProcessingNode.
     */
    private final INode<Boolean> statusOperatorNode;
    private final SegmentConsign segmentConsign;
    /**
     * Optional; when it is set and reports cancel, the listener stops before the next segment
     * group.
     */
    public transient IFrameImpact.IProcessingMode processingMode;

    private final IRONode<CaptureSegmentationMeasureDataIn> segDataInNode;


    public static CaptureSegmentationOperator buildOperator(ICaptureIndication indication, SegmentConsignNode segmentConsignNode) {
        CapturePeakMeasureOperator measureOperator = indication.getOperatorService().getOperator(CapturePeakMeasureOperator.class);

        CaptureSegmentationOperator operator = new CaptureSegmentationOperator(indication, segmentConsignNode, measureOperator);
        operator.postConstruct();
        return operator;
    }

    private CaptureSegmentationOperator(ICaptureIndication indication, final SegmentConsignNode segmentConsignNode, final CapturePeakMeasureOperator measureOperator) {
        super(indication);

        forceComputeNode = NodeFactory.getInstance().createExternalNode(false);
        statusOperatorNode = NodeFactory.getInstance().createExternalNode(false);

        // The node's value is read once; the operator keeps this instance and does not listen to
        // segmentConsignNode afterwards.
        segmentConsign = segmentConsignNode.getValue();
        // The segmentation input is fixed at construction from the indication's salvo id and this
        // consign.
        segDataInNode = NodeFactory.getInstance().createExternalNode(new CaptureSegmentationMeasureDataIn(indication.getSalvoId(), segmentConsign));

        // Subscribing triggers creation of the measure context, so forceComputeNode and
        // segDataInNode must already be assigned above.
        getSegmentationMeasureNode().addPropertyChangeListener("value", listenerResult);
    }



    public IRONode<ICaptureSegmentationMeasure> getSegmentationMeasureNode() {
        return getSegmentationMeasureContext().getMeasureLazyNode();
    }

    public IRONode<Boolean> getProcessingNode() {
        return statusOperatorNode;
    }

    public void setIProcessingMode(IFrameImpact.IProcessingMode processMode) {
        this.processingMode = processMode;
    }

    @Override
    public void runOperator() {
        // forceComputeNode is one of the lazy measure node's dependencies, and in this code it is
        // changed only here.
        forceComputeNode.setValue(true);
    }

    public ICaptureSegmentationMeasureContext getSegmentationMeasureContext() {
        // Built once; later calls return the same context, which captures the indication's status
        // node and this operator's input nodes.
        if (captureSegmentationMeasureContext == null) {
            captureSegmentationMeasureContext = CaptureSegmentationMeasureContextBuilder.buildSegmentationMeasureContext(getCaptureIndication(),
                getCaptureIndication().getIndicationStatusNode(), forceComputeNode, segDataInNode

            );
        }
        return captureSegmentationMeasureContext;
    }

    public final PropertyChangeListener listenerResult = new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            // The node is read directly instead of evt's new value; a null result is ignored and
            // the listener stays attached for the next change.
            ICaptureSegmentationMeasure res = getSegmentationMeasureNode().getValue();
            if (res == null) {
                return;
            }

            // Detaching before the work means a given result is processed only once, even if the
            // node fires again during creation.
            getSegmentationMeasureNode().removePropertyChangeListener("value", listenerResult);

            ICaptureIndicationCursorCreationService cursorIndicationCreationService = getCaptureIndication()
                .getIndicationManager().getIndicationService().getCursorIndicationCreationService();


            // The static flag stays true for the whole creation loop and is reset below, after the
            // groups are handled.
            CaptureCursorIndicationCreation.MODE_FULL = true;

            {

                double ampRef = segmentConsign.getAmpRefPct();
                AmplitudePercentUnit unitPercent = new AmplitudePercentUnit(1.0);
                // The consign's reference percentage is converted to a raw amplitude. That raw
                // value becomes the reference of unitDb, so ampMaxRef is shown in dB relative to
                // the consign. unitDbAmax uses reference 1.0 for the absolute ampMax.
                double ampRefPct = unitPercent.getRaw(ampRef);
                AmplitudeDbUnit unitDb = new AmplitudeDbUnit(ampRefPct);
                AmplitudeDbUnit unitDbAmax = new AmplitudeDbUnit(1.0);

                // Creation des indications :
                for (CaptureSeg3DAlgo.SegGroupe segGroupe : res.getCaptureSeg3DResult().getGroupes()) {

                    // Cancel is checked only between groups; indications already created are kept,
                    // and the cleanup after the loop still runs.
                    if (processingMode != null && processingMode.isCancel()) {
                        // reponse le plus rapidement possible
                        break;
                    }



                    CaptureSeg2DAlgo.SegmentRange segmentRange = segGroupe.getRange();

                    // The index bounds use sequence ids when the result is in electronic scanning
                    // mode, and shot ids otherwise.
                    ICaptureIndication createIndication = cursorIndicationCreationService
                        .createIndication(
                            new ICaptureCursorIndicationCreationFactory.ConsignCreation(getCaptureIndication().getSalvoId(), getCaptureIndication().getGateId(),
                                CaptureIndicationTools.getSkewId(getCaptureIndication())
                                , null, segmentRange.getBalMin(), segmentRange.getBalMax(),
                                segmentRange.getIncMin(), segmentRange.getIncMax(),
                                res.isModeBalayageElectornic()?segmentRange.getSeqIdMin():segmentRange.getShotIdMin(),
                                res.isModeBalayageElectornic()?segmentRange.getSeqIdMax():segmentRange.getShotIdMax(),
                                segmentRange.getTpsMinUs(),segmentRange.getTpsMaxUs(), 0,0,0));

                    // A null return means no indication was created for this group, so the group
                    // produces no result and is skipped.
                    if (createIndication != null) {

                        {

                            CaptureSegmentationReadOnlyOperator roSegOp = CaptureSegmentationReadOnlyOperator.buildOperator(createIndication);
                            CaptureEllipse2DFactory.WCLPositionning wcl = CaptureEllipse2DFactory.WCLPositionning.build(createIndication.getSalvoId());
                            // The tilt in degrees is reduced modulo 180 and folded, giving a value
                            // in (-180, 90]. Example: a tilt of 2.5 rad gives 143.24°, which is
                            // above 90, so it becomes -36.76°.
                            double ang = Math.toDegrees(segGroupe.getEllipse2d().getAngleTilt()) % 180;
                            if (ang > 90) {
                                ang -= 180;
                            }

                            CaptureSeg2DAlgo.PointSeg pointSegMax = segGroupe.getSegmentWithAmpMax().getPointWithMaxAmp();
                            // The max-amplitude point's 3D position is taken along its
                            // acquisition's ray path at that point's time.
                            Point3d pointMax = pointSegMax.captureSignalAcquisition.rayPath3DRepereControl.getPosition(pointSegMax.tps);

                            OperatorSegmentationResult opSegResult = new OperatorSegmentationResult();

                            // The absolute value makes the length independent of the order of
                            // balMin and balMax.
                            opSegResult.setLength(Math.abs(segmentRange.getBalMax() - segmentRange.getBalMin()));
                            opSegResult.setAmpMaxRef(unitDb.getDisplayed(pointSegMax.amp));
                            opSegResult.setAmpMax(unitDbAmax.getDisplayed(pointSegMax.amp));
                            opSegResult.setBalMecAmpMax(pointSegMax.captureSignalAcquisition.bal);
                            // Only X goes through the positioning built for the new indication's
                            // salvo; Y and Z are stored raw.
                            opSegResult.setXAmpMax(wcl.getWCL(pointMax.getX()));
                            opSegResult.setYAmpMax(pointMax.getY());
                            opSegResult.setZAmpMax(pointMax.getZ());
                            opSegResult.setCountSegments(segGroupe.getNbSegments());
                            opSegResult.setTiltEllipse2D(ang);
                            opSegResult.setXEllipse2D(segGroupe.getEllipse2d().getCenter().getX());
                            opSegResult.setYEllipse2D(segGroupe.getEllipse2d().getCenter().getY());
                            opSegResult.setXEllipse3D(segGroupe.getEllipse3d().getCenter().getX());
                            opSegResult.setYEllipse3D(segGroupe.getEllipse3d().getCenter().getY());
                            opSegResult.setZEllipse3D(segGroupe.getEllipse3d().getCenter().getZ());

                            // The read-only operator built on the new indication stores this
                            // result; CaptureSegmentationOperatorUtil looks it up later by that
                            // operator class.
                            roSegOp.getSegmentationResultContext().setInitialInstance(opSegResult);

                            createIndication.setSizingType(CaptureIndicationTools.SizingType.AutoSizing);
                            createIndication.setSizingCriteria(CaptureSegmentationConsignManager.createTextFromModel(segmentConsign));
                            createIndication.setTag(CaptureIndicationTypeUtil.CaptureIndicationType.GSegment.name());
                            createIndication.setSegmentationConsign(segmentConsign);
                            createIndication.setLocked(true);
                        }

                    }

                }
            }
            CaptureCursorIndicationCreation.MODE_FULL = false;

            // The source indication is removed only after every group is handled, or after a
            // cancel. All indications are then renumbered and the status node signals the end.
            getCaptureIndication().getIndicationManager().removeIndication(getCaptureIndication());
            getCaptureIndication().getIndicationManager().getIndicationService().numberAllIndications();
            statusOperatorNode.setValue(true);
        }
    };

    @Override
    public void internalAddGraphicRoiContributor() {
    }

    @Override
    public void internalRemoveGraphicRoiContributor() {
    }

    @Override
    public void internalReleaseOperator() {
        // This also detaches the listener when no non-null result arrived before release.
        getSegmentationMeasureNode().removePropertyChangeListener("value", listenerResult);

        if (captureSegmentationMeasureContext != null) {
            captureSegmentationMeasureContext.release();
        }
    }
}
