/*
 * Property node for a ScreenInfo object; it exposes the backlight level as an integer child node.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IntegerPropertyNode;
import fr.pelnenia.impact.uimodel.ScreenInfo;

public class ScreenInfoNode extends APropertyNode<ScreenInfo> {
    public ScreenInfoNode(IRONode<?> root, IRONode<?> parentNode, Class<ScreenInfo> clazz) {
        super(root, parentNode, clazz);
    }

    public IntegerPropertyNode getBacklightLevelNode() {
        // The lookup key is the all-lowercase "backlightlevel", unlike the getter's camel case,
        // and the child is found with exactly this string.
        return this.getIntegerNode("backlightlevel");
    }
}
