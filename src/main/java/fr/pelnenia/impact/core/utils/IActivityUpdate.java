package fr.pelnenia.impact.core.utils;

import java.util.Set;

/**
 * Listener of an {@link IActivity}: updated when the activity changes.
 */
public interface IActivityUpdate {

	/**
	 * Called by the activity whose state changed.
	 */
	void update(IActivity activity);

	/**
	 * @return the updates to run after this one
	 */
	Set<IActivityUpdate> getChildUpdate();
}
