/*
 * Runs the AVG EFBH computation of a shared CaptureAvgSupport on the calling thread and hands the
 * result straight to the callback, so unlike CaptureAvg nothing goes through an executor or the
 * Swing thread.
 */
package fr.pelnenia.impact.presenter.controle.relecture.indications.avg;

import fr.pelnenia.impact.core.NativeAvgParamsRef;

public class CaptureAvgBasic implements ICaptureAvg {
	
	//*************************
	//** Attributes
	//*************************	
	private final CaptureAvgSupport support;	
	//*************************
	//** Constructor
	//*************************	
	public CaptureAvgBasic(CaptureAvgSupport support) {
		this.support = support;
	}

	//*************************
	//** Public method
	//*************************	
	@Override
	public NativeAvgParamsRef getNativeAvgParamsRef() {
		return support.getNativeAvgParamsRef();
	}

	/**
	 * postResult runs on the caller's thread, only after the blocking support computation returns.
	 */
	@Override
	public void computeAVG_EFBH(final int seq, final int tir, final double gain, final double amp, 
			final double tof, final CaptureAvg.IAvgTaskResult avgTaskResult) {
		// Le métier de calcul est déclenché avec le thread appelent
		avgTaskResult.postResult(support.computeAVG_EFBH(seq,tir,gain,amp,tof));
	}	
	
}
