/*
 * Combines the validity of several nodes into one Boolean. The given nodes go to the compute
 * superclass, and each computation calls the subclass's verify with a null argument, so the
 * subclass decides from those nodes. The result can drive a validity-color synchro on a component.
 */
package fr.pelnenia.impact.core.node;

import fr.pelnenia.impact.core.ASynchro;
import fr.pelnenia.impact.core.converter.ConverterFactory;
import fr.pelnenia.impact.core.swing.textField.IValidityStateSupport;

/**
 * Sum up a validator state from different sub nodes
 *
 */
public abstract class AValidatorMultiNode extends AComputeNode<Boolean> implements IValidatorNode<Void> {

    public AValidatorMultiNode(INode<?>... nodes) {
        super(Boolean.class, nodes);
    }

    @Override
    public Boolean computePropertyValue() {
        return computeState();

    }

    /**
     * Concrete computation of the state.
     *
     * @return the validation state
     */
    private boolean computeState() {
        return verify(null);
    }

    @Override
    public ASynchro<IRONode<Boolean>, IValidityStateSupport, Boolean, IValidityStateSupport.EnumValidityState> createUniColorSynchro(
            IValidityStateSupport specifiableValidationState) {
        return this.createUniSynchro(specifiableValidationState, "enumValidityState",
                ConverterFactory.getSingleton().getValidationColorConverter());
    }

}
