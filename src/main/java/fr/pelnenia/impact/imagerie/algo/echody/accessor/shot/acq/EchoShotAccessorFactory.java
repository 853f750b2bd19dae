/*
 * Builds echo shot accessors that read peak data from gate 0 of one salvo through the frame reader
 * manager. The model node is the only pre-build dependency. create reads that node's current value
 * on each call and returns a new accessor each time.
 */
package fr.pelnenia.impact.imagerie.algo.echody.accessor.shot.acq;

import fr.pelnenia.impact.core.node.INodeBinding;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.imagerie.algo.echody.accessor.shot.base.IEchoShotAccessor;
import fr.pelnenia.impact.imagerie.algo.echody.accessor.shot.base.IEchoShotAccessorFactory;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.model.data.IModelImpact;
import fr.pelnenia.impact.model.data.frame.FrameReaderManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * EchoShotAccessorFactory.
 *
 */
public class EchoShotAccessorFactory implements IEchoShotAccessorFactory {

    private final FrameReaderManager frameReaderManager;
    private final IModelImpact modelImpact;
    private final int salveIndex;

    /**
     * Holds the nodes that the accessor built by create depends on. It is filled once in the
     * constructor and only exposed read-only.
     */
    private final List<IRONode<?>> dependingNodes;

    public EchoShotAccessorFactory(final FrameReaderManager frameReaderManager,
                                              final IModelImpact modelImpact, final int salveIndex) {
        this.dependingNodes = new ArrayList<>();
        this.frameReaderManager = frameReaderManager;
        this.modelImpact = modelImpact;
        this.salveIndex = salveIndex;
        dependingNodes.add(modelImpact.getImmutableModelImpactNode());
    }

    /** @return {@inheritDoc} */
    @Override
    public IEchoShotAccessor create() {
        final IImmutableModelImpact imm = modelImpact.getImmutableModelImpactNode().getValue();
        // The model's sampling period becomes the per-sample time step that the gate accessor
        // multiplies by a peak sample index to get a time.
        return new EchoShotGateAccessor(this.frameReaderManager, this.salveIndex, 0, imm.getDigitDelay(),
                                        imm.getSamplingPeriod());
    }

    /** @return {@inheritDoc} */
    @Override
    public List<INodeBinding<?>> getPreBuildDependencies() {
        // Returns a read-only view over the same list, so callers cannot add or remove
        // dependencies.
        return Collections.unmodifiableList(this.dependingNodes);
    }
}
