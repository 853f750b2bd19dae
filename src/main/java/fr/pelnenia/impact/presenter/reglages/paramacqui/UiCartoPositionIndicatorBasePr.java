/*
 * Binds a position-indicator view to reactive nodes from a shared position-indicator context, and
 * writes values typed by the user back to the acquisition engine's coders. install connects the
 * scan axis panel, the increment axis panel and one extra-coder panel per possible scanner through
 * one-way synchros. The per-panel nodes are built lazily and cached in lists indexed by panel
 * position. Each of them reads its coder index from one shared list node of extra coder indices.
 * Typed values pass through setCoderValue, which turns a trajectory-axis position into raw coder
 * counts. Step buttons and front-panel plus/minus events move the increment coder by one count and
 * then fire a single acquisition trigger.
 */
package fr.pelnenia.impact.presenter.reglages.paramacqui;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.context.IPositionIndicatorContext;
import fr.pelnenia.impact.core.HardwarePropertiesManager;
import fr.pelnenia.impact.core.ObservableListCore;
import fr.pelnenia.impact.core.node.AComputeListNode;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.ConvertedRONode;
import fr.pelnenia.impact.core.node.IListRONode;
import fr.pelnenia.impact.core.node.INodeBinding;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.ListElementRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.SwitchedRONode;
import fr.pelnenia.impact.core.node.model.CodeurMecaNode;
import fr.pelnenia.impact.core.node.model.MotionTrajectoryNode;
import fr.pelnenia.impact.core.node.model.RollScanCoderNode;
import fr.pelnenia.impact.core.node.model.TrajectoryAxisNode;
import fr.pelnenia.impact.core.node.model.TrajectoryIncrementAxisNode;
import fr.pelnenia.impact.core.node.model.TrajectoryTimeAxisNode;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.gui.reglages.paramacqui.UiCartoPositionIndicatorBase;
import fr.pelnenia.impact.gui.tools.EnumAxisName;
import fr.pelnenia.impact.presenter.converter.AForwardConverter;
import fr.pelnenia.impact.presenter.converter.ObjectExistenceConverter;
import fr.pelnenia.impact.presenter.tools.AContextPresenter;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.uimodel.AxeCodeur;
import fr.pelnenia.impact.uimodel.CodeurMeca;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.RollScanCoder;
import fr.pelnenia.impact.uimodel.TrajectoryAxis;
import fr.pelnenia.impact.uimodel.TrajectoryEncodedAxis;
import fr.pelnenia.impact.uimodel.TrajectoryIncrementAxis;
import fr.pelnenia.impact.uimodel.TrajectoryTimeAxis;
import fr.pelnenia.impact.util.ImpactReferenceTools;
import fr.pelnenia.impact.util.ImpactTools;
import fr.m2m.resources.IResourceBundle;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.bushe.swing.event.annotation.EventTopicSubscriber;
import org.jdesktop.beansbinding.Converter;

public class UiCartoPositionIndicatorBasePr<C extends UiCartoPositionIndicatorBase>
	extends AContextPresenter<C, IPositionIndicatorContext>
{

	/**
	 * Resources. Never null.
	 */
	public static final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();

	/**
	 * Built on first call to getFirstAxisNameNode and reused afterwards; null until then.
	 */
	private IRONode<EnumAxisName> firstAxisNameNode;
	private IRONode<EnumAxisName> secondAxisNameNode;

	/**
	 * Shared source of coder indices for every extra panel; element N is the coder shown by extra
	 * panel N. Built lazily by getExtraCoderIndexListNode.
	 */
	private IListRONode<Integer> extraCoderIndexListNode;
	/**
	 * These five lists are indexed by extra panel position and padded with nulls up to the
	 * requested index, so each entry is built at most once per presenter.
	 */
	private final List<IRONode<EnumAxisName>> extraCoderNameNodeList = new ArrayList<>();
	private final List<IRONode<Color>> extraCoderAxisColorNodeList = new ArrayList<>();
	private final List<IRONode<EnumUnit>> extraCoderUnitNodeList = new ArrayList<>();
	private final List<IRONode<Double>> extraCoderPositionNodeList = new ArrayList<>();
	private final List<IRONode<Boolean>> extraCoderVisibleNodeList = new ArrayList<>();

	/**
	 * @param component Not null.
	 */
	public UiCartoPositionIndicatorBasePr(C component) {
		super(component);
	}

	/**
	 * Recomputes a new ValueConverter each time the step or unit-converter node changes. The
	 * converter itself reads both nodes at conversion time.
	 */
	private static IRONode<? extends Converter<Double, Double>>
		createValueConverterNode(IRONode<Double> stepNode, IRONode<? extends Converter<Double, Double>> converterNode, IActivity container) {

		return new AComputeNode<Converter<Double, Double>>(null, container) {
			{
				// Both nodes are dependencies, so a change to the step or to the unit produces a
				// new converter instance.
				addDependencies(new INodeBinding[]{stepNode});
				addDependencies(new INodeBinding[]{converterNode});
				container.addActivityUpdate(this);
			}

			@Override
			public Converter<Double, Double> computePropertyValue() {
				return new ValueConverter(stepNode, converterNode);
			}
		};
	}

	/**
	 * @param positionNode Not null.
	 * @param stepNode
	 * @param converterNode Not null.
	 * @param container
	 * @return Not null.
	 */
	public static IRONode<Double> buildSpecimenReferenceAxisPositionConvertedNode(
		IRONode<Double> positionNode, IRONode<Double> stepNode, IRONode<? extends Converter<Double, Double>> converterNode, IActivity container) {

		IRONode<? extends Converter<Double, Double>> valueConverterNode = createValueConverterNode(stepNode, converterNode, container);

		// The converted node applies the snapping converter to the raw position, and addToInternal
		// attaches the converter node to it. Example: position 12.37 with step 0.5 gives
		// round(24.74)=25, so 12.5 before unit conversion.
		return new ConvertedRONode<Double, Double>(Double.class, positionNode, valueConverterNode, container) {
			{
				addToInternal(valueConverterNode);
			}
		};
	}

	@Override
	public void install()
	{
		super.install();
		addAction("Equipment_Scanner_Configuration_3Axis_SetSinus", getComponent().getBtnInitScanner());
		addAction("_ResetScanner", getComponent().getBtnReset());
		// The init-scanner button's visibility follows the sinus-arm node through
		// ObjectExistenceConverter.
		addSynchro(getContext().getCodeurMecaNode().getBrasSinusNode()
			.createUniSynchro(getComponent().getBtnInitScanner(), "visible", new ObjectExistenceConverter()));
		// Axe de scan
		addSynchro(getFirstAxisNameNode()
			.createUniSynchro(getComponent().getScanningAxisPanel().getLblName(), "value"));
		addSynchro(getContext().getAxisUnitNode(0)
			.createUniSynchro(getComponent().getScanningAxisPanel().getLblUnit(), "value"));
		// Scan axis value shown = specimen reference position of axis 0, snapped to the first
		// trajectory axis step, then converted into the display unit of axis 0.
		addSynchro(buildSpecimenReferenceAxisPositionConvertedNode(
			getContext().getSpecimenReferenceAxisPositionNode(0),
			getContext().getFirstAxisNode().getStepNode(),
			getContext().getAxisUnitConverterNode(0), /*container*/this)
			.createUniSynchro(getComponent().getScanningAxisPanel(), "axisValue"));
		addSynchro(getContext().getAxisUnitFormatNode(0)
			.createUniSynchro(getComponent().getScanningAxisPanel(), "axisFormat"));
		getComponent().getScanningAxisPanel().getValueTextField()
			.setValueRequestedProcessor(value -> {
				if (value instanceof Number) {
					Number numberValue = (Number) value;
					// Only the unit conversion is reversed here. The typed value is not snapped to
					// the step; snapping applies to display only.
					Double axisValue = (Double) getContext().getAxisUnitConverterNode(0).getValue()
						.convertReverse(numberValue.doubleValue());
					setCoderValue(getContext().getFirstAxisNode().getValue(), axisValue, getContext().getCodeurMecaNode().getValue());
				} else {
					throw new UnsupportedOperationException();
				}
			});
		// Interdiction de l'edition par le curseur
		getComponent().getScanningAxisPanel().getValueTextField().setEditableWithSlider(false);
		// The whole scan panel shows or hides with the first trajectory axis node.
		addSynchro(getContext().getFirstAxisNode()
			.createUniSynchro(getComponent().getScanningAxisPanel(), "visible", new ObjectExistenceConverter()));
		// Axe d'increment
		addSynchro(getSecondAxisNameNode()
			.createUniSynchro(getComponent().getIncrementAxisPanel().getLblName(), "value"));
		addSynchro(getContext().getAxisUnitNode(1)
			.createUniSynchro(getComponent().getIncrementAxisPanel().getLblUnit(), "value"));
		// Same chain as the scan axis, using index 1 and the second trajectory axis step.
		addSynchro(buildSpecimenReferenceAxisPositionConvertedNode(
			getContext().getSpecimenReferenceAxisPositionNode(1),
			getContext().getSecondAxisNode().getStepNode(),
			getContext().getAxisUnitConverterNode(1), /*container*/this)
			.createUniSynchro(getComponent().getIncrementAxisPanel(), "axisValue"));
		addSynchro(getContext().getAxisUnitFormatNode(1)
			.createUniSynchro(getComponent().getIncrementAxisPanel(), "axisFormat"));
		getComponent().getIncrementAxisPanel().getValueTextField()
			.setValueRequestedProcessor(value -> {
				if (value instanceof Number) {
					Number numberValue = (Number) value;
					Double axisValue = (Double) getContext().getAxisUnitConverterNode(1).getValue()
						.convertReverse(numberValue.doubleValue());
					// The second axis is dispatched by setCoderValue according to its runtime
					// type: encoded, increment or time.
					setCoderValue(getContext().getSecondAxisNode().getValue(), axisValue, getContext().getCodeurMecaNode().getValue());
				} else {
					throw new UnsupportedOperationException();
				}
			});
		// Interdiction de l'edition par le curseur
		getComponent().getIncrementAxisPanel().getValueTextField().setEditableWithSlider(false);
		addSynchro(getContext().getSecondAxisNode()
			.createUniSynchro(getComponent().getIncrementAxisPanel(), "visible", new ObjectExistenceConverter()));
		// Boutons d'increment
		addAction("_StepUp", getComponent().getIncrementPlusButton());
		addAction("_StepDown", getComponent().getIncrementMinusButton());
		// The step buttons are shown only while the second axis is configured as an increment
		// axis.
		addSynchro(getContext().getSecondAxisNode().getIncrementAxisNode()
			.createUniSynchro(getComponent().getIncrementBtnPanel(), "visible", new ObjectExistenceConverter()));
		// Axes supplementaires
		for (int extraCoderIndex : MathUtil.count(HardwarePropertiesManager.getCountOfScannerMax())) {
			addSynchro(getExtraCoderNameNode(extraCoderIndex)
				.createUniSynchro(getComponent().getExtraCoderPanel(extraCoderIndex).getLblName(), "value"));
			addSynchro(getExtraCoderAxisColorNode(extraCoderIndex)
				.createUniSynchro(getComponent().getExtraCoderPanel(extraCoderIndex), "axisColor"));
			addSynchro(getExtraCoderUnitNode(extraCoderIndex)
				.createUniSynchro(getComponent().getExtraCoderPanel(extraCoderIndex).getLblUnit(), "value"));
			addSynchro(getExtraCoderPositionNode(extraCoderIndex)
				.createUniSynchro(getComponent().getExtraCoderPanel(extraCoderIndex), "axisValue"));
			addSynchro(getExtraCoderVisibleNode(extraCoderIndex)
				.createUniSynchro(getComponent().getExtraCoderPanel(extraCoderIndex), "visible"));
			// For extra coders the typed number is written as-is in coder units, with no
			// display-unit conversion. It is scaled only by the coder's resolution.
			getComponent().getExtraCoderPanel(extraCoderIndex).getValueTextField()
				.setValueRequestedProcessor(value -> {
					if (value instanceof Number) {
						Number numberValue = (Number) value;
						// The coder index is looked up at the moment of typing, so the write
						// follows the current mapping of this panel position.
						int codeIndex = getExtraCoderIndexListNode().getValueAt(extraCoderIndex);
						setCoderValue(ImpactTools.findCoderAxis(getContext().getCodeurMecaNode().getValue(), codeIndex), numberValue.doubleValue());
					} else {
						throw new UnsupportedOperationException();
					}
				});
			// Interdiction de l'edition pour les axes supplementaires
			getComponent().getExtraCoderPanel(extraCoderIndex).getValueTextField().setEditableWithSlider(false);
		}
	}

	/**
	 * Lazily built: TIME_AXIS while the trajectory's first axis holds a time axis value, otherwise
	 * SCAN_AXIS.
	 */
	private IRONode<EnumAxisName> getFirstAxisNameNode() {
		if (firstAxisNameNode == null) {
			final TrajectoryTimeAxisNode trajectoryTimeAxisNode = getContext().getTrajectoryNode().getFirstAxisNode().getTimeAxisNode();
			firstAxisNameNode = new AComputeNode<EnumAxisName>(EnumAxisName.class, /*container*/this) {
				{
					addDependency(trajectoryTimeAxisNode);
					UiCartoPositionIndicatorBasePr.this.addActivityUpdate(this);
				}
				@Override
				public EnumAxisName computePropertyValue() {
					return trajectoryTimeAxisNode.getValue() != null ? EnumAxisName.TIME_AXIS : EnumAxisName.SCAN_AXIS;
				}
			};
		}
		return firstAxisNameNode;
	}

	private IRONode<EnumAxisName> getSecondAxisNameNode() {
		if (secondAxisNameNode == null) {
			// The second axis label is constant, so an external node holding INDEX_AXIS is enough.
			secondAxisNameNode = NodeFactory.getInstance().createExternalNode(EnumAxisName.INDEX_AXIS);
		}
		return secondAxisNameNode;
	}

	@Override
	public void preInitModel()
	{}

	/**
	 * The list is recomputed whenever an input of either encoded trajectory axis changes, or any
	 * coder axis input changes. Each recompute wraps the result of
	 * ImpactTools.getExtraCodeurAxisIndexList in a new ObservableListCore.
	 */
	private IListRONode<Integer> getExtraCoderIndexListNode() {
		if (extraCoderIndexListNode == null) {
			final MotionTrajectoryNode trajectoryNode = getContext().getTrajectoryNode();
			final CodeurMecaNode codeurMecaNode = getContext().getCodeurMecaNode();
			extraCoderIndexListNode = new AComputeListNode<Integer>(/*container*/this) {
				{
					addDependency(trajectoryNode.getFirstAxisNode().getEncodedAxisNode().getInputNode());
					addDependency(trajectoryNode.getSecondAxisNode().getEncodedAxisNode().getInputNode());
					addDependency(codeurMecaNode); // Note : la liste des codeurs n'est pas observee.
					// One dependency per possible coder, the same count used for the panel loop in
					// install.
					for (int coderIndex : MathUtil.count(HardwarePropertiesManager.getCountOfScannerMax())) {
						addDependency(codeurMecaNode.getAxeNode(coderIndex).getInputNode()); // Sensibilite a la mise a jour des indices de codeurs
					}
					UiCartoPositionIndicatorBasePr.this.addActivityUpdate(this);
				}
				@Override
				public ObservableListCore<Integer> computePropertyValue() {
					return new ObservableListCore<Integer>(
						ImpactTools.getExtraCodeurAxisIndexList(trajectoryNode.getValue(), codeurMecaNode.getValue()), false
					);
				}
			};
		}
		return extraCoderIndexListNode;
	}

	/**
	 * Guard, pad, then build once. Example: the first call with index 2 on an empty list adds
	 * three nulls, builds the node and stores it at position 2.
	 */
	private IRONode<EnumAxisName> getExtraCoderNameNode(final int extraCoderIndex) {
		if (extraCoderIndex >= HardwarePropertiesManager.getCountOfScannerMax()) {
			throw new UnsupportedOperationException();
		}
		while (extraCoderNameNodeList.size() <= extraCoderIndex) {
			extraCoderNameNodeList.add(null);
		}
		IRONode<EnumAxisName> extraCoderNameNode = extraCoderNameNodeList.get(extraCoderIndex);
		if (extraCoderNameNode == null) {
			// ListElementRONode selects element extraCoderIndex of the index list. The name
			// therefore depends on the coder index held there, not on the panel position.
			extraCoderNameNode = buildExtraCoderNameNode(extraCoderIndex, new ListElementRONode<Integer>(
				Integer.class, getExtraCoderIndexListNode(), NodeFactory.getInstance().createExternalNode(extraCoderIndex))
			);
			extraCoderNameNodeList.set(extraCoderIndex, extraCoderNameNode);
		}
		return extraCoderNameNode;
	}

	/**
	 * Maps the coder index to a label: 0 and 1 give INDEX_AXIS, 2 gives SKEW_AXIS, any other value
	 * gives UNKNOW. Null is returned when this panel has no coder index.
	 */
	private IRONode<EnumAxisName> buildExtraCoderNameNode(int extraCodeIndex, IRONode<Integer> coderIndexNode) {
		return new AComputeNode<EnumAxisName>(EnumAxisName.class, /*container*/this, coderIndexNode) {
			{
				UiCartoPositionIndicatorBasePr.this.addActivityUpdate(this);
			}
			@Override
			public EnumAxisName computePropertyValue() {
				Integer index = coderIndexNode.getValue();
				if (index != null) {
					switch (index.intValue()) {
					case 0:
					case 1:
						return EnumAxisName.INDEX_AXIS;
					case 2:
						return EnumAxisName.SKEW_AXIS;
					default:
						return EnumAxisName.UNKNOW;
					}
				} else {
					return null;
				}
			}
		};
	}

	/**
	 * Same lazy build-once pattern as the name node, caching into extraCoderAxisColorNodeList.
	 */
	private IRONode<Color> getExtraCoderAxisColorNode(final int extraCoderIndex) {
		if (extraCoderIndex >= HardwarePropertiesManager.getCountOfScannerMax()) {
			throw new UnsupportedOperationException();
		}
		while (extraCoderAxisColorNodeList.size() <= extraCoderIndex) {
			extraCoderAxisColorNodeList.add(null);
		}
		IRONode<Color> extraCoderAxisColorNode = extraCoderAxisColorNodeList.get(extraCoderIndex);
		if (extraCoderAxisColorNode == null) {
			extraCoderAxisColorNode = buildExtraCoderAxisColorNode(extraCoderIndex, new ListElementRONode<Integer>(
				Integer.class, getExtraCoderIndexListNode(), NodeFactory.getInstance().createExternalNode(extraCoderIndex))
			);
			extraCoderAxisColorNodeList.set(extraCoderIndex, extraCoderAxisColorNode);
		}
		return extraCoderAxisColorNode;
	}

	/**
	 * Colour mapping parallel to the name mapping: 0 and 1 get the increment colour and 2 gets the
	 * skew colour. Any other index, and a missing index, fall back to black.
	 */
	private IRONode<Color> buildExtraCoderAxisColorNode(int extraCodeIndex, IRONode<Integer> coderIndexNode) {
		return new AComputeNode<Color>(Color.class, /*container*/this, coderIndexNode) {
			{
				UiCartoPositionIndicatorBasePr.this.addActivityUpdate(this);
			}
			@Override
			public Color computePropertyValue() {
				Integer index = coderIndexNode.getValue();
				if (index != null) {
					switch (index.intValue()) {
					case 0:
					case 1:
						return UiColorFactory.General.View.Scale.INCREMENT;
					case 2:
						return UiColorFactory.General.View.Scale.SKEW;
					default:
						return Color.BLACK;
					}
				} else {
					return Color.BLACK;
				}
			}
		};
	}

	/**
	 * Same lazy build-once pattern, caching into extraCoderUnitNodeList.
	 */
	private IRONode<EnumUnit> getExtraCoderUnitNode(final int extraCoderIndex) {
		if (extraCoderIndex >= HardwarePropertiesManager.getCountOfScannerMax()) {
			throw new UnsupportedOperationException();
		}
		while (extraCoderUnitNodeList.size() <= extraCoderIndex) {
			extraCoderUnitNodeList.add(null);
		}
		IRONode<EnumUnit> extraCoderUnitNode = extraCoderUnitNodeList.get(extraCoderIndex);
		if (extraCoderUnitNode == null) {
			extraCoderUnitNode = buildExtraCoderUnitNode(new ListElementRONode<Integer>(
				Integer.class, getExtraCoderIndexListNode(), NodeFactory.getInstance().createExternalNode(extraCoderIndex))
			);
			extraCoderUnitNodeList.set(extraCoderIndex, extraCoderUnitNode);
		}
		return extraCoderUnitNode;
	}

	/**
	 * Depends on the coder index and on every coder axis node. The unit therefore refreshes both
	 * when the panel switches coder and when the selected coder's configuration changes.
	 */
	private IRONode<EnumUnit> buildExtraCoderUnitNode(IRONode<Integer> coderIndexNode) {
		final CodeurMecaNode codeurMecaNode = getContext().getCodeurMecaNode();
		return new AComputeNode<EnumUnit>(EnumUnit.class, /*container*/this) {
			{
				addDependency(coderIndexNode);
				for (int coderIndex : MathUtil.count(HardwarePropertiesManager.getCountOfScannerMax())) {
					addDependency(codeurMecaNode.getAxeNode(coderIndex));
				}
				UiCartoPositionIndicatorBasePr.this.addActivityUpdate(this);
			}
			@Override
			public EnumUnit computePropertyValue() {
				if (coderIndexNode.getValue() == null) {
					return null;
				}
				// The index is read twice from the node; both reads happen within the same
				// computation.
				int index = coderIndexNode.getValue().intValue();
				AxeCodeur coder = codeurMecaNode.getAxeNode(index).getValue();
				if (coder != null) {
					// The unit comes from the coder's type. Null is returned when no coder is
					// configured at that index.
					return coder.getType().getUnit();
				} else {
					return null;
				}
			}
		};
	}

	/**
	 * Same lazy build-once pattern; the trajectory and coder nodes come from the shared context.
	 */
	private IRONode<Boolean> getExtraCoderVisibleNode(final int extraCoderIndex) {
		if (extraCoderIndex >= HardwarePropertiesManager.getCountOfScannerMax()) {
			throw new UnsupportedOperationException();
		}
		while (extraCoderVisibleNodeList.size() <= extraCoderIndex) {
			extraCoderVisibleNodeList.add(null);
		}
		IRONode<Boolean> extraCoderVisibleNode = extraCoderVisibleNodeList.get(extraCoderIndex);
		if (extraCoderVisibleNode == null) {
			extraCoderVisibleNode = buildExtraCoderVisibleNode(this, new ListElementRONode<Integer>(
				Integer.class, getExtraCoderIndexListNode(), NodeFactory.getInstance().createExternalNode(extraCoderIndex)),
				getContext().getTrajectoryNode(), getContext().getCodeurMecaNode()
			);
			extraCoderVisibleNodeList.set(extraCoderIndex, extraCoderVisibleNode);
		}
		return extraCoderVisibleNode;
	}

	/**
	 * Visibilite/existence de l'axe.
	 * Chaque {@link TrajectoryEncodedAxis} de la trajectoire occupe un codeur.
	 * @param activity
	 * @param coderIndexNode 
	 * @param trajectoryNode Not null.
	 * @param codeurMecaNode Not null.
	 * @return Not null.
	 */
	private static IRONode<Boolean> buildExtraCoderVisibleNode(IActivity activity, IRONode<Integer> coderIndexNode, MotionTrajectoryNode trajectoryNode, CodeurMecaNode codeurMecaNode)
	{
		// Visible only when the first axis is not a time axis, the panel has a coder index and the
		// coder count is known. It also needs more coders than the trajectory consumes. The result
		// depends only on whether an index exists, so every panel that has an index gets the same
		// answer.
		final TrajectoryAxisNode trajectoryFirstAxisNode = trajectoryNode.getFirstAxisNode();
		final TrajectoryAxisNode trajectorySecondAxisNode = trajectoryNode.getSecondAxisNode();
		final IRONode<Integer> axeCountNode = codeurMecaNode.getAxeListNode().getSizeNode();
		return new AComputeNode<Boolean>(Boolean.class, activity, coderIndexNode, trajectoryFirstAxisNode, trajectorySecondAxisNode, axeCountNode) {
			{
				activity.addActivityUpdate(this);
			}
			@Override
			public Boolean computePropertyValue() {
				final TrajectoryAxis trajectoryAxis = trajectoryFirstAxisNode.getValue();
				if (!(trajectoryAxis instanceof TrajectoryTimeAxis)) { // Cache les axes supplementaires si axe de temps
					if (coderIndexNode.getValue() != null) {
						Integer axeCount = axeCountNode.getValue();
						if (axeCount != null) {
							// Coders consumed by the trajectory. The second axis counts only when
							// the first is encoded too. Example: both axes encoded with 3 coders
							// gives 3 > 2, so visible; with 2 coders it is hidden.
							int preciousCount = 0;
							if (trajectoryAxis instanceof TrajectoryEncodedAxis) {
								preciousCount ++;
								if (trajectorySecondAxisNode.getValue() instanceof TrajectoryEncodedAxis) {
									preciousCount ++;
								}
							}
							return (axeCount > preciousCount);
						}
					}
				}
				return false;
			}
		};
	}

	/**
	 * Same lazy build-once pattern, caching into extraCoderPositionNodeList.
	 */
	private IRONode<Double> getExtraCoderPositionNode(final int extraCoderIndex) {
		if (extraCoderIndex >= HardwarePropertiesManager.getCountOfScannerMax()) {
			throw new UnsupportedOperationException();
		}
		while (extraCoderPositionNodeList.size() <= extraCoderIndex) {
			extraCoderPositionNodeList.add(null);
		}
		IRONode<Double> extraCoderPositionNode = extraCoderPositionNodeList.get(extraCoderIndex);
		if (extraCoderPositionNode == null) {
			extraCoderPositionNode = buildExtraCoderPositionNode(new ListElementRONode<Integer>(
				Integer.class, getExtraCoderIndexListNode(), NodeFactory.getInstance().createExternalNode(extraCoderIndex))
			);
			extraCoderPositionNodeList.set(extraCoderIndex, extraCoderPositionNode);
		}
		return extraCoderPositionNode;
	}

	/**
	 * Registers each coder's position node as a reference keyed by its coder index. The panel's
	 * current coder index then selects which position is exposed.
	 */
	private IRONode<Double> buildExtraCoderPositionNode(IRONode<Integer> coderIndexNode) {
		return new SwitchedRONode<Integer, Double>(Double.class, coderIndexNode, /*container*/this) {
			{
				for (int coderIndex : MathUtil.count(HardwarePropertiesManager.getCountOfScannerMax())) {
					addRefNode(coderIndex, UiCartoPositionIndicatorBasePr.this.getContext().getCoderPositionNode(coderIndex));
				}
				UiCartoPositionIndicatorBasePr.this.addActivityUpdate(this);
			}
		};
	}

	/**
	 * Forward-only converter for display. It snaps a value to the nearest multiple of the step,
	 * then applies whatever unit converter the node holds at that moment.
	 */
	private static class ValueConverter
		extends AForwardConverter<Double, Double>
	{
		private final IRONode<Double> stepNode;
		private final IRONode<? extends Converter<Double, Double>> unitConverterNode;

		/**
		 * @param stepNode
		 * @param unitConverterNode 
		 */
		public ValueConverter(IRONode<Double> stepNode, IRONode<? extends Converter<Double, Double>> unitConverterNode) {
			this.stepNode = stepNode;
			this.unitConverterNode = unitConverterNode;
		}

		@Override
		public Double convertForward(Double value) {
			Double step = stepNode.getValue();
			double rawValue;
			// With a null step the value passes through unchanged. Example: 7.3 with step 2 gives
			// round(3.65)=4, so 8.0. A zero step yields 0.0, since the rounded quotient is
			// multiplied by zero.
			if (step != null) {
				rawValue = Math.round(value.doubleValue() / step.doubleValue()) * step.doubleValue();
			} else {
				rawValue = value.doubleValue();
			}
			// The unit converter node must hold a converter when this runs.
			return unitConverterNode.getValue().convertForward(rawValue);
		}

	}

	/**
	 * Reuses the distance presenter's context, so both presenters observe the same node instances.
	 */
	@Override
	public IPositionIndicatorContext createContext() {
		return getPresenter(getFrameImpact().getUiReglage().getUiDistance(), UiDistancePr.class).getContext();
	}

	/**
	 * Shows the scanner-axis initialisation popup, but only while this presenter is active.
	 */
	@EventTopicSubscriber(topic = "Equipment_Scanner_Configuration_3Axis_SetSinus")
	public void onCalibInitScanner(String topic, Object event) {
		if (isActive()) {
			getFrameImpact().putPanel(getFrameImpact().getUiImpact().getUiInitScannerAxisPopup());
		}
	}

	@Override
	@EventTopicSubscriber(topic = "FrontPanel_Plus")
	public void onPlus(String event, Object obj) {
		// Front-panel plus acts only while this presenter is showing and no popup covers it. The
		// step-up handler is then deferred to the Swing event thread.
		if (isPresenterShowing()) {
			if (!getFrameImpact().isPopupOver()) {
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						onIncrementPlus("_StepUp", null);
					}
				});
			}
		}
	}

	@EventTopicSubscriber(topic = "_StepUp")
	public void onIncrementPlus(String topic, Object data) {
		final MotionTrajectoryNode motionTrajectoryNode = getContext().getTrajectoryNode();
		final CodeurMecaNode codeurMecaNode = getContext().getCodeurMecaNode();
		TrajectoryIncrementAxisNode incrementAxisNode = motionTrajectoryNode.getSecondAxisNode().getIncrementAxisNode();
		if (isActive()) {
			if (incrementAxisNode.getValue() != null) {
				RollScanCoderNode rollScanCoderNode = codeurMecaNode.getRollScanCoderNode();
				int coderIndex;
				if (rollScanCoderNode.getValue() != null) { // Utilise l'axe increment configure.
					coderIndex = rollScanCoderNode.getAxeNode(1).getAxeBoutonCodeurNode().getInputNode().getValue();
				} else {
					coderIndex = 4;
				}
				GekkoUtil.getApplication().getHAL().getAcquisitionEngine().incrementCoderValue(coderIndex, 1); // +1
				// When the increment axis requests a scan reset, the scan coder is set to its
				// preset position before the trigger.
				if (incrementAxisNode.getResetScanNode().getValue()) {
					final TrajectoryEncodedAxis scanAxis = getContext().getFirstAxisNode().getEncodedAxisNode().getValue();
					if (scanAxis != null) {
						AxeCodeur scanCoder = ImpactTools.findCoderAxis(codeurMecaNode.getValue(), scanAxis.getInput());
						// Example: preset 10 and resolution 100 give 1000 counts. The int cast
						// truncates rather than rounds.
						GekkoUtil.getApplication().getHAL().getAcquisitionEngine().setCoderValue(scanCoder.getInput(), (int) (scanAxis.getPreset() * scanCoder.getResolution()));
					} else {
						// A scan reset requested without an encoded scan axis is rejected.
						throw new UnsupportedOperationException();
					}
				}
				// Exactly one acquisition trigger follows each step.
				GekkoUtil.getApplication().getHAL().getAcquisitionEngine().doOneTrigger();
			}
		}
	}

	@Override
	@EventTopicSubscriber(topic = "FrontPanel_Minus")
	public void onMinus(String event, Object obj) {
		// Same gating as onPlus: showing, no popup over it, then deferred to the event thread.
		if (isPresenterShowing()) {
			if (!getFrameImpact().isPopupOver()) {
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						onIncrementMinus("_StepDown", null);
					}
				});
			}
		}
	}

	@EventTopicSubscriber(topic = "_StepDown")
	public void onIncrementMinus(String topic, Object data) {
		final MotionTrajectoryNode motionTrajectoryNode = getContext().getTrajectoryNode();
		final CodeurMecaNode codeurMecaNode = getContext().getCodeurMecaNode();
		TrajectoryIncrementAxisNode incrementAxisNode = motionTrajectoryNode.getSecondAxisNode().getIncrementAxisNode();
		if (isActive()) {
			if (incrementAxisNode.getValue() != null) {
				RollScanCoderNode rollScanCoderNode = codeurMecaNode.getRollScanCoderNode();
				int coderIndex;
				if (rollScanCoderNode.getValue() != null) { // Utilise l'axe increment configure.
					coderIndex = rollScanCoderNode.getAxeNode(1).getAxeBoutonCodeurNode().getInputNode().getValue();
				} else {
					coderIndex = 4;
				}
				GekkoUtil.getApplication().getHAL().getAcquisitionEngine().decrementCoderValue(coderIndex, 1); // -1
				GekkoUtil.getApplication().getHAL().getAcquisitionEngine().doOneTrigger();
			}
		}
	}

	/**
	 * Converts a position on a trajectory axis into raw counts for the matching coder. Any other
	 * axis type, including null, throws.
	 */
	private static void setCoderValue(final TrajectoryAxis trajectoryAxis, final double value, final CodeurMeca codeurMeca) {
		if (trajectoryAxis instanceof TrajectoryEncodedAxis) {
			final TrajectoryEncodedAxis encodedAxis = (TrajectoryEncodedAxis) trajectoryAxis;
			AxeCodeur scanCoder = ImpactTools.findCoderAxis(codeurMeca, encodedAxis.getInput());
			// Encoded axes are relative to their start. Example: start 5, typed 12.5 and
			// resolution 10 give 75 counts.
			setCoderValue(scanCoder, value - encodedAxis.getStart());
		} else
		if (trajectoryAxis instanceof TrajectoryIncrementAxis) {
			final TrajectoryIncrementAxis incrementAxis = (TrajectoryIncrementAxis) trajectoryAxis;
			int coderIndex;
			if (codeurMeca instanceof RollScanCoder) {
				// The increment coder is chosen by the mechanics type: 1 for a roll-scan coder,
				// otherwise 4.
				coderIndex = 1;
			} else {
				coderIndex = 4;
			}
			// Counts equal the number of steps from start, negated when the axis is inverted.
			// Example: value 12, start 2, step 5, not inverted gives round(2.0)=2.
			boolean negateAxisNode = ImpactReferenceTools.computeInverted(incrementAxis);
			GekkoUtil.getApplication().getHAL().getAcquisitionEngine()
				.setCoderValue(coderIndex, (int) Math.round((value - incrementAxis.getStart()) * (negateAxisNode ? -1 : 1) / incrementAxis.getStep()));
		} else
		if (trajectoryAxis instanceof TrajectoryTimeAxis) {
			// Valeur en secondes, codeur en millisecondes
			GekkoUtil.getApplication().getHAL().getAcquisitionEngine()
				.setCoderValue(3, (int) Math.round(value * 1000));
		} else {
			throw new UnsupportedOperationException();
		}
	}

	/**
	 * @param scanCoder Not null.
	 * @param value
	 */
	private static void setCoderValue(final AxeCodeur scanCoder, final double value) {
		// The coder's input number is used directly as the engine's coder index.
		setCoderValue(scanCoder.getInput(), value, scanCoder.getResolution()); 
	}

	/**
	 * @param encodedCoderIndex
	 * @param value
	 * @param resolution
	 */
	private static void setCoderValue(final int encodedCoderIndex, final double value, final double resolution) {
		// Rounds to the nearest count. Example: 2.5 at resolution 40 gives 100.
		GekkoUtil.getApplication().getHAL().getAcquisitionEngine()
			.setCoderValue(encodedCoderIndex, (int) Math.round(value * resolution));
	}

}
