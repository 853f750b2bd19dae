/*
 * Grab handler for objects that cannot be dragged. isGrabEnabled always returns false, and grab,
 * drag and release all throw UnsupportedOperationException, so a caller must check isGrabEnabled
 * before it starts a grab.
 */
package fr.pelnenia.impact.presenter.tools.graphic.handler;

import fr.pelnenia.impact.presenter.tools.graphic.CaptureModifiersUtil;
import fr.pelnenia.impact.presenter.tools.graphic.handler.base.IGrObjGrabHandler;
import fr.pelnenia.xtools.geom.g2d.Point2d;

import java.awt.geom.AffineTransform;

public class VoidGrabHandler implements IGrObjGrabHandler {

	@Override
	public boolean isGrabEnabled(CaptureModifiersUtil.ICaptureModifiers modifiers) {
		return false;
	}

	@Override
	public void grab(Point2d posUser, AffineTransform pixelAT) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void drag(Point2d posUser) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void release() {
		throw new UnsupportedOperationException();
	}

}
