/*
 * Works as the base factory does, except that build uses the MultiPlan grid part factory; the
 * other part factories are the defaults.
 */
package fr.pelnenia.impact.imagerie.ibst;

import fr.pelnenia.civavisu.src.ibst.IIBSTSrcNode;
import fr.pelnenia.impact.utils.ResetNode;

/**
 * Sources node factory for CIVA Imagerie module, multi-plan scan.
 */
public class SrcNodeMultiPlanFactory extends SrcNodeFactory {

    public SrcNodeMultiPlanFactory(IModelImpactProducer modelProducer, ResetNode resetScanNode) {
        // fixedPosition is set to false here through the base constructor.
        super(modelProducer, resetScanNode);
    }

    public SrcNodeMultiPlanFactory(IModelImpactProducer modelProducer, ResetNode resetScanNode, boolean fixedPosition) {
        super(modelProducer, resetScanNode, fixedPosition);
    }

    @Override
    public ISrcNodeFactory cloneFactory(int numSrcGroup) {
        // numSrcGroup is ignored, and the copy keeps the producer, reset node and flag.
        return new SrcNodeMultiPlanFactory(modelProducer, resetScanNode, fixedPosition);
    }

    @Override
    public IIBSTSrcNode build() {
        return new IBSTSrcNodeImpact(modelProducer, resetScanNode, new IbstProfilPartFactory()
                 , new IbstGridPartMultiPlanFactory(fixedPosition), new IbstSignalDataPartFactory()
                 , new IbstRayPathPartFactory(), new IbstFramePartFactory());
    }
}
