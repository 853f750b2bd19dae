/*
 * Property node for one SalvoPalette: it exposes the integer salvoId, the value
 * SalvoPaletteMapNode compares against its keys, and two ColorMap children named tofdAmpColorMap
 * and ampColorMap.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IntegerPropertyNode;
import fr.pelnenia.impact.uimodel.ColorMap;
import fr.pelnenia.impact.uimodel.SalvoPalette;

public class SalvoPaletteNode extends APropertyNode<SalvoPalette> {
    public SalvoPaletteNode(IRONode<?> root, IRONode<?> parentNode, Class<SalvoPalette> clazz) {
        super(root, parentNode, clazz);
    }

    public IntegerPropertyNode getSalvoIdNode() {
        return getIntegerNode("salvoId");
    }

    public ColorMapNode getTofdAmpColorMapNode() {
        // Both color maps are looked up by name with ColorMap as the class and then cast to
        // ColorMapNode.
        return (ColorMapNode)getChildNode("tofdAmpColorMap", ColorMap.class);
    }

    public ColorMapNode getAmpColorMapNode() {
        return (ColorMapNode)getChildNode("ampColorMap", ColorMap.class);
    }
}
