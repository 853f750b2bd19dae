/*
 * Binds the encoded-axis settings of the trajectory's first axis to the component's Swing widgets.
 * install wires each widget property to a node through addSynchro, either one-way
 * (createUniSynchro) or two-way (createSynchro). The derived nodes are built lazily by private
 * getters, cached in fields, and several of them register themselves with this presenter as
 * activity updates. The preset field is fed by a chain of nodes: an offset built from the encoded
 * axis start and the context's scan preset offset, a preset built from that offset and the encoded
 * axis preset, and finally a conversion into the unit of axis 0. Trigger-type visibility depends
 * on the first axis type, and auto-stop visibility depends on the second axis type.
 */
package fr.pelnenia.impact.presenter.reglages.paramacqui;

import fr.pelnenia.impact.context.AdvancedTrajectoryBaseContext;
import fr.pelnenia.impact.context.IAdvancedTrajectoryContext;
import fr.pelnenia.impact.context.MotionContext;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.node.ConvertedNumberNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.INumberNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.SwitchedRONode;
import fr.pelnenia.impact.core.node.model.AxeCodeurNode;
import fr.pelnenia.impact.core.node.model.MotionTrajectoryNode;
import fr.pelnenia.impact.core.node.model.TrajectoryAxisNode;
import fr.pelnenia.impact.core.node.model.TrajectoryAxisNode.TrajectoryAxisType;
import fr.pelnenia.impact.core.swing.checkbox.ImpactCheckBox;
import fr.pelnenia.impact.gui.reglages.paramacqui.UiAdvancedTrajectoryFirstAxisBase;
import fr.pelnenia.impact.presenter.converter.BooleanConverterWithNullSource;
import fr.pelnenia.impact.presenter.converter.ObjectExistenceConverter;
import fr.pelnenia.impact.presenter.tools.AContextPresenter;
import fr.pelnenia.impact.uimodel.AxeCodeur;

/**
 * Presenter de l'interface utilisateur Avancé axe codeur 1 de trajectoire.
 *
 */
public abstract class UiAdvancedTrajectoryFirstAxisBasePr<C extends UiAdvancedTrajectoryFirstAxisBase>
     extends AContextPresenter<C, IAdvancedTrajectoryContext> {


	/**
	 * Contrôleur des paramètres avancés de trajectoire (axe codeur 1).
	 *
	 * @param component compsant Swing controlé
	 */
	public UiAdvancedTrajectoryFirstAxisBasePr(final C component) {
		super(component);
	}

	@Override
	public void install() {

		// The parent install runs before any synchro below reads the context through getContext().
		super.install();

		// The preset panel's visibility follows the first axis's encoded-axis node through
		// ObjectExistenceConverter, and the direction checkbox below uses the same rule.
		addSynchro(this.getFirstAxisNode().getEncodedAxisNode().createUniSynchro(this.getComponent().getEncodedPresetPanel(), "visible",
				new ObjectExistenceConverter<>()));

		// This is a two-way binding, so a value typed into the field flows back through the unit
		// conversion into the preset node chain.
		addSynchro(this.getConvertedEncodedPresetNode().createSynchro(this.getComponent().getEncodedPresetField(), "value"));

		// The decimal format and the unit label use axis index 0, the same index as the unit
		// converter in getConvertedEncodedPresetNode, so the shown number, its format and its unit
		// stay consistent.
		addSynchro(this.getContext().getAxisUnitFormatNode(0).createUniSynchro(this.getComponent().getEncodedPresetField(), "decimalFormat"));

		addSynchro(this.getContext().getAxisUnitNode(0).createUniSynchro(this.getComponent().getEncodedPresetUnitLabel(), "value"));

		final ImpactCheckBox directionField = this.getComponent().getDirectionField();
		// The converter is given false as its value for a null source.
		addSynchro(this.getAxeCodeurNode().getInvertedNode().createSynchro(directionField, "selected", new BooleanConverterWithNullSource(false)));
		addSynchro(this.getFirstAxisNode().getEncodedAxisNode().createUniSynchro(directionField, "visible", new ObjectExistenceConverter<>()));

		// Visibility is driven by the second axis type (see getAutoStopVisibleNode), while the
		// selection below is bound two-way to the trajectory's auto-stop node.
		addSynchro(this.getAutoStopVisibleNode().createUniSynchro(this.getComponent().getAutoStopChexBox(), "visible"));

		addSynchro(this.getTrajectoryNode().getAutoStopNode().createSynchro(this.getComponent().getAutoStopChexBox(), "selected"));

		addSynchro(this.getTriggerTypeVisibleNode().createUniSynchro(this.getComponent().getTriggerTypePanel(), "visible"));

		// This is a two-way binding between the selector and the trigger type node of the
		// trajectory.
		addSynchro(this.getTrajectoryNode().getTriggerNode().getTypeNode().createSynchro(this.getComponent().getTriggerTypeSelector(), "selectedItem"));

	}

	/** Dependance. */
	private IRONode<Double> encodedPresetOffsetNode;

	/** Dependance. */
	private INumberNode<Double> encodedPresetNode;

	/** Dependance. */
	private INumberNode<Double> convertedEncodedPresetNode;

	/** Dependance. */
	private IRONode<Boolean> autoStopVisibleNode;

	/** Dependance. */
	private IRONode<Boolean> triggerTypeVisibleNode;

	/** Dependance. */
	private AxeCodeurNode axeCodeurNode;

	@Override
	public void preInitModel() {
	}

	@Override
	public void entryRoutine() {
		super.entryRoutine();
	}

	/**
	 * @return le boolean précisant si l'on peut afficher le type de déclenchement.
	 */
	private IRONode<Boolean> getTriggerTypeVisibleNode() {

		// The node is created on the first call, switched on the first axis type. Only Encoded
		// maps to true, and None, Time and Increment map to false, so the trigger-type panel
		// appears only for an encoded first axis.
		if (this.triggerTypeVisibleNode == null) {
			this.triggerTypeVisibleNode = new SwitchedRONode<TrajectoryAxisType, Boolean>(Boolean.class, this.getFirstAxisTypeNode(), this) {
				{
					this.addRefNode(TrajectoryAxisType.None, NodeFactory.getInstance().getFalseConstNode());
					this.addRefNode(TrajectoryAxisType.Time, NodeFactory.getInstance().getFalseConstNode());
					this.addRefNode(TrajectoryAxisType.Increment, NodeFactory.getInstance().getFalseConstNode());
					this.addRefNode(TrajectoryAxisType.Encoded, NodeFactory.getInstance().getTrueConstNode());
					// Registering with the outer presenter, not the anonymous node, ties the
					// node's updates to this presenter's activity.
					UiAdvancedTrajectoryFirstAxisBasePr.this.addActivityUpdate(this);
				}
			};
		}
		return this.triggerTypeVisibleNode;
	}

	/**
	 * @return le boolean précisant si l'on peut afficher le stop.
	 */
	private IRONode<Boolean> getAutoStopVisibleNode() {

		if (this.autoStopVisibleNode == null) {
			// The node is switched on the second axis type. None maps to true, and Encoded and
			// Increment map to false, so auto-stop is offered only when there is no second axis.
			// Time has no entry here, unlike the trigger-type node.
			this.autoStopVisibleNode = new SwitchedRONode<TrajectoryAxisType, Boolean>(Boolean.class, this.getSecondAxisTypeNode(), this) {
				{
					this.addRefNode(TrajectoryAxisType.None, NodeFactory.getInstance().getTrueConstNode());
					this.addRefNode(TrajectoryAxisType.Encoded, NodeFactory.getInstance().getFalseConstNode());
					this.addRefNode(TrajectoryAxisType.Increment, NodeFactory.getInstance().getFalseConstNode());
					UiAdvancedTrajectoryFirstAxisBasePr.this.addActivityUpdate(this);
				}
			};
		}
		return this.autoStopVisibleNode;
	}

	/**
	 * @return le node de l'axe codeur selectionne par l'axe de trajectoire
	 */
	private AxeCodeurNode getAxeCodeurNode() {

		if (this.axeCodeurNode == null) {
			// The encoder entry is picked from the codeur's axis list by an index that
			// MotionContext derives from the first axis's encoded-axis node and the codeur node.
			this.axeCodeurNode = new AxeCodeurNode(this.getContext().getCodeurNode().getAxeListNode(),
					MotionContext.buildAxisIndexNode(this.getFirstAxisNode().getEncodedAxisNode(), this.getContext().getCodeurNode(), this), AxeCodeur.class);
		}
		return this.axeCodeurNode;
	}

	/**
	 * @return le node de preset converti (en unité opératrice).
	 */
	private INumberNode<Double> getConvertedEncodedPresetNode() {

		if (this.convertedEncodedPresetNode == null) {
			// The preset is converted using the global preferences resolution node and the axis-0
			// unit converter. The field therefore edits this converted value, not the raw preset.
			this.convertedEncodedPresetNode = new ConvertedNumberNode<>(Double.class, this.getEncodedPresetNode(),
					DefaultContext.getGlobalContext().getPreferencesNode().getResolutionNode(1, 2),
					this.getContext().getAxisUnitConverterNode(0), this);
		}
		return this.convertedEncodedPresetNode;
	}

	// Nodes.

	/**
	 * @return le node de trajectoire.
	 */
	public MotionTrajectoryNode getTrajectoryNode() {
		return this.getContext().getMotionNode().getTrajectoryNode();
	}

	/**
	 * @return le node du premier axe de la trajectoire.
	 */

	public TrajectoryAxisNode getFirstAxisNode() {
		return this.getTrajectoryNode().getFirstAxisNode();
	}

	/**
	 * @return le node du second axe de la trajectoire.
	 */
	private TrajectoryAxisNode getSecondAxisNode() {
		return this.getTrajectoryNode().getSecondAxisNode();
	}

	/**
	 * @return le node de type du premier axe de la trajectoire.
	 */
	private INode<TrajectoryAxisType> getFirstAxisTypeNode() {
		return this.getFirstAxisNode().getTypeNode();
	}

	/**
	 * @return le node de type du second axe de la trajectoire.
	 */
	private INode<TrajectoryAxisType> getSecondAxisTypeNode() {
		return this.getSecondAxisNode().getTypeNode();
	}

	/**
	 * @return le node de position du preset de scan de l'axe codeur.
	 */
	private INumberNode<Double> getEncodedPresetNode() {
		if (this.encodedPresetNode == null) {
			// The preset combines the encoded axis preset node with the offset node. Calling
			// getEncodedPresetOffsetNode here creates the offset node on demand, so the order in
			// which the getters are first called does not matter.
			this.encodedPresetNode = AdvancedTrajectoryBaseContext.buildPresetNode(this, this.getFirstAxisNode().getEncodedAxisNode().getPresetNode(),
					this.getEncodedPresetOffsetNode());
		}
		return this.encodedPresetNode;
	}

	/**
	 * @return le node de position de l'offset du preset de scan de l'axe codeur.
	 */
	private IRONode<Double> getEncodedPresetOffsetNode() {

		if (this.encodedPresetOffsetNode == null) {
			// The offset is built from the encoded axis start node and the context's scan preset
			// offset node.
			this.encodedPresetOffsetNode = AdvancedTrajectoryBaseContext.buildOffsetNode(this, this.getFirstAxisNode().getEncodedAxisNode().getStartNode(),
					this.getContext().getScanPresetOffsetNode());
		}
		return this.encodedPresetOffsetNode;
	}

}
