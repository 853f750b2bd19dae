// Replacement for the outside library fr.m2m.bart (remote test protocol server): the test modes a client can select.
package fr.m2m.bart.actions;

/**
 * The test modes: conventional or phased array, emission and reception choice, with or without display.
 */
public enum EnumTestMode {
	CONV_TX_ALL_RX_ALL,
	NO_DISPLAY_CONV_TX_ALL_RX_ALL,
	CONV_TX_ALL_RX_NO,
	NO_DISPLAY_CONV_TX_ALL_RX_NO,
	CONV_TX_NO_RX_ALL,
	NO_DISPLAY_CONV_TX_NO_RX_ALL,
	PA_TX_1_CH_RX_1_CH,
	NO_DISPLAY_PA_TX_1_CH_RX_1_CH,
	PA_TX_1_CH_RX_NO,
	NO_DISPLAY_PA_TX_1_CH_RX_NO,
	PA_TX_ALL_RX_NO,
	NO_DISPLAY_PA_TX_ALL_RX_NO,
	PA_TX_ALL_RX_SCAN_ELTS,
	NO_DISPLAY_PA_TX_ALL_RX_SCAN_ELTS,
	PA_TX_NO_RX_1_CH,
	NO_DISPLAY_PA_TX_NO_RX_1_CH,
	PA_TX_NO_RX_ALL,
	NO_DISPLAY_PA_TX_NO_RX_ALL,
	PA_TX_NO_RX_SCAN_ELTS,
	NO_DISPLAY_PA_TX_NO_RX_SCAN_ELTS,
	PA_TX_SCAN_ELTS_RX_NO,
	NO_DISPLAY_PA_TX_SCAN_ELTS_RX_NO,
	PA_TX_SCAN_ELTS_RX_SCAN_ELTS,
	NO_DISPLAY_PA_TX_SCAN_ELTS_RX_SCAN_ELTS;
}
