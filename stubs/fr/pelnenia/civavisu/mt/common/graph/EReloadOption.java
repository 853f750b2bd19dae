// Replacement for the outside library fr.pelnenia.civavisu (background drawing): EReloadOption.
package fr.pelnenia.civavisu.mt.common.graph;

public enum EReloadOption {
	RESET;
}
