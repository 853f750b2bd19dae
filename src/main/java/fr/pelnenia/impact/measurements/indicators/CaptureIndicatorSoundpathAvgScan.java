/*
 * Computes the average soundpath over a C-scan region during review only; acquisition is declared
 * unavailable, and its algorithm just returns NaN. The review run walks every data point in the
 * consign's increment, scan, sequence and shot ranges and skips points whose time of flight is
 * infinite or NaN. For each remaining point it accumulates either the time past the input
 * segment's start (microseconds) or a soundpath length from ImpactRaypathTools. The mean is
 * converted to inches when required, and a NaN mean is reported as a null value. TOFD, ATFM and
 * FTP data, and data without a ray path, produce no value.
 */
package fr.pelnenia.impact.measurements.indicators;

import fr.pelnenia.civa.util.Flags;
import fr.pelnenia.civa.util.data.MutableAmpMaxTofData;
import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.civavisu.src.ibst.dataaccessor.IDataAccessor;
import fr.pelnenia.civavisu.src.ibst.dataaccessor.IDataAccessorIterator;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.ImpactRaypathTools;
import fr.pelnenia.impact.imagerie.algo.pic.PeakIndicator;
import fr.pelnenia.impact.imagerie.ibst.unit.distance.DistanceInchUnit;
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
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.math.geom3d.Transformation3D;

import java.util.List;

public class CaptureIndicatorSoundpathAvgScan extends ACaptureIndicator {

	public CaptureIndicatorSoundpathAvgScan() {
		super(CaptureMeasIdentite.MEASURE_SOUNDPATH_AVG_CSCAN, EnumDataType.SOUNDPATH_AVERAGE_C_SCAN);
	}

	@Override
	public boolean isAvailableAcquisition() {
		return false;
	}

	@Override
	public boolean isAvailableRelecture() {
		return true;
	}

	@Override
	public List<EnumUnit> getEnumUnits() {
		List<EnumUnit> units = super.getEnumUnits();
		EnumUnit currentUnit = GekkoUtil.getApplication()
										.getImpactModelFacade()
										.getPreferencesNode()
										.getDistanceUnitNode()
										.getValue();
		return getOrganisedEnumUnits(units, currentUnit);
	}

	@Override
	public ACaptureAlgo<PeakIndicator> buildAcqAlgo(final PeakIndicator peakIndicator,
			final CaptureAcqIndicatorConsign consign) {
		return new ACaptureAcqAlgo() {

			@Override
			public PeakIndicator run() throws InterruptedException {
				peakIndicator.setValue(Double.NaN);
				return peakIndicator;
			}
		};
	}

	@Override
	public ACaptureAlgo<ICaptureRelIndicatorResult> buildRelAlgo(final CaptureRelIndicatorConsign consign) {
		return new ACaptureRelAlgo() {

			@Override
			public ICaptureRelIndicatorResult run() throws InterruptedException {
				if (consign == null) {
					return null;
				}

				// output
				Double soundpathAvgScan;
				AmpTof ampTof;
				Integer valueInResult;

				{
					// as default
					soundpathAvgScan = Double.NaN;
					valueInResult = null;
					ampTof = new AmpTof();
				}

				// input
				CaptureInterval intervalInc = new CaptureInterval(Math.min(consign.src.getIncrementMin(),
						consign.src.getIncrementMax()), Math.max(consign.src.getIncrementMin(),
						consign.src.getIncrementMax()));

				// As with the increment interval above, min and max normalise the bounds, so
				// limits stored in decreasing order still give a valid interval.
				CaptureInterval intervalScan = new CaptureInterval(Math.min(consign.src.getBalayageMin(),
						consign.src.getBalayageMax()), Math.max(consign.src.getBalayageMin(),
						consign.src.getBalayageMax()));

				// Sequence and shot intervals cover every index from 0 to the count minus 1.
				CaptureInterval intervalSequence = new CaptureInterval(0, consign.src.getNbSequence() - 1);
				CaptureInterval intervalTir = new CaptureInterval(0, consign.src.getNbTir() - 1);
				CaptureDomainDefinition domain = new CaptureDomainDefinition(consign.src, intervalInc, intervalScan,
						intervalSequence, intervalTir, true);
				MutableAmpMaxTofData result = new MutableAmpMaxTofData();
				IDataAccessorIterator itDataAccessor = consign.src.getDataAccessorIterator(domain, Flags.valueOf(1),
						consign.src.getMaskOnde());

				long count = 0;
				Double sumSoundpath = 0.0D;
				// Only the last branch computes anything; for the three excluded inspection types
				// soundpathAvgScan stays NaN and ends as null.
				if (consign.isTofd) {
					// no cursor to compute
				}
				else if (consign.isAtfm) {
					// no cursor to compute
				}
				else if (consign.isFtp) {
					// no cursor to compute
				}
				else {
					if (consign.hasRayPath == true) {
						if (consign.unit == EnumUnit.MICROSECONDS) {
							while (itDataAccessor.hasNext()) {
								checkCancelled();

								IDataAccessor dataA = itDataAccessor.next();
								dataA.getAmpMaxTofValue(result);

								// Points without a finite time of flight are left out of both the
								// sum and the count, so they do not pull the mean.
								if (Double.isInfinite(result.getTof())) {
									continue;
								}
								else if (Double.isNaN(result.getTof())) {
									continue;
								}

								// get or build raypath
								Repere3D repControle = Repere3D.fromArray(consign.src.getRepereControle(
										dataA.getNumIncMec(), dataA.getNumBalMec()));
								// The trajectory array is cloned before the inverse control-frame
								// transform, leaving the accessor's array untouched. Points are
								// stored as x, y, z triplets, so 12 doubles give 4 points.
								double[] traj = dataA.getRayPath3D().trajectoires.clone();
								Transformation3D.repereInv(repControle).applyOnPoints(traj, 0, traj.length / 3, 3);
								RayPath3D rayPathLocal = new RayPath3D(traj, dataA.getRayPath3D().tps);

								// Time spent past the start of the input segment: a time of flight
								// of 10 with tps 4 at that segment adds 6.
								sumSoundpath += result.getTof() - rayPathLocal.tps[consign.numInputSegment];

								++count;
							}

						}
						else {

							while (itDataAccessor.hasNext()) {
								checkCancelled();

								IDataAccessor dataA = itDataAccessor.next();
								dataA.getAmpMaxTofValue(result);

								if (Double.isInfinite(result.getTof())) {
									continue;
								}
								else if (Double.isNaN(result.getTof())) {
									continue;
								}

								// get or build raypath
								Repere3D repControle = Repere3D.fromArray(consign.src.getRepereControle(
										dataA.getNumIncMec(), dataA.getNumBalMec()));
								double[] traj = dataA.getRayPath3D().trajectoires.clone();
								Transformation3D.repereInv(repControle).applyOnPoints(traj, 0, traj.length / 3, 3);
								RayPath3D rayPathLocal = new RayPath3D(traj, dataA.getRayPath3D().tps);

								// Outside microseconds the soundpath length is derived from the
								// raypath and time of flight.
								double soundpathRaw = ImpactRaypathTools.computeSoundpath(rayPathLocal,
										result.getTof());
								sumSoundpath += soundpathRaw;

								++count;
							}
						}

						// The sum is divided by the number of accepted points: with times of
						// flight 10 and 12 and segment time 4, the sum is 6 + 8 = 14 and the mean
						// is 7. With no accepted point the mean is NaN and later becomes null.
						if (count != 0) {
							soundpathAvgScan = sumSoundpath / ((double) count);
						}
						else {
							soundpathAvgScan = Double.NaN;
						}

						// Only inches need a conversion here; other units keep the accumulated
						// mean as it is.
						if (consign.unit == EnumUnit.INCH) {
							DistanceInchUnit unit = new DistanceInchUnit();
							soundpathAvgScan = unit.getDisplayed(soundpathAvgScan);
						}
					}
				}

				final int nbTir = consign.src.getNbTir();
				final int nbSequence = consign.src.getNbSequence();

				// result of analyze
				if (Double.isNaN(soundpathAvgScan)) {
					soundpathAvgScan = null;
				}
				else {
					// The sequence slot takes ampTof.sequence when there are several shots and
					// several sequences, and 0 when only one of the two is several. With a single
					// shot and a single sequence it stays null. The shot slot of the result is
					// always null.
					if ((nbTir > 1) && (nbSequence > 1)) {
						valueInResult = ampTof.sequence;
					}
					else if (nbTir > 1) {
						valueInResult = 0;
					}
					else if (nbSequence > 1) {
						valueInResult = 0;
					}
				}

				// return result
				return new CaptureRelIndicatorResult(valueInResult,
						soundpathAvgScan,
						null);
			}
		};
	}
}
