/*
 * Presenter for the first trajectory axis panel, linking its widgets to the motion context's node
 * graph. Computed nodes for visibility, enablement, available axis inputs and available units are
 * created lazily, cached in fields and bound to widgets in install(). Two invalidation triggers
 * push the selected axis input and the axis-0 unit back into their allowed sets. A listener on
 * trajectory orientation swaps scan and index data and recomputes transducer orientations. The
 * context is taken from the UiDistance presenter, so these nodes share state with that screen, and
 * a static builder gives the same validation without a presenter.
 */
package fr.pelnenia.impact.presenter.reglages.paramacqui;

import fr.pelnenia.impact.context.MotionContext;
import fr.pelnenia.impact.core.AMultiInvalidationTrigger;
import fr.pelnenia.impact.core.ForEachProcedures;
import fr.pelnenia.impact.core.ForEachProcedures.IForEachProcess;
import fr.pelnenia.impact.core.ForEachProcedures.IForEachProcess.ProcessState;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.AValidatorNode;
import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IValidatorNode;
import fr.pelnenia.impact.core.node.IValidityNode;
import fr.pelnenia.impact.core.node.IntegerPropertyNode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.SwitchedRONode;
import fr.pelnenia.impact.core.node.TrajectoryAxisInputNode;
import fr.pelnenia.impact.core.node.TrajectoryAxisInputNode.TrajectoryAxisInput;
import fr.pelnenia.impact.core.node.model.AcquisitionTransducerReferenceNode;
import fr.pelnenia.impact.core.node.model.Cao2D5Node;
import fr.pelnenia.impact.core.node.model.CodeurMecaNode;
import fr.pelnenia.impact.core.node.model.CodeurMecaNode.CoderMecaType;
import fr.pelnenia.impact.core.node.model.CodeurNode;
import fr.pelnenia.impact.core.node.model.CodeurNode.CoderType;
import fr.pelnenia.impact.core.node.model.CylindreExterneNode;
import fr.pelnenia.impact.core.node.model.EnumOrientationNode;
import fr.pelnenia.impact.core.node.model.EnumUnitNode;
import fr.pelnenia.impact.core.node.model.GeometrieNode;
import fr.pelnenia.impact.core.node.model.GroupReferenceNode;
import fr.pelnenia.impact.core.node.model.MotionTrajectoryNode;
import fr.pelnenia.impact.core.node.model.NozzleNode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.node.model.PieceTeeWeldNode;
import fr.pelnenia.impact.core.node.model.TrajectoryAxisNode;
import fr.pelnenia.impact.core.node.model.TrajectoryAxisNode.TrajectoryAxisType;
import fr.pelnenia.impact.core.node.model.TrajectoryEncodedAxisNode;
import fr.pelnenia.impact.core.node.model.TrajectoryIncrementAxisNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.core.utils.PresenterPropertyChangeListener;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.gui.reglages.paramacqui.UiTrajectoryFirstAxis;
import fr.pelnenia.impact.presenter.converter.BooleanConverterWithNullSource;
import fr.pelnenia.impact.presenter.reglages.paramacqui.validator.TrajectoryAxisInputValidator;
import fr.pelnenia.impact.presenter.tools.AContextPresenter;
import fr.pelnenia.impact.uimodel.EnumControlType;
import fr.pelnenia.impact.uimodel.EnumOrientation;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.Nozzle;
import fr.pelnenia.impact.uimodel.TrajectoryEncodedAxis;
import fr.pelnenia.impact.uimodel.TrajectoryIncrementAxis;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.util.ImpactTools;

import java.beans.PropertyChangeEvent;
import java.util.EnumSet;
import java.util.Set;

/**
 * UiTrajectoryFirstAxis presenter.
 */
public class UiTrajectoryFirstAxisPr extends AContextPresenter<UiTrajectoryFirstAxis, MotionContext> {
    /**
     * Like the other node fields below, null until its getter first runs, then reused so every
     * synchro and trigger sees the same instance.
     */
    private IRONode<Boolean> axisInputVisibleNode;
    private IValidityNode axisInputValidityNode;
    private IRONode<Set<TrajectoryAxisInput>> availableAxisInputsNode;
    private INode<TrajectoryAxisInput> axisInputNode;
    /**
     * Created once by addAvailableAxisInputsTrigger; a non-null value is what keeps install() from
     * registering a second copy.
     */
    private AMultiInvalidationTrigger availableAxisInputsTrigger;
    private IRONode<Boolean> orientationVisibleNode;
    private IRONode<Boolean> orientationEnableNode;
    /**
     * Listener on the trajectory orientation value; non-null once registered, which guards against
     * a second registration.
     */
    private PresenterPropertyChangeListener orientationTrigger;
    private IRONode<Set<EnumUnit>> availableUnitsNode;
    /**
     * Created once by addAvailableUnitsTrigger; keeps axis 0's unit inside the computed unit set.
     */
    private AMultiInvalidationTrigger availableUnitsTrigger;

    /**
     * Combines two rules in one multi-validator: the first axis type must fit the coder type, and
     * the axis input chosen for axis index 0 must pass TrajectoryAxisInputValidator. The result is
     * valid only if both child validators are.
     */
    public static IValidityNode buildValidatorNode(PieceParametriqueNode pieceParametriqueNode,
                                                   MotionTrajectoryNode trajectoryNode,
                                                   CodeurNode codeurNode) {
        IMultiValidatorNode validatorNode = NodeFactory.getInstance().createMultiValidatorNode();
        validatorNode.addValidatorNode(buildFirstAxisTypeValidityNode(trajectoryNode.getFirstAxisNode(),
                codeurNode));
        validatorNode.addValidatorNode(new TrajectoryAxisInputValidator(codeurNode.getCodeurMecaNode(),
                trajectoryNode,
                0));
        return validatorNode;
    }

    /**
     * Validates the first axis type. When the coder type is Time, only the Time axis type is
     * accepted; with any other coder type every axis type passes. For example, coder Time with an
     * Encoded axis is invalid, and coder Time with a Time axis is valid.
     */
    private static IValidatorNode<TrajectoryAxisType> buildFirstAxisTypeValidityNode(TrajectoryAxisNode firstAxisNode,
                                                                                     CodeurNode codeurNode) {
        return new AValidatorNode<TrajectoryAxisType>(firstAxisNode.getTypeNode()) {
            {
                // verify reads the coder type, so it is added as a dependency; without it,
                // changing the coder would not re-run validation of the axis type.
                addDependency(codeurNode.getTypeNode());
            }

            @Override
            public boolean verify(TrajectoryAxisType type) {
                if (codeurNode.getTypeNode().getValue() == CoderType.Time) {
                    return type == TrajectoryAxisType.Time;
                } else {
                    return true;
                }
            }
        };
    }

    /**
     * Constructor.
     *
     * @param uiTrajectoryFirstAxis GUI component.
     */
    public UiTrajectoryFirstAxisPr(UiTrajectoryFirstAxis uiTrajectoryFirstAxis) {
        super(uiTrajectoryFirstAxis);
    }

    /**
     * Binds widgets to nodes first, then installs the triggers, so the triggers act on nodes that
     * the widgets already reflect.
     */
    @Override
    public void install() {
        super.install();
        // Axis input
        addSynchro(getAxisInputVisibleNode().createUniSynchro(getComponent().getAxisInputLabel(), "visible"));
        // The label and the selector share one visibility node, so they always appear and
        // disappear together.
        addSynchro(getAxisInputVisibleNode().createUniSynchro(getComponent().getAxisInputSelector(), "visible"));
        addSynchro(getAvailableAxisInputsNode().createUniSynchro(getComponent().getAxisInputSelector(),
                "availableValues"));
        // Two-way synchro: picking an item in the selector writes the axis input node, which the
        // input trigger then checks against the available set.
        addSynchro(getAxisInputNode().createSynchro(getComponent().getAxisInputSelector(), "selectedItem"));
        // The direction checkbox edits the first axis coder's inverted flag; the converter maps a
        // null flag to an unchecked box.
        addSynchro(getContext().getFirstAxisCodeurNode()
                .getInvertedNode()
                .createSynchro(getComponent().getDirectionField(),
                        "selected",
                        new BooleanConverterWithNullSource(false)));
        // Colours the selector from the validity node, using the same axis-0 input rule as
        // buildValidatorNode.
        addSynchro(getFirstAxisInputValidityNode().createUniColorSynchro(getComponent().getAxisInputSelector()));
        // Orientation
        addSynchro(getOrientationVisibleNode().createUniSynchro(getComponent().getOrientationPanel(), "visible"));
        // Both orientation buttons share one enablement node, so they are enabled or disabled
        // together.
        addSynchro(getOrientationEnableNode().createUniSynchro(getComponent().getOrientationAlongButton(), "enabled"));
        addSynchro(getOrientationEnableNode().createUniSynchro(getComponent().getOrientationAcrossButton(), "enabled"));
        // Two-way: selecting a button changes the trajectory orientation, which fires the
        // orientation listener registered below.
        addSynchro(getTrajectoryNode().getOrientationNode().createSynchro(getComponent().getOrientationGroup(),
                "selectedItem"));

        // The triggers are added last because they read nodes created by the getters above.
        addAvailableUnitsTrigger();
        addAvailableAxisInputsTrigger();
        addOrientationTrigger();
    }

    @Override
    public void preInitModel() {
    }

    /**
     * Visible only when a mechanical coder is configured and its type is not BrasSinus.
     */
    private IRONode<Boolean> getAxisInputVisibleNode() {
        if (axisInputVisibleNode == null) {
            final CodeurMecaNode coderMecaNode = getCodeurMecaNode();
            axisInputVisibleNode = new AComputeNode<Boolean>(Boolean.class, this) {
                {
                    // Depends on both the coder node and its type node, so replacing the coder or
                    // changing only its type both cause a recompute.
                    addDependency(coderMecaNode);
                    addDependency(coderMecaNode.getTypeNode());
                    // Registers the node with this presenter's activity updates, so it follows the
                    // presenter's activity.
                    UiTrajectoryFirstAxisPr.this.addActivityUpdate(this);
                }

                @Override
                public Boolean computePropertyValue() {
                    // No coder gives false; a OneAxis coder gives true; a BrasSinus coder gives
                    // false.
                    return (coderMecaNode.getValue() != null)
                            && (coderMecaNode.getTypeNode().getValue() != CoderMecaType.BrasSinus);
                }

            };
        }
        return axisInputVisibleNode;
    }

    /**
     * Built once with axis index 0, the same arguments buildValidatorNode uses, so the panel
     * colour matches the combined validation.
     */
    private IValidityNode getFirstAxisInputValidityNode() {
        if (axisInputValidityNode == null) {
            axisInputValidityNode = new TrajectoryAxisInputValidator(getCodeurMecaNode(),
                    getTrajectoryNode(),
                    0);
        }
        return axisInputValidityNode;
    }

    /**
     * Computes which inputs the first axis may use, based on the coder type, the coder's two axis
     * inputs and the trajectory orientation. Each of these is a dependency, so a change to any one
     * refreshes the set.
     */
    private IRONode<Set<TrajectoryAxisInput>> getAvailableAxisInputsNode() {
        if (availableAxisInputsNode == null) {
            final CodeurMecaNode coderMecaNode = getCodeurMecaNode();
            final INode<CoderMecaType> coderMecaTypeNode = getCodeurMecaNode().getTypeNode();
            // Axis 0 and axis 1 of the coder supply the inputs offered for one- and two-axis
            // setups.
            final IntegerPropertyNode firstInputNode = getCodeurMecaNode().getAxeNode(0).getInputNode();
            final IntegerPropertyNode secondInputNode = getCodeurMecaNode().getAxeNode(1).getInputNode();
            final EnumOrientationNode orientationNode = getTrajectoryNode().getOrientationNode();
            availableAxisInputsNode = new AComputeNode<Set<TrajectoryAxisInput>>(null, this) {
                {
                    addDependency(coderMecaTypeNode);
                    addDependency(firstInputNode);
                    addDependency(secondInputNode);
                    addDependency(orientationNode);
                    UiTrajectoryFirstAxisPr.this.addActivityUpdate(this);
                }

                @Override
                public Set<TrajectoryAxisInput> computePropertyValue() {
                    final CoderMecaType value = coderMecaNode.getTypeNode().getValue();
                    Set<TrajectoryAxisInput> inputList;
                    if (value == null) {
                        // With no coder type only Time is offered; this returns early, before the
                        // shared Time addition at the end.
                        return EnumSet.of(TrajectoryAxisInput.Time);
                    } else {
                        // OneAxis and RollScan offer the first coder input, TwoAxis offers both,
                        // Nozzle offers one of them according to orientation, and BrasSinus offers
                        // Coder_1 to Coder_3. If both axes report the same input, the set keeps
                        // that coder input only once.
                        switch (value) {
                            case OneAxis:
                            case RollScan:
                                inputList = EnumSet.of(TrajectoryAxisInput.getCoderInput(firstInputNode.getValue()));
                                break;
                            case TwoAxis:
                                inputList = EnumSet.of(TrajectoryAxisInput.getCoderInput(firstInputNode.getValue()),
                                        TrajectoryAxisInput.getCoderInput(secondInputNode.getValue()));
                                break;
                            case Nozzle:
                                final EnumOrientation trajectoryOrientation = orientationNode.getValue();
                                // For a nozzle, ALONG uses the first coder input and ACROSS uses
                                // the second.
                                switch (trajectoryOrientation) {
                                    case ALONG:
                                        inputList = EnumSet.of(TrajectoryAxisInput.getCoderInput(firstInputNode.getValue()));
                                        break;
                                    case ACROSS:
                                        inputList = EnumSet.of(TrajectoryAxisInput.getCoderInput(secondInputNode.getValue()));
                                        break;
                                    default:
                                        throw new UnsupportedOperationException();
                                }
                                break;
                            case BrasSinus:
                                inputList = EnumSet.of(TrajectoryAxisInput.Coder_1,
                                        TrajectoryAxisInput.Coder_2,
                                        TrajectoryAxisInput.Coder_3);
                                break;
                            default:
                                // A coder type not handled above throws instead of returning a
                                // partial set.
                                throw new UnsupportedOperationException();
                        }
                        // Time can be chosen whatever coder type is configured.
                        inputList.add(TrajectoryAxisInput.Time);
                        return inputList;
                    }
                }
            };
        }
        return availableAxisInputsNode;
    }

    /**
     * Wraps the first axis node so that the axis input can be read and written as one value by the
     * selector and the trigger.
     */
    private INode<TrajectoryAxisInput> getAxisInputNode() {
        if (axisInputNode == null) {
            axisInputNode = new TrajectoryAxisInputNode(getFirstAxisNode());
        }
        return axisInputNode;
    }

    /**
     * Chooses a constant by the first axis type: Time hides the orientation panel and Encoded
     * shows it.
     */
    private IRONode<Boolean> getOrientationVisibleNode() {
        if (orientationVisibleNode == null) {
            orientationVisibleNode = new SwitchedRONode<TrajectoryAxisType, Boolean>(Boolean.class,
                    getFirstAxisTypeNode(),
                    getMotionActivity()) {
                {
                    addRefNode(TrajectoryAxisType.Time, NodeFactory.getInstance().getFalseConstNode());
                    addRefNode(TrajectoryAxisType.Encoded, NodeFactory.getInstance().getTrueConstNode());
                    // Registered with the motion (UiDistance) activity instead of this
                    // presenter's, like the node's own activity argument.
                    UiTrajectoryFirstAxisPr.this.getMotionActivity().addActivityUpdate(this);
                }
            };
        }
        return orientationVisibleNode;
    }

    /**
     * Orientation can be changed only when the geometry has neither a tee-weld piece nor a CAO 2D5
     * piece. If either one is present, the buttons are disabled but still show the current value.
     */
    private IRONode<Boolean> getOrientationEnableNode() {
        if (orientationEnableNode == null) {
            final GeometrieNode geometrieNode = getGeometrieNode();
            final PieceTeeWeldNode pieceTeeWeldNode = geometrieNode.getPieceTeeWeldNode();
            final Cao2D5Node cao2D5Node = geometrieNode.getCao2D5Node();
            orientationEnableNode = new AComputeNode<Boolean>(Boolean.class, getMotionActivity()) {
                {
                    addDependencies(pieceTeeWeldNode, cao2D5Node);
                    UiTrajectoryFirstAxisPr.this.getMotionActivity().addActivityUpdate(this);
                }

                @Override
                public Boolean computePropertyValue() {
                    // Tee weld null and CAO null gives true; either one set gives false.
                    return (pieceTeeWeldNode.getValue() == null) && (cao2D5Node.getValue() == null);
                }
            };
        }
        return orientationEnableNode;
    }

    /**
     * Computes the units allowed for axis 0 from the piece geometry, the trajectory orientation
     * and the preferred distance unit. A cylinder is checked before a nozzle, and any other piece
     * gets the distance unit only.
     */
    private IRONode<Set<EnumUnit>> getAvailableUnitsNode() {
        if (availableUnitsNode == null) {
            final NozzleNode nozzleNode = getGeometrieNode().getNozzleNode();
            final CylindreExterneNode cylinderNode = getGeometrieNode().getCylindreExterneNode();
            final EnumOrientationNode orientationNode = getTrajectoryNode().getOrientationNode();
            final EnumUnitNode prefDistanceUnitNode = getContext().getPreferencesNode().getDistanceUnitNode();
            availableUnitsNode = new AComputeNode<Set<EnumUnit>>(null, this) {
                {
                    addDependency(nozzleNode);
                    addDependency(nozzleNode.getControlTypeNode());
                    addDependency(cylinderNode);
                    addDependency(cylinderNode.getOrientationNode());
                    addDependency(orientationNode);
                    addDependency(prefDistanceUnitNode);
                    // The axis input node is a dependency, so changing the input also triggers a
                    // recompute.
                    addDependency(getAxisInputNode());
                    UiTrajectoryFirstAxisPr.this.addActivityUpdate(this);
                }

                @Override
                public Set<EnumUnit> computePropertyValue() {
                    final EnumUnit distanceUnit = prefDistanceUnitNode.getValue();
                    final Set<EnumUnit> units;
                    if (cylinderNode.getValue() != null) {
                        // On a cylinder, a trajectory orientation that differs from the cylinder's
                        // orientation offers degrees as well as the distance unit. A matching
                        // orientation offers the distance unit only.
                        if (orientationNode.getValue() != cylinderNode.getOrientationNode().getValue()) {
                            units = EnumSet.of(distanceUnit, EnumUnit.DEGREE);
                        } else {
                            units = EnumSet.of(distanceUnit);
                        }
                    } else if (nozzleNode.getValue() != null) {
                        // Nozzle
                        switch (nozzleNode.getControlTypeNode().getValue()) {
                            case MAIN:
                                switch (orientationNode.getValue()) {
                                    case ALONG:
                                        units = EnumSet.of(EnumUnit.DEGREE);
                                        break;
                                    case ACROSS:
                                        units = EnumSet.of(distanceUnit);
                                        break;
                                    default:
                                        throw new UnsupportedOperationException();
                                }
                                break;
                            case SECOND:
                                switch (orientationNode.getValue()) {
                                    case ALONG:
                                        units = EnumSet.of(distanceUnit, EnumUnit.DEGREE);
                                        break;
                                    case ACROSS:
                                        units = EnumSet.of(distanceUnit);
                                        break;
                                    default:
                                        throw new UnsupportedOperationException();
                                }
                                break;
                            default:
                                throw new UnsupportedOperationException();
                        }
                    } else {
                        // autres pièces
                        units = EnumSet.of(distanceUnit);
                    }
                    return units;
                }
            };
        }
        return availableUnitsNode;
    }

    /**
     * Whenever the available units change, a unit that is no longer allowed is replaced. A null
     * unit is left as it is. This trigger is not invalidated when created, so it acts only on
     * later changes.
     */
    private void addAvailableUnitsTrigger() {
        if (availableUnitsTrigger == null) {
            final INode<EnumUnit> axisUnitNode = getContext().getAxisUnitNode(0);
            availableUnitsTrigger = new AMultiInvalidationTrigger(this) {
                public void invalidated() {
                    final Set<EnumUnit> units = getAvailableUnitsNode().getValue();
                    if ((axisUnitNode.getValue() != null) && !units.contains(axisUnitNode.getValue())) {
                        // An EnumSet iterates in enum declaration order, so the replacement is the
                        // first declared constant in the set. For example, if the set is DEGREE
                        // only, DEGREE is chosen.
                        axisUnitNode.setValue(units.iterator().next());
                    }
                }
            };
            availableUnitsTrigger.addDependencies(getAvailableUnitsNode());
        }
    }

    /**
     * Ajouter un trigger qui change la valeur de la sélection de l'axe
     * d'acquisition
     */
    private void addAvailableAxisInputsTrigger() {
        // Keeps the selected axis input inside the available set. A null selection is left
        // untouched.
        if (availableAxisInputsTrigger == null) {
            final INode<TrajectoryAxisInput> axisInputNode = getAxisInputNode();
            availableAxisInputsTrigger = new AMultiInvalidationTrigger(this) {
                public void invalidated() {
                    final Set<TrajectoryAxisInput> inputs = getAvailableAxisInputsNode().getValue();
                    if ((axisInputNode.getValue() != null) && !inputs.contains(axisInputNode.getValue())) {
                        // The loop ends after its first pass, which takes the first input in enum
                        // order. The set always contains Time, so a replacement always exists.
                        for (final TrajectoryAxisInput input : inputs) {
                            axisInputNode.setValue(input);
                            break;
                        }
                    }
                }
            };
            // Depends on the selection as well as the set, so an invalid value written through the
            // selector or a synchro is corrected too.
            availableAxisInputsTrigger.addDependencies(axisInputNode);
            availableAxisInputsTrigger.addDependencies(getAvailableAxisInputsNode());
            // Registered for activity updates, so the trigger follows the presenter's activity
            // like the computed nodes.
            addActivityUpdate(availableAxisInputsTrigger);
            // Invalidated once at once, so a value already stored before install is checked
            // against the current set.
            availableAxisInputsTrigger.invalidate();
        }
    }

    /**
     * On every change of trajectory orientation, this handler first swaps the scan and index
     * offsets of the group reference and of each transducer reference. It then swaps the ranges of
     * the two axes and recomputes transducer orientations. Each offset swap undoes itself, so two
     * orientation changes restore the offsets.
     */
    private void addOrientationTrigger() {
        if (orientationTrigger == null) {
            final IRONode<EnumOrientation> orientationNode = getTrajectoryNode().getOrientationNode();
            orientationTrigger = new PresenterPropertyChangeListener(this) {
                public void propertyChangeRoutine(PropertyChangeEvent event) {
                    final GroupReferenceNode groupReferenceNode = getContext().getGroupReferenceNode();
                    invertScanIndexOffset(groupReferenceNode);
                    final ListPropertyNode<Transducer> transducerListNode = getContext().getTransducerListNode();
                    // Walks the transducer list by index up to its size node's value and swaps the
                    // offsets in each transducer's reference node, looked up in the transducer
                    // reference map.
                    MathUtil.count(transducerListNode.getSizeNode().getValue())
                            .forEach(i -> invertScanIndexOffset(getContext().getMapTransducerReferenceNode()
                                    .getElementNode((TransducerNode) transducerListNode.getNodeAt(Transducer.class, i))));
                    invertScanIndexValues(getTrajectoryNode().getFirstAxisNode(),
                            getTrajectoryNode().getSecondAxisNode());
                    // Runs after the axis swap, and only when no BrasSinus coder is set.
                    computeTransducerOrientation();
                }

                // A nozzle geometry sets every transducer to 90 degrees. Otherwise each
                // orientation becomes 90 minus itself, wrapped into 0 to 360, so 30 becomes 60 and
                // 120 becomes -30, wrapped to 330. Applying the complement twice returns the
                // original angle.
                private void computeTransducerOrientation() {
                    final CodeurMecaNode codeurMecaNode = getContext().getCodeurMecaNode();
                    if (codeurMecaNode.getBrasSinusNode().getValue() == null) {
                        // Recalcul des orientations des transducteurs
                        final IForEachProcess<TransducerNode> process = new IForEachProcess<TransducerNode>() {
                            public ProcessState processItem(TransducerNode item) {
                                final DoublePropertyNode orientationNode = getContext().getMapTransducerReferenceNode()
                                        .getElementNode(item)
                                        .getOrientationNode();
                                if (ImpactTools.isNozzle(getContext().getPieceParametriqueNode()
                                        .getGeometrieNode()
                                        .getValue())) {
                                    // Buse : Calcul de l'orientation droite
                                    orientationNode.setValue(90.0);
                                } else {
                                    // Autres : orientation complémentaire (90° - orientation)
                                    orientationNode.setValue(MathUtil.modulo(90.0 - orientationNode.getValue(),
                                            0.0,
                                            360.0));
                                }
                                // Returning CONTINUE makes forEachNodes visit every transducer in
                                // the list.
                                return ProcessState.CONTINUE;
                            }
                        };
                        ForEachProcedures.forEachNodes(Transducer.class,
                                getContext().getTransducerListNode(),
                                process);
                    }
                }

                /**
                 * Inversion des offsets scan et index
                 *
                 * @param groupReferenceNode
                 */
                private void invertScanIndexOffset(GroupReferenceNode groupReferenceNode) {
                    // Swaps the group's scan and index offsets through a temporary copy of the
                    // scan value.
                    final DoublePropertyNode scanNode = groupReferenceNode.getScanOffsetNode();
                    final DoublePropertyNode indexNode = groupReferenceNode.getIndexOffsetNode();
                    final double scanOffset = scanNode.getValue();
                    scanNode.setValue(indexNode.getValue());
                    indexNode.setValue(scanOffset);
                }

                /**
                 * Inversion des offsets scan et index des transducteurs
                 *
                 * @param transducerReferenceNode
                 */
                private void invertScanIndexOffset(AcquisitionTransducerReferenceNode transducerReferenceNode) {
                    // The same swap as for the group, applied to one transducer reference node.
                    final DoublePropertyNode scanNode = transducerReferenceNode.getScanOffsetNode();
                    final DoublePropertyNode indexNode = transducerReferenceNode.getIndexOffsetNode();
                    final double scanOffset = scanNode.getValue();
                    scanNode.setValue(indexNode.getValue());
                    indexNode.setValue(scanOffset);
                }

                /**
                 * @param firstAxisNode
                 * @param secondAxisNode
                 */
                private void invertScanIndexValues(TrajectoryAxisNode firstAxisNode,
                                                   TrajectoryAxisNode secondAxisNode) {
                    // Works only when the first axis is encoded. The second axis may be encoded or
                    // increment; if it is neither, nothing changes. The second start is saved
                    // before any write, because the second axis's start is overwritten before the
                    // first axis is given that old value.
                    final TrajectoryEncodedAxisNode firstEncodedAxisNode = firstAxisNode.getEncodedAxisNode();
                    final TrajectoryEncodedAxis firstEncodedAxis = firstEncodedAxisNode.getValue();
                    if (firstEncodedAxis != null) {
                        final TrajectoryEncodedAxisNode secondEncodedAxisNode = secondAxisNode.getEncodedAxisNode();
                        final TrajectoryEncodedAxis secondEncodedAxis = secondEncodedAxisNode.getValue();
                        final TrajectoryIncrementAxisNode secondIncrementAxisNode = secondAxisNode
                                .getIncrementAxisNode();
                        final TrajectoryIncrementAxis secondIncrementAxis = secondIncrementAxisNode.getValue();
                        final Nozzle nozzle = getGeometrieNode().getNozzleNode().getValue();
                        if (secondEncodedAxis != null) {
                            final double secondStart = secondEncodedAxis.getStart();
                            final boolean secondInverted = secondEncodedAxisNode.getInvertedNode().getValue();
                            double secondDistance = secondEncodedAxisNode.getDistanceNode().getValue();
                            final boolean firstInverted = firstEncodedAxisNode.getInvertedNode().getValue();
                            double firstDistance = firstEncodedAxisNode.getDistanceNode().getValue();
                            // For a nozzle, when one axis is in millimetres and the other in
                            // degrees, each distance is converted into the other axis's unit. The
                            // radius is the second cylinder's outer radius. When the control type
                            // is not SECOND, the start of whichever axis is in millimetres is
                            // added to it. Without a nozzle, or when the units match, the
                            // distances stay as they are.
                            if (nozzle != null) {
                                final EnumUnit secondUnit = secondEncodedAxisNode.getUnitNode().getValue();
                                final EnumUnit firstUnit = firstEncodedAxisNode.getUnitNode().getValue();
                                if ((secondUnit == EnumUnit.DEGREE) && (firstUnit == EnumUnit.MILIMETER)) {
                                    // Aller de mm vers degree
                                    double rayon;
                                    if (nozzle.getControlType() == EnumControlType.SECOND) {
                                        rayon = nozzle.getSecondCylinder().getRayonExterne();
                                    } else {
                                        rayon = nozzle.getSecondCylinder().getRayonExterne() + firstEncodedAxis
                                                .getStart();
                                    }
                                    secondDistance = MathUtil.toDistance(secondDistance, rayon);
                                    firstDistance = MathUtil.toDegrees(firstDistance, rayon);
                                } else if ((secondUnit == EnumUnit.MILIMETER) && (firstUnit == EnumUnit.DEGREE)) {
                                    // Aller de degree vers mm
                                    double rayon;
                                    if (nozzle.getControlType() == EnumControlType.SECOND) {
                                        rayon = nozzle.getSecondCylinder().getRayonExterne();
                                    } else {
                                        rayon = nozzle.getSecondCylinder().getRayonExterne() + secondStart;
                                    }
                                    secondDistance = MathUtil.toDegrees(secondDistance, rayon);
                                    firstDistance = MathUtil.toDistance(firstDistance, rayon);
                                }
                            }
                            // Inversion des axes
                            secondEncodedAxis.setStart(firstEncodedAxis.getStart());
                            secondEncodedAxis
                                    .setEnd(firstEncodedAxis.getStart() + (secondInverted ? -secondDistance
                                            : secondDistance));
                            firstEncodedAxis.setStart(secondStart);
                            firstEncodedAxis.setEnd(secondStart + (firstInverted ? -firstDistance : firstDistance));
                        } else if (secondIncrementAxis != null) {
                            final double secondStart = secondIncrementAxis.getStart();
                            final boolean secondInvert = secondIncrementAxisNode.getInvertedNode().getValue();
                            double secondDistance = secondIncrementAxisNode.getDistanceNode().getValue();
                            final boolean firstInvert = firstEncodedAxisNode.getInvertedNode().getValue();
                            double firstDistance = firstEncodedAxisNode.getDistanceNode().getValue();
                            if (nozzle != null) {
                                final EnumUnit secondUnit = secondIncrementAxisNode.getUnitNode().getValue();
                                final EnumUnit firstUnit = firstEncodedAxisNode.getUnitNode().getValue();
                                if ((secondUnit == EnumUnit.DEGREE) && (firstUnit == EnumUnit.MILIMETER)) {
                                    // Aller de mm vers degree
                                    double rayon;
                                    if (nozzle.getControlType() == EnumControlType.SECOND) {
                                        rayon = nozzle.getSecondCylinder().getRayonExterne();
                                    } else {
                                        rayon = nozzle.getSecondCylinder().getRayonExterne() + firstEncodedAxis
                                                .getStart();
                                    }
                                    secondDistance = MathUtil.toDistance(secondDistance, rayon);
                                    firstDistance = MathUtil.toDegrees(firstDistance, rayon);
                                } else if ((secondUnit == EnumUnit.MILIMETER) && (firstUnit == EnumUnit.DEGREE)) {
                                    // Aller de degree vers mm
                                    double rayon;
                                    if (nozzle.getControlType() == EnumControlType.SECOND) {
                                        rayon = nozzle.getSecondCylinder().getRayonExterne();
                                    } else {
                                        rayon = nozzle.getSecondCylinder().getRayonExterne() + secondStart;
                                    }
                                    secondDistance = MathUtil.toDegrees(secondDistance, rayon);
                                    firstDistance = MathUtil.toDistance(firstDistance, rayon);
                                }
                            }
                            // Inversion des axes
                            secondIncrementAxis.setStart(firstEncodedAxis.getStart());
                            secondIncrementAxis.setEnd(firstEncodedAxis.getStart() + (secondInvert ? -secondDistance
                                    : secondDistance));
                            firstEncodedAxis.setStart(secondStart);
                            firstEncodedAxis.setEnd(secondStart + (firstInvert ? -firstDistance : firstDistance));
                        }
                    }
                }
            };
            // Listens only to the "value" property, so other property events from the orientation
            // node do not trigger the swaps.
            orientationNode.addPropertyChangeListener("value", orientationTrigger);
        }
    }

    @Override
    public MotionContext createContext() {
        // Borrows the UiDistance presenter's context, so this panel and that one read and write
        // the same nodes.
        return getPresenter(getFrameImpact().getUiReglage().getUiDistance(), UiDistancePr.class).getContext();
    }

    /**
     * @return the Motion activity.
     */
    private IActivity getMotionActivity() {
        // The UiDistance presenter serves as the activity that orientation visibility and
        // enablement nodes register with.
        return getPresenter(getFrameImpact().getUiReglage().getUiDistance());
    }

    /**
     * Shortcuts into the shared context; each call reads it again, and nothing is cached by them.
     */
    private GeometrieNode getGeometrieNode() {
        return getContext().getGeometrieNode();
    }

    private CodeurMecaNode getCodeurMecaNode() {
        return getContext().getCodeurMecaNode();
    }

    private MotionTrajectoryNode getTrajectoryNode() {
        return getContext().getTrajectoryNode();
    }

    private TrajectoryAxisNode getFirstAxisNode() {
        return getTrajectoryNode().getFirstAxisNode();
    }

    private INode<TrajectoryAxisType> getFirstAxisTypeNode() {
        return getFirstAxisNode().getTypeNode();
    }

}
