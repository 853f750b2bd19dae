package fr.pelnenia.impact.core.node;

import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.core.utils.TrueActivity;

import java.util.Collection;

/**
 * The AComputeNode class design a node whose value depends on other node values. It is completely
 * defined only when a method that compute the value from a set of nodes is provided. This method
 * {@link AComputeNode#computePropertyValue()} is to be provided when extending this class.<br>
 * A Compute node is not settable.
 * 
 * 
 */
public abstract class AComputeNode<T> extends ANode<T> implements IDependenciesNode {

	/**
	 * Uses the always-active activity and registers every given node as a dependency.
	 */
	public AComputeNode(Class<? extends T> type, IRONode<?>... nodes) {
		this(type, TrueActivity.get(), nodes);
	}

	public AComputeNode(Class<? extends T> type, IActivity activity) {
		super(type, activity);
	}

	public AComputeNode(Class<? extends T> type, IActivity activity, IRONode<?>... nodes) {
		super(type, activity);
		addDependencies(nodes);
	}

	@Override
	public IPropertyManager<T> createPropertyManager() {
		// The value is never stored: each read recomputes it, and writes are silently ignored
		// because a compute node is not settable.
		return new IPropertyManager<T>() {
			@Override
			public T getPropertyValue() {
				return computePropertyValue();
			}

			@Override
			public void setPropertyValue(T value) {
			}
		};
	}

	@Override
	public boolean isSettable() {
		// Callers of ANode.setValue get UnsupportedOperationException for this node.
		return false;
	}

	@Override
	public boolean addDependency(INodeBinding<?> binding) {
		return super.addDependency(binding);
	}

	@Override
	public boolean removeDependency(INodeBinding<?> binding) {
		return super.removeDependency(binding);
	}

	@Override
	public void removeAllDependencies() {
		super.removeAllDependencies();
	}

	@Override
	public void addDependencies(INodeBinding<?>... bindings) {
		super.addDependencies(bindings);
	}

	@Override
	public void addDependencies(Collection<? extends INodeBinding<?>> bindingCollection) {
		super.addDependencies(bindingCollection);
	}

	@Override
	public void removeDependencies(INodeBinding<?>... bindings) {
		super.removeDependencies(bindings);
	}

	@Override
	public void removeDependencies(Collection<? extends INodeBinding<?>> bindingCollection) {
		super.removeDependencies(bindingCollection);
	}

	/**
	 * Called on every recompute; must derive the value only from the registered dependencies so
	 * invalidation stays correct.
	 */
	public abstract T computePropertyValue();
}
