/*
 * Models a range whose concrete form is one of three subtypes (soundpath, depth, distance and
 * depth), each reachable as a child node keyed by its class. A lazily built type node maps each
 * RangeType value to its subtype class, and clearLastValues is extended so that type node is
 * cleared along with the rest.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.PropertyTypeNode;
import fr.pelnenia.impact.uimodel.DepthRange;
import fr.pelnenia.impact.uimodel.DistanceAndDepthRange;
import fr.pelnenia.impact.uimodel.Range;
import fr.pelnenia.impact.uimodel.SoundpathRange;

public class RangeNode extends APropertyNode<Range> implements IRangeNode {
	
	/**
	 * One constant per concrete range class, tied to it in getTypeNode.
	 */
	public enum RangeType {
		Soundpath, Depth, DistanceAndDepth
	}	

	private PropertyTypeNode<RangeType, Range> typeNode;
	
	public RangeNode(IRONode<?> parent, IRONode<?> propertyIndex, Class<Range> type) {
		super(parent, propertyIndex, type);
	}

	@Override
	public SoundpathRangeNode getSoundpathRangeNode() {
		return (SoundpathRangeNode)getChildNode(SoundpathRange.class);
	}

	@Override
	public DepthRangeNode getDepthRangeNode() {
		return (DepthRangeNode)getChildNode(DepthRange.class);
	}

	@Override
	public DistanceAndDepthRangeNode getDistanceAndDepthRangeNode() {
		return (DistanceAndDepthRangeNode)getChildNode(DistanceAndDepthRange.class);
	}

	@Override
	public INode<RangeType> getTypeNode() {
		if (typeNode == null) {
			// The three addType calls register the enum-to-class pairs the type node uses to pick
			// the concrete range; a new RangeType constant needs its own pair here.
			typeNode = new PropertyTypeNode<>(RangeType.class,	this, new PropertyTypeNode.PropertyTypeFactory());
			typeNode.addType(RangeType.Soundpath, SoundpathRange.class);
			typeNode.addType(RangeType.Depth, DepthRange.class);
			typeNode.addType(RangeType.DistanceAndDepth, DistanceAndDepthRange.class);
		}
		return typeNode;
	}
	
	@Override
	public void clearLastValues() {
		super.clearLastValues();
		// The type node only exists after getTypeNode has run, hence the null check.
		if (typeNode != null)
			typeNode.clearLastValues();
	}
}
