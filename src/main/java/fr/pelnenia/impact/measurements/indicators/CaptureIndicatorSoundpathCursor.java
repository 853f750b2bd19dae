/*
 * Provides the soundpath cursor indicator, which turns raw microsecond cursor positions for the
 * data, reference and measure cursors into soundpath values, in both acquisition and review. Each
 * side overrides transformSnapShot. It fills a new snapshot from the incoming one, picks one ray
 * path per cursor, and converts each raw time in one of two ways. In microseconds it subtracts the
 * input segment's start time; otherwise it goes through SoundpathDepthMilimeterUnit, then to
 * inches if asked. Acquisition derives its ray paths from the model shot, while review reads local
 * ray paths from the consign. A raw unit other than microseconds, or a cursor unit outside
 * microseconds, millimetres and inches, raises a RuntimeException.
 */
package fr.pelnenia.impact.measurements.indicators;

import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.common.util.units.IUnit;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.ImpactRaypathTools;
import fr.pelnenia.impact.imagerie.algo.pic.PeakIndicator;
import fr.pelnenia.impact.imagerie.ibst.unit.depth.SoundpathDepthMilimeterUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.distance.DistanceInchUnit;
import fr.pelnenia.impact.measurements.CaptureMeasIdentite;
import fr.pelnenia.impact.measurements.CaptureMeasUtil;
import fr.pelnenia.impact.measurements.indicators.acquisition.CaptureAcqCursorAlgo;
import fr.pelnenia.impact.measurements.indicators.acquisition.CaptureAcqIndicatorConsign;
import fr.pelnenia.impact.measurements.indicators.relecture.CaptureRelCursorAlgo;
import fr.pelnenia.impact.measurements.indicators.relecture.CaptureRelIndicatorConsign;
import fr.pelnenia.impact.measurements.indicators.relecture.ICaptureRelIndicatorResult;
import fr.pelnenia.impact.presenter.controle.relecture.EnumDimension;
import fr.pelnenia.impact.uimodel.EnumDataType;
import fr.pelnenia.impact.uimodel.EnumTypeSynchronisation;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.util.ImpactTools;

import java.util.List;

public class CaptureIndicatorSoundpathCursor extends ACaptureIndicator {

	public CaptureIndicatorSoundpathCursor() {
		super(CaptureMeasIdentite.MEASURE_SOUNDPATH_CURSOR, EnumDataType.SOUNDPATH_CURSOR);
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
		// Reread from the preferences on each call, so the ordering follows the current distance
		// unit.
		List<EnumUnit> units = super.getEnumUnits();
		EnumUnit currentUnit = GekkoUtil.getApplication()
										.getImpactModelFacade()
										.getPreferencesNode()
										.getDistanceUnitNode()
										.getValue();
		return getOrganisedEnumUnits(units, currentUnit);
	}

	@Override
	public ACaptureAlgo<PeakIndicator> buildAcqAlgo(final PeakIndicator indicator,
			final CaptureAcqIndicatorConsign consign) {
		// Acquisition cursor algorithm on the Soundpath dimension; indicator and consign go to the
		// base class and are also captured by the override below.
		return new CaptureAcqCursorAlgo(EnumDimension.Soundpath, indicator, consign) {

			// Answers true so the snapshot goes through the transformSnapShot override below.
			@Override
			public boolean needTransformSnapShot() {
				return true;
			}

			@Override
			public CaptureMeasUtil.CursorSnapShot transformSnapShot(final CaptureMeasUtil.CursorSnapShot snapShot,
					final EnumUnit cursorUnit) {
				// The result is a new snapshot filled from the given one through setEqualTo, then
				// given the requested unit; only the unit and the three displayed values are set
				// afterwards.
				final CaptureMeasUtil.CursorSnapShot cursorSnapShot = new CaptureMeasUtil.CursorSnapShot();
				cursorSnapShot.setEqualTo(snapShot);
				cursorSnapShot.cursorUnit = cursorUnit;

				// raypath extraction from model
				int shotModel = consign.shot % consign.shotCount;
				RayPath3D aRayPathLocalData = null;
				RayPath3D aRayPathLocalReference = null;
				RayPath3D aRayPathLocalMeasure = null;

				// All three cursors start from the same model ray path. Without a ray path they
				// stay null, and the NaN branch below keeps them from being read.
				if (consign.hasRayPath) {
					aRayPathLocalData = consign.modelImmutable.getRayPath3D(shotModel);
					aRayPathLocalReference = consign.modelImmutable.getRayPath3D(shotModel);
					aRayPathLocalMeasure = consign.modelImmutable.getRayPath3D(shotModel);

					// A delta gate, or a gate whose synchronisation is SYNCHRONISEE, replaces each
					// ray path with the result of getRayPathforSynchronizedGate for the input
					// segment; both conditions lead to the same replacement.
					if (ImpactTools.isDeltaGateId(consign.gate)) {
						aRayPathLocalData = ImpactRaypathTools.getRayPathforSynchronizedGate(aRayPathLocalData,
								consign.inputSegment);
						aRayPathLocalReference = ImpactRaypathTools.getRayPathforSynchronizedGate(
								aRayPathLocalReference, consign.inputSegment);
						aRayPathLocalMeasure = ImpactRaypathTools.getRayPathforSynchronizedGate(aRayPathLocalMeasure,
								consign.inputSegment);
					}
					else if ((consign.porte != null) && (consign.porte.getSynchronisation() == EnumTypeSynchronisation.SYNCHRONISEE)) {
						aRayPathLocalData = ImpactRaypathTools.getRayPathforSynchronizedGate(aRayPathLocalData,
								consign.inputSegment);
						aRayPathLocalReference = ImpactRaypathTools.getRayPathforSynchronizedGate(
								aRayPathLocalReference, consign.inputSegment);
						aRayPathLocalMeasure = ImpactRaypathTools.getRayPathforSynchronizedGate(aRayPathLocalMeasure,
								consign.inputSegment);
					}
				}

				// Final copies are needed because the anonymous units below capture these ray
				// paths, and Java only lets them capture effectively final locals.
				final RayPath3D rayPathLocalData = aRayPathLocalData;
				final RayPath3D rayPathLocalReference = aRayPathLocalReference;
				final RayPath3D rayPathLocalMeasure = aRayPathLocalMeasure;

				// set data in cursor
				if (snapShot.cursorRawUnit == EnumUnit.MICROSECONDS) {
					IUnit unitData = null;
					IUnit unitReference = null;
					IUnit unitMeasure = null;

					// In microseconds the displayed value is the raw time minus the start time of
					// the input segment on that cursor's ray path: raw 15 with tps 3 at the
					// segment shows 12. getRaw returns its argument unchanged.
					if (cursorUnit == EnumUnit.MICROSECONDS) {
						unitData = new IUnit() {

							@Override
							public double getRaw(double d) {
								return d;
							}

							@Override
							public String getName() {
								return "";
							}

							@Override
							public double getDisplayed(double x) {
								return x - rayPathLocalData.tps[consign.inputSegment];
							}
						};

						unitReference = new IUnit() {

							@Override
							public double getRaw(double d) {
								return d;
							}

							@Override
							public String getName() {
								return "";
							}

							@Override
							public double getDisplayed(double x) {
								return x - rayPathLocalReference.tps[consign.inputSegment];
							}
						};

						unitMeasure = new IUnit() {

							@Override
							public double getRaw(double d) {
								return d;
							}

							@Override
							public String getName() {
								return "";
							}

							@Override
							public double getDisplayed(double x) {
								return x - rayPathLocalMeasure.tps[consign.inputSegment];
							}
						};

					}
					else if ((cursorUnit == EnumUnit.MILIMETER) || (cursorUnit == EnumUnit.INCH)) {
						// Inches are first computed in millimetres and converted at the end of
						// this branch.
						unitData = new SoundpathDepthMilimeterUnit(rayPathLocalData, consign.inputSegment);
						unitReference = new SoundpathDepthMilimeterUnit(rayPathLocalReference, consign.inputSegment);
						unitMeasure = new SoundpathDepthMilimeterUnit(rayPathLocalMeasure, consign.inputSegment);
					}
					else {
						// Any other cursor unit is rejected.
						throw new RuntimeException();
					}

					// For TOFD, ATFM and FTP data, or without a ray path, all three cursors show
					// NaN; the unit objects are built but not called in that case.
					if (consign.isTofd || consign.isATFM || consign.isFTP || (!consign.hasRayPath)) {
						cursorSnapShot.cursorData = Double.NaN;
						cursorSnapShot.cursorReference = Double.NaN;
						cursorSnapShot.cursorMeasure = Double.NaN;
					}
					else {
						cursorSnapShot.cursorData = unitData.getDisplayed(cursorSnapShot.cursorRawData);
						cursorSnapShot.cursorReference = unitReference.getDisplayed(cursorSnapShot.cursorRawReference);
						cursorSnapShot.cursorMeasure = unitMeasure.getDisplayed(cursorSnapShot.cursorRawMeasure);
					}

					// The inch conversion runs after the NaN branch, so in the excluded cases it
					// receives NaN values.
					if (cursorUnit == EnumUnit.INCH) {
						DistanceInchUnit unit = new DistanceInchUnit();
						cursorSnapShot.cursorData = unit.getDisplayed(cursorSnapShot.cursorData);
						cursorSnapShot.cursorReference = unit.getDisplayed(cursorSnapShot.cursorReference);
						cursorSnapShot.cursorMeasure = unit.getDisplayed(cursorSnapShot.cursorMeasure);
					}
				}
				else {
					// Only raw cursors expressed in microseconds are handled.
					throw new RuntimeException();
				}

				return cursorSnapShot;
			}
		};
	}

	@Override
	public ACaptureAlgo<ICaptureRelIndicatorResult> buildRelAlgo(final CaptureRelIndicatorConsign consign) {
		// Review variant of the same conversion. Each cursor uses its own local ray path and
		// numInputSegment from the consign, and there is no gate-specific replacement here.
		return new CaptureRelCursorAlgo(EnumDimension.Soundpath, consign) {

			@Override
			public boolean needTransformSnapShot() {
				return true;
			}

			@Override
			public CaptureMeasUtil.CursorSnapShot transformSnapShot(
					final CaptureMeasUtil.CursorSnapShot snapShot,
					final EnumUnit cursorUnit) {
				final CaptureMeasUtil.CursorSnapShot cursorSnapShot = new CaptureMeasUtil.CursorSnapShot();
				cursorSnapShot.setEqualTo(snapShot);
				cursorSnapShot.cursorUnit = cursorUnit;

				// set data in cursor
				if (snapShot.cursorRawUnit == EnumUnit.MICROSECONDS) {

					IUnit unitData = null;
					IUnit unitReference = null;
					IUnit unitMeasure = null;

					if (cursorUnit == EnumUnit.MICROSECONDS) {
						// Same subtraction as in acquisition, but against
						// consign.localRaypathData, so the three cursors may each be measured from
						// a different segment start time.
						unitData = new IUnit() {

							@Override
							public double getRaw(double d) {
								return d;
							}

							@Override
							public String getName() {
								return "";
							}

							@Override
							public double getDisplayed(double x) {
								return x - consign.localRaypathData.tps[consign.numInputSegment];
							}
						};

						unitReference = new IUnit() {

							@Override
							public double getRaw(double d) {
								return d;
							}

							@Override
							public String getName() {
								return "";
							}

							@Override
							public double getDisplayed(double x) {
								return x - consign.localRaypathReference.tps[consign.numInputSegment];
							}
						};

						unitMeasure = new IUnit() {

							@Override
							public double getRaw(double d) {
								return d;
							}

							@Override
							public String getName() {
								return "";
							}

							@Override
							public double getDisplayed(double x) {
								return x - consign.localRaypathMeasure.tps[consign.numInputSegment];
							}
						};
					}
					else if ((cursorUnit == EnumUnit.MILIMETER) || (cursorUnit == EnumUnit.INCH)) {
						unitData = new SoundpathDepthMilimeterUnit(consign.localRaypathData,
								consign.numInputSegment);
						unitReference = new SoundpathDepthMilimeterUnit(consign.localRaypathReference,
								consign.numInputSegment);
						unitMeasure = new SoundpathDepthMilimeterUnit(consign.localRaypathMeasure,
								consign.numInputSegment);
					}
					else {
						throw new RuntimeException();
					}

					// Same exclusion as in acquisition: the raw values are not converted and NaN
					// is shown.
					if (consign.isTofd || consign.isAtfm || consign.isFtp || (!consign.hasRayPath)) {
						cursorSnapShot.cursorData = Double.NaN;
						cursorSnapShot.cursorReference = Double.NaN;
						cursorSnapShot.cursorMeasure = Double.NaN;
					}
					else {
						cursorSnapShot.cursorData = unitData.getDisplayed(cursorSnapShot.cursorRawData);
						cursorSnapShot.cursorReference = unitReference.getDisplayed(cursorSnapShot.cursorRawReference);
						cursorSnapShot.cursorMeasure = unitMeasure.getDisplayed(cursorSnapShot.cursorRawMeasure);
					}

					if (cursorUnit == EnumUnit.INCH) {
						DistanceInchUnit unit = new DistanceInchUnit();
						cursorSnapShot.cursorData = unit.getDisplayed(cursorSnapShot.cursorData);
						cursorSnapShot.cursorReference = unit.getDisplayed(cursorSnapShot.cursorReference);
						cursorSnapShot.cursorMeasure = unit.getDisplayed(cursorSnapShot.cursorMeasure);
					}
				}
				else {
					// Raw units other than microseconds raise here too.
					throw new RuntimeException();
				}
				return cursorSnapShot;
			}
		};
	}
}
