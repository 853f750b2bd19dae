package fr.pelnenia.impact.access.dataAccess.base;

import fr.pelnenia.impact.uimodel.FloatingGate;

/**
 * Floating gate of a soft gate, with the margin, as a raw amplitude, that goes with it.
 */
public class FloatingGateStruct {

	private final FloatingGate floatingGate;
	/**
	 * Raw amplitude, in the same unit as the signal values, not a percentage of the reference
	 * value.
	 */
	private final double margin;

	public FloatingGateStruct(FloatingGate floatingGate, double margin) {
		this.floatingGate = floatingGate;
		this.margin = margin;
	}

	public FloatingGate getFloatingGate() {
		return floatingGate;
	}

	public double getMargin() {
		return margin;
	}

	/** @return true if the floating gate is switched on */
	public boolean isActive() {
		// A null gate counts as switched off, so callers need not test for null first.
		return floatingGate != null && floatingGate.isActivation();
	}

}
