/*
 * Runs the wedge angle and height verification step of the preparation wizard. createScans builds
 * an A-scan and a channel-by-time patchwork V-scan, and the user picks echo peaks on the V-scan.
 * On Compute, a curved-wedge or straight-wedge algorithm is chosen by the part geometry, and it
 * writes the angle, height, numbering inversion and radius into the current transducer's
 * verification node. On Validate, those measured ("internal") values are copied into the wedge
 * geometry and probe cutting ("external") nodes, after a popup when the measured flat/angled type
 * differs from the stored one. Button topics bound in install drive the flow through EventBus
 * subscribers. entryRoutine reseeds internal values from external ones, and leaveRoutine tears
 * down the scans and discards the verification node.
 */
package fr.pelnenia.impact.presenter.prepverif.sabot;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.LogSettings;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.ObservableListCore;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.ANode;
import fr.pelnenia.impact.core.node.AValidatorNode;
import fr.pelnenia.impact.core.node.BooleanPropertyNode;
import fr.pelnenia.impact.core.node.ConvertedDoubleNode;
import fr.pelnenia.impact.core.node.IListRONode;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.INavigationParameterNodes;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.INodeBinding;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IValidatorNode;
import fr.pelnenia.impact.core.node.IValidityNode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.PropertyTypeNode;
import fr.pelnenia.impact.core.node.ScanAssistantSelectedNode;
import fr.pelnenia.impact.core.node.SwitchedNode;
import fr.pelnenia.impact.core.node.SwitchedNumberNode;
import fr.pelnenia.impact.core.node.model.ColorMapNode;
import fr.pelnenia.impact.core.node.model.CylindreExterneNode;
import fr.pelnenia.impact.core.node.model.DecMultiLineaireNode;
import fr.pelnenia.impact.core.node.model.GainNode;
import fr.pelnenia.impact.core.node.model.GeometrieSabotNode;
import fr.pelnenia.impact.core.node.model.PorteNode;
import fr.pelnenia.impact.core.node.model.ReglageHardTransducerNode;
import fr.pelnenia.impact.core.node.model.SabotInclineNode;
import fr.pelnenia.impact.core.node.model.SabotPlatNode;
import fr.pelnenia.impact.core.node.model.ScanTransformNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.node.model.VerificationSabotAngleHauteurNode;
import fr.pelnenia.impact.core.node.operators.MultiplicationNode;
import fr.pelnenia.impact.gui.prepverif.UiPrepVerif;
import fr.pelnenia.impact.gui.prepverif.sabot.UiVerifAngleHeight;
import fr.pelnenia.impact.gui.tools.UnitStringUtilities;
import fr.pelnenia.impact.imagerie.algo.ascan.accessor.acq.AScanAccessorFactory;
import fr.pelnenia.impact.imagerie.algo.patchwork.accessor.acq.NotTruePatchWorkAccessorFactory;
import fr.pelnenia.impact.imagerie.algo.pic.EchoPeakResult;
import fr.pelnenia.impact.imagerie.algo.pic.IPeak;
import fr.pelnenia.impact.imagerie.vue.common.IView;
import fr.pelnenia.impact.imagerie.vue.common.ViewType;
import fr.pelnenia.impact.imagerie.vue.view0d.IViewEchoPeakResult;
import fr.pelnenia.impact.imagerie.vue.view2d.AScanViewEssential;
import fr.pelnenia.impact.imagerie.vue.view2d.ColorMapScaleGrObjNodeProvider;
import fr.pelnenia.impact.imagerie.vue.view2d.PatchWorkScanViewEssential;
import fr.pelnenia.impact.model.data.EnumGateDefaultOneShotNoLaw;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.presenter.calibration.portes.APortesPr;
import fr.pelnenia.impact.presenter.controle.relecture.EnumDimension;
import fr.pelnenia.impact.presenter.controle.relecture.IZoomNodeContext;
import fr.pelnenia.impact.presenter.controle.relecture.ZoomNodeManager;
import fr.pelnenia.impact.presenter.converter.AForwardConverter;
import fr.pelnenia.impact.presenter.converter.AForwardConverterWithNullSource;
import fr.pelnenia.impact.presenter.converter.unit.MmInchConverter;
import fr.pelnenia.impact.presenter.infos.AInfoTool;
import fr.pelnenia.impact.presenter.infos.InfoFactory;
import fr.pelnenia.impact.presenter.infos.InfoVerificationSonde;
import fr.pelnenia.impact.presenter.infos.InfoVerificationTransmission;
import fr.pelnenia.impact.presenter.prepverif.defaultConfigurator.AScanDefaultOneShotNoLawPresenter;
import fr.pelnenia.impact.presenter.prepverif.sabot.algo.AlgoAngleHeightCurvedWedge;
import fr.pelnenia.impact.presenter.prepverif.sabot.algo.AlgoAngleHeightStraightWedge;
import fr.pelnenia.impact.presenter.tools.AAlgoAngleHeightWedge;
import fr.pelnenia.impact.presenter.tools.APresenter;
import fr.pelnenia.impact.presenter.tools.ISettingsDataProducer;
import fr.pelnenia.impact.presenter.tools.MeasureNPoints;
import fr.pelnenia.impact.presenter.tools.SettingsGeneratorDataProducerGeneric;
import fr.pelnenia.impact.presenter.tools.graphic.generic.PolyLineGrObj;
import fr.pelnenia.impact.presenter.tools.synchro.SynchroInfoPanel;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.scanServices.ScanServicesFactory;
import fr.pelnenia.impact.swing.RequestService;
import fr.pelnenia.impact.swing.panel.APanel;
import fr.pelnenia.impact.swing.panel.IScanLayeredPane;
import fr.pelnenia.impact.swing.panel.ImpactNavigationPanel;
import fr.pelnenia.impact.uimodel.DecMultiLineaire;
import fr.pelnenia.impact.uimodel.EnumRepereConvention;
import fr.pelnenia.impact.uimodel.EnumScanType;
import fr.pelnenia.impact.uimodel.EnumTypeOnde;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.Gain;
import fr.pelnenia.impact.uimodel.GeometrieSabot;
import fr.pelnenia.impact.uimodel.ReglageHardTransducer;
import fr.pelnenia.impact.uimodel.SabotIncline;
import fr.pelnenia.impact.uimodel.SabotPlat;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.util.ImpactConverterFactory;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.impact.util.WedgeHeightConventionConverter;
import fr.pelnenia.xtools.geom.g2d.Point2d;
import fr.m2m.hal.settings.data.interfaces.full.IFullSettingsData;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.LocalizedString;
import fr.m2m.resources.LocalizedStringConcat;
import fr.m2m.resources.LocalizedStringConstant;
import fr.m2m.resources.LocalizedStringEmpty;
import fr.m2m.resources.LocalizedStringFormattedConstantArg;

import java.awt.Color;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.TimeoutException;

import org.bushe.swing.event.annotation.EventTopicSubscriber;

/**
 * Keeps two parallel sets of wedge values. Internal nodes live in the transducer's verification
 * node and are edited or measured here. External nodes are the stored wedge geometry and cutting.
 * reset copies external to internal, and valider copies internal to external.
 */
public class UiVerifAngleHeightPr extends AScanDefaultOneShotNoLawPresenter<UiVerifAngleHeight> {
    private IMultiValidatorNode validatorNode;
    private IMultiValidatorNode localSettingsValidatorNode;

    /**
     * Both info tools are created in install against the transducer current at that time, and are
     * refreshed by updateI18n only once they exist.
     */
    private AInfoTool<ReglageHardTransducerNode, ReglageHardTransducer> infoTransmisson;
    private AInfoTool<TransducerNode, Transducer> infoSonde;
    /**
     * Polyline of the estimated curve, added to the V-scan after a successful compute and removed
     * again by reset and deleteScans.
     */
    private PolyLineGrObj theoricCurve;

    /**
     * The three views are created together in createScans and nulled together in deleteScans, so
     * onSettingsTriggerInvalidation_mustCreateScans can test all of them for null.
     */
    private IView viewVscan;
    private IView viewAscan;
    private IViewEchoPeakResult viewVscanPeak;

    /**
     * The measure mode drives the Reset button, the message label, Compute enablement and the
     * final validation.
     */
    private INode<MeasureNPoints.EnumMeasureMode> measureModeNode;
    private IValidatorNode<MeasureNPoints.EnumMeasureMode> measureModeValidatorNode;
    private IValidityNode basicGateBoundsValidator;
    private AComputeNode<Boolean> enabledBtnMeasureNode;

    /**
     * Shared by the V-scan peak overlay built in createScans and by getPeakListNode, so both see
     * the same peak list.
     */
    private final EchoPeakResult echoPeakResult = new EchoPeakResult();

    /**
     * Reused across computes; each successful compute clears it and refills it with the estimated
     * curve points.
     */
    private final ListPropertyNode<Point2d> listPoint = NodeFactory.getInstance().createListNode(
            new ObservableListCore<Point2d>(), Point2d.class);
    /**
     * Both algorithms are built lazily and reused, with their parameters reset on every fetch
     * through their getters.
     */
    private AAlgoAngleHeightWedge algoAngleHeightCurvedWedge;
    private AAlgoAngleHeightWedge algoAngleHeightStraightWedge;

    private IRONode<Boolean> curvedNode;
    /**
     * Controls the peak crosses on the V-scan. It is hidden once a fitted curve is drawn and shown
     * again by reset and createScans.
     */
    private final INode<Boolean> crossVisibleNode = NodeFactory.getInstance().createExternalNode(Boolean.TRUE);
    private IRONode<Boolean> msgConvergenceVisibleNode;
    /**
     * Last result reported by the curved-wedge algorithm. It starts at SUCCESS, so the convergence
     * message stays hidden until a curved compute reports otherwise.
     */
    private final INode<AlgoAngleHeightCurvedWedge.AlgoAngleHeightResult> msgResultNode = NodeFactory.getInstance().createExternalNode(AlgoAngleHeightCurvedWedge.AlgoAngleHeightResult.SUCCESS);

    private ZoomNodeManager zoomNodeManager;
    private IZoomNodeContext zoomNodeContext;

    private INode<Boolean> paletteShowedNode;

    private INode<WedgeType> wedgeTypeInternalNode;
    private PropertyTypeNode<WedgeType, GeometrieSabot> wedgeTypeExternalNode;
    /**
     * External angle switched by the stored wedge type; see getWedgeAngleExternalNode.
     */
    private SwitchedNode<WedgeType, Double> wedgeAngleExternalNode; // angle du sabot externe
    private ConvertedDoubleNode wedgeHeightConventionedInternalNode;
    /**
     * External height switched by the incline wedge's height convention; see
     * getWedgeConventionedHeightExternalNode.
     */
    private SwitchedNumberNode<EnumRepereConvention, Double> wedgeConventionedHeightExtenalNode;

    public IMultiValidatorNode getValidatorNode() {
        // Built once per presenter instance and cached, bound to the transducer node current at
        // first call. The Validate button is enabled only when
        // the measured angle, the measured height, the local acquisition settings and the measure
        // mode all validate.
        if (validatorNode == null) {
            validatorNode = NodeFactory.getInstance().createMultiValidatorNode();
            validatorNode.addValidatorNode(getVerificationSabotAngleHauteurNode().getAngleNode().getValidatorNode());
            validatorNode.addValidatorNode(getVerificationSabotAngleHauteurNode().getHeightNode().getValidatorNode());
            validatorNode.addValidatorNode(getLocalSettingsValidatorNode());
            validatorNode.addValidatorNode(getMeasureModeValidatorNode());
        }
        return validatorNode;
    }

    private IMultiValidatorNode getLocalSettingsValidatorNode() {
        // Cached like validatorNode: it groups only the acquisition settings (start, range,
        // gain), so it stays apart from the measured results, and checkConfiguration and the
        // Compute button depend on it alone.
        if (localSettingsValidatorNode == null) {
            localSettingsValidatorNode = NodeFactory.getInstance().createMultiValidatorNode();
            localSettingsValidatorNode.addValidatorNode(getVerificationSabotAngleHauteurNode().getDepartNode().getValidatorNode());
            localSettingsValidatorNode.addValidatorNode(getVerificationSabotAngleHauteurNode().getProfondeurNode().getValidatorNode());
            localSettingsValidatorNode.addValidatorNode(getVerificationSabotAngleHauteurNode().getGainNode().getValidatorNode());
        }
        return localSettingsValidatorNode;
    }

    /**
     * All nodes, views and info panels are built later, by the lazy getters, install and
     * createScans.
     */
    public UiVerifAngleHeightPr(IGlobalContext globalContext, UiVerifAngleHeight component) {
        super(globalContext, component);
    }

    /**
     * Built once, with iteration count, epsilon and maximum radius taken from the application
     * properties. resetParameters runs on every call, so each compute starts from fresh
     * parameters.
     */
    private AAlgoAngleHeightWedge getAlgoAngleHeightCurvedWedge() {
        if (algoAngleHeightCurvedWedge == null) {
            algoAngleHeightCurvedWedge = new AlgoAngleHeightCurvedWedge(getFrameReaderManager(), getAppController(),
                    getModelImpact(),
                    getAppProperties().getNbIterAlgoAngleHeightWedge(),
                    getAppProperties().getEpsilonAlgoAngleHeightWedge(),
                    getAppProperties().getMaxRadiusAlgoAngleHeightWedge());
        }
        algoAngleHeightCurvedWedge.resetParameters();
        return algoAngleHeightCurvedWedge;
    }

    /**
     * Unlike the curved algorithm, its extra constructor arguments are fixed literals rather than
     * application properties; it is still reset on each fetch.
     */
    private AAlgoAngleHeightWedge getAlgoAngleHeightStraightWedge() {
        if (algoAngleHeightStraightWedge == null) {
            algoAngleHeightStraightWedge = new AlgoAngleHeightStraightWedge(getFrameReaderManager(), getAppController(),
                    getModelImpact(),
                    3,
                    0.01);
        }
        algoAngleHeightStraightWedge.resetParameters();
        return algoAngleHeightStraightWedge;
    }


    /**
     * True when ImpactTools.isCylinderLongi accepts the part's parametric piece. It is recomputed
     * when the external cylinder or its orientation changes, and it selects the algorithm, the
     * radius output and the radius field visibility.
     */
    public IRONode<Boolean> getCurvedNode() {
        if (curvedNode == null) {
            curvedNode = new AComputeNode<Boolean>(Boolean.class, this) {
                {
                    addDependency(getCylindreExterneNode());
                    addDependency(getCylindreExterneNode().getOrientationNode());

                    addActivityUpdate(this);
                }

                @Override
                public Boolean computePropertyValue() {
                    return ImpactTools.isCylinderLongi(getContext().getImpactNode().getPrepVerifNode().getPieceNode()
                            .getPieceParametriqueNode().getValue());
                }
            };
        }
        return curvedNode;
    }

    /**
     * Built once from the verification node's gate and read by checkGateConfiguration.
     */
    public IValidityNode getBasicGateBoundsValidator() {
        if (basicGateBoundsValidator == null) {
            basicGateBoundsValidator = APortesPr.buildBasicGateBoundsValidator(getVerificationSabotAngleHauteurNode().getPorteNode());
        }
        return basicGateBoundsValidator;
    }

    /**
     * Compute handler. It picks the algorithm from getCurvedNode, reads the echo dynamic for plan
     * 0 on the PIC gate, runs the fit and stores the results in the internal nodes. A timeout is
     * only logged and returns early, so all nodes keep their previous values.
     */
    @EventTopicSubscriber(topic = "Equipment_ProbePA_ReferenceTab_AngleHeightCheck_Compute")
    public void onVerificationAHCompute(String msg, UiVerifAngleHeightPr uiVerifAHPr) {
        AAlgoAngleHeightWedge algoAHWedge;
        if (getCurvedNode().getValue()) {
            algoAHWedge = getAlgoAngleHeightCurvedWedge();
        } else {
            algoAHWedge = getAlgoAngleHeightStraightWedge();
        }

        double[][] echoTab;
        try {
            echoTab = algoAHWedge.getEchoDyn(0, EnumGateDefaultOneShotNoLaw.PIC.getIdSoft());
        } catch (TimeoutException e) {
            LogSettings.printLn(e.getMessage());
            return;
        }

        // compute receives the same plan, gate and echo table that getEchoDyn produced, so both
        // steps must use the same gate id.
        boolean computed = algoAHWedge.compute(0, EnumGateDefaultOneShotNoLaw.PIC.getIdSoft(), echoTab);
        if (computed) {
            // With a tolerance of 0.5 degrees, a measured angle of -0.3 gives FLAT, numbering
            // inversion true and a stored angle of 0.3. A measured angle of 2.1 gives ANGULAR,
            // inversion false and an angle of 2.1.
            if (Math.abs(algoAHWedge.getAngle()) < getAppProperties().getAngleCalibrationTolerence()) {
                getWedgeTypeInternalNode().setValue(WedgeType.FLAT);
            } else {
                getWedgeTypeInternalNode().setValue(WedgeType.ANGULAR);
            }
            // The sign of the fitted angle becomes the numbering inversion and only its magnitude
            // is stored, so the angle node never holds a negative measured value.
            getNumberingInversionInternalNode().setValue(algoAHWedge.getAngle() < 0);
            getWedgeAngleInternalNode().setValue(Math.abs(algoAHWedge.getAngle()));
            getWedgeHeightInternalNode().setValue(algoAHWedge.getHeight());
            // The measure counts as done and calibrated only when both validators accept the
            // values just written. Otherwise the mode becomes MeasureFailed, and the out-of-range
            // angle and height stay on display.
            if (getWedgeAngleInternalNode().getValidatorNode().getValue() && getWedgeHeightInternalNode().getValidatorNode().getValue()) {
                getMeasureModeNode().setValue(MeasureNPoints.EnumMeasureMode.MeasureDone);
                getCalibratedNode().setValue(true);
                if (getCurvedNode().getValue()) {
                    // The cast matches the algorithm chosen above from the same curved node;
                    // radius and convergence result exist only for the curved fit.
                    getVerificationSabotAngleHauteurNode().getRadiusNode().setValue(((AlgoAngleHeightCurvedWedge) algoAHWedge).getRadius());
                    msgResultNode.setValue(((AlgoAngleHeightCurvedWedge) algoAHWedge).getResult());
                }
                listPoint.clear();
                // Each row of the estimated curve is an (x, y) pair that becomes one Point2d of
                // the drawn polyline.
                double[][] estimatedCurve = algoAHWedge.getEstimatedCurve();
                for (int i = 0; i < estimatedCurve.length; i++) {
                    listPoint.add(new Point2d(estimatedCurve[i][0], estimatedCurve[i][1]));
                }
                addCurveRoi(listPoint);

                // The fitted curve replaces the crosses as the visual result until reset.
                crossVisibleNode.setValue(false);
            } else {
                getMeasureModeNode().setValue(MeasureNPoints.EnumMeasureMode.MeasureFailed);
            }
        } else {
            // A failed fit still publishes the curved radius and result, so the convergence
            // message can explain the failure.
            if (getCurvedNode().getValue()) {
                getVerificationSabotAngleHauteurNode().getRadiusNode().setValue(((AlgoAngleHeightCurvedWedge) algoAHWedge).getRadius());
                msgResultNode.setValue(((AlgoAngleHeightCurvedWedge) algoAHWedge).getResult());
            }
            // Positive infinity marks the failed measure in both the angle and height nodes.
            getWedgeAngleInternalNode().setValue(Double.POSITIVE_INFINITY);
            getWedgeHeightInternalNode().setValue(Double.POSITIVE_INFINITY);
            getMeasureModeNode().setValue(MeasureNPoints.EnumMeasureMode.MeasureFailed);
        }
    }

    /**
     * Reset handler, bound to the Reset button in install.
     */
    @EventTopicSubscriber(topic = "Equipment_ProbePA_ReferenceTab_AngleHeightCheck_Reset")
    public void onVerificationAHReset(String msg, UiVerifAngleHeightPr uiVerifAHPr) {
        reset();
    }

    /**
     * Validate handler. If the measured type differs from the stored geometry type, it asks
     * through a popup instead of validating, and the Yes, No and Cancel handlers finish the flow.
     * Otherwise it validates and returns to the transducer process.
     */
    @EventTopicSubscriber(topic = "Equipment_ProbePA_ReferenceTab_AngleHeightCheck_Validate")
    public void onVerificationAHValider(String msg, UiVerifAngleHeightPr uiVerifAHPr) {
        if (getWedgeTypeExternalNode().getValue() != getWedgeTypeInternalNode().getValue()) {
            LocalizedStringFormattedConstantArg message;
            // The wording follows the measured type: an angle below tolerance means the flat-wedge
            // message. The "0.#" pattern formats a tolerance of 0.5 as "0.5" and 1.0 as "1".
            if (getWedgeAngleInternalNode().getValue() < getAppProperties().getAngleCalibrationTolerence()) {
                final DecimalFormat format = new DecimalFormat("0.#");
                message = new LocalizedStringFormattedConstantArg(ResourceService.getDefault().getBundle(),
                        LocalizedResources.Specific.Equipment.Probe.Interior.References.Angle_Height.LBL_CHANGE_WEDGE_TYPE_FLAT,
                        new Object[]{format.format(getAppProperties().getAngleCalibrationTolerence())});
            } else {
                final DecimalFormat format = new DecimalFormat("0.#");
                message = new LocalizedStringFormattedConstantArg(ResourceService.getDefault().getBundle(),
                        LocalizedResources.Specific.Equipment.Probe.Interior.References.Angle_Height.LBL_CHANGE_WEDGE_TYPE_ANGLED,
                        new Object[]{format.format(getAppProperties().getAngleCalibrationTolerence())});
            }
            getComponent().getMessageChangeWedgeTypePopup().setMessage(message);
            getFrameImpact().putPanel(getComponent().getMessageChangeWedgeTypePopup());
            // Completes the Validate request here, since the popup's own buttons carry the flow
            // on.
            RequestService.instance().complete(msg);
        } else {
            valider();
            getFrameImpact().getUiPrepVerif().showProcess(UiPrepVerif.PrepVerifWizardType.Transducer, true);
        }
    }

    /**
     * Cancel handler. It drops the verification node edits through annuler and leaves nothing
     * copied to the geometry.
     */
    @EventTopicSubscriber(topic = "Equipment_ProbePA_ReferenceTab_AngleHeightCheck_Cancel")
    public void onVerificationAHAnnuler(String msg, UiVerifAngleHeightPr uiVerifAHPr) {
        annuler();
        getFrameImpact().getUiPrepVerif().showProcess(UiPrepVerif.PrepVerifWizardType.Transducer, true);
    }

    /**
     * Setting the external type first makes the PropertyTypeNode swap the geometry object (flat to
     * incline or back) through its factory, so valider then writes angle and height into nodes of
     * the new type.
     */
    @EventTopicSubscriber(topic = "Equipment_ProbePA_ReferenceTab_AngleHeightCheck_ChangeWedgeType_Yes")
    public void onVerificationAHChangeWedgeTypeYes(String msg, UiVerifAngleHeightPr uiVerifAHPr) {
        getWedgeTypeExternalNode().setValue(getWedgeTypeInternalNode().getValue());
        valider();
        getFrameImpact().removePanel(getComponent().getMessageChangeWedgeTypePopup());
        getFrameImpact().getUiPrepVerif().showProcess(UiPrepVerif.PrepVerifWizardType.Transducer, true);
    }

    /**
     * Keeps the stored type and validates anyway. While the stored type is FLAT, the switched
     * angle node maps to a constant whose setValue ignores writes, so a measured angle is dropped.
     */
    @EventTopicSubscriber(topic = "Equipment_ProbePA_ReferenceTab_AngleHeightCheck_ChangeWedgeType_No")
    public void onVerificationAHChangeWedgeTypeNo(String msg, UiVerifAngleHeightPr uiVerifAHPr) {
        valider();
        getFrameImpact().removePanel(getComponent().getMessageChangeWedgeTypePopup());
        getFrameImpact().getUiPrepVerif().showProcess(UiPrepVerif.PrepVerifWizardType.Transducer, true);
    }

    /**
     * Only closes the popup; nothing is copied and the step stays open.
     */
    @EventTopicSubscriber(topic = "Equipment_ProbePA_ReferenceTab_AngleHeightCheck_ChangeWedgeType_Cancel")
    public void onVerificationAHChangeWedgeTypeCancel(String msg, UiVerifAngleHeightPr uiVerifAHPr) {
        getFrameImpact().removePanel(getComponent().getMessageChangeWedgeTypePopup());
    }


    /**
     * Reseeds the internal values from the stored geometry and returns the measure to its initial
     * state. It runs on every step entry and on the Reset button.
     */
    private void reset() {
        getWedgeTypeInternalNode().setValue(getWedgeTypeExternalNode().getValue());
        getNumberingInversionInternalNode().setValue(getNumberingInversionExternalNode().getValue());
        getWedgeAngleInternalNode().setValue(getWedgeAngleExternalNode().getValue());
        // The internal conventioned height converts back through the current convention, so the
        // stored height for convention A, B or C lands as the raw measured height.
        getWedgeConventionedHeightInternalNode().setValue(getWedgeConventionedHeightExternalNode().getValue());

        // For a longitudinal cylinder, the radius starts at the part's outer radius, read from the
        // global context.
        if (ImpactTools.isCylinderLongi(getContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getValue())) {
            getVerificationSabotAngleHauteurNode().getRadiusNode().setValue(DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode()
                    .getPieceParametriqueNode().getGeometrieNode().getCylindreExterneNode().getRayonExterneNode().getValue());
            getAlgoAngleHeightCurvedWedge().resetParameters();
        } else {
            getAlgoAngleHeightStraightWedge().resetParameters();
        }
        // SelectOneOrManyEcho re-enables Compute once enough peaks are valid, and it hides the
        // message label.
        getMeasureModeNode().setValue(MeasureNPoints.EnumMeasureMode.SelectOneOrManyEcho);
        getCalibratedNode().setValue(false);

        removeCurveGrObj();
        crossVisibleNode.setValue(true);
    }

    /**
     * Does nothing when no curve has been drawn or the V-scan is gone. The theoricCurve field
     * itself is kept.
     */
    private void removeCurveGrObj() {
        if (theoricCurve != null) {
            if (viewVscan != null) {
                viewVscan.removeGrObj(theoricCurve);
            }
        }
    }

    /**
     * Copies inversion, angle and height to the external nodes only when angle or height differs.
     * The calibrated flag is copied to the geometry node in every case.
     */
    private void valider() {
        if (getWedgeAngleExternalNode().getValue() != getWedgeAngleInternalNode().getValue() ||
                getWedgeConventionedHeightExternalNode().getValue()  != getWedgeConventionedHeightInternalNode().getValue()) {
            getNumberingInversionExternalNode().setValue(getNumberingInversionInternalNode().getValue());
            getWedgeAngleExternalNode().setValue(getWedgeAngleInternalNode().getValue());
            getWedgeConventionedHeightExternalNode().setValue(getWedgeConventionedHeightInternalNode().getValue());
        }
        getGeometrieSabotNode().getAngleHeightCalibratedNode().setValue(getCalibratedNode().getValue());
    }

    /**
     * Stops listening before undo reverts the verification node to its earlier state.
     */
    public void annuler() {
        setListening(false);
        getVerificationSabotAngleHauteurNode().undo();
    }

    /**
     * Checks only start, range and gain, not whether a measure has been done.
     */
    @Override
    public boolean checkConfiguration() {
        return getLocalSettingsValidatorNode().getValue();
    }

    /**
     * Requires a gate data accessor first; because of short-circuit evaluation, the bounds
     * validator is built and read only once that accessor exists.
     */
    @Override
    public boolean checkGateConfiguration() {
        return (GekkoUtil.getApplication().getFrameReaderManager().getDataAccessorProvider().getGateDataAccessor() !=
                null) && getBasicGateBoundsValidator().getValue();
    }

    /**
     * super runs first, then reset, so the fields show the stored geometry each time the step is
     * entered.
     */
    @Override
    public void entryRoutine() {
        super.entryRoutine();
        reset();
    }

    /**
     * Scans are deleted while the managers are still installed, and the managers are then
     * uninstalled. zoomNodeContext is cleared so the next createScans builds a new one. After
     * super, the verification node edits are discarded.
     */
    @Override
    public void leaveRoutine() {
        deleteScans();
        getCursorNodeManager().uninstall();
        getGateNodeManager().uninstall();
        getZoomNodeManager().uninstall();
        if (zoomNodeContext != null) {
            zoomNodeContext = null;
        }
        super.leaveRoutine();
        getVerificationSabotAngleHauteurNode().discard();
    }

    /**
     * Gain settings are re-sent when the gain node or its analog elementary or numeric sum gain
     * changes.
     */
    @Override
    public Collection<IRONode<?>> getGainSettingsTriggerDependencies() {
        GainNode gainNode = getVerificationSabotAngleHauteurNode().getGainNode();
        return Arrays.<IRONode<?>>asList(
                gainNode,
                gainNode.getGainAnaElementaireNode(),
                gainNode.getGainNumSommeNode()
        );
    }

    @Override
    public Collection<IRONode<?>> getGatesSettingsTriggerDependencies() {
        return getDefaultGatesDependencies(getMeasureGateNode(EnumGateDefaultOneShotNoLaw.PIC.getIdSoft()));
    }

    /**
     * Any change of range, start, PRF or signal form invalidates the acquisition settings.
     */
    @Override
    public Collection<IRONode<?>> getSettingsTriggerDependencies() {
        return Arrays.<IRONode<?>>asList(
                getVerificationSabotAngleHauteurNode().getProfondeurNode(),
                getVerificationSabotAngleHauteurNode().getDepartNode(),
                getVerificationSabotAngleHauteurNode().getPRFNode(),
                getEnumSignalFormNode()
        );
    }

    @Override
    public IScanLayeredPane[] createArrayOfInternalScanLayeredPanes() {
        // The A-scan pane comes before the V-scan pane.
        return new IScanLayeredPane[]{getComponent().getAscan(), getComponent().getVscan()};
    }

    @Override
    public APanel getAnimationSupport() {
        return getFrameImpact().getUiImpact().getUiPrepVerif();
    }

    @Override
    public ModelMode getCurrentMode() {
        return ModelMode.PrepVerif_VerificationSabotAngleHauteur;
    }

    @Override
    public boolean onSettingsTriggerInvalidation_mustCreateScans() {
        // True before the first createScans and after deleteScans, since both set or clear the
        // three views together.
        return viewAscan == null && viewVscan == null && viewVscanPeak == null;
    }

    @Override
    public boolean onSettingsTriggerInvalidation_cancel() {
        // Only refreshes the bounds; returning false tells the caller the invalidation is not
        // cancelled.
        updateBound();
        return false;
    }

    @Override
    public int getNumPlan() {
        // Plan 0 is the only plan; the cursor install and the compute both use it.
        return 0;
    }

    @Override
    public ZoomNodeManager getZoomNodeManager() {
        // Built once over the cursor manager and shared by both views and the palette scale
        // provider.
        if (zoomNodeManager == null) {
            zoomNodeManager = new ZoomNodeManager(getCursorNodeManager());
        }
        return zoomNodeManager;
    }

    private IZoomNodeContext getZoomNodeContext() {
        if (zoomNodeContext == null) {
            // Rebuilt after leaveRoutine clears the field, so each createScans installs a fresh
            // context.
            zoomNodeContext = new VerifAngleHeightZoomNodeContext(this, getContext());
        }
        return zoomNodeContext;
    }

    public INode<Boolean> getPaletteShowedNode() {
        if (paletteShowedNode == null) {
            // The palette starts hidden; the color map scale provider reads this node.
            paletteShowedNode = NodeFactory.getInstance().createExternalNode(false);
        }
        return paletteShowedNode;
    }

    /**
     * The cursor, gate and zoom managers are installed first because the views and providers below
     * take them as arguments. Then the V-scan and A-scan are built on group 0 with the
     * ASCAN_DISPLAY gate, and the panes, services, gate graphics and the peak overlay are wired to
     * them.
     */
    @Override
    public void createScans() {
        getCursorNodeManager().install(getViewContext(), getNumPlan());
        getGateNodeManager().install(getGateNodeContext());
        getZoomNodeManager().install(getZoomNodeContext());

        int group = 0;
        int idGate = EnumGateDefaultOneShotNoLaw.ASCAN_DISPLAY.getIdSoft();
        // Colors come from the amplitude color map of the first salvo palette element.
        ColorMapNode colorMapNode = DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode()
                .getLayoutAcquisitionNode().getSalvoPaletteMapNode().getElementNodeAt(0).getAmpColorMapNode();
        ANode<EnumDimension> channelDimensionNode = NodeFactory.getInstance().createExternalNode(EnumDimension.Amplitude);
        ANode<Boolean> showLimitNode = NodeFactory.getInstance().createExternalNode(Boolean.FALSE);
        IRONode<Boolean> activeNode = NodeFactory.getInstance().getFalseConstNode();
        ANode<Boolean> alwaysActiveNode = NodeFactory.getInstance().createExternalNode(true);
        ColorMapScaleGrObjNodeProvider colorMapScaleGrObjNodeProvider = new ColorMapScaleGrObjNodeProvider(colorMapNode,
                channelDimensionNode, getPaletteShowedNode(), showLimitNode,
                getZoomNodeManager(), group, idGate, getCursorNodeManager());
        NotTruePatchWorkAccessorFactory patchWorkAccessorFactory = new NotTruePatchWorkAccessorFactory(
                getModelImpact(), getViewContext(), getFrameReaderManager(), group, idGate,
                colorMapNode);
        viewVscan = new PatchWorkScanViewEssential(getViewContext(),
                patchWorkAccessorFactory, colorMapScaleGrObjNodeProvider, null,
                getCursorNodeManager(),
                getZoomNodeManager(), alwaysActiveNode, activeNode,
                group,
                idGate,
                ViewType.BScan_VoieElem_Temps,
                false).createView();

        // The A-scan follows the index of the first channel cursor, so moving that cursor on the
        // V-scan changes which shot the A-scan shows.
        INode<Integer> currentShotNode = getCursorNodeManager().getFirstCursorNode(group, idGate, getNumPlan(),
                EnumDimension.Channel).getIndexNode();
        AScanAccessorFactory aScanAccessorFactory = new AScanAccessorFactory(getModelImpact(), getViewContext(),
                getApplication().getHAL().getPlatformTools(), getFrameReaderManager(), currentShotNode,
                getEnumSignalFormNode(), group, idGate);
        viewAscan = new AScanViewEssential(getViewContext(), aScanAccessorFactory,
                getCursorNodeManager(), getZoomNodeManager(), alwaysActiveNode, group, idGate,
                ViewType.AScanVoie, false).createView();

        // getIdFromView works only after both view fields are assigned, which is why the panes are
        // set up after the views are created.
        getComponent().getVscan().setScanView(viewVscan, getIdFromView(viewVscan), new ScanAssistantSelectedNode(viewVscan));
        getComponent().getAscan().setScanView(viewAscan, getIdFromView(viewAscan), new ScanAssistantSelectedNode(viewAscan));
        addCaptureZoomInService(viewVscan);
        addCaptureZoomInService(viewAscan);

        // The V-scan gets B-scan services, an identity transform and the amplitude unit service.
        // The A-scan gets A-scan services, a rotation transform and the 2D palette service.
        getComponent().getVscan().setServices(ScanServicesFactory.createServices(getComponent().getVscan(), EnumScanType.B_SCAN, false, getEnumSignalFormNode()));
        ScanTransformNode vscanTransformNode = ScanServicesFactory.createIdentityScanTransformNode();
        getComponent().getVscan().addServices(ScanServicesFactory.createTransformationServices(getComponent().getVscan(), vscanTransformNode, this));
        getComponent().getVscan().addServices(ScanServicesFactory.createAmpUnitService(getComponent().getVscan()));

        getComponent().getAscan().setServices(ScanServicesFactory.createServices(getComponent().getAscan(), EnumScanType.A_SCAN, false, getEnumSignalFormNode()));
        ScanTransformNode ascanTransformNode = ScanServicesFactory.createRotationScanTransformNode();
        getComponent().getAscan().addServices(ScanServicesFactory.createTransformationServices(getComponent().getAscan(), ascanTransformNode, this));
        getComponent().getAscan().addServices(ScanServicesFactory.create2DPaletteService(getComponent().getAscan()));

        getResourceManager().add(viewVscan);
        getResourceManager().add(viewAscan);


        getCursorNodeManager().setAssistantCursorGrObj(viewAscan, ViewType.AScan, ascanTransformNode);
        getCursorNodeManager().setAssistantCursorGrObj(viewVscan, ViewType.BScanVrai_Tir_Temps, vscanTransformNode);

        // Gate graphics on both views use the ASCAN_GATE id and follow the same current shot node.
        createAScanGateGrObj(viewAscan, EnumGateDefaultOneShotNoLaw.ASCAN_GATE.getIdSoft(),
                currentShotNode, NodeFactory.getInstance().createExternalNode(group));
        createBScanGateGrObj(viewVscan, EnumGateDefaultOneShotNoLaw.ASCAN_GATE.getIdSoft(),
                currentShotNode, NodeFactory.getInstance().createExternalNode(group));

        crossVisibleNode.setValue(true);
        // The peak overlay fills echoPeakResult and shows its crosses through crossVisibleNode,
        // made visible just before.
        viewVscanPeak = createBScanPeak(viewVscan,
                EnumGateDefaultOneShotNoLaw.PIC.getIdSoft(), echoPeakResult, crossVisibleNode);
        // Must follow the creation of viewVscanPeak, because the dependency reads its valid peak
        // count node.
        addDependencyEnabledBtnMeasure();
        setViews(viewVscan, viewAscan, viewVscanPeak);
        // The A-scan starts as the globally selected view.
        DefaultContext.getGlobalContext().getSelectedViewNode().setValue(viewAscan);
    }

    /**
     * The peak-count dependency is removed before viewVscanPeak is nulled, since removal needs
     * that node.
     */
    private void deleteScans() {
        removeDependencyEnabledBtnMeasure();
        if (viewAscan != null) {
            viewAscan.clearGrObjs();
        }
        viewAscan = null;

        if (viewVscan != null) {
            viewVscan.clearGrObjs();
        }
        viewVscan = null;
        viewVscanPeak = null;
        viewContext = null;
        removeCurveGrObj();
    }

    private CylindreExterneNode getCylindreExterneNode() {
        return getContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getGeometrieNode().getCylindreExterneNode();
    }

    /**
     * Builds a white polyline over the given point list, always visible through the true constant
     * node, and registers it with the resource manager. It reassigns theoricCurve each time.
     */
    private void addCurveRoi(ListPropertyNode<Point2d> listPoint2d) {
        theoricCurve = new PolyLineGrObj(listPoint2d, NodeFactory.getInstance().createExternalNode(Color.WHITE),
                NodeFactory.getInstance().createExternalNode(3),
                NodeFactory.getInstance().getTrueConstNode());
        viewVscan.addGrObj(theoricCurve);
        getResourceManager().add(theoricCurve);
    }

    @Override
    public void createEmptyScans() {
    }

    /**
     * Each addAction topic must match an EventTopicSubscriber topic below for the button to reach
     * its handler. The synchros then bind the edit fields, the default-value labels and the button
     * states to the nodes.
     */
    @Override
    public void install() {
        super.install();

        addAction("Equipment_ProbePA_ReferenceTab_AngleHeightCheck_Reset", getComponent().getBtnReset());
        addAction("Equipment_ProbePA_ReferenceTab_AngleHeightCheck_Compute", getComponent().getBtnCompute());
        addAction("Equipment_ProbePA_ReferenceTab_AngleHeightCheck_Cancel", getComponent().getBtnAnnuler());
        addAction("Equipment_ProbePA_ReferenceTab_AngleHeightCheck_Validate", getComponent().getBtnValider());
        addAction("Equipment_ProbePA_ReferenceTab_AngleHeightCheck_Instructions", getComponent().getBtnInstructions());
        addAction("_InstructionsPopUp_Validate",
                getComponent().getVerifAngleHeightInstructions().getBtnOK());
        addAction("Equipment_ProbePA_ReferenceTab_AngleHeightCheck_ChangeWedgeType_Yes",
                getComponent().getMessageChangeWedgeTypePopup().getBtnYes());
        addAction("Equipment_ProbePA_ReferenceTab_AngleHeightCheck_ChangeWedgeType_No",
                getComponent().getMessageChangeWedgeTypePopup().getBtnNo());
        addAction("Equipment_ProbePA_ReferenceTab_AngleHeightCheck_ChangeWedgeType_Cancel",
                getComponent().getMessageChangeWedgeTypePopup().getBtnCancel());

        // Both info panels follow the transducer current at install time.
        infoTransmisson = InfoFactory.createInfo(this, InfoVerificationTransmission.class,
                getCurrentTransducerNode().getReglageHardTransducerNode(), getComponent().getEditorPaneTransmission());
        addSynchro(new SynchroInfoPanel(infoTransmisson, getComponent().getEditorPaneTransmission()));
        infoSonde = InfoFactory.createInfo(this, InfoVerificationSonde.class,
                getCurrentTransducerNode(), getComponent().getEditorPaneProbe());
        addSynchro(new SynchroInfoPanel(infoSonde, getComponent().getEditorPaneProbe()));

        // Two-way bindings: the numbering group, the angle field, and the height field converted
        // between mm and inch.
        addSynchro(getNumberingInversionInternalNode().createSynchro(getComponent().getGrpNumbering(), "selectedItem"));
        addSynchro(getWedgeAngleInternalNode().createSynchro(getComponent().getFtfAngle(), "value"));
        addSynchro(getWedgeConventionedHeightInternalNode().createSynchro(getComponent().getFtfHeight(), "value", MmInchConverter.get()));

        // decimalFormat
        addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 3)
                .createSynchro(getComponent().getFtfHeight(), "DecimalFormat"));
        // Angle and height fields get separate decimal formats taken from the preferences.
        addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 2)
                .createSynchro(getComponent().getFtfAngle(), "DecimalFormat"));

        // defaultAngle
        addSynchro(getWedgeAngleExternalNode()
                .createUniSynchro(getComponent().getLblDefaultAngle(), "text",
                        ImpactConverterFactory.get().getFormatUnitConverter(
                                NodeFactory.getInstance().createExternalNode(EnumUnit.DEGREE))));
        // defaultHeight
        addSynchro(getWedgeConventionedHeightExternalNode()
                .getConvertNode(NodeFactory.getInstance().createNumberNode(0.0001), MmInchConverter.get())
                .createUniSynchro(getComponent().getLblDefaultHeight(), "text",
                        ImpactConverterFactory.get().getFormatUnitConverter(
                                getContext().getPreferencesNode().getDistanceUnitNode())));
        // defaultNumbering
        addSynchro(getNumberingInversionExternalNode()
                .createUniSynchro(getComponent().getLblDefaultNumering(), "localizedString",
                        new AForwardConverter<Boolean, LocalizedString>() {
                            @Override
                            public LocalizedString convertForward(Boolean value) {
                                // True maps to the inverted-numbering label and false to the
                                // direct one.
                                if (value) {
                                    return new LocalizedString(ResourceService.getDefault().getBundle(),
                                            LocalizedResources.Specific.Equipment.Probe.Interior.References.Angle_Height.LBL_NUMBERING_INVERTED);
                                } else {
                                    return new LocalizedString(ResourceService.getDefault().getBundle(),
                                            LocalizedResources.Specific.Equipment.Probe.Interior.References.Angle_Height.LBL_NUMBERING_DIRECT);
                                }
                            }
                        }));

        // enabledBtnValider
        addSynchro(getValidatorNode().createUniSynchro(getComponent().getBtnValider(), "enabled"));

        // hauteurHTitle
        addSynchro(getSabotInclineNode().getEnumRepereConventionNode()
                .createUniSynchro(getComponent().getLblHeightConvention(), "text",
                        new AForwardConverter<EnumRepereConvention, String>() {
                            @Override
                            public String convertForward(EnumRepereConvention value) {
                                // Shows the letter of the incline wedge's convention. A null value
                                // throws NullPointerException from the switch, and any other
                                // constant throws UnsupportedOperationException.
                                switch (value) {
                                    case A:
                                        return "(A)";
                                    case B:
                                        return "(B)";
                                    case C:
                                        return "(C)";
                                    default:
                                        throw new UnsupportedOperationException();
                                }
                            }
                        }));

        // enabledBtnReset
        addSynchro(getMeasureModeNode().createUniSynchro(getComponent().getBtnReset(), "enabled",
                ImpactConverterFactory.get().getMeasureModeConverter()));

        // affichageMesure
        addSynchro(getMeasureModeNode().createUniSynchro(getComponent().getLblMessage(), "visible",
                new AForwardConverterWithNullSource<MeasureNPoints.EnumMeasureMode, Boolean>() {
                    @Override
                    public Boolean convertForward(MeasureNPoints.EnumMeasureMode value) {
                        // The message label is hidden while peaks are being selected and when the
                        // mode is null; any other mode shows it.
                        if (value == MeasureNPoints.EnumMeasureMode.SelectOneOrManyEcho) {
                            return false;
                        }
                        return true;

                    }

                    @Override
                    public Boolean getValueIfSourceNull() {
                        return false;
                    }
                }));

        // messageMesure
        addSynchro(getMeasureModeNode()
                .createUniSynchro(getComponent().getLblMessage(), "value"));

        // enabledBtnCompute
        addSynchro(getEnabledBtnMeasureNode()
                .createSynchro(getComponent().getBtnCompute(), "enabled"));

        // hauteurHUnit
        addSynchro(getContext().getPreferencesNode().getDistanceUnitNode()
                .createSynchro(getComponent().getLblHeightUnit(), "value"));


        // visibiliteRayon
        addSynchro(getCurvedNode().createUniSynchro(getComponent(), "visibleWedgeRadius"));

        // diametreInch
        addSynchro(getCylindreExterneNode().getRayonExterneNode()
                .createSynchro(getComponent().getLblDiameterInch(), "localizedString",
                        new AForwardConverterWithNullSource<Double, ILocalizedString>() {
                            @Override
                            public ILocalizedString convertForward(Double value) {
                                // In inch mode the diameter field already shows inches, so this
                                // secondary label stays empty.
                                if (GekkoUtil.getApplication().getImpactModelFacade().getPreferencesNode().getDistanceUnitNode().getValue() == EnumUnit.INCH) {
                                    return LocalizedStringEmpty.INSTANCE;
                                }
                                // diameter converted from mm to inch
                                String val = ((DecimalFormat) getContext().getPreferencesNode().getDecimalFormatNode(3, 3).getValue()).format(2 * value / 25.4) + " (";
                                return new LocalizedStringConcat(new ILocalizedString[]{
                                        new LocalizedStringConstant(val),
                                        UnitStringUtilities.createLocalizedUnit(EnumUnit.INCH),
                                        new LocalizedStringConstant(")"),});
                            }

                            @Override
                            public ILocalizedString getValueIfSourceNull() {
                                // A null radius also gives an empty label.
                                return LocalizedStringEmpty.INSTANCE;
                            }
                        }));


        // diametreNumber
        addSynchro(NodeFactory.getInstance().createMmInchNode(new MultiplicationNode(getCylindreExterneNode().getRayonExterneNode(),
                NodeFactory.getInstance().getTwoConstNode()))
                .createUniSynchro(getComponent().getFtfDiameter(), "value"));

        // distanceUnit
        addSynchro(getContext().getPreferencesNode().getDistanceUnitNode()
                .createSynchro(getComponent().getLblDiameterUnit(), "value"));
    }

    @EventTopicSubscriber(topic = "Equipment_ProbePA_ReferenceTab_AngleHeightCheck_Instructions")
    public final void onVerificationAHInstructions(String msg, Object data) {
        // Shows the instructions popup, which the OK button topic below removes.
        getFrameImpact().putPanel(getComponent().getVerifAngleHeightInstructions());
    }

    @EventTopicSubscriber(topic = "_InstructionsPopUp_Validate")
    public void onUiPopUpInstructionsOK(String msg, Object data) {
        getFrameImpact().removePanel(getComponent().getVerifAngleHeightInstructions());
    }

    private INode<WedgeType> getWedgeTypeInternalNode() {
        // Holds the measured type. It has no value until reset or a compute sets it.
        if (wedgeTypeInternalNode == null) {
            wedgeTypeInternalNode = NodeFactory.getInstance().createExternalNode(WedgeType.class);
        }
        return wedgeTypeInternalNode;
    }

    private INode<WedgeType> getWedgeTypeExternalNode() {
        if (wedgeTypeExternalNode == null) {
            // Setting a type swaps the geometry object for one of the mapped class, through the
            // factory below. It converts only flat to incline and incline to flat; any other
            // request throws.
            wedgeTypeExternalNode = new PropertyTypeNode<>(WedgeType.class, getGeometrieSabotNode(),
                    new PropertyTypeNode.IPropertyTypeObjectFactory<GeometrieSabot>() {

                        @Override
                        public <T extends GeometrieSabot> T createObject(Class<T> type, GeometrieSabot initialValue) {
                            if (type == SabotIncline.class && initialValue instanceof SabotPlat) {
                                SabotPlat sabotPlat = (SabotPlat) initialValue;
                                SabotIncline sabotInclin = APresenter.getFacade().createModel(SabotIncline.class);
                                sabotInclin.setTrl(sabotPlat.getTrl());
                                sabotInclin.setVitesse(sabotPlat.getVitesse());
                                sabotInclin.setVitesseCalibrated(sabotPlat.isVitesseCalibrated());
                                sabotInclin.setLongueur(sabotPlat.getLongueur());
                                sabotInclin.setLargeur(sabotPlat.getLargeur());

                                // The new incline wedge starts at angle 0 in convention A, with Ha
                                // equal to the flat height. A is half the length, so a 40 mm long
                                // wedge gets A = 20. The wave type is set to ONDE_L.
                                sabotInclin.setAngle(0.0);
                                sabotInclin.setRepereConvention(EnumRepereConvention.A);
                                sabotInclin.setHa(sabotPlat.getHauteur());
                                sabotInclin.setA(sabotPlat.getLongueur() / 2);

                                sabotInclin.setTypeOnde(EnumTypeOnde.ONDE_L);
                                return (T) sabotInclin;
                            } else if (type == SabotPlat.class && initialValue instanceof SabotIncline) {
                                SabotIncline sabotInclin = (SabotIncline) initialValue;
                                SabotPlat sabotPlat = APresenter.getFacade().createModel(SabotPlat.class);
                                sabotPlat.setTrl(sabotInclin.getTrl());
                                sabotPlat.setVitesse(sabotInclin.getVitesse());
                                sabotPlat.setVitesseCalibrated(sabotInclin.isVitesseCalibrated());
                                sabotPlat.setLongueur(sabotInclin.getLongueur());
                                sabotPlat.setLargeur(sabotInclin.getLargeur());
                                // The flat height is taken from Ha, whatever convention the
                                // incline wedge used.
                                sabotPlat.setHauteur(sabotInclin.getHa());
                                return (T) sabotPlat;
                            } else {
                                throw new UnsupportedOperationException();
                            }
                        }
                    });
            wedgeTypeExternalNode.addType(WedgeType.FLAT, SabotPlat.class);
            wedgeTypeExternalNode.addType(WedgeType.ANGULAR, SabotIncline.class);
        }
        return wedgeTypeExternalNode;
    }

    /**
     * Internal inversion lives in the verification node; the external inversion is the X inversion
     * of the probe's linear cutting.
     */
    private INode<Boolean> getNumberingInversionInternalNode() {
        return getVerificationSabotAngleHauteurNode().getInvertedNode();
    }

    private INode<Boolean> getNumberingInversionExternalNode() {
        return getDecoupageNode().getXInvertionNode();
    }

    private INode<Double> getWedgeAngleInternalNode() {
        return getVerificationSabotAngleHauteurNode().getAngleNode();
    }

    /**
     * ANGULAR reads and writes the incline wedge angle. FLAT reads a constant 0 whose setValue
     * does nothing, so angle writes are dropped while the stored wedge is flat.
     */
    private INode<Double> getWedgeAngleExternalNode() {
        if (wedgeAngleExternalNode == null) {
            wedgeAngleExternalNode = new SwitchedNode<>(Double.class, getWedgeTypeExternalNode());
            wedgeAngleExternalNode.addRefNode(WedgeType.ANGULAR, getSabotInclineNode().getAngleNode());
            wedgeAngleExternalNode.addRefNode(WedgeType.FLAT, new ANode<Double>(Double.class, 0d) {
                @Override
                public void setValue(Double value) {
                }
            });
        }
        return wedgeAngleExternalNode;
    }

    private INode<Double> getWedgeHeightInternalNode() {
        return getVerificationSabotAngleHauteurNode().getHeightNode();
    }

    private BooleanPropertyNode getCalibratedNode() {
        return getVerificationSabotAngleHauteurNode().getCalibratedNode();
    }

    private INode<Double> getWedgeConventionedHeightInternalNode() {
        // Shows the measured height in the incline wedge's convention. The converter is rebuilt
        // from the convention, angle and cutting, and ConvertedDoubleNode applies it over the
        // verification height node in both directions.
        if (wedgeHeightConventionedInternalNode == null) {
            AComputeNode<WedgeHeightConventionConverter> heightConverterNode = new AComputeNode<WedgeHeightConventionConverter>(
                    WedgeHeightConventionConverter.class, this) {
                {
                    addDependency(getSabotInclineNode().getEnumRepereConventionNode());
                    addDependency(getSabotInclineNode().getAngleNode());
                    addDependency(getDecoupageNode().getLargeurNode());
                }

                @Override
                public WedgeHeightConventionConverter computePropertyValue() {
                    EnumRepereConvention repereConvention = getSabotInclineNode().getEnumRepereConventionNode().getValue();
                    Double angle = getSabotInclineNode().getAngleNode().getValue();
                    DecMultiLineaire decoupage = getDecoupageNode().getValue();
                    return new WedgeHeightConventionConverter(repereConvention, angle, decoupage);
                }
            };
            addActivityUpdate(heightConverterNode);

            wedgeHeightConventionedInternalNode = new ConvertedDoubleNode(getVerificationSabotAngleHauteurNode().getHeightNode(), heightConverterNode, this);
            addActivityUpdate(wedgeHeightConventionedInternalNode);
        }
        return wedgeHeightConventionedInternalNode;

    }

    private SwitchedNumberNode<EnumRepereConvention, Double> getWedgeConventionedHeightExternalNode() {
        // Picks Ha, Hb or Hc by convention. A null convention falls back to the flat wedge height.
        if (wedgeConventionedHeightExtenalNode == null) {
            wedgeConventionedHeightExtenalNode = new SwitchedNumberNode<>(Double.class, getSabotInclineNode().getEnumRepereConventionNode());
            wedgeConventionedHeightExtenalNode.addRefNode(EnumRepereConvention.A, getSabotInclineNode().getHaNode());
            wedgeConventionedHeightExtenalNode.addRefNode(EnumRepereConvention.B, getSabotInclineNode().getHbNode());
            wedgeConventionedHeightExtenalNode.addRefNode(EnumRepereConvention.C, getSabotInclineNode().getHcNode());
            wedgeConventionedHeightExtenalNode.addRefNode(null, getSabotPlatNode().getHauteurNode());
        }
        return wedgeConventionedHeightExtenalNode;
    }

    /**
     * Resolved through the current transducer on every call; the lazily built nodes keep whatever
     * they were bound to when first built.
     */
    private VerificationSabotAngleHauteurNode getVerificationSabotAngleHauteurNode() {
        return getCurrentTransducerNode().getVerificationSabotAngleHauteurNode();
    }

    private GeometrieSabotNode<GeometrieSabot> getGeometrieSabotNode() {
        return getCurrentTransducerNode().getSabotNode().getGeometrieSabotNode();
    }

    private SabotInclineNode getSabotInclineNode() {
        return getGeometrieSabotNode().getSabotInclineNode();
    }

    private SabotPlatNode getSabotPlatNode() {
        return getGeometrieSabotNode().getSabotPlatNode();
    }

    private DecMultiLineaireNode getDecoupageNode() {
        return getCurrentTransducerNode().getSondeNode().getDecoupageNode().getDecMultiNode().getDecMultiLineaireNode();
    }

    @Override
    public TransducerNode getCurrentTransducerNode() {
        return getGlobalContext().getCurrentTransducerNode();
    }

    /**
     * Measured or stored wedge kind, mapped to SabotPlat and SabotIncline by the external type
     * node.
     */
    private enum WedgeType {
        FLAT,
        ANGULAR
    }

    @Override
    public INavigationParameterNodes getNavigationParameterNodes() {
        return getVerificationSabotAngleHauteurNode();
    }

    @Override
    public void updateI18n() {
        super.updateI18n();
        // The info tools exist only after install, hence the null checks.
        if (infoTransmisson != null) {
            infoTransmisson.updateI18n();
        }
        if (infoSonde != null) {
            infoSonde.updateI18n();
        }
    }

    /**
     * Gain of the angle/height verification.
     *
     * @return the current gain value.
     */
    @Override
    public Gain getGain() {
        return getVerificationSabotAngleHauteurNode().getGainNode().getValue();
    }

    /**
     * Intentionally empty; validation happens through valider on Validate.
     */
    @Override
    public void validateModel() {

    }

    @Override
    public void preInitModel() {
        // Acts only when the type node has been built.
        if (wedgeTypeExternalNode != null) {
            wedgeTypeExternalNode.clearLastValues();
        }
    }

    /**
     * numPlan is ignored; the one measure gate is the verification node's gate.
     */
    @Override
    public PorteNode getMeasureGateNode(int numPlan) {
        return getVerificationSabotAngleHauteurNode().getPorteNode();
    }

    /**
     * Element count of the linear cutting, also used as the shot count.
     */
    public INode<Integer> getNbElementsNode() {
        return getCurrentTransducerNode().getSondeNode().getDecoupageNode().getDecMultiNode().getDecMultiLineaireNode().getNbElementNode();
    }

    private INode<MeasureNPoints.EnumMeasureMode> getMeasureModeNode() {
        if (measureModeNode == null) {
            measureModeNode = NodeFactory.getInstance().createExternalNode(MeasureNPoints.EnumMeasureMode.SelectOneOrManyEcho);
        }
        return measureModeNode;
    }

    private IValidatorNode<MeasureNPoints.EnumMeasureMode> getMeasureModeValidatorNode() {
        if (measureModeValidatorNode == null) {
            // Valid only in MeasureDone, so a failed or pending measure keeps Validate disabled.
            measureModeValidatorNode = new AValidatorNode<MeasureNPoints.EnumMeasureMode>(getMeasureModeNode()) {
                @Override
                public boolean verify(MeasureNPoints.EnumMeasureMode measureMode) {
                    return measureMode == MeasureNPoints.EnumMeasureMode.MeasureDone;
                }
            };
        }
        return measureModeValidatorNode;
    }

    /**
     * Compute is enabled only with valid local settings, a pending measure and at least two valid
     * peaks. With valid settings, SelectOneOrManyEcho and two peaks it is true; after MeasureDone
     * or MeasureFailed it stays false until reset. The peak count dependency is added in
     * createScans.
     */
    public AComputeNode<Boolean> getEnabledBtnMeasureNode() {
        if (enabledBtnMeasureNode == null) {
            enabledBtnMeasureNode = new AComputeNode<Boolean>(Boolean.class) {
                @Override
                public Boolean computePropertyValue() {
                    if (!getLocalSettingsValidatorNode().getValue()) {
                        return false;
                    }
                    // measure still pending and at least two valid peaks selected
                    MeasureNPoints.EnumMeasureMode measureMode = getMeasureModeNode().getValue();
                    boolean b1 = measureMode != null && measureMode != MeasureNPoints.EnumMeasureMode.MeasureDone
                        && measureMode != MeasureNPoints.EnumMeasureMode.MeasureFailed;
                    int i1 = 0;
                    // Before createScans the peak overlay does not exist, so the count stays 0 and
                    // the button stays disabled.
                    if (viewVscanPeak != null) {
                        i1 = viewVscanPeak.getEchoPeakResult().getValidPeakCountNode().getValue();
                    }
                    return b1 && i1 >= 2;
                }
            };
            enabledBtnMeasureNode.addDependency(getMeasureModeNode());
            enabledBtnMeasureNode.addDependency(getLocalSettingsValidatorNode());
            addActivityUpdate(enabledBtnMeasureNode);
        }
        return enabledBtnMeasureNode;
    }

    /**
     * msgResultNode is passed to the constructor together with the curved node dependency. The
     * message shows only for a curved part whose last result is not SUCCESS.
     */
    public IRONode<Boolean> getMsgConvergenceVisibleNode() {
        if (msgConvergenceVisibleNode == null) {
            msgConvergenceVisibleNode = new AComputeNode<Boolean>(Boolean.class, this, msgResultNode) {
                {
                    addDependency(getCurvedNode());
                }

                @Override
                public Boolean computePropertyValue() {
                    if (getCurvedNode().getValue() && msgResultNode.getValue() != AlgoAngleHeightCurvedWedge.AlgoAngleHeightResult.SUCCESS) {
                        return true;
                    }
                    return false;
                }
            };
        }
        return msgConvergenceVisibleNode;
    }


    private void addDependencyEnabledBtnMeasure() {
        getEnabledBtnMeasureNode().addDependency(viewVscanPeak.getEchoPeakResult().getValidPeakCountNode());
    }

    private void removeDependencyEnabledBtnMeasure() {
        if (viewVscanPeak != null) {
            getEnabledBtnMeasureNode().removeDependencies(new INodeBinding[]{viewVscanPeak.getEchoPeakResult().getValidPeakCountNode()});
        }
    }

    @Override
    public final ISettingsDataProducer<IFullSettingsData, IImmutableModelImpact[]> createDataProducer() {
        return new SettingsGeneratorDataProducerGeneric();
    }

    @Override
    public GainNode getGainNode() {
        return getVerificationSabotAngleHauteurNode().getGainNode();
    }

    @Override
    public INode<Double> getStartNode() {
        return getVerificationSabotAngleHauteurNode().getDepartNode();
    }

    @Override
    public INode<Double> getRangeNode() {
        return getVerificationSabotAngleHauteurNode().getProfondeurNode();
    }

    @Override
    public Set<Integer> getAllGateIds() {
        // Only the ASCAN_GATE id is reported, even though the PIC gate is used for computing.
        return Collections.singleton(EnumGateDefaultOneShotNoLaw.ASCAN_GATE.getIdSoft());
    }

    @Override
    public IRONode<Integer> getShotCountNode() {
        return getNbElementsNode();
    }

    @Override
    public IListRONode<IPeak> getPeakListNode(final int group) {
        // group is ignored; every group shares the single echoPeakResult.
        return echoPeakResult.getPeakListNode();
    }

    @Override
    public IView getViewFromId(String id) {
        // Maps the two pane ids to the current views, null before createScans. Any other id
        // throws.
        if (id.equals("AScan")) {
            return viewAscan;
        } else if (id.equals("VScan")) {
            return viewVscan;
        } else {
            throw new UnsupportedOperationException();
        }
    }

    @Override
    public String getIdFromView(IView view) {
        // Compares by reference against the current view fields; a view other than these two
        // throws.
        if (view == viewAscan) {
            return "AScan";
        } else if (view == viewVscan) {
            return "VScan";
        } else {
            throw new UnsupportedOperationException();
        }
    }

    @Override
    public ImpactNavigationPanel.StepNavigation getStepNavigation() {
        return ImpactNavigationPanel.StepNavigation.PREPVERIF_WEDGE_ANGLE_HEIGHT;
    }
}
