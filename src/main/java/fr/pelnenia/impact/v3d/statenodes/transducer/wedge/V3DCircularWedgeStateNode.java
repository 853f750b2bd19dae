/*
 * Builds the drawable state of a transducer wedge sitting on an external cylinder. The constructor
 * takes the cylinder node from the piece geometry and the wedge-geometry and cutting nodes from
 * the transducer. It registers these nodes and their value nodes as dependencies. computeState
 * reads the values, turns the cylinder orientation into an axis, and fills a
 * V3DCylindricalWedgeState from either a flat or an inclined wedge. It returns null when the
 * cylinder or the wedge geometry is absent.
 */
package fr.pelnenia.impact.v3d.statenodes.transducer.wedge;

import fr.pelnenia.impact.core.node.model.CylindreExterneNode;
import fr.pelnenia.impact.core.node.model.DecoupageNode;
import fr.pelnenia.impact.core.node.model.GeometrieSabotNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.uimodel.CylindreExterne;
import fr.pelnenia.impact.uimodel.Decoupage;
import fr.pelnenia.impact.uimodel.GeometrieSabot;
import fr.pelnenia.impact.uimodel.SabotIncline;
import fr.pelnenia.impact.uimodel.SabotPlat;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.impact.util.Registerer;
import fr.pelnenia.impact.v3d.context.base.IV3DImpactContext;
import fr.pelnenia.impact.v3d.referencenodes.base.IV3DReferenceNode;
import fr.pelnenia.impact.v3d.statenodes.base.AV3DImpactStateNode;
import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.v3d.base.states.IV3DStateNode;
import fr.pelnenia.v3d.scene.traducteur.states.V3DCylindricalWedgeState;
import fr.pelnenia.v3d.scene.traducteur.states.V3DCylindricalWedgeState.ECylinderAxis;
import fr.pelnenia.v3d.scene.traducteur.states.V3DCylindricalWedgeState.ECylinderShape;

public class V3DCircularWedgeStateNode extends AV3DImpactStateNode<V3DCylindricalWedgeState>
{
	/**
	 * Supplies the frame, which computeState casts to Repere3D.
	 */
	private final IV3DReferenceNode							referenceNode;
	private final CylindreExterneNode 						cylindreNode;
	private final GeometrieSabotNode<GeometrieSabot> 		geometrieSabotNode;
	private final DecoupageNode<Decoupage> 					decoupageNode;
	
	public V3DCircularWedgeStateNode(IActivity activity, IV3DImpactContext context, Registerer<IV3DStateNode<?>> stateNodeRegisterer, IV3DReferenceNode referenceNode, TransducerNode transducerNode)
	{
		super(activity, context, stateNodeRegisterer);
		this.referenceNode 		= referenceNode;
		this.cylindreNode 		= context.getPieceNode().getGeometrieNode().getCylindreExterneNode();
		this.geometrieSabotNode = transducerNode.getSabotNode().getGeometrieSabotNode();
		this.decoupageNode		= transducerNode.getSondeNode().getDecoupageNode();
				
		// Both the flat and the inclined wedge sub-nodes are registered, whichever wedge type is
		// current.
		this.addDependency(this.referenceNode);
		this.addDependency(this.cylindreNode);
		this.addDependency(this.cylindreNode.getRayonExterneNode());
		this.addDependency(this.cylindreNode.getOrientationNode());
		this.addDependency(this.geometrieSabotNode);
		this.addDependency(this.geometrieSabotNode.getSabotPlatNode().getLongueurNode());
		this.addDependency(this.geometrieSabotNode.getSabotPlatNode().getLargeurNode());
		this.addDependency(this.geometrieSabotNode.getSabotPlatNode().getHauteurNode());
		this.addDependency(this.geometrieSabotNode.getSabotInclineNode().getANode());
		this.addDependency(this.geometrieSabotNode.getSabotInclineNode().getLongueurNode());
		this.addDependency(this.geometrieSabotNode.getSabotInclineNode().getLargeurNode());
		this.addDependency(this.geometrieSabotNode.getSabotInclineNode().getAngleNode());
		this.addDependency(this.geometrieSabotNode.getSabotInclineNode().getHaNode());
		this.addDependency(this.geometrieSabotNode.getWedgeTRLNode());
		this.addDependency(this.geometrieSabotNode.getWedgeTRLNode().getGapNode());
		this.addDependency(this.geometrieSabotNode.getWedgeTRLNode().getSquintNode());
		this.addDependency(this.geometrieSabotNode.getWedgeTRLNode().getRoofAngleNode());
		// Cutting nodes for mono circular, mono rectangular, linear multi and matrix multi probes.
		// Only the inclined branch reads the cutting, through ImpactTools.computeDecoupageLength.
		this.addDependency(this.decoupageNode);
		this.addDependency(this.decoupageNode.getDecMonoNode().getDecMonoCirculaireNode().getDiametreNode());
		this.addDependency(this.decoupageNode.getDecMonoNode().getDecMonoRectangleNode().getLongueurNode());
		this.addDependency(this.decoupageNode.getDecMultiNode().getDecMultiLineaireNode().getPitchNode());
		this.addDependency(this.decoupageNode.getDecMultiNode().getDecMultiLineaireNode().getNbElementNode());
		this.addDependency(this.decoupageNode.getDecMultiNode().getDecMultiLineaireNode().getEspaceInterNode());
		this.addDependency(this.decoupageNode.getDecMultiNode().getDecMultiMatricielNode().getNbEltLongueurNode());
		this.addDependency(this.decoupageNode.getDecMultiNode().getDecMultiMatricielNode().getPitchLongueurNode());
		this.addDependency(this.decoupageNode.getDecMultiNode().getDecMultiMatricielNode().getEspaceInterLongueurNode());
	}
	
	@Override
	public V3DCylindricalWedgeState computeState()
	{
		CylindreExterne cylindre 	= this.cylindreNode.getValue();
		// Returns before the orientation switch, so a missing cylinder never reaches the throwing
		// default case.
		if(cylindre == null){ return null; } // no state
		Repere3D repere 			= (Repere3D)this.referenceNode.getValue();
		GeometrieSabot sabot 		= this.geometrieSabotNode.getValue();
		Decoupage decoupage 		= this.decoupageNode.getValue();

		// Every state built here uses the concave shape, whatever the wedge type.
		ECylinderShape shape = ECylinderShape.Concave;
		double extRadius = cylindre.getRayonExterne();
		ECylinderAxis axis;
		// Besides setting the axis, this choice decides below whether the inclined wedge angle
		// gets the curvature tilt added.
		switch (cylindre.getOrientation()){
			case ALONG:		axis = ECylinderAxis.Perpendicular; break;
			case ACROSS: 	axis = ECylinderAxis.Parallel; break;
			default: throw new UnsupportedOperationException();
		}

		if(sabot == null){ return null; } // no state
		if(sabot instanceof SabotPlat){
			SabotPlat sabotPlat = (SabotPlat)sabot;
			double length = sabotPlat.getLongueur();
			double width = sabotPlat.getLargeur();
			double height = sabotPlat.getHauteur();
			// Flat wedge: the length is split evenly to either side, the angle is 0 and the
			// rectangle length is the whole length. For example, length 40 gives 20 and 20 with a
			// rectangle length of 40.
			return new V3DCylindricalWedgeState(repere, length / 2.0, length / 2.0, width, 0, height, length, shape, axis, extRadius);
		}
		if(sabot instanceof SabotIncline){
			SabotIncline sabotIncline = (SabotIncline)sabot;
			double length = sabotIncline.getLongueur();
			double a = sabotIncline.getA();
			// a and b are the two parts of the wedge length, so a + b equals length.
			double b = length - a;
			double width = sabotIncline.getLargeur();
			// Tilt from the cylinder curvature at the offset of a from the wedge centre. For
			// example, length 40, a 30 and extRadius 100 give asin(0.1) ≈ 0.1002 rad. Math.asin
			// yields NaN when |a − length/2| exceeds extRadius.
			double angle = Math.asin((a - length / 2.0) / extRadius);
			// The wedge angle is converted from degrees to radians so it can be added to the
			// curvature tilt.
			double angleSabot = Math.toRadians(sabotIncline.getAngle());
			double hA = sabotIncline.getHa();
			double rectLength = ImpactTools.computeDecoupageLength(decoupage);

			// Only the Perpendicular axis adds the curvature tilt; with Parallel the wedge angle
			// is passed alone.
			if(axis == ECylinderAxis.Perpendicular){
				return new V3DCylindricalWedgeState(repere, a, b, width, angle + angleSabot, hA, rectLength, shape, axis, extRadius);
			} else {
				return new V3DCylindricalWedgeState(repere, a, b, width, angleSabot, hA, rectLength, shape, axis, extRadius);
			}
		}
		// A wedge geometry of any subtype other than SabotPlat or SabotIncline ends here and
		// throws.
		throw new UnsupportedOperationException();
	}
}
