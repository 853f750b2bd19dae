/*
 * Presents the left-hand block of the motion reference tab. It binds nodes of a MotionContext,
 * taken from the UiDistancePr presenter, to the UiReferences widgets through synchros. It also
 * builds computed nodes that decide enablement, visibility, units, allowed skew values and offset
 * steps, and it registers triggers that write derived values back into the model. Getters named
 * get… build their node on first call and cache it in a field, and install() wires most of them,
 * so the context must already be available when install() runs. The public static build… and
 * create… methods take every node and the IActivity as arguments, so other presenters can reuse
 * the same validators without this instance.
 */
package fr.pelnenia.impact.presenter.reglages.paramacqui;

import fr.pelnenia.impact.context.MotionContext;
import fr.pelnenia.impact.core.AMultiInvalidationTrigger;
import fr.pelnenia.impact.core.ContextCursor;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.ImpactModelUtilities;
import fr.pelnenia.impact.core.ObservableListCore;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.ConvertedDoubleNode;
import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.ExternalValidatorNode;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.INumberNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IValidityNode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.NumberValidatedNode;
import fr.pelnenia.impact.core.node.SwitchedNumberNode;
import fr.pelnenia.impact.core.node.SwitchedRONode;
import fr.pelnenia.impact.core.node.SwitchedValidatorNode;
import fr.pelnenia.impact.core.node.model.ATFMNode;
import fr.pelnenia.impact.core.node.model.AcquisitionTransducerReferenceNode;
import fr.pelnenia.impact.core.node.model.BalayageElectroniqueNode;
import fr.pelnenia.impact.core.node.model.BalayageNode;
import fr.pelnenia.impact.core.node.model.BrasSinusNode;
import fr.pelnenia.impact.core.node.model.Cao2D5Node;
import fr.pelnenia.impact.core.node.model.CodeurMecaNode;
import fr.pelnenia.impact.core.node.model.CodeurNode;
import fr.pelnenia.impact.core.node.model.CylindreExterneNode;
import fr.pelnenia.impact.core.node.model.DecMultiLineaireNode;
import fr.pelnenia.impact.core.node.model.EnumControlTypeNode;
import fr.pelnenia.impact.core.node.model.EnumOrientationNode;
import fr.pelnenia.impact.core.node.model.EnumOriginNode;
import fr.pelnenia.impact.core.node.model.FTPNode;
import fr.pelnenia.impact.core.node.model.GeometrieNode;
import fr.pelnenia.impact.core.node.model.ImpactNode;
import fr.pelnenia.impact.core.node.model.MapAcquisitionTransducerReferenceNode;
import fr.pelnenia.impact.core.node.model.MapAnalysisTransducerReferenceNode;
import fr.pelnenia.impact.core.node.model.MotionTrajectoryNode;
import fr.pelnenia.impact.core.node.model.NozzleNode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.node.model.PieceTeeWeldNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.RafalesNode;
import fr.pelnenia.impact.core.node.model.SondeNode;
import fr.pelnenia.impact.core.node.model.TrajectoryAxisNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.core.utils.TrueActivity;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.core.utils.validator.BasicDoubleValidator;
import fr.pelnenia.impact.core.utils.validator.INumberValidator;
import fr.pelnenia.impact.gui.calibration.calibbal.UiBalayageSectoriel;
import fr.pelnenia.impact.gui.reglages.paramacqui.UiReferences;
import fr.pelnenia.impact.gui.tools.AxisNameTools;
import fr.pelnenia.impact.presenter.converter.AForwardConverter;
import fr.pelnenia.impact.presenter.converter.ObjectNonExistenceConverter;
import fr.pelnenia.impact.presenter.tools.AContextPresenter;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.scanServices.TransformService;
import fr.pelnenia.impact.swing.button.ImpactComboSelector;
import fr.pelnenia.impact.swing.combobox.model.FixedComboBoxModel;
import fr.pelnenia.impact.swing.combobox.renderer.IComboBoxLocalizator;
import fr.pelnenia.impact.uimodel.Cao2D5;
import fr.pelnenia.impact.uimodel.EnumControlType;
import fr.pelnenia.impact.uimodel.EnumOrientation;
import fr.pelnenia.impact.uimodel.EnumOrigin;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.Geometrie;
import fr.pelnenia.impact.uimodel.Impact;
import fr.pelnenia.impact.uimodel.MotionTrajectory;
import fr.pelnenia.impact.uimodel.PieceTeeWeld;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.util.ImpactReferenceTools;
import fr.pelnenia.impact.util.ImpactTools;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.LocalizedString;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

import javax.swing.ListModel;

import org.bushe.swing.event.annotation.EventTopicSubscriber;
import org.jdesktop.beansbinding.Converter;

/**
 * On définit ici les validateurs et les synchro pour le bloc de gauche de la face reference, et non ceux du tableau
 *
 */
public class UiReferencesPr extends AContextPresenter<UiReferences, MotionContext> {

    /**
     * Lazily built aggregate of every validator for this block; getValidatorNode fills it once and
     * returns the same instance afterwards.
     */
    private IMultiValidatorNode validatorNode;
    /**
     * Cached SELECTION/EDITION mode for the skew input, computed from the coder type and the
     * geometry.
     */
    private IRONode<UiBalayageSectoriel.EnumEditionMode> transducerOrientationEditionModeNode;
    /**
     * Cached unit shown next to the scanning offset, chosen by the first trajectory axis type.
     */
    private IRONode<EnumUnit> scanningAxisUnitNode;
    /**
     * Cached unit shown next to the increment offset, chosen by the second trajectory axis type.
     */
    private IRONode<EnumUnit> incrementAxisUnitNode;
    /**
     * Trigger that refreshes the active flags of the specimen origin entries when the geometry
     * changes.
     */
    private AMultiInvalidationTrigger specimenOriginTrigger;
    /**
     * Trigger that recomputes the current transducer's index offset for tee-weld pieces.
     */
    private AMultiInvalidationTrigger indexOffsetTrigger;
    /**
     * Cached flag bound to the increment offset field's enabled state.
     */
    private AComputeNode<Boolean> enableTransducerOffsetField;
    /**
     * Cached list of skew angles offered by the skew combo for the current salvo.
     */
    private IRONode<List<Double>> availableOrientationListNode;
    /**
     * Final scan offset node bound to the scanning field: switched between transducer and group
     * offsets, validated, then unit-converted.
     */
    private INumberNode<Double> groupScanOffsetNode;
    /**
     * Final index offset node bound to the increment field, built the same way as the scan offset
     * node.
     */
    private INumberNode<Double> groupIndexOffsetNode;
    /**
     * Cached flag that enables both skew editors.
     */
    private IRONode<Boolean> enabledOrientationNode;
    /**
     * Trigger that pushes the current reference orientation into the S-scan transform of every
     * salvo using the current transducer.
     */
    private AMultiInvalidationTrigger orientationTrigger;

    /**
     * Builds a Boolean node that recomputes ImpactTools.isCarto from the current transducer,
     * trajectory and salvo values. Its dependencies are the sub-nodes fetched first (electronic
     * scan, its angle, ATFM, FTP, the second trajectory axis, the transducer, its probe and the
     * multi-linear cutting node), so a change in any of them invalidates the result.
     */
    public static IRONode<Boolean> buildIsCartoNode(RafaleNode rafaleNode, MotionTrajectoryNode trajectoryNode, TransducerNode tranducerNode, IActivity activity) {

        BalayageNode balayageNode = rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode();
        BalayageElectroniqueNode balayageElectroniqueNode = balayageNode.getBalayageElectroniqueNode();
        DoublePropertyNode angleNode = balayageElectroniqueNode.getAngleNode();
        ATFMNode atfmNode = balayageNode.getATFMNode();
        FTPNode ftpNode = balayageNode.getFTPNode();
        TrajectoryAxisNode secondAxisNode = trajectoryNode.getSecondAxisNode();
        SondeNode sondeNode = tranducerNode.getSondeNode();
        DecMultiLineaireNode decMultiLineaireNode = sondeNode.getDecoupageNode().getDecMultiNode().getDecMultiLineaireNode();

        return new AComputeNode<Boolean>(Boolean.class, activity, balayageElectroniqueNode, angleNode, atfmNode, ftpNode, secondAxisNode, tranducerNode, sondeNode, decMultiLineaireNode) {
            {
                // Registration happens in the instance initializer, so every caller gets a node
                // already tied to the supplied activity.
                activity.addActivityUpdate(this);
            }

            @Override
            public Boolean computePropertyValue() {
                return ImpactTools.isCarto((Transducer) tranducerNode.getValue(), (MotionTrajectory) trajectoryNode.getValue(), (Rafale) rafaleNode.getValue());
            }
        };
    }

    /**
     * Builds on first call a trigger that, for a tee-weld piece, sets the current transducer
     * reference index offset to the positioning offset minus the group index offset. Example: a
     * positioning offset of 12.5 and a group index offset of 2.5 give 10.0. The registered
     * dependencies are the tee-weld node and the group index offset node.
     */
    public AMultiInvalidationTrigger getIndexOffsetTrigger() {
        if (indexOffsetTrigger == null) {
            indexOffsetTrigger = new AMultiInvalidationTrigger(this) {
                @Override
                public void invalidated() {
                    // For any other geometry the reference offset is left as is, which matches
                    // getEnableTransducerOffsetField keeping the increment field editable only
                    // when no tee-weld piece exists.
                    if (getContext().getPieceParametriqueNode().getGeometrieNode().getPieceTeeWeldNode().getValue() != null) {
                        double offset = getContext().getLocalCurrentTransducerNode().getTransducerPositionningNode().getOffsetNode().getValue() - getContext().getGroupReferenceNode().getIndexOffsetNode().getValue();
                        getContext().getLocalCurrentTransducerReferenceNode().getIndexOffsetNode().setValue(offset);
                    }
                }
            };
            // Registering the tee-weld node makes the trigger run again when the piece switches to
            // or from a tee-weld.
            indexOffsetTrigger.addDependencies(getContext().getPieceParametriqueNode().getGeometrieNode().getPieceTeeWeldNode());
            indexOffsetTrigger.addDependencies(getContext().getGroupReferenceNode().getIndexOffsetNode());
        }
        return indexOffsetTrigger;
    }

    /**
     * Builds on first call a trigger that re-evaluates which origin entries are active whenever
     * the geometry node is invalidated.
     */
    public AMultiInvalidationTrigger getSpecimenOriginTrigger() {
        if (specimenOriginTrigger == null) {
            specimenOriginTrigger = new AMultiInvalidationTrigger(this) {
                @Override
                public void invalidated() {
                    enableSpecimenOriginField();
                }
            };
            specimenOriginTrigger.addDependencies(getContext().getPieceParametriqueNode().getGeometrieNode());
        }
        return specimenOriginTrigger;
    }

    /**
     * Builds on first call a trigger that applies the current reference orientation to the S-scan
     * transform of each salvo whose id ImpactReferenceTools returns for the current transducer. If
     * the transducer is used by no salvo, the id list is empty and nothing changes.
     */
    private AMultiInvalidationTrigger getOrientationTrigger() {
        if (orientationTrigger == null) {
            orientationTrigger = new AMultiInvalidationTrigger(this) {
                @Override
                public void invalidated() {
                    // The orientation is unboxed into a double, so each level up to its value is
                    // checked for null first; when any of them is null the trigger does nothing.
                    if (getContext().getLocalCurrentTransducerReferenceNode() != null
                            && getContext().getLocalCurrentTransducerReferenceNode().getOrientationNode() != null
                            && getContext().getLocalCurrentTransducerReferenceNode().getOrientationNode().getValue() != null) {
                        double orientation = getContext().getLocalCurrentTransducerReferenceNode().getOrientationNode().getValue();
                        List<Integer> salvoIdList = ImpactReferenceTools.getSalvoIdByTransducer(getContext().getLocalCurrentTransducerNode().getValue(), getRafalesNode().getListRafaleNode().getValue());
                        salvoIdList.forEach(salvoId ->
                                TransformService.changeSScanTransform(((MotionContext) getContext()).getImpactNode(), orientation, salvoId));
                    }
                }
            };
            // Registering the dependencies dereferences the current reference node, so that node
            // must be non-null when this getter first runs, even though invalidated() tolerates
            // null afterwards.
            orientationTrigger.addDependencies(getContext().getLocalCurrentTransducerReferenceNode());
            orientationTrigger.addDependencies(getContext().getLocalCurrentTransducerReferenceNode().getOrientationNode());
        }

        return orientationTrigger;
    }

    /**
     * Marks each UiReferences.EOrigin entry active exactly when its mapped EnumOrigin is allowed
     * for the current geometry. EnumSet.copyOf refuses an empty plain collection, but
     * getAvailableOrigins always returns at least the two center origins, so the copy always
     * succeeds.
     */
    private void enableSpecimenOriginField() {
        EnumSet<EnumOrigin> originFilterSet = EnumSet.copyOf(getAvailableOrigins(getContext().getPieceParametriqueNode().getGeometrieNode().getValue()));
        // Iterates all UI entries, not just the allowed ones, so entries allowed by a previous
        // geometry are switched off again.
        Arrays.asList(UiReferences.EOrigin.values()).forEach(origin -> origin.setActive(originFilterSet.contains(origin.getOrigin())));
    }

    /**
     * Lists the origins a geometry supports: both center origins always, both corner origins
     * unless the piece is a tee-weld, a nozzle or a Cao2D5, and both border origins unless it is a
     * nozzle. Examples: a nozzle gives 2 origins, a tee-weld gives 4 (center and border), a Cao2D5
     * gives 4, and any other geometry gives all 6.
     */
    public static List<EnumOrigin> getAvailableOrigins(Geometrie geometrie) {
        final ArrayList<EnumOrigin> origins = new ArrayList<>();
        origins.add(EnumOrigin.SPECIMEN_CENTER);
        origins.add(EnumOrigin.SPECIMEN_CENTER_REVERSE);

        boolean nozzle = ImpactTools.isNozzle(geometrie);
        boolean canHaveAngles = !(geometrie instanceof PieceTeeWeld) && !nozzle && !(geometrie instanceof Cao2D5);
        if (canHaveAngles) {
            origins.add(EnumOrigin.SPECIMEN_CORNER);
            origins.add(EnumOrigin.SPECIMEN_CORNER_REVERSE);
        }

        boolean hasBorders = !nozzle;
        if (hasBorders) {
            origins.add(EnumOrigin.SPECIMEN_BORDER);
            origins.add(EnumOrigin.SPECIMEN_BORDER_REVERSE);
        }
        return origins;
    }

    /**
     * Builds a validity node over the origin node that is valid only when the selected origin is
     * in getAvailableOrigins for the current geometry. A null origin is never in that list, so it
     * reads as invalid.
     */
    public static IValidityNode buildSpecimenOriginValidityNode(GeometrieNode geometrieNode, EnumOriginNode originNode) {
        return new ExternalValidatorNode<EnumOrigin>(originNode) {
            {
                // The geometry is an extra dependency so that changing the piece type re-checks an
                // origin that was valid before, e.g. a corner origin becomes invalid once the
                // piece turns into a nozzle.
                addDependency(geometrieNode);
            }

            @Override
            public boolean verify(EnumOrigin value) {
                return getAvailableOrigins((Geometrie) geometrieNode.getValue()).contains(value);
            }
        };
    }

    /**
     * Combines five checks for the acquisition reference map: first-axis area, second-axis area,
     * position count for the reference of the salvo's emitting transducer, specimen origin, and
     * skew orientation. The aggregate is valid only when every member is.
     */
    public static IMultiValidatorNode buildValidatorNode(
            PieceParametriqueNode pieceParametriqueNode, MotionTrajectoryNode trajectoryNode,
            CodeurNode codeurNode, MapAcquisitionTransducerReferenceNode mapTransducerReferenceNode, RafaleNode rafaleNode, EnumOriginNode originNode,
            ListPropertyNode<Transducer> transducerListNode, IActivity activity) {

        IMultiValidatorNode validatorNode = NodeFactory.getInstance().createMultiValidatorNode();

        validatorNode.addValidatorNode(UiAreaFirstAxisBasePr.buildValidatorNode(pieceParametriqueNode, trajectoryNode, codeurNode));
        validatorNode.addValidatorNode(UiAreaSecondAxisBasePr.buildValidatorNode(trajectoryNode, codeurNode, rafaleNode));
        validatorNode.addValidatorNode(UiTrajectoryPr.buildPositionCountValidityNode(trajectoryNode, mapTransducerReferenceNode.getElementNode(rafaleNode.getTransducerEmissionNode()), rafaleNode));
        validatorNode.addValidatorNode(buildSpecimenOriginValidityNode(pieceParametriqueNode.getGeometrieNode(), originNode));
        validatorNode.addValidatorNode(buildOrientationValidatorNode(mapTransducerReferenceNode, transducerListNode, pieceParametriqueNode.getGeometrieNode(), trajectoryNode, codeurNode.getCodeurMecaNode(), rafaleNode, activity));
        return validatorNode;
    }

    /**
     * Same five checks for the analysis reference map. It is a separate overload because
     * getElementNode and buildOrientationValidatorNode are typed on the map class.
     */
    public static IMultiValidatorNode buildValidatorNode(
            PieceParametriqueNode pieceParametriqueNode, MotionTrajectoryNode trajectoryNode,
            CodeurNode codeurNode, MapAnalysisTransducerReferenceNode mapTransducerReferenceNode, RafaleNode rafaleNode, EnumOriginNode originNode,
            ListPropertyNode<Transducer> transducerListNode, IActivity activity) {

        IMultiValidatorNode validatorNode = NodeFactory.getInstance().createMultiValidatorNode();

        validatorNode.addValidatorNode(UiAreaFirstAxisBasePr.buildValidatorNode(pieceParametriqueNode, trajectoryNode, codeurNode));
        validatorNode.addValidatorNode(UiAreaSecondAxisBasePr.buildValidatorNode(trajectoryNode, codeurNode, rafaleNode));
        validatorNode.addValidatorNode(UiTrajectoryPr.buildPositionCountValidityNode(trajectoryNode, mapTransducerReferenceNode.getElementNode(rafaleNode.getTransducerEmissionNode()), rafaleNode));
        validatorNode.addValidatorNode(buildSpecimenOriginValidityNode(pieceParametriqueNode.getGeometrieNode(), originNode));
        validatorNode.addValidatorNode(buildOrientationValidatorNode(mapTransducerReferenceNode, transducerListNode, pieceParametriqueNode.getGeometrieNode(), trajectoryNode, codeurNode.getCodeurMecaNode(), rafaleNode, activity));

        return validatorNode;
    }

    /**
     * Builds the aggregate validator on first call. The salvo is always the first one (index 0) of
     * the global context's salvo list, while the other inputs come from this presenter's context;
     * later calls return the cached instance even if that salvo list changes.
     */
    public IMultiValidatorNode getValidatorNode() {
        if (validatorNode == null) {
            RafalesNode rafalesNode = DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode().getRafalesNode();
            RafaleNode rafaleNode = rafalesNode.getListRafaleNode().getNodeAt(Rafale.class, 0);
            validatorNode = buildValidatorNode(
                    getContext().getPieceParametriqueNode(),
                    getContext().getTrajectoryNode(),
                    getContext().getCodeurNode(),
                    getContext().getMapTransducerReferenceNode(),
                    rafaleNode,
                    getContext().getSpecimenReferenceNode().getOriginNode(),
                    ((MotionContext) getContext()).getTransducerListNode(),
                    this);
        }
        return validatorNode;
    }

    public UiReferencesPr(UiReferences pane) {
        super(pane);
    }

    /**
     * Refreshes the origin entries on entry so they match the current geometry without waiting for
     * the trigger to be invalidated.
     */
    public void entryRoutine() {
        super.entryRoutine();
        enableSpecimenOriginField();
    }

    /**
     * On leaving, a negative current transducer index is replaced by 0, so the context is left
     * with a non-negative index.
     */
    public void leaveRoutine() {
        super.leaveRoutine();
        ContextCursor indexProperty = getContext().getCurrentTransducerIndexProperty();
        if (indexProperty.getValue() < 0) {
            indexProperty.setValue(0);
        }
    }

    @Override
    public void install() {
        super.install();

        // Ties the reference button to the same topic string that onSetAsReference subscribes to,
        // so a click ends in context.reference().
        addAction("Configuration_Motion_ReferenceTab_DefineAsScanReference", getComponent().getBtnReference());


        ImpactComboSelector transducerSelector = getComponent().getTransducerSelector();
        // Rebuilds the selector's model whenever the transducer list changes. The items start at
        // -1 and end at size-2, and the localizator reads the transducer at item+1, so item e
        // stands for list index e+1 (item -1 for index 0).
        addSynchro(getListTransducerNode().createUniSynchro(transducerSelector, "listModel", new AForwardConverter<ObservableListCore<Transducer>, ListModel<Integer>>() {

            @Override
            public ListModel<Integer> convertForward(ObservableListCore<Transducer> input) {
                List<Integer> list = new ArrayList<>();
                MathUtil.range(-1, input.size() - 2).forEach(list::add);
                Integer[] tab = new Integer[list.size()];
                return new FixedComboBoxModel<>(list.toArray(tab));
            }
        }));

        // Shifts by one between model and selector: a local transducer index of 2 shows as item 1,
        // and selecting item 1 writes 2 back, matching the item+1 lookup in the localizator.
        addSynchro(((MotionContext) getContext()).getLocalTransducerIndexNode().createSynchro(transducerSelector, "selectedItem", new Converter<Integer, Integer>() {
            @Override
            public Integer convertForward(Integer value) {
                return value - 1;
            }

            @Override
            public Integer convertReverse(Integer value) {
                return value + 1;
            }
        }));

        // Gives each selector item its label: no text for a null item, the "all transducers" label
        // when the item equals the TRANSDUCER_ALL id, otherwise the transducer name for list index
        // item+1.
        transducerSelector.setLocalizator(new IComboBoxLocalizator<Integer>() {
            @Override
            public ILocalizedString getTextFor(Integer element) {
                ILocalizedString text = null;
                if (element != null) {
                    if (element == MotionContext.TRANSDUCER_ALL.getId()) {
                        text = new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Configuration.Motion.Interior.References.LBL_TRANSDUCER_ALL);
                    } else {
                        Transducer transducer = getListTransducerNode().get(element + 1);
                        text = ImpactModelUtilities.getTransducerName(transducer, getListTransducerNode(), getRafalesNode().getListRafaleNode());
                    }
                }
                return text;
            }
        });
        
        // The selector is only visible while the context reports several transducers.
        addSynchro(((MotionContext) getContext()).getIsMultiTransducerNode().createUniSynchro(transducerSelector, "visible"));

        // Two-way bindings on the fully wrapped offset nodes, so typed values pass through
        // validation and unit conversion before reaching the reference.
        addSynchro(getTransducerScanOffsetNode().createSynchro(getComponent().getTransducerScanningOffsetField(), "value"));
        addSynchro(getTransducerIndexOffsetNode().createSynchro(getComponent().getTransducerIncrementOffsetField(), "value"));

        // One-way: the widget receives the edition mode but cannot change it.
        addSynchro(getTransducerOrientationEditionModeNode().createUniSynchro(getComponent().getTransducerSkewField(), "selectedItem"));

        // The text field and the combo are both bound to the same orientation node, so an edit in
        // either one shows up in the other through the node.
        addSynchro(getContext().getLocalCurrentTransducerReferenceNode().getOrientationNode().createSynchro(getComponent().getTransducerSkewTextField(), "value"));

        addSynchro(getContext().getLocalCurrentTransducerReferenceNode().getOrientationNode().createSynchro(getComponent().getTransducerSkewComboField(), "selectedItem"));
        // The combo only offers the angles from the available-orientation list for the current
        // geometry and salvo.
        addSynchro(getAvailableOrientationListNode().createUniSynchro(getComponent().getTransducerSkewComboField(), "availableValues"));
        // The combo's color comes from a validator built here with the current salvo, separate
        // from the one inside getValidatorNode.
        addSynchro(buildOrientationSelectionValidatorNode(
                getContext().getLocalCurrentTransducerReferenceNode().getOrientationNode(), getGeometrieNode(), getTrajectoryNode(), getContext().getCurrentRafaleNode(), this)
                .createUniColorSynchro(getComponent().getTransducerSkewComboField()));
        // Both skew editors share one enabled node, so they are always enabled or disabled
        // together.
        addSynchro(getEnabledOrientationNode().createUniSynchro(getComponent().getTransducerSkewTextField(), "enabled"));
        addSynchro(getEnabledOrientationNode().createUniSynchro(getComponent().getTransducerSkewComboField(), "enabled"));

        // Items are added before the origin synchro is created, so the combo already contains the
        // entries the synchro selects.
        fillCbbSpecimentOriginField();
        // Converts between the model and UI origin enums by ordinal, which requires both enums to
        // declare their constants in the same order. Example: the EnumOrigin constant with ordinal
        // 2 becomes EOrigin.values()[2], and the reverse conversion goes back the same way.
        addSynchro(getContext().getSpecimenReferenceNode().getOriginNode().createSynchro(getComponent().getSpecimenOriginField(), "selectedItem", new Converter<EnumOrigin, UiReferences.EOrigin>() {
            @Override
            public UiReferences.EOrigin convertForward(EnumOrigin static_enum) {
                return UiReferences.EOrigin.values()[static_enum.ordinal()];

            }

            @Override
            public EnumOrigin convertReverse(UiReferences.EOrigin enum_supp_ui) {
                return EnumOrigin.values()[enum_supp_ui.ordinal()];
            }
        }));
        // Colors the origin combo from the same validity rule that is used in buildValidatorNode.
        addSynchro(buildSpecimenOriginValidityNode(getContext().getGeometrieNode(), getContext().getSpecimenReferenceNode().getOriginNode()).createUniColorSynchro(getComponent().getSpecimenOriginField()));

        // The increment offset field is editable only when the piece is neither a tee-weld nor a
        // Cao2D5 and there is no sinus arm.
        addSynchro(getEnableTransducerOffsetField().createSynchro(getComponent().getTransducerIncrementOffsetField(), "enabled"));
        // These five bindings all derive from the sinus-arm node through the same converter, so
        // adding or removing a sinus arm switches the scanning offset field, the skew label, field
        // and unit label, and the reference button together.
        addSynchro(getContext().getCodeurMecaNode().getBrasSinusNode().createSynchro(getComponent().getTransducerScanningOffsetField(), "enabled", new ObjectNonExistenceConverter()));
        addSynchro(getContext().getCodeurMecaNode().getBrasSinusNode().createSynchro(getComponent().getTransducerSkewLabel(), "visible", new ObjectNonExistenceConverter()));
        addSynchro(getContext().getCodeurMecaNode().getBrasSinusNode().createSynchro(getComponent().getTransducerSkewField(), "visible", new ObjectNonExistenceConverter()));
        addSynchro(getContext().getCodeurMecaNode().getBrasSinusNode().createSynchro(getComponent().getTransducerSkewUnitLabel(), "visible", new ObjectNonExistenceConverter()));
        addSynchro(getContext().getCodeurMecaNode().getBrasSinusNode().createSynchro(getComponent().getBtnReference(), "enabled", new ObjectNonExistenceConverter()));

        // The unit selectors only display the computed unit; the constant false nodes below keep
        // them disabled.
        addSynchro(getScanningAxisUnitNode().createUniSynchro(getComponent().getTransducerScanningOffsetUnitSelector(), "selectedItem"));
        addSynchro(getIncrementAxisUnitNode().createUniSynchro(getComponent().getTransducerIncrementOffsetUnitSelector(), "selectedItem"));
        addSynchro(NodeFactory.getInstance().getFalseConstNode().createUniSynchro(getComponent().getTransducerScanningOffsetUnitSelector(), "enabled"));
        addSynchro(NodeFactory.getInstance().getFalseConstNode().createUniSynchro(getComponent().getTransducerIncrementOffsetUnitSelector(), "enabled"));

        // Both offset fields take their number format from the same preferences node call, so they
        // always show the same precision.
        addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 3).createSynchro(getComponent().getTransducerIncrementOffsetField(), "DecimalFormat"));
        addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 3).createSynchro(getComponent().getTransducerScanningOffsetField(), "DecimalFormat"));

        // The triggers are created on demand by their getters and registered with this presenter's
        // activity.
        addActivityUpdate(getSpecimenOriginTrigger());// Relation entre les origines possible et la géométrie de la piece

        addActivityUpdate(getIndexOffsetTrigger());//Recalcul l'offset véritable du transductur
        addActivityUpdate(getOrientationTrigger());
    }

    /**
     * Adds the six origin entries in a fixed display order (corner, border, center, then their
     * reverses). This order does not affect the model mapping, which goes through values()
     * ordinals and not through combo positions.
     */
    private void fillCbbSpecimentOriginField() {
        getComponent().getSpecimenOriginField().addItem(UiReferences.EOrigin.SPECIMEN_CORNER);
        getComponent().getSpecimenOriginField().addItem(UiReferences.EOrigin.SPECIMEN_BORDER);
        getComponent().getSpecimenOriginField().addItem(UiReferences.EOrigin.SPECIMEN_CENTER);
        getComponent().getSpecimenOriginField().addItem(UiReferences.EOrigin.SPECIMEN_CORNER_REVERSE);
        getComponent().getSpecimenOriginField().addItem(UiReferences.EOrigin.SPECIMEN_BORDER_REVERSE);
        getComponent().getSpecimenOriginField().addItem(UiReferences.EOrigin.SPECIMEN_CENTER_REVERSE);
    }

    /**
     * Shortcut
     */
    private GeometrieNode getGeometrieNode() {
        return getContext().getPieceParametriqueNode().getGeometrieNode();
    }

    /**
     * Transducer list of the presenter's local transducers node; both the selector model and its
     * labels read from it.
     */
    private ListPropertyNode<Transducer> getListTransducerNode() {
        return getContext().getLocalTransducersNode().getListTransducerNode();
    }

    /**
     * Shortcut
     */
    private MotionTrajectoryNode getTrajectoryNode() {
        return getContext().getTrajectoryNode();
    }

    /**
     * Salvo list of this presenter's context, unlike getValidatorNode, which reads the salvos of
     * the global context.
     */
    private RafalesNode getRafalesNode() {
        return getContext().getImpactNode().getCalibrationNode().getRafalesNode();
    }

    /**
     * Handler for the reference button topic registered in install(); it asks the context to take
     * the current position as reference.
     */
    @EventTopicSubscriber(topic = "Configuration_Motion_ReferenceTab_DefineAsScanReference")
    public void onSetAsReference(String topic, UiReferencesPr pres) {
        getContext().reference();
    }

    /**
     * With a sinus arm present, the reference is taken and the orientation reset to 0 before the
     * model is shown, which matches the sinus-arm bindings that hide the skew controls and disable
     * the reference button.
     */
    @Override
    public void preInitModel() {
        if (getContext().getCodeurMecaNode().getBrasSinusNode().getValue() != null) {
            getContext().reference();
            getContext().getLocalCurrentTransducerReferenceNode().getOrientationNode().setValue(0.);
        }
    }

    /**
     * Public node that is true only when the tee-weld, Cao2D5 and sinus-arm nodes all have null
     * values. Example: an ordinary plate without a sinus arm gives true, and any tee-weld gives
     * false.
     */
    public AComputeNode<Boolean> getEnableTransducerOffsetField() {
        if (enableTransducerOffsetField == null) {
            GeometrieNode geometrieNode = getGeometrieNode();
            PieceTeeWeldNode pieceTeeWeldNode = geometrieNode.getPieceTeeWeldNode();
            Cao2D5Node cao2D5Node = geometrieNode.getCao2D5Node();
            BrasSinusNode brasSinusNode = getContext().getCodeurMecaNode().getBrasSinusNode();
            enableTransducerOffsetField = new AComputeNode<Boolean>(Boolean.class, this, pieceTeeWeldNode, cao2D5Node, brasSinusNode) {
                {
                    // The outer presenter is named explicitly because this anonymous node has its
                    // own addActivityUpdate in scope.
                    UiReferencesPr.this.addActivityUpdate(this);
                }

                @Override
                public Boolean computePropertyValue() {
                    return pieceTeeWeldNode.getValue() == null && cao2D5Node.getValue() == null && brasSinusNode.getValue() == null;
                }
            };
        }
        return enableTransducerOffsetField;
    }

    /**
     * Caches the edition mode built with this presenter's geometry and mechanical coder.
     */
    private IRONode<UiBalayageSectoriel.EnumEditionMode> getTransducerOrientationEditionModeNode() {
        if (transducerOrientationEditionModeNode == null) {
            transducerOrientationEditionModeNode = buildTransducerOrientationEditionModeNode(getGeometrieNode(), getContext().getCodeurMecaNode(), this);
        }
        return transducerOrientationEditionModeNode;
    }

    /**
     * Chooses SELECTION (a fixed set of angles) when the mechanical coder is two-axis or
     * sinus-arm, when the piece is an external cylinder, or when it is a nozzle controlled in
     * SECOND mode; every other case gives EDITION (free entry). Example: a nozzle in another
     * control mode with a different coder type gives EDITION.
     */
    private static IRONode<UiBalayageSectoriel.EnumEditionMode> buildTransducerOrientationEditionModeNode(
            GeometrieNode geometrieNode, CodeurMecaNode codeurMecaNode, IActivity activity) {
        CylindreExterneNode cylindreExterneNode = geometrieNode.getCylindreExterneNode();
        INode codeurMecaTypeNode = codeurMecaNode.getTypeNode();
        NozzleNode nozzleNode = geometrieNode.getNozzleNode();
        EnumControlTypeNode controlTypeNode = nozzleNode.getControlTypeNode();
        return new AComputeNode<UiBalayageSectoriel.EnumEditionMode>(UiBalayageSectoriel.EnumEditionMode.class, activity, cylindreExterneNode, codeurMecaTypeNode, nozzleNode, controlTypeNode) {
            {
                activity.addActivityUpdate(this);
            }

            @Override
            public UiBalayageSectoriel.EnumEditionMode computePropertyValue() {
                UiBalayageSectoriel.EnumEditionMode editionMode;

                CodeurMecaNode.CoderMecaType coderMecaType = (CodeurMecaNode.CoderMecaType) codeurMecaTypeNode.getValue();
                if ((coderMecaType == CodeurMecaNode.CoderMecaType.TwoAxis)
                        || (coderMecaType == CodeurMecaNode.CoderMecaType.BrasSinus)
                        || (cylindreExterneNode.getValue() != null)
                        || (   (nozzleNode.getValue() != null)
                        && (controlTypeNode.getValue() == EnumControlType.SECOND))) {
                    editionMode = UiBalayageSectoriel.EnumEditionMode.SELECTION;
                } else {
                    editionMode = UiBalayageSectoriel.EnumEditionMode.EDITION;
                }
                return editionMode;
            }
        };
    }

    /**
     * Reuses the context of the UiDistancePr presenter, so both presenters read and write the same
     * nodes.
     */
    @Override
    public MotionContext createContext() {
        UiDistancePr uiDistancePr = getPresenter(getFrameImpact().getUiReglage().getUiDistance(), UiDistancePr.class);
        return uiDistancePr.getContext();
    }

    /**
     * For the first axis the unit switches on the axis type: the geometry-based default for a time
     * axis, the context's axis unit for an encoded one.
     */
    private IRONode<EnumUnit> getScanningAxisUnitNode() {
        if (scanningAxisUnitNode == null) {
            IRONode<EnumUnit> defaultUnitNode = buildDefaultAxisUnitNode(getContext().getGeometrieNode(), getContext().getTrajectoryNode(), 0, this);
            scanningAxisUnitNode = buildFirstAxisUnitNode(getContext().getTrajectoryNode(), getContext().getAxisUnitNode(0), defaultUnitNode, this);
        }
        return scanningAxisUnitNode;
    }

    /**
     * Same for the second axis, using axis index 1 for both the default and the context unit.
     */
    private IRONode<EnumUnit> getIncrementAxisUnitNode() {
        if (incrementAxisUnitNode == null) {
            IRONode<EnumUnit> defaultUnitNode = buildDefaultAxisUnitNode(getContext().getGeometrieNode(), getContext().getTrajectoryNode(), 1, this);
            incrementAxisUnitNode = buildSecondAxisUnitNode(getContext().getTrajectoryNode(), getContext().getAxisUnitNode(1), defaultUnitNode, this);
        }
        return incrementAxisUnitNode;
    }

    /**
     * Computes the default unit from the geometry, the trajectory orientation and the axis index.
     * The external-cylinder orientation is an added dependency, so turning the cylinder also
     * recomputes the unit.
     */
    public static IRONode<EnumUnit> buildDefaultAxisUnitNode(GeometrieNode geometrieNode, MotionTrajectoryNode trajectoryNode, int axisIndex, IActivity activity) {
        AComputeNode<EnumUnit> defaultUnitNode = new AComputeNode<EnumUnit>(EnumUnit.class, activity) {
            @Override
            public EnumUnit computePropertyValue() {
                return AxisNameTools.getSpecimenOrientationAxisUnit((Geometrie) geometrieNode.getValue(), trajectoryNode.getOrientationNode().getValue(), axisIndex);
            }
        };
        defaultUnitNode.addDependency(geometrieNode);
        defaultUnitNode.addDependency(geometrieNode.getCylindreExterneNode().getOrientationNode());
        defaultUnitNode.addDependency(trajectoryNode.getOrientationNode());
        activity.addActivityUpdate(defaultUnitNode);
        return defaultUnitNode;
    }

    /**
     * Decides whether skew can be edited: false when all transducers are selected, for a tee-weld,
     * for a nozzle controlled in SECOND mode or using TFM, and for a Cao2D5; true otherwise. The
     * all-transducers check runs first, so it wins over every geometry case.
     */
    public IRONode<Boolean> getEnabledOrientationNode() {
        if (enabledOrientationNode == null) {
            IRONode isTransducerAllNode = ((MotionContext) getContext()).getIsTransducerAllNode();
            IRONode isTfmNode = getContext().getCurrentRafaleNode().getIsTfmNode();
            GeometrieNode geometrieNode = getGeometrieNode();
            PieceTeeWeldNode pieceTeeWeldNode = geometrieNode.getPieceTeeWeldNode();
            NozzleNode nozzleNode = geometrieNode.getNozzleNode();
            Cao2D5Node cao2D5Node = geometrieNode.getCao2D5Node();
            EnumControlTypeNode controlTypeNode = nozzleNode.getControlTypeNode();

            enabledOrientationNode = new AComputeNode<Boolean>(Boolean.class, this) {
                {
                    addDependencies(isTransducerAllNode, isTfmNode, pieceTeeWeldNode, nozzleNode, cao2D5Node, controlTypeNode);
                    UiReferencesPr.this.addActivityUpdate(this);
                }

                @Override
                public Boolean computePropertyValue() {
                    if ((Boolean) isTransducerAllNode.getValue()) {
                        return false;
                    }

                    if (pieceTeeWeldNode.getValue() != null) {
                        return false;
                    }

                    if (nozzleNode.getValue() != null && (controlTypeNode.getValue() == EnumControlType.SECOND || (Boolean) isTfmNode.getValue())) {
                        return false;
                    }

                    if (cao2D5Node.getValue() != null) {
                        return false;
                    }

                    return true;
                }
            };
        }
        return enabledOrientationNode;
    }

    /**
     * Builds on first call the angle list for this presenter's geometry, trajectory and current
     * salvo, which is the list shown by the skew combo.
     */
    private IRONode<List<Double>> getAvailableOrientationListNode() {
        if (availableOrientationListNode == null) {
            GeometrieNode geometrieNode = getGeometrieNode();
            MotionTrajectoryNode trajectoryNode = getTrajectoryNode();
            RafaleNode currentRafaleNode = getContext().getCurrentRafaleNode();

            availableOrientationListNode = buildAvailableOrientationListNode(geometrieNode, trajectoryNode, currentRafaleNode, this);
        }

        return availableOrientationListNode;
    }

    /**
     * Builds one orientation check per transducer slot, up to the application's maximum transducer
     * count, over the acquisition references, and groups them. The edition-mode switch applies the
     * group only in SELECTION mode; in EDITION mode it returns the constant true node, so
     * free-typed angles are never flagged.
     */
    public static IValidityNode buildOrientationValidatorNode(MapAcquisitionTransducerReferenceNode mapReferenceNode,
                                                              ListPropertyNode<Transducer> transducerListNode,
                                                              GeometrieNode geometrieNode,
                                                              MotionTrajectoryNode trajectoryNode,
                                                              CodeurMecaNode codeurMecaNode,
                                                              RafaleNode rafaleNode, IActivity activity) {

        IMultiValidatorNode validatorNode = NodeFactory.getInstance().createMultiValidatorNode();

        // Looping to the configured maximum instead of the current list size means every slot's
        // reference is checked, whether or not that slot is in use.
        for (int i : MathUtil.count(getApplication().getAppProperties().getCountOfTransducerMax())) {
            TransducerNode transducerNode = transducerListNode.getNodeAt(Transducer.class, i);
            AcquisitionTransducerReferenceNode referenceNode = mapReferenceNode.getElementNode(transducerNode);
            IValidityNode nodeValidator = buildOrientationSelectionValidatorNode(referenceNode.getOrientationNode(), geometrieNode, trajectoryNode, rafaleNode, activity);
            validatorNode.addValidatorNode(nodeValidator);
        }

        SwitchedValidatorNode<UiBalayageSectoriel.EnumEditionMode> switchedValidatorNode = new SwitchedValidatorNode<>(
                buildTransducerOrientationEditionModeNode(geometrieNode, codeurMecaNode, activity));
        switchedValidatorNode.addRefNode(UiBalayageSectoriel.EnumEditionMode.SELECTION, validatorNode);
        switchedValidatorNode.addRefNode(UiBalayageSectoriel.EnumEditionMode.EDITION, NodeFactory.getInstance().getTrueConstNode());

        return switchedValidatorNode;
    }

    /**
     * Same construction for the analysis reference map; only the map type and the element lookup
     * differ.
     */
    public static IValidityNode buildOrientationValidatorNode(MapAnalysisTransducerReferenceNode mapReferenceNode,
                                                              ListPropertyNode<Transducer> transducerListNode,
                                                              GeometrieNode geometrieNode,
                                                              MotionTrajectoryNode trajectoryNode,
                                                              CodeurMecaNode codeurMecaNode,
                                                              RafaleNode rafaleNode, IActivity activity) {

        IMultiValidatorNode validatorNode = NodeFactory.getInstance().createMultiValidatorNode();

        for (int i : MathUtil.count(getApplication().getAppProperties().getCountOfTransducerMax())) {
            TransducerNode transducerNode = transducerListNode.getNodeAt(Transducer.class, i);
            IValidityNode nodeValidator = buildOrientationSelectionValidatorNode(mapReferenceNode.getElementNode(transducerNode).getOrientationNode(), geometrieNode, trajectoryNode, rafaleNode, activity);
            validatorNode.addValidatorNode(nodeValidator);
        }

        SwitchedValidatorNode<UiBalayageSectoriel.EnumEditionMode> switchedValidatorNode = new SwitchedValidatorNode<>(
                buildTransducerOrientationEditionModeNode(geometrieNode, codeurMecaNode, activity));
        switchedValidatorNode.addRefNode(UiBalayageSectoriel.EnumEditionMode.SELECTION, validatorNode);
        switchedValidatorNode.addRefNode(UiBalayageSectoriel.EnumEditionMode.EDITION, NodeFactory.getInstance().getTrueConstNode());

        return switchedValidatorNode;
    }

    /**
     * Validates an orientation against the angle list for the geometry and salvo. A null
     * orientation counts as valid. Otherwise List.contains compares Double values exactly, so 90.0
     * is valid when 90 is offered while 90.0001 is not.
     */
    public static IValidityNode buildOrientationSelectionValidatorNode(
            DoublePropertyNode orientationNode,
            GeometrieNode geometrieNode,
            MotionTrajectoryNode trajectoryNode,
            RafaleNode rafaleNode, IActivity activity) {

        IRONode<List<Double>> availableOrientationListNode = buildAvailableOrientationListNode(geometrieNode, trajectoryNode, rafaleNode, activity);

        return new ExternalValidatorNode<Double>(orientationNode) {
            {
                addDependencies(orientationNode, availableOrientationListNode);
                // The list node is built inside this method and has no other owner, so it is
                // attached to the validator.
                addToInternal(availableOrientationListNode);
            }

            @Override
            public boolean verify(Double value) {
                if (value == null) {
                    return true;
                }

                List<Double> availableOrientationList = availableOrientationListNode.getValue();
                return availableOrientationList.contains(value);
            }
        };
    }

    /**
     * Lists the allowed skew angles in degrees. An external cylinder gives 90 and 270 when the
     * trajectory runs ALONG and 0 and 180 when it runs ACROSS, and throws
     * UnsupportedOperationException for any other orientation. A nozzle in SECOND mode or using
     * TFM gives only 90. Every other case gives the four quarter turns.
     */
    public static IRONode<List<Double>> buildAvailableOrientationListNode(GeometrieNode geometrieNode,
                                                                          MotionTrajectoryNode trajectoryNode,
                                                                          RafaleNode rafaleNode,
                                                                          IActivity activity) {
        CylindreExterneNode cylindreExterneNode = geometrieNode.getCylindreExterneNode();
        EnumOrientationNode orientationNode = trajectoryNode.getOrientationNode();
        NozzleNode nozzleNode = geometrieNode.getNozzleNode();
        EnumControlTypeNode controlTypeNode = nozzleNode.getControlTypeNode();
        IRONode isTfmNode = rafaleNode.getIsTfmNode();

        // The value class is null here, unlike the other computed nodes, because the result is a
        // generic List.
        return new AComputeNode<List<Double>>(null, activity) {
            {
                addDependencies(cylindreExterneNode, orientationNode);
                addDependencies(nozzleNode, controlTypeNode, isTfmNode);
                activity.addActivityUpdate(this);
            }

            @Override
            public List<Double> computePropertyValue() {
                // The cylinder test comes before the nozzle test, so it decides the list whenever
                // the cylinder node has a value.
                if (cylindreExterneNode.getValue() != null) {
                    switch ((EnumOrientation) orientationNode.getValue()) {
                        case ALONG:
                            return Arrays.asList(90., 270.);
                        case ACROSS:
                            return Arrays.asList(0., 180.);
                        default:
                            throw new UnsupportedOperationException();
                    }
                } else if (nozzleNode.getValue() != null && (controlTypeNode.getValue() == EnumControlType.SECOND || (boolean) isTfmNode.getValue())) {
                    return Arrays.asList(90.);
                }
                return Arrays.asList(0., 90., 180., 270.);
            }
        };
    }

    /**
     * Convenience form bound to this presenter's geometry, scanning unit node, trajectory
     * orientation and activity.
     */
    private INumberNode<Double> buildFirstAxisOffsetConvertedNode(INumberNode<Double> offsetNode) {
        return buildFirstAxisOffsetConvertedNode(offsetNode, getContext().getGeometrieNode(), getScanningAxisUnitNode(), getContext().getTrajectoryNode().getOrientationNode(), this);
    }

    /**
     * Wraps an offset node so it is shown in the unit chosen by unitNode for axis 0, using the
     * global preferences resolution. The converter node is built here and attached to the wrapper.
     */
    public static INumberNode<Double> buildFirstAxisOffsetConvertedNode(INumberNode<Double> offsetNode, GeometrieNode geometrieNode, IRONode<EnumUnit> unitNode, EnumOrientationNode orientationNode, IActivity activity) {
        IRONode converterNode = MotionContext.createAxisUnitConverterNode(unitNode, geometrieNode, orientationNode, 0, activity);
        return new ConvertedDoubleNode(offsetNode, DefaultContext.getGlobalContext().getPreferencesNode().getResolutionNode(), converterNode, activity) {
            {
                activity.addActivityUpdate(this);
                addToInternal(converterNode);
            }
        };
    }

    /**
     * Chooses the first-axis unit by axis type: Time gives the default unit and Encoded gives the
     * context's axis unit.
     */
    public static IRONode<EnumUnit> buildFirstAxisUnitNode(MotionTrajectoryNode trajectoryNode, IRONode<EnumUnit> axisUnitNode, IRONode<EnumUnit> defaultUnitNode, IActivity activity) {
        TrajectoryAxisNode firstAxisNode = trajectoryNode.getFirstAxisNode();
        SwitchedRONode<TrajectoryAxisNode.TrajectoryAxisType, EnumUnit> switchedUnitNode = new SwitchedRONode<>(EnumUnit.class, firstAxisNode.getTypeNode(), activity);
        switchedUnitNode.addRefNode(TrajectoryAxisNode.TrajectoryAxisType.Time, defaultUnitNode);
        switchedUnitNode.addRefNode(TrajectoryAxisNode.TrajectoryAxisType.Encoded, axisUnitNode);
        return switchedUnitNode;
    }

    /**
     * Convenience form for the increment axis; the converted node is tied to TrueActivity rather
     * than to this presenter.
     */
    private INumberNode<Double> buildSecondAxisOffsetConvertedNode(INumberNode<Double> offsetNode) {
        return buildSecondAxisOffsetConvertedNode(offsetNode, getContext().getGeometrieNode(), getIncrementAxisUnitNode(), getContext().getTrajectoryNode().getOrientationNode(), TrueActivity.get());
    }

    /**
     * Same wrapping as the first-axis version but for axis index 1, with the resolution node taken
     * from the (1, 3) preferences call.
     */
    public static INumberNode<Double> buildSecondAxisOffsetConvertedNode(INumberNode<Double> offsetNode, GeometrieNode geometrieNode, IRONode<EnumUnit> unitNode, EnumOrientationNode orientationNode, IActivity activity) {
        IRONode converterNode = MotionContext.createAxisUnitConverterNode(unitNode, geometrieNode, orientationNode, 1, activity);
        return new ConvertedDoubleNode(offsetNode, DefaultContext.getGlobalContext().getPreferencesNode().getResolutionNode(1, 3), converterNode, activity) {
            {
                activity.addActivityUpdate(this);
                addToInternal(converterNode);
            }
        };
    }

    /**
     * Chooses the second-axis unit: Encoded and Increment both use the context's axis unit, None
     * uses the default unit.
     */
    public static IRONode<EnumUnit> buildSecondAxisUnitNode(MotionTrajectoryNode trajectoryNode, IRONode<EnumUnit> axisUnitNode, IRONode<EnumUnit> defaultUnitNode, IActivity activity) {
        TrajectoryAxisNode secondAxisNode = trajectoryNode.getSecondAxisNode();
        SwitchedRONode<TrajectoryAxisNode.TrajectoryAxisType, EnumUnit> switchedUnitNode = new SwitchedRONode<>(EnumUnit.class, secondAxisNode.getTypeNode(), activity);
        switchedUnitNode.addRefNode(TrajectoryAxisNode.TrajectoryAxisType.Encoded, axisUnitNode);
        switchedUnitNode.addRefNode(TrajectoryAxisNode.TrajectoryAxisType.Increment, axisUnitNode);
        switchedUnitNode.addRefNode(TrajectoryAxisNode.TrajectoryAxisType.None, defaultUnitNode);
        return switchedUnitNode;
    }

    /**
     * Builds the scan offset chain in four layers. First, a switch on the multi-transducer flag
     * picks the raw (false) or converted (true) scan offset of the current reference. Second, a
     * switch on the all-transducers flag replaces that with the group reference offset when true.
     * Third, a validated node applies the step computed by
     * createTransducerScanOffsetValidatorNode. Fourth, the result is converted to the scanning
     * axis unit.
     */
    private INumberNode<Double> getTransducerScanOffsetNode() {
        if (groupScanOffsetNode == null) {
            SwitchedNumberNode<Boolean, Double> transducerOffsetNode = new SwitchedNumberNode<>(Double.class, ((MotionContext) getContext()).getIsMultiTransducerNode(), this);
            transducerOffsetNode.addRefNode(false, getContext().getLocalCurrentTransducerReferenceNode().getScanOffsetNode());
            transducerOffsetNode.addRefNode(true, getContext().getLocalCurrentTransducerReferenceNode().getConvertedScanOffsetNode());

            SwitchedNumberNode<Boolean, Double> groupOffsetNode = new SwitchedNumberNode<>(Double.class, ((MotionContext) getContext()).getIsTransducerAllNode(), this);
            groupOffsetNode.addRefNode(false, transducerOffsetNode);
            groupOffsetNode.addRefNode(true, getContext().getGroupReferenceNode().getScanOffsetNode());

            IRONode<BasicDoubleValidator> validatorNode = createTransducerScanOffsetValidatorNode(groupOffsetNode, getContext().getImpactNode(), this);

            NumberValidatedNode validatedNode = new NumberValidatedNode(groupOffsetNode, validatorNode, this);

            groupScanOffsetNode = buildFirstAxisOffsetConvertedNode(validatedNode);
        }
        return groupScanOffsetNode;
    }

    /**
     * Same four layers for the index offset, with the validator taken from the first salvo. Unlike
     * the scan chain, these switched nodes are created without an activity argument.
     */
    private INumberNode<Double> getTransducerIndexOffsetNode() {
        if (groupIndexOffsetNode == null) {
            SwitchedNumberNode<Boolean, Double> transducerOffsetNode = new SwitchedNumberNode<>(Double.class, ((MotionContext) getContext()).getIsMultiTransducerNode());
            transducerOffsetNode.addRefNode(false, getContext().getLocalCurrentTransducerReferenceNode().getIndexOffsetNode());
            transducerOffsetNode.addRefNode(true, getContext().getLocalCurrentTransducerReferenceNode().getConvertedIndexOffsetNode());

            SwitchedNumberNode<Boolean, Double> groupOffsetNode = new SwitchedNumberNode<>(Double.class, ((MotionContext) getContext()).getIsTransducerAllNode());
            groupOffsetNode.addRefNode(false, transducerOffsetNode);
            groupOffsetNode.addRefNode(true, getContext().getGroupReferenceNode().getIndexOffsetNode());

            RafaleNode rafaleNode = getRafalesNode().getListRafaleNode().getNodeAt(Rafale.class, 0);
            IRONode<BasicDoubleValidator> validatorNode = createTransducerIndexOffsetValidatorNode(groupOffsetNode, getContext().getImpactNode(), rafaleNode, this);

            NumberValidatedNode validatedNode = new NumberValidatedNode(groupOffsetNode, validatorNode, this);

            groupIndexOffsetNode = buildSecondAxisOffsetConvertedNode(validatedNode);
        }
        return groupIndexOffsetNode;
    }

    /**
     * Keeps the default validator's bounds and changes only the step: the default resolution for
     * time scanning, otherwise the first-axis step. Example: a first-axis step of 0.5 makes the
     * offset field snap to multiples of 0.5.
     */
    public static IRONode<BasicDoubleValidator> createTransducerScanOffsetValidatorNode(INumberNode<Double> scanOffsetNode, ImpactNode impactNode, IActivity activity) {

        return new AComputeNode<BasicDoubleValidator>(BasicDoubleValidator.class, activity) {
            {
                activity.addActivityUpdate(this);
                // Only the first-axis step is a dependency, so the validator recomputes when that
                // step changes.
                addDependency(impactNode.getReglageNode().getMotionNode().getTrajectoryNode().getFirstAxisNode().getStepNode());
            }

            @Override
            public BasicDoubleValidator computePropertyValue() {
                INumberValidator validator = scanOffsetNode.getDefaultValidator();

                Impact impact = impactNode.getValue();

                if (ImpactTools.isTimeScanning(impact)) {
                    return new BasicDoubleValidator((Double) validator.getMaxValue(), (Double) validator.getMinValue(), (Double) validator.getResolution());
                } else {
                    IRONode firstAxisStep = impactNode.getReglageNode().getMotionNode().getTrajectoryNode().getFirstAxisNode().getStepNode();
                    return new BasicDoubleValidator((Double) validator.getMaxValue(), (Double) validator.getMinValue(), (Double) firstAxisStep.getValue());
                }
            }
        };
    }

    /**
     * Derives the index offset step from the salvo: for mapping (carto), from the spread of
     * pseudo-transducer positions; for two-axis scanning, from the second-axis step; otherwise
     * from the default resolution. The bounds always come from the offset node's default
     * validator.
     */
    public static IRONode<BasicDoubleValidator> createTransducerIndexOffsetValidatorNode(INumberNode<Double> offsetNode, ImpactNode impactNode, RafaleNode rafaleNode, IActivity activity) {

        // The orientation is read from the acquisition reference of the salvo's emitting
        // transducer, since it changes the pseudo-transducer positions.
        AcquisitionTransducerReferenceNode referenceNode = impactNode.getReglageNode().getMotionNode().getReferencesNode().getMapTransducerReferenceNode().getElementNode(rafaleNode.getTransducerEmissionNode());

        return new AComputeNode<BasicDoubleValidator>(BasicDoubleValidator.class, activity, rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode()) {

            {
                activity.addActivityUpdate(this);
                // Each scan parameter that moves the pseudo-transducers (pitch, first and last
                // element, FTP info, X offset, width), the second-axis step and the orientation
                // are registered, so the step recomputes when any of them changes.
                addDependencies(rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode());
                addDependencies(rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getBalayageElectroniqueNode().getPasNode());
                addDependencies(rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getBalayageElectroniqueNode().getPremierElementNode());
                addDependencies(rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getBalayageElectroniqueNode().getDernierElementNode());
                addDependencies(rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getFTPNode().getFtpInfoNode());
                addDependencies(rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getFTPNode().getOffsetXNode());
                addDependencies(rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getFTPNode().getLargeurNode());
                addDependencies(impactNode.getReglageNode().getMotionNode().getTrajectoryNode().getSecondAxisNode().getStepNode());
                addDependencies(referenceNode.getOrientationNode());
            }

            @Override
            public BasicDoubleValidator computePropertyValue() {
                INumberValidator defaultValidator = offsetNode.getDefaultValidator();

                Impact impact = impactNode.getValue();
                Rafale rafale = rafaleNode.getValue();
                double orientation = referenceNode.getOrientationNode().getValue();
                if (ImpactTools.isCarto(impact, rafale)) {
                    int tirCount = ImpactTools.getShotCount(rafale);
                    int sequenceCount = ImpactTools.getSequenceCount(rafale);
                    // The number of pseudo-transducers is shots times sequences; index 0 and index
                    // count-1 are the two ends whose positions bound the range.
                    int localTransducerCount = tirCount * sequenceCount;

                    double[] firstTir = ImpactTools.computePseudoTransducerOffset(rafale, orientation, 0);
                    // Element 1 of the computed offset is used, i.e. the index-direction
                    // coordinate.
                    double firstValue = firstTir[1];
                    double[] lastTir = ImpactTools.computePseudoTransducerOffset(rafale, orientation, localTransducerCount - 1);
                    double lastValue = lastTir[1];

                    double min = Math.min(firstValue, lastValue);
                    double max = Math.max(firstValue, lastValue);
                    // Spreads the range evenly over count-1 gaps, so the count must be above one
                    // for a finite step. The offset shifts the grid so that min lies on it.
                    // Example: ends at 4.8 and -3.2 with 5 pseudo-transducers give min -3.2, max
                    // 4.8, pas 2.0, round(-1.6) = -2, and offset = 2.0 * -2 - (-3.2) = -0.8.
                    double pas = (max - min) / (localTransducerCount - 1);
                    double offset = pas * Math.round(min / pas) - min;
                    return new BasicDoubleValidator((Double) defaultValidator.getMaxValue(), (Double) defaultValidator.getMinValue(), pas, offset);
                } else if (ImpactTools.isTwoAxes(impact)) {
                    // Despite the local name, the step read here is the second axis's step,
                    // matching the second-axis step dependency registered above.
                    IRONode firstAxisStep = impactNode.getReglageNode().getMotionNode().getTrajectoryNode().getSecondAxisNode().getStepNode();
                    return new BasicDoubleValidator((Double) defaultValidator.getMaxValue(), (Double) defaultValidator.getMinValue(), (Double) firstAxisStep.getValue());
                } else {
                    return new BasicDoubleValidator((Double) defaultValidator.getMaxValue(), (Double) defaultValidator.getMinValue(), (Double) defaultValidator.getResolution());
                }
            }
        };
    }
}
