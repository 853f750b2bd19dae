// Replacement for the outside library fr.hcm (hardware control module client): the front panel service.
package fr.hcm.client.services.frontPanel;

/**
 * The front panel service: tells a listener about key and wheel events.
 */
public interface IHCMFrontPanel {

	/**
	 * Listener of the front panel events; count is the number of steps (wheel) or presses.
	 */
	interface OnFrontPanelEvent {
		void onFrontPanelEvent(EnumFrontPanelEvent event, int count);
	}

	void registerFrontPanelEvent(OnFrontPanelEvent onFrontPanelEvent);
}
