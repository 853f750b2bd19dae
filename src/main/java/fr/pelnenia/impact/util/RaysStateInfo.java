package fr.pelnenia.impact.util;

import fr.pelnenia.impact.uimodel.BeamCharacteristics;

import java.util.Collections;
import java.util.List;

/**
 * The rays of a salvo as the 3D view draws them, the ray paths computed for its settings.
 */
public class RaysStateInfo extends ARaysStateInfo {

	/**
	 * This may be null; every use checks it first.
	 */
	private final INativeTrajet nativeTrajet;

	/**
	 * Rays of a salvo whose beam characteristics are not known (none is given).
	 */
	public RaysStateInfo(INativeTrajet nativeTrajet, int nbSkips, List<Double> focalPoints, boolean focusFinite, boolean selected,
			boolean specimenMirrorMode, double angle) {
		// An empty list stands for beam characteristics that are not known.
		this(nativeTrajet, nbSkips, focalPoints, focusFinite, selected, specimenMirrorMode, angle,
				Collections.<BeamCharacteristics>emptyList());
	}

	/**
	 * Rays of a salvo of one beam (mono-element probe).
	 */
	public RaysStateInfo(INativeTrajet nativeTrajet, int nbSkips, List<Double> focalPoints, boolean focusFinite, boolean selected,
			boolean specimenMirrorMode, double angle, BeamCharacteristics beamCharacteristics) {
		this(nativeTrajet, nbSkips, focalPoints, focusFinite, selected, specimenMirrorMode, angle, asList(beamCharacteristics));
	}

	/**
	 * Rays of a scanning salvo, with the characteristics of each of its beams.
	 */
	public RaysStateInfo(INativeTrajet nativeTrajet, int nbSkips, List<Double> focalPoints, boolean focusFinite, boolean selected,
			boolean specimenMirrorMode, double angle, List<BeamCharacteristics> beamCharacteristics) {
		super(nbSkips, focalPoints, focusFinite, selected, specimenMirrorMode, angle, beamCharacteristics);
		this.nativeTrajet = nativeTrajet;
	}

	public INativeTrajet getNativeTrajet() {
		return nativeTrajet;
	}

	/**
	 * The ray paths can be drawn when the central shot has a path of at least one segment.
	 */
	@Override
	public boolean checkRaypathValidity() {
		// The counts are checked before hasDrawablePath, so a middle index is never taken from an
		// empty path.
		if (nativeTrajet == null || nativeTrajet.getNbSeq() == 0 || nativeTrajet.getNbTir() == 0) {
			return false;
		}
		return hasDrawablePath();
	}

	@Override
	public double[] getTrajet3DDirect(int pos, double[] buffer) {
		// The path drawn is the one of the middle sequence and middle shot (count / 2): 5
		// sequences give index 2, and 4 sequences also give index 2. The result is null when there
		// is no native path.
		return nativeTrajet == null ? null : nativeTrajet.getTrajet3DDirect(pos, nativeTrajet.getNbSeq() / 2, nativeTrajet.getNbTir() / 2, buffer);
	}
}
