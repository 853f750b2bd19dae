/*
 * Presenter for the second trajectory axis panel of the acquisition settings. It binds that panel
 * to nodes of the shared motion context. Lazy getters build derived nodes once and cache them in
 * fields: whether the axis-input selector shows, which axis inputs are allowed, which distance
 * units are allowed, and the input's validity. install() binds these nodes to widgets, then adds
 * triggers that reset the selected axis input or the axis unit when it leaves its allowed set.
 * Every getter reads nodes through getContext(), so the context must exist before install() runs.
 */
package fr.pelnenia.impact.presenter.reglages.paramacqui;

import fr.pelnenia.impact.context.MotionContext;
import fr.pelnenia.impact.core.AMultiInvalidationTrigger;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.INodeBinding;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IValidityNode;
import fr.pelnenia.impact.core.node.IntegerPropertyNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.TrajectoryAxisInputNode;
import fr.pelnenia.impact.core.node.model.ATFMNode;
import fr.pelnenia.impact.core.node.model.CodeurMecaNode;
import fr.pelnenia.impact.core.node.model.CodeurNode;
import fr.pelnenia.impact.core.node.model.CylindreExterneNode;
import fr.pelnenia.impact.core.node.model.EnumOrientationNode;
import fr.pelnenia.impact.core.node.model.EnumUnitNode;
import fr.pelnenia.impact.core.node.model.GeometrieNode;
import fr.pelnenia.impact.core.node.model.MotionTrajectoryNode;
import fr.pelnenia.impact.core.node.model.NozzleNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.TrajectoryAxisNode;
import fr.pelnenia.impact.core.node.model.TrajectoryEncodedAxisNode;
import fr.pelnenia.impact.gui.reglages.paramacqui.UiTrajectorySecondAxis;
import fr.pelnenia.impact.presenter.converter.BooleanConverterWithNullSource;
import fr.pelnenia.impact.presenter.converter.ObjectExistenceConverter;
import fr.pelnenia.impact.presenter.reglages.paramacqui.validator.TrajectoryAxisInputValidator;
import fr.pelnenia.impact.presenter.tools.AContextPresenter;
import fr.pelnenia.impact.uimodel.EnumOrientation;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.util.ImpactTools;

import java.util.EnumSet;
import java.util.Set;

public class UiTrajectorySecondAxisPr extends AContextPresenter<UiTrajectorySecondAxis, MotionContext> {

	/**
	 * Each field is filled on the first call of its getter and then reused, so each node or
	 * trigger is built at most once per presenter instance.
	 */
	private IRONode<Boolean> axisInputVisibleNode;
	private IValidityNode axisInputValidityNode;
	/**
	 * Holds an empty set when no coder type is set or when any rafale is in TOFD mode.
	 */
	private IRONode<Set<TrajectoryAxisInputNode.TrajectoryAxisInput>> availableAxisInputNode;
	private INode<TrajectoryAxisInputNode.TrajectoryAxisInput> axisInputNode;
	private AMultiInvalidationTrigger availableAxisInputsTrigger;
	private AMultiInvalidationTrigger sinusInversionTrigger;
	private IRONode<Set<EnumUnit>> availableUnitsNode;
	private AMultiInvalidationTrigger availableUnitsTrigger;

	/**
	 * Constructeur
	 * 
	 * @param panelTrajectoryAxis el tag gui.
	 */
	public UiTrajectorySecondAxisPr(UiTrajectorySecondAxis panelTrajectoryAxis) {
		super(panelTrajectoryAxis);
	}

	/**
	 * Builds a standalone multi-validator with the same axis-input rule as
	 * getSecondAxisInputValaidityNode(), so the check can run without a presenter instance.
	 */
	public static IValidityNode buildValidatorNode(MotionTrajectoryNode trajectoryNode, CodeurNode codeurNode, RafaleNode rafNode) {
		IMultiValidatorNode validatorNode = NodeFactory.getInstance().createMultiValidatorNode();
		// Validates coder axis index 1, as this presenter's own validity node does.
		validatorNode.addValidatorNode(new TrajectoryAxisInputValidator(codeurNode.getCodeurMecaNode(), trajectoryNode, 1));
		return validatorNode;
	}

	@Override
	public void preInitModel() {
	}

	@Override
	public void install() {
		// The base install runs first, so the context and component exist before any synchro below
		// is created.
		super.install();

		// The label and the selector get the same visibility from one node, so they always show or
		// hide together.
		addSynchro(getAxisInputVisibleNode().createUniSynchro(getComponent().getAxisInputLabel(), "visible"));
		addSynchro(getAxisInputVisibleNode().createUniSynchro(getComponent().getAxisInputSelector(), "visible"));
		addSynchro(getSecondAxisInputValaidityNode().createUniColorSynchro(getComponent().getAxisInputSelector()));
		addSynchro(getAvailableAxisInputsNode().createUniSynchro(getComponent().getAxisInputSelector(), "availableValues"));
		// This is a two-way binding, unlike the uni synchros above it. Choosing in the selector
		// writes the axis input, and model changes update the selector.
		addSynchro(getAxisInputNode().createSynchro(getComponent().getAxisInputSelector(), "selectedItem"));
		
		// The BooleanConverterWithNullSource(false) converter shows an unset inverted flag as an
		// unchecked direction field.
		addSynchro(getContext().getSecondAxisCodeurNode().getInvertedNode().createSynchro(getComponent().getDirectionField(), "selected", new BooleanConverterWithNullSource(false)));
		// The trigger is added to activity updates and also run once right away, so its
		// dependencies are evaluated as soon as the panel is installed.
		addActivityUpdate(getSinusInversionTrigger());
		getSinusInversionTrigger().update(this);

		// ObjectExistenceConverter makes each widget visible only while the matching sub-node
		// (encoded or increment axis) holds a value.
		addSynchro(getSecondAxisNode().getEncodedAxisNode().createUniSynchro(getComponent().getDirectionField(), "visible", new ObjectExistenceConverter()));
		addSynchro(getSecondAxisNode().getIncrementAxisNode().createUniSynchro(getComponent().getPatternLabel(), "visible", new ObjectExistenceConverter()));
		addSynchro(getSecondAxisNode().getIncrementAxisNode().createUniSynchro(getComponent().getIncrementPanel(), "visible", new ObjectExistenceConverter()));
		addSynchro(getSecondAxisNode().getIncrementAxisNode().getResetScanNode().createSynchro(getComponent().getIncrementResetGroup(), "selectedItem", new BooleanConverterWithNullSource(false)));

		// The triggers come last. By then the node getters they depend on have already been built
		// by the synchros above.
		addAvailableUnitsTrigger();
		addAvailableAxisInputsTrigger();
	}

	private IRONode<Boolean> getAxisInputVisibleNode() {

		if (axisInputVisibleNode == null) {
			CodeurMecaNode coderMecaNode = getCodeurMecaNode();
			// Visible is computed as type != BrasSinus, so a null coder type also gives true. The
			// node sits in activity updates so it is refreshed with the presenter.
			axisInputVisibleNode = new AComputeNode<Boolean>(Boolean.class, this) {
				{
					addDependency(coderMecaNode.getTypeNode());
					UiTrajectorySecondAxisPr.this.addActivityUpdate(this);
				}

				@Override
				public Boolean computePropertyValue() {
					return coderMecaNode.getTypeNode().getValue() != CodeurMecaNode.CoderMecaType.BrasSinus;
				}
			};
		}
		return axisInputVisibleNode;
	}

	private IValidityNode getSecondAxisInputValaidityNode() {

		if (axisInputValidityNode == null) {
			// Index 1 selects the same coder axis that the static buildValidatorNode uses.
			axisInputValidityNode = new TrajectoryAxisInputValidator(getCodeurMecaNode(), getTrajectoryNode(), 1);
		}
		return axisInputValidityNode;
	}

	private IRONode<Set<TrajectoryAxisInputNode.TrajectoryAxisInput>> getAvailableAxisInputsNode() {

		if (availableAxisInputNode == null) {
			// Only the ATFM node of the first rafale in the list is taken as a dependency. A
			// change under that node recomputes the set, while changes in other rafales do not
			// trigger a recompute by themselves.
			ATFMNode atfmNode = ((RafaleNode) getContext().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode().getNodeAt(Rafale.class, 0)).getCalibrationTirsNode()
					.getCalibrationBalayageNode().getBalayageNode().getATFMNode();
			INode coderMecaTypeNode = getCodeurMecaNode().getTypeNode();
			IntegerPropertyNode firstInputNode = getCodeurMecaNode().getAxeNode(0).getInputNode();
			IntegerPropertyNode secondInputNode = getCodeurMecaNode().getAxeNode(1).getInputNode();
			EnumOrientationNode orientationNode = getTrajectoryNode().getOrientationNode();
			availableAxisInputNode = new AComputeNode<Set<TrajectoryAxisInputNode.TrajectoryAxisInput>>(null, this) {
				{
					addDependency(atfmNode);
					addDependency(coderMecaTypeNode);
					addDependency(firstInputNode);
					addDependency(secondInputNode);
					addDependency(orientationNode);
					UiTrajectorySecondAxisPr.this.addActivityUpdate(this);
				}

				@Override
				public Set<TrajectoryAxisInputNode.TrajectoryAxisInput> computePropertyValue() {
					// The loop scans every rafale up to the list's size node. One TOFD rafale is
					// enough to empty the allowed set.
					int tofdFound = 0;
					for (int iRafale = 0; iRafale < getContext().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode().getSizeNode().getValue(); iRafale++) {
						if (ImpactTools.isTOFDMode(getContext().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode().get(iRafale))) {
							tofdFound = 1;
						}
					}
					if (coderMecaTypeNode.getValue() == null ||tofdFound == 1 ) {
						return EnumSet.noneOf(TrajectoryAxisInputNode.TrajectoryAxisInput.class);
					} else {
						// Example: with TwoAxis, the set holds the coder inputs configured on axes
						// 0 and 1. If both axes use the same input, the EnumSet keeps a single
						// element. Any coder type not listed here throws
						// UnsupportedOperationException.
						switch ((CodeurMecaNode.CoderMecaType) coderMecaTypeNode.getValue()) {
						case OneAxis:
						case RollScan:
							return EnumSet.of(TrajectoryAxisInputNode.TrajectoryAxisInput.Manual);
						case TwoAxis:
							return EnumSet.of(TrajectoryAxisInputNode.TrajectoryAxisInput.getCoderInput(firstInputNode.getValue()), TrajectoryAxisInputNode.TrajectoryAxisInput.getCoderInput(secondInputNode.getValue()));
						case Nozzle:
							// For Nozzle, ALONG offers only axis 1's input and ACROSS offers only
							// axis 0's. A null orientation makes this enum switch throw
							// NullPointerException.
							switch ((EnumOrientation) orientationNode.getValue()) {
							case ALONG:
								return EnumSet.of(TrajectoryAxisInputNode.TrajectoryAxisInput.getCoderInput(secondInputNode.getValue()));
							case ACROSS:
								return EnumSet.of(TrajectoryAxisInputNode.TrajectoryAxisInput.getCoderInput(firstInputNode.getValue()));
							default:
								throw new UnsupportedOperationException();
							}
						case BrasSinus:
							// BrasSinus always offers the three fixed coder inputs, whatever the
							// per-axis input settings say.
							return EnumSet.of(TrajectoryAxisInputNode.TrajectoryAxisInput.Coder_1, TrajectoryAxisInputNode.TrajectoryAxisInput.Coder_2, TrajectoryAxisInputNode.TrajectoryAxisInput.Coder_3);
						default:
							throw new UnsupportedOperationException();
						}
					}

				}
			};
		}
		return availableAxisInputNode;
	}

	private final INode<TrajectoryAxisInputNode.TrajectoryAxisInput> getAxisInputNode() {

		if (axisInputNode == null) {
			// The node wraps the second axis node, so the selected input is read from and written
			// to that axis.
			axisInputNode = new TrajectoryAxisInputNode(getSecondAxisNode());
		}
		return axisInputNode;
	}

	private AMultiInvalidationTrigger getSinusInversionTrigger() {

		if (sinusInversionTrigger == null) {
			sinusInversionTrigger = new AMultiInvalidationTrigger() {

				{
					// The trigger recomputes when the sine-arm node, the trajectory orientation or
					// the inverted flag of either encoded axis changes.
					addDependencies(getCodeurMecaNode().getBrasSinusNode());
					addDependencies(getTrajectoryNode().getOrientationNode());
					addDependencies(getFirstEncodedAxisNode().getInvertedNode());
					addDependencies(getSecondEncodedAxisNode().getInvertedNode());
				}

				@Override
				public void invalidated() {
					if (getCodeurMecaNode().getBrasSinusNode().getValue() != null && getFirstEncodedAxisNode().getValue() != null && getSecondEncodedAxisNode().getValue() != null) {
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
			};
		}
		return sinusInversionTrigger;
	}
	
	private IRONode<Set<EnumUnit>> getAvailableUnitsNode() {
		
		if (availableUnitsNode == null) {
			NozzleNode nozzleNode = getGeometrieNode().getNozzleNode();
			CylindreExterneNode cylindreExterne = getGeometrieNode().getCylindreExterneNode();
			EnumOrientationNode orientationNode = getTrajectoryNode().getOrientationNode();
			EnumUnitNode unitNode = getContext().getPreferencesNode().getDistanceUnitNode();
			// The axis input node is a dependency even though the computation does not read it, so
			// a change of input also recomputes the allowed units.
			availableUnitsNode = new AComputeNode<Set<EnumUnit>>(null, this) {
				{
					addDependency(nozzleNode);
					addDependency(nozzleNode.getControlTypeNode());
					addDependency(cylindreExterne);
					addDependency(cylindreExterne.getOrientationNode());
					addDependency(orientationNode);
					addDependency(unitNode);
					addDependency(getAxisInputNode());
					UiTrajectorySecondAxisPr.this.addActivityUpdate(this);
				}
	
				@Override
				public Set<EnumUnit> computePropertyValue() {
					Set<EnumUnit> result;
					EnumUnit preferedUnit = unitNode.getValue();
					// A cylinder takes precedence over a nozzle. With a cylinder, degrees are
					// added only when its orientation equals the trajectory orientation. Otherwise
					// only the preferred distance unit is offered.
					if (cylindreExterne.getValue() != null) {
						if (orientationNode.getValue() == cylindreExterne.getOrientationNode().getValue()) {
							result = EnumSet.of(preferedUnit, EnumUnit.DEGREE);
						} else {
							result = EnumSet.of(preferedUnit);
						}
					} else if (nozzleNode.getValue() != null) {
						// Nozzle cases: ALONG always gives only the preferred unit. ACROSS gives
						// only DEGREE for MAIN, and the preferred unit plus DEGREE for SECOND.
						switch (nozzleNode.getControlTypeNode().getValue()) {
						case MAIN:
							switch ((EnumOrientation) orientationNode.getValue()) {
							case ALONG:
								result = EnumSet.of(preferedUnit);
								break;
							case ACROSS:
								result = EnumSet.of(EnumUnit.DEGREE);
								break;
							default:
								throw new UnsupportedOperationException();
							}
							break;
						case SECOND:
							switch ((EnumOrientation) orientationNode.getValue()) {
							case ALONG:
								result = EnumSet.of(preferedUnit);
								break;
							case ACROSS:
								result = EnumSet.of(preferedUnit, EnumUnit.DEGREE);
								break;
							default:
								throw new UnsupportedOperationException();
							}
							break;
						default:
							throw new UnsupportedOperationException();
						}						
					} else {
						// With no cylinder and no nozzle, only the user's preferred distance unit
						// is allowed. EnumSet.of throws NullPointerException if that preference is
						// null.
						result = EnumSet.of(preferedUnit);
					}
					return result;
				}
			};
		}
		
		return availableUnitsNode;
	}
	
	private void addAvailableUnitsTrigger() {
		
		if (availableUnitsTrigger == null) {
			// The context's unit node for axis index 1 is the value this trigger corrects.
			INode unitNode = ((MotionContext) getContext()).getAxisUnitNode(1);
			availableUnitsTrigger = new AMultiInvalidationTrigger(this) {
	
				@Override
				public void invalidated() {
					Set<EnumUnit> availableUnits = getAvailableUnitsNode().getValue();
					if (unitNode.getValue() != null) {
						if (!availableUnits.contains(unitNode.getValue())) {
							// The replacement is the first element in EnumSet iteration order,
							// which is the lowest enum ordinal. Example: a cylinder across while
							// the trajectory runs along gives {preferred}, so a DEGREE unit falls
							// back to the preferred unit. A null unit is left unset.
							unitNode.setValue(availableUnits.iterator().next());
						}
					}
				}
			};
			availableUnitsTrigger.addDependencies(getAvailableUnitsNode());
		}
	}
	
	private void addAvailableAxisInputsTrigger() {

		if (availableAxisInputsTrigger == null) {

			INode axisInputNode = getAxisInputNode();
			availableAxisInputsTrigger = new AMultiInvalidationTrigger(this) {

				@Override
				public void invalidated() {
					/*
					 * Si l'input selectionné n'est plus autorisé,
					 * on le remplace
					 */
					Set<TrajectoryAxisInputNode.TrajectoryAxisInput> availableInputs = getAvailableAxisInputsNode().getValue();
					// None is added to the allowed set before the check, so a selection of None is
					// never replaced.
					availableInputs.add(TrajectoryAxisInputNode.TrajectoryAxisInput.None);
					if (axisInputNode.getValue() != null) {
						if (!availableInputs.contains(axisInputNode.getValue())) {
							/*
							 * le nouvel axisInput est le premier autre que None,
							 * par défaut None
							 */
							TrajectoryAxisInputNode.TrajectoryAxisInput newAxisInput = availableInputs.stream().filter(input -> input != TrajectoryAxisInputNode.TrajectoryAxisInput.None).findFirst().orElse(TrajectoryAxisInputNode.TrajectoryAxisInput.None);
							axisInputNode.setValue(newAxisInput);
						}
					}
				}
			};
			// The trigger depends on both the selection and the allowed set, so it reacts to
			// either changing. The immediate invalidate() corrects a stale selection at install.
			availableAxisInputsTrigger.addDependencies(axisInputNode);
			availableAxisInputsTrigger.addDependencies(getAvailableAxisInputsNode());
			addActivityUpdate(availableAxisInputsTrigger);
			availableAxisInputsTrigger.invalidate();
		}
	}

	@Override
	public MotionContext createContext() {
		// The context is the one held by the distance panel's presenter, so both presenters read
		// and write the same nodes.
		return getPresenter(getFrameImpact().getUiReglage().getUiDistance(), UiDistancePr.class).getContext();
	}

	//helpers
	private GeometrieNode getGeometrieNode() {
		return getContext().getGeometrieNode();
	}

	/**
	 * These helpers fetch nodes from the context on every call and cache nothing, so they always
	 * follow the context's current nodes.
	 */
	private CodeurMecaNode getCodeurMecaNode() {
		return getContext().getCodeurMecaNode();
	}

	private MotionTrajectoryNode getTrajectoryNode() {
		return getContext().getTrajectoryNode();
	}

	private TrajectoryAxisNode getFirstAxisNode() {

		return getTrajectoryNode().getFirstAxisNode();
	}

	private TrajectoryEncodedAxisNode getFirstEncodedAxisNode() {

		return getFirstAxisNode().getEncodedAxisNode();
	}

	private TrajectoryAxisNode getSecondAxisNode() {

		return getTrajectoryNode().getSecondAxisNode();
	}

	private TrajectoryEncodedAxisNode getSecondEncodedAxisNode() {

		return getSecondAxisNode().getEncodedAxisNode();
	}
}
