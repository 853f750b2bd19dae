/*
 * Drives the motion settings screen of the settings wizard: two tabs (trajectory and references)
 * whose validators are merged to drive the validate button, a 3D view of the specimen, and a set
 * of encoder readout views. install wires the tabs, buttons and validators, createScans builds the
 * views, entryRoutine and leaveRoutine enable and tear down the screen, and preInitModel derives
 * trigger and trajectory axis settings from the coder type before the model is used. Lazily built
 * invalidation triggers react to node changes: the origin rebuilds the camera, the dB drop
 * threshold recomputes beam characteristics, and the coder type and TOFD presence recompute the
 * automatic trajectory type. The view3D field is shared by createScans, the camera trigger,
 * onSettingsTriggerInvalidation_mustRecreateScans and leaveRoutine, and its null state means no
 * view exists.
 */
package fr.pelnenia.impact.presenter.reglages.paramacqui;

import fr.pelnenia.impact.app.viewEssentials.common.others.Empty3DViewMotionEssentials;
import fr.pelnenia.impact.context.MotionContext;
import fr.pelnenia.impact.core.AMultiInvalidationTrigger;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.HardwarePropertiesManager;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.node.ANode;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.AxeCodeurNode;
import fr.pelnenia.impact.core.node.model.CodeurMecaNode;
import fr.pelnenia.impact.core.node.model.CodeurNode;
import fr.pelnenia.impact.core.node.model.CylindreExterneNode;
import fr.pelnenia.impact.core.node.model.EnumDbDropThresholdNode;
import fr.pelnenia.impact.core.node.model.EnumOriginNode;
import fr.pelnenia.impact.core.node.model.ImpactNode;
import fr.pelnenia.impact.core.node.model.MapAcquisitionTransducerReferenceNode;
import fr.pelnenia.impact.core.node.model.MotionNode;
import fr.pelnenia.impact.core.node.model.MotionTrajectoryNode;
import fr.pelnenia.impact.core.node.model.MotionTriggerNode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.TrajectoryAxisNode;
import fr.pelnenia.impact.core.node.model.TrajectoryEncodedAxisNode;
import fr.pelnenia.impact.core.node.model.TrajectoryIncrementAxisNode;
import fr.pelnenia.impact.core.position.extractor.TimePositionExtractor;
import fr.pelnenia.impact.core.swing.button.JShapedToggleButton;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.geom.Camera3D;
import fr.pelnenia.impact.gui.reglages.UiReglage;
import fr.pelnenia.impact.gui.reglages.paramacqui.UiDistance;
import fr.pelnenia.impact.imagerie.algo.encoder.EncoderAlgo;
import fr.pelnenia.impact.imagerie.ibst.IbstViewContextImpact;
import fr.pelnenia.impact.imagerie.ibst.SrcNodeFactory;
import fr.pelnenia.impact.imagerie.vue.common.IImpactViewVTK3D;
import fr.pelnenia.impact.imagerie.vue.common.IView;
import fr.pelnenia.impact.imagerie.vue.view0d.EncoderView;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.presenter.main.UiImpactPr;
import fr.pelnenia.impact.presenter.tools.AScanPresenterEx;
import fr.pelnenia.impact.presenter.tools.ISettingsDataProducer;
import fr.pelnenia.impact.presenter.tools.SettingsGeneratorDataProducerATFM;
import fr.pelnenia.impact.presenter.tools.SettingsGeneratorDataProducerGeneric;
import fr.pelnenia.impact.presenter.tools.SettingsGeneratorDataProducerOnlyHeader;
import fr.pelnenia.impact.swing.panel.IScanLayeredPane;
import fr.pelnenia.impact.swing.panel.tabbedCardPanel.EnumTabbedCardPanel;
import fr.pelnenia.impact.uimodel.AcquisitionTransducerReference;
import fr.pelnenia.impact.uimodel.CalibrationPE;
import fr.pelnenia.impact.uimodel.EnumDbDropThreshold;
import fr.pelnenia.impact.uimodel.EnumEtatEtape;
import fr.pelnenia.impact.uimodel.EnumInspectionFace;
import fr.pelnenia.impact.uimodel.EnumOrigin;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.Gain;
import fr.pelnenia.impact.uimodel.Geometrie;
import fr.pelnenia.impact.uimodel.Impact;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.uimodel.Weld;
import fr.pelnenia.impact.util.ImpactCameraTools;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.impact.utils.ResetNode;
import fr.pelnenia.impact.v3d.context.V3DImpactMotionContext;
import fr.pelnenia.impact.v3d.context.base.IV3DImpactContext;
import fr.m2m.hal.settings.data.interfaces.full.IFullSettingsData;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeoutException;

import org.bushe.swing.event.annotation.EventTopicSubscriber;

/**
 * The type arguments tie the presenter to the UiDistance component, the MotionContext returned by
 * createContext, and the settings data and model arrays used by the producer from
 * createDataProducer.
 */
public class UiDistancePr extends AScanPresenterEx<UiDistance, MotionContext, IFullSettingsData, IImmutableModelImpact[]> {

    /**
     * Built on the first call to getValidatorNode and reused afterwards; drives the enabled and
     * validMode properties of the validate button.
     */
    private          IMultiValidatorNode                 validatorNode;
    /**
     * Set by createScans and nulled by leaveRoutine; while null the camera trigger does nothing
     * and scans are reported as needing recreation.
     */
    private          IImpactViewVTK3D                    view3D;
    /**
     * Created once by getAutoTrajectoryTypeTrigger and registered for activity updates in install.
     */
    private          AMultiInvalidationTrigger           autoTrajectoryTypeTrigger;
    private          IRONode<Boolean>                    containsTOFDNode;
    /**
     * Filled by createScans and cleared by leaveRoutine, so a later createScans starts from an
     * empty list instead of appending duplicates.
     */
    private final    List<IView>                         encoderViews               = new ArrayList<>();
    /**
     * Created once by getCameraTrigger, which createScans calls after view3D exists.
     */
    private          AMultiInvalidationTrigger           cameraTrigger;
    /**
     * Created once by getBeamCharacteristicsMonoTrigger, called from entryRoutine.
     */
    private          AMultiInvalidationTrigger           beamCharacteristicsMonoTrigger;

    public UiDistancePr(UiDistance distance) {
        super(distance);
    }

    /**
     * Static so the same combined validator can be built from plain nodes; the references
     * validator receives every argument including the activity, while the trajectory validator
     * only receives the piece, trajectory, coder and transducer list nodes.
     */
    public static IMultiValidatorNode buildValidatorNode(PieceParametriqueNode pieceParametriqueNode, MotionTrajectoryNode trajectoryNode,
                                                         CodeurNode codeurNode, MapAcquisitionTransducerReferenceNode mapTransducerReferenceNode,
                                                         RafaleNode rafaleNode, EnumOriginNode originNode,
                                                         ListPropertyNode<Transducer> transducerListNode, IActivity activity) {
        IMultiValidatorNode multiValidatorNode = NodeFactory.getInstance().createMultiValidatorNode();
        multiValidatorNode.addValidatorNode(UiReferencesPr.buildValidatorNode(pieceParametriqueNode, trajectoryNode, codeurNode, mapTransducerReferenceNode,
                rafaleNode, originNode, transducerListNode, activity));
        multiValidatorNode.addValidatorNode(UiTrajectoryPr.buildValidatorNode(pieceParametriqueNode, trajectoryNode, codeurNode, transducerListNode));
        return multiValidatorNode;
    }

    public IMultiValidatorNode getValidatorNode() {
        // The node is built once; later calls return the cached instance even if the context nodes
        // it was built from are replaced.
        if (validatorNode == null) {
            // The burst passed in is the one at index 0 of the global context's burst list, read
            // through DefaultContext rather than through this presenter's context.
            RafaleNode nodeAt = DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode()
                                                                .getNodeAt(Rafale.class, 0);
            validatorNode = buildValidatorNode(getContext().getPieceParametriqueNode(), getContext().getTrajectoryNode(), getContext().getCodeurNode(),
                    getContext().getMapTransducerReferenceNode(), nodeAt, getContext().getSpecimenReferenceNode().getOriginNode(),
                    getContext().getTransducerListNode(), this);
        }
        return validatorNode;
    }

    /**
     * The invalidation callback replaces the camera of the 3D view only when the global camera
     * auto-reset setting is true and a 3D view currently exists.
     */
    private AMultiInvalidationTrigger getCameraTrigger() {
        if (cameraTrigger == null) {
            cameraTrigger = new AMultiInvalidationTrigger(this) {
                @Override
                public void invalidated() {
                    boolean cameraAutoReset = (Boolean) DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getScanPlanSettingsNode().getCameraAutoResetNode().getValue();
                    // view3D is null before createScans and after leaveRoutine, so origin changes
                    // during those periods leave the camera alone.
                    if (view3D != null && cameraAutoReset) {
                        view3D.getCameraNode().setValue(createCamera());
                    }
                }
            };
            // The specimen origin is the only dependency, so this trigger fires only on origin
            // changes.
            cameraTrigger.addDependencies(getContext().getMotionNode().getReferencesNode().getSpecimenReferenceNode().getOriginNode());
        }
        return cameraTrigger;
    }



    @EventTopicSubscriber(topic = "Configuration_Motion_Cancel")
    public void onDistanceAnnuler(String s, UiDistancePr uiDistancePr) {
        // Cancels through the base presenter, then returns the settings frame to the Reglage
        // wizard process.
        onCancel();
        this.getFrameImpact().getUiReglage().showProcess(UiReglage.ReglageWizardType.Reglage, true);
    }

    @EventTopicSubscriber(topic = "Configuration_Motion_Validate")
    public void onDistanceValider(String s, UiDistancePr uiDistancePr) {
        // The context is validated before onValidate runs, and the wizard process is shown only
        // after both.
        this.valider();
        onValidate();
        this.getFrameImpact().getUiReglage().showProcess(UiReglage.ReglageWizardType.Reglage, true);
    }

    @EventTopicSubscriber(topic = "Configuration_Motion_ReferencesTab")
    public void onSwitchToReferences(String s, UiDistancePr uiDistancePr) {
        // Shows the references tab; this handler runs when the references tab button fires its
        // event topic registered in install.
        this.getComponent().getPanelParametre().setSelectedItem(UiDistance.EnumTab.REFERENCES);
    }

    @EventTopicSubscriber(topic = "Configuration_Motion_TrajectoryTab")
    public void onSwitchToParamAcquisition(String s, UiDistancePr uiDistancePr) {
        // Shows the trajectory tab, which is also the default tab set in fillDistanceTabbedPanel.
        this.getComponent().getPanelParametre().setSelectedItem(UiDistance.EnumTab.PARAM_ACQUISITION);
    }

    @Override
    public void install() {
        super.install();
        // Tabs are added here, before the two actions below look up the tab buttons by key.
        this.fillDistanceTabbedPanel();

        // Each button publishes the event topic whose @EventTopicSubscriber handler is declared
        // above.
        this.addAction("Configuration_Motion_Cancel", this.getComponent().getBtnAnnuler());
        this.addAction("Configuration_Motion_Validate", this.getComponent().getBtnValider());
        this.addAction("Configuration_Motion_ReferencesTab", this.getBtnReferences());
        this.addAction("Configuration_Motion_TrajectoryTab", this.getBtnParamAcquisition());

        // Both the enabled and the validMode property of the validate button follow the combined
        // validator, so the button state reflects references and trajectory together.
        this.addSynchro(this.getValidatorNode().createUniSynchro(this.getComponent().getBtnValider(), "enabled"));
        this.addSynchro(this.getValidatorNode().createUniSynchro(this.getComponent().getBtnValider(), "validMode"));

        // Each tab button instead follows the validator of its own subpanel presenter, marking
        // which tab holds the problem.
        this.addSynchro(this.getPresenter(this.getComponent().getUiReferences(), UiReferencesPr.class).getValidatorNode().createUniSynchro(
                this.getBtnReferences(), "validMode"));
        this.addSynchro(this.getPresenter(this.getComponent().getUiTrajectory(), UiTrajectoryPr.class).getValidatorNode().createUniSynchro(
                this.getBtnParamAcquisition(), "validMode"));

        // The trigger is registered for activity updates and then run once immediately, so the
        // automatic trajectory type is applied at install without waiting for a dependency to
        // change.
        this.addActivityUpdate(getAutoTrajectoryTypeTrigger());
        this.getAutoTrajectoryTypeTrigger().update(this);
    }

    public JShapedToggleButton getBtnReferences() {
        return this.getComponent().getPanelParametre().getButtonForKey(UiDistance.EnumTab.REFERENCES);
    }

    public JShapedToggleButton getBtnParamAcquisition() {
        return this.getComponent().getPanelParametre().getButtonForKey(UiDistance.EnumTab.PARAM_ACQUISITION);
    }

    private void fillDistanceTabbedPanel() {
        EnumTabbedCardPanel panelParametre = this.getComponent().getPanelParametre();
        // The trajectory tab is added first and made the default tab.
        panelParametre.addTab(this.getComponent().getUiTrajectory(), UiDistance.EnumTab.PARAM_ACQUISITION);
        panelParametre.addTab(this.getComponent().getUiReferences(), UiDistance.EnumTab.REFERENCES);
        panelParametre.setDefaultTab(UiDistance.EnumTab.PARAM_ACQUISITION);
    }

    private MotionNode getMotionNode() {
        return this.getContext().getMotionNode();
    }

    private void valider() {
        // Used only by the validate handler, which calls it before onValidate.
        this.getContext().validate();
    }

    @Override
    public IScanLayeredPane[] createArrayOfInternalScanLayeredPanes() {
        // Only the scan pane of the 3D form is exposed as an internal scan pane.
        return new IScanLayeredPane[]{this.getComponent().getFormulaireImage3D().getScanLayeredPane3D()};
    }

    @Override
    public Component getAnimationSupport() {
        // Animations are hosted by the settings panel of the main frame.
        return this.getFrameImpact().getUiImpact().getUiReglage();
    }

    private IV3DImpactContext createV3DImpactContext() {
        // Wraps this presenter and its motion context for the 3D view built in createScans.
        return new V3DImpactMotionContext(this, getContext());
    }

    @Override
    public ModelMode getCurrentMode() {
        return ModelMode.Reglage_Deplacement;
    }

    @Override
    public ISettingsDataProducer<IFullSettingsData, IImmutableModelImpact[]> createDataProducer() {
        // FTP is checked before ATFM, so a model reporting both gets the generic producer; a model
        // reporting neither gets the header-only producer.
        if (this.getModelImpact().isFTP()) return new SettingsGeneratorDataProducerGeneric();
        if (this.getModelImpact().isATFM()) return new SettingsGeneratorDataProducerATFM(NodeFactory.getInstance().getTrueConstNode());
        return new SettingsGeneratorDataProducerOnlyHeader();
    }

    @Override
    public boolean checkConfiguration() {
        // Accepts any configuration unconditionally.
        return true;
    }

    private Camera3D createCamera() {
        // The origin must be non-null, because switching on a null enum reference throws
        // NullPointerException.
        EnumOrigin origin = this.getContext().getMotionNode().getReferencesNode().getSpecimenReferenceNode().getOriginNode().getValue();

        Geometrie geometrie = getContext().getGeometrieNode().getValue();
        Weld weld = (Weld) this.getContext().getPieceParametriqueNode().getWeldNode().getValue();
        EnumInspectionFace face = this.getContext().getInspectionFaceNode().getValue();
        double distance = 0;
        // The origin only picks the distance argument: SPECIMEN_CENTER gives 0.449,
        // SPECIMEN_BORDER gives 0.451, and any other value gives 0.45; the 180 and 90 arguments
        // are fixed.
        switch (origin) {
            case SPECIMEN_CENTER:
                distance = 0.449d;
                break;
            case SPECIMEN_BORDER:
                distance = 0.451d;
                break;
            default:
                distance = 0.45d;
                break;
        }
        return ImpactCameraTools.createMotionGlobalCamera(geometrie, weld, face, 180, 90, distance);
    }

    @Override
    public void createScans() {
        // Each call builds a fresh view context with a new reset node, so views from an earlier
        // createScans are not reused.
        IbstViewContextImpact viewContext = new IbstViewContextImpact(new SrcNodeFactory(this, new ResetNode()));
        // The view starts with the camera computed from the current origin, geometry, weld and
        // inspection face.
        this.view3D = new Empty3DViewMotionEssentials(viewContext, this.createV3DImpactContext(), this, this.createCamera()).createView();
        this.getComponent().getFormulaireImage3D().setScanView(this.view3D, this.getIdFromView(this.view3D));
        // Registered with the resource manager before being activated, like the encoder views
        // below.
        this.getResourceManager().add(this.view3D);
        this.view3D.setActive(true);

        // Called only for its side effect of creating the camera trigger, here after view3D is
        // assigned so the first invalidation has a view to update.
        getCameraTrigger();

        // codeurs
        IRONode positionExtractorNode = getContext().getPositionExtractorNode(0);
        encoderViews.add(new EncoderView("scanning", null, DefaultContext.getGlobalContext().getAxisPositionNode(0), new EncoderAlgo(this.getFrameReaderManager(), positionExtractorNode, false)));
        IRONode positionExtractorNode2 = getContext().getPositionExtractorNode(1);
        encoderViews.add(new EncoderView("increment", null, DefaultContext.getGlobalContext().getAxisPositionNode(1), new EncoderAlgo(this.getFrameReaderManager(), positionExtractorNode2, false)));
        IRONode skewPositionExtractorNode = this.getContext().getCodeurMecaNode().getSkewPositionExtractorNode();
        encoderViews.add(new EncoderView("skew", null, DefaultContext.getGlobalContext().getAxisPositionNode(2), new EncoderAlgo(this.getFrameReaderManager(), skewPositionExtractorNode, false)));

        int nbCodeurs = HardwarePropertiesManager.getCountOfScannerMax();
        // One view per index produced by MathUtil.count, each tied to that mechanical axis
        // extractor and that coder position node; if count yields n indices the list ends with n +
        // 4 views.
        for (int indexCoder : MathUtil.count(nbCodeurs)) {
            IRONode node = getContext().getCodeurMecaNode().getAxeNode(indexCoder).getPositionExtractorNode();
            encoderViews.add(new EncoderView("coder" + indexCoder, null, getContext().getCoderPositionNode(indexCoder),
                    new EncoderAlgo(this.getFrameReaderManager(), node, false)));
        }

        // time view
        ANode timeExtractorNode = NodeFactory.getInstance().createExternalNode(new TimePositionExtractor());
        // The time view reads a new TimePositionExtractor wrapped in an external node and shows
        // the context's timer node.
        encoderViews.add(new EncoderView("time", null, getContext().getTimerNode(), new EncoderAlgo(this.getFrameReaderManager(), timeExtractorNode, false)));

        // The list is handed to the base presenter and each view is also registered with the
        // resource manager.
        this.setViews(encoderViews);
        for (IView view : encoderViews) getResourceManager().add(view);
    }

    @Override
    public boolean onSettingsTriggerInvalidation_mustRecreateScans() {
        // True only before the first createScans or after leaveRoutine has nulled the view.
        return this.view3D == null;
    }

    @Override
    public Gain getGain() {
        // A new default Gain is returned on every call.
        return new Gain();
    }

    private ListPropertyNode<Rafale> getListRafaleNode() {
        return this.getContext().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode();
    }

    @Override
    public void preInitModel() {
        // Only a step in NONVALIDE or ENATTENTE state is initialised; any other state returns here
        // and keeps the user's trajectory settings.
        if (this.getMotionNode().getEtatNode().getValue() != EnumEtatEtape.NONVALIDE && this.getMotionNode().getEtatNode().getValue() != EnumEtatEtape.ENATTENTE) {
            return;
        }

        // Activity updates run before the coder-driven values below are written.
        processActivityUpdate();

        // Determine the automatic trigger and trajectory parameters from the coder type
        IRONode typeNode = this.getCodeurNode().getTypeNode();
        CodeurMecaNode.CoderMecaType codeurmeca = (CodeurMecaNode.CoderMecaType) this.getCodeurNode().getCodeurMecaNode().getTypeNode().getValue();
        AxeCodeurNode axeNode1 = this.getCodeurNode().getCodeurMecaNode().getAxeNode(0);
        AxeCodeurNode axeNode2 = this.getCodeurNode().getCodeurMecaNode().getAxeNode(1);

        INode triggerTypeNode = this.getTrajectoryNode().getTriggerNode().getTypeNode();
        TrajectoryAxisNode secondAxisNode = this.getTrajectoryNode().getSecondAxisNode();
        INode firstTrajectoryType = this.getTrajectoryNode().getFirstAxisNode().getTypeNode();

        TrajectoryEncodedAxisNode encodedAxis1Node = this.getTrajectoryNode().getFirstAxisNode().getEncodedAxisNode();
        TrajectoryEncodedAxisNode encodedAxis2Node = secondAxisNode.getEncodedAxisNode();
        TrajectoryIncrementAxisNode incrementAxisNode = secondAxisNode.getIncrementAxisNode();

        // Only Mechanic and Time coder types change settings; any other value falls through
        // without writing anything.
        switch ((CodeurNode.CoderType) typeNode.getValue()) {
            case Mechanic:
                switch (codeurmeca) {
                    // The first axis copies input and unit from mechanical axis 0; a second axis
                    // that was Encoded is set to None, while any other second axis type is kept.
                    case OneAxis:
                        triggerTypeNode.setValue(MotionTriggerNode.TriggerType.Axis);
                        firstTrajectoryType.setValue(TrajectoryAxisNode.TrajectoryAxisType.Encoded);
                        encodedAxis1Node.getInputNode().setValue(axeNode1.getInputNode().getValue());
                        encodedAxis1Node.getUnitNode().setValue(axeNode1.getAxisTypeNode().getEnumUnitNode().getValue());
                        if (secondAxisNode.getTypeNode().getValue() == TrajectoryAxisNode.TrajectoryAxisType.Encoded) {
                            secondAxisNode.getTypeNode().setValue(TrajectoryAxisNode.TrajectoryAxisType.None);
                        }
                        break;
                    // Both axes become encoded, copying input and unit from mechanical axes 0 and
                    // 1 respectively.
                    case TwoAxis:
                    case Nozzle:
                        triggerTypeNode.setValue(MotionTriggerNode.TriggerType.Axis);
                        firstTrajectoryType.setValue(TrajectoryAxisNode.TrajectoryAxisType.Encoded);
                        encodedAxis1Node.getInputNode().setValue(axeNode1.getInputNode().getValue());
                        encodedAxis1Node.getUnitNode().setValue(axeNode1.getAxisTypeNode().getEnumUnitNode().getValue());
                        secondAxisNode.getTypeNode().setValue(TrajectoryAxisNode.TrajectoryAxisType.Encoded);
                        encodedAxis2Node.getInputNode().setValue(axeNode2.getInputNode().getValue());
                        encodedAxis2Node.getUnitNode().setValue(axeNode2.getAxisTypeNode().getEnumUnitNode().getValue());
                        break;
                    // The second axis depends on the first burst in the list: None when
                    // ImpactTools.isBalayageATFM accepts it, otherwise an Increment axis in
                    // millimetres.
                    case RollScan:
                        triggerTypeNode.setValue(MotionTriggerNode.TriggerType.Axis);
                        firstTrajectoryType.setValue(TrajectoryAxisNode.TrajectoryAxisType.Encoded);
                        encodedAxis1Node.getInputNode().setValue(axeNode1.getInputNode().getValue());
                        encodedAxis1Node.getUnitNode().setValue(axeNode1.getAxisTypeNode().getEnumUnitNode().getValue());
                        if (ImpactTools.isBalayageATFM(getListRafaleNode().get(0))) {
                            secondAxisNode.getTypeNode().setValue(TrajectoryAxisNode.TrajectoryAxisType.None);
                        } else {
                            secondAxisNode.getTypeNode().setValue(TrajectoryAxisNode.TrajectoryAxisType.Increment);
                            incrementAxisNode.getUnitNode().setValue(EnumUnit.MILIMETER);
                        }
                        break;
                    // Continuous trigger with two encoded axes in millimetres; unlike the other
                    // cases, the axis inputs are not copied from the mechanical axes.
                    case BrasSinus:
                        triggerTypeNode.setValue(MotionTriggerNode.TriggerType.Continuous);
                        firstTrajectoryType.setValue(TrajectoryAxisNode.TrajectoryAxisType.Encoded);
                        secondAxisNode.getTypeNode().setValue(TrajectoryAxisNode.TrajectoryAxisType.Encoded);
                        encodedAxis1Node.getUnitNode().setValue(EnumUnit.MILIMETER);
                        encodedAxis2Node.getUnitNode().setValue(EnumUnit.MILIMETER);
                        break;
                    default:
                        // Any other mechanical coder type is rejected here, before any later step
                        // runs.
                        throw new UnsupportedOperationException();
                }
                //update de la premiere trajectory si rotation
                Impact impact = this.getContext().getImpactNode().getValue();
                // This adjustment runs after the mechanical switch, so it overrides the first-axis
                // unit set there.
                if (ImpactTools.isCodeurMeca(impact)) {
                    boolean isNozzle = ImpactTools.isNozzle(getContext().getPieceParametriqueNode().getGeometrieNode().getValue());
                    // Only checked when the geometry is not a nozzle, so a nozzle always uses 360.
                    boolean isCoupleProfilRotatif = !isNozzle && ImpactTools.isCylinderWeldCircular(impact);
                    if (isNozzle || isCoupleProfilRotatif) {
                        encodedAxis1Node.getUnitNode().setValue(EnumUnit.DEGREE);
                        double perimetre = isNozzle ? 360.0d : ImpactTools.getPerimeter(impact);
                        // The end is start plus the perimeter, or minus it when inverted; with a
                        // nozzle and start 10, the end is 370, or -350 when inverted.
                        Double endValue = encodedAxis1Node.getStartNode().getValue() + (((Boolean) encodedAxis1Node.getInvertedNode().getValue()) ? -perimetre : perimetre);
                        encodedAxis1Node.getEndNode().setValue(endValue);
                    }
                }
                break;
            case Time:
                // A time coder keeps an Axis trigger but sets the first axis to Time and clears
                // the second axis.
                triggerTypeNode.setValue(MotionTriggerNode.TriggerType.Axis);
                firstTrajectoryType.setValue(TrajectoryAxisNode.TrajectoryAxisType.Time);
                secondAxisNode.getTypeNode().setValue(TrajectoryAxisNode.TrajectoryAxisType.None);
                break;
        }

        // Runs after the axis types are written so the computed trajectory type reflects them.
        checkTrajectoryType();

        CylindreExterneNode cylindreExterneNode = this.getContext().getPieceParametriqueNode().getGeometrieNode().getCylindreExterneNode();
        MapAcquisitionTransducerReferenceNode mapTransducerReferenceNode = this.getMotionNode().getReferencesNode().getMapTransducerReferenceNode();
        for (AcquisitionTransducerReference atr : mapTransducerReferenceNode.getValue().getTransducerReference()) {
            // PE transducers on an external cylinder are forced to a 90 degree orientation
            if (ImpactTools.isPE(atr.getTransducer()) && cylindreExterneNode.getValue() != null) {
                // The orientation is compared after MathUtil.modulo over 0 to 180, so a value that
                // wraps to 90 is kept and any other value is replaced by 90.
                if (MathUtil.modulo(atr.getOrientation(), 0, 180) != 90) {
                    atr.setOrientation(90);
                }
            }
        }
    }

    private void checkTrajectoryType() {
        MotionTrajectoryNode trajectoryNode = getContext().getMotionNode().getTrajectoryNode();
        // The trajectory type is derived from the whole trajectory value and the coder value, not
        // from the individual axis nodes.
        trajectoryNode.getTypeTrajectoryNode().setValue(ImpactTools.computeTypeTrajectory(trajectoryNode.getValue(), getContext().getCodeurNode().getValue()));
    }

    private MotionTrajectoryNode getTrajectoryNode() {
        return this.getContext().getTrajectoryNode();
    }

    private CodeurNode getCodeurNode() {
        return this.getContext().getCodeurNode();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private AMultiInvalidationTrigger getBeamCharacteristicsMonoTrigger() {
        if (beamCharacteristicsMonoTrigger == null) {
            // The threshold node is read from the global layout settings and captured by the
            // trigger below.
            EnumDbDropThresholdNode enumDBDropTresholdNode = DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getScanPlanSettingsNode().getEnumDBDropTresholdNode();
            beamCharacteristicsMonoTrigger = new AMultiInvalidationTrigger(this) {
                @Override
                public void invalidated() {
                    // Every mono burst gets its calibration, cast to CalibrationPE, replaced with
                    // characteristics computed from the current threshold, its emitting transducer
                    // and the piece value.
                    for (Rafale rafale : getListRafaleNode()) {
                        if (ImpactTools.isMono(rafale)) {
                            ((CalibrationPE) rafale.getCalibTirs()).setBeamCharacteristics(ImpactTools.computeBeamCharacteristicsMono((EnumDbDropThreshold) enumDBDropTresholdNode.getValue(), rafale.getTransducerEmission(), getContext().getPieceParametriqueNode().getValue()));
                        }
                    }
                }
            };
            // The threshold node is the only dependency, so changes to transducers or piece do not
            // fire this trigger.
            beamCharacteristicsMonoTrigger.addDependencies(enumDBDropTresholdNode);
        }
        return beamCharacteristicsMonoTrigger;
    }

    @Override
    public void entryRoutine() {
        super.entryRoutine();
        // Navigation stays disabled while this screen is active; leaveRoutine enables it again.
        this.getFrameImpact().getUiImpact().getImpactNavigationPanel().setEnabledNavigationBar(false);

        // Called only to create the trigger on the first entry; later entries reuse it.
        getBeamCharacteristicsMonoTrigger();
    }

    @Override
    public void leaveRoutine() {
        super.leaveRoutine();

        // Reset the last values cache of the trajectory node.
        this.getTrajectoryNode().clearLastValues();

        if (this.view3D != null) {
            // Deactivated and dropped so onSettingsTriggerInvalidation_mustRecreateScans returns
            // true and the camera trigger stops acting until createScans runs again.
            this.view3D.setActive(false);
            this.view3D = null;
        }
        // Emptied so the next createScans rebuilds the encoder views from scratch.
        encoderViews.clear();
        this.getFrameImpact().getUiImpact().getImpactNavigationPanel().setEnabledNavigationBar(true);
    }

    @Override
    public MotionContext createContext() {
        ImpactNode impactNode = this.getFacade().getImpactNode();
        // The motion node comes from the Reglage branch but the coder node from the PrepVerif
        // branch of the same impact node.
        return new MotionContext(impactNode.getReglageNode().getMotionNode(), impactNode.getPrepVerifNode().getCodeurNode());
    }

    public IImpactViewVTK3D getView3D() {
        return this.view3D;
    }

    private AMultiInvalidationTrigger getAutoTrajectoryTypeTrigger() {
        // Recomputes the trajectory type only while the trajectory's auto flag is true; a manual
        // type is never overwritten here.
        if (autoTrajectoryTypeTrigger == null) {
            final MotionTrajectoryNode trajectoryNode = getContext().getTrajectoryNode();

            autoTrajectoryTypeTrigger = new AMultiInvalidationTrigger(this) {
                @Override
                public void invalidated() {
                    if (trajectoryNode.getAutoNode().getValue()) {
                        UiImpactPr.updateAutoTrajectoryType(trajectoryNode, getCodeurNode(), getContainsTOFDNode());
                    }
                }
            };

            // Fires on changes to the auto flag, the coder type, the mechanical coder type or the
            // TOFD presence node.
            autoTrajectoryTypeTrigger.addDependencies(trajectoryNode.getAutoNode());
            autoTrajectoryTypeTrigger.addDependencies(getCodeurNode().getTypeNode());
            autoTrajectoryTypeTrigger.addDependencies(getCodeurNode().getCodeurMecaNode().getTypeNode());
            autoTrajectoryTypeTrigger.addDependencies(getContainsTOFDNode());
        }
        return autoTrajectoryTypeTrigger;
    }

    private IRONode<Boolean> getContainsTOFDNode() {
        if (containsTOFDNode == null) {
            // Built once from the context's transducer list and cached for the auto trajectory
            // trigger.
            containsTOFDNode = UiTrajectoryTypePr.buildContainsTOFDNode(getContext().getTransducerListNode(), this);
        }
        return containsTOFDNode;
    }

    @Override
    public Collection<IRONode<?>> getSettingsTriggerDependencies() {
        List<IRONode<?>> list = new ArrayList<>();
        // One inverted node per mechanical axis index from MathUtil.count, followed by the first
        // and second axis coder inverted nodes, so inverting any axis invalidates the settings
        // trigger.
        MathUtil.count(HardwarePropertiesManager.getCountOfScannerMax()).forEach(i -> list.add(getCodeurNode().getAxeNode(i).getInvertedNode()));
        list.add(getContext().getFirstAxisCodeurNode().getInvertedNode());
        list.add(getContext().getSecondAxisCodeurNode().getInvertedNode());
        return list;
    }

    @Override
    public void resetCoders() throws TimeoutException {
        // Delegates to the base reset with this screen's running node, controller, frame reader,
        // settings trigger, hardware reset position list, motion node and coder node; a
        // TimeoutException is passed on to the caller.
        resetCoders(getAcquisitionRunningNode(), getAppController(), getFrameReaderManager(), getSettingsTrigger(),
                getFacade().getImpactNode().getParametresHardNode().getResetPositionListNode(), getContext().getMotionNode(), getContext().getCodeurNode());
    }
}
