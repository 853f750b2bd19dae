// Replacement for the outside library fr.pelnenia.civavisu (2D graphics): a graphic object made of other graphic objects.
package fr.pelnenia.civavisu.core.graph;

import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

/**
 * A graphic object made of others: draws them in their order and passes them the events from the
 * last (on top) to the first, until one handles it (unless told to go on); an object that grabbed
 * the events gets them first.
 */
public class GrObjContainer extends GrObj {

	private final List<GrObj> graphics = new ArrayList<>();
	private boolean evtStopIfHandled = true;
	private GrObj grabber;

	public void addGraphic(GrObj obj) {
		graphics.add(obj);
		obj.setOwner(this);
		notifyUpdate();
	}

	public List<GrObj> getGraphics() {
		return new ArrayList<>(graphics);
	}

	/** When false, an event goes on to the other objects after one handled it. */
	public void setEvtStopIfHandled(boolean evtStopIfHandled) {
		this.evtStopIfHandled = evtStopIfHandled;
	}

	/** A child asks to get the events first; the request goes up to the owner. */
	public boolean startGrabEvents(GrObj child) {
		grabber = child;
		startGrabEvents();
		return true;
	}

	public boolean stopGrabEvents(GrObj child) {
		if (grabber == child) {
			grabber = null;
		}
		stopGrabEvents();
		return true;
	}

	/** A child changed: the container changed. */
	protected void childChanged(GrObj child, PropertyChangeEvent evt) {
		notifyOwner(new PropertyChangeEvent(this, evt.getPropertyName(), evt.getOldValue(), evt.getNewValue()));
	}

	@Override
	public void fireCoordContextChange(CoordContext ctx) {
		super.fireCoordContextChange(ctx);
		for (GrObj obj : getGraphics()) {
			obj.fireCoordContextChange(ctx);
		}
	}

	@Override
	public void draw(Graphics2D g, CoordContext ctx) {
		if (!isVisible()) {
			return;
		}
		for (GrObj obj : getGraphics()) {
			if (obj.isVisible()) {
				obj.draw(g, ctx);
			}
		}
	}

	private interface EventCall {
		boolean call(GrObj obj);
	}

	private boolean dispatch(EventCall call) {
		if (grabber != null && call.call(grabber)) {
			return true;
		}
		boolean handled = false;
		List<GrObj> objs = getGraphics();
		for (int i = objs.size() - 1; i >= 0; i--) {
			GrObj obj = objs.get(i);
			if (obj == grabber || !obj.isVisible() || !obj.isEnabled()) {
				continue;
			}
			if (call.call(obj)) {
				handled = true;
				if (evtStopIfHandled) {
					break;
				}
			}
		}
		return handled;
	}

	@Override
	public boolean mousePressed(MouseEvent e, CoordContext ctx) {
		return dispatch(o -> o.mousePressed(e, ctx));
	}

	@Override
	public boolean mouseDragged(MouseEvent e, CoordContext ctx) {
		return dispatch(o -> o.mouseDragged(e, ctx));
	}

	@Override
	public boolean mouseReleased(MouseEvent e, CoordContext ctx) {
		return dispatch(o -> o.mouseReleased(e, ctx));
	}

	@Override
	public boolean mouseMoved(MouseEvent e, CoordContext ctx) {
		return dispatch(o -> o.mouseMoved(e, ctx));
	}

	@Override
	public boolean keyPressed(KeyEvent e, CoordContext ctx) {
		return dispatch(o -> o.keyPressed(e, ctx));
	}

	@Override
	public Cursor getCurrentCursor(CoordContext ctx) {
		if (grabber != null) {
			return grabber.getCurrentCursor(ctx);
		}
		List<GrObj> objs = getGraphics();
		for (int i = objs.size() - 1; i >= 0; i--) {
			Cursor c = objs.get(i).getCurrentCursor(ctx);
			if (c != null) {
				return c;
			}
		}
		return null;
	}

	@Override
	public boolean isOver(CoordContext ctx, Point p) {
		for (GrObj obj : getGraphics()) {
			if (obj.isVisible() && obj.isOver(ctx, p)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void releaseResources() {
		for (GrObj obj : getGraphics()) {
			obj.releaseResources();
		}
	}
}
