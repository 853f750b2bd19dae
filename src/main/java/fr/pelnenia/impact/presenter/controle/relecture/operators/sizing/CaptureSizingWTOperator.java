/*
 * Runs an automatic wall-thickness sizing on one capture indication in two chained lazy
 * computations, then replaces that indication with one new sizing indication per extension found.
 * runOperator registers listenerResultDetection and flips forceComputeNode. When the detection
 * measure publishes a value, that listener registers listenerResultDimension and flips the node
 * again. The dimension listener builds consigns on a background service thread and creates
 * indications on the Swing event thread in batches. Both frames are put in a processing mode whose
 * cancel flag is polled between steps; on cancel the indications collected so far are removed, and
 * internalReleaseOperator detaches the listeners, releases both contexts and leaves the processing
 * modes.
 */
package fr.pelnenia.impact.presenter.controle.relecture.operators.sizing;

import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.common.util.units.IUnit;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.gui.main.IFrameImpact;
import fr.pelnenia.impact.gui.tools.ServiceThread;
import fr.pelnenia.impact.imagerie.ibst.unit.node.IImpactUnitNode;
import fr.pelnenia.impact.presenter.controle.relecture.EnumDimension;
import fr.pelnenia.impact.presenter.controle.relecture.indications.CaptureIndicationTools;
import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndication;
import fr.pelnenia.impact.presenter.controle.relecture.indications.service.ICaptureCursorIndicationCreationFactory;
import fr.pelnenia.impact.presenter.controle.relecture.indications.service.ICaptureIndicationCursorCreationService;
import fr.pelnenia.impact.presenter.controle.relecture.operators.ACaptureOperator;
import fr.pelnenia.impact.presenter.controle.relecture.roi.CaptureConsignCreationROI;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.uimodel.EnumAscanUnit;
import fr.pelnenia.impact.uimodel.Sizing;
import fr.privenex.impact.roi.ICaptureAxisContext;
import fr.privenex.impact.roi.math.CaptureInterval1D;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

public final class CaptureSizingWTOperator extends ACaptureOperator {

    /**
     * Only way to obtain an operator, since the constructor is private; each call returns a new
     * instance.
     */
    public static CaptureSizingWTOperator buildOperator(ICaptureIndication captureIndication, Sizing sizing) {
        return new CaptureSizingWTOperator(captureIndication, sizing);
    }

    /**
     * Holds the sizing consign: both measure contexts receive it, the depth limit reads its
     * thickness criterion and each created indication gets a clone of it.
     */
    private final IRONode<Sizing> sizingNode;

    /**
     * Boolean passed to both measure contexts; only its changes matter, so each trigger inverts it
     * to guarantee a new value.
     */
    private final INode<Boolean> forceComputeNode;

    /**
     * Created on first use by getSizingWTDetectionMeasureContext and null until then, which is why
     * internalReleaseOperator checks it.
     */
    private ICaptureSizingWTDetectionMeasureContext captureSizingWTDetectionMeasureContext ;

    /**
     * Created after the detection context, because it takes the detection measure node as input.
     */
    private ICaptureSizingWTDimensionMeasureContext captureSizingWTDimensionMeasureContext ;

    /**
     * Final and set in the constructor; its frame handles are only filled by setProcessing in
     * runOperator.
     */
    private final ProcessingModeGlobal processingModeGlobal;

    private CaptureSizingWTOperator(ICaptureIndication captureIndication, Sizing sizing) {
        super(captureIndication);
        forceComputeNode  = NodeFactory.getInstance().createExternalNode(false);
        this.sizingNode = NodeFactory.getInstance().createExternalNode(sizing, false);
        this.processingModeGlobal = new ProcessingModeGlobal();
    }

    private ICaptureSizingWTDetectionMeasureContext getSizingWTDetectionMeasureContext() {
        if (this.captureSizingWTDetectionMeasureContext == null) {
            // Built from the indication, its ROI view context and the shared nodes; later calls
            // reuse this instance.
            this.captureSizingWTDetectionMeasureContext = CaptureSizingWTMeasureContextBuilder.buildSizingWTDetectionMeasureContext(this.getCaptureIndication(), this.getCaptureIndication().getIndicationCtrlGrObj().getRoiViewContext(), forceComputeNode, sizingNode, processingModeGlobal);;
        }
        return this.captureSizingWTDetectionMeasureContext;
    }

    private ICaptureSizingWTDimensionMeasureContext getSizingWTDimensionMeasureContext() {
        if (this.captureSizingWTDimensionMeasureContext == null) {
            // Calling the detection getter here also creates that context if needed, so the
            // dimension step always depends on the same detection node instance.
            this.captureSizingWTDimensionMeasureContext = CaptureSizingWTMeasureContextBuilder.buildSizingWTDimensionMeasureContext(this.getCaptureIndication(), forceComputeNode, sizingNode,
                    getSizingWTDetectionMeasureContext().getMeasureLazyNode(), processingModeGlobal);
        }
        return this.captureSizingWTDimensionMeasureContext;
    }

    /**
     * First stage callback, fired when the detection lazy node reports a new "value".
     */
    public final PropertyChangeListener listenerResultDetection = new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            // Releases the context, then reads the computed measure from its lazy node.
            getSizingWTDetectionMeasureContext().release();
            ICaptureSizingWTDetectionMeasure detectionMeasure = getSizingWTDetectionMeasureContext().getMeasureLazyNode().getValue();
            // With no measure or no sizing points there is nothing to size, so the source
            // indication is removed and the run stops.
            if(detectionMeasure == null || detectionMeasure.getSizingPoints().isEmpty()){
                getCaptureIndication().getIndicationManager().removeIndication(getCaptureIndication());
                return;
            }

            if (processingModeGlobal != null &&  processingModeGlobal.isCancel()) {
                getCaptureIndication().getIndicationManager().removeIndication(getCaptureIndication());
                return;
            }
            // Moves the label to the second step and locks the indication while the dimension
            // measure is computed.
            processingModeGlobal.setLblProcessing(ResourceService.getDefault().getBundle().getString(LocalizedResources.General.PopUp.Sizing.LBL_SIZING_WALL_THICKNESS_STEP2));
            getCaptureIndication().setLocked(true);
            // Registered before the toggle below, which changes an input shared with the dimension
            // context, so the resulting value is observed.
            getSizingWTDimensionMeasureContext().getMeasureLazyNode().addPropertyChangeListener("value", listenerResultDimension);
            forceComputeNode.setValue(!forceComputeNode.getValue());
        }
    };

    /**
     * Second stage callback: turns each extension of the dimension measure into a consign and
     * creates one indication per consign.
     */
    public PropertyChangeListener listenerResultDimension = new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            getSizingWTDimensionMeasureContext().release();
            ICaptureSizingWTDimensionMeasure dimensionMeasure = getSizingWTDimensionMeasureContext().getMeasureLazyNode().getValue();
            // An empty extension list leaves no region to create, so the source indication is
            // removed.
            if(dimensionMeasure == null || dimensionMeasure.getExtensions().isEmpty()){
                getCaptureIndication().getIndicationManager().removeIndication(getCaptureIndication());
                return;
            }

            if (processingModeGlobal != null &&  processingModeGlobal.isCancel()) {
                getCaptureIndication().getIndicationManager().removeIndication(getCaptureIndication());
                return;
            }
            processingModeGlobal.setLblProcessing(ResourceService.getDefault().getBundle().getString(LocalizedResources.General.PopUp.Sizing.LBL_SIZING_WALL_THICKNESS_STEP3));
            final List<ICaptureIndication> indications = new ArrayList<>();
            List<CaptureSizingUtil.SizingExtension> sizingExtensionsResult = dimensionMeasure.getExtensions();
            // Unlocked before the background work; the source stays in the list only so it is
            // removed on cancel or at the end.
            getCaptureIndication().setLocked(false);
            // Its scan and increment positions convert extension indices into axis coordinates.
            final IIBSTSrc curSrc = (IIBSTSrc) getCaptureIndication().getIbstViewContext().getSourceNode().getInstance();
            // Half mechanical steps widen each box on both sides, e.g. a scan step of 2.0 adds 1.0
            // below extX1 and above extX2.
            final double xStep = curSrc.getPasBalayageMecanique()/2.0;
            final double yStep = curSrc.getPasIncrementMecanique()/2.0;
            // Depth unit node for gate 0 in true depth, used to convert the thickness criterion
            // and the range limit.
            final IImpactUnitNode depthNode = getCaptureIndication().getIndicationManager().getUnitNodeProvider().getDepthUnitNode(getCaptureIndication(), 0, EnumAscanUnit.TRUEDEPTH);

            // The depth axis range, when present, takes precedence over the sound path range
            ICaptureAxisContext soundPathRoiAxisContext =  getCaptureIndication().getIndicationCtrlGrObj().getRoiViewContext().getRoiAxisContext().getAxisContext(EnumDimension.Soundpath);
            CaptureInterval1D yValueRange = null;
            if(soundPathRoiAxisContext != null) {
                yValueRange = (CaptureInterval1D) soundPathRoiAxisContext.getIntervalNode().getValue();
            }
            ICaptureAxisContext depthRoiAxisContext =  getCaptureIndication().getIndicationCtrlGrObj().getRoiViewContext().getRoiAxisContext().getAxisContext(EnumDimension.Depth);
            if(depthRoiAxisContext != null) {
                yValueRange = (CaptureInterval1D) depthRoiAxisContext.getIntervalNode().getValue();
            }
            final CaptureInterval1D finalYValueRange = yValueRange;

            // The source goes first so a cancel removes it along with whatever indications were
            // already created.
            indications.add(getCaptureIndication());
            ICaptureIndicationCursorCreationService service = getCaptureIndication().getIndicationManager().getIndicationService().getCursorIndicationCreationService();
            if (processingModeGlobal != null &&  processingModeGlobal.isCancel()) {
                getCaptureIndication().getIndicationManager().removeIndications(indications);
                return;
            }
            // Runs off the event thread so consign building and batch waits do not block the UI;
            // only indication creation and removal return to the event thread.
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    List<ICaptureCursorIndicationCreationFactory.ConsignCreation> list = new ArrayList<>();
                    for (int i = 0; i < sizingExtensionsResult.size() ; i++) {
                        CaptureSizingUtil.SizingExtension cur = sizingExtensionsResult.get(i);
                        // Cancel is polled per extension; removal is posted to the event thread
                        // and the task ends without creating anything.
                        if (processingModeGlobal != null && processingModeGlobal.isCancel()) {
                            SwingUtilities.invokeLater(new Runnable() {
                                @Override
                                public void run() {
                                    getCaptureIndication().getIndicationManager().removeIndications(indications);
                                }
                            });
                            return;
                        }
                        try {
                            // Only one pair is filled: extY1/extY2 when the view's Y axis code is
                            // 6, otherwise extYs/extYe; the other pair stays 0.
                            double extY1 = 0 , extY2 = 0  , extYs = 0  , extYe = 0;
                            if(getCaptureIndication().getIndicationCtrlGrObj().getIbstTypeView().getYAxis() == 6) {
                                extY1 = Math.min(curSrc.getIncrement(cur.extYs), curSrc.getIncrement(cur.extYe));
                                extY2 = Math.max(curSrc.getIncrement(cur.extYs), curSrc.getIncrement(cur.extYe));
                            }else {
                                extYs = cur.extYs;
                                extYe = cur.extYe;
                            }

                            // Thickness criterion converted to a raw depth, then clamped to at
                            // least the extension's start depth and at most the Y range maximum.
                            double depth  = ((IUnit)depthNode.getValue()).getRaw(((Sizing)sizingNode.getValue()).getCriteriaSizingThickness());
                            if(depth < cur.depthExtension.extXs) {
                                depth = cur.depthExtension.extXs;
                            }
                            // With a sound path axis the maximum is compared as is; without one it
                            // is first converted through getDisplayed of the depth unit.
                            if(soundPathRoiAxisContext != null) {
                                if(depth > finalYValueRange.getMax()) {
                                    depth = finalYValueRange.getMax();
                                }
                            }else {
                                if (depth > ((IUnit)depthNode.getValue()).getDisplayed(finalYValueRange.getMax())) {
                                    depth = ((IUnit)depthNode.getValue()).getDisplayed(finalYValueRange.getMax());
                                }
                            }

                            // Scan positions of both ends at index 0, ordered so extX1 <= extX2
                            // whatever the order of extXs and extXe.
                            double extX1 = Math.min(curSrc.getBalayage(0, cur.extXs), curSrc.getBalayage(0, cur.extXe));
                            double extX2 = Math.max(curSrc.getBalayage(0, cur.extXs), curSrc.getBalayage(0, cur.extXe));

                            // The cast truncates toward zero, so extYs 3.2 gives (int)2.7 = 2 and
                            // extYe 7.8 gives (int)8.3 = 8, widening by half an index on each side
                            // for positive values.
                            int extYs2 = (int) (extYs - 0.5);
                            int extYe2 = (int) (extYe + 0.5);
                            // Keeps the source salvo and gate ids, the widened X and Y box, the
                            // index bounds and the depth interval from the extension start to the
                            // clamped depth.
                            ICaptureCursorIndicationCreationFactory.ConsignCreation consignCreation = new ICaptureCursorIndicationCreationFactory.ConsignCreation(getCaptureIndication().getSalvoId(), getCaptureIndication().getGateId(),
                                    -1, null,
                                    extX1 - xStep, extX2 + xStep, extY1 - yStep, extY2 + yStep, extYs2, extYe2, cur.depthExtension.extXs, depth, 0, 0, 0);
                            list.add(consignCreation);
                        } catch (InterruptedException e) {
                            // A checked interruption from the calls in this block is rethrown
                            // unchecked and ends the task.
                            throw new RuntimeException(e);
                        }
                    }

                    try {
                        // Indications are created on the EDT in batches of MAX_INDICATIOO
                        final int MAX_INDICATIOO = 5;
                        // size/5 + 1 passes, each creating up to five indications; 12 consigns
                        // give 3 passes starting at 0, 5 and 10, the last stopping at index 11.
                        for (int cursorCreated = 0; cursorCreated < list.size()/MAX_INDICATIOO +1; cursorCreated++) {
                            if (processingModeGlobal != null &&  processingModeGlobal.isCancel()) {
                                SwingUtilities.invokeLater(new Runnable() {
                                    @Override
                                    public void run() {
                                        getCaptureIndication().getIndicationManager().removeIndications(indications);
                                    }
                                });
                                return;
                            }
                            int start = cursorCreated * MAX_INDICATIOO;
                            // Label shows the batch start against the total, e.g. "... 5/ 12".
                            processingModeGlobal.setLblProcessing(ResourceService.getDefault().getBundle().getString(LocalizedResources.General.PopUp.Sizing.LBL_SIZING_WALL_THICKNESS_STEP3) + " " + start + "/ " + list.size());
                            // invokeAndWait makes each batch finish on the event thread before the
                            // next cancel check and label update.
                            SwingUtilities.invokeAndWait(new Runnable() {
                                @Override
                                public void run() {
                                    for (int i = 0; i < MAX_INDICATIOO; i++) {
                                        int indiNum = i + start;
                                        if (indiNum < list.size()) {
                                            ICaptureIndication captureIndication = service.createIndication(list.get(indiNum), CaptureConsignCreationROI.buildSizingWT());
                                            captureIndication.setSizingType(CaptureIndicationTools.SizingType.AutoSizing);
                                            // Each new indication gets its own clone of the
                                            // consign rather than the shared node value.
                                            captureIndication.setAutoSizingConsign(sizingNode.cloneValue());
                                            indications.add(captureIndication);
                                        }
                                    }
                                }
                            });
                        }
                    } catch (InvocationTargetException | InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                    // Reached only without cancel: the source is removed after all batches exist,
                    // since the new indications replace it.
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            getCaptureIndication().getIndicationManager().removeIndication(getCaptureIndication());
                        }
                    });
                }
            };
            ServiceThread.SERVICE.execute(task);
        }
    };

    @Override
    public void runOperator() {
        // Registered before the toggle so the first computed detection value is observed.
        getSizingWTDetectionMeasureContext().getMeasureLazyNode().addPropertyChangeListener("value", listenerResultDetection);
        forceComputeNode.setValue(!forceComputeNode.getValue());
        // Both frames enter processing mode; the returned handles back cancel checks and progress
        // labels for the whole run.
        processingModeGlobal.setProcessing(GekkoUtil.getFrame().enterProcessingAdvancedMode(), GekkoUtil.getFrame().getExternalIndicationFrame().enterProcessingAdvancedMode());
        processingModeGlobal.setLblProcessing(ResourceService.getDefault().getBundle().getString(LocalizedResources.General.PopUp.Sizing.LBL_SIZING_WALL_THICKNESS_STEP1));
    }

    @Override
    public void internalAddGraphicRoiContributor() {}

    @Override
    public void internalRemoveGraphicRoiContributor() {

    }

    @Override
    public void internalReleaseOperator() {
        // Both getters are used here, so a context not yet created is built before its listener is
        // removed.
        getSizingWTDetectionMeasureContext().getMeasureLazyNode().removePropertyChangeListener("value", listenerResultDetection);
        getSizingWTDimensionMeasureContext().getMeasureLazyNode().removePropertyChangeListener("value", listenerResultDimension);

        if(captureSizingWTDetectionMeasureContext != null){
            captureSizingWTDetectionMeasureContext.release();
        }
        if(captureSizingWTDimensionMeasureContext != null){
            captureSizingWTDimensionMeasureContext.release();
        }
        if (this.processingModeGlobal != null){
            this.processingModeGlobal.releaseOperator();
        }
    }

    /**
     * Joins the main frame's and the external indication frame's processing modes behind one
     * IProcessingMode.
     */
    private class ProcessingModeGlobal implements IFrameImpact.IProcessingMode {
        private IFrameImpact.IProcessingMode processingMode;
        private IFrameImpact.IProcessingMode processingExternalMode;
        public ProcessingModeGlobal(){}

        /**
         * Must run before isCancel or setLblProcessing, which read both fields directly.
         */
        public void setProcessing(IFrameImpact.IProcessingMode processingMode, IFrameImpact.IProcessingMode processingExternalMode){
            this.processingMode = processingMode;
            this.processingExternalMode = processingExternalMode;
        }

        public void releaseOperator() {
            GekkoUtil.getFrame().exitProcessingAdvancedMode(this.processingMode);
            GekkoUtil.getFrame().getExternalIndicationFrame().exitProcessingAdvancedMode(this.processingExternalMode);
        }

        @Override
        public boolean isCancel() {
            // Cancel in either frame cancels the run.
            return this.processingMode.isCancel() || this.processingExternalMode.isCancel();
        }

        @Override
        public void setLblProcessing(String lbl) {
            this.processingMode.setLblProcessing(lbl);
            this.processingExternalMode.setLblProcessing(lbl);
        }
    }
}
