package fr.pelnenia.impact.context;

import fr.pelnenia.impact.core.node.model.ColorMapNode;
import fr.pelnenia.impact.uimodel.ColorMap;

/**
 * Context d'édition d'une palette de couleurs. The edits are made on a clone of the colour map
 * node given, and reach it on validate.
 */
public class ColorMapContext extends AImpactContext<ColorMap> {

	public ColorMapContext(final ColorMapNode colorMapNode) {
		super(colorMapNode, ColorMap.class);
	}

	/**
	 * @return the edited colour map: the context's clone node.
	 */
	public ColorMapNode getColorMapNode() {
		// The cast holds because the clone is made from the ColorMapNode passed to the
		// constructor.
		return (ColorMapNode) getCloneNode();
	}
}
