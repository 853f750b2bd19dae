/*
 * Exposes a rectangle's x, y, width and height as four integer child nodes, each looked up by
 * property name.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IntegerPropertyNode;
import fr.pelnenia.impact.uimodel.Bounds;

public class BoundsNode extends APropertyNode<Bounds>
{
    public BoundsNode(IRONode<?> parent, IRONode<?> root, Class<Bounds> klass)
    {
        super(parent,root, klass);
    }

    public final IntegerPropertyNode getXNode() { return getIntegerNode("x"); }
    public final IntegerPropertyNode getYNode() { return getIntegerNode("y"); }
    public final IntegerPropertyNode getWidthNode() { return getIntegerNode("width"); }
    public final IntegerPropertyNode getHeightNode() { return getIntegerNode("height"); }
}
