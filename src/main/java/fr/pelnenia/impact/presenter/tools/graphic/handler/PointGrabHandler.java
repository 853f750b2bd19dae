/*
 * Moves a point node straight to the cursor while it is dragged, and only while the enable node is
 * true. grab and release keep no state, so the point jumps to the cursor instead of keeping the
 * offset from where it was grabbed.
 */
package fr.pelnenia.impact.presenter.tools.graphic.handler;

import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.presenter.tools.graphic.CaptureModifiersUtil;
import fr.pelnenia.impact.presenter.tools.graphic.handler.base.IGrObjGrabHandler;
import fr.pelnenia.xtools.geom.g2d.Point2d;

import java.awt.geom.AffineTransform;

public class PointGrabHandler implements IGrObjGrabHandler {

	private final INode<Point2d> pointNode;
	private final IRONode<Boolean> enableNode;

	public PointGrabHandler(INode<Point2d> pointNode, IRONode<Boolean> enableNode) {
		this.pointNode = pointNode;
		this.enableNode = enableNode;
	}

	@Override
	public boolean isGrabEnabled(CaptureModifiersUtil.ICaptureModifiers modifiers) {
		return enableNode.getValue();
	}

	@Override
	public void grab(Point2d posUser, AffineTransform pixelAT) {
	}

	@Override
	public void drag(Point2d posUser) {
		// Each drag event overwrites the node with the raw user position.
		pointNode.setValue(posUser);
	}

	@Override
	public void release() {
	}

}
