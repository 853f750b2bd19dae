/*
 * Measures the time extent of the signal around a peak already found by a sizing pass. For each
 * signal acquisition it reads the matching (Y, B) cell from the sizing measure's grid. Only cells
 * whose amplitude reaches the 2D extension threshold and whose time of flight falls within ±8
 * periods of the peak time are kept. For each kept cell it walks the raw samples outward from the
 * sample at that time of flight, in both directions. While samples stay at or above a threshold
 * derived from the sizing settings, their times are added to a depth extension. The grid manager
 * is released once the scan ends.
 */
package fr.pelnenia.impact.presenter.controle.relecture.operators.sizing;

import fr.pelnenia.civa.util.IInterruptedIterator;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.impact.imagerie.ibst.unit.amp.AmpDecibelUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.amp.AmpPercentUnit;
import fr.pelnenia.impact.measurements.indicators.ACaptureAlgo;
import fr.pelnenia.impact.presenter.controle.relecture.operators.iter.CaptureSignalAcquisition;
import fr.pelnenia.impact.presenter.controle.relecture.operators.iter.ICaptureDomainDefinition;
import fr.pelnenia.impact.uimodel.EnumTypeSizing;
import fr.pelnenia.impact.uimodel.Sizing;
import fr.pelnenia.visudck.us.ibst.data.iterators.IIbstAccessor;
import fr.pelnenia.visudck.us.ibst.ui.EIbstTypeView;
import fr.m2m.capture.review.data.standard.ISampleData;

import java.util.List;

public class SizingDepthAlgo extends ACaptureAlgo<ICaptureSizingDepthMeasure> {

	private final IIbstAccessor<CaptureSignalAcquisition> datas;
	private final Sizing sizing;
	private final EIbstTypeView ibstTypeView;
	private final ICaptureSizingMeasure captureSizingMeasure;
	private final double period;

	public SizingDepthAlgo(IIbstAccessor<CaptureSignalAcquisition> datas, Sizing sizing, ICaptureDomainDefinition definition, EIbstTypeView ibstTypeView, ICaptureSizingMeasure captureSizingMeasure, double period) {
		this.datas = datas;
		this.sizing = sizing;
		this.ibstTypeView = ibstTypeView;
		this.captureSizingMeasure = captureSizingMeasure;
		this.period = period;
	}
	
	private int getY(CaptureSignalAcquisition data) {
		if(this.ibstTypeView.getYAxis() == 6) {
			return data.i;
		} else if(this.ibstTypeView.getYAxis() == 2) {
			return data.s;
		} else if(this.ibstTypeView.getYAxis() == 3) {
			return data.t;
		} else if(this.ibstTypeView.isSpecimen()) {
			return data.t;
		} else {
			throw new UnsupportedOperationException();
		}
	}
	
	/**
	 * AMPLITUDE_MAX applies the max-depth dB criterion to this cell's own absolute amplitude.
	 * AMPLITUDE_REF applies the ref-depth dB criterion to the configured reference percentage,
	 * then scales it by the source's reference amplitude. Any other sizing type throws.
	 */
	private double getThreshold(double amp) throws InterruptedException {
		final double absAmp = Math.abs(amp);
		
		final double threshold;
		final double criteria = (this.sizing.getTypeSizing() == EnumTypeSizing.AMPLITUDE_MAX) ? this.sizing.getCriteriaMaxDepthdB() : this.sizing.getCriteriaRefDepthdB(); 
		
		if(this.sizing.getTypeSizing() == EnumTypeSizing.AMPLITUDE_MAX) {
			threshold = new AmpDecibelUnit(absAmp).getRaw(criteria);
		} else if(this.sizing.getTypeSizing() == EnumTypeSizing.AMPLITUDE_REF) {
			final double refDB = new AmpDecibelUnit(this.sizing.getAmpRefPct()).getRaw(criteria);
			threshold = new AmpPercentUnit(this.datas.getIBSTSrc().getAmpReference()).getRaw(refDB);
		} else {
			throw new RuntimeException();
		}
		
		return threshold;
	}

	@Override
	public ICaptureSizingDepthMeasure run() throws InterruptedException {
		final IInterruptedIterator it  = this.datas.getDataIterator();
		if(it == null) {
			return null;
		}
		
		// One Data instance is filled in place by each getData lookup.
		final CaptureSizingUtil.IDataSizingAccesor dataAccesor = this.captureSizingMeasure.getManagerSizing2D().getDataSizingStorage().getDataAccesor();
		final CaptureSizingUtil.Data data = new CaptureSizingUtil.Data();
		
		final IIBSTSrc src = this.datas.getIBSTSrc();
		
		int i=0;
		final CaptureSizingUtil.SizingDepthExtension ext = new CaptureSizingUtil.SizingDepthExtension();
		while(it.hasNext()) {
			if(i%1000 == 0) { checkCancelled(); }
			final CaptureSignalAcquisition acq = 
				(CaptureSignalAcquisition) it.next();
			
			dataAccesor.getData(getY(acq), acq.b, data);
			// time window of 8 periods around the peak
			final double tps = this.captureSizingMeasure.getCapturePeakMeasure().getTps();
			final double tpsMin = tps-8.0*this.period;
			final double tpsMax = tps+8.0*this.period;
			
			
			// Both sides use absolute values, so negative amplitudes qualify by magnitude.
			if(data.valid && Math.abs(data.amp) >= Math.abs(this.captureSizingMeasure.getExtension().threshold)) {
				final double threshold = getThreshold(data.amp);
				// Index of the sample at the cell's time of flight; both walks start from it.
				final int numEch = src.getNumEch(data.tof);
				
				final List<ISampleData> samples = acq.signal.getSamples();

				if(data.tof >= tpsMin && data.tof <= tpsMax) {
					// Walks back to sample 0 and stops at the first sample below threshold. The
					// forward walk also starts at numEch, so that sample is added twice when it
					// passes. With |values| 2,5,7,6,1, threshold 4 and numEch 2, times of samples
					// 2,1 then 2,3 are added.
					for(int n=numEch; n >= 0; n--) {
						final ISampleData spl = samples.get(n);
						if(Math.abs(spl.getValue()) >= Math.abs(threshold)) {
							ext.addExtension(spl.getTime());
						} else {
							break;
						}
					}
					for(int n=numEch; n < samples.size(); n++) {
						final ISampleData spl = samples.get(n);
						if(Math.abs(spl.getValue()) >= Math.abs(threshold)) {
							ext.addExtension(spl.getTime());
						} else {
							break;
						}
					}
				}
				
				// Only qualifying cells advance the count. While it sits on a multiple of 1000,
				// including 0, cancellation is polled on every acquisition.
				i++;
			}
		}
		
		// The grid is released here, so this pass must run after the 2D sizing result is no longer
		// needed from it.
		this.captureSizingMeasure.getManagerSizing2D().release();
		return new CaptureSizingDepthMeasure(this.captureSizingMeasure,ext);
	}
	
}
