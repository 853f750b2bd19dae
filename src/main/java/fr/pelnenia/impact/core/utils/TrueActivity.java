/*
 * Provides one shared IActivity whose isActive is always true; listener calls are ignored because
 * the state never changes, so no update is ever sent.
 */
package fr.pelnenia.impact.core.utils;

/**
 * Always true activity.
 */
public class TrueActivity implements IActivity {

	private static final IActivity instance = new TrueActivity();
	
	public static IActivity get() {
		return TrueActivity.instance;
	}
	
	private TrueActivity() { }
	
	@Override
	public boolean isActive() {
		return true;
	}
	
	@Override
	public void addActivityUpdate(IActivityUpdate listener) { }

	@Override
	public void removeActivityUpdate(IActivityUpdate listener) { }

	@Override
	public void removeAllActivityUpdate() { }
	
}
