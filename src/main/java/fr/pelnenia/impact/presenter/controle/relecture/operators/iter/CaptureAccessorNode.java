/*
 * Publishes a node whose value wraps the current accessor instance and filters and scales its
 * samples by gate peak detection settings. The constructor listens to the instance node and builds
 * the first wrapper. After each transaction on that node, the listener builds a new wrapper from
 * the current instance and the current detection settings. The detection node is read at each
 * rebuild but is not listened to. close stops the listening.
 */
package fr.pelnenia.impact.presenter.controle.relecture.operators.iter;

import fr.pelnenia.civa.util.IInterruptedIterator;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.civavisu.us.common.scan.cscan.DataAcquisition;
import fr.pelnenia.impact.core.node.ANode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.visudck.us.ibst.data.iterators.IIbstAccessor;
import fr.pelnenia.xtools.dn.ANodeListener;
import fr.pelnenia.xtools.dn.IInstanceNode;
import fr.pelnenia.xtools.dn.UnavailableInstanceException;

import java.util.NoSuchElementException;

/**
 * To capture an {@link IIbstAccessor}, knowing Node of the {@link ICaptureGatePeakDetection}
 * 
 */
public class CaptureAccessorNode extends ANode<IIbstAccessor<DataAcquisition>> {

	public final IInstanceNode<IIbstAccessor<DataAcquisition>> instanceNode;
	public final IRONode<ICaptureGatePeakDetection> capturePeakGateDetectionNode;

	public final ANodeListener nodeListener = new ANodeListener() {

		@Override
		public void postProcessTransaction() throws UnavailableInstanceException, InterruptedException {
			final IIbstAccessor<DataAcquisition> instance = instanceNode.getInstance();

			setValue(new SignalAccessor(instance,capturePeakGateDetectionNode.getValue()));
		}

	};

	public CaptureAccessorNode(IInstanceNode<IIbstAccessor<DataAcquisition>> instanceNode, IRONode<ICaptureGatePeakDetection> capturePeakGateDetectionNode) {
		super(null);

		this.instanceNode = instanceNode;
		this.capturePeakGateDetectionNode = capturePeakGateDetectionNode;

		// Listening starts before the first value is built.
		this.nodeListener.listenTo(instanceNode);

		final IIbstAccessor<DataAcquisition> instance = instanceNode.getInstance();

		setValue(new SignalAccessor(instance, this.capturePeakGateDetectionNode.getValue()));
	}

	@Override
	public void close() {
		super.close();
		nodeListener.stopAllListening();
	}

	/**
	 * An accessor applying the gate peak detection threshold and gain to the signal
	 */
	private class SignalAccessor implements IIbstAccessor<DataAcquisition> {
		public final IIbstAccessor<DataAcquisition> accessor;
		public final ICaptureGatePeakDetection captureGatePeakDetection;

		public SignalAccessor(IIbstAccessor<DataAcquisition> accessor,ICaptureGatePeakDetection captureGatePeakDetection) {
			super();
			this.accessor = accessor;
			this.captureGatePeakDetection = captureGatePeakDetection;
		}

		@Override
		public IInterruptedIterator<DataAcquisition> getDataIterator() throws InterruptedException {
			// hasNext does the work: it advances the source and stores the next kept sample in
			// local. next only returns that sample, so callers must call hasNext before each next,
			// and two next calls in a row return the same sample.
			return new IInterruptedIterator<DataAcquisition>() {

				public final IInterruptedIterator<DataAcquisition> iterator;
				public final double threshold;
				public final double gain ;
				public DataAcquisition local;
				{
					this.iterator = accessor.getDataIterator();
					// The threshold is an absolute amplitude, for example level 0.2 or -0.2 with
					// amplitude reference 100 gives 20, and is fixed when the iterator is created.
					threshold 
					= Math.abs(captureGatePeakDetection.getThresholdLevel() 
							* accessor.getIBSTSrc().getAmpReference());
					gain = captureGatePeakDetection.getGain();

				}


				@Override
				public DataAcquisition next() throws InterruptedException, NoSuchElementException {
					return local;
				}

				@Override
				public boolean hasNext() throws InterruptedException {

					boolean skip;
					// Reads source samples until one passes the threshold test or the source runs
					// out.
					do {
						if(!iterator.hasNext()) {
							return false;
						}

						local = iterator.next();
						
						
						// samples of the opposite sign are skipped in signed modes
						skip = true;

						// With threshold 20: POSITIVE keeps 25 and skips 10 and -30, because skip
						// stays true for the opposite sign. NEGATIVE keeps -30, ABSOLUTE keeps
						// both 25 and -30, and any other type throws.
						switch (captureGatePeakDetection.getThresholdType()) { 
						case POSITIVE:
							if (local.getAmpAlongMax() >= 0) {
								skip = (local.getAmpAlongMax() < threshold);
							}
							break;
						case NEGATIVE:
							if (local.getAmpAlongMax() <= 0) {
								skip = (-local.getAmpAlongMax() < threshold);
							}
							break;
						case ABSOLUTE:
							skip = (Math.abs(local.getAmpAlongMax()) < threshold);
							break;
						default:
							throw new UnsupportedOperationException();
						}

						// The gain is applied after the test, so the threshold compares raw
						// amplitudes (25 with gain 2 becomes 50). It changes the sample object
						// from the source in place, skipped samples included.
						local.setAmpAlongMax(local.getAmpAlongMax() * gain);

					} while (skip);


					return true;
				}

			};
		}

		@Override
		public IIBSTSrc getIBSTSrc() {
			return accessor.getIBSTSrc();
		}

	}

}
