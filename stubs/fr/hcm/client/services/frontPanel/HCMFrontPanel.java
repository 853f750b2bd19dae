// Replacement for the outside library fr.hcm (hardware control module client): the front panel of the device, a plain stand-in.
package fr.hcm.client.services.frontPanel;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The front panel service of the control module. Stand-in: there is no front panel, so no event
 * comes by itself; {@link #fireFrontPanelEvent} hands an event to the listeners as the device would.
 */
public final class HCMFrontPanel implements IHCMFrontPanel {

	private static final HCMFrontPanel INSTANCE = new HCMFrontPanel();

	private final List<OnFrontPanelEvent> listeners = new CopyOnWriteArrayList<>();

	private HCMFrontPanel() {
	}

	/**
	 * The front panel of this machine.
	 */
	public static HCMFrontPanel getInstance() {
		return INSTANCE;
	}

	@Override
	public void registerFrontPanelEvent(OnFrontPanelEvent onFrontPanelEvent) {
		listeners.add(onFrontPanelEvent);
	}

	public void fireFrontPanelEvent(EnumFrontPanelEvent event, int count) {
		for (OnFrontPanelEvent listener : listeners) {
			listener.onFrontPanelEvent(event, count);
		}
	}
}
