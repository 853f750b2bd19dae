/*
 * Holds a source, a domain, a gain and a signal processor, and builds a new
 * CaptureRoiSignalIterator over them each time getDataIterator is called. The gain is normalised
 * once in the constructor, so every iterator built here gets the same factor.
 */
package fr.pelnenia.impact.presenter.controle.relecture.operators.iter;

import fr.pelnenia.civa.util.IInterruptedIterator;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;

public class CaptureRoiSignalAccessor implements ICaptureRoiSignalAccessor {

	// src capture
	private final IIBSTSrc ibst;
	// domaine 
	private final ICaptureDomainDefinition domaineDef;
	// gain du soft
	private final double gainFinal;
	// processor
	private final ICaptureProcessingSignal processingSignal;

	public CaptureRoiSignalAccessor(final IIBSTSrc ibst, 
			final ICaptureDomainDefinition domaineDef, 
			final Double gainSoft,
			final ICaptureProcessingSignal processingSignal) {
		this.ibst = ibst;
		this.domaineDef = domaineDef;
		// A null, NaN or zero gain becomes the neutral factor 1.0, while any other value is kept.
		// For example, null gives 1.0 and 2.5 stays 2.5.
		if ((gainSoft==null) || Double.isNaN(gainSoft) || (gainSoft==0.0)) {
			this.gainFinal = 1.0;
		} else {
			this.gainFinal = gainSoft;
		}
		this.processingSignal = processingSignal;
	}
	@Override
	public IIBSTSrc getIBSTSrc() {
		return ibst;
	}

	@Override
	public final IInterruptedIterator<CaptureSignalAcquisition> getDataIterator() throws InterruptedException {
		return buildSignalIterator();
	}

	/**
	 * Each call creates a separate iterator with its own reused output object, so two callers
	 * never share iteration state.
	 */
	public IInterruptedIterator<CaptureSignalAcquisition> buildSignalIterator() throws InterruptedException {
		return new CaptureRoiSignalIterator(ibst, domaineDef, gainFinal,this.processingSignal);
	}
}
