// Replacement for the outside library fr.pelnenia.civavisu (2D graphics): a graphic object of a view, drawn in a coordinate context and told of the mouse and keys.
package fr.pelnenia.civavisu.core.graph;

import java.awt.BasicStroke;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import fr.pelnenia.civavisu.core.ui.CvView;
import fr.pelnenia.xtools.contrib.menu.IMenuAction;
import fr.pelnenia.xtools.contrib.menu.MenuManager;
import fr.pelnenia.xtools.dn.IROValueNode;
import fr.pelnenia.xtools.dn.ValueNode;

/**
 * A graphic object of a view: drawn in the coordinate context of the view, told of the mouse and
 * key events (a handled event returns true), with a colour, a stroke, an opacity, a visibility
 * and a menu. It belongs to an owner (a container) which draws it, passes it the events and to
 * which it tells its changes ("GrObj.Content" events).
 */
public abstract class GrObj {

	/** Name of the event told when the content of the object changes. */
	public static final String CONTENT_PROPERTY = "GrObj.Content";

	/** The menu actions an object gives for a menu, and whether the other objects may add theirs. */
	public static class MenuActionsStatus {

		private final boolean exclusive;
		private final IMenuAction[] actions;

		public MenuActionsStatus(boolean exclusive, IMenuAction[] actions) {
			this.exclusive = exclusive;
			this.actions = actions;
		}
	}

	private final PropertyChangeSupport support = new PropertyChangeSupport(this);
	private final MenuManager<MouseEvent> menuManager = new MenuManager<>();
	private GrObjContainer owner;
	private CoordContext currentCoordContext;
	private ValueNode<CoordContext> coordContextNode;
	private boolean visible = true;
	private boolean enabled = true;
	private Stroke stroke = new BasicStroke();
	private double alpha = 1;

	public void draw(Graphics2D g, CoordContext ctx) {
	}

	public boolean mousePressed(MouseEvent e, CoordContext ctx) {
		return false;
	}

	public boolean mouseDragged(MouseEvent e, CoordContext ctx) {
		return false;
	}

	public boolean mouseReleased(MouseEvent e, CoordContext ctx) {
		return false;
	}

	public boolean mouseMoved(MouseEvent e, CoordContext ctx) {
		return false;
	}

	public boolean keyPressed(KeyEvent e, CoordContext ctx) {
		return false;
	}

	/** The mouse cursor to show over the object, null for the view's. */
	public Cursor getCurrentCursor(CoordContext ctx) {
		return null;
	}

	/** True when the device point p is on the object. */
	public boolean isOver(CoordContext ctx, Point p) {
		return false;
	}

	/** The menu actions of the object for the menu key, null for none. */
	public MenuActionsStatus getMenuActions(String key, MouseEvent triggerEvent) {
		IMenuAction[] actions = menuManager.getMenuActions(key, triggerEvent);
		return actions == null ? null : new MenuActionsStatus(false, actions);
	}

	public MenuManager<MouseEvent> getMenuManager() {
		return menuManager;
	}

	/** The coordinate context of the view changed. */
	public void fireCoordContextChange(CoordContext ctx) {
		this.currentCoordContext = ctx;
		if (coordContextNode != null) {
			coordContextNode.setValue(ctx);
		}
	}

	/** @return a node holding the coordinate context of the view, changed with it */
	public IROValueNode<CoordContext> getCoordContextROValueNode() {
		if (coordContextNode == null) {
			coordContextNode = new ValueNode<>(currentCoordContext);
		}
		return coordContextNode;
	}

	public CoordContext getCurrentCoordContext() {
		return currentCoordContext;
	}

	public GrObjContainer getOwner() {
		return owner;
	}

	public void setOwner(GrObjContainer owner) {
		this.owner = owner;
		if (owner != null && owner.getCurrentCoordContext() != null) {
			fireCoordContextChange(owner.getCurrentCoordContext());
		}
	}

	/** The component the object is drawn on, null when it is not shown. */
	public CvView getDestinationComponent() {
		return owner == null ? null : owner.getDestinationComponent();
	}

	/** Asks the owner to send all the next events to this object first. */
	public boolean startGrabEvents() {
		return owner != null && owner.startGrabEvents(this);
	}

	/** Ends {@link #startGrabEvents()}. */
	public boolean stopGrabEvents() {
		return owner != null && owner.stopGrabEvents(this);
	}

	/** True while the object is shown. */
	public boolean isActive() {
		return isVisible();
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		if (this.visible != visible) {
			this.visible = visible;
			notifyUpdate();
		}
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public Stroke getStroke() {
		return stroke;
	}

	public void setStroke(Stroke stroke) {
		this.stroke = stroke;
		notifyUpdate();
	}

	/** Opacity, from 0 (transparent) to 1. */
	public double getAlpha() {
		return alpha;
	}

	public PropertyChangeSupport getPropertyChangeSupport() {
		return support;
	}

	public void addPropertyChangeListener(PropertyChangeListener l) {
		support.addPropertyChangeListener(l);
	}

	public void removePropertyChangeListener(PropertyChangeListener l) {
		support.removePropertyChangeListener(l);
	}

	/** Tells the owner and the listeners of the event. */
	public void notifyOwner(PropertyChangeEvent evt) {
		support.firePropertyChange(evt);
		if (owner != null) {
			owner.childChanged(this, evt);
		}
	}

	/** Tells that the object must be drawn again. */
	public void notifyUpdate() {
		notifyOwner(new PropertyChangeEvent(this, CONTENT_PROPERTY, null, null));
	}

	public void releaseResources() {
	}
}
