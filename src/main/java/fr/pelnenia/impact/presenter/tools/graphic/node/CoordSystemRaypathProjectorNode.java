/*
 * Computes a ray path projector from a coordinate system node and keeps it current. A listener
 * invalidates this node after each transaction on the coordinate system node, and close stops that
 * listener. The projector is an XYRaypathProjector built on a frame that takes its origin and axes
 * from the coordinate system, with the V axis negated.
 */
package fr.pelnenia.impact.presenter.tools.graphic.node;

import fr.pelnenia.civa.math.CoordSystemImm;
import fr.pelnenia.civavisu.core.data.curseur.ICoordSystemNode;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.utils.raypath.projector.IRaypathProjector;
import fr.pelnenia.impact.utils.raypath.projector.XYRaypathProjector;
import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.xtools.dn.ANodeListener;
import fr.pelnenia.xtools.dn.IValuedInstance;
import fr.pelnenia.xtools.dn.UnavailableInstanceException;

public class CoordSystemRaypathProjectorNode extends AComputeNode<IRaypathProjector> {
	private final ICoordSystemNode coordSystemNode;
	private final ANodeListener coordSystemListener;

	public CoordSystemRaypathProjectorNode(ICoordSystemNode coordSystemNode) {
		super(IRaypathProjector.class);
		this.coordSystemNode = coordSystemNode;
		
		this.coordSystemListener = new ANodeListener() {			
			@Override
			public void postProcessTransaction() throws UnavailableInstanceException, InterruptedException {
				CoordSystemRaypathProjectorNode.this.invalidate();				
			}
		};
		
		// Listening starts in the constructor, so every instance must be closed to detach it.
		this.coordSystemListener.listenTo(coordSystemNode);
	}

	@Override
	public void close() {
		super.close();
		// Without this call the listener would keep invalidating this node after it is closed.
		coordSystemListener.stopAllListening();
	}

	@Override
	public IRaypathProjector computePropertyValue() {
		try {
			// The instance is cast to a valued instance of CoordSystemImm, and reading it can
			// throw InterruptedException.
			final CoordSystemImm coordSystem = ((IValuedInstance<CoordSystemImm>) coordSystemNode.getInstance()).getValue();
			
			// repère (origine, U, W, -V)
			final Repere3D invert = Repere3D.fromArray(new double[] { 
					coordSystem.getX0(), coordSystem.getY0(), coordSystem.getZ0(), 
					coordSystem.getUx(), coordSystem.getUy(), coordSystem.getUz(), 
					coordSystem.getWx(), coordSystem.getWy(), coordSystem.getWz(), 
					-coordSystem.getVx(), -coordSystem.getVy(), -coordSystem.getVz() });
			
			// The array holds the origin followed by three axes, and the third axis points
			// opposite to V.
			return new XYRaypathProjector(invert);
		} catch (InterruptedException e) {
			// The interruption is wrapped unchecked because computePropertyValue declares no
			// checked exception.
			throw new RuntimeException(e);
		}
	}
}
