/*
 * Keeps at most one operator per class key for an indication, in a map that all the methods share.
 * Operators are added with attachOperator, looked up by key, gathered into a caller's list, and
 * released either one at a time on detach or all together when the service itself is released.
 */
package fr.pelnenia.impact.presenter.controle.relecture.operators;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public final class CaptureOperatorService implements ICaptureOperatorService {

	private final HashMap<Class<?>,Object> serviceOp;

	public CaptureOperatorService() {
		this.serviceOp = new HashMap<Class<?>, Object>();
	}

	@Override
	public void collectAllOperators(final List<ICaptureOperator> operators) {
		final Collection<Object> operatorsService = this.serviceOp.values();
		for (final Object operatorOfService : operatorsService) {
			if (operatorOfService instanceof ICaptureOperator) {
				operators.add((ICaptureOperator)operatorOfService);
			}
		}

	}

	@Override
	public <C> void attachOperator(final Class<? extends C> key, final C operator) {
		// Rejects an operator whose runtime class is neither the key nor a subtype of it, so a
		// value found under a key is an instance of that key.
		if (!key.isAssignableFrom(operator.getClass())) {
			throw new IllegalArgumentException();

		}
		// A second attach under the same key fails instead of replacing the first, so the key must
		// be detached before it is reused.
		if (this.serviceOp.containsKey(key)) {
			throw new IllegalArgumentException();

		}
		this.serviceOp.put(key, operator);

	}

	@SuppressWarnings("unchecked")
	@Override
	public <C> void detachOperator(final Class<? extends C> key) {
		final C o = (C) this.serviceOp.remove(key);
		// An unknown key gives null, so nothing is released; entries that are not ICaptureOperator
		// are removed without release.
		if (o instanceof ICaptureOperator) {
			((ICaptureOperator) o).releaseOerator();
		}

	}

	@SuppressWarnings("unchecked")
	@Override
	public <C> C getOperator(final Class<? extends C> key) {
		return (C) this.serviceOp.get(key);
	}

	@Override
	public void releaseService() {
		final Collection<Object> operatorsService = this.serviceOp.values();
		for (final Object operatorOfService : operatorsService) {
			if (operatorOfService instanceof ICaptureOperator) {
				((ICaptureOperator)operatorOfService).releaseOerator();
			}
		}
		// Clearing comes after the loop, so every operator is released before the map forgets it.
		this.serviceOp.clear();
	}

}
