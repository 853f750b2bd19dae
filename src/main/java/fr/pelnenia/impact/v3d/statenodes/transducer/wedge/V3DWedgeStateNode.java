/*
 * Chooses whether the transducer wedge is drawn as plane or cylindrical from the piece geometry,
 * and creates the detailed plane and cylindrical wedge state nodes. Both factory methods pass on
 * this node's activity, context, registerer, reference node and transducer node, so the child
 * nodes share them. Only the geometry node is a dependency, since computeState reads nothing else.
 */
package fr.pelnenia.impact.v3d.statenodes.transducer.wedge;

import fr.pelnenia.impact.core.node.model.GeometrieNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.uimodel.Cao2D5;
import fr.pelnenia.impact.uimodel.Cao2D5Cyl;
import fr.pelnenia.impact.uimodel.Cao2D5Plane;
import fr.pelnenia.impact.uimodel.CylindreExterne;
import fr.pelnenia.impact.uimodel.Geometrie;
import fr.pelnenia.impact.uimodel.Nozzle;
import fr.pelnenia.impact.uimodel.Parallelepipede;
import fr.pelnenia.impact.uimodel.PieceTeeWeld;
import fr.pelnenia.impact.util.Registerer;
import fr.pelnenia.impact.v3d.context.base.IV3DImpactContext;
import fr.pelnenia.impact.v3d.referencenodes.base.IV3DReferenceNode;
import fr.pelnenia.impact.v3d.statenodes.base.AV3DImpactStateNode;
import fr.pelnenia.v3d.base.states.IV3DStateNode;
import fr.pelnenia.v3d.scene.traducteur.statenodes.IV3DWedgeStateNode;
import fr.pelnenia.v3d.scene.traducteur.states.V3DCylindricalWedgeState;
import fr.pelnenia.v3d.scene.traducteur.states.V3DPlaneWedgeState;
import fr.pelnenia.v3d.scene.traducteur.states.V3DWedgeState;
import fr.pelnenia.v3d.scene.traducteur.states.V3DWedgeState.EShape;

public class V3DWedgeStateNode extends AV3DImpactStateNode<V3DWedgeState> implements IV3DWedgeStateNode
{
	private final IV3DReferenceNode		referenceNode;
	private final TransducerNode		transducerNode;
	private final GeometrieNode 		geometrieNode;
	
	public V3DWedgeStateNode(IActivity activity, IV3DImpactContext context, Registerer<IV3DStateNode<?>> stateNodeRegisterer, IV3DReferenceNode referenceNode, TransducerNode transducerNode)
	{
		super(activity, context, stateNodeRegisterer);
		this.referenceNode 			= referenceNode;
		this.transducerNode			= transducerNode;
		this.geometrieNode 			= context.getPieceNode().getGeometrieNode();

		// The reference and transducer nodes are kept only for the child nodes and are not
		// dependencies of this one.
		this.addDependency(this.geometrieNode);
	}
	
	/**
	 * Builds a new node on each call rather than caching one.
	 */
	public IV3DStateNode<V3DPlaneWedgeState> createPlaneWedgeStateNode()
	{
		return new V3DPlaneWedgeStateNode(this.getActivity(), this.getContext(), this.getStateNodeRegisterer(), this.referenceNode, this.transducerNode);
	}

	public IV3DStateNode<V3DCylindricalWedgeState> createCylindricalWedgeStateNode()
	{
		return new V3DCircularWedgeStateNode(this.getActivity(), this.getContext(), this.getStateNodeRegisterer(), this.referenceNode, this.transducerNode);
	}
	
	@Override
	public V3DWedgeState computeState()
	{
		Geometrie geometrie 		= this.geometrieNode.getValue();
		if(geometrie == null){ return null; } // no state
		
		// Parallelepipede, Nozzle and PieceTeeWeld pieces all take the plane wedge; only
		// CylindreExterne takes the cylindrical one.
		if(geometrie instanceof Parallelepipede || geometrie instanceof Nozzle || geometrie instanceof PieceTeeWeld){
			return new V3DWedgeState(EShape.Plan);
		} else if(geometrie instanceof CylindreExterne){
			return new V3DWedgeState(EShape.Cylindrique);
		} else if(geometrie instanceof Cao2D5){
			// Both Cao2D5Plane and Cao2D5Cyl map to the plane wedge. Any other Cao2D5 subtype, or
			// any unlisted geometry, throws UnsupportedOperationException.
			if(geometrie instanceof Cao2D5Plane){ return new V3DWedgeState(EShape.Plan); }
			else if(geometrie instanceof Cao2D5Cyl){ return new V3DWedgeState(EShape.Plan); }
			else throw new UnsupportedOperationException();
		} else throw new UnsupportedOperationException();
	}
}
