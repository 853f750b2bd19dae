/*
 * Computes the diagonal cursor measurement, the straight-line distance between two of the measure,
 * reference and data cursor points on depth and distance. The acquisition task always yields NaN.
 * The relecture task reads the cursor snapshot in the consign and picks the point pair from the
 * scan cursor count and the cursor type. It converts the distance to inches when asked, then
 * passes it to computeResult with the amplitude and time of flight that preCompute filled.
 */
package fr.pelnenia.impact.measurements.indicators;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.imagerie.algo.pic.PeakIndicator;
import fr.pelnenia.impact.imagerie.ibst.unit.distance.DistanceInchUnit;
import fr.pelnenia.impact.measurements.CaptureMeasCurseur;
import fr.pelnenia.impact.measurements.CaptureMeasIdentite;
import fr.pelnenia.impact.measurements.indicators.acquisition.ACaptureAcqAlgo;
import fr.pelnenia.impact.measurements.indicators.acquisition.CaptureAcqIndicatorConsign;
import fr.pelnenia.impact.measurements.indicators.relecture.ACaptureRelAlgo;
import fr.pelnenia.impact.measurements.indicators.relecture.CaptureRelIndicatorConsign;
import fr.pelnenia.impact.measurements.indicators.relecture.CaptureRelIndicatorResult;
import fr.pelnenia.impact.measurements.indicators.relecture.ICaptureRelIndicatorResult;
import fr.pelnenia.impact.presenter.controle.relecture.EnumDimension;
import fr.pelnenia.impact.uimodel.EnumDataType;
import fr.pelnenia.impact.uimodel.EnumScanType;
import fr.pelnenia.impact.uimodel.EnumUnit;

import java.util.List;

public class CaptureIndicatorDiagonalCursor extends ACaptureIndicator {

	public CaptureIndicatorDiagonalCursor() {
		super(CaptureMeasIdentite.MEASURE_DIAGONAL_CURSOR, EnumDataType.DIAGONAL_CURSOR);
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
		// The preferred distance unit from the application preferences goes first among the
		// parent's units.
		return getOrganisedEnumUnits(super.getEnumUnits(), 
				                     GekkoUtil.getApplication().getImpactModelFacade().getPreferencesNode().getDistanceUnitNode().getValue());
	}

	@Override
	public ACaptureAlgo<PeakIndicator> buildAcqAlgo(PeakIndicator peakIndicator, CaptureAcqIndicatorConsign consign) {
		ACaptureAlgo<PeakIndicator> result = new ACaptureAcqAlgo() {
			@Override
			public PeakIndicator run() throws InterruptedException {
				// A diagonal distance cannot come from a live peak, so only the value is set, to
				// NaN.
				peakIndicator.setValue(Double.NaN);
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
				// Without a consign there is nothing to read, so the task yields null instead of a
				// result.
				if (consign==null)
					return null;

				AmpTof ampTof    = new AmpTof();
				// preCompute fills amplitude and time of flight, which computeResult needs even
				// when the distance stays NaN.
				preCompute(ampTof, consign);
				Double value     = Double.NaN; 
				// A distance is computed only on E, FTP or S scans that are not TOFD and have a
				// ray path; every other case keeps NaN.
				if (!consign.isTofd && 
					(consign.enumScanType == EnumScanType.E_SCAN || consign.enumScanType == EnumScanType.FTP_SCAN ||  consign.enumScanType == EnumScanType.S_SCAN) &&
					consign.hasRayPath) {
					// Recuperation des 2 points mesure
					double my = consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Depth).cursorRawMeasure;
					double mx = consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Distance).cursorRawMeasure;
					// Recuperation des 2 points reference
					double ry = consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Depth).cursorRawReference;
					double rx = consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Distance).cursorRawReference;
					// Recuperation des 2 points data
					double dy = consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Depth).cursorRawData;
					double dx = consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Distance).cursorRawData;

					// The scan cursor count selects the pair. With one cursor there is no pair.
					// With two, only MsD gives a value, from the reference and data coordinates.
					// With three, the cursor type picks the pair. Each distance is sqrt(w*w +
					// h*h), so w = 3 and h = 4 give 5.
					switch (consign.cursorAllSnapShot.mapCursor.get(EnumDimension.Scan).cursorCount) {
					case 1:
						value = Double.NaN;
						break;
					case 2:
						if (consign.cursorType == CaptureMeasCurseur.MsD) {
							double w = rx - dx;
							double h = ry - dy;
							value = Math.sqrt((w*w) + (h*h));
						} else {
							value = Double.NaN;
						}
						break;
					case 3:
						if (consign.cursorType == CaptureMeasCurseur.MsD) {
							double w = mx - dx;
							double h = my - dy;
							value = Math.sqrt((w*w) + (h*h));
						} else {
							if (consign.cursorType == CaptureMeasCurseur.MsR) {
								double w = rx - mx;
								double h = ry - my;
								value = Math.sqrt((w*w) + (h*h));
							} else {
								if (consign.cursorType == CaptureMeasCurseur.RsD) {
									double w = rx - dx;
									double h = ry - dy;
									value = Math.sqrt((w*w) + (h*h));
								} else {
									value = Double.NaN;
								}
							}
						}
						break;
					default:
						// A count outside 1 to 3 ends the task by throwing InterruptedException.
						throw new InterruptedException();
					}
					// Only INCH converts the raw distance to its displayed value; other units keep
					// it raw.
					if (consign.unit == EnumUnit.INCH) {
						DistanceInchUnit distanceUnit = new DistanceInchUnit();
						value = distanceUnit.getDisplayed(value);
					}
				}
				CaptureRelIndicatorResult capture = computeResult(consign, value, ampTof);
				// For any cursor type other than D the result is rebuilt from its skew and result
				// values, with null as the third argument.
				if (consign.cursorType != CaptureMeasCurseur.D) {
					capture = new CaptureRelIndicatorResult(capture.getSkewValue(), capture.getResultValue(), null);
				}
				return capture;
			}
		};
		return result;
	}
}
