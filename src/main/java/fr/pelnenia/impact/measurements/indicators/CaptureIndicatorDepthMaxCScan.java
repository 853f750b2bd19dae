/*
 * Finds the largest uncorrected depth over the source's whole C-scan domain during review.
 * Acquisition always returns NaN. The review algorithm iterates every data accessor in the full
 * mechanical, sequence and shot ranges. For each sample it reads the maximum-amplitude time of
 * flight, re-expresses the accessor's ray path in the control frame's inverse, and converts that
 * time to depth. It keeps the deepest sample's time, amplitude, shot and sequence, and hands them
 * with the depth to computeResult.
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
import fr.pelnenia.impact.measurements.indicators.relecture.ICaptureRelIndicatorResult;
import fr.pelnenia.impact.presenter.controle.relecture.operators.iter.CaptureDomainDefinition;
import fr.pelnenia.impact.presenter.controle.relecture.operators.iter.CaptureInterval;
import fr.pelnenia.impact.uimodel.EnumDataType;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.math.geom3d.Transformation3D;

import java.util.List;

public class CaptureIndicatorDepthMaxCScan extends ACaptureIndicator {

	public CaptureIndicatorDepthMaxCScan() {
		super(CaptureMeasIdentite.MEASURE_DEPTH_MAX_CSCAN, EnumDataType.DEPTH_MAX_C_SCAN);
	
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
		return getOrganisedEnumUnits(//
				super.getEnumUnits(), //
				GekkoUtil.getApplication().getImpactModelFacade().getPreferencesNode().getDistanceUnitNode().getValue());
	}

	@Override
	public ACaptureAlgo<PeakIndicator> buildAcqAlgo(final PeakIndicator pPeakIndicator, final CaptureAcqIndicatorConsign pAcqConsign) {
		return new ACaptureAcqAlgo() {
			@Override
			public PeakIndicator run() throws InterruptedException {
				pPeakIndicator.setValue(Double.NaN);
				return pPeakIndicator;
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
								
				// Holds the time, amplitude, shot and sequence of the deepest sample seen so far.
				AmpTof tmpDepthMax = new AmpTof();
				// Each mechanical interval is ordered with min and max, so bounds stored in
				// descending order still give a valid range.
				CaptureInterval balMec = new CaptureInterval(Math.min(consign.src.getIncrementMin(),consign.src.getIncrementMax()),Math.max(consign.src.getIncrementMin(),consign.src.getIncrementMax()));
				CaptureInterval incMec = new CaptureInterval(Math.min(consign.src.getBalayageMin(),consign.src.getBalayageMax()),Math.max(consign.src.getBalayageMin(),consign.src.getBalayageMax()));
				// Sequences and shots span their full zero-based ranges, for example 0..3 for four
				// shots.
				CaptureInterval seqs = new CaptureInterval(0, consign.src.getNbSequence() - 1);
				CaptureInterval Ts = new CaptureInterval(0, consign.src.getNbTir() - 1);
				CaptureDomainDefinition domainDefinition = new CaptureDomainDefinition(consign.src,
						balMec, incMec, seqs, Ts, true);
				MutableAmpMaxTofData ampMaxTofData = new MutableAmpMaxTofData();
				// The iterator is created even when the loop below is skipped.
				IDataAccessorIterator iterator = consign.src.getDataAccessorIterator(domainDefinition, Flags.valueOf(1), consign.src.getMaskOnde());
				Double maxValue = Double.NaN;
				// TOFD data or a missing ray path skips the scan entirely, leaving maxValue NaN.
				if(!consign.isTofd && consign.hasRayPath){
					while (iterator.hasNext()) {
						checkCancelled();
						final IDataAccessor da = iterator.next();
						da.getAmpMaxTofValue(ampMaxTofData);
					 // Samples whose time of flight is infinite or NaN have no usable depth and
					 // are skipped.
					 if(Double.isInfinite(ampMaxTofData.getTof()) || Double.isNaN(ampMaxTofData.getTof())) continue;
					 Repere3D repere = Repere3D.fromArray(consign.src.getRepereControle(da.getNumIncMec(), da.getNumBalMec()));
					 RayPath3D rayPath3D = da.getRayPath3D();					
							// The trajectories are cloned so the transform does not alter the
							// accessor's ray path. The points are packed three coordinates each,
							// hence length / 3 points with stride 3.
							final double[] trajectories = rayPath3D.trajectoires.clone();
							final Transformation3D trans = Transformation3D.repereInv(repere);
							trans.applyOnPoints(trajectories, 0, trajectories.length / 3, 3);
							RayPath3D rp = new RayPath3D(trajectories, rayPath3D.tps);
						 
							double tmp= ImpactRaypathTools.getIndicatorUncorrectedDepth(consign.currentImpact, consign.rafale, ampMaxTofData.getTof(), 
									consign.src.getNumInputSegment(), rp , consign.salvo, consign.gate, true);
						 // A comparison with NaN is always false, so the equals test, which Double
						 // treats as true for NaN against NaN, lets the first valid sample seed
						 // the maximum.
						 if((tmp > maxValue) || maxValue.equals(Double.NaN)) {
							 maxValue = tmp;
							 tmpDepthMax .tof = ampMaxTofData.getTof();
							 tmpDepthMax .amp = ampMaxTofData.getAmplitudeMax();
							 tmpDepthMax.shot = da.getNumTir(); 
							 // The sequence stored is the accessor's electronic scan number.
							 tmpDepthMax.sequence = da.getNumBalElec();
						 }								
					}
					if (consign.unit == EnumUnit.INCH) {
						DistanceInchUnit inchUnit = new DistanceInchUnit();
						maxValue = inchUnit.getDisplayed(maxValue);
					}
						
				}
				
				// computeResult receives NaN when no sample qualified or the scan was skipped.
				return  computeResult(consign, maxValue, tmpDepthMax);		
			}
		};

	}


	}
