/*
 * Builds playback spectrum accessors for one numRafale and gateId, located by cursor positions.
 * The constructor looks up the calibration node, picks the shot and gain sources by scanning mode,
 * and wraps the cursor nodes as integer nodes. It sorts these into two dependency lists: cursor
 * and reset nodes before the build, and dynamiqueNode, gain and reference amplitude for the build
 * itself. create resolves the cursors to a frame id and shot index through the indexer and the
 * index maps. It then returns an FFTAccessorRelecture whose callback posts each summary to
 * fftAccessorNode on the Swing event thread.
 */
package fr.pelnenia.impact.imagerie.algo.fft.accessor.relecture;

import fr.pelnenia.impact.access.EmbeddedControlUS;
import fr.pelnenia.impact.access.dataAccess.base.IDataAccess;
import fr.pelnenia.impact.access.indexer.IIbstDataIndexer;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.INodeBinding;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.imagerie.algo.fft.FFTUtil;
import fr.pelnenia.impact.imagerie.algo.fft.accessor.base.IFFTAccessor;
import fr.pelnenia.impact.imagerie.algo.fft.accessor.base.IFFTAccessorFactory;
import fr.pelnenia.impact.imagerie.algo.fft.accessor.base.IFFTInfoAccessor;
import fr.pelnenia.impact.imagerie.algo.fft.accessor.base.IFFTInfoAccessorCB;
import fr.pelnenia.impact.imagerie.ibst.IIbstViewContextImpact;
import fr.pelnenia.impact.presenter.calibration.portes.XToolsValueNode;
import fr.pelnenia.impact.presenter.controle.relecture.CursorGrObjNodeManager;
import fr.pelnenia.impact.presenter.controle.relecture.EnumDimension;
import fr.pelnenia.impact.presenter.controle.relecture.IIndexMapProvider;
import fr.pelnenia.impact.uimodel.EnumSignalForm;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.impact.utils.CurseurTimeSlotNode;
import fr.pelnenia.xtools.dn.IROValueNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.SwingUtilities;

public class FFTAccessorRelectureFactory implements IFFTAccessorFactory {
    private final IRONode<Integer> tirNode, sequenceNode, incrementNode, scanningNode;
    private final IRONode<EnumSignalForm> signalFormNode;
    private final List<IRONode<?>> preBuildDependingNodes = new ArrayList<IRONode<?>>();
    private final List<IRONode<?>> buildDependingNodes = new ArrayList<IRONode<?>>();
    private final IIbstDataIndexer dataIndexer;
    private final IDataAccess dataAccess;
    private final IRONode<Double> dynamiqueNode;
    private final IRONode<Double> gainNode;
    private final IRONode<Double> ampRefNode;
    private final IIndexMapProvider indexMapProvider;
    private final int numRafale;
    private final int gateId;
    private final RafaleNode rafaleNode;
    private final EmbeddedControlUS.ResetDataNode resetDataNode;

    /**
     * Overwritten by each create with the last resolved frame id and shot index; no other method
     * writes them.
     */
    private int frameIndex, shotIndex;
    private final INode<IFFTInfoAccessor> fftAccessorNode;

    public FFTAccessorRelectureFactory(IIbstViewContextImpact impact , CursorGrObjNodeManager manager, int numRafale, int gateId, int cursorId,
                                       IIbstDataIndexer dataIndexer, IDataAccess dataAccess, IIndexMapProvider indexMapProvider, IRONode<EnumSignalForm> signalFormNode,
                                       EmbeddedControlUS.ResetDataNode resetDataNode, INode<IFFTInfoAccessor> fftAccessorNode) {
        this.fftAccessorNode = fftAccessorNode;
        this.gateId = gateId;
        this.numRafale = numRafale;
        this.dataIndexer = dataIndexer;
        this.dataAccess = dataAccess;
        this.indexMapProvider = indexMapProvider;
        this.signalFormNode = signalFormNode;
        this.resetDataNode = resetDataNode;
        // Fetches the calibration node for numRafale from the global context; its value chooses
        // the scanning mode below.
        this.rafaleNode = (RafaleNode)DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode().getNodeAt(Rafale.class, numRafale);

        IROValueNode tirSourceNode;
        // FTP scanning takes the shot index from a CurseurTimeSlotNode rather than from a cursor
        // slot.
        if(ImpactTools.isBalayageFTP(rafaleNode.getValue())) {
            tirSourceNode = new CurseurTimeSlotNode(impact);
            gainNode = new XToolsValueNode<Double>((IROValueNode<Double>)impact.getGainNode(), Double.class);
        } else if(ImpactTools.isBalayageATFM(rafaleNode.getValue())) {
            // cursor slot 3 holds the shot cursor
            tirSourceNode = (IROValueNode)impact.getCurseurs()[3];
            // In ATFM mode, gate 30 gets a fixed gain of 1.0 instead of following the view's gain
            // node.
            if(gateId == 30) {
                gainNode = NodeFactory.getInstance().createExternalNode(1.0d);
            } else {
                gainNode = new XToolsValueNode<Double>((IROValueNode<Double>)impact.getGainNode(), Double.class);
            }
        } else {
            tirSourceNode = (IROValueNode)impact.getCurseurs()[3];
            gainNode = new XToolsValueNode<Double>((IROValueNode<Double>)impact.getGainNode(), Double.class);
        }
        // This node, the gain node and ampRefNode are build dependencies; the cursor nodes set
        // below are pre-build dependencies.
        dynamiqueNode = new XToolsValueNode<Double>(impact.getDynamiqueNode(), Double.class);
        buildDependingNodes.add(dynamiqueNode);
        buildDependingNodes.add(gainNode);
        ampRefNode = manager.getContext().getAmpRefNode(numRafale);
        buildDependingNodes.add(ampRefNode);
        // The increment and scan indexes come from the first cursor node the manager returns for
        // this numRafale, gate and cursor.
        incrementNode = (IRONode<Integer>)manager.getFirstCursorNode(numRafale, gateId, cursorId, EnumDimension.Increment).getIndexNode();
        scanningNode  = (IRONode<Integer>)manager.getFirstCursorNode(numRafale, gateId, cursorId, EnumDimension.Scan).getIndexNode();

        tirNode = new XToolsValueNode<Integer>(tirSourceNode, Integer.class);
        // cursor slot 2 holds the sequence cursor
        sequenceNode = new XToolsValueNode<Integer>((IROValueNode)impact.getCurseurs()[2], Integer.class);

        preBuildDependingNodes.add(tirNode);
        preBuildDependingNodes.add(signalFormNode);
        preBuildDependingNodes.add(this.resetDataNode);
        preBuildDependingNodes.add(incrementNode);
        preBuildDependingNodes.add(scanningNode);
        preBuildDependingNodes.add(sequenceNode);
    }

    @Override
    public IFFTAccessor create() {
        // Notifies the reset node, itself a pre-build dependency, before any value is read.
        resetDataNode.dataUpdated();

        // Compression and sampling frequency are derived from the calibration node at build time
        // and are not listed as dependencies.
        int compressionFactor = FFTUtil.computeFactorCompressionNode(rafaleNode).getValue();
        double samplingFrequency = FFTUtil.computeFechNode(rafaleNode, numRafale, gateId).getValue();

        float gain = gainNode.getValue().floatValue();
        // The four cursor values become one global index. A null tirNode value fails on unboxing,
        // and an index outside either map makes the lookups below throw
        // ArrayIndexOutOfBoundsException.
        int globalIndex = dataIndexer.getGlobalIndex((Integer) incrementNode.getValue(), (Integer) scanningNode.getValue(),
                (Integer) sequenceNode.getValue(), tirNode.getValue());
        // The maps turn the global index into a recorded frame id and a shot within it; for
        // example, index 7 reads slot 7 of each map.
        this.frameIndex = indexMapProvider.getFrameIdMap()[globalIndex];
        this.shotIndex = indexMapProvider.getShotIndexMap()[globalIndex];

        // The reference amplitude is read at build time. The callback defers each node write to
        // the Swing event thread with invokeLater.
        return new FFTAccessorRelecture(gateId, frameIndex, shotIndex, dataAccess, gain, samplingFrequency, compressionFactor, ampRefNode.getValue(), new IFFTInfoAccessorCB() {
            @Override
            public void setGrObjAccessor(IFFTInfoAccessor accessor) {
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        fftAccessorNode.setValue(accessor);
                    }
                });
            }
        });
    }

    @Override
    public List<INodeBinding<?>> getPreBuildDependencies() {
        return Collections.unmodifiableList(preBuildDependingNodes);
    }

    @Override
    public List<INodeBinding<?>> getBuildDependencies() {
        // Unmodifiable view over the build dependency list filled in the constructor.
        return Collections.unmodifiableList(buildDependingNodes);
    }
}
