/*
 * Adds to the shared encoder-axis node a getter for the long-press action child of a button
 * encoder axis, found by its Action class.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.Action;
import fr.pelnenia.impact.uimodel.AxeBoutonCodeur;

public class AxeBoutonCodeurNode extends AAxeCodeurNode<AxeBoutonCodeur> {

    public AxeBoutonCodeurNode(IRONode<?> parentNode, IRONode<?> rootNode, Class<AxeBoutonCodeur> valueType) {
        super(parentNode, rootNode, valueType);
    }

    public ActionNode getLongPressActionNode() {
        return (ActionNode) getChildNode(Action.class);
    }

}
