/*
 * Gives read-only computed numeric nodes the same text field wiring as settable ones. A component
 * supporting number validation receives the default validator and, on request, a validator node's
 * color synchro bound to its text field.
 */
package fr.pelnenia.impact.core.node;

import fr.pelnenia.impact.core.synchro.SynchroStrategy;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.core.utils.validator.INumberTextFieldValidator;

/**
 * Base implementation of the IRONumberNode interface. Installs the number validator on text fields.
 *
 * @param <T> the number type.
 */
public abstract class ARONumberNode<T extends Number> extends AComputeNode<T> implements IRONumberNode<T> {

    public ARONumberNode(Class<T> type, IActivity activity) {
        super(type, activity);
    }

    @Override
    public void installTextFieldConstraints(Object textComponent, SynchroStrategy strategy, String tag, boolean synchro) {
        if (textComponent instanceof INumberTextFieldValidator) {
            INumberTextFieldValidator compttc = (INumberTextFieldValidator) textComponent;
            compttc.installPropertyValidator(getDefaultValidator());
            if (synchro) {
                // With synchro true, the node's own validator node drives the field's validity
                // color. With false, only the input validator is installed.
                getValidatorNode().createUniColorSynchro(compttc.getTextField()).bind();
            }
        }

    }

    @Override
    public void installTextFieldConstraints(Object textComponent, SynchroStrategy strategy, String tag, IValidatorNode<T> validator) {
        if (textComponent instanceof INumberTextFieldValidator) {
            INumberTextFieldValidator compttc = (INumberTextFieldValidator) textComponent;
            compttc.installPropertyValidator(getDefaultValidator());
            // Here the caller's validator node is bound instead of the node's own, and it is
            // always bound.
            validator.createUniColorSynchro(compttc.getTextField()).bind();
        }
    }
}
