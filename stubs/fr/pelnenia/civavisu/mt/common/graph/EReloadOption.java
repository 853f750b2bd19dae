// Replacement for the outside library fr.pelnenia.civavisu (background drawing): what a background drawing does when its data change.
package fr.pelnenia.civavisu.mt.common.graph;

/**
 * What a background drawing does when its data change: start again from nothing (RESET).
 */
public enum EReloadOption {
	RESET
}
