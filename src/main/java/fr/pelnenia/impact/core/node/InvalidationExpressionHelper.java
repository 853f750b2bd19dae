package fr.pelnenia.impact.core.node;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;

/**
 * Class helper that supports the observable interface
 * @param <T> type of data holded by the observable
 */
public class InvalidationExpressionHelper<T> {

    //-------------------------------------------------------------------
	// Attributes
	//-------------------------------------------------------------------
    /** List of invalidation listeners */
    private List<InvalidationListener> invalidationListeners;
    /** Class being observed */
    private final Observable source;

    //-------------------------------------------------------------------
	// Constructor
	//-------------------------------------------------------------------
    /**
     * Constructor
     * @param source class being observed
     */
    public InvalidationExpressionHelper(Observable source) {
        this.source = source;
    }

	//-------------------------------------------------------------------
	// Public Method
	//-------------------------------------------------------------------
    /**
     * Add invalidation listener if not already listened
     * @param listener the listener to add
     */
    public void addListener(InvalidationListener listener) {
    	// Skips a duplicate registration, so each listener is notified at most once per
    	// invalidation.
    	if(! getInvalidationListeners().contains(listener)) {
    		getInvalidationListeners().add(listener);
    	}
    }

    /**
     * Removes invalidation listener if listened
     * @param listener the listener to remove
     */
    public void removeListener(InvalidationListener listener) {
    	if(getInvalidationListeners().contains(listener)) {
    		getInvalidationListeners().remove(listener);
    	}
    }

    /**
     * Lazy getter for the listener list 
     * @return the listener list instance
     */
    private List<InvalidationListener> getInvalidationListeners() {
    	if(invalidationListeners == null) {
    		// Copy-on-write lets a listener add or remove listeners during fireInvalidation
    		// without a ConcurrentModificationException; the loop keeps going over the snapshot
    		// taken when it started.
    		this.invalidationListeners = new CopyOnWriteArrayList<InvalidationListener>();
    	}
    	return this.invalidationListeners;
    }

    /**
     * Propagation of the invalidation to the listeners
     */
    public void fireInvalidation() {
        for (final InvalidationListener listener : getInvalidationListeners()) {
            // Each listener receives the observed source, not this helper.
            listener.invalidated(source);
        }
    }
}
