// Replacement for the outside library fr.pelnenia.v3d (3D scene over VTK): an object of a 3D scene.
package fr.pelnenia.v3d.objects;

import java.beans.PropertyChangeListener;

import fr.pelnenia.civa.util.IActivableListener;
import fr.pelnenia.v3d.base.IV3DViewContext;
import fr.pelnenia.v3d.base.controllers.IV3DController;
import fr.pelnenia.xtools.contrib.buttons.IButtonAction;

/**
 * An object of a 3D scene: named, owned, activable, installed in a view context.
 */
public interface IV3DObject {

	/** What holds an object (a scene or a container): its activity and its view context. */
	interface Owner {

		boolean isActive();

		void addActiveListener(PropertyChangeListener listener);

		void removeActiveListener(PropertyChangeListener listener);

		IV3DViewContext getContext();
	}

	String getName();

	String getName(int i);

	void setOwner(Owner owner);

	Owner getOwner();

	void setActive(boolean active);

	boolean isActive();

	void addActivableListener(IActivableListener listener);

	void releaseResources();

	void setAdjusting(boolean adjusting);

	boolean isAdjusting();

	void installe(IV3DViewContext context);

	void desinstalle(IV3DViewContext context);

	IV3DViewContext getContext();

	IV3DController getController();

	String[] getButtonKeys();

	IButtonAction[] getButtonActions(String key);

	void addPropertyChangeListener(PropertyChangeListener listener);

	void addPropertyChangeListener(String propertyName, PropertyChangeListener listener);

	void removePropertyChangeListener(PropertyChangeListener listener);

	void removePropertyChangeListener(String propertyName, PropertyChangeListener listener);
}
