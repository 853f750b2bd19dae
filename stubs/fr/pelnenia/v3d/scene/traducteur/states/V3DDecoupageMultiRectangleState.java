// Replacement for the outside library fr.pelnenia.v3d (3D scene over VTK): the state of an array of rectangular elements, with the delay of each.
package fr.pelnenia.v3d.scene.traducteur.states;

import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.v3d.base.states.IV3DState;

/**
 * An array of nbElemX by nbElemY rectangular elements in the XY plane of a frame, centred on its
 * origin: each element is pitchX by pitchY, with gaps gapX and gapY between them. Each element
 * has a delay height (element j + i * nbElemY) and a state (emitting, receiving, disabled).
 */
public class V3DDecoupageMultiRectangleState implements IV3DState {

	/** What an element does in the current delay law. */
	public enum EElemState {
		Transmission, Reception, Disable
	}

	private final Repere3D repere;
	private final int nbElemX;
	private final int nbElemY;
	private final double pitchX;
	private final double pitchY;
	private final double gapX;
	private final double gapY;
	private final double defaultHeight;
	private final double[] delays;
	private final EElemState[] elemsState;

	public V3DDecoupageMultiRectangleState(Repere3D repere, int nbElemX, int nbElemY, double pitchX, double pitchY,
			double gapX, double gapY, double defaultHeight, double[] delays, EElemState[] elemsState) {
		this.repere = repere;
		this.nbElemX = nbElemX;
		this.nbElemY = nbElemY;
		this.pitchX = pitchX;
		this.pitchY = pitchY;
		this.gapX = gapX;
		this.gapY = gapY;
		this.defaultHeight = defaultHeight;
		this.delays = delays;
		this.elemsState = elemsState;
	}

	public Repere3D getRepere() {
		return repere;
	}

	public int getNbElemX() {
		return nbElemX;
	}

	public int getNbElemY() {
		return nbElemY;
	}

	public double getPitchX() {
		return pitchX;
	}

	public double getPitchY() {
		return pitchY;
	}

	public double getGapX() {
		return gapX;
	}

	public double getGapY() {
		return gapY;
	}

	public double getDefaultHeight() {
		return defaultHeight;
	}

	/** The delay height of element index, or the default height when there is none. */
	public double getDelay(int index) {
		return delays != null && index < delays.length ? delays[index] : defaultHeight;
	}

	/** The state of element index, Disable when unknown. */
	public EElemState getElemState(int index) {
		return elemsState != null && index < elemsState.length ? elemsState[index] : EElemState.Disable;
	}
}
