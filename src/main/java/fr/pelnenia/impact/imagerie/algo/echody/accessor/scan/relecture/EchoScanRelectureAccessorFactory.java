/*
 * Builds top-echo accessors from the current scan-axis position accessor, the current gain and the
 * grid node's pending result. The axis and grid nodes are listed as pre-build dependencies, and
 * the dynamique and gain nodes as build dependencies. create reads the axis and gain values and
 * hands the grid over as a future, so building an accessor does not wait for the grid.
 */
package fr.pelnenia.impact.imagerie.algo.echody.accessor.scan.relecture;

import fr.pelnenia.impact.core.node.INodeBinding;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.lazy.LazyNode;
import fr.pelnenia.impact.core.position.IAxisPositionAccessor;
import fr.pelnenia.impact.imagerie.algo.common.IAccessorFactory;
import fr.pelnenia.impact.imagerie.algo.progressive.IProgressiveTopEchoAccessor;
import fr.pelnenia.impact.imagerie.ibst.IIbstViewContextImpact;
import fr.pelnenia.impact.model.data.frame.grid.base.IProgressiveGrid;
import fr.pelnenia.impact.presenter.calibration.portes.XToolsValueNode;
import fr.pelnenia.xtools.dn.IROValueNode;

import java.util.ArrayList;
import java.util.List;

public class EchoScanRelectureAccessorFactory implements IAccessorFactory<IProgressiveTopEchoAccessor> {

    private final IRONode<IAxisPositionAccessor> scanAxisPositionAccessorNode;
    /**
     * Supplies the grid as a future through getFutureTaskValue rather than as a finished value.
     */
    private final LazyNode<IProgressiveGrid> gridNode;

    private final IRONode<Double> dynamiqueNode;
    private final IRONode<Double> gainNode;

    private final List<INodeBinding<?>> preBuildDependingNodes = new ArrayList<>();
    private final List<INodeBinding<?>> buildDependingNodes = new ArrayList<>();

    public EchoScanRelectureAccessorFactory(IIbstViewContextImpact impact,
                                            IRONode<IAxisPositionAccessor> scanAxisPositionAccessorNode,
                                            LazyNode<IProgressiveGrid> gridNode)
    {
        this.scanAxisPositionAccessorNode = scanAxisPositionAccessorNode;
        this.gridNode = gridNode;

        // Construction depending nodes
        dynamiqueNode = new XToolsValueNode<>(impact.getDynamiqueNode(), Double.class);
        gainNode = new XToolsValueNode<>((IROValueNode) impact.getGainNode(), Double.class);

        // Prebuild depending nodes
        preBuildDependingNodes.add(scanAxisPositionAccessorNode);
        preBuildDependingNodes.add(gridNode);

        // Construction depending nodes
        buildDependingNodes.add(dynamiqueNode);
        buildDependingNodes.add(gainNode);
    }

    @Override
    public IProgressiveTopEchoAccessor create() {

        final IAxisPositionAccessor scanAxisPositionAccessor = scanAxisPositionAccessorNode.getValue();

        final double gainT = gainNode.getValue();
        // The amplitude reference is the reciprocal of the gain, so a gain of 4 gives 0.25. A gain
        // of 0 gives positive infinity in floating point rather than an exception.
        final float echRef = (float) (1.0 / gainT);

        return new EchoScanRelectureAccessor(scanAxisPositionAccessor, echRef, gridNode.getFutureTaskValue());
    }

    @Override
    public List<INodeBinding<?>> getPreBuildDependencies() {
        // The internal lists are returned as they are, not as read-only views, so changes a caller
        // makes alter this factory's dependencies.
        return preBuildDependingNodes;
    }

    @Override
    public List<INodeBinding<?>> getBuildDependencies() {
        return buildDependingNodes;
    }
}
