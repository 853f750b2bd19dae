/*
 * Wraps an IGekkoGrObj so it can sit in the graph as a GrObj. Drawing and hit testing go straight
 * to the wrapped object, any content change of it turns into notifyUpdate, and each
 * coordinate-context change pushes the new user bounds and local transform into it. Raw mouse
 * press, drag and release events go through a lazily built MouseEventRecognizer, which turns them
 * into click, grab, drag and release calls on handlers that the wrapped object hands back. The
 * recognizer keeps the accepted grab handler between onGrab and onReleased. The listener added in
 * the constructor is the same instance that releaseResources removes.
 */
package fr.pelnenia.impact.imagerie.vue.common;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.civavisu.core.graph.GrObj;
import fr.pelnenia.impact.core.MouseEventRecognizer;
import fr.pelnenia.impact.presenter.tools.graphic.CaptureModifiersUtil;
import fr.pelnenia.impact.presenter.tools.graphic.base.IGekkoGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.handler.base.IGrObjClickHandler;
import fr.pelnenia.impact.presenter.tools.graphic.handler.base.IGrObjGrabHandler;
import fr.pelnenia.xtools.geom.g2d.Point2d;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class GrObjAdapter extends GrObj {

    /**
     * Receives every draw, hit test, scan update and handler lookup, so this class holds no
     * graphic state of its own.
     */
    private final IGekkoGrObj grObj;
    /**
     * Set by the constructor through its getter, so it is non-null once construction ends, and
     * releaseResources can remove it straight from the field.
     */
    private PropertyChangeListener contenetPropertyChangeListener;
    /**
     * Built on the first mouse event and then reused, so its grab state survives from one event to
     * the next.
     */
    private MouseEventRecognizer mouseEventRecognizer;

    public GrObjAdapter(IGekkoGrObj grObj) {
        this.grObj = grObj;
        this.grObj.addContentPropertyChangeListener(getContenetPropertyChangeListener());
    }

    /**
     * Returns the same instance on every call, so adding and removing match; every content
     * property change, whatever its name, ends in notifyUpdate.
     */
    public PropertyChangeListener getContenetPropertyChangeListener() {
        if (contenetPropertyChangeListener == null) {
            contenetPropertyChangeListener = new PropertyChangeListener() {
                @Override
                public void propertyChange(PropertyChangeEvent evt) {
                    notifyUpdate();
                }
            };
        }
        return contenetPropertyChangeListener;
    }

    /**
     * Recognizer points are device pixels: before they reach a handler, each is mapped through the
     * current context's dev-to-user transform, and click and grab also pass the local transform.
     */
    public MouseEventRecognizer getMouseEventRecognizer() {
        if (mouseEventRecognizer == null) {
            mouseEventRecognizer = new MouseEventRecognizer() {
                // The handler that accepted the grab in progress, or null when none; while it is
                // null, onDrag and onReleased do nothing.
                private IGrObjGrabHandler grabHandler;

                @Override
                public void onClick(Point pt, int nbClick, CaptureModifiersUtil.ICaptureModifiers captureModifiers) {
                    // Recherche éventuelle de double clic
                    if (nbClick > 1) {
                        // If the double-click handler refuses these modifiers, the code falls
                        // through to the single-click lookup below, so a double click can still
                        // act as a single click.
                        IGrObjClickHandler handler = grObj.tryDoubleClick(getCurrentCoordContext(), pt, captureModifiers);
                        if (handler.isClickEnabled(captureModifiers)) {
                            // The return skips the single-click lookup, so one gesture fires at
                            // most one handler.
                            handler.click(new Point2d(pt.getX(), pt.getY()).getTransformed(getCurrentCoordContext().getDev2UserTransform()), getCurrentCoordContext().getLocalTransform());
                            return;
                        }
                    }
                    // Recherche de simple clic
                    IGrObjClickHandler handler = grObj.tryClick(getCurrentCoordContext(), pt, captureModifiers);
                    // If this handler also refuses the modifiers, the click is dropped with no
                    // effect.
                    if (handler.isClickEnabled(captureModifiers)) {
                        handler.click(new Point2d(pt.getX(), pt.getY()).getTransformed(getCurrentCoordContext().getDev2UserTransform()), getCurrentCoordContext().getLocalTransform());
                        return;
                    }
                }

                @Override
                public void onGrab(Point startPt, int nbClick, CaptureModifiersUtil.ICaptureModifiers captureModifiers) {
                    // Recherche éventuelle de double déplacement
                    if (nbClick > 0) {
                        IGrObjGrabHandler handler = grObj.tryDoubleGrab(getCurrentCoordContext(), startPt, captureModifiers);
                        if (handler.isGrabEnabled(captureModifiers)) {
                            handler.grab(new Point2d(startPt.getX(), startPt.getY()).getTransformed(getCurrentCoordContext().getDev2UserTransform()), getCurrentCoordContext().getLocalTransform());
                            // Kept so that the drags and the release that follow go to the handler
                            // that began the grab.
                            grabHandler = handler;
                            return;
                        }
                    }
                    // Recherche de simple déplacement
                    IGrObjGrabHandler handler = grObj.tryGrab(getCurrentCoordContext(), startPt, captureModifiers);
                    if (handler.isGrabEnabled(captureModifiers)) {
                        handler.grab(new Point2d(startPt.getX(), startPt.getY()).getTransformed(getCurrentCoordContext().getDev2UserTransform()), getCurrentCoordContext().getLocalTransform());
                        grabHandler = handler;
                        startGrabEvents();
                        return;
                    }
                }

                @Override
                public void onDrag(Point pt, long timeMS) {
                    if (grabHandler != null) {
                        Point2d currentPoint = new Point2d(pt.getX(), pt.getY());
                        // The context is read again on each drag, so a zoom change during a drag
                        // is taken into account.
                        grabHandler.drag(currentPoint.getTransformed(getCurrentCoordContext().getDev2UserTransform()));
                    }
                }

                @Override
                public void onReleased(Point pt, long timeMS) {
                    if (grabHandler != null) {
                        Point2d currentPoint = new Point2d(pt.getX(), pt.getY());
                        // The release point is sent as a last drag before release, so the handler
                        // sees the final position; clearing the field afterwards makes any stray
                        // drag be ignored.
                        grabHandler.drag(currentPoint.getTransformed(getCurrentCoordContext().getDev2UserTransform()));
                        grabHandler.release();
                        grabHandler = null;
                        stopGrabEvents();
                    }
                }
            };
        }
        return mouseEventRecognizer;
    }

    public void draw(Graphics2D d, CoordContext coordContext) {
        grObj.draw(d, coordContext);
    }

    public boolean isOver(CoordContext coordContext, Point pt) {
        return grObj.isOver(coordContext, pt);
    }

    @Override
    public void fireCoordContextChange(CoordContext coordContext) {
        // The superclass is updated first; a null context sends null bounds and a null transform
        // to the wrapped object.
        super.fireCoordContextChange(coordContext);
        grObj.updateScanBounds(coordContext != null ? coordContext.getUserBounds() : null);
        grObj.updateScanTransform(coordContext != null ? coordContext.getLocalTransform() : null);
    }

    public boolean mousePressed(MouseEvent evt, CoordContext coordContext) {
        // The event time and modifiers let the recognizer tell clicks from grabs and count clicks;
        // this method always returns true.
        getMouseEventRecognizer().mousePressed(evt.getPoint(), evt.getWhen(), CaptureModifiersUtil.build(evt));
        startGrabEvents();
        return true;
    }

    public boolean mouseDragged(MouseEvent evt, CoordContext coordContext) {
        // Drag events are passed to the recognizer as moves; the recognizer decides whether they
        // become onDrag calls.
        getMouseEventRecognizer().mouseMoved(evt.getPoint(), evt.getWhen(), CaptureModifiersUtil.build(evt));
        return true;
    }

    public boolean mouseReleased(MouseEvent evt, CoordContext coordContext) {
        getMouseEventRecognizer().mouseReleased(evt.getPoint(), evt.getWhen(), CaptureModifiersUtil.build(evt));
        stopGrabEvents();
        return true;
    }

    @Override
    public void releaseResources() {
        // The listener is removed before the wrapped object is released, so a change fired during
        // that release is not routed back here.
        grObj.removeContentPropertyChangeListener(contenetPropertyChangeListener);
        grObj.releaseResources();
    }

}
