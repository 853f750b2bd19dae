// Replacement for the outside library fr.pelnenia.ui: GraphicTools.
package fr.pelnenia.ui;

public class GraphicTools {
}
