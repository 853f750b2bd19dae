package fr.pelnenia.impact.core.node.util;

import fr.pelnenia.impact.core.WeakPropertyChangeListener;
import fr.pelnenia.impact.core.node.INode;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Assure des fonctionnalités d'ajout, supression et simulation des listeners
 *
 * @param <T> Type représentant l'objet Source de l'écoute des listeners
 */
public class NodePropertyChangeSupport<T> {
	/**
	 * Source à l'origine des changements
	 */
	private final INode<T> source;
	
	/**
	 * Map permettant de stocker les listeners par identifiant de propriété. "" permettant une association de clé vers tous 
	 * les événements siumulés
	 */
	private final Map<String, List<PropertyChangeListener>> propertyChangeListeners = new HashMap<>();
	
	public NodePropertyChangeSupport(INode<T> source) {
		this.source = source;
	}
	
	/**
	 * Ajoute un listener d'écoute à tous les événements
	 * 
	 * @param propertyChangeListener listener à ajouter
	 */
	public void addPropertyChangeListener(PropertyChangeListener propertyChangeListener) {
		// The empty-string key holds listeners that receive every property name.
		addPropertyChangeListener("", propertyChangeListener);
	}

	/**
	 * Ajoute un listener à un événement en particulier
	 * 
	 * @param propertyName Identifiant de la propriété à associer
	 * @param propertyChangeListener Listener d'écoute à associer
	 */
	public void addPropertyChangeListener(String propertyName, PropertyChangeListener propertyChangeListener) {
		// The same listener is registered at most once per key, using equals.
		if(!containsListener(propertyName, propertyChangeListener)){
			addListenerInList(propertyName, propertyChangeListener);
		}
	}
	
	/**
	 * Indique si le listener est déjà associé à une clé de propriété
	 * @param propertyName Identifiant de la propriété 
	 * @param propertyChangeListener Listener à rechercher
	 * @return Boolean indiquant si le Listener est associé à la clé
	 */
	private boolean containsListener(String propertyName, PropertyChangeListener propertyChangeListener){
		List<PropertyChangeListener> listeners = propertyChangeListeners.get(propertyName);
		if(listeners != null){
			for (PropertyChangeListener propertyChangeListener2 : listeners) {
				if(propertyChangeListener2.equals(propertyChangeListener)){
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Ajoute un listener à une liste de Listener associés à la clé. Crée la liste si elle n'existe pas encore
	 * @param propertyName Identifiant de la propriété
	 * @param propertyChangeListener Listener à ajouter
	 */
	private void addListenerInList(String propertyName, PropertyChangeListener propertyChangeListener){
		List<PropertyChangeListener> listeners = propertyChangeListeners.get(propertyName);
		if(listeners == null){ // Création de la liste
			// CopyOnWriteArrayList lets a listener be removed while the list is being walked
			// during a fire.
			listeners = new CopyOnWriteArrayList<>();
			propertyChangeListeners.put(propertyName, listeners);
		}
		listeners.add(propertyChangeListener);
	}
	
	/**
	 * Retire un listener de toutes les listes d'écoute
	 * @param propertyChangeListener Listener à retirer
	 */
	public void removePropertyChangeListener(PropertyChangeListener propertyChangeListener) {
		// Removes the listener from every key, including "", so it stops getting all events.
		for(Map.Entry<String, List<PropertyChangeListener>> entry : propertyChangeListeners.entrySet()){
			if(entry.getValue() != null && entry.getValue().contains(propertyChangeListener)){
				entry.getValue().remove(propertyChangeListener);
			}
		}
	}

	public final void firePropertyChangeEvent(String propertyName, T oldValue, T newValue) {
              // Fire all propertyChangeListeners related to the propertyName
		List<PropertyChangeListener> listeners = propertyChangeListeners.get(propertyName);
              if (listeners != null && listeners.size() > 0) {
                // Listeners for the named property are called before the catch-all listeners; a
                // listener held under both keys is called twice.
                firePropertyChangeEvent(listeners, propertyName, oldValue, newValue);
              }
              // Fire all propertyChangeListeners related to ALL propertyName
              listeners = propertyChangeListeners.get("");
              if (listeners != null && listeners.size() > 0) {
                firePropertyChangeEvent(listeners, propertyName, oldValue, newValue);
              }
	}
	
	private final void firePropertyChangeEvent(final List<PropertyChangeListener> listeners, String propertyName, T oldValue, T newValue) {	
		// One event object is shared by every listener in this list, with this node as its source.
		PropertyChangeEvent e = new PropertyChangeEvent(source, propertyName, oldValue, newValue);
		final List<PropertyChangeListener> listenersToRemove = new ArrayList<PropertyChangeListener>();
		for(PropertyChangeListener l : listeners) {
			// Weak listeners whose target has been collected are not called and are dropped once
			// the loop ends.
			if(l instanceof WeakPropertyChangeListener && ((WeakPropertyChangeListener)l).wasGarbageCollected()) {
				listenersToRemove.add(l);
			} else {
				l.propertyChange(e);
			}
		}
		//On retire les weakListener déréférencés dans la liste de base
		for(PropertyChangeListener l : listenersToRemove) {
			listeners.remove(l);
		}
		listenersToRemove.removeAll(listenersToRemove);
	}
}
