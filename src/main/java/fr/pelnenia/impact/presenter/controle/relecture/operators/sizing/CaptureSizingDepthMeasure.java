/*
 * Immutable holder that pairs a sizing measure with its depth extension, both returned as-is by
 * the getters. The two references are stored as given, without null checks, and can also be read
 * through the public final fields.
 */
package fr.pelnenia.impact.presenter.controle.relecture.operators.sizing;

public class CaptureSizingDepthMeasure implements ICaptureSizingDepthMeasure {
	
	public final ICaptureSizingMeasure captureSizingMeasure;
	public final CaptureSizingUtil.SizingDepthExtension sizingExtension;
	
	public CaptureSizingDepthMeasure(final ICaptureSizingMeasure captureSizingMeasure, final CaptureSizingUtil.SizingDepthExtension sizingExtension)
	{
		this.captureSizingMeasure = captureSizingMeasure;
		this.sizingExtension = sizingExtension;
	}
	
	@Override
	public ICaptureSizingMeasure getCaptureSizingMeasure() {	
		return captureSizingMeasure;
	}

	@Override
	public CaptureSizingUtil.SizingDepthExtension getExtension() {
		return this.sizingExtension;
	}

}
