/*
 * Boolean compute node that ANDs any number of registered Boolean nodes. Each added node becomes a
 * dependency, and the node is then invalidated so that it recomputes.
 */
package fr.pelnenia.impact.swing;

import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IRONode;

import java.util.ArrayList;
import java.util.List;

public class ConstraintPropertyNode extends AComputeNode<Boolean> {
	private final List<IRONode<Boolean>> constraintNodeList = new ArrayList<>();
	
	
	public ConstraintPropertyNode() {
		super(Boolean.class);
	}
	
	
	// true unless one of the constraint nodes holds false; null values are ignored
	@Override
	public Boolean computePropertyValue() {
		// An empty list yields true.
		boolean result=true;
		for (IRONode<Boolean> node : constraintNodeList) {
			if(node.getValue()!=null) {
				result=result && node.getValue();
			}
			// Once the result is false it cannot change, so the rest of the nodes are not read.
			if (result) {
				continue;
			}else {
				break;
			}
		}
		return result;
	}
	
	
	public void addContraintDependencyNode(IRONode<Boolean> p) {
		constraintNodeList.add(p);
		addDependency(p);
		// Invalidating forces the next read to include the new node.
		invalidate();
	}
}
