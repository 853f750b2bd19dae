/*
 * Translates a segment held in a node so that the point grabbed on it follows the cursor. grab
 * saves the segment and the alpha position of the cursor on it. Each drag shifts that saved
 * segment, not the node's current value, so drag needs a prior grab. release clears the saved
 * state.
 */
package fr.pelnenia.impact.presenter.tools.graphic.handler;

import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.presenter.tools.graphic.CaptureModifiersUtil;
import fr.pelnenia.impact.presenter.tools.graphic.handler.base.IGrObjGrabHandler;
import fr.pelnenia.xtools.geom.g2d.Point2d;
import fr.pelnenia.xtools.geom.g2d.Segment2d;
import fr.pelnenia.xtools.geom.g2d.Vector2d;

import java.awt.geom.AffineTransform;

public class SegmentGrabHandler implements IGrObjGrabHandler {

	private final INode<Segment2d> segmentNode;
	private final IRONode<Boolean> enableNode;

	private Segment2d segmentCapture = null;
	private double alphaCapture = Double.NaN;

	public SegmentGrabHandler(INode<Segment2d> segmentNode, IRONode<Boolean> enableNode) {
		this.segmentNode = segmentNode;
		this.enableNode = enableNode;
	}

	@Override
	public boolean isGrabEnabled(CaptureModifiersUtil.ICaptureModifiers modifiers) {
		return enableNode.getValue();
	}

	@Override
	public void grab(Point2d posUser, AffineTransform pixelAT) {
		segmentCapture = segmentNode.getValue();
		alphaCapture = segmentCapture.getAplhaPos(posUser);
	}

	@Override
	public void drag(Point2d posUser) {
		// The grabbed point is rebuilt from the saved segment with weight 1 - alphaCapture. The
		// segment is then shifted by the vector from that point to the cursor.
		Vector2d trans = new Vector2d(segmentCapture.getBarycentre(1 - alphaCapture), posUser);
		Segment2d segment = segmentCapture.getTranslated(trans);
		segmentNode.setValue(segment);
	}

	@Override
	public void release() {
		segmentCapture = null;
		alphaCapture = Double.NaN;
	}

}
