package fr.pelnenia.impact.presenter.calibration.calibamp.avg;

import fr.pelnenia.impact.core.NativeAvgParamsRef;
import fr.pelnenia.impact.imagerie.algo.pic.CursorInfo;
import fr.pelnenia.impact.imagerie.algo.pic.ICursorInfo;
import fr.pelnenia.impact.presenter.calibration.calibamp.avg.AvgTools.ParameterStatus;

/**
 * Parametres figes d'un calcul AVG : curseur, reference, gain, elevation et statut.
 */
public class AvgParameters {

	/**
	 * Parametres invalides : le prochain calcul ne peut pas etre SAME.
	 */
	public static final AvgParameters INVALID = new AvgParameters();

	/**
	 * All fields are final, so an instance passed back to getParameters cannot have been
	 * reassigned since it was made.
	 */
	private final ICursorInfo cursorInfo;
	private final NativeAvgParamsRef nativeAvgParamsRef;
	private final ParameterStatus parameterStatus;
	private final double gain;
	private final double elevation;

	/**
	 * Parametres invalides, sans curseur.
	 */
	public AvgParameters() {
		// Gain and elevation are NaN and the native reference is null. Check isValid before using
		// any of them.
		this(CursorInfo.INVALID, null, ParameterStatus.INVALID, Double.NaN, Double.NaN);
	}

	public AvgParameters(final ICursorInfo cursorInfo, final NativeAvgParamsRef nativeAvgParamsRef,
			final ParameterStatus parameterStatus, final double gain, final double elevation) {
		this.cursorInfo = cursorInfo;
		this.nativeAvgParamsRef = nativeAvgParamsRef;
		this.parameterStatus = parameterStatus;
		this.gain = gain;
		this.elevation = elevation;
	}

	public ICursorInfo getCursorInfo() {
		return cursorInfo;
	}

	public NativeAvgParamsRef getNativeAvgParamsRef() {
		return nativeAvgParamsRef;
	}

	public ParameterStatus getParameterStatus() {
		return parameterStatus;
	}

	public double getGain() {
		return gain;
	}

	public double getElevation() {
		return elevation;
	}

	/**
	 * @return vrai sauf pour le statut INVALID (SAME reprend le dernier resultat).
	 */
	public boolean isValid() {
		// Only the status decides. A non-INVALID status with a NaN gain still counts as valid.
		return parameterStatus != ParameterStatus.INVALID;
	}
}
