/*
 * Computes a coordinate system re-expressed relative to the control frame that the IBST source
 * gives at the current cursor position. The view context's first two cursors select that frame,
 * and one of its coordinate systems, chosen by index, is carried into it. The node depends on the
 * cursors, the source and that coordinate system, and it also cancels its instance when any of
 * seven offset, origin or orientation values of the reference nodes change. close must be called
 * to detach those seven listeners.
 */
package fr.pelnenia.impact.presenter.controle.tools;

import fr.pelnenia.civa.math.CoordSystemImm;
import fr.pelnenia.civavisu.core.data.curseur.ICoordSystemNode;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrcNode;
import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.impact.core.node.model.ATransducerReferenceNode;
import fr.pelnenia.impact.core.node.model.GroupReferenceNode;
import fr.pelnenia.impact.core.node.model.MotionTrajectoryNode;
import fr.pelnenia.impact.core.node.model.SpecimenReferenceNode;
import fr.pelnenia.impact.uimodel.TransducerReference;
import fr.pelnenia.math.geom3d.Point3D;
import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.math.geom3d.Transformation3D;
import fr.pelnenia.math.geom3d.Vecteur3D;
import fr.pelnenia.xtools.dn.AInstanceValueNode;
import fr.pelnenia.xtools.dn.IROValueNode;
import fr.pelnenia.xtools.dn.IValuedInstance;
import fr.pelnenia.xtools.dn.UnavailableInstanceException;
import fr.pelnenia.xtools.dn.ValuedInstance;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Coordinate system node expressed relative to the control frame at the current
 * cursor position.
 *
 */
public class LocalCoordSystemNode
		extends AInstanceValueNode<CoordSystemImm>
	implements ICoordSystemNode {

	private final PropertyChangeListener coordSystemListener;

	private final IROValueNode<Integer> incNode;
	private final IROValueNode<Integer> balNode;
	private final IIBSTSrcNode srcNode;
	private final ICoordSystemNode coordSystemNode;
	private final ATransducerReferenceNode<? extends TransducerReference> transducerReferenceNode;
	private final SpecimenReferenceNode specimenReferenceNode;
	private final GroupReferenceNode groupReferenceNode;
	private final MotionTrajectoryNode motionTrajectoryNode;

	public LocalCoordSystemNode(IIbstViewContext context,
			ATransducerReferenceNode<? extends TransducerReference> transducerReferenceNode,
			SpecimenReferenceNode specimenReferenceNode, GroupReferenceNode groupReferenceNode,
			MotionTrajectoryNode motionTrajectoryNode, int repere) {

		// Cursors 0 and 1 supply the inc and bal indices for the control frame lookup; both must
		// hold Integer values, or newInstance fails when unboxing them.
		this.incNode = (IROValueNode) context.getCurseurs()[0];
		this.balNode = (IROValueNode) context.getCurseurs()[1];

		this.srcNode = context.getSourceNode();
		// repere selects which of the context's coordinate systems is re-expressed.
		this.coordSystemNode = context.getCoordSystemNode(repere);

		this.transducerReferenceNode = transducerReferenceNode;
		this.specimenReferenceNode = specimenReferenceNode;
		this.groupReferenceNode = groupReferenceNode;
		this.motionTrajectoryNode = motionTrajectoryNode;

		// Registered as dependencies so that changes to the cursors, the source or the chosen
		// coordinate system reach this node.
		this.listenTo(this.incNode);
		this.listenTo(this.balNode);
		this.listenTo(this.srcNode);
		this.listenTo(this.coordSystemNode);

		// The reference nodes are watched through plain property listeners rather than listenTo;
		// any value change simply cancels the current instance.
		this.coordSystemListener = new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent event) {
				LocalCoordSystemNode.this.cancelInstance();
			}
		};

		// All seven registrations share one listener object so that close can remove them with the
		// same reference; the four reference nodes must be non-null.
		this.groupReferenceNode.getScanOffsetNode().addPropertyChangeListener("value", this.coordSystemListener);
		this.groupReferenceNode.getIndexOffsetNode().addPropertyChangeListener("value", this.coordSystemListener);
		this.specimenReferenceNode.getOriginNode().addPropertyChangeListener("value", this.coordSystemListener);
		this.transducerReferenceNode.getScanOffsetNode().addPropertyChangeListener("value", this.coordSystemListener);
		this.transducerReferenceNode.getIndexOffsetNode().addPropertyChangeListener("value",
				this.coordSystemListener);
		this.transducerReferenceNode.getOrientationNode().addPropertyChangeListener("value",
				this.coordSystemListener);
		this.motionTrajectoryNode.getOrientationNode().addPropertyChangeListener("value", this.coordSystemListener);
	}

	@Override
	public IValuedInstance<CoordSystemImm> newInstance() throws UnavailableInstanceException {
		int inc = (Integer) this.incNode.getValue();
		int bal = (Integer) this.balNode.getValue();

		IIBSTSrc src = (IIBSTSrc) this.srcNode.getInstance();
		try {
			IValuedInstance<CoordSystemImm> coordSystemValuedInstance = (IValuedInstance) this.coordSystemNode
					.getInstance();
			CoordSystemImm coordSystem = (CoordSystemImm) coordSystemValuedInstance.getValue();

			// The transform is the inverse of the control frame at (inc, bal), multiplied by the
			// frame built from the coordinate system's origin and U, V, W axes. For example, if
			// the control frame is the absolute frame, its inverse is the identity and the result
			// equals the original coordinate system.
			Transformation3D transfo = Transformation3D.identity()
					.mult(Transformation3D.repereInv(Repere3D.fromArray(src.getRepereControle(inc, bal))))
					.mult(Transformation3D.repere(new Repere3D(
							new Point3D(coordSystem.getX0(), coordSystem.getY0(), coordSystem.getZ0()),
							new Vecteur3D(coordSystem.getUx(), coordSystem.getUy(), coordSystem.getUz()),
							new Vecteur3D(coordSystem.getVx(), coordSystem.getVy(), coordSystem.getVz()),
							new Vecteur3D(coordSystem.getWx(), coordSystem.getWy(), coordSystem.getWz()))));
			// Applying the transform to the absolute frame yields the resulting frame, which is
			// flattened back to an array to build the CoordSystemImm.
			Repere3D frame = Repere3D.ABSOLU.transformer(transfo);
			return (IValuedInstance) new ValuedInstance(new CoordSystemImm(Repere3D.toArray(frame)));
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void close() {
		// Each removal mirrors one registration in the constructor; a listener left attached would
		// keep this node reachable from the reference nodes.
		super.close();

		this.groupReferenceNode.getScanOffsetNode().removePropertyChangeListener("value", this.coordSystemListener);
		this.groupReferenceNode.getIndexOffsetNode().removePropertyChangeListener("value", this.coordSystemListener);
		this.specimenReferenceNode.getOriginNode().removePropertyChangeListener("value", this.coordSystemListener);
		this.transducerReferenceNode.getScanOffsetNode().removePropertyChangeListener("value",
				this.coordSystemListener);
		this.transducerReferenceNode.getIndexOffsetNode().removePropertyChangeListener("value",
				this.coordSystemListener);
		this.transducerReferenceNode.getOrientationNode().removePropertyChangeListener("value",
				this.coordSystemListener);
		this.motionTrajectoryNode.getOrientationNode().removePropertyChangeListener("value",
				this.coordSystemListener);
	}
}
