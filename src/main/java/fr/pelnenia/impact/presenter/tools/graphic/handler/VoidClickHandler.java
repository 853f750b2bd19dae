/*
 * Click handler that never accepts a click. isClickEnabled always returns false and click throws
 * UnsupportedOperationException, so callers must check isClickEnabled before calling click.
 */
package fr.pelnenia.impact.presenter.tools.graphic.handler;

import fr.pelnenia.impact.presenter.tools.graphic.CaptureModifiersUtil;
import fr.pelnenia.impact.presenter.tools.graphic.handler.base.IGrObjClickHandler;
import fr.pelnenia.xtools.geom.g2d.Point2d;

import java.awt.geom.AffineTransform;

public class VoidClickHandler implements IGrObjClickHandler {

	@Override
	public boolean isClickEnabled(CaptureModifiersUtil.ICaptureModifiers modifiers) {
		return false;
	}

	@Override
	public void click(Point2d posUser, AffineTransform pixel2user) {
		throw new UnsupportedOperationException();
	}

}
