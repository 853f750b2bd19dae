/*
 * Chooses how acquisition data for a region is iterated. The iteration type picks either a peak
 * iterator or a peak-from-signal iterator. Both are given the same source, domain definition and
 * gate detection settings. A fresh iterator is created on each request, so callers can iterate
 * more than once.
 */
package fr.pelnenia.impact.presenter.controle.relecture.operators.iter;

import fr.pelnenia.civa.util.IInterruptedIterator;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.civavisu.us.common.scan.cscan.DataAcquisition;

public class CaptureRoiDataAccessor implements ICaptureRoiDataAccessor {

	private final CaptureTypeIteration typeIteration;

    /**
     * The ibst
     */
    private final IIBSTSrc ibst;

    /**
     * The attribute DomainDefinition
     */
    private final ICaptureDomainDefinition domaineDef;

    private final ICaptureGatePeakDetection gatePeakDetection;

    public CaptureRoiDataAccessor(final CaptureTypeIteration typeIteration, 
    		IIBSTSrc ibst,
    		ICaptureDomainDefinition domaineDef,
    		ICaptureGatePeakDetection gatePeakDetection) {
    	this.typeIteration = typeIteration;
    	this.ibst = ibst;
    	this.domaineDef = domaineDef;
    	this.gatePeakDetection = gatePeakDetection; 
    }

    @Override
    public final IInterruptedIterator<DataAcquisition> getDataIterator() throws InterruptedException {
    	if (typeIteration == CaptureTypeIteration.PEAK) {
    		return buildPeakIterator();
    	} else if (typeIteration == CaptureTypeIteration.SIGNAL) {
    		return buildSignalIterator();
    	}
    	throw new UnsupportedOperationException("typeIteration");
    }

    /**
     * Public builders that skip the type check; getDataIterator dispatches to them.
     */
    public IInterruptedIterator<DataAcquisition> buildSignalIterator() throws InterruptedException {
        return new CaptureRoiPeakFromSignalIterator(ibst, domaineDef, gatePeakDetection);
    }

    public IInterruptedIterator<DataAcquisition> buildPeakIterator() throws InterruptedException {
        return new CaptureRoiPeakIterator(ibst, domaineDef, gatePeakDetection);
    }

    @Override
	public IIBSTSrc getIBSTSrc() {
		return ibst;
	}

}
