/*
 * Lets the user drag an axis line held in a node by moving it without rotation, so that the point
 * first grabbed stays under the cursor. grab must come before drag. It saves the axis and the
 * grabbed point's position along it. Each drag builds the new axis from that saved copy, not from
 * the node's current value, and release clears both.
 */
package fr.pelnenia.impact.presenter.tools.graphic.handler;

import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.presenter.tools.graphic.CaptureModifiersUtil;
import fr.pelnenia.impact.presenter.tools.graphic.handler.base.IGrObjGrabHandler;
import fr.pelnenia.xtools.geom.g2d.Droite2d;
import fr.pelnenia.xtools.geom.g2d.Point2d;
import fr.pelnenia.xtools.geom.g2d.Vector2d;

import java.awt.geom.AffineTransform;

public class AxisGrabHandler implements IGrObjGrabHandler {

	private final INode<Droite2d> axisNode;
	private final IRONode<Boolean> enableNode;

	private Droite2d axisCapture = null;
	private double alphaCapture = Double.NaN;

	public AxisGrabHandler(INode<Droite2d> axisNode, IRONode<Boolean> enableNode) {
		this.axisNode = axisNode;
		this.enableNode = enableNode;
	}

	@Override
	public boolean isGrabEnabled(CaptureModifiersUtil.ICaptureModifiers modifiers) {
		return enableNode.getValue();
	}

	@Override
	public void grab(Point2d posUser, AffineTransform pixelAT) {
		axisCapture = axisNode.getValue();
		// drag passes this position to getPointAt to get back the grabbed point on the saved axis.
		alphaCapture = axisCapture.getPosition(posUser);
	}

	@Override
	public void drag(Point2d posUser) {
		// Vector from the grabbed point to the cursor; the axis is translated by it.
		Vector2d trans = new Vector2d(axisCapture.getPointAt(alphaCapture), posUser);
		// Translating the saved axis rather than the latest node value keeps the offsets of
		// successive drag events from adding up.
		Droite2d axis = axisCapture.getTransformed(AffineTransform.getTranslateInstance(trans.getX(), trans.getY()));
		axisNode.setValue(axis);
	}

	@Override
	public void release() {
		axisCapture = null;
		alphaCapture = Double.NaN;
	}
}
