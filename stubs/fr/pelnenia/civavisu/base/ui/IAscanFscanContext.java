// Replacement for the outside library fr.pelnenia.civavisu (signal views): the context of the A-scan and F-scan views of a source.
package fr.pelnenia.civavisu.base.ui;

/**
 * The context of the A-scan and F-scan views of a source.
 */
public interface IAscanFscanContext {
}
