/*
 * Runs AVG/EFBH computations on the computing thread, one task at a time, through a
 * TaskSerializer, and forwards each result to the IAvgTaskResult passed to the constructor.
 * computeAVG_EFBH moves to the Swing event thread, reads the status node there and submits a Task
 * only when that node is true. Each Task calls the ICaptureAvg with a private collector, returns
 * the collected value and hands it to the shared result sink in postProcess.
 */
package fr.pelnenia.impact.measurements.indicators;

import fr.pelnenia.impact.core.ServicesCivaModel;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.presenter.controle.relecture.indications.avg.CaptureAvg;
import fr.pelnenia.impact.presenter.controle.relecture.indications.avg.ICaptureAvg;
import fr.pelnenia.xtools.util.TaskSerializer;

import javax.swing.SwingUtilities;

public final class CaptureIndicatorAvgSupport {
	private final TaskSerializer<Double> taskSerializer;
	private final CaptureAvg.IAvgTaskResult avgTaskResult;
	/**
	 * This node gates submission: while its value is false, calls to computeAVG_EFBH are dropped.
	 */
	private final IRONode<Boolean> avgIndicatorStatusNode;

	public CaptureIndicatorAvgSupport(CaptureAvg.IAvgTaskResult _indicatorCalculator, IRONode<Boolean> _avgIndicatorStatusNode) {
		avgTaskResult = _indicatorCalculator;
		taskSerializer = new TaskSerializer(ServicesCivaModel.getComputingThread());
		avgIndicatorStatusNode = _avgIndicatorStatusNode;
	}

	public CaptureIndicatorAvgSupport(CaptureAvg.IAvgTaskResult _indicatorCalculator) {
		this(_indicatorCalculator, NodeFactory.getInstance().createExternalNode(true, false));
	}

	public void computeAVG_EFBH(final int _seq, final int _tir, final double _gain, final double _amp, final double _tof, final ICaptureAvg _captureAvg) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// The node is read when the runnable runs on the event thread, not at call time,
				// so a change made in between is honoured.
				if (avgIndicatorStatusNode.getValue()) {
					// Every request builds a new Task holding its own copy of the arguments. The
					// serializer decides when each task runs relative to others.
					taskSerializer.retry(new CaptureIndicatorAvgSupport.Task(_seq, _tir, _gain, _amp, _tof, _captureAvg), false);
				}
			}
		});
	}

	private class Task implements TaskSerializer.BackgroundTask<Double> {

		public final int seq;
		public final int tir;
		public final double gain;
		public final double amp;
		public final double tof;
		public ICaptureAvg captureAvg;

		public Task(int _seq, int _tir, double _gain, double _amp, double _tof, ICaptureAvg _captureAvg) {
			seq = _seq;
			tir = _tir;
			gain = _gain;
			amp = _amp;
			tof = _tof;
			captureAvg = _captureAvg;
		}

        @Override
        public void postProcess(Double _result) {
            avgTaskResult.postResult(_result);
        }

		@Override
		public Double call() throws Exception {
			final ResultSynch rsync = new ResultSynch();
			// With no ICaptureAvg, the task returns the collector's initial NaN.
			if (captureAvg != null) {
				captureAvg.computeAVG_EFBH(seq, tir, gain, amp, tof, rsync);
			}
			// The collector is read right after computeAVG_EFBH returns, so only a result posted
			// before that return is seen. Otherwise the value is NaN.
			return rsync.getAvg_efbh();
		}

		/**
		 * A per-task sink, so concurrent tasks do not share a result field.
		 */
		private class ResultSynch implements CaptureAvg.IAvgTaskResult {
			public double avg_efbh = Double.NaN;

			public double getAvg_efbh() {
				return avg_efbh;
			}

			@Override
			public void postResult(double _avg_efbh) {
				avg_efbh = _avg_efbh;
			}
		}
	}
}
