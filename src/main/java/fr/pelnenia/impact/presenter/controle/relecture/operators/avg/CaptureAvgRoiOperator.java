/*
 * Publishes an AVG_EFBH value for one capture indication, recomputed each time the peak measure
 * operator's node changes. The static build wires the instance to the indication's average
 * algorithm and to its peak operator. An invalidation on the peak node resets the value to NaN,
 * gathers the peak's sequence, shot, amplitude and time plus the summed acquisition gain, and
 * starts computeAVG_EFBH. The callback writes the result and moves the indication status through
 * ComputeInProgress and back to PreCompute. internalReleaseOperator must be called to detach the
 * listener.
 */
package fr.pelnenia.impact.presenter.controle.relecture.operators.avg;

import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.NodeStatus;
import fr.pelnenia.impact.presenter.controle.relecture.indications.CaptureIndicationTools;
import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndication;
import fr.pelnenia.impact.presenter.controle.relecture.indications.avg.CaptureAvg;
import fr.pelnenia.impact.presenter.controle.relecture.indications.avg.ICaptureAvg;
import fr.pelnenia.impact.presenter.controle.relecture.operators.ACaptureOperator;
import fr.pelnenia.impact.presenter.controle.relecture.operators.peak.CapturePeakMeasureOperator;
import fr.pelnenia.impact.presenter.controle.relecture.operators.peak.ICapturePeakMeasure;
import fr.pelnenia.impact.uimodel.Gain;

import java.util.Optional;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;

import javax.swing.SwingUtilities;

/**
 * Opérateur roi pour attribut AVG_EFBH.
 */
public class CaptureAvgRoiOperator extends ACaptureOperator {

	//Resources
	private final ICaptureAvg captureAvg;
	/**
	 * Source of the peak measure; the listener reads its node on every invalidation.
	 */
	private final CapturePeakMeasureOperator measureOperator;

	//Result
	private final INode<Double> valueOperatorNode;


	/**
	 * Returns null when the indication manager has no average algorithm for this indication, so
	 * callers must check the result. postConstruct runs only after the constructor has registered
	 * the listener.
	 */
	public static CaptureAvgRoiOperator build(final ICaptureIndication indication){
		final Optional<ICaptureAvg> captureAvgOpt = indication.getIndicationManager().getIndicationAvgManager().getCaptureAvg(indication);
		if (captureAvgOpt.isPresent()){
			final CapturePeakMeasureOperator peakOperator = indication.getOperatorService().getOperator(CapturePeakMeasureOperator.class);
			final CaptureAvgRoiOperator captureAvgOperator = new CaptureAvgRoiOperator(indication, captureAvgOpt.get(), peakOperator);
			captureAvgOperator.postConstruct();
			return captureAvgOperator;
		}
		return null;
	}

	/**
	 * The listener field is initialised before this body runs, as Java does for every field
	 * initialiser, so it is already non-null when it is registered here.
	 */
	private CaptureAvgRoiOperator(final ICaptureIndication indication,
			final ICaptureAvg captureAvg,
			final CapturePeakMeasureOperator measureOperator) {
		super(indication);
		this.captureAvg = captureAvg;//Algo disponible
		this.measureOperator = measureOperator;
		// Starts as NaN until a first peak measure has produced a result.
		this.valueOperatorNode = NodeFactory.getInstance().createExternalNode(Double.NaN);

		//Will Listen MeasureOperator
		if (measureOperator != null){
			measureOperator.getPeakMeasureNode().addListener(listener);
		}
	}

	public final IRONode<Double> getValueOperatorNode(){
		return this.valueOperatorNode;
	}

	/**
	 * Sets the value directly without running the algorithm.
	 */
	public void restoreValue(final double value){
		this.valueOperatorNode.setValue(value);
	}

	@Override
	public void runOperator() {
		//No interaction between argument(Op) And own graphicRoi
	}

	@Override
	public void internalAddGraphicRoiContributor() {
		//No interaction between argument(Op) And own graphicRoi
	}

	@Override
	public void internalRemoveGraphicRoiContributor() {
		//No interaction between argument(Op) And own graphicRoi
	}

	@Override
	public void internalReleaseOperator() {
		//stop listening measureOperator
		if (measureOperator != null){
			// Detaches the same listener instance added in the constructor; without this the peak
			// node keeps this operator reachable.
			measureOperator.getPeakMeasureNode().removeListener(listener);
		}
	}


	private final InvalidationListener listener = new InvalidationListener() {
		@Override
		public void invalidated(final Observable observable) {
			// The old value is cleared before the new computation, so readers see NaN while it is
			// pending.
			valueOperatorNode.setValue(Double.NaN);
			getCaptureIndication().getIndicationStatusNode().setValue(NodeStatus.PreCompute);

			final ICapturePeakMeasure value = measureOperator.getPeakMeasureNode().getValue();
			// With no peak measure the value stays NaN and no computation starts.
			if (value != null) {
				//Gain Ana
				double gainAna = 0;
				final Gain g = CaptureIndicationTools.getRafaleNode(getCaptureIndication()).getRafaleParamAcqNode().getGainNode().getValue();
				if (g != null){
					// Total gain is the sum of the three gain parts, for example 20 + 6 + 1.5 =
					// 27.5; a missing Gain leaves it at 0.
					gainAna = g.getGainAnaElementaire() + g.getGainNumSomme() + g.getGainNumAjustement();
				}

				//run Algo
				captureAvg.computeAVG_EFBH(value.getNumSequence(), value.getNumTir(), gainAna, 
						value.getAmpMaxValue(), value.getTps(), new CaptureAvg.IAvgTaskResult() {
							@Override
							public void postResult(final double result) {
								// The status goes to ComputeInProgress before the value is
								// written, so listeners on the value see the in-progress status.
								getCaptureIndication().getIndicationStatusNode().setValue(NodeStatus.ComputeInProgress);
								valueOperatorNode.setValue(result);

								//Split precompute and invalid in two EDT transactions
								SwingUtilities.invokeLater(new Runnable() {
									@Override
									public void run() {
										// Posted to the Swing event thread, so the return to
										// PreCompute lands in a later event than the value change.
										getCaptureIndication().getIndicationStatusNode().setValue(NodeStatus.PreCompute);
									}
								});
							}
						});
			}
		}
	};	

}
