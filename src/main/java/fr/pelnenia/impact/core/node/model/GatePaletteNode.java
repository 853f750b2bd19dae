/*
 * Property node over a GatePalette that exposes its two colour maps, tofColorMap and
 * depthColorMap, as ColorMapNode children fetched by property name and cast from the generic child
 * node.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.ColorMap;
import fr.pelnenia.impact.uimodel.GatePalette;

public class GatePaletteNode extends APropertyNode<GatePalette> {

	public GatePaletteNode(IRONode<?> parent, IRONode<?> owner, Class<GatePalette> clazz) {
		super(parent, owner, clazz);
	}

	public ColorMapNode getTofColorMapNode() {
		return (ColorMapNode) getChildNode("tofColorMap", ColorMap.class);
	}

	public ColorMapNode getDepthColorMapNode() {
		return (ColorMapNode) getChildNode("depthColorMap", ColorMap.class);
	}
}
