/*
 * Computes the sound path to a gate's peak, both during acquisition and when replaying data. The
 * acquisition algorithm picks which shots to read and finds the strongest peak through the FTP,
 * ATFM or gate helper. It turns that peak's sample index into a time, then into a distance along
 * the shot's 3D ray path, or into a time measured from the input segment, in inches if asked. The
 * replay algorithm takes its time from preCompute and converts it the same way, using the ray path
 * carried by the consign. Both return NaN for TOFD, ATFM, FTP, a missing ray path, a negative
 * time, and gate 32 outside FTP and ATFM scans.
 */
package fr.pelnenia.impact.measurements.indicators;

import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.ImpactRaypathTools;
import fr.pelnenia.impact.imagerie.algo.pic.PeakIndicator;
import fr.pelnenia.impact.imagerie.ibst.unit.distance.DistanceInchUnit;
import fr.pelnenia.impact.measurements.CaptureMeasIdentite;
import fr.pelnenia.impact.measurements.indicators.acquisition.ACaptureAcqAlgo;
import fr.pelnenia.impact.measurements.indicators.acquisition.CaptureAcqIndicatorConsign;
import fr.pelnenia.impact.measurements.indicators.relecture.ACaptureRelAlgo;
import fr.pelnenia.impact.measurements.indicators.relecture.CaptureRelIndicatorConsign;
import fr.pelnenia.impact.measurements.indicators.relecture.ICaptureRelIndicatorResult;
import fr.pelnenia.impact.uimodel.ATFM;
import fr.pelnenia.impact.uimodel.Balayage;
import fr.pelnenia.impact.uimodel.EnumDataType;
import fr.pelnenia.impact.uimodel.EnumTypeSynchronisation;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.FTP;
import fr.pelnenia.impact.uimodel.Materiau;
import fr.pelnenia.impact.util.FTPTools;
import fr.pelnenia.impact.util.GateTools;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.impact.util.ModelConstants;

import java.util.List;

public class CaptureIndicatorSoundpathPeak extends ACaptureIndicator {

	public CaptureIndicatorSoundpathPeak() {
		super(CaptureMeasIdentite.MEASURE_SOUNDPATH_PEAK, EnumDataType.SOUNDPATH_PEAK);
	}

	// ----------------------------------------------------------------------------------------------------
	// BUILD HIMSELF
	// ----------------------------------------------------------------------------------------------------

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
		// Orders the inherited unit list around the distance unit currently set in preferences.
		return getOrganisedEnumUnits( super.getEnumUnits(), GekkoUtil.getApplication().getImpactModelFacade().getPreferencesNode().getDistanceUnitNode().getValue());
	}

	// ----------------------------------------------------------------------------------------------------
	// ALGO AND TOOLS
	// ----------------------------------------------------------------------------------------------------

	@Override
	public ACaptureAlgo<PeakIndicator> buildAcqAlgo(final PeakIndicator peakIndicator, final CaptureAcqIndicatorConsign consign) {
		return new ACaptureAcqAlgo() {
			@Override
			public final PeakIndicator run() throws InterruptedException {
				// ---------- Peak ----------
				// get the peak
				final Peak peak = new Peak();
				// select the shots to read
				final int[] indexes;
				// The default branch comes first, so any algorithm type other than PEAK or
				// MAX_PEAK fails here before any data is read.
				switch ( consign.algoType ) {
				default:
					throw new UnsupportedOperationException();
				case PEAK:
					indexes = new int[ 1 ];
					// The modulo folds a shot number beyond the shot count back into range: shot 5
					// with 4 shots reads index 1, while peak.shot keeps the unfolded 5.
					indexes[ 0 ] = consign.shot%consign.shotCount;
					peak.shot = consign.shot;
					break;
				case MAX_PEAK:
					// Every shot from 0 to shotCount-1 is listed, and peak.shot is not set here,
					// so the shot reported later comes from the helper's result.
					indexes = new int[ consign.shotCount ];
					for ( int i = 0; i<consign.shotCount; i++ ) {
						indexes[ i ] = i;
					}
					break;
				}
				peak.skewIndex = consign.skewIndex;
				final Peak maxPeak;
				// FTP is tested before ATFM, so a consign with both flags set is handled as FTP;
				// all other cases use the gate over the sampled signal.
				if ( consign.isFTP ) {
					maxPeak = computeFtpMaxPeak( consign.frameReaderManager, consign.salvo, indexes, peak );
				} else if ( consign.isATFM ) {
					maxPeak = computeAtfmMaxPeak( consign.frameReaderManager, consign.salvo, indexes, peak, consign );
				} else {
					maxPeak = computeGateMaxPeak( consign.frameReaderManager, consign.modelImmutable, consign.salvo, consign.gate, indexes, consign.shotCount, consign.signalForm, peak );
				}
				// ---------- tof ----------
				final double tj;
				final double dTj;
				final Balayage balayage = consign.balayage;
				// Builds the time axis: FTP and ATFM take the start time and step from the part's
				// material and the scan, while the other cases start at 0 with the sampling period
				// as step.
				if ( consign.isFTP ) {
					final Materiau materiau = DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getMateriauNode().getValue();
					tj = FTPTools.getT0(materiau, (FTP) balayage );
					dTj = FTPTools.getDt(materiau, (FTP) balayage );
				} else if ( consign.isATFM ) {
					final Materiau materiau = DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getMateriauNode().getValue();
					tj = FTPTools.getT0(materiau, (ATFM) balayage );
					dTj = FTPTools.getDt(materiau, (ATFM) balayage );
				} else {
					tj = 0;
					dTj = consign.modelImmutable.getSamplingPeriod();
				}
				// The peak position is in samples, so with tj 0, a step of 0.02 and position 150
				// this gives 0 + 0.02 × 150 = 3.0.
				final double tof = tj+dTj*maxPeak.tof;
				// check that the peak is usable
				final double value;
				if ( (maxPeak.tof<0) || consign.isTofd || consign.isATFM || consign.isFTP || !consign.hasRayPath ) {
					value = Double.NaN;
				} else {
					double raypath_tof;
					// The ray path is chosen by the folded shot, so a peak on shot 6 with 4 shots
					// uses the ray path of shot 2.
					final int shot = maxPeak.shot%consign.shotCount;
					RayPath3D lUsedrp_3D = consign.modelImmutable.getRayPath3D( shot );
					
					// For a delta gate or a synchronised gate, the ray path is rebuilt for the
					// input segment, and the time drops tj; tj is already 0 on this branch.
					if ( ImpactTools.isDeltaGateId( consign.gate ) || ( consign.porte != null && consign.porte.getSynchronisation() == EnumTypeSynchronisation.SYNCHRONISEE ) ){
						lUsedrp_3D = ImpactRaypathTools.getRayPathforSynchronizedGate( lUsedrp_3D, consign.inputSegment );
						raypath_tof = dTj * maxPeak.tof;
					} else {
						raypath_tof = tof;
					}					
					
					
					// Distance units follow the ray path geometry, converted to inch below if
					// asked; microseconds subtract the arrival time at the input segment.
					if ( consign.unit != EnumUnit.MICROSECONDS ) {
						raypath_tof = ImpactRaypathTools.computeSoundpath( lUsedrp_3D, raypath_tof );
					} else {
						raypath_tof -= lUsedrp_3D.tps[ consign.inputSegment ];
					}
					
					// INCH is not MICROSECONDS, so this conversion always runs on a distance from
					// computeSoundpath and never on a time.
					if ( consign.unit == EnumUnit.INCH){
						DistanceInchUnit unite = new DistanceInchUnit();
						raypath_tof = unite.getDisplayed( raypath_tof );
					}
					value = raypath_tof;
				}
				// set
				if ( consign.gate==32 && !ImpactTools.isBalayageFTP(consign.rafale) && !ImpactTools.isBalayageATFM(consign.rafale)) {
					// Gate 32 outside FTP and ATFM scans always reports NaN, even when a value was
					// computed above.
					peakIndicator.setValue( Double.NaN );
				} else {
					peakIndicator.setValue( value );
				}
				// Reports the shot of the peak as found, without the modulo used to pick the ray
				// path.
				peakIndicator.setShot( maxPeak.shot );
				peakIndicator.setSkew( consign.skewIndex );
				return peakIndicator;
			}
		};
	}

	@Override
	public ACaptureAlgo<ICaptureRelIndicatorResult> buildRelAlgo(final CaptureRelIndicatorConsign consign) {
		return new ACaptureRelAlgo() {
			@Override
			public boolean isDepth() {
				return true;
			}
			@Override
			public ICaptureRelIndicatorResult run() throws InterruptedException {
				// A missing consign yields no result rather than an exception.
				if ( consign==null )
					return null;
				// get the amp, tof, first tof
				final AmpTof ampTof = new AmpTof();
				// preCompute fills ampTof from the consign, and every later step reads its time of
				// flight.
				preCompute( ampTof, consign );
				// On a linearized scan the synchro gate forces the time to 0, so the value becomes
				// the sound path at time zero, or minus the input segment arrival time in
				// microseconds.
				if (GateTools.isLinearized(consign.rafale) && consign.gate == ModelConstants.SYNCHRO_GATE_ID)				{
					ampTof.tof = 0;
				}
				// compute the soundpath value
				Double value = Double.valueOf(Double.NaN);
				if ( ( ampTof.tof<0. ) || consign.isTofd || consign.isAtfm || consign.isFtp || !consign.hasRayPath ) {
					value = Double.NaN;
				} else if ( Double.isInfinite( ampTof.tof ) || Double.isNaN( ampTof.tof ) ) {
					value = Double.NaN;
				} else {
					// Replay uses the single ray path supplied by the consign instead of looking
					// one up for each shot.
					RayPath3D lUsedrp_3D = consign.localRaypathPeakData;
					if ( consign.unit == EnumUnit.MICROSECONDS ) {
						// Time is measured from the arrival at the input segment: a time of 12.5
						// with an arrival at 4.0 gives 8.5.
						value = ampTof.tof-lUsedrp_3D.tps[ consign.numInputSegment ];
					} else {
						value = ImpactRaypathTools.computeSoundpath( lUsedrp_3D, ampTof.tof );
						if ( consign.unit == EnumUnit.INCH ){
							DistanceInchUnit unite = new DistanceInchUnit();
							value = unite.getDisplayed( value );
						}
					}
				}
				// set
				if ( consign.gate==32 && !ImpactTools.isBalayageFTP(consign.rafale) && !ImpactTools.isBalayageATFM(consign.rafale)) {
					// The same gate-32 rule as in acquisition applies, and it overrides any value
					// computed above.
					value = Double.NaN;
				}
				// transcode
				return computeResult( consign, value, ampTof );
			}

		};

	}

}
