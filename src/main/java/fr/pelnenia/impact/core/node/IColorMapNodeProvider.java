package fr.pelnenia.impact.core.node;

import fr.pelnenia.impact.core.node.model.ColorMapNode;

/**
 * Fournisseur des palettes de couleurs: amplitude, temps de vol, profondeur et amplitude TOFD.
 */
public interface IColorMapNodeProvider {

	ColorMapNode getAmpColorMapNode();

	ColorMapNode getTofColorMapNode();

	ColorMapNode getDepthColorMapNode();

	/**
	 * The TOFD amplitude palette is a separate node from the plain amplitude palette.
	 */
	ColorMapNode getTofdAmpColorMapNode();
}
