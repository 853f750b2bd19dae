/*
 * Presents the first axis of a motion trajectory, either time based or encoder based, in a Swing
 * panel by binding reactive nodes to its fields. install connects each field to a node through
 * addSynchro, and the private getters create those nodes lazily, caching each in a field so every
 * one is built once per presenter. Validator nodes compute step bounds from the duration, the
 * acquisition trigger duration, the coder resolution and the nozzle geometry, and they color the
 * fields. Two triggers complete the wiring: one moves the axis unit back into the set of allowed
 * units, and one sends the encoded preset to the acquisition engine. The public static builders
 * rebuild the same validation and unit logic from explicit nodes, so it can be used without a
 * presenter instance.
 */
package fr.pelnenia.impact.presenter.reglages.paramacqui;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.context.MotionContext;
import fr.pelnenia.impact.core.AMultiInvalidationTrigger;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.ConvertedNumberNode;
import fr.pelnenia.impact.core.node.ConvertedRONode;
import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.ExternalValidatorNode;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.INodeBinding;
import fr.pelnenia.impact.core.node.INumberNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IValidityNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.NumberValidatedNode;
import fr.pelnenia.impact.core.node.TrajectoryAxisInputNode;
import fr.pelnenia.impact.core.node.model.AxeCodeurNode;
import fr.pelnenia.impact.core.node.model.Cao2D5CylNode;
import fr.pelnenia.impact.core.node.model.CodeurMecaNode;
import fr.pelnenia.impact.core.node.model.CodeurNode;
import fr.pelnenia.impact.core.node.model.CylindreExterneNode;
import fr.pelnenia.impact.core.node.model.EnumControlTypeNode;
import fr.pelnenia.impact.core.node.model.EnumUnitNode;
import fr.pelnenia.impact.core.node.model.GeometrieNode;
import fr.pelnenia.impact.core.node.model.MotionTrajectoryNode;
import fr.pelnenia.impact.core.node.model.NozzleNode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.TrajectoryAxisNode;
import fr.pelnenia.impact.core.node.model.TrajectoryEncodedAxisNode;
import fr.pelnenia.impact.core.node.model.TrajectoryTimeAxisNode;
import fr.pelnenia.impact.core.swing.textField.NumberImpactTextField;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.core.utils.collection.CollectionUtil;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.core.utils.validator.BasicDoubleValidator;
import fr.pelnenia.impact.gui.reglages.paramacqui.UiAreaFirstAxisBase;
import fr.pelnenia.impact.presenter.converter.AForwardConverter;
import fr.pelnenia.impact.presenter.converter.ObjectExistenceConverter;
import fr.pelnenia.impact.presenter.tools.AContextPresenter;
import fr.pelnenia.impact.presenter.tools.APresenterEx;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.combobox.model.FixedComboBoxModel;
import fr.pelnenia.impact.uimodel.AxeCodeur;
import fr.pelnenia.impact.uimodel.EnumControlType;
import fr.pelnenia.impact.uimodel.EnumOrientation;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.TrajectoryEncodedAxis;
import fr.pelnenia.impact.uimodel.TrajectoryTimeAxis;
import fr.pelnenia.impact.util.ImpactTools;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;
import fr.m2m.resources.LocalizedStringConstant;

import java.text.DecimalFormat;
import java.util.EnumSet;
import java.util.Set;

/**
 * Abstract presenter over any panel type C that extends UiAreaFirstAxisBase, driven by a
 * MotionContext; every node it reads is reached through getContext(), so the context must be set
 * before install runs.
 */
public abstract class UiAreaFirstAxisBasePr<C extends UiAreaFirstAxisBase> extends AContextPresenter<C, MotionContext> {

    /**
     * Bundle shared by every instance, used only to build the duration and distance label texts.
     */
    private static final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();

    /**
     * The node fields below stay null until their getter first runs; they are then reused for the
     * rest of the presenter's life.
     */
    private INode<TrajectoryAxisInputNode.TrajectoryAxisInput> axisInputNode;
    private IRONode<Set<EnumUnit>> availableUnitsNode;
    /**
     * Kept only so that addAvailableUnitsTrigger builds the trigger once, however many times it is
     * called.
     */
    private AMultiInvalidationTrigger availableUnitsTrigger;
    /**
     * Same once-only guard, for the trigger that reacts to encoded start changes.
     */
    private AMultiInvalidationTrigger startTrigger;
    private IRONode<Boolean> unitSelectionEnableNode;
    private INumberNode<Double> timeStepNode;
    private IRONode<ILocalizedString> timeDurationLabelNode;
    private INumberNode<Double> encodedStartNode;
    private INumberNode<Double> encodedEndNode;
    private INumberNode<Double> encodedStepNode;
    private IRONode<Double> encodedDistanceNode;
    private IRONode<ILocalizedString> encodedDistanceLabelNode;
    private IValidityNode positionCountValidityNode;
    /**
     * Shared by the start and end fields, so both fields always show the same validity color.
     */
    private IMultiValidatorNode encodedStartEndValidityNode;
    private IValidityNode timeStepValidityNode;
    private IValidityNode encodedStepValidityNode;

    /**
     * Gathers every check the first axis needs into one multi validator: the duration and distance
     * validators the model already provides, plus the time step, encoded step and positive
     * distance checks built in this class. Both the time and the encoded checks are added whatever
     * kind the axis is.
     */
    public static IValidityNode buildValidatorNode(PieceParametriqueNode pieceParametriqueNode, MotionTrajectoryNode trajectoryNode, CodeurNode codeurNode) {
        IMultiValidatorNode validatorNode = NodeFactory.getInstance().createMultiValidatorNode();

        TrajectoryAxisNode firstAxisNode = trajectoryNode.getFirstAxisNode();
        TrajectoryTimeAxisNode timeAxisNode = firstAxisNode.getTimeAxisNode();
        validatorNode.addValidatorNode(timeAxisNode.getDurationNode().getValidatorNode());
        validatorNode.addValidatorNode(createTimeStepValidityNode(timeAxisNode));

        TrajectoryEncodedAxisNode encodedAxisNode = firstAxisNode.getEncodedAxisNode();
        validatorNode.addValidatorNode(encodedAxisNode.getDistanceNode().getValidatorNode());
        // The encoded step bounds depend on the coder axis chosen by the encoded axis input, on
        // the nozzle geometry and on the trajectory orientation.
        validatorNode.addValidatorNode(createEncodedStepValidityNode(pieceParametriqueNode.getGeometrieNode(), encodedAxisNode, codeurNode, trajectoryNode.getOrientationNode()));
        validatorNode.addValidatorNode(createEncodedDistanceValidityNode(encodedAxisNode));

        return validatorNode;
    }

    /**
     * Presenter-side cached copy, built from the first axis of the context's trajectory.
     */
    private IValidityNode getTimeStepValidityNode() {
        if(timeStepValidityNode==null) {
            timeStepValidityNode = createTimeStepValidityNode(getFirstAxisNode().getTimeAxisNode());
        }
        return timeStepValidityNode;
    }

    /**
     * Wraps the time step node in a validity check; the added dependency on the bounds node makes
     * the check run again whenever the duration or the trigger duration changes, and not only when
     * the step itself changes.
     */
    private static IValidityNode createTimeStepValidityNode(TrajectoryTimeAxisNode timeAxisNode) {
        final IRONode<BasicDoubleValidator> stepValidatorNode = createTimeStepValidatorNode(timeAxisNode.getDurationNode());
        return new ExternalValidatorNode<Double>(timeAxisNode.getStepNode()) {
            { addDependency(stepValidatorNode); }
            @Override public boolean verify(Double stepMs) { return stepValidatorNode.getValue().verify(stepMs); }
        };
    }

    /**
     * Bounds for the time step. The maximum is the smaller of the duration and the facade's
     * maximum for TrajectoryTimeAxis.step. The minimum is the larger of the process trigger
     * duration divided by 1e6 and the facade minimum. The resolution is the facade resolution.
     * Example: duration 5 and facade maximum 10 give a maximum of 5; a trigger duration of 2000
     * gives 0.002, which beats a facade minimum of 0.001.
     */
    private static IRONode<BasicDoubleValidator> createTimeStepValidatorNode(final IRONode<Double> durationNode) {
        return new AComputeNode<BasicDoubleValidator>(BasicDoubleValidator.class,
                                                      durationNode,
                                                      DefaultContext.getGlobalContext().getAcquisitionInformationNode().getProcessTriggerDurationNode()) {
            @Override public BasicDoubleValidator computePropertyValue() {
                // With no duration yet, only the facade maximum applies.
                double maxStep = durationNode.getValue() != null ? Math.min(durationNode.getValue(), APresenterEx.getFacade().getNumberValidator(TrajectoryTimeAxis.class, "step", Double.class).getMaxValue())
                                                                 : APresenterEx.getFacade().getNumberValidator(TrajectoryTimeAxis.class, "step", Double.class).getMaxValue();
                // The trigger duration is used only when the acquisition information node has a
                // value; otherwise the facade minimum alone is the lower bound.
                double minStep = DefaultContext.getGlobalContext().getAcquisitionInformationNode().getValue() != null
                               ? Math.max((double) DefaultContext.getGlobalContext().getAcquisitionInformationNode().getProcessTriggerDurationNode().getValue() / 1.e6, APresenterEx.getFacade().getNumberValidator(TrajectoryTimeAxis.class, "step", Double.class).getMinValue())
                               : APresenterEx.getFacade().getNumberValidator(TrajectoryTimeAxis.class, "step", Double.class).getMinValue();
                // The argument order is maximum, then minimum, then resolution.
                return new BasicDoubleValidator(maxStep,
                        minStep,
                        APresenterEx.getFacade().getNumberValidator(TrajectoryTimeAxis.class, "step", Double.class).getResolution());
            }
        };
    }

    /**
     * Built with the context's CodeurNode; createEncodedStepNode instead reads the coder
     * resolution from the CodeurMecaNode.
     */
    private IValidityNode getEncodedStepValidityNode() {
        if(encodedStepValidityNode==null) {
            encodedStepValidityNode = createEncodedStepValidityNode(getGeometrieNode(), getFirstAxisNode().getEncodedAxisNode(), getContext().getCodeurNode(), getTrajectoryNode().getOrientationNode());
        }
        return encodedStepValidityNode;
    }

    /**
     * Finds the coder axis tied to the encoded axis input, so the smallest allowed step follows
     * that coder's resolution.
     */
    private static IValidityNode createEncodedStepValidityNode(GeometrieNode geometrieNode, TrajectoryEncodedAxisNode encodedAxisNode, CodeurNode codeurNode, IRONode<EnumOrientation> orientationNode) {
        AxeCodeurNode inputAxisNode = codeurNode.getInputAxisNode(encodedAxisNode.getInputNode());
        final IRONode<BasicDoubleValidator> stepValidatorNode = createEncodedStepValidatorNode(encodedAxisNode.getDistanceNode(),
                                                                                              inputAxisNode.getResolutionNode(),
                                                                                              geometrieNode,
                                                                                              orientationNode);
        // The dependency makes the check run again when the distance, the resolution, the geometry
        // or the orientation changes the bounds.
        return new ExternalValidatorNode<Double>(encodedAxisNode.getStepNode()) {
            { addDependency(stepValidatorNode); }
            @Override public boolean verify(Double stepMs) { return stepValidatorNode.getValue().verify(stepMs); }
        };
    }

    /**
     * Bounds for the encoded step. The maximum is the axis distance, or the facade maximum when
     * there is no distance. The minimum is one coder count, 1 / resolution; for example a
     * resolution of 100 gives 0.01. When the orientation is ALONG and a nozzle with SECOND control
     * type is present, that count is converted with MathUtil.toDegrees using the second cylinder's
     * outer radius.
     */
    private static IRONode<BasicDoubleValidator> createEncodedStepValidatorNode(final IRONode<Double> distanceNode,
                                                                                final IRONode<Double> scannerResolutionNode,
                                                                                GeometrieNode geometrieNode,
                                                                                IRONode<EnumOrientation> orientationNode) {
        NozzleNode nozzleNode = geometrieNode.getNozzleNode();
        final EnumControlTypeNode controlTypeNode = nozzleNode.getControlTypeNode();
        final DoublePropertyNode rayonExterneNode = nozzleNode.getSecondCylinderNode().getRayonExterneNode();
        // Every node read in computePropertyValue is passed as a dependency, so the bounds are
        // recomputed when any of them changes.
        return new AComputeNode<BasicDoubleValidator>(BasicDoubleValidator.class,
                distanceNode,
                scannerResolutionNode,
                nozzleNode,
                controlTypeNode,
                rayonExterneNode,
                orientationNode) {
            @Override public BasicDoubleValidator computePropertyValue() {
                final double maxIncrement = distanceNode.getValue() != null ? distanceNode.getValue()
                                                                            : APresenterEx.getFacade().getNumberValidator(TrajectoryEncodedAxis.class, "step", Double.class).getMaxValue();
                double minIncrement;
                // A null or zero resolution would make 1 / resolution meaningless, so in that case
                // the facade minimum is used instead.
                if (scannerResolutionNode.getValue() != null && scannerResolutionNode.getValue() != 0) {
                    minIncrement = 1. / scannerResolutionNode.getValue();
                    if (orientationNode.getValue() == EnumOrientation.ALONG &&
                        nozzleNode.getValue() != null && controlTypeNode.getValue() == EnumControlType.SECOND) {
                        minIncrement = MathUtil.toDegrees(minIncrement, rayonExterneNode.getValue());
                    }
                } else {
                    minIncrement = APresenterEx.getFacade().getNumberValidator(TrajectoryEncodedAxis.class, "step", Double.class).getMinValue();
                }

                // The minimum increment is passed both as the minimum and as the resolution.
                return new BasicDoubleValidator(maxIncrement, minIncrement, minIncrement);
            }
        };
    }

    public UiAreaFirstAxisBasePr(C uiAreaFirstAxisBase) {
        super(uiAreaFirstAxisBase);
    }

    /**
     * Binds every field after the base install. createSynchro is used for the values the user
     * edits, and createUniSynchro for properties the nodes drive, such as enabled, decimalFormat,
     * labels and panel visibility. The triggers are added last, once all bindings exist.
     */
    @Override
    public void install() {
        super.install();

        // The time panel's visibility follows the time axis node through ObjectExistenceConverter;
        // the encoded panel below does the same with the encoded axis node.
        addSynchro(
                getFirstAxisNode().getTimeAxisNode().createUniSynchro(
                        getComponent(),
                        "timePanelVisible",
                        new ObjectExistenceConverter()));

        // The time start field is always disabled and always shows the zero constant; only the end
        // value (the duration) and the step are editable.
        addSynchro(
                NodeFactory.getInstance().getFalseConstNode().createUniSynchro(
                        this.getComponent().getTimeStartField(),
                        "enabled"));
        addSynchro(
                NodeFactory.getInstance().getZeroConstNode().createUniSynchro(
                        this.getComponent().getTimeStartField(),
                        "value"));
        addSynchro(
                getFirstAxisNode().getTimeAxisNode().getDurationNode().createSynchro(
                        this.getComponent().getTimeEndField(),
                        "value"));
        // Every numeric field takes its decimal format from axis 0's unit format node, so the
        // precision shown follows the selected unit.
        addSynchro(
                getContext().getAxisUnitFormatNode(0).createUniSynchro(
                        this.getComponent().getTimeEndField(),
                        "decimalFormat"));
        // Bound to the validated wrapper rather than the raw step property, so the edits go
        // through the duration-based bounds.
        addSynchro(
                getTimeStepNode().createSynchro(
                        this.getComponent().getTimeStepField(),
                        "value"));
        addSynchro(
                getTimeDurationLabelNode().createUniSynchro(
                        getComponent().getTimeDurationLabel(),
                        "LocalizedString"));
        addSynchro(
                getContext().getAxisUnitFormatNode(0).createUniSynchro(
                        this.getComponent().getTimeStepField(),
                        "decimalFormat"));
        // Uses a separate instance of the same bounds computation that getTimeStepNode builds;
        // this one only colors the field.
        addSynchro(
                getTimeStepValidityNode().createUniColorSynchro(
                        this.getComponent().getTimeStepField()));

        addSynchro(
                getFirstAxisNode().getEncodedAxisNode().createUniSynchro(
                        getComponent(),
                        "encodedPanelVisible",
                        new ObjectExistenceConverter()));
        // The selected unit writes axis 0's unit, which drives the converters and formats used by
        // the encoded fields.
        addSynchro(
                getContext().getAxisUnitNode(0).createSynchro(
                        getComponent().getEncodedDistanceUnitSelector(),
                        "selectedItem"));
        // A new combo box model is built from the set each time the allowed units change.
        addSynchro(
                getAvailableUnitsNode().createUniSynchro(
                        getComponent().getEncodedDistanceUnitSelector(),
                        "listModel",
                        new AForwardConverter<Set<EnumUnit>, FixedComboBoxModel<EnumUnit>>() {
                            @Override public FixedComboBoxModel<EnumUnit> convertForward(Set<EnumUnit> from) {
                                return new FixedComboBoxModel<EnumUnit>(CollectionUtil.createArray(from, EnumUnit.class));
                            }
                        }));
        // The selector is enabled only when there is a real choice, that is, more than one allowed
        // unit.
        addSynchro(
                getUnitSelectionEnableNode().createUniSynchro(
                        getComponent().getEncodedDistanceUnitSelector(),
                        "enabled"));
        NumberImpactTextField encodedStartField = getComponent().getEncodedStartField();
        // The start value goes through the unit converter node, so the field shows it in the
        // selected axis unit.
        addSynchro(
                getEncodedStartNode().createSynchro(
                        encodedStartField,
                        "value"));
        addSynchro(
                getContext().getAxisUnitFormatNode(0).createUniSynchro(
                        encodedStartField,
                        "decimalFormat"));
        // The start and end fields are colored by the combined node: position count validity and a
        // positive distance.
        addSynchro(
                getEncodedStartEndValidityNode().createUniColorSynchro(
                        encodedStartField));
        NumberImpactTextField encodedEndfield = getComponent().getEncodedEndField();
        addSynchro(
                getEncodedEndNode().createSynchro(
                        encodedEndfield,
                        "value"));
        addSynchro(
                getContext().getAxisUnitFormatNode(0).createUniSynchro(
                        encodedEndfield,
                        "decimalFormat"));
        addSynchro(
                getEncodedStartEndValidityNode().createUniColorSynchro(
                        encodedEndfield));
        // A read-only label showing the distance in the current unit.
        addSynchro(
                getEncodedDistanceLabelNode().createUniSynchro(
                        getComponent().getEncodedDistanceLabel(),
                        "LocalizedString"));
        // The converted and validated step node, so the value shown is in the selected unit and
        // its bounds are checked on the stored value.
        addSynchro(
                getEncodedStepNode().createSynchro(
                        getComponent().getEncodedStepField(),
                        "value"));
        addSynchro(
                getContext().getAxisUnitFormatNode(0).createUniSynchro(
                        getComponent().getEncodedStepField(),
                        "decimalFormat"));
        addSynchro(
                getEncodedStepValidityNode().createUniColorSynchro(
                        getComponent().getEncodedStepField()));

        // Both helpers check for null, so calling install again does not create a second trigger.
        addAvailableUnitsTrigger();
        addStartTrigger();
    }

    /**
     * Deliberately empty; this presenter prepares nothing before the model is initialised.
     */
    @Override
    public void preInitModel() {
    }

    /**
     * Wraps the first axis so that a change of axis input reaches the available-units computation
     * as a dependency.
     */
    private INode<TrajectoryAxisInputNode.TrajectoryAxisInput> getAxisInputNode() {
        if(axisInputNode==null) {
            axisInputNode = new TrajectoryAxisInputNode(getFirstAxisNode());
        }
        return axisInputNode;
    }

    /**
     * Built with this presenter as the activity, so the node registers itself for activity
     * updates.
     */
    private IRONode<Set<EnumUnit>> getAvailableUnitsNode() {
        if (availableUnitsNode == null) {
            availableUnitsNode = buildAvailableUnitsNode(getGeometrieNode(), getTrajectoryNode().getOrientationNode(), getContext().getPreferencesNode().getDistanceUnitNode(), getAxisInputNode(), this);
        }
        return availableUnitsNode;
    }

    /**
     * Calcule les unites disponibles pour le premier axe selon la geometrie et l'orientation.
     */
    public static IRONode<Set<EnumUnit>> buildAvailableUnitsNode(final GeometrieNode geometrieNode, final IRONode<EnumOrientation> orientationNode, final EnumUnitNode prefDistanceUnitNode, final INode<TrajectoryAxisInputNode.TrajectoryAxisInput> axisInputNode, final IActivity activity) {
        // The geometry is checked in this order: external cylinder, then nozzle, then 2D5
        // cylinder, then none. Every branch either returns a non-empty EnumSet or throws.
        // EnumSet.of rejects null, so the preferred distance unit must be set. If the preferred
        // unit is DEGREE, the two-unit sets collapse to a single element and the selector is
        // disabled.
        final NozzleNode nozzleNode = geometrieNode.getNozzleNode();
        final CylindreExterneNode cylinderNode = geometrieNode.getCylindreExterneNode();
        final Cao2D5CylNode cao2D5CylNode = geometrieNode.getCao2D5CylNode();
        // The dependencies are added in the initializer block rather than passed to the
        // constructor; any change in geometry, nozzle control type, cylinder orientation,
        // trajectory orientation, preferred unit or axis input recomputes the set.
        return new AComputeNode<Set<EnumUnit>>(null, activity) {
            {
                addDependency(nozzleNode);
                addDependency(nozzleNode.getControlTypeNode());
                addDependency(cylinderNode);
                addDependency(cylinderNode.getOrientationNode());
                addDependency(cao2D5CylNode);
                addDependency(orientationNode);
                addDependency(prefDistanceUnitNode);
                addDependency(axisInputNode);
                activity.addActivityUpdate(this);
            }

            @Override
            public Set<EnumUnit> computePropertyValue() {
                final Set<EnumUnit> availableUnits;
                final EnumUnit prefDistanceUnit = prefDistanceUnitNode.getValue();
                // Orientation values are compared by identity, which is correct for enum
                // constants.
                if(cylinderNode.getValue()!=null) {
                    // Si on est sur un cylindre seulement :
                    //    si orientation di codeur == orientation du cylindre : prend l'unite welcome
                    //    sinon prend degre + unit welcome
                    if(orientationNode.getValue()!=cylinderNode.getOrientationNode().getValue()){
                        availableUnits = EnumSet.of(prefDistanceUnit, EnumUnit.DEGREE);
                    } else {
                        availableUnits = EnumSet.of(prefDistanceUnit);
                    }
                } else if(nozzleNode.getValue()!=null) {
                    // Si on est sur une buse :
                    //    sur la peripherique interne (2ndControl)
                    //     si orientation suivant l'axe, prend degre + unit welcome
                    //     sinon prend unit preferentiel de distance
                    //    sinon
                    //     si orientation suivant l'axe, prend degre
                    //     sinon prend unit welcome
                    switch(nozzleNode.getControlTypeNode().getValue()) {
                        case SECOND:
                            switch(orientationNode.getValue()) {
                                case ALONG:
                                    availableUnits = EnumSet.of(prefDistanceUnit, EnumUnit.DEGREE);
                                    break;
                                case ACROSS:
                                    availableUnits = EnumSet.of(prefDistanceUnit);
                                    break;
                                default:
                                    throw new UnsupportedOperationException();
                            }
                            break;
                        // On the main control, an ALONG trajectory offers degrees only, so the
                        // selector is disabled and the unit trigger moves the axis unit to DEGREE.
                        case MAIN:
                            switch(orientationNode.getValue()) {
                                case ALONG:
                                    availableUnits = EnumSet.of(EnumUnit.DEGREE);
                                    break;
                                case ACROSS:
                                    availableUnits = EnumSet.of(prefDistanceUnit);
                                    break;
                                default:
                                    throw new UnsupportedOperationException();
                            }
                            break;
                        default: throw new UnsupportedOperationException();
                    }
                } else if(cao2D5CylNode.getValue()!=null) {
                    //On est sur un cylindre 2D5
                    availableUnits = EnumSet.of(prefDistanceUnit, EnumUnit.DEGREE);
                } else {
                    // With no recognised geometry, only the preferred distance unit remains.
                    availableUnits = EnumSet.of(prefDistanceUnit);
                }
                return availableUnits;
            }
        };
    }

    /**
     * Uses axis 0's unit node, the same node the unit selector is bound to.
     */
    private void addAvailableUnitsTrigger() {
        if(availableUnitsTrigger==null) {
            availableUnitsTrigger = buildAvailableUnitsTrigger(getContext().getAxisUnitNode(0), getAvailableUnitsNode(), this);
        }
    }

    /**
     * When the allowed set changes and the current axis unit is not in it, the unit is replaced by
     * the first element of the set, which for an EnumSet is the lowest enum constant. Example: the
     * axis shows DEGREE and the nozzle switches to ACROSS, so the set becomes {preferred unit} and
     * the axis unit becomes that unit. A null unit is left as it is.
     */
    public static AMultiInvalidationTrigger buildAvailableUnitsTrigger(final INode<EnumUnit> axisUnitNode, final IRONode<Set<EnumUnit>> availableUnitsNode, IActivity activity) {
        AMultiInvalidationTrigger trigger = new AMultiInvalidationTrigger(activity) {
            @Override
            public void invalidated() {
                Set<EnumUnit> availableUnits = availableUnitsNode.getValue();
                if(axisUnitNode.getValue()!=null && !availableUnits.contains(axisUnitNode.getValue())) {
                    // The builder never returns an empty set, so next() always finds an element.
                    axisUnitNode.setValue(availableUnits.iterator().next());
                }
            }
        };
        // The trigger listens only to the allowed set; changing the unit alone does not fire it.
        trigger.addDependencies(new INodeBinding[]{availableUnitsNode});
        return trigger;
    }

    /**
     * Each change of the encoded start node calls onStartChanged.
     */
    private void addStartTrigger() {
        if(startTrigger==null) {
            startTrigger = new AMultiInvalidationTrigger(this) {
                {
                    addDependencies(new INodeBinding[]{getFirstAxisNode().getEncodedAxisNode().getStartNode()});
                }
                @Override
                public void invalidated() {
                    onStartChanged();
                }
            };
        }
    }

    /**
     * Sends the encoded axis preset to the acquisition engine as a raw coder count: preset
     * multiplied by the coder axis resolution, truncated by the int cast. Example: a preset of
     * 12.345 with resolution 100 gives 1234. The coder axis is found from the mechanical coder
     * configuration by the axis input. A time-only axis (no encoded value) sends nothing.
     */
    public void onStartChanged() {
        TrajectoryEncodedAxis encodedAxis = getFirstAxisNode().getEncodedAxisNode().getValue();
        if(encodedAxis!=null) {
            AxeCodeur axisCoder = ImpactTools.findCoderAxis(getCodeurMecaNode().getValue(), encodedAxis.getInput());
            GekkoUtil.getApplication().getHAL().getAcquisitionEngine().setCoderValue(axisCoder.getInput(),
                    (int) (encodedAxis.getPreset() * axisCoder.getResolution()));
        }
    }

    private IRONode<Boolean> getUnitSelectionEnableNode() {
        if(unitSelectionEnableNode==null) {
            unitSelectionEnableNode = buildUnitSelectionEnableNode(getAvailableUnitsNode(), this);
        }
        return unitSelectionEnableNode;
    }

    /**
     * true only when the allowed set has two or more units; the set must not be null.
     */
    public static IRONode<Boolean> buildUnitSelectionEnableNode(final IRONode<Set<EnumUnit>> availableUnitsNode, IActivity activity) {
        return new AComputeNode<Boolean>(Boolean.class, activity) {
            {
                addDependency(availableUnitsNode);
                activity.addActivityUpdate(this);
            }
            @Override
            public Boolean computePropertyValue() {
                return availableUnitsNode.getValue().size()>1;
            }
        };
    }
    /**
     * Wraps the raw step property with bounds taken from the duration and the trigger duration;
     * the value stays in the stored unit.
     */
    private INumberNode<Double> getTimeStepNode() {
        if(timeStepNode==null) {
            TrajectoryTimeAxisNode timeAxisNode = getFirstAxisNode().getTimeAxisNode();
            final DoublePropertyNode timeDurationNode = timeAxisNode.getDurationNode();
            final DoublePropertyNode timeStepPropertyNode = timeAxisNode.getStepNode();
            timeStepNode = new NumberValidatedNode<>(timeStepPropertyNode, createTimeStepValidatorNode(timeDurationNode));
        }
        return timeStepNode;
    }

    /**
     * Label text of the form "<duration label> : <formatted duration>", refreshed when the
     * duration or the format changes.
     */
    private IRONode<ILocalizedString> getTimeDurationLabelNode() {
        if(timeDurationLabelNode==null) {
            timeDurationLabelNode = buildValueLabelNode(getFirstAxisNode().getTimeAxisNode().getDurationNode(),
                                                        getContext().getAxisUnitFormatNode(0),
                                                        new LocalizedString(resourceBundle, LocalizedResources.Specific.Configuration.Motion.Interior.Trajectory.LBL_DURATION),
                                                        this);
        }
        return timeDurationLabelNode;
    }

    /**
     * The start and end nodes use the same resolution preference arguments and axis 0's converter,
     * so both fields convert the same way.
     */
    private INumberNode<Double> getEncodedStartNode() {
        if(encodedStartNode==null) {
            DoublePropertyNode encodedStartPropertyNode = getFirstAxisNode().getEncodedAxisNode().getStartNode();
            encodedStartNode = new ConvertedNumberNode<>(Double.class, encodedStartPropertyNode, getContext().getPreferencesNode().getResolutionNode(1, 3), getContext().getAxisUnitConverterNode(0), this);
        }
        return encodedStartNode;
    }

    private INumberNode<Double> getEncodedEndNode() {
        if(encodedEndNode==null) {
            DoublePropertyNode encodedEndPropertyNode = getFirstAxisNode().getEncodedAxisNode().getEndNode();
            encodedEndNode = new ConvertedNumberNode<>(Double.class, encodedEndPropertyNode, getContext().getPreferencesNode().getResolutionNode(1, 3), getContext().getAxisUnitConverterNode(0), this);
        }
        return encodedEndNode;
    }

    private INumberNode<Double> getEncodedStepNode() {
        if(encodedStepNode==null) {
            encodedStepNode = createEncodedStepNode();
        }
        return encodedStepNode;
    }

    /**
     * Validation is applied before conversion: NumberValidatedNode checks the raw step against the
     * coder-based bounds, and ConvertedNumberNode then shows that validated value in the selected
     * unit with resolution preference (2, 3). Each call builds new nodes, and getEncodedStepNode
     * caches the first result.
     */
    public INumberNode<Double> createEncodedStepNode() {
        TrajectoryEncodedAxisNode encodedAxisNode = getFirstAxisNode().getEncodedAxisNode();
        INumberNode<Double> encodedStepPropertyNode = encodedAxisNode.getStepNode();
        IRONode<Double> distanceNode = encodedAxisNode.getDistanceNode();
        DoublePropertyNode coderResolutionNode = getCodeurMecaNode().getInputAxisNode(encodedAxisNode.getInputNode()).getResolutionNode();
        NumberValidatedNode<Double> validatedEncodedStepNode = new NumberValidatedNode<>(encodedStepPropertyNode, createEncodedStepValidatorNode(distanceNode, coderResolutionNode, getGeometrieNode(), getTrajectoryNode().getOrientationNode()));
        return new ConvertedNumberNode<>(Double.class, validatedEncodedStepNode, getContext().getPreferencesNode().getResolutionNode(2, 3), getContext().getAxisUnitConverterNode(0), this);
    }

    /**
     * A read-only view of the encoded distance converted to axis 0's unit; the distance itself is
     * not edited here.
     */
    private IRONode<Double> getEncodedDistanceNode() {
        if(encodedDistanceNode==null) {
            IRONode<Double> distanceNode = getFirstAxisNode().getEncodedAxisNode().getDistanceNode();
            encodedDistanceNode = new ConvertedRONode<>(Double.class, distanceNode, getContext().getAxisUnitConverterNode(0), this);
        }
        return encodedDistanceNode;
    }

    private IRONode<ILocalizedString> getEncodedDistanceLabelNode() {
        if(encodedDistanceLabelNode==null) {
            encodedDistanceLabelNode = buildValueLabelNode(getEncodedDistanceNode(),
                                                        getContext().getAxisUnitFormatNode(0),
                                                        new LocalizedString(resourceBundle, LocalizedResources.Specific.Configuration.Motion.Interior.Trajectory.LBL_DISTANCE),
                                                        this);
        }
        return encodedDistanceLabelNode;
    }

    /**
     * Builds a "<label> : <value>" string. The value is formatted with the current DecimalFormat,
     * and the not-available label is used when the value is null. Example: label "Distance", value
     * 12.5 and format "0.00" give "Distance : 12.50". The text is rebuilt whenever the value or
     * the format node changes.
     */
    public static IRONode<ILocalizedString> buildValueLabelNode(final IRONode<Double> valueNode,
                                                                final IRONode<DecimalFormat> formatNode,
                                                                final LocalizedString valueLabel,
                                                                final IActivity activity) {
        return new AComputeNode<ILocalizedString>(ILocalizedString.class, activity, valueNode, formatNode) {
            // These fields are set per node instance when it is created, before the initializer
            // registers it with the activity.
            private final ResourceService resourceService = ResourceService.getDefault();
            private final IResourceBundle resourceBundle = resourceService.getBundle();
            private final LocalizedString notAvailableLabel = new LocalizedString(resourceBundle,
                                                                                   LocalizedResources.General.LBL_NOT_AVAILABLE);

            {
                activity.addActivityUpdate(this);
            }

            @Override
            public ILocalizedString computePropertyValue() {
                final Double value = valueNode.getValue();
                return new LocalizedStringConstant(String.format("%s : %s",
                                                                 valueLabel.getValue(),
                                                                 value != null ? formatNode.getValue().format(value) : notAvailableLabel.getValue()));
            }
        };
    }

    /**
     * Reads the first rafale (index 0) of the calibration list and its transducer reference, and
     * delegates the position count rule to UiTrajectoryPr.
     */
    private IValidityNode getPositionCountValidityNode() {
        if(positionCountValidityNode==null) {
            RafaleNode initialRafaleNode = (RafaleNode) getContext().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode().getNodeAt(Rafale.class, 0);
            positionCountValidityNode = UiTrajectoryPr.buildPositionCountValidityNode(getContext().getTrajectoryNode(), getContext().getTransducerReferenceNode(initialRafaleNode), initialRafaleNode);
        }
        return positionCountValidityNode;
    }

    /**
     * Combines the position count check and the positive distance check, so a failure of either
     * marks both the start and end fields.
     */
    private IMultiValidatorNode getEncodedStartEndValidityNode() {
        if(encodedStartEndValidityNode==null) {
            encodedStartEndValidityNode = NodeFactory.getInstance().createMultiValidatorNode();
            encodedStartEndValidityNode.addValidatorNode(getPositionCountValidityNode());
            encodedStartEndValidityNode.addValidatorNode(createEncodedDistanceValidityNode(getContext().getTrajectoryNode().getFirstAxisNode().getEncodedAxisNode()));
        }
        return encodedStartEndValidityNode;
    }

    /**
     * The axis is valid while the distance is unknown (null) or strictly positive; a distance of 0
     * or less fails. The encoded axis argument of verify is ignored, and the dependency on the
     * distance node makes the check run again when the distance changes.
     */
    public static IValidityNode createEncodedDistanceValidityNode(TrajectoryEncodedAxisNode axisNode) {
        final IRONode<Double> distanceNode = axisNode.getDistanceNode();
        ExternalValidatorNode<TrajectoryEncodedAxis> validityNode = new ExternalValidatorNode<TrajectoryEncodedAxis>(axisNode) {
            { addDependency(distanceNode); }
            @Override public boolean verify(TrajectoryEncodedAxis encodedAxis) {
                return distanceNode.getValue() == null || distanceNode.getValue() > 0;
            }
        };
        return validityNode;
    }

    /**
     * These accessors read the context on each call instead of caching, so they always return the
     * context's current nodes.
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

    /**
     * The root for every axis node this presenter binds; the time and encoded sub-nodes are both
     * reached through it.
     */
    public TrajectoryAxisNode getFirstAxisNode() {
        return getTrajectoryNode().getFirstAxisNode();
    }
}
