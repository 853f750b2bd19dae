/*
 * Presents the second trajectory axis in the acquisition settings. It binds the component's start,
 * end, step and distance fields, for both the incremental and the encoded form of the axis, to
 * model nodes, converts values into the unit chosen for the axis, and colours fields from validity
 * nodes. Each derived node and validator is built lazily by a getter and cached in a field, so
 * install() is where the graph is built. Step bounds come from one compute node fed by the axis
 * distance, an encoder resolution, a motorized flag and calibration values of the rafale at index
 * 0. A trigger moves the axis unit to an offered unit when the geometry no longer allows the
 * current one, and changes to either start value are sent as a coder value to the acquisition
 * engine.
 */
package fr.pelnenia.impact.presenter.reglages.paramacqui;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.context.MotionContext;
import fr.pelnenia.impact.core.AMultiInvalidationTrigger;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.ANode;
import fr.pelnenia.impact.core.node.BooleanPropertyNode;
import fr.pelnenia.impact.core.node.ConvertedNumberNode;
import fr.pelnenia.impact.core.node.ConvertedRONode;
import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.ExternalValidatorNode;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.INumberNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IValidityNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.NumberValidatedNode;
import fr.pelnenia.impact.core.node.TrajectoryAxisInputNode;
import fr.pelnenia.impact.core.node.model.AxeCodeurNode;
import fr.pelnenia.impact.core.node.model.BalayageNode;
import fr.pelnenia.impact.core.node.model.CodeurMecaNode;
import fr.pelnenia.impact.core.node.model.CodeurNode;
import fr.pelnenia.impact.core.node.model.CylindreExterneNode;
import fr.pelnenia.impact.core.node.model.DecMultiLineaireNode;
import fr.pelnenia.impact.core.node.model.EnumUnitNode;
import fr.pelnenia.impact.core.node.model.GeometrieNode;
import fr.pelnenia.impact.core.node.model.MotionTrajectoryNode;
import fr.pelnenia.impact.core.node.model.NozzleNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.RollScanCoderNode;
import fr.pelnenia.impact.core.node.model.TrajectoryAxisNode;
import fr.pelnenia.impact.core.node.model.TrajectoryEncodedAxisNode;
import fr.pelnenia.impact.core.node.model.TrajectoryIncrementAxisNode;
import fr.pelnenia.impact.core.swing.textField.NumberImpactTextField;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.core.utils.collection.CollectionUtil;
import fr.pelnenia.impact.core.utils.validator.BasicDoubleValidator;
import fr.pelnenia.impact.gui.reglages.paramacqui.UiAreaSecondAxisBase;
import fr.pelnenia.impact.presenter.converter.AForwardConverter;
import fr.pelnenia.impact.presenter.converter.ObjectExistenceConverter;
import fr.pelnenia.impact.presenter.tools.AContextPresenter;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.combobox.model.FixedComboBoxModel;
import fr.pelnenia.impact.uimodel.AxeCodeur;
import fr.pelnenia.impact.uimodel.EnumOrientation;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.TrajectoryEncodedAxis;
import fr.pelnenia.impact.uimodel.TrajectoryIncrementAxis;
import fr.pelnenia.impact.util.ImpactReferenceTools;
import fr.pelnenia.impact.util.ImpactTools;
import fr.m2m.hal.settings.data.interfaces.base.ECoderInput;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;

import java.util.EnumSet;
import java.util.Set;

/**
 * Presenter de la zone de trajectoire (acquisition)
 * 
 * 
 *
 * @param <C> Composant impact-gui associť
 */
public abstract class UiAreaSecondAxisBasePr<C extends UiAreaSecondAxisBase> extends AContextPresenter<C, MotionContext> {

	/**
	 * Dťclaration du bundle de localisation
	 */
	private static final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();

	/**
	 * Built lazily from the second axis node and passed to buildAvailableUnitsNode as one of its
	 * dependencies, so the unit list is recomputed when this node changes.
	 */
	private INode<TrajectoryAxisInputNode.TrajectoryAxisInput> axisInputNode;
	/**
	 * Triggers are created once and kept in fields so that later calls to install() or the
	 * builders reuse the same instance.
	 */
	private AMultiInvalidationTrigger sinusInversionTrigger;
	private IRONode<Set<EnumUnit>> availableUnitsNode;
	private AMultiInvalidationTrigger availableUnitsTrigger;
	private AMultiInvalidationTrigger startTrigger;
	private IRONode<Boolean> unitSelectionEnableNode;
	/**
	 * Display-side views of the encoded axis values in the axis unit; each is created on first
	 * access and then reused by every synchro that binds it.
	 */
	private INumberNode<Double> encodedStartNode;
	private INumberNode<Double> encodedEndNode;
	private INumberNode<Double> encodedStepNode;
	private IRONode<Double> encodedDistanceNode;
	private IRONode<ILocalizedString> encodedDistanceLabelNode;

	private INumberNode<Double> incrementStartNode;
	private INumberNode<Double> incrementEndNode;
	private INumberNode<Double> incrementStepNode;
	private IRONode<Double> incrementDistanceNode;
	private IRONode<ILocalizedString> incrementDistanceLabelNode;

	/**
	 * Shared by the increment and the encoded start/end validators, so both field pairs react to
	 * the same position count check.
	 */
	private IValidityNode positionCountValidityNode;
	/**
	 * Multi-validators are cached because each is bound to both the start and the end field; one
	 * instance keeps their colours consistent.
	 */
	private IMultiValidatorNode incrementStartEndValidityNode;
	private IMultiValidatorNode encodedStartEndValidityNode;
	private IValidityNode incrementStepValidityNode;
	private IValidityNode encodedStepValidityNode;

	/**
	 * Static so that callers without a presenter can check the whole second axis. It combines the
	 * distance validator, the step bounds and the positive-distance check for the increment form,
	 * then the same three for the encoded form. The codeur and rafale nodes come from the caller,
	 * not from a context.
	 */
	public static IValidityNode buildValidatorNode(MotionTrajectoryNode motionTrajectoryNode, CodeurNode codeurNode,
			RafaleNode rafaleNode) {
		IMultiValidatorNode ret = NodeFactory.getInstance().createMultiValidatorNode();

		TrajectoryAxisNode trajectoryAxisNode = motionTrajectoryNode.getSecondAxisNode();
		TrajectoryIncrementAxisNode incrementAxisNode = trajectoryAxisNode.getIncrementAxisNode();
		ret.addValidatorNode(incrementAxisNode.getDistanceNode().getValidatorNode());
		ret.addValidatorNode(createStepValidityNode(incrementAxisNode, rafaleNode));
		ret.addValidatorNode(createIncrementDistanceValidityNode(incrementAxisNode));

		TrajectoryEncodedAxisNode encodedAxisNode = trajectoryAxisNode.getEncodedAxisNode();
		ret.addValidatorNode(encodedAxisNode.getDistanceNode().getValidatorNode());
		ret.addValidatorNode(createStepValidityNode(encodedAxisNode, codeurNode, rafaleNode));
		ret.addValidatorNode(UiAreaFirstAxisBasePr.createEncodedDistanceValidityNode(encodedAxisNode));

		return ret;
	}

	/**
	 * Built on first use with the rafale at index 0 of the global context and the context's codeur
	 * node; later calls return the cached node.
	 */
	private IValidityNode getEncodedStepValidityNode() {
		if (this.encodedStepValidityNode == null) {
			RafaleNode rafaleNode = (RafaleNode) DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode()
					.getRafalesNode().getListRafaleNode().getNodeAt(Rafale.class, 0);

			this.encodedStepValidityNode = createStepValidityNode(this.getSecondEncodedAxisNode(),
					this.getContext().getCodeurNode(), rafaleNode);
		}
		return this.encodedStepValidityNode;
	}

	/**
	 * The encoder input of the axis selects which AxeCodeurNode supplies the resolution for the
	 * minimum step. The returned validator checks the axis step node against the bounds computed
	 * by createStepValidatorNode.
	 */
	private static IValidityNode createStepValidityNode(TrajectoryEncodedAxisNode encodedAxisNode, CodeurNode codeurNode,
			RafaleNode rafaleNode) {

		AxeCodeurNode axeCodeurNode = codeurNode.getInputAxisNode(encodedAxisNode.getInputNode());
		BooleanPropertyNode motorizedNode = codeurNode.getCodeurMecaNode().getMotorizedNode();

		IRONode<BasicDoubleValidator> stepValidatorNode = createStepValidatorNode(encodedAxisNode.getDistanceNode(),
				axeCodeurNode.getResolutionNode(), rafaleNode, motorizedNode);

		return new ExternalValidatorNode<Double>(encodedAxisNode.getStepNode()) {

			{
				// Registering the bounds node as a dependency makes the step's validity
				// re-evaluate when the bounds change, not only when the step value changes.
				this.addDependency(stepValidatorNode);
			}

			@Override
			public boolean verify(Double stepValue) {
				// Reads the validator at check time, so it always uses the bounds of the latest
				// computation.
				return stepValidatorNode.getValue().verify(stepValue);
			}

		};
	}

	/**
	 * Same lazy pattern as the encoded step validator, using the increment axis and the rafale at
	 * index 0 of the global context.
	 */
	private IValidityNode getIncrementStepValidityNode() {
		if (this.incrementStepValidityNode == null) {
			RafaleNode rafaleNode = (RafaleNode) DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode()
					.getRafalesNode().getListRafaleNode().getNodeAt(Rafale.class, 0);

			this.incrementStepValidityNode = createStepValidityNode(this.getSecondAxisNode().getIncrementAxisNode(),
					rafaleNode);
		}
		return this.incrementStepValidityNode;
	}

	/**
	 * An increment axis has no encoder, so a fresh external Double node stands in for the
	 * resolution argument and an external node holding false for the motorized flag; only distance
	 * and rafale calibration then shape the bounds.
	 */
	private static IValidityNode createStepValidityNode(TrajectoryIncrementAxisNode incrementAxisNode,
			RafaleNode rafaleNode) {

		ANode zero = NodeFactory.getInstance().createExternalNode(Double.class);

		ANode motorizedNode = NodeFactory.getInstance().createExternalNode(false);

		IRONode<BasicDoubleValidator> stepValidatorNode = createStepValidatorNode(incrementAxisNode.getDistanceNode(),
				zero, rafaleNode, motorizedNode);

		return new ExternalValidatorNode<Double>(incrementAxisNode.getStepNode()) {

			{
				this.addDependency(stepValidatorNode);
			}

			@Override
			public boolean verify(Double stepValue) {
				return stepValidatorNode.getValue().verify(stepValue);
			}

		};
	}

	/**
	 * Produces a validator whose bounds follow the axis distance and the rafale calibration. It is
	 * shared by the validity nodes and by the validated step nodes, so the field colour and the
	 * value check use the same rule.
	 */
	@SuppressWarnings("rawtypes")
	private static IRONode<BasicDoubleValidator> createStepValidatorNode(final IRONode<Double> distanceNode,
			final IRONode<Double> scannerResolutionNode, final RafaleNode rafaleNode,
			final IRONode<Boolean> motorizedNode) {

		// The balayage and linear multi-cut nodes are resolved once here; their sub-nodes are
		// registered as dependencies below so that a calibration change recomputes the bounds.
		BalayageNode balayageNode = rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode();

		final DecMultiLineaireNode decMultiLineaireNode = rafaleNode.getTransducerEmissionNode().getSondeNode()
				.getDecoupageNode().getDecMultiNode().getDecMultiLineaireNode();

		// Recomputed whenever any registered dependency is invalidated; computePropertyValue
		// builds a new validator each time instead of mutating the old one.
		return new AComputeNode<BasicDoubleValidator>(BasicDoubleValidator.class) {

			{
				this.addDependency(distanceNode);
				this.addDependency(scannerResolutionNode);
				this.addDependency(motorizedNode);
				this.addDependency(balayageNode.getBalayageElectroniqueNode().getPasNode());
				this.addDependency(balayageNode.getFTPNode().getLargeurNode());
				this.addDependency(balayageNode.getFTPNode().getFtpInfoNode().getCountOfPixelXNode());
				this.addDependency(balayageNode.getATFMNode().getZoneInspectionWidthNode());
				this.addDependency(balayageNode.getATFMNode().getZoneInspectionFtpInfoNode().getCountOfPixelXNode());
				this.addDependency(decMultiLineaireNode.getPitchNode());
			}

			@Override
			public BasicDoubleValidator computePropertyValue() {

				// The upper bound depends only on the distance of the axis; the lower bound on
				// resolution, rafale and motorized flag.
				double maxDistance = TrajectoryAxisNode.computeMaxStep(distanceNode);

				double minDistance = TrajectoryAxisNode.computeMinStep(scannerResolutionNode, rafaleNode,
						motorizedNode);

				// The computed minimum is passed twice to the validator constructor, once in each
				// of its second and third arguments.
				return new BasicDoubleValidator(maxDistance, minDistance, minDistance);
			}

		};

	}

	/**
	 * The component is handed to the base presenter; no nodes are built here, they are created
	 * lazily by install() and the getters.
	 */
	public UiAreaSecondAxisBasePr(C component) {
		super(component);
	}

	/**
	 * Binds every field of the component and then creates the two triggers. Getters used here
	 * build and cache their nodes on first call, so calling them before install() yields the same
	 * instances it binds.
	 */
	@Override
	public void install() {
		super.install();

		// The title panel is shown only while the second axis node holds a value, as decided by
		// the existence converter.
		addSynchro(this.getSecondAxisNode().createUniSynchro(this.getComponent().getTitlePanel(), "visible",
				new ObjectExistenceConverter()));

		// The sinus inversion trigger is registered with the activity and then updated once, so it
		// runs for the current state and not only after a later change.
		this.addActivityUpdate(this.getSinusInversionTrigger());
		this.getSinusInversionTrigger().update(this);

		// The increment panel appears only while the increment axis exists; the encoded panel
		// below follows the same rule, so at most the existing forms are shown.
		addSynchro(this.getSecondAxisNode().getIncrementAxisNode().createUniSynchro(this.getComponent(),
				"incrementPanelVisible", new ObjectExistenceConverter()));
		// Each numeric field gets three bindings: its value two-way, its decimal format one-way
		// from the axis unit format, and its colour from the matching validity node.
		NumberImpactTextField incrementStartField = this.getComponent().getIncrementStartField();
		addSynchro(this.getIncrementStartNode().createSynchro(incrementStartField, "value"));
		addSynchro(
				this.getContext().getAxisUnitFormatNode(1).createUniSynchro(incrementStartField, "decimalFormat"));
		addSynchro(this.getIncrementStartEndValidityNode().createUniColorSynchro(incrementStartField));
		NumberImpactTextField incrementEndField = this.getComponent().getIncrementEndField();
		addSynchro(this.getIncrementEndNode().createSynchro(incrementEndField, "value"));
		addSynchro(this.getContext().getAxisUnitFormatNode(1).createUniSynchro(incrementEndField, "decimalFormat"));
		addSynchro(this.getIncrementStartEndValidityNode().createUniColorSynchro(incrementEndField));
		addSynchro(this.getIncrementDistanceLabelNode()
				.createUniSynchro(this.getComponent().getIncrementDistanceLabel(), "localizedString"));
		addSynchro(this.getIncrementStepNode().createSynchro(this.getComponent().getIncrementStepField(), "value"));
		addSynchro(this.getContext().getAxisUnitFormatNode(1)
				.createUniSynchro(this.getComponent().getIncrementStepField(), "decimalFormat"));
		addSynchro(this.getIncrementStepValidityNode()
				.createUniColorSynchro(this.getComponent().getIncrementStepField()));

		addSynchro(this.getSecondAxisNode().getEncodedAxisNode().createUniSynchro(this.getComponent(),
				"encodedPanelVisible", new ObjectExistenceConverter()));
		NumberImpactTextField encodedStartField = this.getComponent().getEncodedStartField();
		addSynchro(this.getEncodedStartNode().createSynchro(encodedStartField, "value"));
		addSynchro(this.getContext().getAxisUnitFormatNode(1).createUniSynchro(encodedStartField, "decimalFormat"));
		addSynchro(this.getEncodedStartEndValidityNode().createUniColorSynchro(encodedStartField));
		NumberImpactTextField encodedEndField = this.getComponent().getEncodedEndField();
		addSynchro(this.getEncodedEndNode().createSynchro(encodedEndField, "value"));
		addSynchro(this.getContext().getAxisUnitFormatNode(1).createUniSynchro(encodedEndField, "decimalFormat"));
		addSynchro(this.getEncodedStartEndValidityNode().createUniColorSynchro(encodedEndField));
		addSynchro(this.getEncodedDistanceLabelNode()
				.createUniSynchro(this.getComponent().getEncodedDistanceLabel(), "localizedString"));
		addSynchro(this.getEncodedStepNode().createSynchro(this.getComponent().getEncodedStepField(), "value"));
		addSynchro(this.getContext().getAxisUnitFormatNode(1)
				.createUniSynchro(this.getComponent().getEncodedStepField(), "decimalFormat"));
		addSynchro(this.getEncodedStepValidityNode()
				.createUniColorSynchro(this.getComponent().getEncodedStepField()));

		// The unit selectors are enabled only when more than one unit is offered; both selectors
		// share the same enable node.
		addSynchro(this.getUnitSelectionEnableNode()
				.createUniSynchro(this.getComponent().getEncodedDistanceUnitSelector(), "enabled"));
		addSynchro(this.getUnitSelectionEnableNode()
				.createUniSynchro(this.getComponent().getIncrementDistanceUnitSelector(), "enabled"));

		// Both selectors are bound two-way to the same axis unit node, so choosing a unit in one
		// updates the other.
		addSynchro(this.getContext().getAxisUnitNode(1)
				.createSynchro(this.getComponent().getIncrementDistanceUnitSelector(), "selectedItem"));
		addSynchro(this.getContext().getAxisUnitNode(1)
				.createSynchro(this.getComponent().getEncodedDistanceUnitSelector(), "selectedItem"));

		// The offered unit set is turned into a fixed combo box model; EnumSet iteration follows
		// declaration order, so the list order is stable.
		addSynchro(this.getAvailableUnitsNode().createUniSynchro(this.getComponent().getEncodedDistanceUnitSelector(),
				"listModel", new AForwardConverter<Set<EnumUnit>, FixedComboBoxModel<EnumUnit>>() {

					@Override
					public FixedComboBoxModel<EnumUnit> convertForward(Set<EnumUnit> value) {
						return new FixedComboBoxModel<EnumUnit>(CollectionUtil.createArray(value, EnumUnit.class));
					}

				}));

		addSynchro(this.getAvailableUnitsNode().createUniSynchro(this.getComponent().getIncrementDistanceUnitSelector(),
				"listModel", new AForwardConverter<Set<EnumUnit>, FixedComboBoxModel<EnumUnit>>() {

					@Override
					public FixedComboBoxModel<EnumUnit> convertForward(Set<EnumUnit> value) {
						return new FixedComboBoxModel<EnumUnit>(CollectionUtil.createArray(value, EnumUnit.class));
					}

				}));

		// Triggers are created last, after the unit node and the start nodes they watch have been
		// bound.
		this.addAvailableUnitsTrigger();
		this.addStartTrigger();
	}

	@Override
	public void preInitModel() {
	}

	/**
	 * Wraps the second axis node; built once and reused by the available units computation.
	 */
	private final INode<TrajectoryAxisInputNode.TrajectoryAxisInput> getAxisInputNode() {
		if (this.axisInputNode == null) {
			this.axisInputNode = new TrajectoryAxisInputNode(this.getSecondAxisNode());
		}
		return this.axisInputNode;
	}

	/**
	 * The view converts the model start node with the axis unit converter and a resolution node
	 * from preferences; the same converter is used by every field of this axis.
	 */
	private INumberNode<Double> getEncodedStartNode() {
		if (this.encodedStartNode == null) {
			DoublePropertyNode node = this.getSecondAxisNode().getEncodedAxisNode().getStartNode();
			this.encodedStartNode = new ConvertedNumberNode<>(Double.class, node,
					this.getContext().getPreferencesNode().getResolutionNode(1, 2),
					this.getContext().getAxisUnitConverterNode(1), this);
		}
		return this.encodedStartNode;
	}

	private INumberNode<Double> getEncodedEndNode() {
		if (this.encodedEndNode == null) {
			DoublePropertyNode node = this.getSecondAxisNode().getEncodedAxisNode().getEndNode();
			this.encodedEndNode = new ConvertedNumberNode<>(Double.class, node,
					this.getContext().getPreferencesNode().getResolutionNode(1, 2),
					this.getContext().getAxisUnitConverterNode(1), this);
		}
		return this.encodedEndNode;
	}

	/**
	 * Lazily delegates to createEncodedStepNode, which builds a new chain on each call; only the
	 * first result is kept.
	 */
	private INumberNode<Double> getEncodedStepNode() {
		if (this.encodedStepNode == null) {
			this.encodedStepNode = this.createEncodedStepNode();
		}
		return this.encodedStepNode;
	}

	/**
	 * Construit le pas de l'axe codé : StepNode validé (NumberValidatedNode) puis converti dans l'unité de
	 * l'axe (ConvertedNumberNode).
	 */
	public INumberNode<Double> createEncodedStepNode() {
		// Gathers the inputs of the step bounds: the encoded distance, the resolution of the coder
		// axis selected by the axis input, the motorized flag and the rafale at index 0 of the
		// context.
		IRONode<Double> distanceNode = this.getSecondAxisNode().getEncodedAxisNode().getDistanceNode();
		INumberNode<Double> step = this.getSecondAxisNode().getEncodedAxisNode().getStepNode();
		DoublePropertyNode resolutionNode = this.getCodeurMecaNode()
				.getInputAxisNode(this.getSecondAxisNode().getEncodedAxisNode().getInputNode()).getResolutionNode();
		BooleanPropertyNode motorizedNode = this.getCodeurMecaNode().getCodeurMecaNode().getMotorizedNode();
		RafaleNode rafaleNode = (RafaleNode) this.getContext().getImpactNode().getCalibrationNode().getRafalesNode()
				.getListRafaleNode().getNodeAt(Rafale.class, 0);

		// Wrapping the step in a validated node applies the bounds to the model value; the unit
		// conversion is layered on top, so values are checked in model units.
		NumberValidatedNode<Double> step2 = new NumberValidatedNode<Double>(step,
				createStepValidatorNode(distanceNode, resolutionNode, rafaleNode, motorizedNode));

		return new ConvertedNumberNode<>(Double.class, step2,
				this.getContext().getPreferencesNode().getResolutionNode(1, 2),
				this.getContext().getAxisUnitConverterNode(1), this);
	}

	/**
	 * Increment start and end use the preferences resolution node without arguments, unlike the
	 * encoded views.
	 */
	public INumberNode<Double> getIncrementStartNode() {
		if (this.incrementStartNode == null) {
			DoublePropertyNode doublePropertyNode = this.getSecondAxisNode().getIncrementAxisNode().getStartNode();
			this.incrementStartNode = new ConvertedNumberNode<>(Double.class, doublePropertyNode,
					this.getContext().getPreferencesNode().getResolutionNode(),
					this.getContext().getAxisUnitConverterNode(1), this);
		}
		return this.incrementStartNode;
	}

	public INumberNode<Double> getIncrementEndNode() {
		if (this.incrementEndNode == null) {
			DoublePropertyNode doublePropertyNode = this.getSecondAxisNode().getIncrementAxisNode().getEndNode();
			this.incrementEndNode = new ConvertedNumberNode<>(Double.class, doublePropertyNode,
					this.getContext().getPreferencesNode().getResolutionNode(),
					this.getContext().getAxisUnitConverterNode(1), this);
		}
		return this.incrementEndNode;
	}

	private INumberNode<Double> getIncrementStepNode() {
		if (this.incrementStepNode == null) {
			this.incrementStepNode = this.createIncrementStepNode();
		}
		return this.incrementStepNode;
	}

	/**
	 * Construit le pas de l'axe incrémental, sans résolution codeur et non motorisé.
	 * 
	 * @see UiAreaSecondAxisBasePr#createEncodedStepNode()
	 */
	public INumberNode<Double> createIncrementStepNode() {
		// Like createEncodedStepNode, but the resolution comes from a fresh external Double node
		// and the motorized flag from an external node holding false, since an incremental axis
		// has no coder to read them from.
		IRONode<Double> distanceNode = this.getSecondAxisNode().getIncrementAxisNode().getDistanceNode();
		DoublePropertyNode step = this.getSecondAxisNode().getIncrementAxisNode().getStepNode();

		ANode zero = NodeFactory.getInstance().createExternalNode(Double.class);

		ANode motorizedNode = NodeFactory.getInstance().createExternalNode(false);
		RafaleNode rafaleNode = (RafaleNode) this.getContext().getImpactNode().getCalibrationNode().getRafalesNode()
				.getListRafaleNode().getNodeAt(Rafale.class, 0);

		NumberValidatedNode<Double> step2 = new NumberValidatedNode<Double>(step,
				createStepValidatorNode(distanceNode, zero, rafaleNode, motorizedNode));
		return new ConvertedNumberNode<>(Double.class, step2,
				this.getContext().getPreferencesNode().getResolutionNode(),
				this.getContext().getAxisUnitConverterNode(1), this);
	}

	/**
	 * Depends on the bras sinus node, the trajectory orientation and the inverted flags of both
	 * encoded axes, so any of them re-runs invalidated().
	 */
	private AMultiInvalidationTrigger getSinusInversionTrigger() {
		if (this.sinusInversionTrigger == null) {
			this.sinusInversionTrigger = new AMultiInvalidationTrigger() {

				{
					this.addDependencies(getCodeurMecaNode().getBrasSinusNode());
					this.addDependencies(getTrajectoryNode().getOrientationNode());
					this.addDependencies(getFirstEncodedAxisNode().getInvertedNode());
					this.addDependencies(getSecondEncodedAxisNode().getInvertedNode());
				}

				@Override
				public void invalidated() {

					if (getCodeurMecaNode().getBrasSinusNode().getValue() != null) {
						if (getFirstEncodedAxisNode().getValue() != null
								&& getSecondEncodedAxisNode().getValue() != null) {
							switch (getTrajectoryNode().getOrientationNode().getValue()) {
							case ALONG:
								break;
							case ACROSS:
								break;
							default:
								throw new UnsupportedOperationException();
							}
						}
					}
				}

			};
		}
		return this.sinusInversionTrigger;
	}

	/**
	 * Built once from the nozzle, external cylinder, trajectory orientation, preferred distance
	 * unit and axis input, and registered with this presenter as activity.
	 */
	private IRONode<Set<EnumUnit>> getAvailableUnitsNode() {
		if (availableUnitsNode == null) {
			availableUnitsNode = buildAvailableUnitsNode(this.getGeometrieNode().getNozzleNode(),
					this.getGeometrieNode().getCylindreExterneNode(), this.getTrajectoryNode().getOrientationNode(),
					this.getContext().getPreferencesNode().getDistanceUnitNode(), this.getAxisInputNode(), this);
		}
		return availableUnitsNode;
	}

	/**
	 * Static so that other presenters can build the same unit rule. The result holds the preferred
	 * distance unit, DEGREE, or both, depending on geometry and orientation.
	 */
	public static IRONode<Set<EnumUnit>> buildAvailableUnitsNode(final NozzleNode nozzleNode,
			final CylindreExterneNode cylinderNode, final IRONode<EnumOrientation> orientationNode,
			final EnumUnitNode prefDistanceUnitNode,
			final INode<TrajectoryAxisInputNode.TrajectoryAxisInput> axisInputNode, final IActivity activity) {
		return new AComputeNode<Set<EnumUnit>>(null, activity) {
			{
				this.addDependency(nozzleNode);
				this.addDependency(nozzleNode.getControlTypeNode());
				this.addDependency(cylinderNode);
				this.addDependency(cylinderNode.getOrientationNode());
				this.addDependency(orientationNode);
				this.addDependency(prefDistanceUnitNode);
				this.addDependency(axisInputNode);
				// Registering with the activity lets the activity refresh this node, not only its
				// dependencies.
				activity.addActivityUpdate(this);
			}

			@Override
			public Set<EnumUnit> computePropertyValue() {
				EnumUnit prefDistanceUnit = prefDistanceUnitNode.getValue();
				EnumSet<EnumUnit> ret;
				// A present cylinder takes precedence over the nozzle. Example: cylinder
				// orientation ACROSS and trajectory orientation ACROSS gives {preferred unit,
				// DEGREE}; ALONG against ACROSS gives only the preferred unit.
				if (cylinderNode.getValue() != null) {
					if (orientationNode.getValue() == cylinderNode.getOrientationNode().getValue()) {
						ret = EnumSet.of(prefDistanceUnit, EnumUnit.DEGREE);
					} else {
						ret = EnumSet.of(prefDistanceUnit);
					}
				} else if (nozzleNode.getValue() != null) {
					// With a nozzle, MAIN control along the trajectory offers only the preferred
					// unit and across only DEGREE; SECOND control offers the preferred unit along
					// and both across. Any other control type or orientation throws
					// UnsupportedOperationException.
					switch (nozzleNode.getControlTypeNode().getValue()) {
					case MAIN:
						switch (orientationNode.getValue()) {
						case ALONG:
							ret = EnumSet.of(prefDistanceUnit);
							break;
						case ACROSS:
							ret = EnumSet.of(EnumUnit.DEGREE);
							break;
						default:
							throw new UnsupportedOperationException();
						}
						break;
					case SECOND:
						switch (orientationNode.getValue()) {
						case ALONG:
							ret = EnumSet.of(prefDistanceUnit);
							break;
						case ACROSS:
							ret = EnumSet.of(prefDistanceUnit, EnumUnit.DEGREE);
							break;
						default:
							throw new UnsupportedOperationException();
						}
						break;
					default:
						throw new UnsupportedOperationException();
					}
				} else {
					// With neither cylinder nor nozzle, only the preferred distance unit is
					// offered. As each branch uses EnumSet.of, the set always has at least one
					// element.
					ret = EnumSet.of(prefDistanceUnit);
				}
				return ret;
			}

		};
	}

	/**
	 * Creates the trigger only once; later calls leave the existing one in place.
	 */
	private void addAvailableUnitsTrigger() {
		if (this.availableUnitsTrigger == null) {
			this.availableUnitsTrigger = buildAvailableUnitsTrigger(this.getContext().getAxisUnitNode(1),
					this.getAvailableUnitsNode(), this);
		}
	}

	/**
	 * Keeps the axis unit inside the offered set whenever that set changes.
	 */
	public static AMultiInvalidationTrigger buildAvailableUnitsTrigger(final INode<EnumUnit> axisUnitNode,
			final IRONode<Set<EnumUnit>> availableUnitsNode, final IActivity activity) {
		AMultiInvalidationTrigger trigger = new AMultiInvalidationTrigger(activity) {

			@Override
			public void invalidated() {
				Set<EnumUnit> availableUnits = availableUnitsNode.getValue();
				// A null axis unit is left untouched. Otherwise, if the unit is not offered, the
				// first unit in EnumSet order replaces it; example: axis in DEGREE and set
				// {preferred unit} switches to the preferred unit.
				if (axisUnitNode.getValue() != null && !availableUnits.contains(axisUnitNode.getValue())) {
					axisUnitNode.setValue(availableUnits.iterator().next());
				}
			}
		};
		trigger.addDependencies(availableUnitsNode);
		return trigger;
	}

	/**
	 * Watches the model start nodes of both the encoded and the increment form; each change calls
	 * onStartChanged.
	 */
	private void addStartTrigger() {
		if (this.startTrigger == null) {
			this.startTrigger = new AMultiInvalidationTrigger(this) {
				{
					this.addDependencies(getSecondAxisNode().getEncodedAxisNode().getStartNode(),
							getSecondAxisNode().getIncrementAxisNode().getStartNode());
				}

				@Override
				public void invalidated() {
					onStartChanged();
				}

			};
		}
	}

	/**
	 * Envoie la valeur de départ de l'axe au codeur du moteur d'acquisition.
	 */
	public void onStartChanged() {
		// The encoded form is checked first; the increment form is used only when no encoded axis
		// exists, and with neither nothing is sent.
		TrajectoryEncodedAxis encodedAxisValue = this.getSecondAxisNode().getEncodedAxisNode().getValue();
		TrajectoryIncrementAxis incrementAxisValue = this.getSecondAxisNode().getIncrementAxisNode().getValue();
		if (encodedAxisValue != null) {
			CodeurMecaNode codeurNode = this.getCodeurMecaNode();
			// The coder axis is looked up from the coder configuration by the encoded axis input;
			// its input index and resolution define the value sent.
			AxeCodeur axeCodeur = ImpactTools.findCoderAxis(codeurNode.getValue(), encodedAxisValue.getInput());

			int input = axeCodeur.getInput();
			// The preset is scaled by the resolution and truncated toward zero; example: preset
			// 12.345 with resolution 100 gives 1234.
			int preset = (int) (encodedAxisValue.getPreset() * axeCodeur.getResolution());

			GekkoUtil.getApplication().getHAL().getAcquisitionEngine().setCoderValue(input, preset);
		} else if (incrementAxisValue != null) {

			final RollScanCoderNode rollScannerCoderNode = this.getCodeurMecaNode().getRollScanCoderNode();

			int input;
			// With a roll scan coder, the input comes from the button coder of its axis node 1;
			// otherwise the trigger input index is used.
			if (rollScannerCoderNode.getValue() != null) {
				input = rollScannerCoderNode.getAxeNode(1).getAxeBoutonCodeurNode().getInputNode().getValue();
			} else {
				input = ECoderInput.INPUT_TRIGGER.getIdx();
			}

			// The preset is counted in steps with the sign flipped for an inverted axis; example:
			// preset 10, step 0.5, inverted gives -20, and the cast truncates toward zero.
			int preset = (int) (incrementAxisValue.getPreset()
					* (ImpactReferenceTools.computeInverted(incrementAxisValue) ? -1 : 1) / incrementAxisValue.getStep());

			GekkoUtil.getApplication().getHAL().getAcquisitionEngine().setCoderValue(input, preset);
		}
	}

	/**
	 * Built once from the available units node, so it follows the same recomputation.
	 */
	private IRONode<Boolean> getUnitSelectionEnableNode() {
		if (this.unitSelectionEnableNode == null) {
			this.unitSelectionEnableNode = buildUnitSelectionEnableNode(this.getAvailableUnitsNode(), this);
		}
		return this.unitSelectionEnableNode;
	}

	/**
	 * Static counterpart shared with other presenters; enabled means more than one unit to choose
	 * from.
	 */
	public static IRONode<Boolean> buildUnitSelectionEnableNode(final IRONode<Set<EnumUnit>> availableUnitsNode,
			final IActivity activity) {
		return new AComputeNode<Boolean>(Boolean.class, activity) {
			{
				this.addDependency(availableUnitsNode);
				activity.addActivityUpdate(this);
			}

			@Override
			public Boolean computePropertyValue() {
				Set<EnumUnit> availableUnits = availableUnitsNode.getValue();
				// Example: {preferred unit, DEGREE} gives true; {DEGREE} gives false and the
				// selectors are disabled.
				return availableUnits.size() > 1;
			}

		};
	}

	/**
	 * Uses the rafale at index 0 of the context and its transducer reference; the node is shared
	 * by both start/end validators.
	 */
	private IValidityNode getPositionCountValidityNode() {
		if (this.positionCountValidityNode == null) {
			RafaleNode firstRafale = (RafaleNode) this.getContext().getImpactNode().getCalibrationNode()
					.getRafalesNode().getListRafaleNode().getNodeAt(Rafale.class, 0);
			this.positionCountValidityNode = UiTrajectoryPr.buildPositionCountValidityNode(
					this.getContext().getTrajectoryNode(), this.getContext().getTransducerReferenceNode(firstRafale),
					firstRafale);
		}
		return positionCountValidityNode;
	}

	/**
	 * Combines the position count check with the positive increment distance check; this one node
	 * colours both increment start and end fields.
	 */
	private IMultiValidatorNode getIncrementStartEndValidityNode() {
		if (this.incrementStartEndValidityNode == null) {

			this.incrementStartEndValidityNode = NodeFactory.getInstance().createMultiValidatorNode();

			this.incrementStartEndValidityNode.addValidatorNode(this.getPositionCountValidityNode());
			this.incrementStartEndValidityNode
					.addValidatorNode(createIncrementDistanceValidityNode(this.getContext().getTrajectoryNode()
							.getSecondAxisNode().getIncrementAxisNode()));

		}
		return this.incrementStartEndValidityNode;
	}

	/**
	 * Encoded counterpart, with the encoded distance check taken from the first axis presenter.
	 */
	private IMultiValidatorNode getEncodedStartEndValidityNode() {
		if (this.encodedStartEndValidityNode == null) {

			this.encodedStartEndValidityNode = NodeFactory.getInstance().createMultiValidatorNode();

			this.encodedStartEndValidityNode.addValidatorNode(this.getPositionCountValidityNode());
			this.encodedStartEndValidityNode.addValidatorNode(UiAreaFirstAxisBasePr
					.createEncodedDistanceValidityNode(this.getContext().getTrajectoryNode().getSecondAxisNode().getEncodedAxisNode()));

		}
		return this.encodedStartEndValidityNode;
	}

	private GeometrieNode getGeometrieNode() {
		return this.getContext().getGeometrieNode();
	}

	private CodeurMecaNode getCodeurMecaNode() {
		return this.getContext().getCodeurMecaNode();
	}

	private MotionTrajectoryNode getTrajectoryNode() {
		return this.getContext().getTrajectoryNode();
	}

	/**
	 * First axis accessors exist only for the inverted flag watched by the sinus inversion
	 * trigger.
	 */
	private TrajectoryAxisNode getFirstAxisNode() {
		return this.getTrajectoryNode().getFirstAxisNode();
	}

	private TrajectoryEncodedAxisNode getFirstEncodedAxisNode() {
		return this.getFirstAxisNode().getEncodedAxisNode();
	}

	public TrajectoryAxisNode getSecondAxisNode() {
		return this.getTrajectoryNode().getSecondAxisNode();
	}

	private TrajectoryEncodedAxisNode getSecondEncodedAxisNode() {
		return this.getSecondAxisNode().getEncodedAxisNode();
	}

	/**
	 * @return the distanceNode
	 */
	private IRONode<Double> getEncodedDistanceNode() {
		// Converts the model distance into the axis unit for display; it is read-only, as the
		// distance is derived.
		if (this.encodedDistanceNode == null) {
			IRONode<Double> distanceNode = this.getSecondAxisNode().getEncodedAxisNode().getDistanceNode();
			this.encodedDistanceNode = new ConvertedRONode<>(Double.class, distanceNode,
					this.getContext().getAxisUnitConverterNode(1), this);
		}
		return this.encodedDistanceNode;
	}

	private IRONode<ILocalizedString> getEncodedDistanceLabelNode() {
		if (this.encodedDistanceLabelNode == null) {
			// The label combines the converted distance, the axis unit format and the localized
			// distance text.
			this.encodedDistanceLabelNode = UiAreaFirstAxisBasePr.buildValueLabelNode(this.getEncodedDistanceNode(),
					this.getContext().getAxisUnitFormatNode(1),
					new LocalizedString(resourceBundle,
							LocalizedResources.Specific.Configuration.Motion.Interior.Trajectory.LBL_DISTANCE),
					this);

		}
		return this.encodedDistanceLabelNode;
	}

	/**
	 * @return the incrementDistanceNode
	 */
	private IRONode<Double> getIncrementDistanceNode() {
		// Same conversion as the encoded distance, applied to the increment axis.
		if (this.incrementDistanceNode == null) {
			IRONode<Double> distanceNode = this.getSecondAxisNode().getIncrementAxisNode().getDistanceNode();
			this.incrementDistanceNode = new ConvertedRONode<>(Double.class, distanceNode,
					this.getContext().getAxisUnitConverterNode(1), this);
		}
		return this.incrementDistanceNode;
	}

	private IRONode<ILocalizedString> getIncrementDistanceLabelNode() {
		if (this.incrementDistanceLabelNode == null) {
			this.incrementDistanceLabelNode = UiAreaFirstAxisBasePr.buildValueLabelNode(this.getIncrementDistanceNode(),
					this.getContext().getAxisUnitFormatNode(1),
					new LocalizedString(resourceBundle,
							LocalizedResources.Specific.Configuration.Motion.Interior.Trajectory.LBL_DISTANCE),
					this);

		}
		return this.incrementDistanceLabelNode;
	}

	/**
	 * Validates the whole increment axis value by its distance and re-checks when the distance
	 * changes.
	 */
	public static IValidityNode createIncrementDistanceValidityNode(final TrajectoryIncrementAxisNode axisNode) {

		final IRONode<Double> distanceNode = axisNode.getDistanceNode();

		return new ExternalValidatorNode<TrajectoryIncrementAxis>(axisNode) {

			{
				this.addDependency(distanceNode);
			}

			@Override
			public boolean verify(TrajectoryIncrementAxis value) {
				// A null distance passes; otherwise it must be strictly positive, so a distance of
				// 0 fails and 0.1 passes.
				return distanceNode.getValue() == null || distanceNode.getValue() > 0;
			}

		};
	}

}
