/*
 * Measures amplitude at a cursor by reusing the shared cursor algorithms for acquisition and
 * review, supplying only the conversion of raw cursor values into the displayed amplitude unit.
 * Both transformSnapShot overrides build a new snapshot seeded from the input and set its unit.
 * They convert data, reference and measure through a decibel or percent unit. The two differ only
 * in the unit's reference: acquisition uses the model's amplitude reference divided by the
 * dynamic, and review uses consign.ref. A raw unit other than NONE, or a display unit other than
 * decibel or percent, throws RuntimeException.
 */
package fr.pelnenia.impact.measurements.indicators;

import fr.pelnenia.common.util.units.IUnit;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.imagerie.algo.pic.PeakIndicator;
import fr.pelnenia.impact.imagerie.ibst.unit.amp.AmpDecibelUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.amp.AmpPercentUnit;
import fr.pelnenia.impact.measurements.CaptureMeasIdentite;
import fr.pelnenia.impact.measurements.CaptureMeasUtil;
import fr.pelnenia.impact.measurements.indicators.acquisition.CaptureAcqCursorAlgo;
import fr.pelnenia.impact.measurements.indicators.acquisition.CaptureAcqIndicatorConsign;
import fr.pelnenia.impact.measurements.indicators.relecture.CaptureRelCursorAlgo;
import fr.pelnenia.impact.measurements.indicators.relecture.CaptureRelIndicatorConsign;
import fr.pelnenia.impact.measurements.indicators.relecture.ICaptureRelIndicatorResult;
import fr.pelnenia.impact.presenter.controle.relecture.EnumDimension;
import fr.pelnenia.impact.uimodel.EnumDataType;
import fr.pelnenia.impact.uimodel.EnumUnit;

import java.util.List;

public class CaptureIndicatorAmpCursor extends ACaptureIndicator {
	public CaptureIndicatorAmpCursor() {
		super(CaptureMeasIdentite.MEASURE_AMP_CURSOR, EnumDataType.AMPLITUDE_CURSOR);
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
		EnumUnit amp = GekkoUtil.getApplication().getImpactModelFacade().getPreferencesNode().getAmpUnitNode()
		    .getValue();
		return getOrganisedEnumUnits(super.getEnumUnits(), amp);
	}

	@Override
	public ACaptureAlgo<PeakIndicator> buildAcqAlgo(final PeakIndicator out,
	    final CaptureAcqIndicatorConsign consign) {
		// EnumDimension.Amplitude tells the cursor algorithm which axis to measure.
		return new CaptureAcqCursorAlgo(EnumDimension.Amplitude, out, consign) {
			@Override
			public CaptureMeasUtil.CursorSnapShot transformSnapShot(CaptureMeasUtil.CursorSnapShot in, EnumUnit picUnit) {
				// A new snapshot is filled rather than the input, and setEqualTo seeds it before
				// the unit and converted values overwrite fields.
				CaptureMeasUtil.CursorSnapShot out = new CaptureMeasUtil.CursorSnapShot();
				out.setEqualTo(in);
				out.cursorUnit = picUnit;

				double dynamic = consign.dynamic;
				// The reference is the amplitude reference value divided by the dynamic, e.g. 100
				// / 2 = 50. A zero dynamic yields an infinite reference under double division.
				final double ag = (consign.modelImmutable.getAmplitudeRefValue() / dynamic);
				// Only unitless raw values are converted, and anything already carrying a unit
				// throws.
				if (in.cursorRawUnit == EnumUnit.NONE) {
					IUnit u;
					if (picUnit == EnumUnit.DECIBEL) {
						u = new AmpDecibelUnit(ag);
					} else if (picUnit == EnumUnit.PERCENT) {
						u = new AmpPercentUnit(ag);
					} else {
						throw new RuntimeException();
					}
					// The three raw values go through the same unit, so data, reference and
					// measure stay comparable.
					out.cursorData = u.getDisplayed(out.cursorRawData);
					out.cursorReference = u.getDisplayed(out.cursorRawReference);
					out.cursorMeasure = u.getDisplayed(out.cursorRawMeasure);
				} else {
					throw new RuntimeException();
				}
				return out;
			}

		};
	}

	@Override
	public ACaptureAlgo<ICaptureRelIndicatorResult> buildRelAlgo(CaptureRelIndicatorConsign consign) {
		// The final copy is what the anonymous subclass reads when transformSnapShot runs.
		final CaptureRelIndicatorConsign consign2 = consign;
		return new CaptureRelCursorAlgo(EnumDimension.Amplitude, consign) {

			@Override
			public CaptureMeasUtil.CursorSnapShot transformSnapShot(CaptureMeasUtil.CursorSnapShot in, EnumUnit picUnit) {
				CaptureMeasUtil.CursorSnapShot out = new CaptureMeasUtil.CursorSnapShot();
				out.setEqualTo(in);
				out.cursorUnit = picUnit;
				if (in.cursorRawUnit == EnumUnit.NONE) {
					IUnit u;
					if (picUnit == EnumUnit.DECIBEL) {
						// Review takes its reference straight from consign.ref instead of deriving
						// it from the dynamic.
						u = new AmpDecibelUnit(consign2.ref);
					} else if (picUnit == EnumUnit.PERCENT) {
						u = new AmpPercentUnit(consign2.ref);
					} else {
						throw new RuntimeException();
					}
					out.cursorData = u.getDisplayed(out.cursorRawData);
					out.cursorReference = u.getDisplayed(out.cursorRawReference);
					out.cursorMeasure = u.getDisplayed(out.cursorRawMeasure);
				} else {
					throw new RuntimeException();
				}
				return out;
			}

		};
	}

}
