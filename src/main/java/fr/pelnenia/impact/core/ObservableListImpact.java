/*
 * Turns each structural change reported by the parent's fireModified hook into a PN_MODIFIED
 * property event.
 */
package fr.pelnenia.impact.core;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Collection;

/**
 * Liste observable du modèle: en plus des notifications de liste, chaque changement notifie la
 * propriété {@link Pojo#PN_MODIFIED}, comme un {@link Pojo}.
 *
 * @param <E> le type des éléments.
 */
public class ObservableListImpact<E> extends ObservableListCore<E> {

	/**
	 * Created on first listener registration; transient, so Java serialization leaves listeners
	 * out.
	 */
	private transient PropertyChangeSupport propertyChangeSupport;

	/**
	 * The parent's deepClone calls this constructor reflectively, so a copy keeps this class but
	 * starts without property listeners.
	 */
	public ObservableListImpact() {
		super();
	}

	public ObservableListImpact(int initialCapacity) {
		super(initialCapacity);
	}

	public ObservableListImpact(Collection<? extends E> collection) {
		super(collection);
	}

	private PropertyChangeSupport getPropertyChangeSupport() {
		if (propertyChangeSupport == null) {
			propertyChangeSupport = new PropertyChangeSupport(this);
		}
		return propertyChangeSupport;
	}

	public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		getPropertyChangeSupport().addPropertyChangeListener(propertyName, listener);
	}

	public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		getPropertyChangeSupport().removePropertyChangeListener(propertyName, listener);
	}

	@Override
	protected void fireModified() {
		// Without any registered listener nothing is built or fired. For example, replaceAll on a
		// non-empty list fires two events: one from clear, one from addAll.
		if (propertyChangeSupport != null) {
			propertyChangeSupport.firePropertyChange(new PropertyChangeEvent(this, Pojo.PN_MODIFIED, null, null));
		}
	}
}
