/*
 * Immutable holder for a sizing result: the sizing extension, the 2D sizing manager and the peak
 * measure, each stored as given and returned by its getter. The fields are public and final, so
 * callers can also read them directly.
 */
package fr.pelnenia.impact.presenter.controle.relecture.operators.sizing;

import fr.pelnenia.impact.presenter.controle.relecture.operators.peak.ICapturePeakMeasure;

public class CaptureSizingMeasure implements ICaptureSizingMeasure{
	
	public final CaptureSizingUtil.SizingExtension extension;
	public final CaptureSizingUtil.IManagerSizing2D managerSizing2D;
	public final ICapturePeakMeasure capturePeakMeasure;

	public CaptureSizingMeasure(final CaptureSizingUtil.SizingExtension extension, final  CaptureSizingUtil.IManagerSizing2D managerSizing2D, final ICapturePeakMeasure capturePeakMeasure) {
		this.extension = extension;
		this.managerSizing2D = managerSizing2D;
		this.capturePeakMeasure = capturePeakMeasure;		
	}
	
	@Override
	public CaptureSizingUtil.SizingExtension getExtension() {
		return this.extension;
	}
	
	@Override
	public CaptureSizingUtil.IManagerSizing2D getManagerSizing2D() {	
		return this.managerSizing2D;
	}

	@Override
	public ICapturePeakMeasure getCapturePeakMeasure() {
		return this.capturePeakMeasure;
	}
}
