package fr.pelnenia.impact.core.utils;

import java.util.HashSet;
import java.util.Set;

/**
 * Activity status management. See {@link IActivity}
 * 
 */
public class BasicActivity implements IActivity {
	private boolean active = false;
	private final Set<IActivityUpdate> activityUpdateSet = new HashSet<IActivityUpdate>();
	
	/**
	 * Identify if activity is active..
	 * @return true if activity is active else false.
	 */
	public boolean isActive() {
		return active;
	}
	
	/**
	 * Update activity status and call IActivityUpdate update method.
	 * @param active new activity status
	 */
	public void setActive(boolean active) {
		// The state is stored before listeners run, so each listener that queries isActive() sees
		// the new value.
		this.active = active;
		// Listeners are held in a HashSet: adding the same listener twice registers it once, and
		// the notification order is not defined.
		for (IActivityUpdate activityUpdate : this.activityUpdateSet) {
			activityUpdate.update(this);
		}
	}

	@Override
	public void addActivityUpdate(IActivityUpdate listener) {
		this.activityUpdateSet.add(listener);
	}

	@Override
	public void removeActivityUpdate(IActivityUpdate listener) {
		this.activityUpdateSet.remove(listener);
	}

	@Override
	public void removeAllActivityUpdate() {
		this.activityUpdateSet.clear();
	}

}
