/*
 * An input target that draws nothing but measures how far the cursor is from a point held in a
 * node; the base class uses this distance for capture. The point is read again on each query, so
 * changing the node moves the target with no extra call.
 */
package fr.pelnenia.impact.presenter.tools.graphic.hidden;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.presenter.tools.graphic.base.ACaptureGrObj;
import fr.pelnenia.xtools.geom.g2d.GeomUtils;
import fr.pelnenia.xtools.geom.g2d.Point2d;

import java.awt.Graphics2D;
import java.awt.Point;

/**
 * Capture graphique de point (2d) par +/- ~ rayon en points écran
 */

public class HiddenPointGrObj extends ACaptureGrObj {

	private final IRONode<Point2d> pointNode;

	public HiddenPointGrObj(IRONode<Point2d> pointNode) {
		// Without an enable node, an external node set to true is used, so capture starts enabled.
		this(pointNode, NodeFactory.getInstance().createExternalNode(true));
	}

	public HiddenPointGrObj(IRONode<Point2d> pointNode, IRONode<Boolean> enableNode) {
		super(enableNode);

		this.pointNode = pointNode;
	}

	@Override
	public void draw(Graphics2D g, CoordContext cc) {
		// rien !
	}

	@Override
	public double getDistanceTo(final CoordContext cc, final Point devPos) {
		final Point2d currentPointUsr = this.pointNode.getValue();
		if (currentPointUsr == null) {
			// A missing point gives an infinite distance, so it is never closer than any object at
			// a finite distance.
			return Double.POSITIVE_INFINITY;
		}
		// The stored user point and the device cursor are both mapped into draw space before
		// measuring, so the two are compared in the same units.
		final Point2d currentPointDev = currentPointUsr.getTransformed(cc.getUser2DrawTransform());
		final Point2d userPos = new Point2d(devPos.getX(), devPos.getY())
				.getTransformed(cc.getDev2DrawTransform());
		return GeomUtils.getDistance(currentPointDev, userPos);
	}

}
