/*
 * Gives typed access to the fields of a Sizing model object; each getter returns the child node
 * the base class holds for one property name, cast to its node type. Most fields are doubles:
 * criteria dB levels, thickness criteria, an amplitude reference percentage, and the minimal scan
 * and index for advanced sizing. One boolean child marks the sizing as activated, and one enum
 * child selects the sizing type. The getters are final, so subclasses cannot redirect a property
 * to another child.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.BooleanPropertyNode;
import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.EnumTypeSizing;
import fr.pelnenia.impact.uimodel.Sizing;

/**
 *	Concrete model node class for Sizing type data.
 */
public class SizingNode
	extends APropertyNode<Sizing>
{


	public SizingNode(IRONode<?> poseNode, IRONode<?> computationNode, Class<Sizing> nodeElementType) {
		super(poseNode, computationNode, nodeElementType);
	}

	public final DoublePropertyNode getCriteriaMaxSpatialdBNode() {
		return (DoublePropertyNode) getDoubleNode("criteriaMaxSpatialdB");
	}
	public final DoublePropertyNode getCriteriaMaxDepthdBNode() {
		return (DoublePropertyNode) getDoubleNode("criteriaMaxDepthdB");
	}
	public final DoublePropertyNode getCriteriaRefSpatialdBNode() {
		return (DoublePropertyNode) getDoubleNode("criteriaRefSpatialdB");
	}
	public final DoublePropertyNode getCriteriaRefDepthdBNode() {
		return (DoublePropertyNode) getDoubleNode("criteriaRefDepthdB");
	}
	public final DoublePropertyNode getCriteriaThicknessPctNode() {
		return (DoublePropertyNode) getDoubleNode("criteriaThicknessPct");
	}
	public final DoublePropertyNode getAmpRefPctNode() {
		return (DoublePropertyNode) getDoubleNode("ampRefPct");
	}
	/**
	 * Unlike the scalar getters, which pass only the property name, this one looks up the enum
	 * child by name and EnumTypeSizing class. The cast throws ClassCastException if the child is
	 * not an EnumTypeSizingNode.
	 */
	public final EnumTypeSizingNode getTypeSizingNode() {
		return (EnumTypeSizingNode) getChildNode("typeSizing", EnumTypeSizing.class);
	}
	public final BooleanPropertyNode getActivatedNode() {
		return (BooleanPropertyNode) getBooleanNode("activated");
	}
	public final DoublePropertyNode getCriteriaDetectionThicknessNode() {
		return (DoublePropertyNode) getDoubleNode("criteriaDetectionThickness");
	}
	public final DoublePropertyNode getCriteriaSizingThicknessNode() {
		return (DoublePropertyNode) getDoubleNode("criteriaSizingThickness");
	}
	public final DoublePropertyNode getAdvancedSizingMinimalScanNode() {
		return (DoublePropertyNode) getDoubleNode("advancedSizingMinimalScan");
	}
	public final DoublePropertyNode getAdvancedSizingMinimalIndexNode() {
		return (DoublePropertyNode) getDoubleNode("advancedSizingMinimalIndex");
	}
}
