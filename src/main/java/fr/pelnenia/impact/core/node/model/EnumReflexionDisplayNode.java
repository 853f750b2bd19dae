/*
 * Binds APropertyNode to EnumReflexionDisplay with no extra state or behaviour; the constructor
 * passes both IRONode arguments and the enum class directly to the superclass.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.EnumReflexionDisplay;

public class EnumReflexionDisplayNode extends APropertyNode<EnumReflexionDisplay> {

    public EnumReflexionDisplayNode(IRONode<?> node, IRONode<?> otherNode, Class<EnumReflexionDisplay> enumClass) {
        super(node, otherNode, enumClass);
    }
}
