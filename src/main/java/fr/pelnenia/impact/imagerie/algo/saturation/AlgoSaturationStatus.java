package fr.pelnenia.impact.imagerie.algo.saturation;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.impact.core.constant.SaturationStatus;
import fr.pelnenia.impact.imagerie.algo.common.AAlgoImpact;
import fr.pelnenia.impact.imagerie.algo.common.IAccessor;
import fr.pelnenia.impact.imagerie.ibst.IIbstViewContextImpact;
import fr.pelnenia.impact.model.data.frame.FrameReaderManager;
import fr.pelnenia.xtools.dn.ANodeListener;
import fr.pelnenia.xtools.dn.UnavailableInstanceException;
import fr.pelnenia.xtools.dn.intg.IIntegerNode;

/**
 * Provides the saturation status of the selected salvo and time slot.
 */
public class AlgoSaturationStatus extends AAlgoImpact<IAccessor, SaturationStatus> {
    
    /**
     * Supplies the saturation table read in build; only used there.
     */
    private final FrameReaderManager frameReaderManager;
    private final IIntegerNode rafNode;
    private final IIntegerNode tirNode;
    private int numRafale;
    private int numTimeSlot;
    private final ANodeListener nodeListener;

    /**
     * @param channelId The channel id.
     * @param viewContext The view context providing the time slot cursor.
     * @param frameReaderManager The frame reader manager.
     * @param rafNode The salvo node.
     * @param isValid Indicator for validity of the channel.
     */
    public AlgoSaturationStatus(int channelId, IIbstViewContextImpact viewContext, 
            FrameReaderManager frameReaderManager, IIntegerNode rafNode, boolean isValid) {
        // Cursor index 3 of the view context is taken as the time slot node; an array shorter than
        // four throws here.
        this(channelId, frameReaderManager, rafNode, viewContext.getCurseurs()[3], isValid);
    }
    
    /**
     * @param channelId The channel id.
     * @param frameReaderManager The frame reader manager.
     * @param rafNode The salvo node.
     * @param tirNode The time slot node.
     * @param isValid Indicator for validity of the channel.
     */
    public AlgoSaturationStatus(int channelId, FrameReaderManager frameReaderManager, 
            IIntegerNode rafNode, IIntegerNode tirNode, boolean isValid) {
        super(channelId, null, isValid);
        this.frameReaderManager = frameReaderManager;
        this.rafNode = rafNode;
        this.tirNode = tirNode;        
        
        // Any transaction on the salvo or time slot node reruns preBuildAlgo, so the cached
        // indexes follow the cursors.
        this.nodeListener = new ANodeListener() {
            @Override
            public void postProcessTransaction() throws UnavailableInstanceException, InterruptedException {
                super.postProcessTransaction();
                AlgoSaturationStatus.this.requestPreBuildAlgo();
            }
        };
        this.nodeListener.listenTo(this.rafNode);
        this.nodeListener.listenTo(this.tirNode);
        
        // Initialize valued instance.
        updateAlgo(new CoordContext(), null);
    }

    @Override
    public SaturationStatus buildAlgoResult(CoordContext coordContext, IAccessor accessor) {
        return SaturationStatus.DISABLED;
    }

    @Override
    public void preBuildAlgo(IAccessor accessor) {
        // Unboxing throws if either node holds null; the values are cached so build reads a
        // consistent pair.
        this.numRafale = (Integer) this.rafNode.getValue();
        this.numTimeSlot = (Integer) this.tirNode.getValue();
    }
    
    @Override
    public SaturationStatus build(SaturationStatus result, IAccessor accessor) {
        // Indexes come from the last preBuildAlgo; a salvo or slot outside the saturation table
        // throws ArrayIndexOutOfBoundsException.
        return this.frameReaderManager.getDataAccessorProvider().getSaturationAccessor().getSaturation()[this.numRafale][this.numTimeSlot].status;
    }
    
    @Override
    public void releaseResourcesInternal() {
        // Stops listening to both nodes so no prebuild is requested after release.
        this.nodeListener.stopAllListening();
    }
}

/* EOF */
