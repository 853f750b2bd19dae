/*
 * Computes a state in the background and exposes it through a polling getter. Each time the
 * invalidation trigger fires, a subclass-supplied task is submitted to a worker shared by all
 * instances. The trigger fires once from the constructor, and again on changes of the context
 * validity node or of an added dependency. getState returns null while that task is pending and
 * caches its result once done; a follow-up job then runs cancelInstance on the Swing thread.
 */
package fr.pelnenia.impact.v3d.statenodes.base;

import fr.pelnenia.impact.core.AMultiInvalidationTrigger;
import fr.pelnenia.impact.core.node.INodeBinding;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IValidityNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.util.Registerer;
import fr.pelnenia.impact.v3d.context.base.IV3DImpactContext;
import fr.pelnenia.v3d.base.states.IV3DState;
import fr.pelnenia.v3d.base.states.IV3DStateNode;
import fr.pelnenia.xtools.dn.ADataNode;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.swing.SwingUtilities;

public abstract class AV3DImpactAsynchronousStateNode<S extends IV3DState> extends ADataNode implements
		IV3DStateNode<S> {
	
	/**
	 * One thread serves every instance, so the compute tasks of all nodes run one at a time in
	 * submission order.
	 */
	private static final ExecutorService executor = Executors.newSingleThreadExecutor();

	private final IActivity activity;
	private final IV3DImpactContext context;
	private final Registerer<IV3DStateNode<?>> stateNodeRegisterer;
	// additionnals: 
	private final IValidityNode validityNode;
	private final List<IRONode<?>> dependencies;
	private final AMultiInvalidationTrigger trigger;
	private boolean adjusting = false;
	private Future<S> nextState = null;
	private S state = null;

	public AV3DImpactAsynchronousStateNode(final IActivity activity, final IV3DImpactContext context, final Registerer<IV3DStateNode<?>> stateNodeRegisterer) {
		this.activity = activity;
		this.context = context;
		this.stateNodeRegisterer = stateNodeRegisterer;
		stateNodeRegisterer.register(this);
		validityNode = context.getValidityNode();
		dependencies = new ArrayList<>();

		trigger = new AMultiInvalidationTrigger() {

			@Override
			public boolean vetoOnInvalidation() {
				return adjusting;
			}

			@Override
			public void invalidated() {
				// Cancelling without interruption lets a running task finish, but its result is
				// dropped because nextState is replaced just below.
				if (nextState != null) {
					nextState.cancel(false);
				}
				final Callable<S> task = createComputeTask();
				final boolean valid = validityNode.getValue();
				nextState = executor.submit(new Callable<S>() {

					@Override
					public S call() throws Exception {
						// Validity is read at submission, so an invalid context yields a null
						// state without running the task.
						if (!valid) {
							return null;
						}
						final S state = task.call();
						// Queued behind this task on the single worker, so its future is done when the
						// Swing thread notifies.
						executor.execute(() -> SwingUtilities.invokeLater(new Runnable() {

							@Override
							public void run() {
								cancelInstance();
							}
						}));
						return state;
					}
					
				});
				cancelInstance();
			}
		};
		
		// Starts the first computation during construction, before the validity node is registered
		// as a dependency.
		trigger.invalidate();
		
		dependencies.add(validityNode);
		trigger.addDependencies(validityNode);
	}

	/**
	 * Called on the invalidating thread; only the returned task's call runs on the shared worker.
	 */
	public abstract Callable<S> createComputeTask();

	public final IActivity getActivity() {
		return activity;
	}

	public final IV3DImpactContext getContext() {
		return context;
	}

	public final Registerer<IV3DStateNode<?>> getStateNodeRegisterer() {
		return stateNodeRegisterer;
	}

	public final void addDependency(IRONode<?> node) {
		dependencies.add(node);
		trigger.addDependencies(node);
	}

	public final void removeDependency(IRONode<?> node) {
		if (dependencies.remove(node)) {
			trigger.removeDependencies(node);
		}
	}

	public final void removeAllDependencies() {
		for (@SuppressWarnings("rawtypes")
		IRONode node : dependencies) {
			trigger.removeDependency(node);
		}
		dependencies.clear();
	}

	@Override
	public void releaseRessources() {
		super.releaseRessources();
		removeAllDependencies();
	}

	// additionnals:
	public void setAdjusting(boolean adjusting) {
		this.adjusting = adjusting;
	}

	public boolean isAdjusting() {
		return adjusting;
	}

	@Override
	public boolean isSettable() {
		return false;
	}

	@Override
	public void setState(S state) {
		throw new UnsupportedOperationException();
	}

	@Override
	public S getState() {
		if (nextState != null) {
			// Example: a node holding state A is invalidated; until the new task finishes, this
			// returns null rather than A.
			if (nextState.isDone()) {
				try {
					state = nextState.get();
					nextState = null;
				} catch (ExecutionException | InterruptedException e) {
					// A failed task leaves nextState set, so each later call throws again until
					// the next invalidation replaces it.
					throw new RuntimeException(e);
				}
			} else {
				return null;
			}
		}
		return state;
	}

}
