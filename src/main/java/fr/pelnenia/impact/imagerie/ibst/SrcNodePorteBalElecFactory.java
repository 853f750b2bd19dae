/*
 * Builds the IBST source node for one gate with the BalElec grid and ray-path factories, following
 * the same scheme as its parent. A gate that is neither a delta gate nor synchronized in the model
 * for numRafale gets a signal part that receives linearizeNode. Its ray-path factory picks the
 * BalElec synchro or plain ray path on each call from that node's value. Any other gate always
 * uses the synchro ray path and a signal part without the node.
 */
package fr.pelnenia.impact.imagerie.ibst;

import fr.pelnenia.civavisu.src.ibst.IIBSTSrcNode;
import fr.pelnenia.civavisu.src.ibst.IIbstGridPart;
import fr.pelnenia.civavisu.src.ibst.IIbstRayPathPart;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.model.data.IModelImpact;
import fr.pelnenia.impact.model.data.frame.FrameReaderManager;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.impact.utils.ResetNode;

/**
 * Sources node factory for CIVA Imagerie module, for a single gate with electronic scanning.
 */
public class SrcNodePorteBalElecFactory extends SrcNodePorteFactory {

    public SrcNodePorteBalElecFactory(IModelImpact modelImpact, ResetNode resetScanNode
            , FrameReaderManager frameReaderManager, int numRafale, int numTimeSlot, int numPorte, IRONode<Boolean> linearizeNode) {
        // fixedPosition is false in this form, and the linearize node is passed through unchanged.
        super(modelImpact, resetScanNode, frameReaderManager, numRafale, numTimeSlot, numPorte, false, linearizeNode);
    }

    public SrcNodePorteBalElecFactory(IModelImpact modelImpact, ResetNode resetScanNode
            , FrameReaderManager frameReaderManager, int numRafale, int numTimeSlot, int numPorte, boolean fixedPosition, IRONode<Boolean> linearizeNode) {
        super(modelImpact, resetScanNode, frameReaderManager, numRafale, numTimeSlot, numPorte, fixedPosition, linearizeNode);
    }

    public SrcNodePorteBalElecFactory(IModelImpactProducer modelProducer, ResetNode resetScanNode
    		            , FrameReaderManager frameReaderManager, int numRafale, int numTimeSlot, int numPorte, boolean fixedPosition, IRONode<Boolean> linearizeNode) {
        super(modelProducer, resetScanNode, frameReaderManager, numRafale, numTimeSlot, numPorte, fixedPosition, linearizeNode);
    }

    public SrcNodePorteBalElecFactory(IModelImpact modelImpact, ResetNode resetScanNode
            , FrameReaderManager frameReaderManager, int numRafale, int numTimeSlot, int numPorte) {
        // Without a linearize node, the parent creates a new external node from false.
        super(modelImpact, resetScanNode, frameReaderManager, numRafale, numTimeSlot, numPorte, false);
    }

    public SrcNodePorteBalElecFactory(IModelImpact modelImpact, ResetNode resetScanNode
            , FrameReaderManager frameReaderManager, int numRafale, int numTimeSlot, int numPorte, boolean fixedPosition) {
        super(modelImpact, resetScanNode, frameReaderManager, numRafale, numTimeSlot, numPorte, fixedPosition);
    }

    public SrcNodePorteBalElecFactory(IModelImpactProducer modelProducer, ResetNode resetScanNode
                , FrameReaderManager frameReaderManager, int numRafale, int numTimeSlot, int numPorte, boolean fixedPosition) {
        super(modelProducer, resetScanNode, frameReaderManager, numRafale, numTimeSlot, numPorte, fixedPosition);
    }

    @Override
    public ISrcNodeFactory cloneFactory(int numPorte) {
        // The argument is taken as the new gate number. numRafale, numTimeSlot, fixedPosition and
        // the same linearize node are copied.
        return new SrcNodePorteBalElecFactory(modelProducer, resetScanNode, frameReaderManager, numRafale, numTimeSlot, numPorte, fixedPosition, linearizeNode);
    }

    @Override
    public IIBSTSrcNode build() {
        // The delta-gate test runs first and short-circuits, so delta gates never query the model.
        // For other gates the model for numRafale is used directly, so a null model from the
        // producer fails here.
        if (!ImpactTools.isDeltaGateId(numPorte)
             && !modelProducer.getModelImpact(numRafale).isSynchronizedGate(numPorte))
        {
        	// The anonymous factory holds one instance of each concrete ray-path factory and
        	// delegates to one of them on each call.
        	IIbstRayPathPartFactory rayPathPartFactory = new IIbstRayPathPartFactory() {
        		private final IbstRayPathPartBalElecFactory rayPathFactory = new IbstRayPathPartBalElecFactory();
        		private final IbstRayPathPartBalElecSynchroFactory rayPathSynchroFactory = new IbstRayPathPartBalElecSynchroFactory();

        		@Override
        		public IIbstRayPathPart build(IImmutableModelImpact impact, IIbstGridPart grid) {
        			// linearizeNode is read on every build call, not when the factory is made, so
        			// toggling it switches later ray paths between synchro and plain.
        			if(linearizeNode.getValue())
        				return rayPathSynchroFactory.build(impact, grid);
        			else
        				return rayPathFactory.build(impact, grid);
        		}
        	};
            return new IBSTSrcNodeImpact(modelProducer, resetScanNode, new IbstProfilPartFactory()
            				, new IbstGridPartBalElecFactory(fixedPosition), new IbstSignalDataPartGateFactory(numPorte, linearizeNode)
            				, rayPathPartFactory, new IbstFramePartFactory());
        } else {
            // The synchro ray path is used unconditionally here, and the signal part gets no
            // linearize node.
            return new IBSTSrcNodeImpact(modelProducer, resetScanNode, new IbstProfilPartFactory()
            		        , new IbstGridPartBalElecFactory(fixedPosition), new IbstSignalDataPartGateFactory(numPorte)
            		        , new IbstRayPathPartBalElecSynchroFactory(), new IbstFramePartFactory());
        }
    }
}
