package fr.pelnenia.impact.util;

import fr.pelnenia.impact.uimodel.BeamCharacteristics;

import java.util.Collections;
import java.util.List;

/**
 * The rays of a salvo as the 3D view draws them: its ray paths, the skips shown, the focal
 * points, the beam angle and characteristics.
 */
public class RaysStateInfo implements IRaysStateInfo {

	private final INativeTrajet nativeTrajet;
	private final int nbSkips;
	private final List<Double> focalPoints;
	private final boolean focusFinite;
	private final boolean selected;
	private final boolean specimenMirrorMode;
	private final double angle;
	private final List<BeamCharacteristics> beamCharacteristics;

	/**
	 * Rays of a salvo whose beam characteristics are not known (none is given).
	 */
	public RaysStateInfo(INativeTrajet nativeTrajet, int nbSkips, List<Double> focalPoints, boolean focusFinite, boolean selected,
			boolean specimenMirrorMode, double angle) {
		this(nativeTrajet, nbSkips, focalPoints, focusFinite, selected, specimenMirrorMode, angle,
				Collections.<BeamCharacteristics>emptyList());
	}

	/**
	 * Rays of a salvo of one beam (mono-element probe).
	 */
	public RaysStateInfo(INativeTrajet nativeTrajet, int nbSkips, List<Double> focalPoints, boolean focusFinite, boolean selected,
			boolean specimenMirrorMode, double angle, BeamCharacteristics beamCharacteristics) {
		this(nativeTrajet, nbSkips, focalPoints, focusFinite, selected, specimenMirrorMode, angle,
				beamCharacteristics == null ? Collections.<BeamCharacteristics>emptyList() : Collections.singletonList(beamCharacteristics));
	}

	/**
	 * Rays of a scanning salvo, with the characteristics of each of its beams.
	 */
	public RaysStateInfo(INativeTrajet nativeTrajet, int nbSkips, List<Double> focalPoints, boolean focusFinite, boolean selected,
			boolean specimenMirrorMode, double angle, List<BeamCharacteristics> beamCharacteristics) {
		this.nativeTrajet = nativeTrajet;
		this.nbSkips = nbSkips;
		this.focalPoints = focalPoints == null ? Collections.<Double>emptyList() : focalPoints;
		this.focusFinite = focusFinite;
		this.selected = selected;
		this.specimenMirrorMode = specimenMirrorMode;
		this.angle = angle;
		this.beamCharacteristics = beamCharacteristics == null ? Collections.<BeamCharacteristics>emptyList() : beamCharacteristics;
	}

	public INativeTrajet getNativeTrajet() {
		return nativeTrajet;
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
		if (nativeTrajet == null || nativeTrajet.getNbSeq() == 0 || nativeTrajet.getNbTir() == 0) {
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

	@Override
	public double[] getTrajet3DDirect(int pos, double[] buffer) {
		return nativeTrajet == null ? null : nativeTrajet.getTrajet3DDirect(pos, nativeTrajet.getNbSeq() / 2, nativeTrajet.getNbTir() / 2, buffer);
	}
}
