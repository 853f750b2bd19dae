package fr.pelnenia.impact.presenter.controle.relecture.indications.avg;

import fr.pelnenia.impact.core.NativeAvgParamsRef;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.FutureTask;

import javax.swing.SwingUtilities;

/**
 * Runs the AVG computation on the given executor and posts each result back to the Swing thread
 * through IAvgTaskResult.
 */
public class CaptureAvg implements ICaptureAvg {
	
	//*************************
	//** Attributes
	//*************************	
	private final CaptureAvgSupport support;
	
	// Thread de calcul AVG
	private final ExecutorService executorService;	
	
	//*************************
	//** Constructor
	//*************************	
	public CaptureAvg(CaptureAvgSupport support, ExecutorService executorService) {
		this.support = support;
		this.executorService = executorService;
	}

	//*************************
	//** Public method
	//*************************	
	@Override
	public NativeAvgParamsRef getNativeAvgParamsRef()  {
		return support.getNativeAvgParamsRef();
	}

	@Override
	public void computeAVG_EFBH(final int seq, final int tir, final double gain, final double amp, final double tof, 
			final IAvgTaskResult avgTaskResult) {
		
		final Callable<Double> r = new Callable<Double>() {
			@Override
			public Double call() throws Exception {
				return support.computeAVG_EFBH(seq, tir, gain, amp, tof);
			}
		};
		
		// The task's done() delivers the result, so the caller gets no Future; a failed
		// computation is only printed and postResult is never called.
		final AsynchTask task = new AsynchTask(r, avgTaskResult);
		executorService.execute(task);
	}	
	
    // Mécanisme de posting du result dans le thread Swing :
	/**
	 * Interface notifier la fin du calcul Futur.
	 * Publier le résultat dans le thread Swing
	 */
	public interface IAvgTaskResult {	
		/*
		 * Le result a eté publié dans le thread Swing
		 * */
		void postResult(double result);
	}
	
	// Class utilitaire pour publier le résultat de calcul dans Swing Thread
	private class AsynchTask extends FutureTask<Double> {
		private final IAvgTaskResult avgTaskResult;

		public AsynchTask(Callable<Double> callable, IAvgTaskResult avgTaskResult) {
			super(callable);
			this.avgTaskResult = avgTaskResult;
		}
		
		/**
		 * done() runs on the thread that completed the task, so get() returns at once here;
		 * invokeLater moves the callback onto the Swing thread.
		 */
		@Override
		public void done() {
			try {
				// Wait result
				final Double result = get();

				// Post result in Swing Thread
				SwingUtilities.invokeLater(new Runnable() {					
					@Override
					public void run() {
						// Publier
						avgTaskResult.postResult(result);
					}
				});
				
			} catch (Exception e) {
				// Imposible de continuer le calcul avg
				e.printStackTrace();
			}
		}

	}

}
