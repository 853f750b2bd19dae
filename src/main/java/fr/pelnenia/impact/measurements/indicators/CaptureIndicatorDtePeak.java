/*
 * Computes the DTE peak indicator, the gap between the maximum peak amplitude and the gate
 * threshold, in decibels or percent. The acquisition task gathers the shots to scan and searches
 * the maximum peak through the FTP, ATFM or gate path. It then writes value, shot and skew into
 * the given PeakIndicator. The relecture task takes amplitude and time of flight from preCompute
 * and the threshold from the consign. It applies the same conversion and hands the value to
 * computeResult.
 */
package fr.pelnenia.impact.measurements.indicators;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.imagerie.algo.pic.PeakIndicator;
import fr.pelnenia.impact.imagerie.ibst.unit.amp.AmpDecibelUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.amp.AmpPercentUnit;
import fr.pelnenia.impact.measurements.CaptureMeasIdentite;
import fr.pelnenia.impact.measurements.indicators.acquisition.ACaptureAcqAlgo;
import fr.pelnenia.impact.measurements.indicators.acquisition.CaptureAcqIndicatorConsign;
import fr.pelnenia.impact.measurements.indicators.relecture.ACaptureRelAlgo;
import fr.pelnenia.impact.measurements.indicators.relecture.CaptureRelIndicatorConsign;
import fr.pelnenia.impact.measurements.indicators.relecture.ICaptureRelIndicatorResult;
import fr.pelnenia.impact.uimodel.EnumDataType;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.util.ImpactTools;

import java.util.List;

public class CaptureIndicatorDtePeak extends ACaptureIndicator {

	public CaptureIndicatorDtePeak() {
		super(CaptureMeasIdentite.MEASURE_DTE_PEAK, EnumDataType.DTE);
	}

	@Override
	public boolean isAvailableAcquisition() {
		return true;
	}

	@Override
	public boolean isAvailableRelecture() {
		return true;
	}

	/**
	 * Récupération de la liste des unités possibles.
	 * - l'unité préférée est en premier.
	 */
	@Override
	public List<EnumUnit> getEnumUnits() {
		return getOrganisedEnumUnits(super.getEnumUnits(), 
				                     GekkoUtil.getApplication().getImpactModelFacade().getPreferencesNode().getAmpUnitNode().getValue());
	}

	@Override
	public ACaptureAlgo<PeakIndicator> buildAcqAlgo(PeakIndicator peakIndicator, CaptureAcqIndicatorConsign consign) {
		ACaptureAlgo<PeakIndicator> result = new ACaptureAcqAlgo() {
			@Override
			public PeakIndicator run() throws InterruptedException {
				Peak peak   = new Peak();
				int[] shots = null;
				switch (consign.algoType) {
				case PEAK :
					shots = new int[1];
					// PEAK scans one shot reduced modulo the shot count, so shot 5 with 4 shots
					// reads shot 1, while peak.shot keeps 5.
					shots[0] = consign.shot%consign.shotCount;
					peak.shot = consign.shot;
					break;
				case MAX_PEAK :
					// MAX_PEAK scans every shot from 0 to shotCount - 1; any other algorithm type
					// throws.
					shots = new int[consign.shotCount];
					for (int i=0; i<consign.shotCount; i++)
						shots[i] = i; 
					break;
				default:
					throw new UnsupportedOperationException();
				}
				peak.skewIndex = consign.skewIndex;
				// Recherche du maximum
				Peak maxPeak = null;
				// FTP is tested before ATFM, so a consign flagged as both takes the FTP search.
				if (consign.isFTP)
					maxPeak = computeFtpMaxPeak(consign.frameReaderManager, consign.salvo, shots, peak);
				else
					if (consign.isATFM)
						maxPeak = computeAtfmMaxPeak(consign.frameReaderManager, consign.salvo, shots, peak, consign);
					else
						maxPeak = computeGateMaxPeak(consign.frameReaderManager, consign.modelImmutable, consign.salvo, consign.gate, shots, consign.shotCount, consign.signalForm, peak);
				// Prise en compte de la porte utilisateur
				Double value = 0.;
				// No DTE is reported for a negative time of flight, TOFD, delta gates, ATFM or FTP
				// data; the value is then NaN.
				if (maxPeak.tof<0 || consign.isTofd || ImpactTools.isDeltaGateId(consign.gate) || consign.isATFM || consign.isFTP)
					value = Double.NaN;
				else {
					if (consign.porte != null) {
						double  thr   = consign.porte.getThreshold().getLevel();
						// Both sides become absolute percent amplitudes, the threshold with a
						// reference of 1 and the peak against the model amplitude reference, so
						// they can be compared.
						double  ref   = Math.abs(new AmpPercentUnit(1.).getDisplayed(thr));
						double  amp   = Math.abs(new AmpPercentUnit(consign.modelImmutable.getAmplitudeRefValue()).getDisplayed(maxPeak.amp));
						// Prise en compte des unites
						if (consign.unit==EnumUnit.DECIBEL) {
							// In decibels the amplitude is expressed with the threshold as
							// reference; in percent the threshold is subtracted; any other unit
							// throws.
							AmpDecibelUnit decibelAmpUnit= new AmpDecibelUnit(ref);
							value = decibelAmpUnit.getDisplayed(amp);
						} else {
							if (consign.unit==EnumUnit.PERCENT)
								value = amp - ref;
							else
								throw new RuntimeException("");
						}
					} else
						value = Double.NaN;
				}
				// The stored shot comes from the maximum peak returned by the search, while the
				// skew comes straight from the consign.
				peakIndicator.setValue(value);
				peakIndicator.setShot(maxPeak.shot);
				peakIndicator.setSkew(consign.skewIndex);
				return peakIndicator;
			}
		};
		return result;
	}

	@Override
	public ACaptureAlgo<ICaptureRelIndicatorResult> buildRelAlgo(CaptureRelIndicatorConsign consign) {
		ACaptureAlgo<ICaptureRelIndicatorResult> result = new ACaptureRelAlgo() {
			@Override
			public ICaptureRelIndicatorResult run() throws InterruptedException {
				if (consign==null)
					return null;

				AmpTof   ampTof     = new AmpTof();
				preCompute(ampTof, consign);
				Double value = Double.NaN;
				// Relecture also rejects infinite or NaN times of flight, but rejects ATFM data
				// only on gate 30, and it has no FTP test.
				if (ampTof.tof<0 || consign.isTofd || ImpactTools.isDeltaGateId(consign.gate) ||
					Double.isInfinite(ampTof.tof) || Double.isNaN(ampTof.tof) ||
					(consign.isAtfm && consign.gate == 30))
					value = Double.NaN;
				else {
					// Here the threshold comes from levelGate and the amplitude reference from
					// consign.ref; without a level gate the value stays NaN.
					if (consign.levelGate != null) {
						double thr   = consign.levelGate;
						double ref   = Math.abs(new AmpPercentUnit(1.).getDisplayed(thr));
						double amp   = Math.abs(new AmpPercentUnit(consign.ref).getDisplayed(ampTof.amp));
						// Prise en compte des unites
						if (consign.unit==EnumUnit.DECIBEL) {
							AmpDecibelUnit decibelAmpUnit= new AmpDecibelUnit(ref);
							value = decibelAmpUnit.getDisplayed(amp);
						} else {
							if (consign.unit==EnumUnit.PERCENT)
								value = amp - ref;
							else
								throw new RuntimeException("");
						}
					} else
						value = Double.NaN;
				}
				// computeResult receives the value even when it is NaN, along with the amplitude
				// and time of flight from preCompute.
				return computeResult(consign, value, ampTof);
			}
		};
		return result;
	}
}
