/*
 * Produces a number validator whose maximum, minimum and increment come from three other nodes,
 * and rebuilds it when any of them changes. A lazily created invalidation trigger depends on the
 * three nodes and invalidates this node. The property manager then builds a fresh validator from
 * their current values through the subclass's createValidator. The value is read-only, activity
 * updates invalidate it while the activity is active, and close removes the trigger's
 * dependencies.
 */
package fr.pelnenia.impact.core.node;

import fr.pelnenia.impact.core.AMultiInvalidationTrigger;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.core.utils.IActivityUpdate;
import fr.pelnenia.impact.core.utils.validator.INumberValidator;

import java.util.Collections;
import java.util.Set;

public abstract class ANumberValidatorNode<Type extends Number, Validator extends INumberValidator<Type>>
        extends ANode<Validator> implements IActivityUpdate {

    private final IRONode<Type> maxNode;
    private final IRONode<Type> minNode;
    private final IRONode<Type> resNode;

    public final IActivity activity;

    private AMultiInvalidationTrigger invalidationTrigger;

    /**
     * The trigger is created on the first call and reused afterwards, so the constructor and close
     * act on the same trigger. Its invalidated callback invalidates the enclosing node.
     */
    public AMultiInvalidationTrigger getInvalidationTrigger() {
        if (this.invalidationTrigger == null) {
            this.invalidationTrigger = new AMultiInvalidationTrigger(activity) {

                @Override
                public void invalidated() {
                    ANumberValidatorNode.this.invalidate();
                }
            };
        }
        return this.invalidationTrigger;
    }

    public ANumberValidatorNode(Class<Validator> type, IRONode<Type> maxNode, IRONode<Type> minNode, IRONode<Type> resNode, IActivity activity) {
        super(type);

        this.maxNode = maxNode;
        this.minNode = minNode;
        this.resNode = resNode;
        this.activity = activity;
        getInvalidationTrigger().addDependencies(maxNode);
        getInvalidationTrigger().addDependencies(minNode);
        getInvalidationTrigger().addDependencies(resNode);

    }

    @Override
    public boolean isSettable() {
        return false;
    }

    /**
     * Create a new instance of the validator type
     *
     * @param max the maximal value
     * @param min the minimal value
     * @param res the increment value
     * @return the new validator
     */
    public abstract Validator createValidator(Type max, Type min, Type res);

    @Override
    public IPropertyManager<Validator> createPropertyManager() {
        return new IPropertyManager<Validator>() {

            @Override
            public Validator getPropertyValue() {
                // Each read calls createValidator with the three current node values in max, min,
                // res order, so every computation makes a new validator object.
                return createValidator(maxNode.getValue(), minNode.getValue(), resNode.getValue());
            }

            @Override
            public void setPropertyValue(Validator value) {
                // Writing is refused, in line with isSettable returning false.
                throw new UnsupportedOperationException();
            }
        };
    }

    @Override
    public void update(IActivity activity) {
        // An update while the activity is inactive is ignored.
        if (activity.isActive()) {
            invalidate();
        }
    }

    @Override
    public Set<IActivityUpdate> getChildUpdate() {
        return Collections.<IActivityUpdate>emptySet();
    }

    @Override
    public void close() {
        super.close();
        // remove the dependencies of the invalidation trigger
        getInvalidationTrigger().removeDependencies(maxNode);
        getInvalidationTrigger().removeDependencies(minNode);
        getInvalidationTrigger().removeDependencies(resNode);

    }

    public IRONode<Type> getMinNode() {
        return minNode;
    }

    public IRONode<Type> getMaxNode() {
        return maxNode;
    }

    public IRONode<Type> getResNode() {
        return resNode;
    }
}
