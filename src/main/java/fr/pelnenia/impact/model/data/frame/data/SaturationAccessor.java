package fr.pelnenia.impact.model.data.frame.data;

import fr.pelnenia.impact.core.constant.SaturationStatus;

/**
 * Saturation read from the frames, per salvo and timeslot: the table is indexed by salvo then by
 * timeslot.
 */
public class SaturationAccessor {

	/**
	 * Saturation of one timeslot: one flag per sample and one per channel, and the overall status
	 * (saturation detection disabled until a frame is read).
	 */
	public static class Saturation {

		/**
		 * sampleCount and channelCount equal the lengths of the two flag arrays. The arrays are
		 * final, but their contents can be written.
		 */
		public final int sampleCount;
		public final int channelCount;
		public final boolean[] statusBitPerSample;
		public final boolean[] statusBitPerChannel;
		/**
		 * The status is public and mutable; every flag starts false.
		 */
		public SaturationStatus status = SaturationStatus.DISABLED;

		public Saturation(int sampleCount, int channelCount) {
			this.sampleCount = sampleCount;
			this.channelCount = channelCount;
			this.statusBitPerSample = new boolean[sampleCount];
			this.statusBitPerChannel = new boolean[channelCount];
		}
	}

	/**
	 * The table is kept as given and returned without copying, so changes made by any holder are
	 * shared.
	 */
	private final Saturation[][] saturation;

	public SaturationAccessor(Saturation[][] saturation) {
		this.saturation = saturation;
	}

	public Saturation[][] getSaturation() {
		return saturation;
	}

}
