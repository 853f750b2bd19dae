/*
 * Validator whose value is always the Boolean given at construction, whatever dependencies or
 * validator nodes are added.
 */
package fr.pelnenia.impact.core.node;

public class MultiValidatorConstNode
        extends MultiValidatorNode {

    public final Boolean nodeValue;

    public MultiValidatorConstNode(Boolean value) {
        nodeValue = value;
    }

    @Override
    public Boolean getValue() {
        return nodeValue;
    }
}
