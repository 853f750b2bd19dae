/*
 * Wraps a Timezone model and exposes only its name, as a string property node read by key.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.StringPropertyNode;
import fr.pelnenia.impact.uimodel.Timezone;

public class TimezoneNode extends APropertyNode<Timezone> {

    public TimezoneNode(IRONode<?> parentNode, IRONode<?> rootNode, Class<Timezone> parentClass) {
        super(parentNode, rootNode, parentClass);
    }

    // Getteurs sur les propriétés
    public StringPropertyNode getTimezoneNameNode() {
        // Uses the key name, as TimezoneGroupNode does for the group's name, but this lookup is
        // made on this node.
        return (StringPropertyNode) getStringNode("name");
    }
}
