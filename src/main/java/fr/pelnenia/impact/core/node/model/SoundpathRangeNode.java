/*
 * Wraps a SoundpathRange model object as start and end double nodes, plus a derived length node,
 * to satisfy ISoundpathRangeNode. The length node is built on the first request and then reused.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.SoundpathRange;

/**
 *	Concrete model node class for SoundpathRange type data.
 */
public class SoundpathRangeNode
	extends APropertyNode<SoundpathRange>
	implements ISoundpathRangeNode
{
	/**
	 * Created by the first call of getLengthNode; null before that.
	 */
	private IRONode<Double> lengthNode;

	public SoundpathRangeNode(IRONode<?> poseNode, IRONode<?> computationNode, Class<SoundpathRange> nodeElementType) {
		super(poseNode, computationNode, nodeElementType);
	}

	@Override
	public DoublePropertyNode getStartNode() {
		return (DoublePropertyNode) getDoubleNode("start");
	}
	@Override
	public DoublePropertyNode getEndNode() {
		return (DoublePropertyNode) getDoubleNode("end");
	}

	@Override
	public IRONode<Double> getLengthNode() {
		if(lengthNode == null){
			// Start and end are passed as the dependencies of the computed node. Its value is end
			// minus start: start 12.5 and end 40 give 27.5, and a range whose end is below its
			// start gives a negative length.
			lengthNode = new AComputeNode<Double>(Double.class, getStartNode(), getEndNode()){
				@Override
				public Double computePropertyValue() {
					return getEndNode().getValue() - getStartNode().getValue();
				}};
		}
		return lengthNode;
	}

}
