/*
 * Keeps a cached value of type T in step with a set of nodes. One InvalidationListener is
 * registered on every node passed in. On each invalidation the listener recomputes the value with
 * computeRoi, stores it, then calls the postProcessAction hook. Nothing is computed at
 * construction, so initRoi must be called once to get a first value. releaseResources unregisters
 * the listener from all the nodes.
 */
package fr.pelnenia.impact.presenter.tools.roi;

import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.imagerie.IReleaseResources;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;

public abstract class ARoiListenerNode<T> implements IReleaseResources {
	private final InvalidationListener listener;
	private final List<IRONode<?>> listenedNodes = new ArrayList<>();
	private T value;

	public void postProcessAction() {
	}

	public ARoiListenerNode(IRONode<?>... nodes) {
		this(Arrays.asList(nodes));
	}

	public ARoiListenerNode(List<IRONode<?>> listNode) {
		this.listener = new InvalidationListener() {
			@Override
			public void invalidated(Observable observable) {
				// The value is stored before the hook runs, so postProcessAction already sees the
				// new result.
				setValue(computeRoi());
				postProcessAction();
			}
		};
		for (IRONode<?> n : listNode) {
			n.addListener(this.listener);
			this.listenedNodes.add(n);
		}
	}

	@Override
	public void releaseResources() {
		for (IRONode<?> n : this.listenedNodes) {
			n.removeListener(this.listener);
		}
		// Clearing the list makes a second release do nothing.
		listenedNodes.clear();
	}

	public final void initRoi() {
		setValue(computeRoi());
	}

	public abstract T computeRoi();

	public final T getValue() {
		return value;
	}

	public final void setValue(T value) {
		this.value = value;
	}
}
