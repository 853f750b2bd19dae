/*
 * Validator node with no owning node that accepts every value, null included.
 */
package fr.pelnenia.impact.core.node;

public class DefaultValidatorNode extends AValidatorNode<Object> {

    public DefaultValidatorNode() {
        super(null);
    }

    @Override
    public boolean verify(final Object value) {
        return true;
    }

}
