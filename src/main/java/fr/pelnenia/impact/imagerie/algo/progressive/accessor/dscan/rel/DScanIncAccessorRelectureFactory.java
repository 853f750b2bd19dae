/*
 * Builds DScanIncAccessorRelecture instances from application nodes in two phases. The constructor
 * resolves nodes and records which ones an accessor depends on. create() then reads their current
 * values, along with the global smoothing preference, and freezes them into an accessor whose X
 * axis follows the increment-axis position accessor. The colour map is always the amplitude map of
 * the salvo palette element at eventIdx, whatever isTofd is. Each instance also owns a
 * LazyTaskExecutor running on one two-thread pool shared by the whole class, and
 * releaseResources() cancels that executor's last task.
 */
package fr.pelnenia.impact.imagerie.algo.progressive.accessor.dscan.rel;

import fr.pelnenia.impact.access.dataAccess.base.IDataAccess;
import fr.pelnenia.impact.access.raypath.IRaypathProvider;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.node.INodeBinding;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.lazy.LazyNode;
import fr.pelnenia.impact.core.node.lazy.LazyTaskExecutor;
import fr.pelnenia.impact.core.node.lazy.LazyTaskThreadFactory;
import fr.pelnenia.impact.core.node.model.ColorMapNode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.position.IAxisPositionAccessor;
import fr.pelnenia.impact.imagerie.algo.common.MagFilter;
import fr.pelnenia.impact.imagerie.algo.progressive.accessor.IProgressiveScanAccessor;
import fr.pelnenia.impact.imagerie.algo.progressive.accessor.IProgressiveScanAccessorFactory;
import fr.pelnenia.impact.imagerie.ibst.IIbstViewContextImpact;
import fr.pelnenia.impact.model.data.frame.grid.base.IProgressiveGrid;
import fr.pelnenia.impact.model.data.frame.grid.relecture.DScanIncRelectureGrid;
import fr.pelnenia.impact.presenter.calibration.portes.XToolsValueNode;
import fr.pelnenia.impact.uimodel.EnumOrientation;
import fr.pelnenia.impact.util.palette.PaletteUtil;
import fr.pelnenia.xtools.dn.IROValueNode;

import java.awt.image.IndexColorModel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DScanIncAccessorRelectureFactory implements IProgressiveScanAccessorFactory {

    /**
     * Static, so a single pool of two threads made by LazyTaskThreadFactory is shared by every
     * instance of this factory and lives as long as the class.
     */
    private final static ExecutorService PROGRESSIVE_GRID_EXECUTOR_SERVICE = Executors.newFixedThreadPool(2, new LazyTaskThreadFactory("ProgressiveGrid"));

    /**
     * Per-instance executor running on the shared pool; releaseResources cancels its most recent
     * task.
     */
    private final LazyTaskExecutor<DScanIncRelectureGrid> gridTaskExecutor = new LazyTaskExecutor<>(DScanIncAccessorRelectureFactory.PROGRESSIVE_GRID_EXECUTOR_SERVICE);

    /**
     * Geometry, data-loss flag, increment position accessor and grid nodes, returned by
     * getPreBuildDependencies.
     */
    private final List<IRONode<?>> preBuildDependingNodes = new ArrayList<>();

    /**
     * Dynamique, gain and colour map key, min and max nodes, returned by getBuildDependencies.
     */
    private final List<IRONode<?>> buildDependingNodes = new ArrayList<>();

    private final IRaypathProvider raypathProvider;
    private final IDataAccess dataAccess;

    private final IRONode<Boolean> dataLossEnabledNode;
    private final boolean isTofd;

    private final IRONode<Double> dynamiqueNode;

    private final IRONode<Double> gainNode;

    private final ColorMapNode colorMapNode;

    private final PieceParametriqueNode pieceNode;

    /**
     * Supplies the increment-axis position accessor that becomes the accessor's X mapping.
     */
    private final IRONode<IAxisPositionAccessor> incrementAxisPositionAccessorNode;

    private final LazyNode<IProgressiveGrid> gridNode;

    public DScanIncAccessorRelectureFactory(IIbstViewContextImpact ibstViewContext,
                                         int eventIdx,
                                         int axeOrientationIdx,
                                         IRONode<Boolean> dataLossEnabledNode,
                                         boolean isTofd,
                                         PieceParametriqueNode pieceNode,
                                         IRaypathProvider raypathProvider,
                                         IDataAccess dataAccess,
                                         IRONode<IAxisPositionAccessor> incrementAxisPositionAccessorNode,
    		                             LazyNode<IProgressiveGrid> grid) {
        super();
        this.dataLossEnabledNode = dataLossEnabledNode;
        this.raypathProvider = raypathProvider;
        this.dataAccess = dataAccess;
        this.isTofd = isTofd;
        this.pieceNode = pieceNode;
        this.incrementAxisPositionAccessorNode = incrementAxisPositionAccessorNode;
        this.gridNode = grid;

        // The view-context nodes are wrapped as Double nodes so that create can divide them. The
        // gain node goes through a cast to raw IROValueNode first.
        this.dynamiqueNode = new XToolsValueNode<>(ibstViewContext.getDynamiqueNode(), Double.class);
        this.gainNode = new XToolsValueNode<>((IROValueNode) ibstViewContext.getGainNode(), Double.class);

        // isTofd does not change this choice: the plain amplitude colour map of the element at
        // eventIdx is always used.
        colorMapNode = DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode()
                .getLayoutAcquisitionNode().getSalvoPaletteMapNode().getElementNodeAt(eventIdx).getAmpColorMapNode();
        // The colour map value, min and max feed the palette and thresholds in create, so each
        // node is tracked together with dynamique and gain.
        buildDependingNodes.add(dynamiqueNode);
        buildDependingNodes.add(gainNode);
        buildDependingNodes.add(colorMapNode.getKeyNode());
        buildDependingNodes.add(colorMapNode.getMinNode());
        buildDependingNodes.add(colorMapNode.getMaxNode());

        // The outer cylinder orientation and radius decide isCylindreLongi and radius in create.
        preBuildDependingNodes
                .add(pieceNode.getGeometrieNode().getCylindreExterneNode().getOrientationNode());
        preBuildDependingNodes.add(pieceNode.getGeometrieNode().getCylindreExterneNode().getRayonExterneNode());

        preBuildDependingNodes.add(dataLossEnabledNode);
        preBuildDependingNodes.add(incrementAxisPositionAccessorNode);
        preBuildDependingNodes.add(grid);

    }

    /**
     * Reads all nodes when called, so later node changes do not reach an accessor that already
     * exists.
     */
    @Override
    public IProgressiveScanAccessor create() {


        // Double division narrowed to float: a dynamique of 60 and a gain of 4 give 15.0f. A gain
        // of 0 yields Infinity, or NaN if the dynamique is also 0, and a null value throws on
        // unboxing.
        final float echRef = (float) (dynamiqueNode.getValue() / gainNode.getValue());

        final boolean isCylindreLongi = pieceNode.getGeometrieNode().getCylindreExterneNode().getOrientationNode()
                .getValue() == EnumOrientation.ALONG;
        // Only an ALONG orientation gives a real radius; otherwise NaN is stored, and
        // isCylindreLongi tells consumers which case applies.
        final double radius;
        if (isCylindreLongi) {
            radius = pieceNode.getGeometrieNode().getCylindreExterneNode().getRayonExterneNode().getValue()
                    .doubleValue();
        } else {
            radius = Double.NaN;
        }
        // The colour map becomes a palette and then an AWT IndexColorModel; the min and max values
        // become the colour thresholds.
        final IndexColorModel colorModel = PaletteUtil
                .getIndexColorModelFromPalette(PaletteUtil.getPaletteFromColorMap(colorMapNode.getValue()));
        float minColorThreshold = colorMapNode.getMinNode().getValue().floatValue();
        float maxColorThreshold = colorMapNode.getMaxNode().getValue().floatValue();

        final MagFilter filter;

        // Smoothing preference NONE maps to nearest filtering and LINEAR to linear filtering with
        // border. Any other value makes create throw UnsupportedOperationException.
        switch (DefaultContext.getGlobalContext().getPreferencesNode().getSmoothModeNode().getValue()) {
            case NONE:
                filter = MagFilter.Nearest;
                break;
            case LINEAR:
                filter = MagFilter.LinearWithBorder;
                break;
            default:
                throw new UnsupportedOperationException();
        }

        // The grid is passed as the lazy node's Future, and the accessor waits on it only inside
        // getProgressiveGrid.
        return new DScanIncAccessorRelecture(raypathProvider,
                dataAccess,
                dataLossEnabledNode.getValue(),
                isTofd,
                isCylindreLongi,
                radius,
                incrementAxisPositionAccessorNode.getValue(),
                echRef,
                colorModel,
                minColorThreshold,
                maxColorThreshold,
                filter,
                gridNode.getFutureTaskValue());
    }

    /**
     * Unmodifiable views that let the internal IRONode lists be returned typed as INodeBinding
     * lists.
     */
    @Override
    public List<INodeBinding<?>> getPreBuildDependencies() {
        return Collections.unmodifiableList(preBuildDependingNodes);
    }

    @Override
    public List<INodeBinding<?>> getBuildDependencies() {
        return Collections.unmodifiableList(buildDependingNodes);
    }

    /**
     * Cancels the last task of this instance's grid executor, passing true. The shared thread pool
     * itself is left running for other instances.
     */
    @Override
    public void releaseResources() {
        gridTaskExecutor.cancelLastTask(true);
    }

}
