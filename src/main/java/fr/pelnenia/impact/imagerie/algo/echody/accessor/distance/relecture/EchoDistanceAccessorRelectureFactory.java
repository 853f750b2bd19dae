/*
 * Builds a distance accessor, on each call to create, for the frame selected by four cursor
 * values. The data indexer combines the cursor values into a global index, and the provider's
 * frame id map turns that index into a frame id. The current gain is read alongside, and both go
 * into the new accessor. The constructor wraps the view context's nodes and sorts them into two
 * dependency lists: the cursors and the reset node are pre-build dependencies, and the dynamique
 * and gain nodes are build dependencies.
 */
package fr.pelnenia.impact.imagerie.algo.echody.accessor.distance.relecture;

import fr.pelnenia.impact.access.EmbeddedControlUS;
import fr.pelnenia.impact.access.dataAccess.base.IDataAccess;
import fr.pelnenia.impact.access.indexer.IIbstDataIndexer;
import fr.pelnenia.impact.core.node.INodeBinding;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.imagerie.algo.echody.accessor.distance.base.IEchoDistanceAccessor;
import fr.pelnenia.impact.imagerie.algo.echody.accessor.distance.base.IEchoDistanceAccessorFactory;
import fr.pelnenia.impact.imagerie.ibst.IIbstViewContextImpact;
import fr.pelnenia.impact.presenter.calibration.portes.XToolsValueNode;
import fr.pelnenia.impact.presenter.controle.relecture.IIndexMapProvider;
import fr.pelnenia.xtools.dn.IROValueNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EchoDistanceAccessorRelectureFactory implements IEchoDistanceAccessorFactory {

    /**
     * Holds the node bindings reported through getPreBuildDependencies; the list is filled only in
     * the constructor.
     */
    private final List<IRONode<?>> preBuildDependingNodes = new ArrayList<>();
    private final List<IRONode<?>> buildDependingNodes = new ArrayList<>();

    private final IIbstDataIndexer dataIndexer;
    private final IDataAccess dataAccess;

    private final IRONode<Integer> incrementNode;
    private final IRONode<Integer> scanningNode;
    private final IRONode<Integer> sequenceNode;
    private final IRONode<Integer> shotNode;

    private final IRONode<Double> dynamiqueNode;
    private final IRONode<Double> gainNode;

    private final IIndexMapProvider indexMapProvider;

    /**
     * Holds the frame id chosen by the most recent create call and is overwritten on each call.
     */
    private int frameIndex;

    private final EmbeddedControlUS.ResetDataNode resetDataNode;

    public EchoDistanceAccessorRelectureFactory(IIbstViewContextImpact impact, IIbstDataIndexer dataIndexer, IDataAccess dataAccess,
                                                IIndexMapProvider indexMapProvider, EmbeddedControlUS.ResetDataNode resetDataNode) {

        this.indexMapProvider = indexMapProvider;
        this.resetDataNode = resetDataNode;

        this.dataAccess = dataAccess;
        this.dataIndexer = dataIndexer;

        // Build depending nodes
        dynamiqueNode = new XToolsValueNode<>(impact.getDynamiqueNode(), Double.class);
        gainNode = new XToolsValueNode<>((IROValueNode) impact.getGainNode(), Double.class);

        buildDependingNodes.add(dynamiqueNode);
        buildDependingNodes.add(gainNode);

        // Prebuild depending nodes
        incrementNode = new XToolsValueNode<>((IROValueNode) impact.getCurseurs()[0], Integer.class);
        scanningNode = new XToolsValueNode<>((IROValueNode) impact.getCurseurs()[1], Integer.class);
        sequenceNode = new XToolsValueNode<>((IROValueNode) impact.getCurseurs()[2], Integer.class);
        // The shot node is read in create and is registered as a pre-build dependency, like
        // the other three cursors.
        shotNode = new XToolsValueNode<>((IROValueNode) impact.getCurseurs()[3], Integer.class);

        preBuildDependingNodes.add(incrementNode);
        preBuildDependingNodes.add(scanningNode);
        preBuildDependingNodes.add(sequenceNode);
        preBuildDependingNodes.add(shotNode);

        // The reset node is a pre-build dependency too, and create also signals it on each build.
        preBuildDependingNodes.add(resetDataNode);
    }

    @Override
    public IEchoDistanceAccessor create() {
        // Signals the reset data node before the accessor is built
        resetDataNode.dataUpdated();

        final double gainT = gainNode.getValue();
        final int[] frameIdMap = indexMapProvider.getFrameIdMap();

        final int index = this.dataIndexer.getGlobalIndex(incrementNode.getValue(), scanningNode.getValue(), sequenceNode.getValue(), shotNode.getValue());
        // The map is read only for an index in [0, max count); anything else, such as -1 or an
        // index equal to the max count, yields Integer.MIN_VALUE as the frame id.
        frameIndex = (index >= 0 && index < this.dataIndexer.getGlobalIndexMaxCount()) ? frameIdMap[index] : Integer.MIN_VALUE;

        // The gain is narrowed from double to float for the accessor.
        return new EchoDistanceAccessorRelecture(frameIndex, dataAccess, (float)gainT);
    }

    @Override
    public List<INodeBinding<?>> getPreBuildDependencies() {
        // Callers get read-only views, so they cannot change which nodes the factory depends on.
        return Collections.unmodifiableList(preBuildDependingNodes);
    }

    @Override
    public List<INodeBinding<?>> getBuildDependencies() {
        return Collections.unmodifiableList(buildDependingNodes);
    }
}
