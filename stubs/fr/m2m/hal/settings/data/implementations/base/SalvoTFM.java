// Replacement for the outside library fr.m2m.hal (ultrasound device layer): a salvo that computes a total focusing image.
package fr.m2m.hal.settings.data.implementations.base;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import fr.m2m.hal.settings.data.interfaces.base.EFilterMode;
import fr.m2m.hal.settings.data.interfaces.base.ETfmEnvelopeMode;
import fr.m2m.hal.settings.data.interfaces.base.ISalvoTFM;

/**
 * A salvo that computes a total focusing image from its timeslots and the time of flight grid.
 */
public class SalvoTFM extends ASalvoBase implements ISalvoTFM {

	public boolean isEnabled;
	public boolean isBoostEnabled;
	public boolean isPCIEnabled;
	public boolean isPitchCatch;
	public boolean isFMCEnabled;
	public boolean isPixelDataEnabled;
	public boolean isEchoDynXEnabled;
	public boolean isEchoDynZEnabled;
	public boolean isTOFERIdentical;
	public ETfmEnvelopeMode envelopeMode = ETfmEnvelopeMode.OFF;
	public double envelopeFilterCoef;
	public EFilterMode filterMode = EFilterMode.OFF;
	public float[] colummHighPassFilterCoeff;
	public int pixelXCount;
	public int pixelYCount;
	public int tofXCount;
	public int tofYCount;
	public ByteBuffer tof;
	public double dt;
	public int tcgFirstColumn = -1;
	public final List<TCGCurve> curves = new ArrayList<>();
	public final TimeslotTFM[] timeslots;

	public SalvoTFM(int timeslotCount) {
		this.timeslots = new TimeslotTFM[timeslotCount];
	}

	@Override
	public int getPixelXCount() {
		return pixelXCount;
	}

	@Override
	public int getPixelYCount() {
		return pixelYCount;
	}
}
