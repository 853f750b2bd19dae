/*
 * Computes the local transformation of an inclined wedge relative to an origin frame. The
 * transformation is always a quarter-turn about Z. When the wedge sits on an outer cylinder
 * oriented ALONG, a tilt about -Y comes before it in the product. The constructor resolves the
 * wedge and cylinder nodes once and registers them, together with the values read later, as
 * dependencies.
 */
package fr.pelnenia.impact.v3d.referencenodes;

import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.model.CylindreExterneNode;
import fr.pelnenia.impact.core.node.model.GeometrieNode;
import fr.pelnenia.impact.core.node.model.SabotInclineNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.uimodel.EnumOrientation;
import fr.pelnenia.impact.v3d.referencenodes.base.AV3DRelativeReferenceNode;
import fr.pelnenia.math.geom3d.Direction3D;
import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.math.geom3d.Transformation3D;

public class V3DSabotReferenceNode extends AV3DRelativeReferenceNode {
	private final SabotInclineNode sabotInclineNode;
	private final CylindreExterneNode cylindreNode;

	public V3DSabotReferenceNode(IActivity activity, IRONode<Repere3D> originNode,
			TransducerNode sabotNode, GeometrieNode cylindreExternNode) {
		super(activity, originNode);
		this.sabotInclineNode = sabotNode.getSabotNode().getGeometrieSabotNode().getSabotInclineNode();
		this.cylindreNode     = cylindreExternNode.getCylindreExterneNode();
		
		// Registers the two parent nodes plus each value that computeTransformation reads: wedge
		// length and A, and the cylinder's outer radius and orientation.
		addDependency(sabotInclineNode);
		addDependency(sabotInclineNode.getLongueurNode());
		addDependency(sabotInclineNode.getANode());

		addDependency(cylindreNode);
		addDependency(cylindreNode.getRayonExterneNode());
		addDependency(cylindreNode.getOrientationNode());
	}

	@Override
	public Transformation3D computeTransformation() {
		Transformation3D result = Transformation3D.identity();
		if (sabotInclineNode.getValue() != null && cylindreNode.getValue() != null && 
				cylindreNode.getOrientationNode().getValue() == EnumOrientation.ALONG)
		{
			double L = sabotInclineNode.getLongueurNode().getValue().doubleValue();
			double A = sabotInclineNode.getANode().getValue().doubleValue();
			double R = cylindreNode.getRayonExterneNode().getValue().doubleValue();
			// The tilt angle comes from how far A lies from the wedge mid-length, divided by the
			// radius. For example, L=40, A=30 and R=100 give asin(0.1), about 0.1002 rad. If |A -
			// L/2| exceeds R, Math.asin returns NaN.
			double beta = Math.asin((A - L/2)/R);
			result = result.mult(Transformation3D.rotation(Direction3D.DY.inv(), beta));
		}
		// Multiplied in whether or not the tilt was applied.
		result = result.mult(Transformation3D.rotation(Direction3D.DZ, -Math.PI/2.));
		return result;
	}
}
