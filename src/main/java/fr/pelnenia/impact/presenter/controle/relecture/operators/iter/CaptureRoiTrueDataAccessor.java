/*
 * Holds an iteration type, a source, a domain, peak detection settings and a time interval, and
 * builds a CaptureRoiPeakFromProjectedSignalIterator over them on each getDataIterator call. Only
 * the SIGNAL iteration type is handled; any other value is rejected with an exception.
 */
package fr.pelnenia.impact.presenter.controle.relecture.operators.iter;

import fr.pelnenia.civa.util.IInterruptedIterator;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.civavisu.us.common.scan.cscan.DataAcquisition;
import fr.privenex.impact.roi.math.CaptureMultiInterval1D;

public class CaptureRoiTrueDataAccessor implements ICaptureRoiDataAccessor{	

	private final CaptureTypeIteration typeIteration;
	// src capture
	private final IIBSTSrc ibst;
	// domaine 
	private final ICaptureDomainDefinition domaineDef;
	// Gestion de l'extraction des Pic-Tof
	private final ICaptureGatePeakDetection gatePeakDetection;
	/**
	 * Time interval passed unchanged to each projected-signal iterator.
	 */
	private final CaptureMultiInterval1D timeInterval;

	public CaptureRoiTrueDataAccessor(
			final CaptureTypeIteration typeIteration,
			final IIBSTSrc ibst, 
			final ICaptureDomainDefinition domaineDef, 
			final ICaptureGatePeakDetection gatePeakDetection,
			final CaptureMultiInterval1D timeInterval) {
		this.typeIteration = typeIteration;
		this.ibst = ibst;
		this.domaineDef = domaineDef;
		this.gatePeakDetection = gatePeakDetection;
		this.timeInterval = timeInterval;
	}

	@Override
	public final IInterruptedIterator<DataAcquisition> getDataIterator() throws InterruptedException {
		// Any other type, including null, falls through to an UnsupportedOperationException whose
		// message is the literal text typeIteration.
		if (typeIteration==CaptureTypeIteration.SIGNAL) {
			return buildSignalIterator();
		}
		throw new UnsupportedOperationException("typeIteration");
	}

	/**
	 * This method is public and does not check the iteration type, so a direct call skips the
	 * check made in getDataIterator.
	 */
	public IInterruptedIterator<DataAcquisition> buildSignalIterator() throws InterruptedException {
		return new CaptureRoiPeakFromProjectedSignalIterator(ibst, domaineDef, gatePeakDetection, this.timeInterval);
	}

	@Override
	public IIBSTSrc getIBSTSrc() {
		return this.ibst;
	}
}
