/*
 * Builds the ATFM profile accessor for one salvo from the current immutable model. Unlike
 * EchoDistanceAccessorFactory, it does not check the acquisition mode. It always takes the model's
 * ATFM settings and the ATFM data accessor.
 */
package fr.pelnenia.impact.imagerie.algo.echody.accessor.distance.acq;

import fr.pelnenia.impact.core.node.INodeBinding;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.imagerie.algo.echody.accessor.distance.base.IEchoDistanceAccessor;
import fr.pelnenia.impact.imagerie.algo.echody.accessor.distance.base.IEchoDistanceAccessorFactory;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.model.data.IModelImpact;
import fr.pelnenia.impact.model.data.frame.FrameReaderManager;
import fr.pelnenia.impact.util.ImpactTools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EchoDistanceAtfmProfileAccessorFactory implements IEchoDistanceAccessorFactory {
    private final FrameReaderManager frameReaderManager;

    private final IModelImpact modelImpact;

    private final int salveIndex;

    private final List<IRONode<?>> dependingNodes = new ArrayList<>();

    public EchoDistanceAtfmProfileAccessorFactory(FrameReaderManager frameReaderManager, IModelImpact modelImpact, int salveIndex) {
        this.frameReaderManager = frameReaderManager;
        this.modelImpact = modelImpact;
        this.salveIndex = salveIndex;
        // The model node is the only pre-build dependency, and create reads its current value on
        // each call.
        this.dependingNodes.add(modelImpact.getImmutableModelImpactNode());
    }

    @Override
    public IEchoDistanceAccessor create() {
        IImmutableModelImpact modelImpact = this.modelImpact.getImmutableModelImpactNode().getValue();

        // z0 is the value computeHauteurSabot derives from the emission transducer's sabot. The
        // accessor subtracts it from every profile depth, so a model change that alters the sabot
        // shifts the whole profile.
        double z0 = ImpactTools.computeHauteurSabot(modelImpact.getTransducer(IImmutableModelImpact.EnumModeER.EMISSION).getSabot());
        return new EchoDistanceAtfmProfileAccessor(modelImpact.getATFM(), this.frameReaderManager.getDataAccessorProvider().getAtfmDataAccessor(), this.salveIndex, (float) z0);
    }

    @Override
    public List<INodeBinding<?>> getPreBuildDependencies() {
        return Collections.unmodifiableList(this.dependingNodes);
    }
}
