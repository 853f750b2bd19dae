package fr.pelnenia.impact.v3d.states;

import fr.pelnenia.impact.access.raypath.IRaypathProvider;
import fr.pelnenia.impact.uimodel.BeamCharacteristics;
import fr.pelnenia.impact.util.INativeTrajet;
import fr.pelnenia.impact.util.IRaysStateInfo;

import java.util.Collections;
import java.util.List;

/**
 * The rays of a salvo in review: the ray paths are those of the recorded control, read from its
 * ray path provider, for its central shot.
 */
public class RelectureRaysStateInfo implements IRaysStateInfo {

	private final IRaypathProvider provider;
	private final int nbSkips;
	private final List<Double> focalPoints;
	private final boolean focusFinite;
	private final boolean selected;
	private final boolean specimenMirrorMode;
	private final double angle;
	private final List<BeamCharacteristics> beamCharacteristics;

	/**
	 * Rays of a salvo of one beam (mono-element probe).
	 */
	public RelectureRaysStateInfo(IRaypathProvider provider, int nbSkips, List<Double> focalPoints, boolean focusFinite, boolean selected,
			boolean specimenMirrorMode, double angle, BeamCharacteristics beamCharacteristics) {
		this(provider, nbSkips, focalPoints, focusFinite, selected, specimenMirrorMode, angle,
				beamCharacteristics == null ? Collections.<BeamCharacteristics>emptyList() : Collections.singletonList(beamCharacteristics));
	}

	/**
	 * Rays of a scanning salvo, with the characteristics of each of its beams.
	 */
	public RelectureRaysStateInfo(IRaypathProvider provider, int nbSkips, List<Double> focalPoints, boolean focusFinite, boolean selected,
			boolean specimenMirrorMode, double angle, List<BeamCharacteristics> beamCharacteristics) {
		this.provider = provider;
		this.nbSkips = nbSkips;
		this.focalPoints = focalPoints == null ? Collections.<Double>emptyList() : focalPoints;
		this.focusFinite = focusFinite;
		this.selected = selected;
		this.specimenMirrorMode = specimenMirrorMode;
		this.angle = angle;
		this.beamCharacteristics = beamCharacteristics == null ? Collections.<BeamCharacteristics>emptyList() : beamCharacteristics;
	}

	public IRaypathProvider getProvider() {
		return provider;
	}

	public List<Double> getFocalPoints() {
		return focalPoints;
	}

	public boolean isSelected() {
		return selected;
	}

	/**
	 * @return the angle of the beam, in degrees
	 */
	public double getAngle() {
		return angle;
	}

	@Override
	public BeamCharacteristics getBeamCharacteristics() {
		if (beamCharacteristics.isEmpty()) {
			return null;
		}
		return beamCharacteristics.get(beamCharacteristics.size() / 2);
	}

	/**
	 * The ray paths can be drawn when the central shot has a path of at least one segment.
	 */
	@Override
	public boolean checkRaypathValidity() {
		if (provider == null || provider.getShotCount() == 0) {
			return false;
		}
		double[] path = getTrajet3DDirect(0, null);
		return path != null && path.length >= 2 * INativeTrajet.POINT_SIZE;
	}

	@Override
	public int getNbSkips() {
		return nbSkips;
	}

	@Override
	public boolean isSpecimenMirrorMode() {
		return specimenMirrorMode;
	}

	@Override
	public boolean isFocusFinite() {
		return focusFinite;
	}

	/** @return the direct ray path of the central shot of the recorded control */
	@Override
	public double[] getTrajet3DDirect(int pos, double[] buffer) {
		return provider == null ? null : provider.getRaypathLocal(provider.getShotCount() / 2, buffer, true);
	}

}
