/*
 * Builds an image data state from five input nodes. Each input is registered as a dependency, so a
 * change in any of them clears the cached state and the next read recomputes it.
 */
package fr.pelnenia.impact.v3d.statenodes.data;

import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.util.Registerer;
import fr.pelnenia.impact.v3d.color.V3DColorMap;
import fr.pelnenia.impact.v3d.colornodes.IV3DColorMapNode;
import fr.pelnenia.impact.v3d.context.base.IV3DImpactContext;
import fr.pelnenia.impact.v3d.data.V3DDataImage;
import fr.pelnenia.impact.v3d.datanodes.IV3DDataImageNode;
import fr.pelnenia.impact.v3d.referencenodes.base.IV3DReferenceNode;
import fr.pelnenia.impact.v3d.statenodes.base.AV3DImpactStateNode;
import fr.pelnenia.impact.v3d.states.data.V3DImageDataState;
import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.v3d.base.states.IV3DStateNode;

public class V3DImageDataStateNode extends AV3DImpactStateNode<V3DImageDataState> {

	// inputs
	private final IV3DReferenceNode referenceNode;
	private final IV3DColorMapNode colorMapNode;
	private final IV3DDataImageNode dataImageNode;
	private final IRONode<Double> dynamicNode;
	private final IRONode<Boolean> visibilityNode;

	public V3DImageDataStateNode(IActivity activity, IV3DImpactContext context,
			IRONode<Boolean> visibilityNode, IV3DReferenceNode referenceNode,
			IV3DColorMapNode colorMapNode, IV3DDataImageNode dataImageNode,
			IRONode<Double> dynamicNode,
			Registerer<IV3DStateNode<?>> stateNodeRegisterer) {
		// The base constructor registers this node and subscribes to context validity before the
		// inputs below are assigned.
		super(activity, context, stateNodeRegisterer);
		
		this.visibilityNode = visibilityNode;
		this.referenceNode = referenceNode;
		this.colorMapNode = colorMapNode;
		this.dataImageNode = dataImageNode;
		this.dynamicNode = dynamicNode;

		addDependency(visibilityNode);
		addDependency(referenceNode);
		addDependency(colorMapNode);
		addDependency(dataImageNode);
		addDependency(dynamicNode);
	}

	@Override
	public V3DImageDataState computeState() {
		// The visibility and dynamic values are unboxed, so a null value from either node throws a
		// NullPointerException here.
		boolean visible =  visibilityNode.getValue();
		Repere3D reference = referenceNode.getValue();
		V3DDataImage dataImage = dataImageNode.getValue();
		V3DColorMap colorMap = colorMapNode.getValue();
		double dynamic = dynamicNode.getValue();

		// Hiding only drops the data image: the reference, color map and dynamic still go into the
		// state, so a hidden node still yields a non-null state.
		V3DImageDataState out = new V3DImageDataState(
				reference,
				visible ? dataImage : null, //visible chk
				colorMap, 
				dynamic);
		
		return out;
	}

}
