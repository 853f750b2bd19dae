/*
 * Builds IBST source nodes as the base factory does, but with the BalElec grid and ray-path part
 * factories; the profile, signal-data and frame parts stay the defaults.
 */
package fr.pelnenia.impact.imagerie.ibst;

import fr.pelnenia.civavisu.src.ibst.IIBSTSrcNode;
import fr.pelnenia.impact.model.data.IModelImpact;
import fr.pelnenia.impact.utils.ResetNode;

/**
 * Sources node factory for CIVA Imagerie module.
 */
public class SrcNodeBalElecFactory extends SrcNodeFactory {

    public SrcNodeBalElecFactory(IModelImpact modelImpact, ResetNode resetScanNode, boolean fixedPosition) {
        super(modelImpact, resetScanNode, fixedPosition);
    }

    public SrcNodeBalElecFactory(IModelImpactProducer modelProducer, ResetNode resetScanNode, boolean fixedPosition) {
        super(modelProducer, resetScanNode, fixedPosition);
    }

    @Override
    public ISrcNodeFactory cloneFactory(int numSrcGroup) {
        // The group number is ignored, and the clone reuses the same producer, reset node and
        // fixedPosition.
        return new SrcNodeBalElecFactory(modelProducer, resetScanNode, fixedPosition);
    }

    @Override
    public IIBSTSrcNode build() {
        // fixedPosition reaches only the grid part factory.
        return new IBSTSrcNodeImpact(modelProducer, resetScanNode, new IbstProfilPartFactory()
            , new IbstGridPartBalElecFactory(fixedPosition), new IbstSignalDataPartFactory()
            , new IbstRayPathPartBalElecFactory(), new IbstFramePartFactory());
    }
}
