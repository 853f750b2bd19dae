/*
 * Chooses a distance echo accessor for one salvo from the current immutable model. An FTP model
 * gets an EchoDistanceTfmAccessor, an ATFM model gets an EchoDistanceAtfmAccessor, and any other
 * model gets null. The model node is the only pre-build dependency. create reads its value afresh
 * on each call, so the chosen accessor follows the model's current mode.
 */
package fr.pelnenia.impact.imagerie.algo.echody.accessor.distance.acq;

import fr.pelnenia.impact.core.node.INodeBinding;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.imagerie.algo.echody.accessor.distance.base.IEchoDistanceAccessor;
import fr.pelnenia.impact.imagerie.algo.echody.accessor.distance.base.IEchoDistanceAccessorFactory;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.model.data.IModelImpact;
import fr.pelnenia.impact.model.data.frame.FrameReaderManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EchoDistanceAccessorFactory implements IEchoDistanceAccessorFactory {
    private final FrameReaderManager frameReaderManager;
    private final IModelImpact modelImpact;

    private final int salveIndex;

    private final List<IRONode<?>> dependingNodes = new ArrayList<>();

    public EchoDistanceAccessorFactory(FrameReaderManager frameReaderManager, IModelImpact modelImpact, int salveIndex) {
        this.frameReaderManager = frameReaderManager;
        this.modelImpact = modelImpact;
        this.salveIndex = salveIndex;
        this.dependingNodes.add(modelImpact.getImmutableModelImpactNode());
    }

    @Override
    public IEchoDistanceAccessor create() {
        IImmutableModelImpact modelImpact = this.modelImpact.getImmutableModelImpactNode().getValue();

        // FTP is tested first, so a model reporting both modes gets the FTP accessor.
        if (modelImpact.isFTP()) {
            return new EchoDistanceTfmAccessor(modelImpact.getFTP(), this.frameReaderManager.getDataAccessorProvider().getFtpDataAccessor(), this.salveIndex);
        } else if (modelImpact.isATFM()) {
            return new EchoDistanceAtfmAccessor(modelImpact.getATFM(), this.frameReaderManager.getDataAccessorProvider().getAtfmDataAccessor(), this.salveIndex);
        } else {
            // Callers must handle a null result when the model is in neither mode.
            return null;
        }
    }

    @Override
    public List<INodeBinding<?>> getPreBuildDependencies() {
        return Collections.unmodifiableList(this.dependingNodes);
    }
}
