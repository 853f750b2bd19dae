/*
 * Abstract computed node whose value is a Repere3D frame. It joins the activity's update list when
 * built and leaves it on close, and routes computePropertyValue to the subclass's
 * computeReference.
 */
package fr.pelnenia.impact.v3d.referencenodes.base;

import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.math.geom3d.Repere3D;

public abstract class AV3DReferenceNode extends AComputeNode<Repere3D> implements IV3DReferenceNode {
	private final IActivity activity;

	public AV3DReferenceNode(IActivity activity) {
		super(Repere3D.class, activity);
		this.activity = activity;
		activity.addActivityUpdate(this);
	}

	@Override
	public void close() {
		super.close();
		activity.removeActivityUpdate(this);
		removeAllDependencies();
	}

	@Override
	public final Repere3D computePropertyValue() {
		return computeReference();
	}

	/**
	 * Computes the reference
	 * 
	 * @return the computed reference.
	 */
	public abstract Repere3D computeReference();

}
