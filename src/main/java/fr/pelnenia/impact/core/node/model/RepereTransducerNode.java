/*
 * Property node for any RepereTransducer subtype; its only added member returns the "repereSabot"
 * child, looked up by property name and enum class.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.EnumRepereSabot;
import fr.pelnenia.impact.uimodel.RepereTransducer;

public class RepereTransducerNode<T extends RepereTransducer> extends APropertyNode<T> {
    public RepereTransducerNode(IRONode<?> root, IRONode<?> parentNode, Class<T> clazz) {
        super(root, parentNode, clazz);
    }

    // ------------------------ Enfants
    public EnumRepereSabotNode getEnumRepereSabotNode() {
        // The result is cast to EnumRepereSabotNode, so if the tree built another node type for
        // "repereSabot", this throws ClassCastException.
        return (EnumRepereSabotNode) getChildNode("repereSabot", EnumRepereSabot.class);
    }
}
