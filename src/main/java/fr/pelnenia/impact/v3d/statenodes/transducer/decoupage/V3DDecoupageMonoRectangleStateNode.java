/*
 * Builds the 3D state for a single rectangular element. It reads the rectangle's length and width
 * and returns them with the reference frame permuted by (Yi, X). The shift passed to the state is
 * 20% of the shorter side. For example, length 20 and width 8 give a shift of 1.6. The state is
 * null when there is no rectangular cutting value.
 */
package fr.pelnenia.impact.v3d.statenodes.transducer.decoupage;

import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.model.DecMonoRectangleNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.uimodel.DecMonoRectangle;
import fr.pelnenia.impact.util.Registerer;
import fr.pelnenia.impact.v3d.context.base.IV3DImpactContext;
import fr.pelnenia.impact.v3d.statenodes.base.AV3DImpactStateNode;
import fr.pelnenia.math.geom3d.AxeOrientation3D;
import fr.pelnenia.math.geom3d.Permutation3D;
import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.v3d.base.states.IV3DStateNode;
import fr.pelnenia.v3d.scene.traducteur.states.V3DDecoupageMonoRectangleState;

public final class V3DDecoupageMonoRectangleStateNode extends AV3DImpactStateNode<V3DDecoupageMonoRectangleState>
{
	/// RO Input
	private final IRONode<Repere3D> referenceNode;
	private final DecMonoRectangleNode decoupageNode;
	
	public V3DDecoupageMonoRectangleStateNode(IActivity activity,
			IV3DImpactContext context,
			Registerer<IV3DStateNode<?>> snRegisterer,
			IRONode<Repere3D> referenceNode,
			TransducerNode transducerNode)
	{
		super(activity, context, snRegisterer);
		this.referenceNode = referenceNode;
		this.decoupageNode = transducerNode.getSondeNode().getDecoupageNode().getDecMonoNode().getDecMonoRectangleNode();
		
		// Besides the frame, length and width, the wedge gap, roof angle and squint nodes are
		// registered. Any change to them recomputes the state even though only the frame and the
		// two sizes are read.
		this.addDependency(this.referenceNode);
		this.addDependency(decoupageNode.getLongueurNode());
		this.addDependency(decoupageNode.getLargeurNode());
		this.addDependency(transducerNode.getSabotNode().getGeometrieSabotNode().getWedgeTRLNode());
		this.addDependency(transducerNode.getSabotNode().getGeometrieSabotNode().getWedgeTRLNode().getGapNode());
		this.addDependency(transducerNode.getSabotNode().getGeometrieSabotNode().getWedgeTRLNode().getRoofAngleNode());
		this.addDependency(transducerNode.getSabotNode().getGeometrieSabotNode().getWedgeTRLNode().getSquintNode());
	}
	
	@Override
	public V3DDecoupageMonoRectangleState computeState()
	{
		final Repere3D referenceRepere = this.referenceNode.getValue(); // repere en RO :(
		
		final DecMonoRectangle elemDecRectangle = decoupageNode.getValue();
		// No rectangular cutting gives a null state.
		if (elemDecRectangle == null)
		{
			return null;
		}
		final double length;
		final double width;
		length = elemDecRectangle.getLongueur();
		width = elemDecRectangle.getLargeur();
		
		// Using the shorter side keeps the shift proportionate on elongated elements: 20 by 8
		// gives 1.6, not 4.
		final double shift = Math.min(length, width) * 0.2;
		final Permutation3D permut = new Permutation3D(AxeOrientation3D.Yi, AxeOrientation3D.X);
		// Length and width are passed unchanged. The permuted frame is a new value, so the frame
		// from referenceNode is not modified.
		return new V3DDecoupageMonoRectangleState(referenceRepere.permute(permut), length, width, shift);
	}
}
