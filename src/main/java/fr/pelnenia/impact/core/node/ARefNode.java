package fr.pelnenia.impact.core.node;

import fr.pelnenia.impact.core.AMultiInvalidationTrigger;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.core.utils.TrueActivity;

import java.util.Optional;

/**
 * It is a node having a refNode configured externally.
 *
 * @param <T> the value type.
 * @param <N> the type of the referenced node.
 */
public abstract class ARefNode<T, N extends IRONode<T>> extends ANode<T> {

    private final IActivity activity;

    private AMultiInvalidationTrigger invalidationTrigger;

    private AMultiInvalidationTrigger getInvalidationTrigger() {
        // Created lazily and registered with the activity once, so activity updates also reach the
        // trigger.
        if (this.invalidationTrigger == null) {
            this.invalidationTrigger = new AMultiInvalidationTrigger(activity) {

                @Override
                public void invalidated() {
                    ARefNode.this.invalidate();
                }
            };
            activity.addActivityUpdate(invalidationTrigger);
        }
        return this.invalidationTrigger;
    }

    public ARefNode(Class<? extends T> type, N refNode) {
        this(type);
        setRefNode(refNode);
    }

    public ARefNode(Class<? extends T> type, N refNode, IActivity activity) {
        this(type, activity);
        setRefNode(refNode);
    }

    /**
     * One manager serves every call to createPropertyManager, so changing the reference is seen by
     * all of them.
     */
    private final PropertyManager<T, N> propertyManager = new PropertyManager<>();

    public ARefNode(Class<? extends T> type) {
        this(type, TrueActivity.get());
    }

    public ARefNode(Class<? extends T> type, IActivity val) {
        super(type);
        this.activity = val;
    }

    @Override
    public IPropertyManager<T> createPropertyManager() {
        return this.propertyManager;
    }

    /**
     * Set the referenced node.
     *
     * @param refNode the reference node.
     * @return the previous referenced node, empty if no referenced set before.
     */
    public Optional<N> setRefNode(N refNode) {
        N currentRefNode = this.propertyManager.getRefNode();
        // Setting the same node again returns it without invalidating anything, unlike other
        // calls, which return the previous node.
        if (currentRefNode == refNode) {
            return Optional.ofNullable(currentRefNode);
        }
        N oldRefNode = this.propertyManager.changeRefNode(refNode);

        if (oldRefNode != null) {
            // The old reference is dropped before the new one is added, so only the current
            // reference can invalidate this node.
            getInvalidationTrigger().removeDependencies(oldRefNode);
        }
        if (refNode != null) {
            getInvalidationTrigger().addDependencies(refNode);
        }
        this.invalidate();
        return Optional.ofNullable(oldRefNode);
    }

    /**
     * Set the referenced node to null.
     *
     * @return the previous referenced node, empty if no referenced set before.
     */
    public Optional<N> resetRefNode() {
        return setRefNode(null);
    }
}
