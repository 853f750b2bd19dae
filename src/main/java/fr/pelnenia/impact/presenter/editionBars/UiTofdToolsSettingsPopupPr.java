/*
 * Binds the TOFD tools settings popup to a TofdToolsSettingsContext so that editing the popup
 * edits the context. install() links context nodes to widget properties. Two-way synchros carry
 * selected items and numeric values, and one-way synchros push visibility, enablement and allowed
 * choices. The derived nodes behind those one-way links are built lazily by the public getters.
 * They read the tool mode, calibration type, detection mode, activated flag and the two threshold
 * types, and recompute when those change. Validate and Cancel buttons publish event topics; the
 * handlers commit or undo the context, then close the panel.
 */
package fr.pelnenia.impact.presenter.editionBars;

import fr.pelnenia.impact.context.TofdToolsSettingsContext;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.ANode;
import fr.pelnenia.impact.core.node.ConvertedNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IPropertyManager;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.MmInchNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.SwitchedNumberNode;
import fr.pelnenia.impact.core.node.model.EnumUnitNode;
import fr.pelnenia.impact.gui.editionBars.UiTofdToolsSettingsPopup;
import fr.pelnenia.impact.gui.editionBars.UiTofdToolsSettingsPopup.EnumDetection;
import fr.pelnenia.impact.gui.editionBars.UiTofdToolsSettingsPopup.EnumPhase;
import fr.pelnenia.impact.presenter.converter.AForwardConverterWithNullSource;
import fr.pelnenia.impact.presenter.converter.ForwardBooleanInvertionConverter;
import fr.pelnenia.impact.presenter.converter.LambdaConverter;
import fr.pelnenia.impact.presenter.tools.AContextPresenter;
import fr.pelnenia.impact.uimodel.EnumModeDetection;
import fr.pelnenia.impact.uimodel.EnumThresholdType;
import fr.pelnenia.impact.uimodel.EnumTofdCalibrationType;
import fr.pelnenia.impact.uimodel.EnumTofdToolMode;
import fr.pelnenia.impact.uimodel.EnumUnit;

import java.util.EnumSet;
import java.util.Set;

import org.bushe.swing.event.annotation.EventTopicSubscriber;

/**
 * Presenter for one popup whose context is created from the TOFD tools edition bar presenter's
 * context, so both presenters work on related state.
 */
public class UiTofdToolsSettingsPopupPr extends AContextPresenter<UiTofdToolsSettingsPopup, TofdToolsSettingsContext> {

    /**
     * Each derived-node field stays null until its getter first runs; the getter then creates and
     * caches the node, so install() and any other caller share one instance.
     */
    private INode<EnumDetection> detectionNode;
    private INode<EnumPhase> phaseNode;
    private IRONode<Boolean> detectionEnabledNode;
    private IRONode<Set<EnumDetection>> availableDetectionsNode;
    private IRONode<Boolean> phaseEnabledNode;
    private IRONode<Set<EnumPhase>> availablePhasesNode;
    private IRONode<Boolean> depth1VisibleNode;
    private IRONode<Boolean> depth2VisibleNode;
    private IRONode<Boolean> pcsVisibleNode;
    private IRONode<Boolean> pcsEnabledNode;

    public UiTofdToolsSettingsPopupPr(IGlobalContext globalContext, UiTofdToolsSettingsPopup component) {
        super(component);
    }

    /**
     * Every addSynchro call registers a binding; the combos are driven by the context tool mode,
     * so switching mode changes which combos and fields are visible.
     */
    @Override
    public void install() {
        // Mode combo
        addSynchro(getContext().getTofdToolModeNode().createSynchro(getComponent().getModeSelector(), "selectedItem"));

        // Calibration type combo
        addSynchro(getContext().getTofdToolModeNode().createUniSynchro(getComponent().getCalibrationTypeCombo(), "visible", new AForwardConverterWithNullSource<EnumTofdToolMode, Boolean>() {

            // Shows the calibration type combo only when the tool mode is CALIBRATION.
            @Override
            public Boolean convertForward(EnumTofdToolMode value) {
                return value == EnumTofdToolMode.CALIBRATION;
            }
        }));
        // Two-way binding: choosing a calibration type writes the context node, which the depth 2,
        // PCS and phase nodes below depend on.
        addSynchro(getContext().getTofdCalibrationTypeNode().createSynchro(getComponent().getCalibrationTypeCombo(), "selectedItem"));
        // Straightening type combo
        addSynchro(getContext().getTofdToolModeNode().createUniSynchro(getComponent().getStraighteningTypeCombo(), "visible", new AForwardConverterWithNullSource<EnumTofdToolMode, Boolean>() {

            // Shows the straightening type combo only when the tool mode is STRAIGHTENING.
            @Override
            public Boolean convertForward(EnumTofdToolMode value) {
                return value == EnumTofdToolMode.STRAIGHTENING;
            }
        }));
        // Disable straightening type combo (be carefull : ForwardBooleanInvertionConverter)
        addSynchro(getContext().getActivatedNode().createUniSynchro(getComponent().getStraighteningTypeCombo(), "enabled", new ForwardBooleanInvertionConverter()));
        // Two-way binding of the straightening type selection to the context.
        addSynchro(getContext().getTofdStraighteningTypeNode().createSynchro(getComponent().getStraighteningTypeCombo(), "selectedItem"));

        // Detection combo
        addSynchro(getDetectionEnabledNode().createUniSynchro(getComponent().getDetectionCombo(), "enabled"));
        // Binds to the converted node from getDetectionNode(), so the combo shows EnumDetection
        // values while the context stores EnumModeDetection.
        addSynchro(getDetectionNode().createSynchro(getComponent().getDetectionCombo(), "selectedItem"));
        // Restricts the combo's choices to the set computed from the tool mode, for example
        // excluding CURSOR in straightening mode.
        addSynchro(getAvailableDetectionsNode().createUniSynchro(getComponent().getDetectionCombo(), "availableValues"));

        // Phase combo
        addSynchro(getPhaseEnabledNode().createUniSynchro(getComponent().getPhaseCombo(), "enabled"));
        // Writing a phase here sets both threshold types in the context through the custom
        // property manager in getPhaseNode().
        addSynchro(getPhaseNode().createSynchro(getComponent().getPhaseCombo(), "selectedItem"));
        // Allowed phases depend on detection mode, tool mode and calibration type, so the combo
        // offers single or combined phases accordingly.
        addSynchro(getAvailablePhasesNode().createUniSynchro(getComponent().getPhaseCombo(), "availableValues"));

        // Depth 1
        addSynchro(getDepth1VisibleNode().createUniSynchro(getComponent().getDepth1Label(), "visible"));
        addSynchro(getDepth1VisibleNode().createUniSynchro(getComponent().getDepth1Field(), "visible"));
        addSynchro(getDepth1VisibleNode().createUniSynchro(getComponent().getDepth1UnitLabel(), "visible"));
        // The switched node picks the reference node registered for the current distance unit. For
        // MILIMETER it uses the context depth node directly; for INCH it goes through an
        // MmInchNode wrapping that same node, so both views edit one stored value.
        SwitchedNumberNode depth1Node = new SwitchedNumberNode<>(Double.class, getDistanceUnitNode());
        depth1Node.addRefNode(EnumUnit.MILIMETER, getContext().getDepth1Node());
        depth1Node.addRefNode(EnumUnit.INCH, new MmInchNode(getContext().getDepth1Node()));
        addSynchro(depth1Node.createSynchro(getComponent().getDepth1Field(), "value"));
        // The unit label follows the preferred distance unit so it always matches the reference
        // node chosen for the field.
        addSynchro(getDistanceUnitNode().createUniSynchro(getComponent().getDepth1UnitLabel(), "value"));

        // Depth 2
        addSynchro(getDepth2VisibleNode().createUniSynchro(getComponent().getDepth2Label(), "visible"));
        addSynchro(getDepth2VisibleNode().createUniSynchro(getComponent().getDepth2Field(), "visible"));
        addSynchro(getDepth2VisibleNode().createUniSynchro(getComponent().getDepth2UnitLabel(), "visible"));
        SwitchedNumberNode depth2Node = new SwitchedNumberNode<>(Double.class, getDistanceUnitNode());
        depth2Node.addRefNode(EnumUnit.MILIMETER, getContext().getDepth2Node());
        depth2Node.addRefNode(EnumUnit.INCH, new MmInchNode(getContext().getDepth2Node()));
        addSynchro(depth2Node.createSynchro(getComponent().getDepth2Field(), "value"));
        addSynchro(getDistanceUnitNode().createUniSynchro(getComponent().getDepth2UnitLabel(), "value"));

        // PCS
        addSynchro(getPcsVisibleNode().createUniSynchro(getComponent().getPcsLabel(), "visible"));
        addSynchro(getPcsVisibleNode().createUniSynchro(getComponent().getPcsField(), "visible"));
        addSynchro(getPcsVisibleNode().createUniSynchro(getComponent().getPcsUnitLabel(), "visible"));
        // In calibration the PCS field stays visible but is disabled when the calibration type is
        // WEDGE_DELAY_AND_PCS.
        addSynchro(getPcsEnabledNode().createUniSynchro(getComponent().getPcsField(), "enabled"));
        // Same unit switching as the depth fields: millimetres use the context PCS node directly,
        // while inches go through an MmInchNode wrapping it.
        SwitchedNumberNode pcsNode = new SwitchedNumberNode<>(Double.class, getDistanceUnitNode());
        pcsNode.addRefNode(EnumUnit.MILIMETER, getContext().getPCSNode());
        pcsNode.addRefNode(EnumUnit.INCH, new MmInchNode(getContext().getPCSNode()));
        addSynchro(pcsNode.createSynchro(getComponent().getPcsField(), "value"));
        addSynchro(getDistanceUnitNode().createUniSynchro(getComponent().getPcsUnitLabel(), "value"));

        // Buttons
        addAction("Analysis_TofdToolsEdition_Settings_Validate", getComponent().getBtnValider());
        addAction("Analysis_TofdToolsEdition_Settings_Cancel", getComponent().getBtnAnnuler());
    }

    /**
     * Wraps the context detection-mode node in a ConvertedNode. Reads map EnumModeDetection to
     * EnumDetection with fromMode, and writes from the combo map back with getMode.
     */
    public INode<EnumDetection> getDetectionNode() {
        if (detectionNode == null) {
            LambdaConverter<EnumModeDetection, EnumDetection> converter = new LambdaConverter<>(EnumDetection::fromMode, EnumDetection::getMode);
            detectionNode = new ConvertedNode<>(EnumDetection.class, getContext().getDetectionModeNode(), NodeFactory.getInstance().createExternalNode(converter));
        }
        return detectionNode;
    }

    public INode<EnumPhase> getPhaseNode() {
        if (phaseNode == null) {
            // Anonymous node whose instance initializer registers all five context nodes read by
            // getPropertyValue, so the phase is re-read whenever any of them changes.
            phaseNode = new ANode<EnumPhase>(EnumPhase.class) {
                {
                    addDependency(getContext().getDetectionModeNode());
                    addDependency(getContext().getTofdToolModeNode());
                    addDependency(getContext().getTofdCalibrationTypeNode());
                    addDependency(getContext().getThreshold1TypeNode());
                    addDependency(getContext().getThreshold2TypeNode());
                }

                @Override
                public IPropertyManager<EnumPhase> createPropertyManager() {
                    return new IPropertyManager<EnumPhase>() {

                        @Override
                        public EnumPhase getPropertyValue() {
                            // No detection mode means no phase applies, whatever the thresholds
                            // hold.
                            if (getContext().getDetectionModeNode().getValue() == null) {
                                // DetectionMode = null
                                return EnumPhase.NA;
                            }
                            // With a WEDGE_DELAY_AND_PCS calibration the phase describes the
                            // threshold pair. POSITIVE then NEGATIVE gives POSITIVE_NEGATIVE, and
                            // NEGATIVE then POSITIVE gives NEGATIVE_POSITIVE. Any other pair, such
                            // as POSITIVE then POSITIVE, breaks out of the switch and returns NA.
                            if (getContext().getTofdToolModeNode().getValue() == EnumTofdToolMode.CALIBRATION &&
                                    getContext().getTofdCalibrationTypeNode().getValue() == EnumTofdCalibrationType.WEDGE_DELAY_AND_PCS) {
                                switch (getContext().getThreshold1TypeNode().getValue()) {
                                case POSITIVE:
                                    if (getContext().getThreshold2TypeNode().getValue() == EnumThresholdType.NEGATIVE) {
                                        return EnumPhase.POSITIVE_NEGATIVE;
                                    }
                                    break;
                                case NEGATIVE:
                                    if (getContext().getThreshold2TypeNode().getValue() == EnumThresholdType.POSITIVE) {
                                        return EnumPhase.NEGATIVE_POSITIVE;
                                    }
                                    break;
                                // An ABSOLUTE first threshold has no phase pair and falls through
                                // to NA.
                                case ABSOLUTE:
                                    break;
                                default:
                                    throw new UnsupportedOperationException();
                                }
                                return EnumPhase.NA;
                            }
                            // Outside that calibration type only the first threshold decides.
                            // POSITIVE maps to POSITIVE, NEGATIVE to NEGATIVE, and ABSOLUTE to NA.
                            switch (getContext().getThreshold1TypeNode().getValue()) {
                            case POSITIVE:
                                return EnumPhase.POSITIVE;
                            case NEGATIVE:
                                return EnumPhase.NEGATIVE;
                            case ABSOLUTE:
                                return EnumPhase.NA;
                            default:
                                throw new UnsupportedOperationException();
                            }
                        }

                        @Override
                        public void setPropertyValue(EnumPhase value) {
                            // Writes are ignored while detection mode is null, consistent with the
                            // getter reporting NA in that state.
                            if (getContext().getDetectionModeNode().getValue() != null) {
                                // Single and combined phases write the same opposite pair.
                                // POSITIVE or POSITIVE_NEGATIVE both store POSITIVE then NEGATIVE,
                                // which the getter reads back as POSITIVE outside
                                // WEDGE_DELAY_AND_PCS and as POSITIVE_NEGATIVE inside it.
                                switch (value) {
                                case POSITIVE:
                                case POSITIVE_NEGATIVE:
                                    getContext().getThreshold1TypeNode().setValue(EnumThresholdType.POSITIVE);
                                    getContext().getThreshold2TypeNode().setValue(EnumThresholdType.NEGATIVE);
                                    break;
                                case NEGATIVE:
                                case NEGATIVE_POSITIVE:
                                    getContext().getThreshold1TypeNode().setValue(EnumThresholdType.NEGATIVE);
                                    getContext().getThreshold2TypeNode().setValue(EnumThresholdType.POSITIVE);
                                    break;
                                // NA leaves both thresholds unchanged.
                                case NA:
                                    break;
                                default:
                                    throw new UnsupportedOperationException();
                                }
                            }
                        }
                    };
                }
            };
        }
        return phaseNode;
    }

    public IRONode<Boolean> getDetectionEnabledNode() {
        if (detectionEnabledNode == null) {
            // Recomputed when tool mode or the activated flag changes. Calibration always enables
            // detection editing, while straightening enables it only while not activated; for
            // example, activated true gives false.
            detectionEnabledNode = new AComputeNode<Boolean>(Boolean.class, getContext().getTofdToolModeNode(), getContext().getActivatedNode()) {

                @Override
                public Boolean computePropertyValue() {
                    switch (getContext().getTofdToolModeNode().getValue()) {
                    case CALIBRATION:
                        return true;
                    case STRAIGHTENING:
                        return !getContext().getActivatedNode().getValue();
                    default:
                        throw new UnsupportedOperationException();
                    }
                }
            };
        }
        return detectionEnabledNode;
    }

    public IRONode<Set<EnumDetection>> getAvailableDetectionsNode() {
        if (availableDetectionsNode == null) {

            // An absent tool mode gives an empty set, calibration allows every detection, and
            // straightening allows all except CURSOR.
            availableDetectionsNode = new AComputeNode<Set<EnumDetection>>(null, getContext().getTofdToolModeNode()) {

                @Override
                public Set<EnumDetection> computePropertyValue() {
                    EnumTofdToolMode mode = getContext().getTofdToolModeNode().getValue();

                    if (mode == null) {
                        return EnumSet.noneOf(EnumDetection.class);
                    }
                    switch (mode) {
                    case CALIBRATION:
                        return EnumSet.allOf(EnumDetection.class);
                    case STRAIGHTENING:
                        return EnumSet.complementOf(EnumSet.of(EnumDetection.CURSOR));
                    default:
                        throw new UnsupportedOperationException();
                    }
                }
            };
        }
        return availableDetectionsNode;
    }

    public IRONode<Boolean> getPhaseEnabledNode() {
        if (phaseEnabledNode == null) {

            // Like getDetectionEnabledNode, but a null detection mode disables the phase combo
            // first, matching the NA phase reported in that case.
            phaseEnabledNode = new AComputeNode<Boolean>(Boolean.class, getContext().getDetectionModeNode(), getContext().getTofdToolModeNode(), getContext().getActivatedNode()) {

                @Override
                public Boolean computePropertyValue() {
                    if (getContext().getDetectionModeNode().getValue() == null) {
                        //DetectionMode == null
                        return false;
                    }
                    switch (getContext().getTofdToolModeNode().getValue()) {
                    case CALIBRATION:
                        return true;
                    case STRAIGHTENING:
                        return !getContext().getActivatedNode().getValue();
                    default:
                        throw new UnsupportedOperationException();
                    }
                }
            };
        }
        return phaseEnabledNode;
    }

    public IRONode<Set<EnumPhase>> getAvailablePhasesNode() {
        if (availablePhasesNode == null) {

            // The dependencies cover calibration type, detection mode and tool mode, which are
            // all read by the result, so a change of any of them recomputes this set.
            availablePhasesNode = new AComputeNode<Set<EnumPhase>>(null) {
                {
                    addDependency(getContext().getTofdCalibrationTypeNode());
                    addDependency(getContext().getDetectionModeNode());
                    addDependency(getContext().getTofdToolModeNode());
                }

                @Override
                public Set<EnumPhase> computePropertyValue() {

                    // Offering only NA keeps the combo's choices consistent with the NA that
                    // getPhaseNode reports when detection mode is null.
                    if (getContext().getDetectionModeNode().getValue() == null) {
                        // DetectionMode = null
                        return EnumSet.of(EnumPhase.NA);
                    }
                    // The combined pairs are offered exactly when getPhaseNode returns combined
                    // phases, so the selected value is always among the available ones.
                    return getContext().getTofdToolModeNode().getValue() == EnumTofdToolMode.CALIBRATION && getContext().getTofdCalibrationTypeNode().getValue() == EnumTofdCalibrationType.WEDGE_DELAY_AND_PCS ?
                            EnumSet.of(EnumPhase.POSITIVE_NEGATIVE, EnumPhase.NEGATIVE_POSITIVE) : EnumSet.of(EnumPhase.POSITIVE, EnumPhase.NEGATIVE);
                }
            };
        }
        return availablePhasesNode;
    }

    /**
     * Depth 1 label, field and unit label are shown only in calibration mode.
     */
    public IRONode<Boolean> getDepth1VisibleNode() {
        if (depth1VisibleNode == null) {
            depth1VisibleNode = new AComputeNode<Boolean>(Boolean.class) {
                {
                    addDependency(getContext().getTofdToolModeNode());
                }

                @Override
                public Boolean computePropertyValue() {
                    return getContext().getTofdToolModeNode().getValue() == EnumTofdToolMode.CALIBRATION;
                }
            };
        }
        return depth1VisibleNode;
    }

    /**
     * Depth 2 needs both calibration mode and the WEDGE_DELAY_AND_PCS calibration type, so it
     * depends on both context nodes.
     */
    public IRONode<Boolean> getDepth2VisibleNode() {
        if (depth2VisibleNode == null) {
            depth2VisibleNode = new AComputeNode<Boolean>(Boolean.class) {
                {
                    addDependency(getContext().getTofdToolModeNode());
                    addDependency(getContext().getTofdCalibrationTypeNode());
                }

                @Override
                public Boolean computePropertyValue() {
                    return getContext().getTofdToolModeNode().getValue() == EnumTofdToolMode.CALIBRATION &&
                            getContext().getTofdCalibrationTypeNode().getValue() == EnumTofdCalibrationType.WEDGE_DELAY_AND_PCS;
                }
            };
        }
        return depth2VisibleNode;
    }

    /**
     * PCS controls are shown only in calibration mode; their enablement is handled separately by
     * getPcsEnabledNode.
     */
    public IRONode<Boolean> getPcsVisibleNode() {
        if (pcsVisibleNode == null) {
            pcsVisibleNode = new AComputeNode<Boolean>(Boolean.class) {
                {
                    addDependency(getContext().getTofdToolModeNode());
                }

                @Override
                public Boolean computePropertyValue() {
                    return getContext().getTofdToolModeNode().getValue() == EnumTofdToolMode.CALIBRATION;
                }
            };
        }
        return pcsVisibleNode;
    }

    /**
     * Depends only on calibration type. It is false for WEDGE_DELAY_AND_PCS and true for any other
     * type, including null.
     */
    public IRONode<Boolean> getPcsEnabledNode() {
        if (pcsEnabledNode == null) {
            pcsEnabledNode = new AComputeNode<Boolean>(Boolean.class) {
                {
                    addDependency(getContext().getTofdCalibrationTypeNode());
                }

                @Override
                public Boolean computePropertyValue() {
                    return getContext().getTofdCalibrationTypeNode().getValue() != EnumTofdCalibrationType.WEDGE_DELAY_AND_PCS;
                }
            };
        }
        return pcsEnabledNode;
    }

    /**
     * Distance unit from the global preferences, looked up on each call and shared by the three
     * numeric fields and their unit labels.
     */
    private EnumUnitNode getDistanceUnitNode() {
        return DefaultContext.getGlobalContext().getPreferencesNode().getDistanceUnitNode();
    }

    /**
     * Commits the context only while the edition bar presenter is showing; the popup panel is
     * removed in both cases.
     */
    @EventTopicSubscriber(topic = "Analysis_TofdToolsEdition_Settings_Validate")
    public void onSoftGateEditionSettingsValidate(String topic, Object data) {
        if (getEditionBarPresenter().isPresenterShowing()) {
            getContext().validate();
        }
        getFrameImpact().removePanel(getComponent());
    }

    /**
     * Reverts the context with undo only while the edition bar presenter is showing; the panel is
     * removed either way.
     */
    @EventTopicSubscriber(topic = "Analysis_TofdToolsEdition_Settings_Cancel")
    public void onSoftGateEditionSettingsCancel(String topic, Object data) {
        if (getEditionBarPresenter().isPresenterShowing()) {
            getContext().undo();
        }
        getFrameImpact().removePanel(getComponent());
    }

    /**
     * On save the context's entry() is called.
     */
    @Override
    public void onSave() {
        getContext().entry();
    }

    @Override
    public void preInitModel() {
    }

    /**
     * Built from the edition bar presenter's context, so the presenter returned by
     * getEditionBarPresenter must exist before this context is created.
     */
    @Override
    public TofdToolsSettingsContext createContext() {
        return new TofdToolsSettingsContext(getEditionBarPresenter().getContext());
    }

    /**
     * Looks up the presenter registered for the frame's TOFD tools edition bar and casts it; a
     * different presenter type there would fail this cast.
     */
    private UiTofdToolsEditionBarPr getEditionBarPresenter() {
        return (UiTofdToolsEditionBarPr) getPresenter(getFrameImpact().getUiTofdToolsEditionBar());
    }
}
