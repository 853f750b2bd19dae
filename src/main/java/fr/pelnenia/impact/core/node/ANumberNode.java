/*
 * Wires a text component to number validation for settable numeric nodes. When the component
 * supports number validation, it gets the node's default validator, and a validator node's color
 * synchro may be bound to its text field. Any other kind of component is left as it is.
 */
package fr.pelnenia.impact.core.node;

import fr.pelnenia.impact.core.synchro.SynchroStrategy;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.core.utils.validator.INumberTextFieldValidator;

public abstract class ANumberNode<T extends Number> extends ANode<T> implements INumberNode<T> {

    public ANumberNode(Class<T> type) {
        super(type);
    }

    public ANumberNode(Class<T> type, IActivity activity) {
        super(type, activity);
    }

    @Override
    public void installTextFieldConstraints(Object textComponent, SynchroStrategy strategy, String tag, boolean synchro) {
        if (textComponent instanceof INumberTextFieldValidator) {
            INumberTextFieldValidator compttc = (INumberTextFieldValidator) textComponent;
            compttc.installPropertyValidator(getDefaultValidator());
            // Only when synchro is true is the node's own validator node bound, so the text field
            // is colored by its validity state.
            if (synchro) {
                getValidatorNode().createUniColorSynchro(compttc.getTextField()).bind();
            }
        }
    }

    @Override
    public void installTextFieldConstraints(Object textComponent, SynchroStrategy strategy, String tag, IValidatorNode<T> validator) {
        if (textComponent instanceof INumberTextFieldValidator) {
            INumberTextFieldValidator compttc = (INumberTextFieldValidator) textComponent;
            compttc.installPropertyValidator(getDefaultValidator());
            validator.createUniColorSynchro(compttc.getTextField()).bind();
        }
    }

}
