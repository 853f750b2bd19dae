// Replacement for the outside library fr.pelnenia.v3d (3D scene over VTK): display properties of a 3D object.
package fr.pelnenia.v3d.base.properties;

import java.beans.PropertyChangeListener;

import fr.pelnenia.v3d.base.services.IRepresentationModifiable;

/**
 * Display properties of a 3D object. Each change fires an event named "V3d_&lt;property&gt;_changed".
 */
public interface IV3DProperties {

	void setVisible(boolean visible);

	boolean isVisible();

	void setOpacity(double opacity);

	double getOpacity();

	void setHighlighted(boolean highlighted);

	boolean isHighlighted();

	void setInteractive(boolean interactive);

	boolean isInteractive();

	void setRepresentation(IRepresentationModifiable.Representation representation);

	IRepresentationModifiable.Representation getRepresentation();

	/** The listener is held weakly: the caller keeps it alive. */
	void addWeakPropertyChangeListener(PropertyChangeListener listener);

	void removeWeakPropertyChangeListener(PropertyChangeListener listener);
}
