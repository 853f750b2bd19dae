/*
 * Builds the drawable state of a transducer wedge on a plane surface. The constructor takes the
 * wedge-geometry, transducer-frame and cutting nodes from the transducer, and registers them with
 * their value nodes as dependencies. computeState turns a flat wedge into equal front and back
 * halves with no angle. An inclined wedge gets front and back lengths from ImpactTools, using the
 * transducer frame, plus its angle, height and the cutting length. It returns null when no wedge
 * geometry is set.
 */
package fr.pelnenia.impact.v3d.statenodes.transducer.wedge;

import fr.pelnenia.impact.core.node.model.DecoupageNode;
import fr.pelnenia.impact.core.node.model.GeometrieSabotNode;
import fr.pelnenia.impact.core.node.model.RepereTransducerNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.uimodel.Decoupage;
import fr.pelnenia.impact.uimodel.GeometrieSabot;
import fr.pelnenia.impact.uimodel.RepereTransducer;
import fr.pelnenia.impact.uimodel.SabotIncline;
import fr.pelnenia.impact.uimodel.SabotPlat;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.impact.util.Registerer;
import fr.pelnenia.impact.v3d.context.base.IV3DImpactContext;
import fr.pelnenia.impact.v3d.referencenodes.base.IV3DReferenceNode;
import fr.pelnenia.impact.v3d.statenodes.base.AV3DImpactStateNode;
import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.v3d.base.states.IV3DStateNode;
import fr.pelnenia.v3d.scene.traducteur.states.V3DPlaneWedgeState;

public class V3DPlaneWedgeStateNode extends AV3DImpactStateNode<V3DPlaneWedgeState>
{
	private final IV3DReferenceNode referenceNode;
	private final GeometrieSabotNode<GeometrieSabot> geometrieSabotNode;
	/**
	 * Holds the transducer frame choice, which is passed to ImpactTools when an inclined wedge is
	 * split into front and back lengths.
	 */
	private final RepereTransducerNode<RepereTransducer> repereTransducerNode;
	private final DecoupageNode<Decoupage> decoupageNode;
	
	public V3DPlaneWedgeStateNode(IActivity activity, IV3DImpactContext context, Registerer<IV3DStateNode<?>> stateNodeRegisterer, IV3DReferenceNode referenceNode, TransducerNode transducerNode)
	{
		super(activity, context, stateNodeRegisterer);
		this.referenceNode = referenceNode;
		this.geometrieSabotNode = transducerNode.getSabotNode().getGeometrieSabotNode();
		this.repereTransducerNode = transducerNode.getRepereTransducerNode();
		this.decoupageNode = transducerNode.getSondeNode().getDecoupageNode();

		// The dependencies mirror the cylindrical wedge node, with the transducer frame and its
		// wedge-frame enum node in place of the cylinder nodes.
		this.addDependency(this.referenceNode);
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
		// The frame nodes are registered because the inclined split is computed from the
		// transducer frame value.
		this.addDependency(this.repereTransducerNode);
		this.addDependency(this.repereTransducerNode.getEnumRepereSabotNode());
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
	public V3DPlaneWedgeState computeState()
	{
		// The reference value is cast to Repere3D; a value of another type throws
		// ClassCastException.
		Repere3D repere = (Repere3D)this.referenceNode.getValue();
		GeometrieSabot sabot = this.geometrieSabotNode.getValue();
		RepereTransducer transducerMark = this.repereTransducerNode.getValue();
		// All four values are read before the null check. The frame and cutting values are used
		// only in the inclined branch.
		Decoupage decoupage 		= this.decoupageNode.getValue();

		if(sabot == null){ return null; } // no state
		if(sabot instanceof SabotPlat){
			SabotPlat sabotPlat = (SabotPlat)sabot;
			double length = sabotPlat.getLongueur();
			double width = sabotPlat.getLargeur();
			double height = sabotPlat.getHauteur();
			// Same flat layout as the cylindrical case: length 40 gives front and back lengths of
			// 20, angle 0 and rectangle length 40.
			return new V3DPlaneWedgeState(repere, length / 2.0, length / 2.0, width, 0, height, length);
		}
		if(sabot instanceof SabotIncline){
			SabotIncline sabotIncline = (SabotIncline)sabot;
			// The cylindrical node uses a and length − a directly. Here the split comes from
			// ImpactTools and depends on the transducer frame.
			double leftLength = ImpactTools.getWedgeFrontLength(sabotIncline, transducerMark);
			double rightLength = ImpactTools.getWedgeBackLength(sabotIncline, transducerMark);
			double width = sabotIncline.getLargeur();
			// Degrees to radians; for example, 30° becomes about 0.5236 rad.
			double angleSabot = Math.toRadians(sabotIncline.getAngle());
			double hA = sabotIncline.getHa();
			// The rectangle length is derived from the probe cutting, not from the wedge length as
			// in the flat case.
			double rectLength = ImpactTools.computeDecoupageLength(decoupage);

			return new V3DPlaneWedgeState(repere, leftLength, rightLength, width, angleSabot, hA, rectLength);
		}
		// Any wedge geometry other than SabotPlat or SabotIncline throws
		// UnsupportedOperationException.
		throw new UnsupportedOperationException();
	}
}
