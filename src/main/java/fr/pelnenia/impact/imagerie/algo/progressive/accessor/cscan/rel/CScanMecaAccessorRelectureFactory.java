/*
 * Builds the accessor that reads back a mechanical C-scan, from a set of observable nodes. The
 * constructor wraps or collects the view context's dynamic and gain nodes, the color scale
 * provider's nodes, the part's outer-cylinder orientation and radius, and the position and grid
 * nodes. It sorts them into two lists, pre-build and build, which are exposed read-only. Each call
 * to create reads the current value of every node it needs and resolves the global smoothing
 * preference. It then hands all of these values to a new CScanMecaAccessorRelecture, so every
 * accessor is a snapshot of the node values at that call.
 */
package fr.pelnenia.impact.imagerie.algo.progressive.accessor.cscan.rel;

import fr.pelnenia.impact.access.dataAccess.base.IDataAccess;
import fr.pelnenia.impact.access.raypath.IRaypathProvider;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.node.INodeBinding;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.lazy.LazyNode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.position.IAxisPositionAccessor;
import fr.pelnenia.impact.imagerie.algo.common.MagFilter;
import fr.pelnenia.impact.imagerie.algo.progressive.accessor.IProgressiveScanAccessor;
import fr.pelnenia.impact.imagerie.algo.progressive.accessor.IProgressiveScanAccessorFactory;
import fr.pelnenia.impact.imagerie.ibst.IIbstViewContextImpact;
import fr.pelnenia.impact.imagerie.vue.view2d.IColorScaleGrObjNodeProvider;
import fr.pelnenia.impact.model.data.frame.grid.base.IProgressiveGrid;
import fr.pelnenia.impact.presenter.calibration.portes.XToolsValueNode;
import fr.pelnenia.impact.uimodel.ColorMap;
import fr.pelnenia.impact.uimodel.EnumDataType;
import fr.pelnenia.impact.uimodel.EnumOrientation;
import fr.pelnenia.impact.util.palette.PaletteUtil;
import fr.pelnenia.xtools.dn.IROValueNode;

import java.awt.image.IndexColorModel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CScanMecaAccessorRelectureFactory implements IProgressiveScanAccessorFactory {

    private final IRONode<Double> dynamiqueNode;
    private final IRONode<Double> gainNode;
    private final boolean isTofd;
    private final PieceParametriqueNode pieceNode;
    /**
     * Pre-build dependencies: cylinder orientation and outer radius, data type, data-loss flag,
     * both position accessors and the grid node.
     */
    private final List<IRONode<?>> preBuildDependingNodes = new ArrayList<>();
    /**
     * Build dependencies: dynamic, gain, color map, color map key, and the color scale min and
     * max.
     */
    private final List<IRONode<?>> buildDependingNodes = new ArrayList<>();
    private final IRONode<EnumDataType> dataTypeNode;
    private final IRONode<Boolean> dataLossEnabledNode;
    private final IDataAccess dataAccess;
    private final IRaypathProvider raypathProvider;
    private final IRONode<IAxisPositionAccessor> incPositionAccessorNode;
    private final IRONode<IAxisPositionAccessor> scanPositionAccessorNode;
    private final LazyNode<IProgressiveGrid> gridNode;
    private final IRONode<ColorMap> colorMapNode;
    private final IRONode<Double> colorMapMinNode;
    private final IRONode<Double> colorMapMaxNode;

    public CScanMecaAccessorRelectureFactory(
            IIbstViewContextImpact impact,
            IRONode<Boolean> dataLossEnabledNode,
            boolean isTofd,
            PieceParametriqueNode pieceNode,
            IDataAccess dataAccess,
            IRaypathProvider raypathProvider,
            IRONode<IAxisPositionAccessor> scanPositionAccessorNode,
            IRONode<IAxisPositionAccessor> incPositionAccessorNode,
            LazyNode<IProgressiveGrid> gridNode,
            IColorScaleGrObjNodeProvider provider) {
        this.dataLossEnabledNode = dataLossEnabledNode;
        this.dataAccess = dataAccess;
        this.raypathProvider = raypathProvider;
        this.isTofd = isTofd;
        this.pieceNode = pieceNode;
        this.scanPositionAccessorNode = scanPositionAccessorNode;
        this.incPositionAccessorNode = incPositionAccessorNode;
        this.gridNode = gridNode;

        // Adapts the context's dynamic node into a typed Double node, so that create can read it
        // as a number and it can be registered as a dependency.
        dynamiqueNode = new XToolsValueNode<>(impact.getDynamiqueNode(), Double.class);
        // The gain node goes through a raw IROValueNode cast before it is wrapped in the same way
        // as the dynamic node.
        gainNode = new XToolsValueNode<>((IROValueNode) impact.getGainNode(), Double.class);
        dataTypeNode = provider.getDataTypeNode();
        colorMapNode = provider.getColorMapNode();
        colorMapMinNode = provider.getMinNode();
        colorMapMaxNode = provider.getMaxNode();
        buildDependingNodes.add(dynamiqueNode);
        buildDependingNodes.add(gainNode);
        buildDependingNodes.add(colorMapNode);
        // The key node is only registered as a build dependency; create never reads its value.
        buildDependingNodes.add(provider.getKeyNode());
        buildDependingNodes.add(colorMapMinNode);
        buildDependingNodes.add(colorMapMaxNode);

        preBuildDependingNodes.add(pieceNode.getGeometrieNode().getCylindreExterneNode().getOrientationNode());
        preBuildDependingNodes.add(pieceNode.getGeometrieNode().getCylindreExterneNode().getRayonExterneNode());
        preBuildDependingNodes.add(dataTypeNode);
        preBuildDependingNodes.add(dataLossEnabledNode);
        preBuildDependingNodes.add(scanPositionAccessorNode);
        preBuildDependingNodes.add(incPositionAccessorNode);
        preBuildDependingNodes.add(gridNode);
    }

    @Override
    public IProgressiveScanAccessor create() {
        // The ratio is computed in double and then narrowed to float; for example, a dynamic of 40
        // and a gain of 20 give 2.0f.
        float ratio = (float) (dynamiqueNode.getValue() / gainNode.getValue());
        // Only the ALONG orientation counts as along; every other orientation value takes the else
        // branch.
        boolean isAlong = pieceNode.getGeometrieNode().getCylindreExterneNode().getOrientationNode().getValue() == EnumOrientation.ALONG;
        double radius;
        if (isAlong) {
            radius = pieceNode.getGeometrieNode().getCylindreExterneNode().getRayonExterneNode().getValue().doubleValue();
        } else {
            // For any orientation other than ALONG, the outer radius is never read and NaN is
            // passed in its place.
            radius = Double.NaN;
        }
        // Converts the current color map into a palette and then into an IndexColorModel, so each
        // new accessor gets a color model built from the color map at that moment.
        IndexColorModel colorModel = PaletteUtil.getIndexColorModelFromPalette(PaletteUtil.getPaletteFromColorMap(colorMapNode.getValue()));
        float minColorThreshold = colorMapMinNode.getValue().floatValue();
        float maxColorThreshold = colorMapMaxNode.getValue().floatValue();
        MagFilter filter;
        // Maps the global smoothing preference to a magnification filter: NONE gives Nearest and
        // LINEAR gives LinearWithBorder. Any other mode throws UnsupportedOperationException, so a
        // new smoothing mode needs a case here.
        switch (DefaultContext.getGlobalContext().getPreferencesNode().getSmoothModeNode().getValue()) {
            case NONE:
                filter =  MagFilter.Nearest;
                break;
            case LINEAR:
                filter =  MagFilter.LinearWithBorder;
                break;
            default:
                throw new UnsupportedOperationException();
        }
        // Arguments are positional and must follow the constructor's order. The grid is passed as
        // the lazy node's future task value, not as a plain node value.
        return new CScanMecaAccessorRelecture(
                dataAccess,
                raypathProvider,
                dataTypeNode.getValue(),
                dataLossEnabledNode.getValue(),
                isTofd,
                isAlong,
                radius,
                scanPositionAccessorNode.getValue(),
                incPositionAccessorNode.getValue(),
                ratio,
                colorModel,
                minColorThreshold,
                maxColorThreshold,
                filter,
                gridNode.getFutureTaskValue()
        );
    }

    @Override
    public List<INodeBinding<?>> getPreBuildDependencies() {
        // Returns a read-only view of the internal list; the list is filled only in the
        // constructor.
        return Collections.unmodifiableList(preBuildDependingNodes);
    }

    @Override
    public List<INodeBinding<?>> getBuildDependencies() {
        // Read-only view of the build dependencies, which the constructor fills.
        return Collections.unmodifiableList(buildDependingNodes);
    }

}
