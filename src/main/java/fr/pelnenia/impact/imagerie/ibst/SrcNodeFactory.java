/*
 * Default factory for IBST source nodes. It holds a model producer, a reset node and a
 * fixed-position flag, and build assembles an IBSTSrcNodeImpact from one factory per part.
 * Subclasses reuse these fields and override build and cloneFactory to swap in other part
 * factories.
 */
package fr.pelnenia.impact.imagerie.ibst;

import fr.pelnenia.civavisu.src.ibst.IIBSTSrcNode;
import fr.pelnenia.impact.model.data.IModelImpact;
import fr.pelnenia.impact.utils.ResetNode;

/**
 * Sources node factory for CIVA Imagerie module.
 */
public class SrcNodeFactory implements ISrcNodeFactory {

	public final IModelImpactProducer modelProducer;
    public final ResetNode resetScanNode;
    public final boolean fixedPosition;

    /**
     * Wraps a single model so it can act as a producer; every group number gets back that same
     * model.
     */
    private static class DefaultModelProducer implements IModelImpactProducer {
        private final IModelImpact model;

        public DefaultModelProducer(IModelImpact model) {
            this.model = model;
        }

        @Override
        public IModelImpact getModelImpact() {
            return model;
        }

        @Override
        public IModelImpact getModelImpact(int numSrcGroup) {
            return model;
        }
    }

    /**
     * Constructors without the flag set fixedPosition to false, and those taking a model wrap it
     * in DefaultModelProducer.
     */
    public SrcNodeFactory(IModelImpact modelImpact, ResetNode resetScanNode) {
        this(new DefaultModelProducer(modelImpact), resetScanNode, false);
    }

    public SrcNodeFactory(IModelImpact modelImpact, ResetNode resetScanNode, boolean fixedPosition) {
        this(new DefaultModelProducer(modelImpact), resetScanNode, fixedPosition);
    }

    public SrcNodeFactory(IModelImpactProducer modelProducer, ResetNode resetScanNode) {
        this(modelProducer, resetScanNode, false);
    }

    public SrcNodeFactory(final IModelImpactProducer modelProducer, ResetNode resetScanNode, boolean fixedPosition) {
        this.modelProducer = modelProducer;
        this.resetScanNode = resetScanNode;
        this.fixedPosition = fixedPosition;
    }

    @Override
    public ISrcNodeFactory cloneFactory(int numSrcGroup) {
        // numSrcGroup is ignored, and the copy shares the producer and the reset node.
        return new SrcNodeFactory(modelProducer, resetScanNode, fixedPosition);
    }

    @Override
    public IIBSTSrcNode build() {
        // fixedPosition reaches only the grid part factory, and each build call makes fresh part
        // factories.
        return new IBSTSrcNodeImpact(modelProducer, resetScanNode, new IbstProfilPartFactory()
        						   , new IbstGridPartFactory(fixedPosition), new IbstSignalDataPartFactory()
        						   , new IbstRayPathPartFactory(), new IbstFramePartFactory());
    }
    
    public IModelImpactProducer getModelProducer() {
    	return modelProducer;
    }
}
