/*
 * Rebuilds the per-gate data buffers of one signal in a GateDataAccessor. It first clears the
 * stored data of gate ids absent from the given gate list. Then, for each gate, it creates a fresh
 * PeakGateData and a map from each decimation factor to a SignalGateData whose per-window-index
 * sample counts come from the platform tools.
 */
package fr.pelnenia.impact.presenter.tools;

import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.model.data.frame.data.GateDataAccessor;
import fr.pelnenia.impact.model.data.frame.data.PeakGateData;
import fr.pelnenia.impact.model.data.frame.data.SignalGateData;
import fr.m2m.hal.platform.IPlatformTools;
import fr.m2m.hal.settings.data.interfaces.base.IGate;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AScanPresenterTools {

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void updateDataAccessorProviderGates(final GateDataAccessor pGateDataAccessor, final int pSignalIdx,
					final int pWindowSize, final List<IGate> pGates, final IPlatformTools pPlatformTools, final double pSamplingRate) {

		// Drop the data of gates that no longer exist
		for (final int it : pGateDataAccessor.getGateIds(pSignalIdx)) {
			// Each stored id is checked against the whole gate list by id.
			if (!pGates.stream().anyMatch(gate -> gate.getId() == it)) {
				pGateDataAccessor.clearGateData(pSignalIdx, it);
			}
		}

		for (final IGate it : pGates) {
			final int lGateId = it.getId();
			final PeakGateData lPeakGateData = new PeakGateData(pWindowSize);
			final Map lSignalGateDatas = new HashMap<>();
			// Decimation factors are the map keys, so a factor repeated in the gate's list keeps
			// only the last SignalGateData.
			for (final int lAmpDecimationKey : it.getDecimationFactors()) {
				final int[] lLenght = new int[pWindowSize];
				for (final int idx : MathUtil.count(pWindowSize)) {
					// For a window size of 3, the array holds three counts, each computed from the
					// gate length at that index.
					lLenght[idx] = pPlatformTools.computeGateSampleCount(pSamplingRate, it.getLength(idx), lAmpDecimationKey);
				}
				final SignalGateData lSignalGateData = new SignalGateData(pWindowSize, lLenght);
				lSignalGateDatas.put(lAmpDecimationKey, lSignalGateData);
			}
			// Every listed gate, existing or new, receives freshly built buffers.
			pGateDataAccessor.updateGateData(pSignalIdx, lGateId, it, lPeakGateData, lSignalGateDatas);
		}
	}

}
