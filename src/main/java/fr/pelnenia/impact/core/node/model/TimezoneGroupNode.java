/*
 * Presents a TimezoneGroup model as nodes: its name as a string node and its timezone as a nested
 * TimezoneNode, so a caller reaches the timezone's own name through
 * getTimezoneNode().getTimezoneNameNode().
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.StringPropertyNode;
import fr.pelnenia.impact.uimodel.Timezone;
import fr.pelnenia.impact.uimodel.TimezoneGroup;

public class TimezoneGroupNode extends APropertyNode<TimezoneGroup> {

    public TimezoneGroupNode(IRONode<?> parentNode, IRONode<?> rootNode, Class<TimezoneGroup> parentClass) {
        super(parentNode, rootNode, parentClass);
    }

    // Getteurs sur les propriétés
    public StringPropertyNode getTimezoneGroupNameNode() {
        return (StringPropertyNode) getStringNode("name");
    }

    public TimezoneNode getTimezoneNode() {
        // The cast throws ClassCastException unless getChildNode returns a TimezoneNode for the
        // timezone key.
        return (TimezoneNode) getChildNode("timezone", Timezone.class);
    }
}
