/*
 * Combines validity nodes into one Boolean: false as soon as any dependency holds Boolean false,
 * true otherwise. When a validator activity is present, the check runs only while that activity is
 * active, and the result is true while it is inactive. The two synchro factories bind the result
 * to a validity-state support's enumValidityState property, through the validation color converter
 * or the warning color converter.
 */
package fr.pelnenia.impact.core.node;

import fr.pelnenia.impact.core.ASynchro;
import fr.pelnenia.impact.core.converter.ConverterFactory;
import fr.pelnenia.impact.core.swing.textField.IValidityStateSupport;

import java.util.Collection;
import java.util.Set;

public class MultiValidatorNode
        extends AComputeNode<Boolean>
        implements IMultiValidatorNode {
    
    /**
     * Null when built with the no-argument constructor, which makes controlValue always check the
     * dependencies.
     */
    public final IValidatorActivity validatorActivity;
    
    public MultiValidatorNode() {
        super(Boolean.class);
        validatorActivity = null;
    }
    
    /**
     * 
     * @param validatorActivity the base activity giving the Activity mode
     */
    public MultiValidatorNode(IValidatorActivity validatorActivity) {
        super(Boolean.class);
        this.validatorActivity = validatorActivity;
        // Depending on the activity node makes the result recompute when the activity mode
        // changes.
        addDependency(this.validatorActivity.getActivityNode());
    }
    
    /**
     * Add IValidityNode as dependency
     * @param node the INode to depend on
     */
    @Override
    public void addValidatorNode(IValidityNode node) {
        addDependency(node);
    }

    @Override
    public Boolean computePropertyValue() {
        return controlValue();
    }

    /**
     * Every dependency counts, including the activity node, while non-Boolean and null values are
     * ignored. Example: values true, null, false give false; with an inactive activity the same
     * values give true.
     */
    private boolean controlValue() {
        if (validatorActivity == null || validatorActivity.isActive()) {
            Collection<INodeBinding<?>> validatorSet = getDependencies();
            for (INodeBinding<?> node : validatorSet) {
                Object value = node.getValue();
                if (value instanceof Boolean && !(Boolean) value) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public ASynchro<IRONode<Boolean>, IValidityStateSupport, Boolean, IValidityStateSupport.EnumValidityState> createUniColorSynchro(IValidityStateSupport color) {
        return createUniSynchro(color, "enumValidityState", ConverterFactory.getSingleton().getValidationColorConverter());
    }

    @Override
    public ASynchro<IRONode<Boolean>, IValidityStateSupport, Boolean, IValidityStateSupport.EnumValidityState> createUniColorWarningSynchro(IValidityStateSupport color) {
        return createUniSynchro(color, "enumValidityState", ConverterFactory.getSingleton().getWarningColorConverter());
    }
}
