/*
 * Logs each failed synchronisation with the binding's name and the failure; other binding events
 * fall to the handlers of AbstractBindingListener.
 */
package fr.pelnenia.impact.core.synchro;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdesktop.beansbinding.AbstractBindingListener;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.Binding.SyncFailure;

/**
 * Binding listener of the synchros: reports the synchronisations that failed.
 */
public class SynchroListener extends AbstractBindingListener {

	private static final Logger LOGGER = Logger.getLogger(SynchroListener.class.getName());

	@Override
	public void syncFailed(@SuppressWarnings("rawtypes") Binding binding, SyncFailure failure) {
		// FINE lies below the default INFO level of java.util.logging, so these lines stay hidden
		// unless logging is set lower.
		LOGGER.log(Level.FINE, "synchro failed: " + binding.getName() + " " + failure);
	}
}
