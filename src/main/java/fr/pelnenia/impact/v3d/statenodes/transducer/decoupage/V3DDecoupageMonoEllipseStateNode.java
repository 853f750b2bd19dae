/*
 * Builds the 3D state for a single circular element. It reads the circular cutting's diameter and
 * returns an ellipse with both radii equal to half the diameter, drawn in the reference frame
 * permuted by (Yi, X). The shift passed to the state is 20% of the diameter. For example, a
 * diameter of 10 gives radii 5 and a shift of 2. The state is null when there is no circular
 * cutting value.
 */
package fr.pelnenia.impact.v3d.statenodes.transducer.decoupage;

import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.model.DecMonoCirculaireNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.uimodel.DecMonoCirculaire;
import fr.pelnenia.impact.util.Registerer;
import fr.pelnenia.impact.v3d.context.base.IV3DImpactContext;
import fr.pelnenia.impact.v3d.statenodes.base.AV3DImpactStateNode;
import fr.pelnenia.math.geom3d.AxeOrientation3D;
import fr.pelnenia.math.geom3d.Permutation3D;
import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.v3d.base.states.IV3DStateNode;
import fr.pelnenia.v3d.scene.traducteur.states.V3DDecoupageMonoEllipseState;

public final class V3DDecoupageMonoEllipseStateNode extends AV3DImpactStateNode<V3DDecoupageMonoEllipseState>
{
	/// RO Input
	private final IRONode<Repere3D> referenceNode;
	private final DecMonoCirculaireNode decoupageNode;
	
	public V3DDecoupageMonoEllipseStateNode(IActivity activity,
			IV3DImpactContext context,
			Registerer<IV3DStateNode<?>> snRegisterer,
			IRONode<Repere3D> referenceNode,
			TransducerNode transducerNode)
	{
		super(activity, context, snRegisterer);
		this.referenceNode = referenceNode;
		this.decoupageNode = transducerNode.getSondeNode().getDecoupageNode().getDecMonoNode().getDecMonoCirculaireNode();
		
		// The wedge gap, roof angle and squint nodes are registered though computeState does not
		// read them. Changes to them still trigger a recompute, which picks up any frame change
		// through referenceNode.
		this.addDependency(this.referenceNode);
		this.addDependency(decoupageNode.getDiametreNode());
		this.addDependency(transducerNode.getSabotNode().getGeometrieSabotNode().getWedgeTRLNode());
		this.addDependency(transducerNode.getSabotNode().getGeometrieSabotNode().getWedgeTRLNode().getGapNode());
		this.addDependency(transducerNode.getSabotNode().getGeometrieSabotNode().getWedgeTRLNode().getRoofAngleNode());
		this.addDependency(transducerNode.getSabotNode().getGeometrieSabotNode().getWedgeTRLNode().getSquintNode());
		
	}
	
	@Override
	public V3DDecoupageMonoEllipseState computeState()
	{
		final Repere3D referenceRepere = this.referenceNode.getValue(); // repere en RO :(
		
		final DecMonoCirculaire elemDecCirculaire = this.decoupageNode.getValue();
		// No circular cutting gives a null state rather than an ellipse.
		if (elemDecCirculaire == null)
		{
			return null;
		}
		
		final double diameter = elemDecCirculaire.getDiametre();
		
		// Shift scales with the element size: 20% of the diameter.
		final double shift = diameter * 0.2;
		
		final Permutation3D permut = new Permutation3D(AxeOrientation3D.Yi, AxeOrientation3D.X);
		// Equal radii make the ellipse a circle. The frame is permuted before being handed over,
		// and the stored reference node value is left unchanged.
		return new V3DDecoupageMonoEllipseState(referenceRepere.permute(permut), diameter / 2.0, diameter / 2.0, shift);
	}
}
