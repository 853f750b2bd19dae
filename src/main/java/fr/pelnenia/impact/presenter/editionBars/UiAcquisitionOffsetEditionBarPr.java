/*
 * Presents the acquisition offset edition bar by binding its transducer scan and index offset
 * fields, skew orientation widgets and wedge time delay field to nodes of an
 * AcquisitionOffsetContext built over the global motion settings. Most nodes are built lazily by
 * their getters, and many register with addActivityUpdate so they recompute with the presenter's
 * activity. install() connects them to the widgets through synchros. The offsets shown pass
 * through two switches, multi-transducer and all-transducers, and through per-axis unit
 * conversion. Event topics apply, confirm, cancel or close the edition, while a ModificationNode
 * kept per model mode tracks offset changes and an invalidation trigger pushes orientation changes
 * into S-scan transforms.
 */
package fr.pelnenia.impact.presenter.editionBars;

import fr.pelnenia.impact.context.AcquisitionOffsetContext;
import fr.pelnenia.impact.context.MotionContext;
import fr.pelnenia.impact.core.AMultiInvalidationTrigger;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.EditionMode;
import fr.pelnenia.impact.core.ImpactModelUtilities;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.ObservableListCore;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.AutoDoubleValidatorNode;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.INodeBinding;
import fr.pelnenia.impact.core.node.INumberNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.core.node.ModificationNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.NumberFieldValidatorNode;
import fr.pelnenia.impact.core.node.NumberValidatedNode;
import fr.pelnenia.impact.core.node.SwitchedNumberNode;
import fr.pelnenia.impact.core.node.model.AcquisitionTransducerReferenceNode;
import fr.pelnenia.impact.core.node.model.BrasSinusNode;
import fr.pelnenia.impact.core.node.model.Cao2D5Node;
import fr.pelnenia.impact.core.node.model.CodeurMecaNode;
import fr.pelnenia.impact.core.node.model.EnumControlTypeNode;
import fr.pelnenia.impact.core.node.model.GeometrieNode;
import fr.pelnenia.impact.core.node.model.MotionTrajectoryNode;
import fr.pelnenia.impact.core.node.model.NozzleNode;
import fr.pelnenia.impact.core.node.model.PieceTeeWeldNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.RafalesNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.utils.TrueActivity;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.core.utils.validator.AutoDoubleValidator;
import fr.pelnenia.impact.gui.editionBars.UiAcquisitionOffsetEditionBar;
import fr.pelnenia.impact.gui.reglages.paramacqui.UiReferences;
import fr.pelnenia.impact.presenter.controle.acquisition.UiAcquisitionDepartPr;
import fr.pelnenia.impact.presenter.converter.AForwardConverter;
import fr.pelnenia.impact.presenter.converter.ObjectNonExistenceConverter;
import fr.pelnenia.impact.presenter.reglages.paramacqui.UiReferencesPr;
import fr.pelnenia.impact.presenter.tools.APresenterEx;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.scanServices.TransformService;
import fr.pelnenia.impact.swing.button.ImpactComboSelector;
import fr.pelnenia.impact.swing.combobox.model.FixedComboBoxModel;
import fr.pelnenia.impact.swing.combobox.renderer.IComboBoxLocalizator;
import fr.pelnenia.impact.uimodel.CalibrationAmplitude;
import fr.pelnenia.impact.uimodel.EnumControlType;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.MotionTrajectory;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.util.ImpactCalibrationTools;
import fr.pelnenia.impact.util.ImpactReferenceTools;
import fr.pelnenia.impact.util.ImpactTools;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.LocalizedString;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ListModel;

import org.bushe.swing.event.annotation.EventTopicSubscriber;
import org.jdesktop.beansbinding.Converter;

public class UiAcquisitionOffsetEditionBarPr
        extends AEditionBarPr<UiAcquisitionOffsetEditionBar, AcquisitionOffsetContext>
{
    /**
     * Unit displayed beside the scanning-axis offset, built lazily from the trajectory, the
     * context's axis-0 unit and a default unit for axis 0; also feeds first-axis offset
     * conversion.
     */
    private IRONode<EnumUnit> scanningAxisUnitNode;
    private IRONode<EnumUnit> incrementAxisUnitNode;
    /**
     * Orientation values offered by the skew combo box, derived from geometry, trajectory and
     * current salvo.
     */
    private IRONode<List<Double>> availableOrientationListNode;
    /**
     * Holds the time delay validator built by getTimeDelayValidatorNode, not anything named after
     * the wedge; null until that getter first runs.
     */
    public IRONode<AutoDoubleValidator> wedgeDelayValidatorNode;
    /**
     * Chooses between free EDITION and list SELECTION of the transducer skew, see
     * getTransducerOrientationEditionModeNode.
     */
    private IRONode<UiReferences.EnumEditionMode> transducerOrientationEditionModeNode;
    private IRONode<Boolean> enableTransducerIncrementOffsetField;
    /**
     * Holds the scan offset node shown in the scanning offset field, switching between
     * per-transducer and group offsets.
     */
    private SwitchedNumberNode<Boolean, Double> groupScanOffsetNode;
    /**
     * Holds the validated index offset node shown in the increment offset field.
     */
    private INumberNode<Double> groupIndexOffsetNode;
    private AMultiInvalidationTrigger orientationTrigger;
    /**
     * Combined validator driving the OK button's enabled and validMode properties.
     */
    private IMultiValidatorNode validatorNode;
    private IRONode<Boolean> enabledWedgeDelayFieldNode;
    private IRONode<Boolean> enabledOrientationNode;
    /**
     * Context time delay wrapped by the time delay validator; the delay field edits this node.
     */
    private INumberNode<Double> wedgeDelayNode;
    /**
     * Validator passed to the delay field synchro so the field can flag invalid input.
     */
    private NumberFieldValidatorNode<Double> numberFieldValidatorNode;
    
    public UiAcquisitionOffsetEditionBarPr(final UiAcquisitionOffsetEditionBar component)
    {
        super(component);
    }
    
    /**
     * Builds the combined validator once, on first call, from the reference validator that
     * UiReferencesPr assembles over geometry, trajectory, coder, transducer references, specimen
     * origin and transducer list.
     */
    private IMultiValidatorNode getValidatorNode()
    {
        if (this.validatorNode == null)
        {
            this.validatorNode = NodeFactory.getInstance().createMultiValidatorNode();
            // The salvo passed to the reference validator is always the first entry of the global
            // calibration salvo list, read when the validator is first built.
            final RafaleNode nodeAt = (RafaleNode) DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode().getNodeAt(Rafale.class, 0);
            this.validatorNode.addValidatorNode(UiReferencesPr.buildValidatorNode(this.getContext().getPieceParametriqueNode(), this.getContext().getTrajectoryNode(), this.getContext().getCodeurNode(), this.getContext().getMapTransducerReferenceNode(), nodeAt, this.getContext().getSpecimenReferenceNode().getOriginNode(), this.getContext().getTransducerListNode(), this));
        }
        return this.validatorNode;
    }
    private AMultiInvalidationTrigger getOrientationTrigger()
    {
        if (this.orientationTrigger == null)
        {
            // Applies the current transducer orientation to the S-scan transform of each salvo using it
            this.orientationTrigger = new AMultiInvalidationTrigger(this) {
                @Override
                public void invalidated() {
                    // Each level is checked before use, so a missing reference, missing
                    // orientation node or null orientation leaves the transforms untouched.
                    if (UiAcquisitionOffsetEditionBarPr.this.getContext().getLocalCurrentTransducerReferenceNode() != null) {
                        if (UiAcquisitionOffsetEditionBarPr.this.getContext().getLocalCurrentTransducerReferenceNode().getOrientationNode() != null) {
                            if (UiAcquisitionOffsetEditionBarPr.this.getContext().getLocalCurrentTransducerReferenceNode().getOrientationNode().getValue() != null) {
                                final double orientation = UiAcquisitionOffsetEditionBarPr.this.getContext().getLocalCurrentTransducerReferenceNode().getOrientationNode().getValue().doubleValue();
                                // Finds every salvo id whose salvo uses the current local
                                // transducer and rewrites each one's S-scan transform with this
                                // orientation.
                                ImpactReferenceTools.getSalvoIdByTransducer(UiAcquisitionOffsetEditionBarPr.this.getContext().getLocalCurrentTransducerNode().getValue(), (List) UiAcquisitionOffsetEditionBarPr.this.getRafalesNode().getListRafaleNode().getValue()).forEach(salvoId -> TransformService.changeSScanTransform(UiAcquisitionOffsetEditionBarPr.this.getContext().getImpactNode(), orientation, salvoId));
                            }
                        }
                    }
                }
            };
            // The current transducer reference must be non-null when the trigger is first built,
            // because its orientation node is read right after to register the second dependency.
            this.orientationTrigger.addDependencies(new INodeBinding[] { this.getContext().getLocalCurrentTransducerReferenceNode() });
            this.orientationTrigger.addDependencies(new INodeBinding[] { this.getContext().getLocalCurrentTransducerReferenceNode().getOrientationNode() });
        }
        return this.orientationTrigger;
    }
    
    /**
     * Wires every widget of the bar; the lazily built nodes are created here on first use, so this
     * must run after the context exists.
     */
    @Override
    public void install() {
        super.install();
        // Only OK, the confirm popup and the close topic end the edition from the bar; the cancel
        // button stays wired but hidden.
        this.getComponent().getCancelButton().setVisible(false);
        // OK follows the combined validator both for being clickable and for how it displays
        // validity.
        this.addSynchro(this.getValidatorNode().createUniSynchro(this.getComponent().getOkButton(), "enabled"));
        this.addSynchro(this.getValidatorNode().createUniSynchro(this.getComponent().getOkButton(), "validMode"));
        this.addAction("Acquisition_Offset_Edition_Apply", this.getComponent().getOkButton());
        this.addAction("Acquisition_Offset_Edition_Cancel", this.getComponent().getCancelButton());
    	this.addAction("Acquisition_OffsetEdition_Confirm_Yes", this.getComponent().getConfirmPopup().getBtnYes());
    	this.addAction("Acquisition_Offset_Edition_Confirm_No", this.getComponent().getConfirmPopup().getBtnNo());
        // Changes to the current salvo's acquisition wedge delay also mark the edition as
        // modified, besides the offsets listed in getModificationNode.
        this.getModificationNode().addDependencies(DefaultContext.getGlobalContext().getCurrentRafaleNode().getAcquisitionWedgeDelayNode());
        final ImpactComboSelector transducerSelector = ((UiAcquisitionOffsetEditionBar)this.getComponent()).getTransducerSelector();
        // Selector items are the transducer indexes shifted by one, -1 standing for all transducers
        this.addSynchro(this.getListTransducerNode().createUniSynchro(transducerSelector, "listModel", new AForwardConverter<ObservableListCore<Transducer>, ListModel<Integer>>() {
            @Override
            public ListModel<Integer> convertForward(final ObservableListCore<Transducer> core) {
                final List<Integer> list = new ArrayList<>();
                // With the +1 shift used below, an item of size-2 maps back to list position
                // size-1, the last transducer entry.
                MathUtil.range(-1, core.size() - 2).forEach(list::add);
                return new FixedComboBoxModel<Integer>(list.toArray(new Integer[list.size()]));
            }
        }));
        // Two-way binding: context index 0 shows as item -1, and choosing item 2 writes context
        // index 3.
        this.addSynchro(((AcquisitionOffsetContext)this.getContext()).getLocalTransducerIndexNode().createSynchro(transducerSelector, "selectedItem", new Converter<Integer, Integer>() {
            @Override
            public Integer convertForward(final Integer n) {
                return n - 1;
            }
            
            @Override
            public Integer convertReverse(final Integer n) {
                return n + 1;
            }
        }));
        transducerSelector.setLocalizator(new IComboBoxLocalizator<Integer>() {
            @Override
            public ILocalizedString getTextFor(final Integer n) {
                ILocalizedString localizedString = null;
                if (n != null) {
                    if (n == MotionContext.TRANSDUCER_ALL.getId()) {
                        localizedString = new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Configuration.Motion.Interior.References.LBL_TRANSDUCER_ALL);
                    }
                    else {
                        // Item n is named after the transducer at list position n+1, matching the
                        // index shift of the selectedItem converter.
                        localizedString = ImpactModelUtilities.getTransducerName((Transducer) UiAcquisitionOffsetEditionBarPr.this.getListTransducerNode().get(n + 1), UiAcquisitionOffsetEditionBarPr.this.getListTransducerNode(), UiAcquisitionOffsetEditionBarPr.this.getRafalesNode().getListRafaleNode());
                    }
                }
                return localizedString;
            }
        });
        // The selector is shown only when the context reports several transducers.
        this.addSynchro(((AcquisitionOffsetContext)this.getContext()).getIsMultiTransducerNode().createUniSynchro(transducerSelector, "visible"));
        ((UiAcquisitionOffsetEditionBar)this.getComponent()).getTransducerScanningOffsetField().setModifyOnAdjusting(false);
        ((UiAcquisitionOffsetEditionBar)this.getComponent()).getTransducerIncrementOffsetField().setModifyOnAdjusting(false);
        ((UiAcquisitionOffsetEditionBar)this.getComponent()).getTransducerSkewTextField().setModifyOnAdjusting(false);
        // The scanning and increment offset fields and the skew text field were set not to modify
        // while adjusting, so these bindings receive values only once an edit is committed.
        this.addSynchro(this.getTransducerScanOffsetNode().createSynchro(((UiAcquisitionOffsetEditionBar)this.getComponent()).getTransducerScanningOffsetField(), "value"));
        this.addSynchro(this.getTransducerIndexOffsetNode().createSynchro(((UiAcquisitionOffsetEditionBar)this.getComponent()).getTransducerIncrementOffsetField(), "value"));
        // The computed edition mode decides whether the skew field offers free text or a combo of
        // allowed values.
        this.addSynchro(this.getTransducerOrientationEditionModeNode().createUniSynchro(((UiAcquisitionOffsetEditionBar)this.getComponent()).getTransducerSkewField(), "selectedItem"));
        this.addSynchro(this.getEnabledOrientationNode().createUniSynchro(((UiAcquisitionOffsetEditionBar)this.getComponent()).getTransducerSkewTextField(), "enabled"));
        this.addSynchro(this.getEnabledOrientationNode().createUniSynchro(((UiAcquisitionOffsetEditionBar)this.getComponent()).getTransducerSkewComboField(), "enabled"));
        // The orientation is bound two-way to both skew widgets, so a change in one shows in the
        // other.
        this.addSynchro(this.getContext().getLocalCurrentTransducerReferenceNode().getOrientationNode().createSynchro(((UiAcquisitionOffsetEditionBar)this.getComponent()).getTransducerSkewTextField(), "value"));
        this.addSynchro(this.getContext().getLocalCurrentTransducerReferenceNode().getOrientationNode().createSynchro(((UiAcquisitionOffsetEditionBar)this.getComponent()).getTransducerSkewComboField(), "selectedItem"));
        // The combo's choices follow the available orientation list, and the synchro on the next
        // line colours the combo from an orientation validator.
        this.addSynchro(this.getAvailableOrientationListNode().createUniSynchro(((UiAcquisitionOffsetEditionBar)this.getComponent()).getTransducerSkewComboField(), "availableValues"));
        this.addSynchro(UiReferencesPr.buildOrientationSelectionValidatorNode(this.getContext().getLocalCurrentTransducerReferenceNode().getOrientationNode(), this.getContext().getGeometrieNode(), this.getContext().getTrajectoryNode(), this.getContext().getCurrentRafaleNode(), this).createUniColorSynchro(((UiAcquisitionOffsetEditionBar)this.getComponent()).getTransducerSkewComboField()));
        this.addSynchro(this.getIncrementAxisUnitNode().createUniSynchro(this.getComponent().getTransducerIncrementOffsetUnitLabel(), "value"));
        this.addSynchro(this.getScanningAxisUnitNode().createUniSynchro(((UiAcquisitionOffsetEditionBar)this.getComponent()).getTransducerScanningOffsetUnitLabel(), "value"));
        this.addSynchro(this.getContext().getPreferencesNode().getDecimalFormatNode(2, 3).createSynchro(((UiAcquisitionOffsetEditionBar)this.getComponent()).getTransducerScanningOffsetField(), "decimalFormat"));
        this.addSynchro(this.getContext().getPreferencesNode().getDecimalFormatNode(2, 3).createSynchro(((UiAcquisitionOffsetEditionBar)this.getComponent()).getTransducerIncrementOffsetField(), "decimalFormat"));
        // The delay field edits the validated time delay node, and getNumberFieldValidatorNode
        // reports out-of-range input back to the field.
        this.addSynchro(this.getTimeDelayNode().createSynchro(((UiAcquisitionOffsetEditionBar)this.getComponent()).getDelayField(), "value", this.getNumberFieldValidatorNode()));
        this.addSynchro(this.getContext().getPreferencesNode().getDecimalFormatNode(2, 2).createSynchro(((UiAcquisitionOffsetEditionBar)this.getComponent()).getDelayField(), "decimalFormat"));
        // The scanning offset field is enabled from the BrasSinus node through
        // ObjectNonExistenceConverter.
        this.addSynchro(this.getContext().getCodeurMecaNode().getBrasSinusNode().createUniSynchro(((UiAcquisitionOffsetEditionBar)this.getComponent()).getTransducerScanningOffsetField(), "enabled", new ObjectNonExistenceConverter()));
        this.addSynchro(this.getEnableTransducerIncrementOffsetField().createUniSynchro(((UiAcquisitionOffsetEditionBar)this.getComponent()).getTransducerIncrementOffsetField(), "enabled"));
        this.addSynchro(this.getEnabledWedgeDelayFieldNode().createUniSynchro(((UiAcquisitionOffsetEditionBar)this.getComponent()).getDelayField(), "enabled"));
        // Registered last so the trigger follows the presenter's activity like the other computed
        // nodes.
        this.addActivityUpdate(this.getOrientationTrigger());
    }
    /**
     * Enables the delay field; it recomputes when recording state, model mode, TFM flag or the AVG
     * reference of the calibration amplitude change.
     */
    public IRONode<Boolean> getEnabledWedgeDelayFieldNode() {
        if (this.enabledWedgeDelayFieldNode == null) {
            this.enabledWedgeDelayFieldNode = new AComputeNode<Boolean>(Boolean.class, this, this.getUiAcquisitionDepartPr().getRecordStartedNode(), DefaultContext.getGlobalContext().getModelModeNode(), this.getContext().getCurrentRafaleNode().getIsTfmNode(), this.getContext().getCurrentRafaleNode().getCalibrationAmplitudeNode().getAVGNode().getCalibrationAVGRefNode()) {
                {
                    UiAcquisitionOffsetEditionBarPr.this.addActivityUpdate(this);
                }

                @Override
                public Boolean computePropertyValue() {
                    // Only the Acquisition_Enregistrement mode restricts editing; every other mode
                    // leaves the field enabled.
                    switch ((ModelMode) DefaultContext.getGlobalContext().getModelModeNode().getValue()) {
                        case Acquisition_Enregistrement:
                            // Editable only when the current salvo is not TFM, recording has not
                            // started and its calibration amplitude has no AVG; any one of these
                            // disables it.
                            return !(Boolean) (UiAcquisitionOffsetEditionBarPr.this.getContext().getCurrentRafaleNode().getIsTfmNode().getValue())
                                    && !(Boolean) (UiAcquisitionOffsetEditionBarPr.this.getUiAcquisitionDepartPr().getRecordStartedNode().getValue())
                                    && !ImpactCalibrationTools.hasAVG((CalibrationAmplitude) (UiAcquisitionOffsetEditionBarPr.this.getContext().getCurrentRafaleNode().getCalibrationAmplitudeNode().getValue()));
                        default:
                            return true;
                    }
                }
            };
        }
        return this.enabledWedgeDelayFieldNode;
    }
    /**
     * Looks up the presenter of the acquisition start component, whose record-started node gates
     * the delay field.
     */
    private UiAcquisitionDepartPr getUiAcquisitionDepartPr() {
        return this.getPresenter(this.getFrameImpact().getUiAcquisition().getUiAcquisitionDepart(), UiAcquisitionDepartPr.class);
    }
    
    /**
     * Builds the delay validator once: its lower bound is computed, its upper bound fixed, and the
     * step comes from the factory constant node.
     */
    public IRONode<AutoDoubleValidator> getTimeDelayValidatorNode() {
        if (this.wedgeDelayValidatorNode == null) {
            final AComputeNode<Double> o = new AComputeNode<Double>(Double.class, this.getContext().getCurrentRafaleNode().getRafaleParamAcqNode().getDepartNode()) {
                @Override
                public Double computePropertyValue() {
                    // Lower bound is the larger of the configured minimum and the negated
                    // acquisition start; with a minimum of -10 and a start of 4, the bound is
                    // max(-10, -4) = -4, so delay plus start stays at or above zero.
                    return Math.max(APresenterEx.getAppProperties().getTimeDelayMin(), -UiAcquisitionOffsetEditionBarPr.this.getContext().getCurrentRafaleNode().getRafaleParamAcqNode().getDepartNode().getValue().doubleValue());
                }
            };
            // The maximum is read once from the application properties when the validator is
            // built.
            final INumberNode node = NodeFactory.getInstance().createNumberNode(Double.valueOf(getAppProperties().getTimeDelayMax()));
            this.wedgeDelayValidatorNode = new AutoDoubleValidatorNode(node, o, NodeFactory.getInstance().getZeroZeroOneConstNode(), this) {
                {
                    UiAcquisitionOffsetEditionBarPr.this.addActivityUpdate(this);
                    // Updates the validator immediately so bounds are available before any
                    // activity change.
                    this.update(UiAcquisitionOffsetEditionBarPr.this);
                }
            };
        }
        return this.wedgeDelayValidatorNode;
    }
    
    /**
     * Sampling frequency of the current salvo's emission hardware settings.
     */
    public IRONode<Double> getSamplingFrequencyNode() {
        return this.getContext().getCurrentRafaleNode().getTransducerEmissionNode().getReglageHardTransducerNode().getSamplingFrequencyNode();
    }
    
    /**
     * Commits the context, resets the modification baseline so the edition reads as unmodified,
     * then returns both the global and the menu edition mode to Scan.
     */
    @EventTopicSubscriber(topic = "Acquisition_Offset_Edition_Apply")
    public void onOffsetEditionApply(final String s, final Object o) {
        this.getContext().validate();
        this.getModificationNode().init();
        DefaultContext.getGlobalContext().getEditionModeNode().setValue(EditionMode.Scan);
        this.getUiMenuModePopupPr().getCurrentModeNode().setValue(EditionMode.Scan);
    }

    /**
     * Same as apply, but first removes the confirmation popup and switches the frame to processing
     * mode.
     */
    @EventTopicSubscriber(topic = "Acquisition_OffsetEdition_Confirm_Yes")
    public void onOffsetEditionConfirmYes(final String s, final Object o) {
        this.getFrameImpact().removePanel(this.getComponent().getConfirmPopup());
        this.getFrameImpact().enterProcessingMode();
        this.getContext().validate();
        this.getModificationNode().init();
        DefaultContext.getGlobalContext().getEditionModeNode().setValue(EditionMode.Scan);
        this.getUiMenuModePopupPr().getCurrentModeNode().setValue(EditionMode.Scan);
    }

    /**
     * Only closes the popup; the edition and its pending changes stay as they are.
     */
    @EventTopicSubscriber(topic = "Acquisition_Offset_Edition_Confirm_No")
    public void onOffsetEditionConfirmNo(final String s, final Object o) {
        this.getFrameImpact().removePanel(this.getComponent().getConfirmPopup());
    }

    /**
     * Reverts the context's pending changes and returns both edition mode nodes to Scan; the
     * modification node is not reset here.
     */
    @EventTopicSubscriber(topic = "Acquisition_Offset_Edition_Cancel")
    public void onOffsetEditionCancel(final String s, final Object o) {
        this.getContext().undo();
        DefaultContext.getGlobalContext().getEditionModeNode().setValue(EditionMode.Scan);
        this.getUiMenuModePopupPr().getCurrentModeNode().setValue(EditionMode.Scan);
    }
    
    /**
     * Closing is handled as a cancel, so pending offset changes are undone.
     */
    @EventTopicSubscriber(topic = "Acquisition_Offset_Edition_Close")
    public void onOffsetEditionClose(final String s, final Object o) {
        this.onOffsetEditionCancel(null, null);
    }
    
    /**
     * Enables the skew widgets only when one transducer is selected and the geometry allows
     * changing its orientation.
     */
    public IRONode<Boolean> getEnabledOrientationNode() {
        if (this.enabledOrientationNode == null) {
            final IRONode isTransducerAllNode = ((AcquisitionOffsetContext)this.getContext()).getIsTransducerAllNode();
            final IRONode isTfmNode = this.getContext().getCurrentRafaleNode().getIsTfmNode();
            final GeometrieNode geometrieNode = this.getContext().getGeometrieNode();
            final PieceTeeWeldNode pieceTeeWeldNode = geometrieNode.getPieceTeeWeldNode();
            final NozzleNode nozzleNode = geometrieNode.getNozzleNode();
            final EnumControlTypeNode controlTypeNode = nozzleNode.getControlTypeNode();
            final Cao2D5Node cao2D5Node = geometrieNode.getCao2D5Node();
            final MotionTrajectoryNode trajectoryNode = this.getContext().getTrajectoryNode();
            this.enabledOrientationNode = new AComputeNode<Boolean>(Boolean.class, this) {
                {
                    this.addDependencies(new INodeBinding[] { isTransducerAllNode, isTfmNode, pieceTeeWeldNode, nozzleNode, controlTypeNode, cao2D5Node, trajectoryNode });
                    UiAcquisitionOffsetEditionBarPr.this.addActivityUpdate(this);
                }
                
                @Override
                public Boolean computePropertyValue() {
                    // Checks run in order and the first match disables: all transducers selected,
                    // a tee weld part, a nozzle with SECOND control type or TFM, or a CAO 2D5
                    // part.
                    if ((Boolean)isTransducerAllNode.getValue()) {
                        return false;
                    }
                    if ((Object)pieceTeeWeldNode.getValue() != null) {
                        return false;
                    }
                    if (nozzleNode.getValue() != null && (controlTypeNode.getValue() == EnumControlType.SECOND || (Boolean)isTfmNode.getValue())) {
                        return false;
                    }
                    if ((Object)cao2D5Node.getValue() != null) {
                        return false;
                    }
                    // In Relecture, orientation stays editable only for trajectories that are not
                    // two-axis; other modes enable it.
                    switch ((ModelMode)DefaultContext.getGlobalContext().getModelModeNode().getValue()) {
                        case Relecture: {
                            return !ImpactTools.isTwoAxes((MotionTrajectory)trajectoryNode.getValue());
                        }
                        default: {
                            return true;
                        }
                    }
                }
            };
        }
        return this.enabledOrientationNode;
    }
    
    /**
     * Wraps the context time delay so values written from the field pass through the time delay
     * validator.
     */
    public INumberNode<Double> getTimeDelayNode() {
        if (this.wedgeDelayNode == null) {
            this.wedgeDelayNode = new NumberValidatedNode<Double>(this.getContext().getTimeDelayNode(), this.getTimeDelayValidatorNode());
        }
        return this.wedgeDelayNode;
    }
    
    /**
     * Validates the delay field with TrueActivity, so it is always active, using the same
     * validator as the delay node.
     */
    public NumberFieldValidatorNode<Double> getNumberFieldValidatorNode() {
        if (this.numberFieldValidatorNode == null) {
            this.numberFieldValidatorNode =  new NumberFieldValidatorNode<Double>(this.getTimeDelayNode(), TrueActivity.get(), this.getTimeDelayValidatorNode(), null);
        }
        return this.numberFieldValidatorNode;
    }

    /**
     * Scan-axis unit for axis 0, combining the context unit with a default built from geometry and
     * trajectory.
     */
    private IRONode<EnumUnit> getScanningAxisUnitNode() {
        if (this.scanningAxisUnitNode == null) {
            this.scanningAxisUnitNode = UiReferencesPr.buildFirstAxisUnitNode(this.getContext().getTrajectoryNode(), ((AcquisitionOffsetContext)this.getContext()).getAxisUnitNode(0), UiReferencesPr.buildDefaultAxisUnitNode(this.getContext().getGeometrieNode(), this.getContext().getTrajectoryNode(), 0, this), this);
        }
        return this.scanningAxisUnitNode;
    }
    
    /**
     * Increment-axis unit for axis 1, built the same way as the scan-axis unit.
     */
    private IRONode<EnumUnit> getIncrementAxisUnitNode() {
        if (this.incrementAxisUnitNode == null) {
            this.incrementAxisUnitNode = UiReferencesPr.buildSecondAxisUnitNode(this.getContext().getTrajectoryNode(), ((AcquisitionOffsetContext)this.getContext()).getAxisUnitNode(1), UiReferencesPr.buildDefaultAxisUnitNode(this.getContext().getGeometrieNode(), this.getContext().getTrajectoryNode(), 1, this), this);
        }
        return this.incrementAxisUnitNode;
    }

    @Override
    public void preInitModel() {
    }
    @Override
    public AcquisitionOffsetContext createContext() {
        return new AcquisitionOffsetContext(DefaultContext.getGlobalContext().getImpactNode().getReglageNode().getMotionNode(), this);
    }
    
    /**
     * Returns the modification node of the current model mode, taken from the global reset offset
     * map so that presenters in the same mode share it.
     */
    @Override
    public ModificationNode getModificationNode() {
        final ModelMode value = (ModelMode) DefaultContext.getGlobalContext().getModelModeNode().getValue();
        // One modification node is shared per model mode
        ModificationNode node = (ModificationNode) DefaultContext.getGlobalContext().getResetOffsetMapNode().get(value);
        // Built on first request for a mode; it watches group scan and index offsets, the specimen
        // origin, and each transducer's scan offset, index offset and orientation.
        if (node == null) {
            node = new ModificationNode(this, new IRONode[] { this.getContext().getGroupReferenceNode().getScanOffsetNode(), this.getContext().getGroupReferenceNode().getIndexOffsetNode(), this.getContext().getSpecimenReferenceNode().getOriginNode() });
            final ListPropertyNode<Transducer> listTransducerNode = DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getTransducersNode().getListTransducerNode();
            // Only transducers in the global list when the node is first built are registered;
            // each gets a reference node from the context.
            for (final int intValue : (Iterable<Integer>) (Iterable) MathUtil.count(listTransducerNode.size())) {
                final TransducerNode nodeAt = (TransducerNode) listTransducerNode.getNodeAt(Transducer.class, intValue);
                final AcquisitionTransducerReferenceNode transducerReferenceNode = this.getContext().getTransducerReferenceNode(nodeAt);
                node.addDependencies(new INodeBinding[] { transducerReferenceNode.getScanOffsetNode() });
                node.addDependencies(new INodeBinding[] { transducerReferenceNode.getIndexOffsetNode() });
                node.addDependencies(new INodeBinding[] { transducerReferenceNode.getOrientationNode() });
            }
            DefaultContext.getGlobalContext().getResetOffsetMapNode().put(value, node);
        }
        return node;
    }
    
    /**
     * Allowed skew orientations, built once by UiReferencesPr from geometry, trajectory and
     * current salvo.
     */
    private IRONode<List<Double>> getAvailableOrientationListNode() {
        if (this.availableOrientationListNode == null) {
            this.availableOrientationListNode = UiReferencesPr.buildAvailableOrientationListNode(this.getContext().getGeometrieNode(), this.getContext().getTrajectoryNode(), this.getContext().getCurrentRafaleNode(), this);
        }
        return this.availableOrientationListNode;
    }
    
    /**
     * Enables the increment offset field only when there is no tee weld part, no CAO 2D5 part and
     * no BrasSinus; any one of them disables it.
     */
    public IRONode<Boolean> getEnableTransducerIncrementOffsetField() {
        if (this.enableTransducerIncrementOffsetField == null) {
            final GeometrieNode geometrieNode = this.getContext().getGeometrieNode();
            final PieceTeeWeldNode pieceTeeWeldNode = geometrieNode.getPieceTeeWeldNode();
            final Cao2D5Node cao2D5Node = geometrieNode.getCao2D5Node();
            final BrasSinusNode brasSinusNode = this.getContext().getCodeurMecaNode().getBrasSinusNode();
            this.enableTransducerIncrementOffsetField = new AComputeNode<Boolean>(Boolean.class, this) {
                {
                    this.addDependencies(new INodeBinding[] { pieceTeeWeldNode, cao2D5Node, brasSinusNode });
                    UiAcquisitionOffsetEditionBarPr.this.addActivityUpdate(this);
                }
                
                @Override
                public Boolean computePropertyValue() {
                    return (Object)pieceTeeWeldNode.getValue() == null && (Object)cao2D5Node.getValue() == null && brasSinusNode.getValue() == null;
                }
            };
        }
        return this.enableTransducerIncrementOffsetField;
    }
    
    /**
     * Orientation is typed freely only when the geometry is not a nozzle second cylinder, has no
     * external cylinder, and the coder is neither TwoAxis nor BrasSinus; otherwise it is picked
     * from the list.
     */
    private IRONode<UiReferences.EnumEditionMode> getTransducerOrientationEditionModeNode() {
        if (this.transducerOrientationEditionModeNode == null) {
            this.transducerOrientationEditionModeNode = new AComputeNode<UiReferences.EnumEditionMode>(UiReferences.EnumEditionMode.class, this) {
                {
                    this.addDependency(UiAcquisitionOffsetEditionBarPr.this.getContext().getGeometrieNode().getCylindreExterneNode());
                    this.addDependency(UiAcquisitionOffsetEditionBarPr.this.getContext().getCodeurMecaNode().getTypeNode());
                    UiAcquisitionOffsetEditionBarPr.this.addActivityUpdate(this);
                }
                
                @Override
                public UiReferences.EnumEditionMode computePropertyValue() {
                    final CodeurMecaNode.CoderMecaType coderMecaType = (CodeurMecaNode.CoderMecaType)UiAcquisitionOffsetEditionBarPr.this.getContext().getCodeurMecaNode().getTypeNode().getValue();
                    if (!ImpactTools.isNozzleSecondCylinder(UiAcquisitionOffsetEditionBarPr.this.getContext().getGeometrieNode().getValue()) && UiAcquisitionOffsetEditionBarPr.this.getContext().getGeometrieNode().getCylindreExterneNode().getValue() == null && coderMecaType != CodeurMecaNode.CoderMecaType.TwoAxis && coderMecaType != CodeurMecaNode.CoderMecaType.BrasSinus) {
                        return UiReferences.EnumEditionMode.EDITION;
                    }
                    return UiReferences.EnumEditionMode.SELECTION;
                }
            };
        }
        return this.transducerOrientationEditionModeNode;
    }
        
    /**
     * Transducer list of the context's local transducers; the selector and its labels index into
     * it.
     */
    private ListPropertyNode<Transducer> getListTransducerNode() {
        return this.getContext().getLocalTransducersNode().getListTransducerNode();
    }
    
    /**
     * Global calibration salvo list, used for salvo lookups by transducer and for the first salvo.
     */
    private RafalesNode getRafalesNode() {
        return this.getContext().getImpactNode().getCalibrationNode().getRafalesNode();
    }
    
    /**
     * Converts a scan-axis offset for display with the scan-axis unit, geometry and trajectory
     * orientation, active with this presenter.
     */
    private INumberNode<Double> buildFirstAxisOffsetConvertedNode(final INumberNode<Double> numberNode) {
        return UiReferencesPr.buildFirstAxisOffsetConvertedNode(numberNode, this.getContext().getGeometrieNode(), this.getScanningAxisUnitNode(), this.getContext().getTrajectoryNode().getOrientationNode(), this);
    }
    
    /**
     * Same conversion for the increment axis, but always active through TrueActivity.
     */
    private INumberNode<Double> buildSecondAxisOffsetConvertedNode(final INumberNode<Double> numberNode) {
        return UiReferencesPr.buildSecondAxisOffsetConvertedNode(numberNode, this.getContext().getGeometrieNode(), this.getIncrementAxisUnitNode(), this.getContext().getTrajectoryNode().getOrientationNode(), TrueActivity.get());
    }
    
    /**
     * Inner switch picks the raw or converted per-transducer scan offset by the multi-transducer
     * flag; outer switch picks that value or the group scan offset by the all-transducers flag,
     * each passed through first-axis conversion.
     */
    private SwitchedNumberNode<Boolean, Double> getTransducerScanOffsetNode() {
        if (this.groupScanOffsetNode == null) {
            final SwitchedNumberNode switchedNumberNode = new SwitchedNumberNode<>(Double.class, this.getContext().getIsMultiTransducerNode(), this);
            switchedNumberNode.addRefNode(false, this.getContext().getLocalCurrentTransducerReferenceNode().getScanOffsetNode());
            switchedNumberNode.addRefNode(true, this.getContext().getLocalCurrentTransducerReferenceNode().getConvertedScanOffsetNode());
            (this.groupScanOffsetNode = new SwitchedNumberNode<>(Double.class, this.getContext().getIsTransducerAllNode(), this)).addRefNode(false, this.buildFirstAxisOffsetConvertedNode((INumberNode<Double>)switchedNumberNode));
            // With all transducers selected, the field edits the group scan offset rather than a
            // single transducer's.
            this.groupScanOffsetNode.addRefNode(true, this.buildFirstAxisOffsetConvertedNode(this.getContext().getGroupReferenceNode().getScanOffsetNode()));
        }
        return this.groupScanOffsetNode;
    }
    
    /**
     * Builds the increment offset node with the same two switches as the scan offset, using
     * second-axis conversion, then adds validation.
     */
    private INumberNode<Double> getTransducerIndexOffsetNode() {
        if (this.groupIndexOffsetNode == null) {
            final SwitchedNumberNode switchedNumberNode = new SwitchedNumberNode<>(Double.class, this.getContext().getIsMultiTransducerNode());
            switchedNumberNode.addRefNode(false, this.getContext().getLocalCurrentTransducerReferenceNode().getIndexOffsetNode());
            switchedNumberNode.addRefNode(true, this.getContext().getLocalCurrentTransducerReferenceNode().getConvertedIndexOffsetNode());
            final SwitchedNumberNode switchedNumberNode2 = new SwitchedNumberNode<>(Double.class, this.getContext().getIsTransducerAllNode());
            switchedNumberNode2.addRefNode(false, this.buildSecondAxisOffsetConvertedNode((INumberNode<Double>)switchedNumberNode));
            switchedNumberNode2.addRefNode(true, this.buildSecondAxisOffsetConvertedNode(this.getContext().getGroupReferenceNode().getIndexOffsetNode()));
            // The index offset validator uses the first salvo of the global list, read when this
            // node is first built.
            final RafaleNode nodeAt = (RafaleNode) this.getRafalesNode().getListRafaleNode().getNodeAt(Rafale.class, 0);
            // Values written from the increment field go through a validator that UiReferencesPr
            // builds over the switched offset, the impact node and that salvo.
            this.groupIndexOffsetNode = new NumberValidatedNode<Double>(switchedNumberNode2, UiReferencesPr.createTransducerIndexOffsetValidatorNode(switchedNumberNode2, this.getContext().getImpactNode(), nodeAt, this), this) {
                {
                    UiAcquisitionOffsetEditionBarPr.this.addActivityUpdate(this);
                }
            };
        }
        return this.groupIndexOffsetNode;
    }
}
