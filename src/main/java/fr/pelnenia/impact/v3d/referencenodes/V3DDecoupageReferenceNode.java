/*
 * Reference node relative to a father frame, whose transform comes from
 * ImpactReferenceTools.computeMidDicingTransform applied to the transducer value and a fixed
 * index. The constructor only wires inputs, registering the linear and matrix multi-element dicing
 * parameters and the wedge geometry as dependencies. The transform is rebuilt from the current
 * transducer value each time it is computed.
 */
package fr.pelnenia.impact.v3d.referencenodes;

import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.model.GeometrieSabotNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.uimodel.GeometrieSabot;
import fr.pelnenia.impact.util.ImpactReferenceTools;
import fr.pelnenia.impact.v3d.referencenodes.base.AV3DRelativeReferenceNode;
import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.math.geom3d.Transformation3D;

/**
 * Node gérant le référentiel du decoupage.
 */
public class V3DDecoupageReferenceNode extends AV3DRelativeReferenceNode
{
	//--------------------------------- ATTRIBUTES ---------------------------------//
	
	private final GeometrieSabotNode<GeometrieSabot> geometrieSabotNode;
	private final TransducerNode transducerNode;
	/**
	 * Fixed at construction and passed unchanged to the dicing computation; the three-argument
	 * constructor uses 0.
	 */
	private final int index;
	
	//--------------------------------- CONSTRUCTOR ---------------------------------//
	
	public V3DDecoupageReferenceNode(IActivity activity,
									IRONode<Repere3D> fatherReferenceNode,
									TransducerNode transducerNode)
	{
		this(activity, fatherReferenceNode, transducerNode, 0);
	}
	
	public V3DDecoupageReferenceNode(IActivity activity,
									IRONode<Repere3D> fatherReferenceNode,
									TransducerNode transducerNode,
									int index)
	{
		super(activity, fatherReferenceNode);
		
		this.transducerNode = transducerNode;
		// The wedge geometry node is kept only to register its sub-nodes; computeTransformation
		// reads the whole transducer value instead.
		this.geometrieSabotNode = transducerNode.getSabotNode().getGeometrieSabotNode();
		this.index = index;
		
		// Linear array width, element count and pitch, then matrix spacing, element counts and
		// pitches in both directions, each registered as a dependency of this node.
		this.addDependency(transducerNode.getSondeNode().getDecoupageNode().getDecMultiNode().getDecMultiLineaireNode().getLargeurNode());
		this.addDependency(transducerNode.getSondeNode().getDecoupageNode().getDecMultiNode().getDecMultiLineaireNode().getNbElementNode());
		this.addDependency(transducerNode.getSondeNode().getDecoupageNode().getDecMultiNode().getDecMultiLineaireNode().getPitchNode());
		this.addDependency(transducerNode.getSondeNode().getDecoupageNode().getDecMultiNode().getDecMultiMatricielNode().getEspaceInterLargeurNode());
		this.addDependency(transducerNode.getSondeNode().getDecoupageNode().getDecMultiNode().getDecMultiMatricielNode().getEspaceInterLongueurNode());
		this.addDependency(transducerNode.getSondeNode().getDecoupageNode().getDecMultiNode().getDecMultiMatricielNode().getNbEltLargeurNode());
		this.addDependency(transducerNode.getSondeNode().getDecoupageNode().getDecMultiNode().getDecMultiMatricielNode().getNbEltLongueurNode());
		this.addDependency(transducerNode.getSondeNode().getDecoupageNode().getDecMultiNode().getDecMultiMatricielNode().getPitchLargeurNode());
		this.addDependency(transducerNode.getSondeNode().getDecoupageNode().getDecMultiNode().getDecMultiMatricielNode().getPitchLongueurNode());
		// Wedge shape inputs: flat height, inclined angle and ha, and the TRL gap, squint and roof
		// angle.
		this.addDependency(geometrieSabotNode);
		this.addDependency(geometrieSabotNode.getSabotPlatNode().getHauteurNode());
		this.addDependency(geometrieSabotNode.getSabotInclineNode().getAngleNode());
		this.addDependency(geometrieSabotNode.getSabotInclineNode().getHaNode());
		this.addDependency(geometrieSabotNode.getWedgeTRLNode());
		this.addDependency(geometrieSabotNode.getWedgeTRLNode().getGapNode());
		this.addDependency(geometrieSabotNode.getWedgeTRLNode().getSquintNode());
		this.addDependency(geometrieSabotNode.getWedgeTRLNode().getRoofAngleNode());
	}
	
	
	//---------------------------------- COMPUTATIONS ---------------------------------//
	
	@Override
	public Transformation3D computeTransformation()
	{
		// The father frame and the wedge node are not read here; all geometry comes from the
		// transducer value.
		return ImpactReferenceTools.computeMidDicingTransform(this.transducerNode.getValue(), index);
	}
	
}
