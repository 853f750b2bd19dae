/*
 * Base for compute nodes that yield a Boolean from the nodes they observe; the first constructor
 * fills in TrueActivity.get() as the activity, while the second takes the activity from the
 * caller.
 */
package fr.pelnenia.impact.swing;

import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.core.utils.TrueActivity;

public abstract class AWidgetConstraintPropertyNode extends AComputeNode<Boolean> {

	public AWidgetConstraintPropertyNode(IRONode<?>... observables) {
		this(TrueActivity.get(), observables);
	}

	public AWidgetConstraintPropertyNode(IActivity activity,IRONode<?>... observables) {
		super(Boolean.class, activity, observables);
	}
}
