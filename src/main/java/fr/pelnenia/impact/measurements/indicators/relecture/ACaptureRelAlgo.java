/*
 * Review-mode capture algorithms share this base. preCompute picks a (sequence, shot) pair: either
 * the one under the Shot cursor (PEAK) or the one with the largest absolute amplitude (MAX_PEAK).
 * It fills an AmpTof with that pair's amplitude and time. computeResult then maps a result value
 * and the AmpTof to a CaptureRelIndicatorResult, whose shot and skew depend on how many shots and
 * sequences the source holds. getTime follows synchronized gates recursively,
 * computeRayPath3DLocal moves a ray path into the control frame's local coordinates, and
 * subclasses supply run and may override isDepth.
 */
package fr.pelnenia.impact.measurements.indicators.relecture;

import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.impact.measurements.indicators.ACaptureAlgo;
import fr.pelnenia.impact.presenter.controle.relecture.EnumDimension;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.util.GateTools;
import fr.pelnenia.impact.util.ModelConstants;
import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.math.geom3d.Transformation3D;

public abstract class ACaptureRelAlgo extends ACaptureAlgo<ICaptureRelIndicatorResult> {

	/**
	 * Mutable holder filled by preCompute or by a subclass and read by computeResult; when both
	 * sequences and shots exceed one, shot holds the combined index tir + sequence * nbTir.
	 */
	public static class AmpTof {
		public double amp;
		public double tof;
		public int sequence;
		public int shot;
	}

	/**
	 * NaN becomes null. With 4 shots and 3 sequences, sequence 2 and combined shot 9 give skew 9 %
	 * 4 = 1 and shot 2. With only shots or only sequences above one, skew takes that index and
	 * shot is 0; with neither, both stay null.
	 */
	public CaptureRelIndicatorResult computeResult(final CaptureRelIndicatorConsign consign, final Double result,
			final AmpTof setter) throws InterruptedException {
		Double resultValue = result;
		Integer shotValue = null;
		Integer skewValue = null;
		final int nbTir = consign.src.getNbTir();
		final int nbSequence = consign.src.getNbSequence();

		if ((resultValue != null) && (Double.isNaN(result))) {
			resultValue = null;
		}
		if (nbTir > 1 && nbSequence > 1) {
			skewValue = setter.shot % nbTir;
			shotValue = setter.sequence;
		} else if (nbTir > 1) {
			skewValue = setter.shot;
			shotValue = 0;
		} else if (nbSequence > 1) {
			skewValue = setter.sequence;
			shotValue = 0;
		}

		return new CaptureRelIndicatorResult(shotValue, resultValue, skewValue);
	}

	/**
	 * Overwrites setter in place and returns it; any algorithm type other than PEAK or MAX_PEAK
	 * throws UnsupportedOperationException.
	 */
	public final AmpTof preCompute(final AmpTof setter, final CaptureRelIndicatorConsign consign)
			throws InterruptedException {
		switch (consign.algoType) {
		case PEAK: {
			// The sequence is fixed to consign.skewIndex and only the shot comes from the cursor:
			// cursor index 7, 4 shots and skewIndex 2 give tir 3 and a stored combined shot of 3 +
			// 2 * 4 = 11.
			if (consign.src.getNbSequence() > 1 && consign.src.getNbTir() > 1) {
				final int tir = consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Shot).cursorDataIndex
						% consign.src.getNbTir();
				final int skewTir = tir + consign.skewIndex * consign.src.getNbTir();
				setter.amp = consign.src.getAbsMaxTir(consign.incrementCursorDataIndex,
						consign.scanningCursorDataIndex, consign.skewIndex, tir);
				setter.tof = consign.src.getTpsMaxTir(consign.incrementCursorDataIndex,
						consign.scanningCursorDataIndex, consign.skewIndex, tir);
				// Since isDepth is false here, tof is replaced by the gate-aware time from getTime
				// unless a subclass overrides isDepth.
				if (!isDepth()) {
					setter.tof = getTime(consign, consign.gate, consign.skewIndex, tir);
				}
				setter.sequence = consign.skewIndex;
				setter.shot = skewTir;
				break;
			}
			final int sequenceTirIndex = consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Shot).cursorDataIndex;
			int tir;
			int sequence;
			// When isCarto is set, sequence 0 and shot 0 are read; otherwise cursor index 7 with 4
			// shots splits into tir 3 and sequence 1.
			if (consign.isCarto) {
				tir = 0;
				sequence = 0;
			} else {
				// l'index du curseur combine sequence et tir
				tir = sequenceTirIndex % consign.src.getNbTir();
				sequence = sequenceTirIndex / consign.src.getNbTir();
			}
			setter.amp = consign.src.getAbsMaxTir(consign.incrementCursorDataIndex,
					consign.scanningCursorDataIndex, sequence, tir);
			setter.tof = consign.src.getTpsMaxTir(consign.incrementCursorDataIndex,
					consign.scanningCursorDataIndex, sequence, tir);
			if (!isDepth()) {
				setter.tof = getTime(consign, consign.gate, sequence, tir);
			}
			setter.sequence = sequence;
			setter.shot = tir;
			break;
		}
		case MAX_PEAK: {
			// max starts at 0 and the comparison is strict, so ties keep the first index and
			// all-zero amplitudes leave index 0 selected; the stored amp is re-read without
			// Math.abs.
			double max = 0.;
			int tirMax = 0;
			int skewTirMax = 0;
			final int nbTir = consign.src.getNbTir();
			final int nbSequence = consign.src.getNbSequence();
			// With both dimensions above one, only the shots of sequence consign.skewIndex are
			// scanned, and the stored shot is the combined index.
			if (consign.src.getNbSequence() > 1 && consign.src.getNbTir() > 1) {
				// recherche du tir d'amplitude maximale pour la sequence courante
				for (int tir = 0; tir < nbTir; tir++) {
					setter.amp = Math.abs(consign.src.getAbsMaxTir(consign.incrementCursorDataIndex,
							consign.scanningCursorDataIndex, consign.skewIndex, tir));
					if (setter.amp > max) {
						max = setter.amp;
						tirMax = tir;
						skewTirMax = tir + consign.skewIndex * consign.src.getNbTir();
					}
				}
				setter.amp = consign.src.getAbsMaxTir(consign.incrementCursorDataIndex,
						consign.scanningCursorDataIndex, consign.skewIndex, tirMax);
				setter.tof = consign.src.getTpsMaxTir(consign.incrementCursorDataIndex,
						consign.scanningCursorDataIndex, consign.skewIndex, tirMax);
				if (!isDepth()) {
					setter.tof = getTime(consign, consign.gate, consign.skewIndex, tirMax);
				}
				setter.sequence = consign.skewIndex;
				setter.shot = skewTirMax;
				break;
			}
			// recherche du couple (sequence, tir) d'amplitude maximale
			int sequenceMax = 0;
			for (int sequence = 0; sequence < nbSequence; sequence++) {
				for (int tir = 0; tir < nbTir; tir++) {
					setter.amp = Math.abs(consign.src.getAbsMaxTir(consign.incrementCursorDataIndex,
							consign.scanningCursorDataIndex, sequence, tir));
					if (setter.amp > max) {
						max = setter.amp;
						sequenceMax = sequence;
						tirMax = tir;
					}
				}
			}
			setter.amp = consign.src.getAbsMaxTir(consign.incrementCursorDataIndex,
					consign.scanningCursorDataIndex, sequenceMax, tirMax);
			setter.tof = consign.src.getTpsMaxTir(consign.incrementCursorDataIndex,
					consign.scanningCursorDataIndex, sequenceMax, tirMax);
			if (!isDepth()) {
				setter.tof = getTime(consign, consign.gate, sequenceMax, tirMax);
			}
			setter.sequence = sequenceMax;
			setter.shot = tirMax;
			break;
		}
		default:
			throw new UnsupportedOperationException();
		}
		return setter;
	}

	/**
	 * Returns 0 when the gate has no source. A synchronized gate other than SYNCHRO_GATE_ID adds
	 * its own max time to the time of its synchro gate, found by recursion that stops at
	 * SYNCHRO_GATE_ID or at an unsynchronized gate. The synchro gate itself counts 0 when
	 * isLinearized(rafale) holds.
	 */
	public double getTime(final CaptureRelIndicatorConsign consign, final int gate, final int sequence, final int shot)
			throws InterruptedException {
		double time;
		final Rafale rafale = consign.rafale;
		final IIBSTSrc src = consign.srcRetreiver.getSource(consign.salvo, gate);
		if (src == null) {
			return 0.;
		} else {
			if (gate != ModelConstants.SYNCHRO_GATE_ID && GateTools.isSynchronized(rafale, gate)) {
				// recupere l'identifiant de la source de synchro
				final int synch = GateTools.getSynchroId(rafale, gate);
				// recupere le temps de la source
				final double timeSrc = src.getTpsMaxTir(consign.incrementCursorDataIndex,
						consign.scanningCursorDataIndex, sequence, shot);
				// renvoi le temps de la source plus le temps d'attente du capteur (source de synchro)
				time = timeSrc + getTime(consign, synch, sequence, shot);
				return time;
			}
			// pas de linéarisation pour la conso
			if (GateTools.isLinearized(rafale) && gate == ModelConstants.SYNCHRO_GATE_ID) {
				time = 0.;
			} else {// Pas de synchro sur le capteur, on prend le temps du maxiumum pour le tir considéré
				time = src.getTpsMaxTir(consign.incrementCursorDataIndex, consign.scanningCursorDataIndex, sequence,
						shot);
			}
			return time;
		}
	}

	public boolean isDepth() {
		return false;
	}

	/**
	 * Calcule d'une courbe en 3D dans le repere d'un plan (Local, World)
	 */
	public RayPath3D computeRayPath3DLocal(final IIBSTSrc capteur, final int salvo, final int sequence, final int tir,
			final int gate) throws InterruptedException {
		if (!capteur.hasRayPath()) {
			return null;
		}
		final RayPath3D got = capteur.getRayPath3D(salvo, sequence, tir, gate);
		final Repere3D locRepere = Repere3D.fromArray(capteur.getRepereControle(salvo, sequence));
		// Trajectories are flat x,y,z triples; the array is cloned so the inverse control-frame
		// transform edits a copy, and the times are passed on unchanged.
		final double[] points = got.trajectoires.clone();
		Transformation3D.repereInv(locRepere).applyOnPoints(points, 0, points.length / 3, 3);
		return new RayPath3D(points, got.tps);
	}
}
