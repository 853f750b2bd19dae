/*
 * Creates AmpRmsAccessor instances for a fixed salvo and gate. At each create call it reads the
 * current shot index and the immutable model from their nodes. The nodes listed as pre-build
 * dependencies are the shot index node and the model's immutable-model, digit delay and range
 * nodes. getPreBuildDependencies exposes them as a read-only list.
 */
package fr.pelnenia.impact.imagerie.algo.ampRms.accessor;

import fr.pelnenia.impact.core.node.INodeBinding;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.imagerie.ibst.IIbstViewContextImpact;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.model.data.IModelImpact;
import fr.pelnenia.impact.model.data.frame.FrameReaderManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AmpRmsAccessorFactory implements IAmpRmsAccessorFactory {
    private final FrameReaderManager frameReaderManager;
    private final IModelImpact modelImpact;
    /**
     * Filled only in the constructor; callers get a read-only view of it.
     */
    private final List<IRONode<?>> dependingNodes = new ArrayList<>();
    private final IRONode<Integer> shotIndexNode;

    private final int salvoId;
    private final int gateId;

    public AmpRmsAccessorFactory(
            IModelImpact modelImpact,
            IIbstViewContextImpact ibstViewContext,
            FrameReaderManager frameReaderManager,
            IRONode<Integer> shotIndexNode,
            int salvoId,
            int gateId
    ) {

        this.frameReaderManager = frameReaderManager;
        this.modelImpact = modelImpact;
        this.salvoId = salvoId;
        this.gateId = gateId;

        this.shotIndexNode = shotIndexNode;
        dependingNodes.add(shotIndexNode);
        dependingNodes.add(modelImpact.getImmutableModelImpactNode());
        dependingNodes.add(modelImpact.getDigitDelayNode());
        dependingNodes.add(modelImpact.getRangeNode());
    }

    @Override
    public IAmpRmsAccessor create() {
        // Both node values are read on each call, so every accessor captures the model and shot
        // index as they stand when it is created.
        IImmutableModelImpact model = (IImmutableModelImpact) modelImpact.getImmutableModelImpactNode().getValue();
        int shotIndex = shotIndexNode.getValue();

        // FTP and ATFM models are rejected with UnsupportedOperationException; all other models
        // get an AmpRmsAccessor.
        if (model.isFTP() || model.isATFM()) {
            throw new UnsupportedOperationException();
        } else {
            return new AmpRmsAccessor(model, frameReaderManager.getDataAccessorProvider(), shotIndex, salvoId, gateId);
        }
    }

    @Override
    public List<INodeBinding<?>> getPreBuildDependencies() {
        return Collections.unmodifiableList(dependingNodes);
    }
}
