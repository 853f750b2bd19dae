package fr.pelnenia.impact.access.dataAccess;

import fr.m2m.capture.review.data.standard.ISignalData;
import fr.pelnenia.impact.access.dataAccess.base.IDataAccess;

import java.io.IOException;

/**
 * Soft gate detected on the full digitisation of the salvo (gate 32) rather than on the signal
 * of the gate, so that its window may go beyond the recorded gate.
 */
public class SoftGateFromDigitDataAccess extends SoftGateDataAccess {

	private final IDataAccess digitDataAccess;

	public SoftGateFromDigitDataAccess(IDataAccess digitDataAccess, IDataAccess gateDataAccess) {
		// Recorded peaks, used while no soft gate is set, still come from the gate access; only
		// the detection signal comes from the digitisation.
		super(gateDataAccess);
		this.digitDataAccess = digitDataAccess;
	}

	@Override
	protected ISignalData getDetectionSignal(int frameId, int shotIndex) throws IOException {
		return digitDataAccess.getSignalData(frameId, shotIndex);
	}

	@Override
	public boolean isSignalDataStored() {
		// Signals count as stored when either access has them.
		return digitDataAccess.isSignalDataStored() || super.isSignalDataStored();
	}

}
