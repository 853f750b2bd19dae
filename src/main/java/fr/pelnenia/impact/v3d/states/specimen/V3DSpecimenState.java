/*
 * Holds two visibility flags for the specimen, one for its volume and one for its profile. Two
 * states are equal when both flags match.
 */
package fr.pelnenia.impact.v3d.states.specimen;

import fr.pelnenia.v3d.base.states.IV3DState;

/**
 * State of the specimen: whether its volume and its profile are shown.
 */
public class V3DSpecimenState implements IV3DState {

	private final boolean volumeVisible;
	private final boolean profileVisible;

	public V3DSpecimenState(boolean volumeVisible, boolean profileVisible) {
		this.volumeVisible = volumeVisible;
		this.profileVisible = profileVisible;
	}

	public boolean isVolumeVisible() {
		return volumeVisible;
	}

	public boolean isProfileVisible() {
		return profileVisible;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof V3DSpecimenState && ((V3DSpecimenState) obj).volumeVisible == volumeVisible
				&& ((V3DSpecimenState) obj).profileVisible == profileVisible;
	}

	@Override
	public int hashCode() {
		// Packs the two flags into a value from 0 to 3. For example, volume shown and profile
		// hidden gives 2 + 0 = 2, so each of the four combinations has its own hash.
		return (volumeVisible ? 2 : 0) + (profileVisible ? 1 : 0);
	}

}
