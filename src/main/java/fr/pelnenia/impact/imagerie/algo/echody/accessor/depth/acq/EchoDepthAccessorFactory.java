/*
 * Builds the depth accessor for one salve index from whatever the current immutable model holds.
 * An FTP model yields an EchoDepthTfmAccessor fed by the FTP data accessor. An ATFM model yields
 * an EchoDepthAtfmAccessor fed by the ATFM data accessor. The immutable model node is the only
 * pre-build dependency the factory declares.
 */
package fr.pelnenia.impact.imagerie.algo.echody.accessor.depth.acq;

import fr.pelnenia.impact.core.node.INodeBinding;
import fr.pelnenia.impact.imagerie.algo.echody.accessor.depth.base.IEchoDepthAccessor;
import fr.pelnenia.impact.imagerie.algo.echody.accessor.depth.base.IEchoDepthAccessorFactory;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.model.data.IModelImpact;
import fr.pelnenia.impact.model.data.frame.FrameReaderManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EchoDepthAccessorFactory implements IEchoDepthAccessorFactory {
    private final FrameReaderManager frameReaderManager;
    private final IModelImpact modelImpact;
    private final int salveIndex;
    /**
     * Filled once in the constructor with the immutable model node and never changed afterwards.
     */
    private final List<INodeBinding<?>> dependingNodes = new ArrayList<>();

    public EchoDepthAccessorFactory(FrameReaderManager frameReaderManager, IModelImpact modelImpact, int salveIndex) {
        super();
        this.frameReaderManager = frameReaderManager;
        this.modelImpact = modelImpact;
        this.salveIndex = salveIndex;
        this.dependingNodes.add(modelImpact.getImmutableModelImpactNode());
    }

    @Override
    public IEchoDepthAccessor create() {
        // Reads the model value at call time, so each accessor matches the model as it is when
        // create is called.
        IImmutableModelImpact modelImpact = this.modelImpact.getImmutableModelImpactNode().getValue();
        // FTP is tested first, so a model reporting both kinds gets the FTP accessor; a model
        // reporting neither throws UnsupportedOperationException.
        if (modelImpact.isFTP()) {
            return new EchoDepthTfmAccessor(modelImpact.getFTP(), this.frameReaderManager.getDataAccessorProvider().getFtpDataAccessor(), this.salveIndex);
        } else if (modelImpact.isATFM()) {
            return new EchoDepthAtfmAccessor(modelImpact.getATFM(), this.frameReaderManager.getDataAccessorProvider().getAtfmDataAccessor(), this.salveIndex);
        } else {
            throw new UnsupportedOperationException();
        }
    }

    @Override
    public List<INodeBinding<?>> getPreBuildDependencies() {
        // Callers get a read-only view and cannot alter the dependency list.
        return Collections.unmodifiableList(this.dependingNodes);
    }
}
