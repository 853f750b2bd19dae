// Replacement for the outside library fr.pelnenia.civavisu (report model): the categories of the items of a report.
package fr.pelnenia.civavisu.us.common.rapport.model;

/**
 * Category of an item of a report.
 */
public enum RapportItemCategory {
	INSPECTION_CONTEXT, SPECIMEN, TRANSDUCERS, ULTRASOUND_SETUP, SCANNING_SETUP, INDICATION_TABLE, REMARKS
}
