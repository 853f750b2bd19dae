package fr.pelnenia.impact.v3d.states;

import fr.pelnenia.impact.access.raypath.IRaypathProvider;
import fr.pelnenia.impact.uimodel.BeamCharacteristics;
import fr.pelnenia.impact.util.ARaysStateInfo;

import java.util.List;

/**
 * The rays of a salvo in review: the ray paths are those of the recorded control, read from its
 * ray path provider, for its central shot.
 */
public class RelectureRaysStateInfo extends ARaysStateInfo {

	private final IRaypathProvider provider;

	/**
	 * Rays of a salvo of one beam (mono-element probe).
	 */
	public RelectureRaysStateInfo(IRaypathProvider provider, int nbSkips, List<Double> focalPoints, boolean focusFinite, boolean selected,
			boolean specimenMirrorMode, double angle, BeamCharacteristics beamCharacteristics) {
		// Delegates to the scanning form with the characteristics of the one beam.
		this(provider, nbSkips, focalPoints, focusFinite, selected, specimenMirrorMode, angle, asList(beamCharacteristics));
	}

	/**
	 * Rays of a scanning salvo, with the characteristics of each of its beams.
	 */
	public RelectureRaysStateInfo(IRaypathProvider provider, int nbSkips, List<Double> focalPoints, boolean focusFinite, boolean selected,
			boolean specimenMirrorMode, double angle, List<BeamCharacteristics> beamCharacteristics) {
		super(nbSkips, focalPoints, focusFinite, selected, specimenMirrorMode, angle, beamCharacteristics);
		this.provider = provider;
	}

	public IRaypathProvider getProvider() {
		return provider;
	}

	/**
	 * The ray paths can be drawn when the central shot has a path of at least one segment.
	 */
	@Override
	public boolean checkRaypathValidity() {
		// A null provider or one with no shots has no central shot to draw. The null check comes
		// first so the shot count is never read on null.
		if (provider == null || provider.getShotCount() == 0) {
			return false;
		}
		return hasDrawablePath();
	}

	/** @return the direct ray path of the central shot of the recorded control */
	@Override
	public double[] getTrajet3DDirect(int pos, double[] buffer) {
		// The central shot is getShotCount() / 2 in integer division: 5 shots give index 2, and 4
		// shots also give 2, the upper of the two middle ones. pos plays no part, so every
		// position gets the same central path.
		return provider == null ? null : provider.getRaypathLocal(provider.getShotCount() / 2, buffer, true);
	}
}
