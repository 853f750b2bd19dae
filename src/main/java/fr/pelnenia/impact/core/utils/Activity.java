/*
 * Wraps another IActivity and forwards every interface call to it, so holders see the wrapped
 * state and can register listeners but have no setter to change the state.
 */
package fr.pelnenia.impact.core.utils;

/**
 * Activity is an IActivity wrapper which hides the setActive function.
 */
public class Activity implements IActivity {

	private final IActivity activity;
	
	public Activity(IActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean isActive() {
		return this.activity.isActive();
	}

	@Override
	public void addActivityUpdate(IActivityUpdate listener) {
		this.activity.addActivityUpdate(listener);
	}

	@Override
	public void removeActivityUpdate(IActivityUpdate listener) {
		this.activity.removeActivityUpdate(listener);
	}

	@Override
	public void removeAllActivityUpdate() {
		this.activity.removeAllActivityUpdate();
	}

}
