// Replacement for the outside library fr.m2m.hal (ultrasound device layer): the ultrasound multiplexers (phased array emission x reception channels).
package fr.m2m.hal.platform;

/**
 * The ultrasound multiplexers (phased array emission x reception channels).
 */
public enum EnumMuxUS {
	MUX_AUTO(0, 0),
	MUX_16x64(16, 64),
	MUX_32x128(32, 128),
	MUX_64x64(64, 64),
	MUX_64x128(64, 128),
	MUX_64x256(64, 256),
	MUX_128x128(128, 128),
	MUX_128x256(128, 256),
	MUX_256x256(256, 256);

	private final int countOfPAChannelEmissionMax;
	private final int countOfPAChannelReceptionMax;

	EnumMuxUS(int countOfPAChannelEmissionMax, int countOfPAChannelReceptionMax) {
		this.countOfPAChannelEmissionMax = countOfPAChannelEmissionMax;
		this.countOfPAChannelReceptionMax = countOfPAChannelReceptionMax;
	}

	public int getCountOfPAChannelEmissionMax() {
		return countOfPAChannelEmissionMax;
	}

	public int getCountOfPAChannelReceptionMax() {
		return countOfPAChannelReceptionMax;
	}
}
