/*
 * Forwards property change events to a listener held only through a weak reference, so this
 * registration does not keep it reachable. Once it is collected, events are dropped and
 * wasGarbageCollected returns true.
 */
package fr.pelnenia.impact.core;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

public class WeakPropertyChangeListener implements PropertyChangeListener {
	
	private final WeakReference<PropertyChangeListener> ref;
	
	public WeakPropertyChangeListener(PropertyChangeListener client) {
		super();
		this.ref = new WeakReference<>(client);
	}
	
	public boolean wasGarbageCollected() {
		return ref.get() == null;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Read once into a local so the referent cannot be cleared between the null check and the
		// call.
		PropertyChangeListener client = ref.get();
		if(client != null) {
			client.propertyChange(evt);			
		}
	}
}
