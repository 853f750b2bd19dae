// Replacement for the outside library fr.hcm (hardware control module client): the power sources.
package fr.hcm.client.services.powerManagement;

/**
 * The power source of the instrument.
 */
public enum EnumPowerType {
	PT_Unknown, PT_Battery, PT_Plug;
}
