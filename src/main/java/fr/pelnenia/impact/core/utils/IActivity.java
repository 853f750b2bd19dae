package fr.pelnenia.impact.core.utils;

/**
 * State that can be active or not; listeners are told when it changes.
 */
public interface IActivity {

	/**
	 * @return true when the activity is active
	 */
	boolean isActive();

	/**
	 * Registers a listener whose update receives this activity when its state changes.
	 */
	void addActivityUpdate(IActivityUpdate listener);

	void removeActivityUpdate(IActivityUpdate listener);

	void removeAllActivityUpdate();
}
