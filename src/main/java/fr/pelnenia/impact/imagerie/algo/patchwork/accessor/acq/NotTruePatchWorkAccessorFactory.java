/*
 * Builds the patchwork accessor for one rafale and gate in a B-scan layout. The trajet range
 * depends on the sequence count, and the accessor type depends on a persistence state. The
 * constructor wraps the view context's dynamique and sequence cursor as nodes. It lists them as
 * pre-build dependencies, together with the rafale's acquisition wedge delay, the model node and
 * the persistence state. The color map key, min and max are the build dependencies. create reads
 * every value at call time and returns a new accessor on each call.
 */
package fr.pelnenia.impact.imagerie.algo.patchwork.accessor.acq;

import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.INodeBinding;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.ColorMapNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.imagerie.algo.common.EnumPersistenceState;
import fr.pelnenia.impact.imagerie.algo.common.MagFilter;
import fr.pelnenia.impact.imagerie.algo.patchwork.accessor.acq.trajet.BScanTrajetAccessor;
import fr.pelnenia.impact.imagerie.algo.patchwork.accessor.base.IPatchWorkAccessor;
import fr.pelnenia.impact.imagerie.algo.patchwork.accessor.base.IPatchWorkAccessorFactory;
import fr.pelnenia.impact.imagerie.ibst.IIbstViewContextImpact;
import fr.pelnenia.impact.model.data.IModelImpact;
import fr.pelnenia.impact.model.data.frame.FrameReaderManager;
import fr.pelnenia.impact.model.data.frame.data.GateDataAccessor;
import fr.pelnenia.impact.presenter.calibration.portes.XToolsValueNode;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.util.palette.PaletteUtil;
import fr.pelnenia.xtools.dn.IROValueNode;

import java.awt.image.IndexColorModel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class NotTruePatchWorkAccessorFactory implements IPatchWorkAccessorFactory {
    private final FrameReaderManager frameReaderManager;
    private final int numRafale;
    private final int numPorte;
    private final IRONode<Integer> curseurSequence;
    private final IRONode<Double> dynamiqueNode;
    /**
     * The two dependency lists are filled only in the constructor and are returned separately by
     * getPreBuildDependencies and getBuildDependencies.
     */
    private final List<INodeBinding<?>> preBuildDependingNodes = new ArrayList<>();
    private final List<INodeBinding<?>> buildDependingNodes = new ArrayList<>();
    private final IModelImpact modelImpact;
    private final ColorMapNode colorMapNode;
    private final INode<EnumPersistenceState> persistenceStateNode;

    public NotTruePatchWorkAccessorFactory(IModelImpact modelImpact, IIbstViewContextImpact context,
            FrameReaderManager frameReaderManager, int numRafale, int numPorte, ColorMapNode colorMapNode) {
        this.frameReaderManager = frameReaderManager;
        this.numRafale = numRafale;
        this.numPorte = numPorte;
        this.modelImpact = modelImpact;
        // Created here starting at INITIAL instead of being supplied by the caller, so create
        // takes the INITIAL branch until this node's value changes.
        this.persistenceStateNode = NodeFactory.getInstance().createExternalNode(EnumPersistenceState.INITIAL);

        dynamiqueNode = new XToolsValueNode<>(context.getDynamiqueNode(), Double.class);
        // The third cursor of the view context carries the sequence index used when there is only
        // one sequence.
        curseurSequence = new XToolsValueNode<>((IROValueNode<Integer>) context.getCurseurs()[2], Integer.class);
        RafaleNode rafaleNode = (RafaleNode) DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode()
                .getRafalesNode().getListRafaleNode().getNodeAt(Rafale.class, numRafale);
        this.colorMapNode = colorMapNode;

        preBuildDependingNodes.add(dynamiqueNode);
        preBuildDependingNodes.add(curseurSequence);
        preBuildDependingNodes.add(rafaleNode.getAcquisitionWedgeDelayNode());
        preBuildDependingNodes.add(modelImpact.getImmutableModelImpactNode());
        preBuildDependingNodes.add(persistenceStateNode);
        buildDependingNodes.add(colorMapNode.getKeyNode());
        buildDependingNodes.add(colorMapNode.getMinNode());
        buildDependingNodes.add(colorMapNode.getMaxNode());
    }

    @Override
    public IPatchWorkAccessor create() {
        // The gate data accessor is fetched from the frame reader manager on each create call and
        // is not kept as a field.
        GateDataAccessor gateDataAccessor = frameReaderManager.getDataAccessorProvider().getGateDataAccessor();
        double dynamique = dynamiqueNode.getValue();
        IndexColorModel colorPalette = PaletteUtil.getIndexColorModelFromPalette(
                PaletteUtil.getPaletteFromColorMap(colorMapNode.getValue()));
        float minColor = colorMapNode.getMinNode().getValue().floatValue();
        float maxColor = colorMapNode.getMaxNode().getValue().floatValue();

        MagFilter magFilter;
        // The smoothing preference sets the magnification filter: NONE gives Nearest, LINEAR gives
        // Linear, and any other mode throws UnsupportedOperationException.
        switch (DefaultContext.getGlobalContext().getPreferencesNode().getSmoothModeNode().getValue()) {
            case NONE:
                magFilter = MagFilter.Nearest;
                break;
            case LINEAR:
                magFilter = MagFilter.Linear;
                break;
            default:
                throw new UnsupportedOperationException();
        }

        BScanTrajetAccessor trajetAccessor;
        try {
            final int startSequenceIndex;
            final int sequenceCount;
            // With several sequences, the B-scan covers all of them starting from index 0.
            if (modelImpact.getNbSequences() > 1) {
                startSequenceIndex = 0;
                sequenceCount = modelImpact.getNbSequences();
            } else {
                int sequenceIdx = curseurSequence.getValue();
                // Otherwise the cursor picks one group of shots. With 64 shots in 4 groups, each
                // group has 16, so cursor 2 starts at 32 and spans 16; integer division drops any
                // remainder.
                startSequenceIndex = sequenceIdx * (modelImpact.getNbTirs() / modelImpact.getNbGroupesTirs());
                sequenceCount = modelImpact.getNbTirs() / modelImpact.getNbGroupesTirs();
            }
            trajetAccessor = new BScanTrajetAccessor(startSequenceIndex, sequenceCount);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }

        IPatchWorkAccessor patchWorkAccessor;
        // INITIAL reads gate data directly, RUNNING and STOPPED go through the TCG persistence
        // accessor, and any other state throws UnsupportedOperationException.
        switch (persistenceStateNode.getValue()) {
            case INITIAL : {
                patchWorkAccessor = new GatePatchWorkAccessor(trajetAccessor, gateDataAccessor, numRafale, numPorte,
                        (float) dynamique, colorPalette, minColor, maxColor, magFilter);
                break;
            }
            case RUNNING, STOPPED:
                patchWorkAccessor = new PatchWorkTcgPersistenceAccessor(trajetAccessor, frameReaderManager.getDataAccessorProvider(),
                        numRafale, numPorte, (float) dynamique, colorPalette, minColor, maxColor, magFilter);
                break;
            default:
                throw new UnsupportedOperationException();
        }

        return patchWorkAccessor;
    }

    @Override
    public List<INodeBinding<?>> getPreBuildDependencies() {
        // Callers get a read-only view of the list filled in the constructor.
        return Collections.unmodifiableList(preBuildDependingNodes);
    }

    @Override
    public List<INodeBinding<?>> getBuildDependencies() {
        return Collections.unmodifiableList(buildDependingNodes);
    }
}
