package fr.pelnenia.impact.util;

import fr.pelnenia.impact.uimodel.BeamCharacteristics;

/**
 * What the 3D view needs to draw the rays and the beam of a salvo.
 */
public interface IRaysStateInfo {

	/**
	 * @return the characteristics of the beam drawn (the central shot's), null when unknown
	 */
	BeamCharacteristics getBeamCharacteristics();

	/**
	 * @return true when the ray paths can be drawn
	 */
	boolean checkRaypathValidity();

	/**
	 * @return the number of skips shown
	 */
	int getNbSkips();

	/**
	 * @return true when the skips are shown in the mirror images of the specimen
	 */
	boolean isSpecimenMirrorMode();

	/**
	 * @return true when the beam is focused at a finite distance
	 */
	boolean isFocusFinite();

	/**
	 * @return the direct ray path of the central shot, in buffer when it is given
	 */
	double[] getTrajet3DDirect(int pos, double[] buffer);
}
