package fr.pelnenia.impact.core.effect;

import java.awt.AWTEvent;
import java.awt.event.AWTEventListener;

/**
 * Écouteur global des évènements AWT: chaque évènement est transmis à
 * {@link #dispatchedEvent(AWTEvent)}, sauf pendant le blocage de la souris par
 * {@link ComponentWithEffect#blockMouseEvent(boolean)}.
 */
public abstract class ImpactAWTEventListener implements AWTEventListener {

	/**
	 * Traitement d'un évènement.
	 */
	public abstract void dispatchedEvent(AWTEvent event);

	@Override
	public void eventDispatched(AWTEvent event) {
		// While the mouse is blocked, every event is dropped, keys included, not only mouse
		// events.
		if (!ComponentWithEffect.isMouseEventBlocked()) {
			dispatchedEvent(event);
		}
	}
}
