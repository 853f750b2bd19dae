/*
 * Computes a cursor-based indicator in two modes: a live acquisition algorithm that fills a
 * PeakIndicator, and a review algorithm that returns a result object. Both read shot index,
 * amplitude and time of flight from cursor snapshots, choosing which cursors according to the
 * cursor type. They pass these readings to one or two AVG support objects and then read efbh and
 * efbh2 from the consign. The indicator value is either efbh alone or the absolute difference of
 * the two. The value stays NaN whenever the readings, calibration, synchronisation or cursor count
 * do not allow a computation.
 */
package fr.pelnenia.impact.measurements.indicators;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.imagerie.algo.pic.PeakIndicator;
import fr.pelnenia.impact.imagerie.ibst.unit.distance.DistanceInchUnit;
import fr.pelnenia.impact.measurements.CaptureMeasIdentite;
import fr.pelnenia.impact.measurements.indicators.acquisition.CaptureAcqCursorAlgo;
import fr.pelnenia.impact.measurements.indicators.acquisition.CaptureAcqIndicatorConsign;
import fr.pelnenia.impact.measurements.indicators.relecture.ACaptureRelAlgo;
import fr.pelnenia.impact.measurements.indicators.relecture.CaptureRelIndicatorConsign;
import fr.pelnenia.impact.measurements.indicators.relecture.ICaptureRelIndicatorResult;
import fr.pelnenia.impact.presenter.controle.relecture.EnumDimension;
import fr.pelnenia.impact.uimodel.EnumDataType;
import fr.pelnenia.impact.uimodel.EnumTypeSynchronisation;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.util.ImpactCalibrationTools;
import fr.pelnenia.impact.util.ImpactTools;

import java.util.List;

/**
 * The unchecked suppression on the constructor and the raw-type suppression here cover the generic
 * base class, which is used without type arguments.
 */
@SuppressWarnings("rawtypes")
public class CaptureIndicatorErsCursor extends ACaptureIndicator {

	@SuppressWarnings("unchecked")
	public CaptureIndicatorErsCursor() {
		// The measure identity and data type passed here tie this indicator to the ERS cursor
		// entries known to the base class.
		super(CaptureMeasIdentite.MEASURE_ERS_CURSOR, EnumDataType.ERS_CURSOR);
	}

	@Override
	public boolean isAvailableAcquisition() {
		// Always offered during acquisition.
		return true;
	}

	@Override
	public boolean isAvailableRelecture() {
		// Always offered during review.
		return true;
	}

	@Override
	public List<EnumUnit> getEnumUnits() {
		// The preferred distance unit is read from the application preferences on every call, so a
		// changed preference changes the unit order on the next call.
		return this.getOrganisedEnumUnits(super.getEnumUnits(), GekkoUtil.getApplication().getImpactModelFacade().getPreferencesNode().getDistanceUnitNode().getValue());
	}

	@Override
	public ACaptureAlgo<PeakIndicator> buildAcqAlgo(PeakIndicator peakIndicator, CaptureAcqIndicatorConsign consign) {
		// Final local copies of the parameters, read from inside the anonymous subclass below.
		final CaptureAcqIndicatorConsign acqConsign = consign;
		final PeakIndicator _peakIndicator = peakIndicator;
		// The anonymous subclass is built on the Soundpath dimension and overrides run to do the
		// whole computation.
		return new CaptureAcqCursorAlgo(EnumDimension.Soundpath, peakIndicator, consign){
			@Override
			public PeakIndicator run() throws InterruptedException {
				// Only the Soundpath dimension's cursor count is used in acquisition, both to
				// choose which cursor is the measurement for M and M_D and to blank the final
				// value.
				int cursorCount= acqConsign.cursorAllSnapShot.mapCursor.get(EnumDimension.Soundpath).cursorCount;
				ACaptureRelAlgo.AmpTof measAmpTof=new ACaptureRelAlgo.AmpTof();
				ACaptureRelAlgo.AmpTof refAmpTof=null;
				// The value remains NaN unless every guard below passes.
				double putValue=Double.NaN;
				// D reads the data cursor and R the reference cursor. M reads the measure cursor,
				// and M_R pairs the measure cursor with the reference cursor. M_D and R_D pair the
				// measurement or reference reading with the data cursor. Single types leave
				// refAmpTof null.
				switch(acqConsign.cursorType)
				{
				case D:
					measAmpTof.shot=acqConsign.cursorAllSnapShot.mapCursor.get(EnumDimension.Shot).cursorDataIndex;
					measAmpTof.amp=acqConsign.cursorAllSnapShot.mapCursor.get(EnumDimension.Amplitude).cursorRawData;
					measAmpTof.tof=acqConsign.cursorAllSnapShot.mapCursor.get(EnumDimension.Soundpath).cursorRawData;
					break;
				case M:
					// With exactly two cursors the measurement is read from the reference fields,
					// and with any other count from the measure fields. For example, a count of 2
					// takes cursorReferenceIndex, and a count of 3 takes cursorMeasureIndex.
					if(cursorCount==2) // mesure seule
					{
						measAmpTof.shot=acqConsign.cursorAllSnapShot.mapCursor.get(EnumDimension.Shot).cursorReferenceIndex;
						measAmpTof.amp=acqConsign.cursorAllSnapShot.mapCursor.get(EnumDimension.Amplitude).cursorRawReference;
						measAmpTof.tof=acqConsign.cursorAllSnapShot.mapCursor.get(EnumDimension.Soundpath).cursorRawReference;
					}
					else
					{
						measAmpTof.shot=acqConsign.cursorAllSnapShot.mapCursor.get(EnumDimension.Shot).cursorMeasureIndex;
						measAmpTof.amp=acqConsign.cursorAllSnapShot.mapCursor.get(EnumDimension.Amplitude).cursorRawMeasure;
						measAmpTof.tof=acqConsign.cursorAllSnapShot.mapCursor.get(EnumDimension.Soundpath).cursorRawMeasure;
					}
					break;
				case R:
					measAmpTof.shot=acqConsign.cursorAllSnapShot.mapCursor.get(EnumDimension.Shot).cursorReferenceIndex;
					measAmpTof.amp=acqConsign.cursorAllSnapShot.mapCursor.get(EnumDimension.Amplitude).cursorRawReference;
					measAmpTof.tof=acqConsign.cursorAllSnapShot.mapCursor.get(EnumDimension.Soundpath).cursorRawReference;
					break;
				case M_R:
					measAmpTof.shot=acqConsign.cursorAllSnapShot.mapCursor.get(EnumDimension.Shot).cursorMeasureIndex;
					measAmpTof.amp=acqConsign.cursorAllSnapShot.mapCursor.get(EnumDimension.Amplitude).cursorRawMeasure;
					measAmpTof.tof=acqConsign.cursorAllSnapShot.mapCursor.get(EnumDimension.Soundpath).cursorRawMeasure;
					refAmpTof=new ACaptureRelAlgo.AmpTof();
					refAmpTof.shot=acqConsign.cursorAllSnapShot.mapCursor.get(EnumDimension.Shot).cursorReferenceIndex;
					refAmpTof.amp=acqConsign.cursorAllSnapShot.mapCursor.get(EnumDimension.Amplitude).cursorRawReference;
					refAmpTof.tof=acqConsign.cursorAllSnapShot.mapCursor.get(EnumDimension.Soundpath).cursorRawReference;
					break;
				case M_D:
					if(cursorCount==2) // mesure seule
					{
						measAmpTof.shot=acqConsign.cursorAllSnapShot.mapCursor.get(EnumDimension.Shot).cursorReferenceIndex;
						measAmpTof.amp=acqConsign.cursorAllSnapShot.mapCursor.get(EnumDimension.Amplitude).cursorRawReference;
						measAmpTof.tof=acqConsign.cursorAllSnapShot.mapCursor.get(EnumDimension.Soundpath).cursorRawReference;
					}
					else
					{
						measAmpTof.shot=acqConsign.cursorAllSnapShot.mapCursor.get(EnumDimension.Shot).cursorMeasureIndex;
						measAmpTof.amp=acqConsign.cursorAllSnapShot.mapCursor.get(EnumDimension.Amplitude).cursorRawMeasure;
						measAmpTof.tof=acqConsign.cursorAllSnapShot.mapCursor.get(EnumDimension.Soundpath).cursorRawMeasure;
					}
					refAmpTof=new ACaptureRelAlgo.AmpTof();
					refAmpTof.shot=acqConsign.cursorAllSnapShot.mapCursor.get(EnumDimension.Shot).cursorDataIndex;
					refAmpTof.amp=acqConsign.cursorAllSnapShot.mapCursor.get(EnumDimension.Amplitude).cursorRawData;
					refAmpTof.tof=acqConsign.cursorAllSnapShot.mapCursor.get(EnumDimension.Soundpath).cursorRawData;
					break;
				case R_D:
					measAmpTof.shot=acqConsign.cursorAllSnapShot.mapCursor.get(EnumDimension.Shot).cursorReferenceIndex;
					measAmpTof.amp=acqConsign.cursorAllSnapShot.mapCursor.get(EnumDimension.Amplitude).cursorRawReference;
					measAmpTof.tof=acqConsign.cursorAllSnapShot.mapCursor.get(EnumDimension.Soundpath).cursorRawReference;
					refAmpTof=new ACaptureRelAlgo.AmpTof();
					refAmpTof.shot=acqConsign.cursorAllSnapShot.mapCursor.get(EnumDimension.Shot).cursorDataIndex;
					refAmpTof.amp=acqConsign.cursorAllSnapShot.mapCursor.get(EnumDimension.Amplitude).cursorRawData;
					refAmpTof.tof=acqConsign.cursorAllSnapShot.mapCursor.get(EnumDimension.Soundpath).cursorRawData;
					break;
				default:
					// Any cursor type not listed aborts run with an unchecked exception before
					// anything is written to the peak.
					throw new RuntimeException();
				}				
				
				
				// The three unbraced ifs nest, so all must hold: positive non-NaN time of flight,
				// AVG calibration present, and cursors not synchronised. If any fails, putValue
				// stays NaN but shot and skew are still set.
				if (!Double.isNaN(measAmpTof.tof)&&measAmpTof.tof>0)
				if (ImpactCalibrationTools.hasAVG(acqConsign.rafale.getCalibAmplitude()))
				if (acqConsign.enumTypeSynchronisationCursor != EnumTypeSynchronisation.SYNCHRONISEE) {
					// With electronic scanning the shot index goes in the first argument and 0 in
					// the second. Otherwise the two arguments swap places.
					if (ImpactTools.isBalayageElectronique(acqConsign.rafale)) {
						acqConsign.captureAvgSupport.computeAVG_EFBH(measAmpTof.shot, 0, acqConsign.gain, measAmpTof.amp, measAmpTof.tof,acqConsign.captureAvg);
						// The second reading goes to captureAvgSupport2, a separate object from
						// the measurement's support, and only when a reference reading exists with
						// a positive time of flight.
						if (refAmpTof!=null&&!Double.isNaN(refAmpTof.tof)&&refAmpTof.tof>0)
							acqConsign.captureAvgSupport2.computeAVG_EFBH(refAmpTof.shot, 0, acqConsign.gain, refAmpTof.amp, refAmpTof.tof,acqConsign.captureAvg);
					} else {
						acqConsign.captureAvgSupport.computeAVG_EFBH(0, measAmpTof.shot, acqConsign.gain, measAmpTof.amp, measAmpTof.tof,acqConsign.captureAvg);
						if (refAmpTof!=null&&!Double.isNaN(refAmpTof.tof)&&refAmpTof.tof>0)
							acqConsign.captureAvgSupport2.computeAVG_EFBH(0, refAmpTof.shot, acqConsign.gain, refAmpTof.amp, refAmpTof.tof,acqConsign.captureAvg);
					}
					// Single-cursor types take efbh, and paired types take the absolute difference
					// of efbh and efbh2. M and M_D need at least 2 cursors, while R, M_R and R_D
					// need 3. For example, M_R with efbh 12.5 and efbh2 9.0 gives 3.5 at count 3,
					// and NaN at count 2.
					switch(acqConsign.cursorType)
					{
					case D:
						putValue=acqConsign.efbh;
						break;
					case M:
						putValue=acqConsign.efbh;
						if(cursorCount<2) putValue=Double.NaN;
						break;
					case R:
						putValue=acqConsign.efbh;
						if(cursorCount<3) putValue=Double.NaN;
						break;
					case M_R:
						putValue=Math.abs(acqConsign.efbh-acqConsign.efbh2);
						if(cursorCount<3) putValue=Double.NaN;
						break;
					case M_D:
						putValue=Math.abs(acqConsign.efbh-acqConsign.efbh2);
						if(cursorCount<2) putValue=Double.NaN;
						break;
					case R_D:
						putValue=Math.abs(acqConsign.efbh-acqConsign.efbh2);
						if(cursorCount<3) putValue=Double.NaN;
						break;
					// Matches the earlier switch case for case. Any type outside those cases has
					// already thrown.
					default:
						putValue=acqConsign.efbh;
						break;
					}
					// Application de l'unite
					// Calcul en pouce
					if (acqConsign.unit == EnumUnit.INCH)
						putValue = new DistanceInchUnit().getDisplayed(putValue);
				}
				// The shot comes from the selected measurement reading whether or not a value was
				// computed.
				_peakIndicator.setValue(putValue);
				_peakIndicator.setShot(measAmpTof.shot);
				// set the skew parameter to the peak
				_peakIndicator.setSkew(acqConsign.skewIndex);
				// The same PeakIndicator passed to buildAcqAlgo is filled and returned, not a new
				// one.
				return _peakIndicator;
			}
		}; 
	}

	@Override
	public ACaptureAlgo<ICaptureRelIndicatorResult> buildRelAlgo(CaptureRelIndicatorConsign consign) {
		// The review algorithm reads the consign parameter directly from the anonymous class and
		// keeps no copy.
		return new ACaptureRelAlgo() {
			@Override
			public ICaptureRelIndicatorResult run() throws InterruptedException 
			{	
				AmpTof measAmpTof=new AmpTof();
				AmpTof refAmpTof=null;
				// Same cursor selection table as in acquisition, except that the reference holder
				// is created at the start of each paired case.
				switch(consign.cursorType)
				{
				case D:
					measAmpTof.shot=consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Shot).cursorDataIndex;
					measAmpTof.amp=consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Amplitude).cursorRawData;
					measAmpTof.tof=consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Soundpath).cursorRawData;
					break;
				case M:
					// The cursor count is read from the Soundpath dimension for this choice, as in
					// acquisition.
					if(consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Soundpath).cursorCount==2) // mesure seule
					{
						measAmpTof.shot=consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Shot).cursorReferenceIndex;
						measAmpTof.amp=consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Amplitude).cursorRawReference;
						measAmpTof.tof=consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Soundpath).cursorRawReference;
					}
					else
					{
						measAmpTof.shot=consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Shot).cursorMeasureIndex;
						measAmpTof.amp=consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Amplitude).cursorRawMeasure;
						measAmpTof.tof=consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Soundpath).cursorRawMeasure;
					}
					break;
				case R:
					measAmpTof.shot=consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Shot).cursorReferenceIndex;
					measAmpTof.amp=consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Amplitude).cursorRawReference;
					measAmpTof.tof=consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Soundpath).cursorRawReference;
					break;
				case M_R:
					refAmpTof=new AmpTof();
					measAmpTof.shot=consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Shot).cursorMeasureIndex;
					measAmpTof.amp=consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Amplitude).cursorRawMeasure;
					measAmpTof.tof=consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Soundpath).cursorRawMeasure;
					refAmpTof.shot=consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Shot).cursorReferenceIndex;
					refAmpTof.amp=consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Amplitude).cursorRawReference;
					refAmpTof.tof=consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Soundpath).cursorRawReference;
					break;
				case M_D:
					refAmpTof=new AmpTof();
					if(consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Soundpath).cursorCount==2) // mesure seule
					{
						measAmpTof.shot=consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Shot).cursorReferenceIndex;
						measAmpTof.amp=consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Amplitude).cursorRawReference;
						measAmpTof.tof=consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Soundpath).cursorRawReference;
					}
					else
					{
						measAmpTof.shot=consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Shot).cursorMeasureIndex;
						measAmpTof.amp=consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Amplitude).cursorRawMeasure;
						measAmpTof.tof=consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Soundpath).cursorRawMeasure;
					}
					refAmpTof.shot=consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Shot).cursorDataIndex;
					refAmpTof.amp=consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Amplitude).cursorRawData;
					refAmpTof.tof=consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Soundpath).cursorRawData;
					break;
				case R_D:
					refAmpTof=new AmpTof();
					measAmpTof.shot=consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Shot).cursorReferenceIndex;
					measAmpTof.amp=consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Amplitude).cursorRawReference;
					measAmpTof.tof=consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Soundpath).cursorRawReference;
					refAmpTof.shot=consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Shot).cursorDataIndex;
					refAmpTof.amp=consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Amplitude).cursorRawData;
					refAmpTof.tof=consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Soundpath).cursorRawData;
					break;
				default:
					throw new RuntimeException();
				}
				
				// The value is boxed here because it is handed to computeResult at the end, still
				// NaN if no guard passes.
				Double value = Double.NaN;
				// synchronise ou curseurs incorrects => pas de calcul possible
				if (!consign.isTofd&&Double.isFinite(measAmpTof.tof)&&!Double.isNaN(measAmpTof.tof)&&measAmpTof.tof>0)
					if (consign.enumTypeSynchronisationCursor != EnumTypeSynchronisation.SYNCHRONISEE) {
						if (ImpactCalibrationTools.hasAVG(consign.rafale.getCalibAmplitude())) {
							// Same argument order rule as acquisition: the shot index goes first
							// under electronic scanning, and second otherwise.
							if (ImpactTools.isBalayageElectronique(consign.rafale)) {
								if (consign.captureAvgSupport != null)
									consign.captureAvgSupport.computeAVG_EFBH(measAmpTof.shot, 0, consign.gain, measAmpTof.amp, measAmpTof.tof,consign.captureAvg);
								if (refAmpTof!=null&&!Double.isNaN(refAmpTof.tof)&&refAmpTof.tof>0)
									if(consign.captureAvgSupport2!=null)
										consign.captureAvgSupport2.computeAVG_EFBH(refAmpTof.shot, 0, consign.gain, refAmpTof.amp, refAmpTof.tof,consign.captureAvg);
							} else {
								if (consign.captureAvgSupport != null)
									consign.captureAvgSupport.computeAVG_EFBH(0, measAmpTof.shot, consign.gain, measAmpTof.amp, measAmpTof.tof,consign.captureAvg);
								if (refAmpTof!=null&&!Double.isNaN(refAmpTof.tof)&&refAmpTof.tof>0)
									if(consign.captureAvgSupport2!=null)
										consign.captureAvgSupport2.computeAVG_EFBH(0, refAmpTof.shot, consign.gain, refAmpTof.amp, refAmpTof.tof,consign.captureAvg);
							}
							
							
							// Here the minimum-count check reads the Amplitude dimension's cursor
							// count, whereas the cursor selection above and the acquisition path
							// read Soundpath. The thresholds are the same: M and M_D need 2, and
							// R, M_R and R_D need 3.
							switch(consign.cursorType)
							{
							case D:
								value=consign.efbh;
								break;
							case M:
								value=consign.efbh;
								if(consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Amplitude).cursorCount<2) value=Double.NaN;
								break;
							case R:
								value=consign.efbh;
								if(consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Amplitude).cursorCount<3) value=Double.NaN;
								break;
							case M_R:
								value=Math.abs(consign.efbh-consign.efbh2);
								if(consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Amplitude).cursorCount<3) value=Double.NaN;
								break;
							case M_D:
								value=Math.abs(consign.efbh-consign.efbh2);
								if(consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Amplitude).cursorCount<2) value=Double.NaN;
								break;
							case R_D:
								value=Math.abs(consign.efbh-consign.efbh2);
								if(consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Amplitude).cursorCount<3) value=Double.NaN;
								break;
							// Only reached for types already handled above, since unknown types
							// threw during selection.
							default:
								value=consign.efbh;
								break;
							}
							
						}
						// Application de l'unite
						// Calcul en pouce
						if (consign.unit == EnumUnit.INCH)
							value = new DistanceInchUnit().getDisplayed(value);
					}
				// computeResult receives the measurement reading along with the value, so the
				// result keeps the shot, amplitude and time of flight even when the value is NaN.
				// The inch conversion above sits outside the AVG check, so it also runs on a NaN
				// value when calibration lacks AVG.
				return computeResult(consign, value, measAmpTof);
			}
		};
	}

}
