/*
 * Builds the displayed state of a flat rectangular zone from a frame, a width, a height and a
 * visibility flag. All four input nodes are registered as dependencies, and computeState turns
 * their current values into a V3DZoneState of 2D type. The positioning, dimensioning and
 * cutting-frame accessors are not supported and throw.
 */
package fr.pelnenia.impact.v3d.statenodes;

import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.util.Registerer;
import fr.pelnenia.impact.v3d.context.base.IV3DImpactContext;
import fr.pelnenia.impact.v3d.referencenodes.base.IV3DReferenceNode;
import fr.pelnenia.impact.v3d.statenodes.base.AV3DImpactStateNode;
import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.v3d.base.states.IV3DStateNode;
import fr.pelnenia.v3d.manips.statenodes.IV3DDimensioningStateNode;
import fr.pelnenia.v3d.scene.positioning.statenodes.IV3DPositioningStateNode;
import fr.pelnenia.xtools.dn.IValueNode;
import fr.pelnenia.zonepanel.v3d.objects.states.V3DZone2DState;
import fr.pelnenia.zonepanel.v3d.objects.states.V3DZoneState;
import fr.pelnenia.zonepanel.v3d.statenodes.IV3DZoneStateNode;

public class V3DAreaStateNode extends AV3DImpactStateNode<V3DZoneState> implements IV3DZoneStateNode {
    private final IV3DReferenceNode referenceNode;
    private final IRONode<Boolean> visibilityNode;
    private final IRONode<Double> widthNode;
    private final IRONode<Double> heightNode;

	public V3DAreaStateNode(IActivity activity, IV3DImpactContext context, Registerer<IV3DStateNode<?>> v3dObjects, 
			IRONode<Double> widthNode,
			IRONode<Double> heightNode,
			IV3DReferenceNode referenceNode,
			IRONode<Boolean> visibilityNode) {
		super(activity, context, v3dObjects);
        this.widthNode = widthNode;
        this.heightNode = heightNode;
        this.referenceNode = referenceNode;
        this.visibilityNode = visibilityNode;

        // Each input node read by computeState is registered as a dependency.
        addDependency(referenceNode);
        addDependency(visibilityNode);
        addDependency(widthNode);
        addDependency(heightNode);
	}

	/**
	 * Positioning and dimensioning handles are not provided for this zone, so callers get
	 * UnsupportedOperationException.
	 */
	public IV3DPositioningStateNode createPositioningStateNode() {
		throw new UnsupportedOperationException();
	}

	public IV3DDimensioningStateNode createDimensioningStateNode() {
		throw new UnsupportedOperationException();
	}

	@Override
	public V3DZoneState computeState() {
		// Returns null when the zone is hidden or the frame has no value. Width and height are
		// read only after this check, and are unboxed to double.
		if (visibilityNode.getValue() && referenceNode.getValue() != null) {
			V3DZoneState state = new V3DZoneState();
			// Each getStateWithNew... result replaces the local state, so the steps chain: set the
			// 2D zone type, attach a zone built from the frame and the width and height, then turn
			// interaction off.
			state = state.getStateWithNewType(V3DZoneState.Type.ZONE2D);
			state = state.getStateWithNewZone2D(new V3DZone2DState(referenceNode.getValue(), widthNode.getValue().doubleValue(), heightNode.getValue().doubleValue(), false));
			state = state.getStateWithNewInteractiveAllowed(false);
			return state;
		}
		return null;
	}

	/**
	 * The three cutting-frame node getters all throw UnsupportedOperationException.
	 */
	public IValueNode<Repere3D> getXYCuttingFrameNode() {
		throw new UnsupportedOperationException();
	}

	public IValueNode<Repere3D> getYZCuttingFrameNode() {
		throw new UnsupportedOperationException();
	}

	public IValueNode<Repere3D> getZXCuttingFrameNode() {
		throw new UnsupportedOperationException();
	}
}
