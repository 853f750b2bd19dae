// Replacement for the outside library fr.pelnenia.v3d (3D scene over VTK): base of the display properties, with weakly held listeners.
package fr.pelnenia.v3d.base.properties;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import fr.pelnenia.v3d.base.services.IRepresentationModifiable;

/**
 * Visibility, opacity, highlight, interactivity and representation, each change sent to the
 * weakly held listeners.
 */
public abstract class AV3DProperties implements IV3DProperties {

	private final List<WeakReference<PropertyChangeListener>> listeners = new ArrayList<WeakReference<PropertyChangeListener>>();

	private boolean visible;
	private double opacity;
	private boolean highlighted = false;
	private boolean interactive = false;
	private IRepresentationModifiable.Representation representation = IRepresentationModifiable.Representation.SURFACE;

	public AV3DProperties() {
		this(true, 1.0);
	}

	public AV3DProperties(double opacity) {
		this(true, opacity);
	}

	public AV3DProperties(boolean visible) {
		this(visible, 1.0);
	}

	public AV3DProperties(boolean visible, double opacity) {
		this.visible = visible;
		this.opacity = opacity;
	}

	@Override
	public void setVisible(boolean visible) {
		if (visible != this.visible) {
			this.visible = visible;
			firePropertyChange("V3d_visible_changed", !visible, visible);
		}
	}

	@Override
	public boolean isVisible() {
		return visible;
	}

	@Override
	public void setOpacity(double opacity) {
		if (opacity != this.opacity) {
			double old = this.opacity;
			this.opacity = opacity;
			firePropertyChange("V3d_opacity_changed", old, opacity);
		}
	}

	@Override
	public double getOpacity() {
		return opacity;
	}

	@Override
	public void setHighlighted(boolean highlighted) {
		if (highlighted != this.highlighted) {
			this.highlighted = highlighted;
			firePropertyChange("V3d_highlighted_changed", !highlighted, highlighted);
		}
	}

	@Override
	public boolean isHighlighted() {
		return highlighted;
	}

	@Override
	public void setInteractive(boolean interactive) {
		if (interactive != this.interactive) {
			this.interactive = interactive;
			firePropertyChange("V3d_interactive_changed", !interactive, interactive);
		}
	}

	@Override
	public boolean isInteractive() {
		return interactive;
	}

	@Override
	public void setRepresentation(IRepresentationModifiable.Representation representation) {
		if (representation != this.representation) {
			IRepresentationModifiable.Representation old = this.representation;
			this.representation = representation;
			firePropertyChange("V3d_representation_changed", old, representation);
		}
	}

	@Override
	public IRepresentationModifiable.Representation getRepresentation() {
		return representation;
	}

	@Override
	public synchronized void addWeakPropertyChangeListener(PropertyChangeListener listener) {
		listeners.add(new WeakReference<PropertyChangeListener>(listener));
	}

	@Override
	public synchronized void removeWeakPropertyChangeListener(PropertyChangeListener listener) {
		for (Iterator<WeakReference<PropertyChangeListener>> it = listeners.iterator(); it.hasNext();) {
			PropertyChangeListener l = it.next().get();
			if (l == null || l == listener) {
				it.remove();
			}
		}
	}

	/** Sends the event to the live listeners; an event whose values are equal and non-null is not sent. */
	protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
		if (oldValue != null && oldValue.equals(newValue)) {
			return;
		}
		PropertyChangeEvent evt = new PropertyChangeEvent(this, propertyName, oldValue, newValue);
		List<PropertyChangeListener> live = new ArrayList<PropertyChangeListener>();
		synchronized (this) {
			for (Iterator<WeakReference<PropertyChangeListener>> it = listeners.iterator(); it.hasNext();) {
				PropertyChangeListener l = it.next().get();
				if (l == null) {
					it.remove();
				} else {
					live.add(l);
				}
			}
		}
		for (PropertyChangeListener l : live) {
			l.propertyChange(evt);
		}
	}
}
