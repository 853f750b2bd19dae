/*
 * Averages the time of flight at maximum amplitude over the whole data domain, in replay only;
 * acquisition always returns NaN. The replay algorithm builds a domain from the source's increment
 * and scan ranges plus every sequence and shot, then walks its accessors. Each accessor fills one
 * shared data holder, and the average uses only finite times. Only microseconds are supported: any
 * other unit ends the task with InterruptedException, while TOFD, ATFM and FTP give a null value.
 */
package fr.pelnenia.impact.measurements.indicators;

import fr.pelnenia.civa.util.Flags;
import fr.pelnenia.civa.util.data.MutableAmpMaxTofData;
import fr.pelnenia.civavisu.src.ibst.dataaccessor.IDataAccessor;
import fr.pelnenia.civavisu.src.ibst.dataaccessor.IDataAccessorIterator;
import fr.pelnenia.impact.imagerie.algo.pic.PeakIndicator;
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

public class CaptureIndicatorTofAvgScan extends ACaptureIndicator {

	public CaptureIndicatorTofAvgScan() {
		super(CaptureMeasIdentite.MEASURE_TOF_AVG_CSCAN, EnumDataType.TOF_AVERAGE_C_SCAN);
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

	// ----------------------------------------------------------------------------------------------------
	// ALGO AND TOOLS
	// ----------------------------------------------------------------------------------------------------

	@Override
	public ACaptureAlgo<PeakIndicator> buildAcqAlgo(final PeakIndicator peakIndicator, final CaptureAcqIndicatorConsign consign) {
		return new ACaptureAcqAlgo() {
			@Override
			public PeakIndicator run() throws InterruptedException {
				// This measure has no live value, so acquisition only stores NaN.
				peakIndicator.setValue( Double.NaN );
				return peakIndicator;
			}
		};
	}

	@Override
	public ACaptureAlgo<ICaptureRelIndicatorResult> buildRelAlgo(final CaptureRelIndicatorConsign consign) {
		return new ACaptureRelAlgo() {
			@Override
			public ICaptureRelIndicatorResult run() throws InterruptedException {
				// A missing consign yields no result rather than an exception.
				if ( consign==null )  {
					return null;
				}
				final AmpTof ampTof = new AmpTof();
				// Min and max are taken so that reversed bounds still give a valid interval:
				// increments 10 and 2 become [2, 10], and the same holds for the scan range.
				final CaptureInterval intervalIncrement = new CaptureInterval( Math.min( consign.src.getIncrementMin(), consign.src.getIncrementMax() ), Math.max( consign.src.getIncrementMin(), consign.src.getIncrementMax() ) );
				final CaptureInterval intervalSkew = new CaptureInterval( Math.min( consign.src.getBalayageMin(), consign.src.getBalayageMax() ), Math.max( consign.src.getBalayageMin(), consign.src.getBalayageMax() ) );
				// Sequence and shot intervals run from 0 to the count minus one, so a single
				// sequence gives [0, 0].
				final CaptureInterval intervalSequence = new CaptureInterval( 0d, consign.src.getNbSequence()-1 );
				final CaptureInterval intervalShot = new CaptureInterval( 0d, consign.src.getNbTir()-1 );
				final CaptureDomainDefinition domain = new CaptureDomainDefinition( consign.src, intervalIncrement, intervalSkew, intervalSequence, intervalShot, true );
				final MutableAmpMaxTofData data = new MutableAmpMaxTofData();
				final IDataAccessorIterator iterAcc = consign.src.getDataAccessorIterator( domain, Flags.valueOf( 1 ), consign.src.getMaskOnde() );
				Double tofAvgScan = Double.NaN;
				Integer shotLectureToShow = null;
			
				if (!consign.isTofd && !consign.isAtfm && !consign.isFtp)
				{
					// Any unit other than microseconds leaves through InterruptedException and
					// produces no result.
					if(consign.unit == EnumUnit.MICROSECONDS){
						long nbShot = 0;
						double totalTofScan = 0;
						// The iterator is walked only once, with a cancellation check on each
						// step, and each accessor overwrites the shared data holder.
						while ( iterAcc.hasNext() ) {
							checkCancelled();
							final IDataAccessor accAmpTofMax = iterAcc.next();
							accAmpTofMax.getAmpMaxTofValue( data );
							// Only finite times count: 2.0, NaN and 4.0 give a total of 6.0 over 2
							// shots, so an average of 3.0.
							if(!Double.isInfinite(data.getTof()) && !Double.isNaN(data.getTof())){
								totalTofScan += data.getTof();
								nbShot += 1;
							}
						}
						// If no time was finite, the average is NaN, which later becomes null.
						if(nbShot == 0)
							tofAvgScan = Double.NaN;
						else
							tofAvgScan = totalTofScan/nbShot;
					}
					else
						throw new InterruptedException();
				}
				else
					tofAvgScan = Double.NaN;

				// With several shots and several sequences, ampTof.sequence is shown; with only
				// one of the counts above one, 0 is shown; with one of each, nothing is shown.
				int shotToCount = consign.src.getNbTir();
				int sequenceToCount = consign.src.getNbSequence();

				if(Double.isNaN(tofAvgScan))
					tofAvgScan = null;
				else if(shotToCount > 1 && sequenceToCount > 1) 
					shotLectureToShow = ampTof.sequence;
				else if (shotToCount > 1){
					shotLectureToShow = 0;
				}
				else if (sequenceToCount > 1){
					shotLectureToShow = 0;
				}
				
				// The chosen shot goes in the first argument and the last argument is always null.
				return new CaptureRelIndicatorResult(shotLectureToShow, tofAvgScan , null);
				
			}
		};
	}

}
