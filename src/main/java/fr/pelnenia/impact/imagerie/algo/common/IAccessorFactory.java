package fr.pelnenia.impact.imagerie.algo.common;

import fr.pelnenia.impact.core.node.INodeBinding;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Builds the accessor an algorithm reads its data through, and tells which nodes the accessor
 * depends on.
 */
public interface IAccessorFactory<T extends IAccessor> {

	T create();

	/** @return the nodes whose change calls for a new accessor */
	List<INodeBinding<?>> getPreBuildDependencies();

	/** @return the nodes the accessor reads while it is used; none by default */
	default List<INodeBinding<?>> getBuildDependencies() {
		// Immutable empty list: a factory with build dependencies must override, not add to it.
		return Collections.emptyList();
	}

	/**
	 * @return the pre-build dependencies followed by the build dependencies
	 */
	default List<INodeBinding<?>> getAllDependencies() {
		// A new list at each call, pre-build dependencies first, so callers may change it freely.
		List<INodeBinding<?>> dependencies = new ArrayList<>(getPreBuildDependencies());
		dependencies.addAll(getBuildDependencies());
		return dependencies;
	}

	/** Releases what the factory holds; nothing by default. */
	default void releaseResources() {
	}

}
