package fr.pelnenia.impact.access.dataAccess;

import fr.m2m.capture.review.data.standard.ISampleData;
import fr.pelnenia.impact.access.CaptureGateUtil;
import fr.pelnenia.impact.access.dataAccess.base.IDataAccess;
import fr.pelnenia.impact.uimodel.Impact;

import java.io.IOException;
import java.util.Map;

/**
 * Soft gate of a synchronised gate, detected on the full digitisation: its window is counted from
 * the peak of the synchronising gate of the same shot. Where that gate has no peak, the shot has
 * none either.
 */
public class SynchronizedSoftGateFromDigitDataAccess extends SoftGateFromDigitDataAccess {

	private final Impact impact;
	private final int rafaleId;
	private final int gateId;
	private final Map<Integer, IDataAccess> dataAccesses;

	public SynchronizedSoftGateFromDigitDataAccess(Impact impact, int rafaleId, int gateId, Map<Integer, IDataAccess> dataAccesses,
			IDataAccess digitDataAccess, IDataAccess gateDataAccess) {
		super(digitDataAccess, gateDataAccess);
		this.impact = impact;
		this.rafaleId = rafaleId;
		this.gateId = gateId;
		this.dataAccesses = dataAccesses;
	}

	@Override
	protected float getWindowOffset(int frameId, int shotIndex) throws IOException {
		// The synchronising gate is looked up again on every call.
		IDataAccess synchro = dataAccesses.get(CaptureGateUtil.getSynchronizingGateId(impact, rafaleId, gateId));
		if (synchro == null) {
			// A NaN offset makes getPeakData return NO_PEAK for the shot.
			return Float.NaN;
		}
		ISampleData peak = synchro.getPeakData(frameId, shotIndex);
		// The window is moved by the synchronising peak time: a window from 2 to 5 with a peak at
		// 10 covers 12 to 15.
		return peak == null || !peak.isValid() ? Float.NaN : peak.getTime();
	}

}
