/*
 * Implements a small finite state machine over an enum. Each transition is registered as a
 * (source, target) pair with an action. setState runs the action for the current-to-requested
 * pair, then records the new state and publishes it through a read-only node that observers can
 * watch.
 */
package fr.pelnenia.impact.presenter.controle.acquisition.fsm;

import fr.pelnenia.impact.core.LogSettings;
import fr.pelnenia.impact.core.MapKey2;
import fr.pelnenia.impact.core.node.ANode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;

import java.util.HashMap;
import java.util.Map;

public final class FSM<S extends Enum<S>> {

	private S currentState;

	private final INode<S> stateNode;

	/**
	 * Holds one action per ordered pair, so (A, B) and (B, A) are separate entries, and a
	 * self-transition (A, A) only works if it was registered itself.
	 */
	private final Map<MapKey2<S, S>, Runnable> transitionMap = new HashMap<>();

	public FSM(S initialState) {

		this.stateNode = new ANode<S>(null) {
		};

		this.currentState = initialState;
	}

	public IRONode<S> getStateNode() {
		return stateNode;
	}

	public void addTransition(S sourceState, S targetState, Runnable action) {

		MapKey2<S, S> key = new MapKey2<>(sourceState, targetState);

		// A second registration for the same pair is rejected rather than replacing the first
		// action.
		if (transitionMap.containsKey(key)) {
			throw new RuntimeException("Transistion already exists !");
		}

		transitionMap.put(key, action);
	}

	public void setState(S state) {

		String message = "-- FSM : set state from " + (this.currentState == null ? "null" : this.currentState.toString())
				+ " to " + (state == null ? "null" : state.toString());

		LogSettings.printLn(message);

		// The key uses the current state as source, so with a null initial state only transitions
		// registered with a null source can leave it.
		MapKey2<S, S> key = new MapKey2<>(this.currentState, state);

		Runnable action = this.transitionMap.get(key);

		if (action == null) {
			throw new RuntimeException("Transition does not available (" + message + ")");
		}

		// The action runs before the state is updated, so if it throws, currentState and the state
		// node both keep the old value.
		action.run();

		this.currentState = state;

		// The node is updated last, so anything reacting to it already sees getState() returning
		// the new state.
		this.stateNode.setValue(this.currentState);
	}

	public S getState() {
		return this.currentState;
	}
}
