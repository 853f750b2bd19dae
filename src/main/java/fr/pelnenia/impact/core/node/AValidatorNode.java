/*
 * Computes a Boolean validity state for one watched node. The node becomes a dependency, and each
 * computation passes its current value to verify and also requires the node's own verify to
 * succeed. The state can be bound to a component's validity color, either as an error color or as
 * a warning color.
 */
package fr.pelnenia.impact.core.node;

import fr.pelnenia.impact.core.ASynchro;
import fr.pelnenia.impact.core.converter.ConverterFactory;
import fr.pelnenia.impact.core.swing.textField.IValidityStateSupport;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.core.utils.TrueActivity;

/**
 * Default implementation for a validator. Listens to the validated node and returns a validation state which can
 * be false.
 *
 */
public abstract class AValidatorNode<T> extends AComputeNode<Boolean> implements IValidatorNode<T> {

    /**
     * Node having the entry value.
     */
    private IRONode<? extends T> node;

    public AValidatorNode(IRONode<? extends T> node, IActivity activity) {
        super(Boolean.class, activity);
        // A null node adds no dependency, and computeState then returns true.
        if (node != null) {
            this.node = node;
            this.addDependency(node);
        }
    }

    public AValidatorNode(IRONode<? extends T> node) {
        this(node, TrueActivity.get());
    }

    @Override
    public Boolean computePropertyValue() {
        return computeState();

    }

    /**
     * Concrete computation of the state.
     *
     * @return the validation state, true if there is no node
     */
    public boolean computeState() {
        if (this.node != null) {
            // Both checks must pass. For example, a value accepted by verify still gives false if
            // the node itself reports that it is invalid.
            return verify(this.node.getValue()) && this.node.verify();
        }
        return true;
    }

    @Override
    public ASynchro<IRONode<Boolean>, IValidityStateSupport, Boolean, IValidityStateSupport.EnumValidityState> createUniColorSynchro(
            IValidityStateSupport specifiableValidationState) {
        return this.createUniSynchro(specifiableValidationState, "enumValidityState",
                ConverterFactory.getSingleton().getValidationColorConverter());
    }

    @Override
    public ASynchro<IRONode<Boolean>, IValidityStateSupport, Boolean, IValidityStateSupport.EnumValidityState> createUniColorWarningSynchro(
            IValidityStateSupport specifiableValidationState) {
        // Same state as createUniColorSynchro, but mapped through the warning color converter
        // instead of the validation one.
        return createUniSynchro(specifiableValidationState, "enumValidityState",
                ConverterFactory.getSingleton().getWarningColorConverter());
    }

    public IRONode<? extends T> getNode() {
        return node;
    }

    @Override
    public boolean addDependency(INodeBinding<?> node) {
        return super.addDependency(node);
    }

    @Override
    public boolean removeDependency(INodeBinding<?> node) {
        return super.removeDependency(node);
    }

    @Override
    public void removeAllDependencies() {
        super.removeAllDependencies();
    }

}
