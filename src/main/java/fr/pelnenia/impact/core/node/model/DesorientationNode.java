/*
 * Wraps a Desorientation value, exposing its start angle, end angle and angular step as double
 * child nodes and its mode as a named enum child. The plane count is a computed node built once,
 * declared dependent on the three angle nodes and evaluated by passing the whole current value to
 * a shared utility.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.Desorientation;
import fr.pelnenia.impact.uimodel.EnumModeDesorientation;
import fr.pelnenia.impact.util.ImpactTools;

public class DesorientationNode extends APropertyNode<Desorientation> {

	/**
	 * Cached computed node, created on the first getNbPlanNode call.
	 */
	private IRONode<Integer> nbPlanNode;

	// ================
	// = Constructors =
	// ================

	public DesorientationNode(IRONode<?> Parent, IRONode<?> initParent, Class<Desorientation> iClazz) {
		super(Parent, initParent, iClazz);
	}

	// ==========================
	// = Accessors and Mutators =
	// ==========================

	public final DoublePropertyNode getAngleDebutNode() {
		return getDoubleNode("angleDebut");
	}

	public final DoublePropertyNode getAngleFinNode() {
		return getDoubleNode("angleFin");
	}

	public final DoublePropertyNode getPasAngulaireNode() {
		return getDoubleNode("pasAngulaire");
	}

	public final IRONode<Integer> getNbPlanNode() {
		if (nbPlanNode == null) {
			nbPlanNode = new AComputeNode<Integer>(Integer.class) {
				{
					// Registered in the instance initializer so the dependencies exist before the
					// node is first read.
					addDependency(getAngleDebutNode());
					addDependency(getAngleFinNode());
					addDependency(getPasAngulaireNode());
				}

				@Override
				public Integer computePropertyValue() {
					return ImpactTools.getNbPlan(DesorientationNode.this.getValue());
				}
			};
		}
		return nbPlanNode;
	}

	public final EnumModeDesorientationNode getModeNode() {
		return (EnumModeDesorientationNode) getChildNode("mode", EnumModeDesorientation.class);
	}
}
