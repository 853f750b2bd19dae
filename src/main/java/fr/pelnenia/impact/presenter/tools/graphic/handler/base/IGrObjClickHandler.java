/*
 * Declares the click contract of a graphic object: isClickEnabled gets the captured mouse
 * modifiers, and click gets the point and the transform.
 */
package fr.pelnenia.impact.presenter.tools.graphic.handler.base;

import fr.pelnenia.impact.presenter.tools.graphic.CaptureModifiersUtil;
import fr.pelnenia.xtools.geom.g2d.Point2d;
import java.awt.geom.AffineTransform;

/**
 * Clic sur un objet graphique.
 */
public interface IGrObjClickHandler {

    boolean isClickEnabled(CaptureModifiersUtil.ICaptureModifiers iCaptureModifiers);

    void click(Point2d point2d, AffineTransform affineTransform);
}
