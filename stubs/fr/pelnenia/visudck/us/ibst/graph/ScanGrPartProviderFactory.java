// Replacement for the outside library fr.pelnenia.visudck (2D visual components): builds the providers of the parts of a scan image.
package fr.pelnenia.visudck.us.ibst.graph;

/**
 * Builds the providers of the parts of a scan image.
 */
public final class ScanGrPartProviderFactory {
}
