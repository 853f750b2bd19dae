/*
 * Declares the mouse grab cycle of a graphic object: enabling by captured modifiers, then grab,
 * drag and release.
 */
package fr.pelnenia.impact.presenter.tools.graphic.handler.base;

import fr.pelnenia.impact.presenter.tools.graphic.CaptureModifiersUtil.ICaptureModifiers;
import fr.pelnenia.xtools.geom.g2d.Point2d;
import java.awt.geom.AffineTransform;

/**
 * Saisie et déplacement d'un objet graphique à la souris.
 */
public interface IGrObjGrabHandler {

    boolean isGrabEnabled(ICaptureModifiers mods);

    void grab(Point2d ptUser, AffineTransform aTransform);

    /**
     * Only grab receives the transform, so a handler that needs it while dragging must keep the
     * one given to grab.
     */
    void drag(Point2d ptUser);

    void release();
}
