package fr.pelnenia.impact.access.gainAccess;

import fr.m2m.capture.review.salvo.IGain;
import fr.pelnenia.impact.uimodel.Gain;
import fr.pelnenia.impact.uimodel.Rafale;

/**
 * Gains of a salvo whose frames do not record them: every shot of every frame has the gains of
 * the acquisition settings of the salvo.
 */
public class GainModelAccess implements IGainAccess {

	private final IGain gain;

	public GainModelAccess(Rafale rafale) {
		final Gain settings = rafale.getRafaleParamAcq().getGain();
		// The getters read the settings on every call, so a later change to the salvo's settings
		// shows in the gains returned.
		this.gain = new IGain() {

			@Override
			public Double getAnalogicalGain() {
				return settings.getGainAnaElementaire();
			}

			@Override
			public Double getDigitalGain() {
				return settings.getGainNumSomme();
			}

			@Override
			public Double getAdjustmentGain() {
				return settings.getGainNumAjustement();
			}
		};
	}

	@Override
	public IGain getGainData(int frameId, int shotIndex) {
		// The same gains for every frame and shot, whatever the ids.
		return gain;
	}

}
