// Replacement for the outside library fr.pelnenia.civa (data nodes): gives the corner nodes of a rectangle node.
package fr.pelnenia.civa.dn.rect;

import fr.pelnenia.civa.dn.pt2d.IPoint2dValueNode;
import fr.pelnenia.xtools.dn.ADataNode;
import fr.pelnenia.xtools.geom.g2d.Point2d;

/**
 * Builds the nodes of the two corners of a rectangle node; setting a corner sets the rectangle.
 */
public abstract class ABasicRectNodeSupport {

	/** A corner of a rectangle node, seen as a point node. */
	public abstract static class APointAdapterNode extends ADataNode implements IPoint2dValueNode {

		private final IRectValueNode node;

		public APointAdapterNode(IRectValueNode node) {
			this.node = node;
			listenTo(node);
		}

		/** The corner of the rectangle. */
		public abstract Point2d getPoint(Rect rectValue);

		/** Sets the rectangle of node so that its corner is point. */
		public abstract void setPoint(IRectValueNode node, Point2d point);

		@Override
		public Point2d getValue() {
			Rect r = node.getValue();
			return r == null ? null : getPoint(r);
		}

		@Override
		public void setValue(Point2d point) {
			setPoint(node, point);
		}

		@Override
		public boolean isSettable() {
			return node.isSettable();
		}

		@Override
		public void setAjusting(boolean ajusting) {
			node.setAjusting(ajusting);
		}
	}

	private final IRectValueNode rectNode;

	public ABasicRectNodeSupport(IRectValueNode rectNode) {
		this.rectNode = rectNode;
	}

	public abstract IPoint2dValueNode buildPoint1Node(IRectValueNode node);

	public abstract IPoint2dValueNode buildPoint2Node(IRectValueNode node);
}
