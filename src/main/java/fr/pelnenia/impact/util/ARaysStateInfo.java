package fr.pelnenia.impact.util;

import fr.pelnenia.impact.uimodel.BeamCharacteristics;

import java.util.Collections;
import java.util.List;

/**
 * The rays of a salvo as the 3D view draws them: the skips shown, the focal points, the beam
 * angle and characteristics. Subclasses give the ray paths, from the settings or from a record.
 */
public abstract class ARaysStateInfo implements IRaysStateInfo {

	private final int nbSkips;
	private final List<Double> focalPoints;
	private final boolean focusFinite;
	private final boolean selected;
	private final boolean specimenMirrorMode;
	private final double angle;
	private final List<BeamCharacteristics> beamCharacteristics;

	protected ARaysStateInfo(int nbSkips, List<Double> focalPoints, boolean focusFinite, boolean selected, boolean specimenMirrorMode,
			double angle, List<BeamCharacteristics> beamCharacteristics) {
		this.nbSkips = nbSkips;
		// Null lists become empty ones, so the getters never return null.
		this.focalPoints = focalPoints == null ? Collections.<Double>emptyList() : focalPoints;
		this.focusFinite = focusFinite;
		this.selected = selected;
		this.specimenMirrorMode = specimenMirrorMode;
		this.angle = angle;
		this.beamCharacteristics = beamCharacteristics == null ? Collections.<BeamCharacteristics>emptyList() : beamCharacteristics;
	}

	/**
	 * @return the characteristics as a list: none, or the one given
	 */
	protected static List<BeamCharacteristics> asList(BeamCharacteristics beamCharacteristics) {
		// A singleton list, which cannot be changed.
		return beamCharacteristics == null ? Collections.<BeamCharacteristics>emptyList() : Collections.singletonList(beamCharacteristics);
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
		// The middle element: for 5 entries index 2, for 4 entries index 2, the upper of the two
		// middles.
		return beamCharacteristics.get(beamCharacteristics.size() / 2);
	}

	/**
	 * @return true when the direct ray path of the central shot has at least one segment
	 */
	protected boolean hasDrawablePath() {
		double[] path = getTrajet3DDirect(0, null);
		// A segment needs two points of POINT_SIZE values each. A lone point does not count.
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
}
