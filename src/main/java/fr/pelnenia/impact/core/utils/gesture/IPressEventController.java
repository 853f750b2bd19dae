package fr.pelnenia.impact.core.utils.gesture;

/**
 * Turns the mouse events of an {@link IPressSupport} into press events.
 */
public interface IPressEventController {

	/**
	 * The listener is told of the pressed, unpressed and clicked events of the support.
	 */
	void addPressListener(IPressListener listener);

	void removePressListener(IPressListener listener);
}
