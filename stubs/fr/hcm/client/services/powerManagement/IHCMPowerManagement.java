// Replacement for the outside library fr.hcm (hardware control module client): the power management service.
package fr.hcm.client.services.powerManagement;

/**
 * The power management service: power source and battery level events.
 */
public interface IHCMPowerManagement {

	interface OnPowerTypeChangedEvent {
		void onPowerTypeChangedEvent(EnumPowerType enumPowerType);
	}

	interface OnPowerLevelChangedEvent {
		void onPowerLevelChangedEvent(BatteriesInfo batteriesInfo);
	}

	void registerPowerTypeChangedEvent(OnPowerTypeChangedEvent event);

	void registerBatteryLevelChanged(OnPowerLevelChangedEvent event);

	void unregisterBatteryLevelChanged();

	void unregisterPowerTypeChanged();
}
