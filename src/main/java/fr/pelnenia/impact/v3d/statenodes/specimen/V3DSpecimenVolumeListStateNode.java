/*
 * Counts how many volumes the specimen is split into for display and creates a volume state node
 * for any index asked for. The count comes from the piece geometry and weld. It is 1 for a nozzle,
 * a tee-weld or a weldless piece, and otherwise 2 or 3, depending on whether the piece is a full
 * outer cylinder along its axis. Each volume node gets this node's reference frame and its own
 * index.
 */
package fr.pelnenia.impact.v3d.statenodes.specimen;

import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.model.GeometrieNode;
import fr.pelnenia.impact.core.node.model.WeldNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.uimodel.CylindreExterne;
import fr.pelnenia.impact.uimodel.EnumOrientation;
import fr.pelnenia.impact.uimodel.Geometrie;
import fr.pelnenia.impact.uimodel.Nozzle;
import fr.pelnenia.impact.uimodel.PieceTeeWeld;
import fr.pelnenia.impact.uimodel.Weld;
import fr.pelnenia.impact.util.Registerer;
import fr.pelnenia.impact.v3d.context.base.IV3DImpactContext;
import fr.pelnenia.impact.v3d.statenodes.base.AV3DImpactStateNode;
import fr.pelnenia.impact.v3d.states.specimen.V3DSpecimenVolumeListState;
import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.v3d.base.states.IV3DStateNode;

/**
 * V3D specimen volume list state node implementation.
 * 
 */
public class V3DSpecimenVolumeListStateNode extends AV3DImpactStateNode<V3DSpecimenVolumeListState> implements IV3DSpecimenVolumeListStateNode {
	
	/**
	 * Reference node.
	 */
	private final IRONode<Repere3D> referenceNode;
	
	/**
	 * Piece geometrie node.
	 */
	private final GeometrieNode geometrieNode;
	
	/**
	 * Piece weld node.
	 */
	private final WeldNode<Weld> weldNode;
	
	/**
	 * The reference frame is passed through to each volume node and is not a dependency here; only
	 * the geometry and weld nodes drive the volume count.
	 */
	public V3DSpecimenVolumeListStateNode(final IActivity activity, final IV3DImpactContext context, final Registerer<IV3DStateNode<?>> stateNodeRegisterer, final IRONode<Repere3D> referenceNode) {
		super(activity, context, stateNodeRegisterer);
		this.referenceNode = referenceNode;
		geometrieNode = context.getPieceNode().getGeometrieNode();
		weldNode = context.getPieceNode().getWeldNode();
		addDependency(geometrieNode);
		// The cylinder sector and orientation are registered on their own because the choice
		// between 2 and 3 reads them directly.
		addDependency(geometrieNode.getCylindreExterneNode());
		addDependency(geometrieNode.getCylindreExterneNode().getSecteurAngulaireNode());
		addDependency(geometrieNode.getCylindreExterneNode().getOrientationNode());
		addDependency(geometrieNode.getNozzleNode());
		addDependency(geometrieNode.getPieceTeeWeldNode());
		addDependency(weldNode);
	}

	@Override
	public V3DSpecimenVolumeListState computeState() {
		Geometrie geometrie = geometrieNode.getValue();
		CylindreExterne cylExt = geometrieNode.getCylindreExterneNode().getValue();
		Nozzle nozzle = geometrieNode.getNozzleNode().getValue();
		PieceTeeWeld pieceTeeWeld = geometrieNode.getPieceTeeWeldNode().getValue();
		Weld weld = weldNode.getValue();
				
		// A missing geometry gives no state at all, before any count is chosen.
		if (geometrie == null)
			return null;
		else if (nozzle != null || pieceTeeWeld != null || weld == null)
			return new V3DSpecimenVolumeListState(1);
		else
			return (cylExt != null && cylExt.getSecteurAngulaire() == 360. && cylExt.getOrientation() == EnumOrientation.ALONG) ? new V3DSpecimenVolumeListState(2) : new V3DSpecimenVolumeListState(3);
	}

	@Override
	public IV3DSpecimenVolumeStateNode getStateNode(int index) {
		// A new volume node is built per call, keyed only by the index and sharing this node's
		// frame.
		return new V3DSpecimenVolumeStateNode(getActivity(), getContext(), getStateNodeRegisterer(), referenceNode, index);
	}
}
