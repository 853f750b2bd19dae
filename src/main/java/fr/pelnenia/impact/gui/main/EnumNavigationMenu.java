/*
 * Lists nine navigation menu destinations as constants, in this declaration order.
 */
package fr.pelnenia.impact.gui.main;

public enum EnumNavigationMenu {
	PREPVERIF,
	CALIBRATION,
	REGLAGES,
	ACQUISITION,
	ACCUEIL,
	PREFSYSTEM,
	ANALYSE,
	RELECTURELAYOUTS,
	INFOSYSTEM
}
