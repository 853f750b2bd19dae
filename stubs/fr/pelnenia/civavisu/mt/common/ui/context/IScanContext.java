// Replacement for the outside library fr.pelnenia.civavisu (background drawing): IScanContext.
package fr.pelnenia.civavisu.mt.common.ui.context;

public interface IScanContext {
}
