// Replacement for the outside library fr.hcm (hardware control module client): the front panel keys and wheel.
package fr.hcm.client.services.frontPanel;

/**
 * The events of the front panel: keys and wheel.
 */
public enum EnumFrontPanelEvent {
	FPE_Plus, FPE_Minus, FPE_Step, FPE_WheelPlus, FPE_WheelMinus, FPE_Mode, FPE_OK, FPE_Programmable, FPE_Save, FPE_ScreenCopy, FPE_TouchScreenActivationToogle, FPE_PowerOff, FPE_License_AdvancedMode;
}
