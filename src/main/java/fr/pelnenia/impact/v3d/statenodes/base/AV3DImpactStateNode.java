/*
 * Caches a state that is computed on demand on the calling thread. Changes of the context validity
 * node or of any added dependency go through the invalidation trigger, which clears the cache
 * while the context is valid; the next getState then calls computeState. changeCurrentState lets a
 * caller push a state directly, which is returned without computation until the next invalidation.
 */
package fr.pelnenia.impact.v3d.statenodes.base;

import fr.pelnenia.impact.core.AMultiInvalidationTrigger;
import fr.pelnenia.impact.core.node.INodeBinding;
import fr.pelnenia.impact.core.node.IValidityNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.util.Registerer;
import fr.pelnenia.impact.v3d.context.base.IV3DImpactContext;
import fr.pelnenia.v3d.base.states.IV3DState;
import fr.pelnenia.v3d.base.states.IV3DStateNode;
import fr.pelnenia.xtools.dn.ADataNode;

import java.util.Collection;

public abstract class AV3DImpactStateNode<S extends IV3DState> extends ADataNode implements IV3DStateNode<S> {

	private final IActivity activity;
	private final IV3DImpactContext context;
	private final Registerer<IV3DStateNode<?>> stateNodeRegisterer;
	// additionnals: 
	private final IValidityNode validityNode;
	private final AMultiInvalidationTrigger trigger;
	private boolean adjusting = false;
	private S state = null;

	public AV3DImpactStateNode(final IActivity activity, final IV3DImpactContext context, final Registerer<IV3DStateNode<?>> stateNodeRegisterer) {
		this.activity = activity;
		this.context = context;
		this.stateNodeRegisterer = stateNodeRegisterer;
		stateNodeRegisterer.register(this);
		validityNode = context.getValidityNode();

		trigger = new AMultiInvalidationTrigger() {

			@Override
			public boolean vetoOnInvalidation() {
				// While adjusting is set, the trigger receives a veto on each invalidation.
				return adjusting;
			}

			@Override
			public void invalidated() {
				// While the context is invalid, the previous state is kept and cancelInstance is
				// not called.
				if (validityNode.getValue()) {
					state = null;
					cancelInstance();
				}
			}
		};
		
		// No initial invalidation is needed: state starts null, so the first getState computes it.
		addDependency(validityNode);
	}

	public abstract S computeState();

	public final IActivity getActivity() {
		return activity;
	}

	public final IV3DImpactContext getContext() {
		return context;
	}

	public final Registerer<IV3DStateNode<?>> getStateNodeRegisterer() {
		return stateNodeRegisterer;
	}

	public final boolean addDependency(INodeBinding<?> node) {
		return trigger.addDependency(node);
	}

	public final void addDependencies(Collection<? extends INodeBinding<?>> node) {
		trigger.addDependencies(node);
	}

	public final boolean removeDependency(INodeBinding<?> node) {
		return trigger.removeDependency(node);
	}

	public final void removeDependencies(Collection<? extends INodeBinding<?>> node) {
		trigger.removeDependencies(node);
	}

	public final void removeAllDependencies() {
		trigger.removeAllDependencies();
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
	public final boolean isSettable() {
		return false;
	}

	@Override
	public void setState(S state) {
		throw new UnsupportedOperationException();
	}
	
	public void changeCurrentState(S state){
		// Once the node is closed, the pushed state is ignored.
		if (!isClosed()){
			this.state = state;
			cancelInstance();
		}
	}

	@Override
	public final S getState() {
		// Example: if computeState returns null, it is called again on every getState; if the
		// context is invalid and nothing is cached, null is returned.
		if (state == null && validityNode.getValue()) {
			state = computeState();
		}
		return state;
	}

}
