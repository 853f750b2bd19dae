package fr.pelnenia.impact.imagerie.algo.echody.accessor.scan.acq;

import fr.pelnenia.impact.core.node.INodeBinding;
import fr.pelnenia.impact.imagerie.algo.common.IAccessorFactory;
import fr.pelnenia.impact.imagerie.algo.progressive.IProgressiveTopEchoAccessor;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.model.data.IModelImpact;
import fr.pelnenia.impact.model.data.frame.FrameReaderManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the accessor of the echo-dynamic curve over the scanning axis during acquisition, read
 * from the C-scan grid of the salvo and the plane; a new accessor is built when the model
 * changes.
 */
public class EchoScanAccessorFactory implements IAccessorFactory<IProgressiveTopEchoAccessor> {

	private final IModelImpact modelImpact;
	private final FrameReaderManager frameReaderManager;
	private final int salvoIndex;
	private final int planIndex;
	private final List<INodeBinding<?>> preBuildDependingNodes = new ArrayList<>();

	public EchoScanAccessorFactory(IModelImpact modelImpact, FrameReaderManager frameReaderManager, int salvoIndex, int planIndex) {
		this.modelImpact = modelImpact;
		this.frameReaderManager = frameReaderManager;
		this.salvoIndex = salvoIndex;
		this.planIndex = planIndex;
		// The immutable model node is the only pre-build dependency, so only a model change calls
		// for a new accessor.
		preBuildDependingNodes.add(modelImpact.getImmutableModelImpactNode());
	}

	@Override
	public IProgressiveTopEchoAccessor create() {
		// The node is read at each create, so each accessor gets the model current when it is
		// built; the cast expects an IImmutableModelImpact value.
		IImmutableModelImpact model = (IImmutableModelImpact) modelImpact.getImmutableModelImpactNode().getValue();
		return new EchoScanAccessor(model, frameReaderManager.getDataAccessorProvider(), salvoIndex, planIndex);
	}

	@Override
	public List<INodeBinding<?>> getPreBuildDependencies() {
		// The internal list is returned, not a copy.
		return preBuildDependingNodes;
	}

}
