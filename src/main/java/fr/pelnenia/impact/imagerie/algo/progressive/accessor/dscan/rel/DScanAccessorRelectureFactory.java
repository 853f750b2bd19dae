/*
 * Builds DScanAccessorRelecture instances from the current values of application nodes. The
 * constructor resolves every node once. It wraps the view context's dynamique and gain nodes as
 * Double nodes, picks a colour map from eventIdx and isTofd, and records the nodes an accessor
 * depends on in two lists. create() then reads those nodes at call time, together with the global
 * smoothing preference, and freezes their values into a new accessor. getPreBuildDependencies()
 * and getBuildDependencies() expose the two lists read-only.
 */
package fr.pelnenia.impact.imagerie.algo.progressive.accessor.dscan.rel;

import fr.pelnenia.impact.access.dataAccess.base.IDataAccess;
import fr.pelnenia.impact.access.raypath.IRaypathProvider;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.node.INodeBinding;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.lazy.LazyNode;
import fr.pelnenia.impact.core.node.model.ColorMapNode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.position.IAxisPositionAccessor;
import fr.pelnenia.impact.imagerie.algo.common.MagFilter;
import fr.pelnenia.impact.imagerie.algo.progressive.accessor.IProgressiveScanAccessor;
import fr.pelnenia.impact.imagerie.algo.progressive.accessor.IProgressiveScanAccessorFactory;
import fr.pelnenia.impact.imagerie.ibst.IIbstViewContextImpact;
import fr.pelnenia.impact.model.data.frame.grid.base.IProgressiveGrid;
import fr.pelnenia.impact.presenter.calibration.portes.XToolsValueNode;
import fr.pelnenia.impact.uimodel.EnumOrientation;
import fr.pelnenia.impact.util.palette.PaletteUtil;
import fr.pelnenia.xtools.dn.IROValueNode;

import java.awt.image.IndexColorModel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DScanAccessorRelectureFactory implements IProgressiveScanAccessorFactory {

    /**
     * Geometry, data-loss flag, scan position accessor and grid nodes, returned by
     * getPreBuildDependencies.
     */
    private final List<IRONode<?>> preBuildDependingNodes = new ArrayList<>();
    /**
     * Dynamique, gain and colour map key, min and max nodes, returned by getBuildDependencies.
     * These feed the amplitude reference and colour settings that create computes.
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

    private final IRONode<IAxisPositionAccessor> scanPositionAccessorNode;

    /**
     * Source of the Future that create hands to each accessor.
     */
    private final LazyNode<IProgressiveGrid> gridNode;

    public DScanAccessorRelectureFactory(IIbstViewContextImpact ibstViewContext,
                                         int eventIdx,
                                         int axeOrientationIdx,
                                         IRONode<Boolean> dataLossEnabledNode,
                                         boolean isTofd,
                                         PieceParametriqueNode pieceNode,
                                         IRaypathProvider raypathProvider,
                                         IDataAccess dataAccess,
                                         IRONode<IAxisPositionAccessor> scanPositionAccessorNode,
                                         LazyNode<IProgressiveGrid> grid) {
        super();
        this.dataLossEnabledNode = dataLossEnabledNode;
        this.raypathProvider = raypathProvider;
        this.dataAccess = dataAccess;
        this.isTofd = isTofd;
        this.pieceNode = pieceNode;
        this.scanPositionAccessorNode = scanPositionAccessorNode;
        this.gridNode = grid;

        // Both view-context nodes are wrapped as Double-typed nodes so that create can divide
        // their values directly. The gain node is first cast to the raw IROValueNode type.
        this.dynamiqueNode = new XToolsValueNode<>(ibstViewContext.getDynamiqueNode(), Double.class);
        this.gainNode = new XToolsValueNode<>((IROValueNode) ibstViewContext.getGainNode(), Double.class);

        // The colour map is taken from the salvo palette map element at eventIdx. isTofd chooses
        // that element's TOFD amplitude map instead of its plain amplitude map.
        if (isTofd) {
            colorMapNode = DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode()
                    .getLayoutAcquisitionNode().getSalvoPaletteMapNode().getElementNodeAt(eventIdx)
                    .getTofdAmpColorMapNode();
        } else {
            colorMapNode = DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode()
                    .getLayoutAcquisitionNode().getSalvoPaletteMapNode().getElementNodeAt(eventIdx).getAmpColorMapNode();
        }
        // create turns the colour map value and its min and max into the accessor's palette and
        // thresholds, so all of these nodes are tracked.
        buildDependingNodes.add(dynamiqueNode);
        buildDependingNodes.add(gainNode);
        buildDependingNodes.add(colorMapNode.getKeyNode());
        buildDependingNodes.add(colorMapNode.getMinNode());
        buildDependingNodes.add(colorMapNode.getMaxNode());

        // The orientation and outer radius of the part's outer cylinder decide isCylindreLongi and
        // radius in create.
        preBuildDependingNodes
                .add(pieceNode.getGeometrieNode().getCylindreExterneNode().getOrientationNode());
        preBuildDependingNodes.add(pieceNode.getGeometrieNode().getCylindreExterneNode().getRayonExterneNode());

        preBuildDependingNodes.add(dataLossEnabledNode);
        preBuildDependingNodes.add(scanPositionAccessorNode);
        preBuildDependingNodes.add(grid);

    }

    /**
     * Every node is read at call time, so the accessor holds the values current at that moment and
     * does not follow later changes.
     */
    @Override
    public IProgressiveScanAccessor create() {

        // Unboxed double division narrowed to float: a dynamique of 80 and a gain of 2 give 40.0f.
        // A gain of 0 gives Infinity, or NaN when the dynamique is also 0, and a null value throws
        // on unboxing.
        final float echRef = (float) (dynamiqueNode.getValue() / gainNode.getValue());

        final boolean isCylindreLongi = pieceNode.getGeometrieNode().getCylindreExterneNode().getOrientationNode()
                .getValue() == EnumOrientation.ALONG;
        // The radius is read only for a cylinder oriented ALONG. For any other orientation NaN is
        // stored, so consumers must check isCylindreLongi before using it.
        final double radius;
        if (isCylindreLongi) {
            radius = pieceNode.getGeometrieNode().getCylindreExterneNode().getRayonExterneNode().getValue()
                    .doubleValue();
        } else {
            radius = Double.NaN;
        }
        // The colour map value is converted to a palette and then to an AWT IndexColorModel. Its
        // min and max nodes become the colour thresholds.
        final IndexColorModel colorModel = PaletteUtil
                .getIndexColorModelFromPalette(PaletteUtil.getPaletteFromColorMap(colorMapNode.getValue()));
        float minColorThreshold = colorMapNode.getMinNode().getValue().floatValue();
        float maxColorThreshold = colorMapNode.getMaxNode().getValue().floatValue();

        final MagFilter filter;

        // Global smoothing preference: NONE selects nearest filtering, LINEAR selects linear
        // filtering with border, and any other mode makes create throw
        // UnsupportedOperationException.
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

        // The grid is passed on as the lazy node's Future. In the accessor, getProgressiveGrid is
        // the one method that waits on it.
        return new DScanAccessorRelecture(raypathProvider,
                dataAccess,
                dataLossEnabledNode.getValue(),
                isTofd,
                isCylindreLongi,
                radius,
                scanPositionAccessorNode.getValue(),
                echRef,
                colorModel,
                minColorThreshold,
                maxColorThreshold,
                filter,
                gridNode.getFutureTaskValue());
    }

    /**
     * Read-only views over the internal lists. The unmodifiable wrapper also lets a list of
     * IRONode be returned typed as a list of INodeBinding.
     */
    @Override
    public List<INodeBinding<?>> getPreBuildDependencies() {
        return Collections.unmodifiableList(preBuildDependingNodes);
    }

    @Override
    public List<INodeBinding<?>> getBuildDependencies() {
        return Collections.unmodifiableList(buildDependingNodes);
    }

}
