/*
 * Reports the mean uncorrected depth over every data point of the source, for use on review; the
 * acquisition algorithm always reports NaN. Review builds a domain that spans the full increment,
 * scan, sequence and shot ranges of the source. It iterates the data accessors over that domain
 * and keeps each point whose time of flight is finite. For each kept point it moves the ray path
 * into the inverse of the control frame, gets its depth from ImpactRaypathTools and adds it to a
 * running sum. The mean is converted to inches on request and returned with a sequence index and
 * no shot.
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

public class CaptureIndicatorDepthAvgCScan extends ACaptureIndicator {

	public CaptureIndicatorDepthAvgCScan() {
		super(CaptureMeasIdentite.MEASURE_DEPTH_AVG_CSCAN, EnumDataType.DEPTH_AVERAGE_C_SCAN);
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
		return getOrganisedEnumUnits(super.getEnumUnits(),
				GekkoUtil.getApplication().getImpactModelFacade().getPreferencesNode().getDistanceUnitNode().getValue());
	}

	@Override
	public ACaptureAlgo<PeakIndicator> buildAcqAlgo(PeakIndicator _indic, CaptureAcqIndicatorConsign _consign) {
		return new ACaptureAcqAlgo() {
			@Override
			public PeakIndicator run() throws InterruptedException {
				// Acquisition reports no value; the indicator always carries NaN.
				_indic.setValue(Double.NaN);
				return _indic;
			}
		};
	}

	@Override
	public ACaptureAlgo<ICaptureRelIndicatorResult> buildRelAlgo(CaptureRelIndicatorConsign consign) {
		return new ACaptureRelAlgo() {
			@Override
			public ICaptureRelIndicatorResult run() throws InterruptedException {
				if (consign == null) { return null; }

                AmpTof at = new AmpTof();
                // Min and max are ordered so that the interval is ascending even when the source
                // stores its bounds reversed. The scan interval below uses the same rule.
                final CaptureInterval interval0 = new CaptureInterval(Math.min(consign.src.getIncrementMin(), consign.src.getIncrementMax()),
                        Math.max(consign.src.getIncrementMin(), consign.src.getIncrementMax()));
                final CaptureInterval interval1 = new CaptureInterval(Math.min(consign.src.getBalayageMin(), consign.src.getBalayageMax()),
                        Math.max(consign.src.getBalayageMin(), consign.src.getBalayageMax()));
                // Sequence and shot indices run from 0 to count-1, so 4 sequences give the
                // interval [0, 3].
                final CaptureInterval interval2 = new CaptureInterval(0.0, consign.src.getNbSequence() - 1);
                final CaptureInterval interval3 = new CaptureInterval(0.0, consign.src.getNbTir() - 1);

                final CaptureDomainDefinition domainDefinition = new CaptureDomainDefinition(consign.src, interval0, interval1, interval2, interval3, true);
                // One mutable record is reused for every point; each getAmpMaxTofValue call
                // overwrites it.
                final MutableAmpMaxTofData mutableAmpMaxTofData = new MutableAmpMaxTofData();
                final IDataAccessorIterator iter = consign.src.getDataAccessorIterator(domainDefinition, Flags.valueOf(1), consign.src.getMaskOnde());
                Double value = Double.NaN;
                Integer sequence = null;
                long total = 0;
                if (!consign.isTofd && consign.hasRayPath) {
                    Double avg = 0.0;
                    while (iter.hasNext()) {
                        // Cancellation is checked once per data point, so a long sweep can be
                        // stopped between points.
                        checkCancelled();
                        final IDataAccessor d = (IDataAccessor) iter.next();
                        d.getAmpMaxTofValue(mutableAmpMaxTofData);
                        // Points with an infinite or NaN time of flight are skipped, and they
                        // count in neither the sum nor the total.
                        if (!Double.isInfinite(mutableAmpMaxTofData.getTof()) && !Double.isNaN(mutableAmpMaxTofData.getTof())) {
                            Repere3D reperControle = Repere3D.fromArray(consign.src.getRepereControle(d.getNumIncMec(), d.getNumBalMec()));
                            RayPath3D rp = d.getRayPath3D();
                            // The trajectory array is cloned so that transforming it does not
                            // alter the ray path held by the accessor.
                            double[] trajs = rp.trajectoires.clone();
                            // The array holds packed x, y, z triples, so 12 doubles are 4 points
                            // transformed with a stride of 3.
                            Transformation3D.repereInv(reperControle)
                                    .applyOnPoints(trajs, 0, trajs.length / 3, 3);
                            RayPath3D trajs1 = new RayPath3D(trajs, rp.tps);
                            final double currentUncorrectedDepth = ImpactRaypathTools.getIndicatorUncorrectedDepth(consign.currentImpact, consign.rafale, mutableAmpMaxTofData.getTof(), consign.src.getNumInputSegment(), trajs1, consign.salvo, consign.gate, true);
                            avg += currentUncorrectedDepth;
                            total++;
                        }
                    }
                    // The mean divides the sum by the number of kept points: depths 10, 12 and 14
                    // give 12. With no kept points the value is NaN.
                    if (total != 0L) {
                        value = avg / total;
                    } else {
                        value = Double.NaN;
                    }
                    if (consign.unit == EnumUnit.INCH) {
                        value = new DistanceInchUnit().getDisplayed(value);
                    }
                }
                final int nbTir = consign.src.getNbTir();
                final int nbSequence = consign.src.getNbSequence();
                // With several shots and sequences, the sequence comes from the AmpTof. With only
                // one of the two greater than 1 it is 0, and with one of each it stays null.
                if (!Double.isNaN(value)) {
                    if (nbTir > 1 && nbSequence > 1) {
                        sequence = at.sequence;
                    } else if (nbTir > 1) {
                        sequence = 0;
                    } else if (nbSequence > 1) {
                        sequence = 0;
                    }
                } else {
                    // A NaN mean becomes null, so the result carries no value.
                    value = null;
                }
                // This indicator never reports a shot; the shot is always null.
                return new CaptureRelIndicatorResult(sequence, value, null);
			}
		};
	}
}
