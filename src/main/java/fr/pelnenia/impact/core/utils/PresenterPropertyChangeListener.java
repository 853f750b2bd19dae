package fr.pelnenia.impact.core.utils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.Set;

public abstract class PresenterPropertyChangeListener implements PropertyChangeListener, IActivityUpdate {

	/** Related presenter or listener. */
	private final IActivity presenter;
	
	/**
	 * Constructor.
	 * @param presenter activity the listener depends on
	 */
	public PresenterPropertyChangeListener(IActivity presenter) {
		// Registering in the constructor publishes this listener before any subclass fields are
		// set, so entryRoutine must tolerate an uninitialised subclass.
		this.presenter = presenter;
		this.presenter.addActivityUpdate(this);
	}

	@Override
	public final void propertyChange(PropertyChangeEvent evt) {
		// Events arriving while the presenter is inactive are dropped, not queued for later.
		if(this.presenter.isActive()) {
			this.propertyChangeRoutine(evt);
		}
	}
	
	/**
	 * Property change action.
	 * @param evt property change event
	 */
	public abstract void propertyChangeRoutine(PropertyChangeEvent evt);
	
	@Override
	public final void update(IActivity activity) {
		// Only the switch to active triggers entryRoutine; deactivation does nothing here.
		if(activity.isActive()) {
			this.entryRoutine();
		}
	}
	
	@Override
	public Set<IActivityUpdate> getChildUpdate() {
		return Collections.emptySet();
	}
	
	/**
	 * Method call on activity. 
	 */
	public void entryRoutine() {
		// Replace when necessary.
	}
	
	/**
	 * Return presenter activity.
	 */
	public IActivity getPresenter() {
		return this.presenter;
	}

}
