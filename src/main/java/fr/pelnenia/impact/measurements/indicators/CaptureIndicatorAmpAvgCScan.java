/*
 * Averages the peak amplitude over a C-scan region in review, while acquisition always reports
 * NaN. The review algorithm builds a domain from the consign's increment and scan bounds plus
 * every sequence and shot. It walks the data accessors and sums gain-scaled maximum amplitudes. It
 * then divides by the number of counted points and converts the average to the consign's unit. An
 * average that stays NaN is returned as a result with a null value.
 */
package fr.pelnenia.impact.measurements.indicators;

import fr.pelnenia.civa.util.Flags;
import fr.pelnenia.civa.util.data.MutableAmpMaxTofData;
import fr.pelnenia.civavisu.src.ibst.dataaccessor.IDataAccessor;
import fr.pelnenia.civavisu.src.ibst.dataaccessor.IDataAccessorIterator;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.imagerie.algo.pic.PeakIndicator;
import fr.pelnenia.impact.imagerie.ibst.unit.amp.AmpDecibelUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.amp.AmpPercentUnit;
import fr.pelnenia.impact.measurements.CaptureMeasIdentite;
import fr.pelnenia.impact.measurements.indicators.acquisition.ACaptureAcqAlgo;
import fr.pelnenia.impact.measurements.indicators.acquisition.CaptureAcqIndicatorConsign;
import fr.pelnenia.impact.measurements.indicators.relecture.ACaptureRelAlgo;
import fr.pelnenia.impact.measurements.indicators.relecture.CaptureRelIndicatorConsign;
import fr.pelnenia.impact.measurements.indicators.relecture.CaptureRelIndicatorResult;
import fr.pelnenia.impact.measurements.indicators.relecture.ICaptureRelIndicatorResult;
import fr.pelnenia.impact.presenter.controle.relecture.operators.iter.CaptureDomainDefinition;
import fr.pelnenia.impact.presenter.controle.relecture.operators.iter.CaptureInterval;
import fr.pelnenia.impact.uimodel.EnumDataType;
import fr.pelnenia.impact.uimodel.EnumSignalForm;
import fr.pelnenia.impact.uimodel.EnumUnit;

import java.util.List;

public class CaptureIndicatorAmpAvgCScan extends ACaptureIndicator {
	public CaptureIndicatorAmpAvgCScan() {
		super(CaptureMeasIdentite.MEASURE_AMP_AVG_CSCAN, EnumDataType.AMPLITUDE_AVERAGE_C_SCAN);
	}

	@Override
	public boolean isAvailableAcquisition() {
		return true;
	}

	@Override
	public boolean isAvailableRelecture() {
		return true;
	}

	@Override
	public List<EnumUnit> getEnumUnits() {
		// The amplitude unit from user preferences is handed to getOrganisedEnumUnits together
		// with the inherited unit list.
		EnumUnit amp = GekkoUtil.getApplication().getImpactModelFacade().getPreferencesNode().getAmpUnitNode()
		    .getValue();
		return getOrganisedEnumUnits(super.getEnumUnits(), amp);
	}

	@Override
	public ACaptureAlgo<PeakIndicator> buildAcqAlgo(final PeakIndicator out, CaptureAcqIndicatorConsign consign) {
		return new ACaptureAcqAlgo() {

			@Override
			public PeakIndicator run() throws InterruptedException {
				// No averaging is possible at acquisition time, so the shared output is marked NaN
				// and returned unchanged otherwise.
				out.setValue(Double.NaN);
				return out;
			}

		};
	}

	@Override
	public ACaptureAlgo<ICaptureRelIndicatorResult> buildRelAlgo(final CaptureRelIndicatorConsign consign) {
		return new ACaptureRelAlgo() {
			@Override
			public ICaptureRelIndicatorResult run() throws InterruptedException {
				Double value = null;
				Integer sequence = null;
				if (consign == null)
					return null;
				ACaptureRelAlgo.AmpTof state = new ACaptureRelAlgo.AmpTof();
				// Min/max ordering keeps the interval ascending even when the source stores its
				// increment or scan bounds in reverse order.
				CaptureInterval increment = new CaptureInterval(Math.min(consign.src.getIncrementMin(),
				    consign.src.getIncrementMax()),
				    Math.max(consign.src.getIncrementMin(), consign.src.getIncrementMax()));
				CaptureInterval balayage = new CaptureInterval(Math.min(consign.src.getBalayageMin(), consign.src.getBalayageMax()),
				    Math.max(consign.src.getBalayageMin(), consign.src.getBalayageMax()));
				// Both intervals cover every index, for example 3 shots give [0, 2].
				CaptureInterval sequ = new CaptureInterval(0, consign.src.getNbSequence() - 1);
				CaptureInterval shot = new CaptureInterval(0, consign.src.getNbTir() - 1);
				CaptureDomainDefinition domain = new CaptureDomainDefinition(consign.src, increment, balayage, sequ, shot, true);
				MutableAmpMaxTofData ampmax_data = new MutableAmpMaxTofData();
				IDataAccessorIterator it = consign.src.getDataAccessorIterator(domain, Flags.valueOf(1),
				    consign.src.getMaskOnde());
				// In TOFD mode the loop is skipped, so nbData stays 0 and the value ends as NaN
				// and then null.
				double sumAmpl = Double.NaN;
				double nbData = 0;
				double aseuilgateRef;
				if (!consign.isTofd) {
					sumAmpl = 0;
					IDataAccessor accessor;
					double amp;
					// parcourir les points
					double gainAnalis = consign.gainAnalysis;
					// The gate level is displayed in percent against a reference of 1.0, and the
					// result is only tested against zero below.
					aseuilgateRef = new AmpPercentUnit(1.0).getDisplayed(consign.levelGate);
					while (it.hasNext()) {
						checkCancelled();
						accessor = (IDataAccessor) it.next();
						accessor.getAmpMaxTofValue(ampmax_data);
						// The raw maximum amplitude is scaled by the analysis gain before any
						// test.
						amp = ampmax_data.getAmplitudeMax() * gainAnalis;
						// l'amplitude n'est pas inifinie
						if (Double.isInfinite(amp) || Double.isNaN(amp)) {
							continue;
						} else if (amp == 0.0) {
							if (aseuilgateRef == 0.0) {
								nbData++;
							}
							continue;
						} else {
							// For rectified signals a negative amplitude is added as its absolute
							// value, so -20 adds 20. Other signal forms sum signed values.
							if (consign.signalForm == EnumSignalForm.RECTIFIED) {
								if (amp < 0) {
									sumAmpl = sumAmpl - amp;
								} else {
									sumAmpl = sumAmpl + amp;
								}
							} else {
								// on cumule
								sumAmpl = sumAmpl + amp;
							}
							nbData++;
						}
					}
				}
				// on divise par le nombre de points
				if (nbData != 0.0) {
					// For example a sum of 150 over 3 points gives 50.
					value = sumAmpl / nbData;
				} else {
					// valeur non conforme
					value = Double.NaN;
				}

				// Units other than decibel or percent leave the raw average unconverted.
				if (consign.unit == EnumUnit.DECIBEL) {
					value = new AmpDecibelUnit(consign.ref).getDisplayed(value);
				} else if (consign.unit == EnumUnit.PERCENT) {
					// amplitude en %
					value = new AmpPercentUnit(consign.ref).getDisplayed(value);

				}
				int nbTir = consign.src.getNbTir();
				int nbSequence = consign.src.getNbSequence();

				// state is a fresh AmpTof that nothing in this method fills, so the sequence comes
				// from its initial field. With only one of shots or sequences above 1 the sequence
				// is 0. When both are 1 it stays null.
				if (!Double.isNaN(value)) {
					if (nbTir > 1 && nbSequence > 1) {
						sequence = state.sequence;
					} else if (nbTir > 1) {
						sequence = 0;
					} else if (nbSequence > 1) {
						sequence = 0;
					}
				} else {
					// A NaN value is replaced by null, so the result carries no value rather than
					// NaN.
					value = null;
				}
				return new CaptureRelIndicatorResult(sequence, value, null);
			}

		};
	}

}
