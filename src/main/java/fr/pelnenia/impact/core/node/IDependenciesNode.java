package fr.pelnenia.impact.core.node;

import java.util.Collection;

/**
 * Noeud dont les dépendances sont gérées de l'extérieur.
 */
public interface IDependenciesNode {

	/**
	 * Bindings added here are the ones getDependencies returns. The boolean reports whether the
	 * call changed them.
	 */
	boolean addDependency(INodeBinding<?> binding);

	boolean removeDependency(INodeBinding<?> binding);

	void removeAllDependencies();

	void addDependencies(INodeBinding<?>... bindings);

	void addDependencies(Collection<? extends INodeBinding<?>> bindingCollection);

	void removeDependencies(INodeBinding<?>... bindings);

	void removeDependencies(Collection<? extends INodeBinding<?>> bindingCollection);

	/**
	 * @return les dépendances du noeud.
	 */
	Collection<INodeBinding<?>> getDependencies();
}
