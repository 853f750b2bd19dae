/*
 * Builds an IBSTSrcNodeImpact for the single gate numPorte and picks its signal-data and ray-path
 * parts from the gate's kind. A gate that is neither a delta gate nor synchronized in the model
 * for numRafale gets a signal part holding linearizeNode. Its ray-path factory chooses between the
 * synchro and plain factories on each call from that node's value. Delta or synchronized gates get
 * the synchro ray path and a signal part without the node. Constructors lacking a linearize node
 * create one through NodeFactory, and cloneFactory changes only the gate number.
 */
package fr.pelnenia.impact.imagerie.ibst;

import fr.pelnenia.civavisu.src.ibst.IIBSTSrcNode;
import fr.pelnenia.civavisu.src.ibst.IIbstGridPart;
import fr.pelnenia.civavisu.src.ibst.IIbstRayPathPart;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.model.data.IModelImpact;
import fr.pelnenia.impact.model.data.frame.FrameReaderManager;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.impact.utils.ResetNode;

/**
 * Sources node factory for CIVA Imagerie module, for a single gate.
 */
public class SrcNodePorteFactory extends SrcNodePortesFactory {

    /**
     * Carried over unchanged by cloneFactory.
     */
    public final int numTimeSlot;
    /**
     * Shared switch that is read on each ray-path build for gates that can be linearized and is
     * also passed to their signal part.
     */
    public final IRONode<Boolean> linearizeNode;

    public SrcNodePorteFactory(IModelImpact modelImpact, ResetNode resetScanNode
            , FrameReaderManager frameReaderManager, int numRafale, int numTimeSlot, int numPorte, IRONode<Boolean> linearizeNode) {
        // The parent keeps numRafale and numPorte, while numTimeSlot and the linearize node stay
        // in this class.
        super(modelImpact, resetScanNode, frameReaderManager, numRafale, numPorte, false);
        this.numTimeSlot = numTimeSlot;
        this.linearizeNode = linearizeNode;
    }

    public SrcNodePorteFactory(IModelImpact modelImpact, ResetNode resetScanNode
            , FrameReaderManager frameReaderManager, int numRafale, int numTimeSlot, int numPorte, boolean fixedPosition, IRONode<Boolean> linearizeNode) {
        super(modelImpact, resetScanNode, frameReaderManager, numRafale, numPorte, fixedPosition);
        this.numTimeSlot = numTimeSlot;
        this.linearizeNode = linearizeNode;
    }

    public SrcNodePorteFactory(IModelImpactProducer modelProducer, ResetNode resetScanNode
    		            , FrameReaderManager frameReaderManager, int numRafale, int numTimeSlot, int numPorte, boolean fixedPosition, IRONode<Boolean> linearizeNode) {
        super(modelProducer, resetScanNode, frameReaderManager, numRafale, numPorte, fixedPosition);
        this.numTimeSlot = numTimeSlot;
        this.linearizeNode = linearizeNode;
    }

    public SrcNodePorteFactory(IModelImpact modelImpact, ResetNode resetScanNode
            , FrameReaderManager frameReaderManager, int numRafale, int numTimeSlot, int numPorte) {
        // Forms without a linearize node create one through NodeFactory from false.
        this(modelImpact, resetScanNode, frameReaderManager, numRafale, numTimeSlot, numPorte, NodeFactory.getInstance().createExternalNode(false));
    }

    public SrcNodePorteFactory(IModelImpact modelImpact, ResetNode resetScanNode
            , FrameReaderManager frameReaderManager, int numRafale, int numTimeSlot, int numPorte, boolean fixedPosition) {
        this(modelImpact, resetScanNode, frameReaderManager, numRafale, numTimeSlot, numPorte, fixedPosition, NodeFactory.getInstance().createExternalNode(false));
    }

    public SrcNodePorteFactory(IModelImpactProducer modelProducer, ResetNode resetScanNode
                , FrameReaderManager frameReaderManager, int numRafale, int numTimeSlot, int numPorte, boolean fixedPosition) {
        this(modelProducer, resetScanNode, frameReaderManager, numRafale, numTimeSlot, numPorte, fixedPosition, NodeFactory.getInstance().createExternalNode(false));
    }

    @Override
    public ISrcNodeFactory cloneFactory(int numPorte) {
        // Clones for another gate and keeps the same linearize node, so one switch drives every
        // clone.
        return new SrcNodePorteFactory(modelProducer, resetScanNode, frameReaderManager, numRafale, numTimeSlot, numPorte, fixedPosition, linearizeNode);
    }

    @Override
    public IIBSTSrcNode build() {
    	// The producer may return null here; a null model is then treated as not synchronizing the
    	// gate.
    	IModelImpact modelImpact = this.modelProducer.getModelImpact(numRafale);
        // Example: a delta gate id always takes the else branch. A non-delta gate takes the first
        // branch unless a non-null model marks it synchronized.
        if (!ImpactTools.isDeltaGateId(numPorte)
             && (modelImpact == null || !modelImpact.isSynchronizedGate(numPorte)))
        {
        	// Both concrete factories are created once per built node, and the choice between them
        	// is made on each call.
        	IIbstRayPathPartFactory factory = new IIbstRayPathPartFactory() {
				private final IbstRayPathPartFactory rayPathFactory = new IbstRayPathPartFactory();
				private final IbstRayPathPartSynchroFactory rayPathSynchroFactory = new IbstRayPathPartSynchroFactory();
				@Override
				public IIbstRayPathPart build(IImmutableModelImpact modelImpact, IIbstGridPart grid) {
					// Read at each call, so a change to the node affects ray paths built
					// afterwards.
					if(linearizeNode.getValue())
						return rayPathSynchroFactory.build(modelImpact, grid);
					else
						return rayPathFactory.build(modelImpact, grid);
				}
			};
            return new IBSTSrcNodeImpact(modelProducer, resetScanNode, new IbstProfilPartFactory()
                    , new IbstGridPartFactory(fixedPosition), new IbstSignalDataPartGateFactory(numPorte, linearizeNode)
                    , factory, new IbstFramePartFactory());
        } else {
            // Delta or synchronized gates always get the synchro ray path and a signal part
            // without the linearize node.
            return new IBSTSrcNodeImpact(modelProducer, resetScanNode, new IbstProfilPartFactory()
            		        , new IbstGridPartFactory(fixedPosition), new IbstSignalDataPartGateFactory(numPorte)
            		        , new IbstRayPathPartSynchroFactory(), new IbstFramePartFactory());
        }
    }
}
