/*
 * Per-measure review context linking a consign node, a lazily computed result node and the bound
 * IndicatorNode. Each computation of the lazy node asks algoFactory for an algorithm. The
 * indicator registered for the current measure identity builds one from the current consign; if
 * there is none, a placeholder returning null is used. bind makes the lazy node depend on the
 * consign node and the trigger depend on the three derived support nodes, then pushes values once,
 * and unBind removes the same dependencies.
 */
package fr.pelnenia.impact.measurements.indicators.relecture;

import fr.pelnenia.impact.core.AMultiInvalidationTrigger;
import fr.pelnenia.impact.core.node.ILazyNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.INodeBinding;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.lazy.LazyNode;
import fr.pelnenia.impact.core.node.model.IndicatorNode;
import fr.pelnenia.impact.measurements.CaptureMeasIdentite;
import fr.pelnenia.impact.measurements.indicators.ACaptureAlgo;
import fr.pelnenia.impact.measurements.indicators.ACaptureIndicatorContext;
import fr.pelnenia.impact.measurements.indicators.ICaptureAlgoFactory;
import fr.pelnenia.impact.measurements.indicators.ICaptureIndicator;
import fr.pelnenia.impact.measurements.indicators.ICaptureIndicatorContext;
import fr.pelnenia.impact.measurements.indicators.ICaptureIndicatorManager;

import java.util.Optional;

public class CaptureRelIndicatorContext extends ACaptureIndicatorContext implements ICaptureRelIndicatorContext {

	private final ILazyNode<ICaptureRelIndicatorResult> nodeAsynch;
	private ICaptureRelIndicatorSupport indicatorSupport;
	private INode<CaptureRelIndicatorConsign> consignNode;
	private final LazyNode.LazyConsign lazyConsign;

	public CaptureRelIndicatorContext(final ICaptureIndicatorManager<? extends ICaptureIndicatorContext> driver) {
		super(driver);
		this.lazyConsign = new LazyNode.LazyConsign();
		lazyConsign.computeOnCreate = false;
		lazyConsign.interuptTaskInProgress = true;
		lazyConsign.invalidResult = false;
		// algoFactory is declared below, but field initializers run before this constructor body,
		// so the method reference captures a non-null factory; the node starts with no
		// dependencies and gets the consign node in bind.
		nodeAsynch = NodeFactory.getInstance().createLazyNode(ICaptureRelIndicatorResult.class, algoFactory::buildNewAlgo, lazyConsign,
				new IRONode[0]);
	}

	private final ICaptureAlgoFactory<ICaptureRelIndicatorResult> algoFactory = new ICaptureAlgoFactory<ICaptureRelIndicatorResult>() {

		@Override
		public ACaptureAlgo<ICaptureRelIndicatorResult> buildNewAlgo() {
			// The measure identity and the consign are read when the algorithm is built, so a
			// changed measure yields a different algorithm on the next build.
			final CaptureMeasIdentite measureId = getMeasureNode().getValue();
			final Optional<ICaptureIndicator> indicator = getManager().getMeasure(measureId);
			if (indicator.isPresent()) {
				return indicator.get().buildRelAlgo(getMeasureConsignNode().getValue());
			} else {
				return fakeAlgo;
			}
		}
	};

	private final ACaptureAlgo<ICaptureRelIndicatorResult> fakeAlgo = new ACaptureAlgo<ICaptureRelIndicatorResult>() {

		@Override
		public ICaptureRelIndicatorResult run() throws InterruptedException {
			return null;
		}

	};

	@Override
	public final INode<CaptureRelIndicatorConsign> getMeasureConsignNode() {
		// Created once as an external node with a null value; bind and unBind rely on getting the
		// same instance to add and remove the dependency.
		if (consignNode == null) {
			consignNode = NodeFactory.getInstance().createExternalNode(null);
		}
		return consignNode;
	}

	@Override
	public final ILazyNode<ICaptureRelIndicatorResult> getMeasureResultNode() {
		return nodeAsynch;
	}

	@Override
	public final ICaptureRelIndicatorSupport getMeasureResultSupport() {
		if (indicatorSupport == null) {
			indicatorSupport = new CaptureRelIndicatorSupport(nodeAsynch);
		}
		return indicatorSupport;
	}

	public final AMultiInvalidationTrigger invalidationTrigger = new AMultiInvalidationTrigger() {

		@SuppressWarnings("unchecked")
		@Override
		public void invalidated() {
			// When triggered before bind, no indicator node exists yet, so nothing is written.
			if (getIndicatorNode() == null) {
				return;
			}
			((INode<Double>) getIndicatorNode().getValueNode())
					.setValue(getMeasureResultSupport().getResultValueNode().getValue());
			((INode<Integer>) getIndicatorNode().getShotNode())
					.setValue(getMeasureResultSupport().getShotValueNode().getValue());
			// Value and shot pass null through, but a missing skew is written as 0.
			getIndicatorNode().getSkewNode().setValue(getMeasureResultSupport().getSkewValueNode().getValue() == null ? 0
					: getMeasureResultSupport().getSkewValueNode().getValue());
		}
	};

	@Override
	public void bind(final IndicatorNode indicatorNode) {
		super.bind(indicatorNode);
		invalidationTrigger.addDependencies(new INodeBinding[] { getMeasureResultSupport().getResultValueNode() });
		invalidationTrigger.addDependencies(new INodeBinding[] { getMeasureResultSupport().getShotValueNode() });
		invalidationTrigger.addDependencies(new INodeBinding[] { getMeasureResultSupport().getSkewValueNode() });

		getMeasureResultNode().setInitialInstance(null);
		getMeasureResultNode().addDependencies(getMeasureConsignNode());

		// Forces one push so the indicator gets current values without waiting for a dependency
		// change.
		invalidationTrigger.invalidate();
	}

	@Override
	public void unBind() {
		super.unBind();

		getMeasureResultNode().removeDependencies(getMeasureConsignNode());
		invalidationTrigger.removeDependencies(new INodeBinding[] { getMeasureResultSupport().getResultValueNode() });
		invalidationTrigger.removeDependencies(new INodeBinding[] { getMeasureResultSupport().getShotValueNode() });
		invalidationTrigger.removeDependencies(new INodeBinding[] { getMeasureResultSupport().getSkewValueNode() });
	}

}
