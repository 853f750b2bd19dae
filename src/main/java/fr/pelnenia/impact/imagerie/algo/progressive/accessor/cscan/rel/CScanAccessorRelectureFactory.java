/*
 * Builds CScanAccessorRelecture instances from the current values of observable nodes and reports
 * which nodes those values depend on. The constructor gathers the nodes into two lists. The build
 * list holds the colour scale, dynamic range and gain. The pre-build list holds the cylinder
 * geometry, data type, data loss flag, scan axis, grid and two global acquisition layout settings.
 * Each create call reads the values at that moment, derives the reference amplitude, radius,
 * palette and magnification filter, and freezes them into a new accessor; data access and raypath
 * provider are passed through unchanged.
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

public class CScanAccessorRelectureFactory implements IProgressiveScanAccessorFactory {

    /**
     * Both wrap view context nodes as Double values; create divides the dynamic range by the gain.
     */
    private final IRONode<Double> dynamiqueNode;
    private final IRONode<Double> gainNode;
    private final boolean isTofd;
    private final PieceParametriqueNode pieceNode;
    /**
     * Filled once in the constructor and never changed afterwards; the getters expose them
     * read-only.
     */
    private final List<IRONode<?>> preBuildDependingNodes = new ArrayList<>();
    private final List<IRONode<?>> buildDependingNodes = new ArrayList<>();
    private final IRONode<EnumDataType> dataTypeNode;
    private final IRONode<Boolean> dataLossEnabledNode;
    private final IDataAccess dataAccess;
    private final IRaypathProvider raypathProvider;
    private final IRONode<IAxisPositionAccessor> scanPositionAccessorNode;
    private final LazyNode<IProgressiveGrid> gridNode;
    private final IRONode<ColorMap> colorMapNode;
    private final IRONode<Double> colorMapMinNode;
    private final IRONode<Double> colorMapMaxNode;

    public CScanAccessorRelectureFactory(IIbstViewContextImpact ibstViewContext,
                                         IRONode<Boolean> dataLossEnabledNode,
                                         boolean isTofd,
                                         PieceParametriqueNode pieceNode,
                                         IDataAccess dataAccess,
                                         IRaypathProvider raypathProvider,
                                         IRONode<IAxisPositionAccessor> scanPositionAccessorNode,
                                         LazyNode<IProgressiveGrid> gridNode,
                                         IColorScaleGrObjNodeProvider colorScaleGrObjNodeProvider) {

        this.dataLossEnabledNode = dataLossEnabledNode;
        this.dataAccess = dataAccess;
        this.raypathProvider = raypathProvider;
        this.isTofd = isTofd;
        this.pieceNode = pieceNode;
        this.scanPositionAccessorNode = scanPositionAccessorNode;
        this.gridNode = gridNode;

        this.dynamiqueNode = new XToolsValueNode<>(ibstViewContext.getDynamiqueNode(), Double.class);
        this.gainNode = new XToolsValueNode<>((IROValueNode) ibstViewContext.getGainNode(), Double.class);

        this.dataTypeNode = colorScaleGrObjNodeProvider.getDataTypeNode();
        this.colorMapNode = colorScaleGrObjNodeProvider.getColorMapNode();
        this.colorMapMinNode = colorScaleGrObjNodeProvider.getMinNode();
        this.colorMapMaxNode = colorScaleGrObjNodeProvider.getMaxNode();

        // Rendering inputs: gain, dynamic range and the colour scale settings.
        buildDependingNodes.add(dynamiqueNode);
        buildDependingNodes.add(gainNode);
        buildDependingNodes.add(colorMapNode);
        buildDependingNodes.add(colorScaleGrObjNodeProvider.getKeyNode());
        buildDependingNodes.add(colorMapMinNode);
        buildDependingNodes.add(colorMapMaxNode);

        // Orientation and outer radius are the cylinder inputs that create reads.
        preBuildDependingNodes.add(pieceNode.getGeometrieNode().getCylindreExterneNode().getOrientationNode());
        preBuildDependingNodes.add(pieceNode.getGeometrieNode().getCylindreExterneNode().getRayonExterneNode());
        preBuildDependingNodes.add(dataTypeNode);
        preBuildDependingNodes.add(dataLossEnabledNode);
        preBuildDependingNodes.add(scanPositionAccessorNode);
        preBuildDependingNodes.add(gridNode);
        preBuildDependingNodes.add(
                DefaultContext.getGlobalContext().getImpactNode().getApplicationNode()
                              .getFamilleAppNode().getLayoutAcquisitionNode().getNbSkipsNode()
        );
        preBuildDependingNodes.add(
                DefaultContext.getGlobalContext().getImpactNode().getApplicationNode()
                              .getFamilleAppNode().getLayoutAcquisitionNode().getEnumReflexionDisplayNode()
        );
    }

    @Override
    public IProgressiveScanAccessor create() {

        // Reference amplitude is dynamique over gain; for example, 80 / 2 gives 40.0f. Since the
        // division is done in double, a gain of zero yields an infinite or NaN value rather than
        // an exception.
        float echRef = (float) (dynamiqueNode.getValue() / gainNode.getValue());

        // Only the ALONG orientation counts as a longitudinal cylinder. The outer radius is read
        // only in that case and is NaN otherwise, so the radius node is not touched for other
        // orientations.
        boolean isAlong = pieceNode.getGeometrieNode().getCylindreExterneNode().getOrientationNode().getValue() == EnumOrientation.ALONG;
        double radius = isAlong ? pieceNode.getGeometrieNode().getCylindreExterneNode().getRayonExterneNode().getValue().doubleValue() : Double.NaN;

        // The current colour map is converted to a palette and then to an IndexColorModel for the
        // accessor.
        IndexColorModel indexColorModel = PaletteUtil.getIndexColorModelFromPalette(PaletteUtil.getPaletteFromColorMap(colorMapNode.getValue()));

        float minColorThreshold = colorMapMinNode.getValue().floatValue();
        float maxColorThreshold = colorMapMaxNode.getValue().floatValue();

        // The preferred smoothing mode picks the filter: NONE gives nearest sampling, LINEAR gives
        // linear with border, and any other mode makes create fail with
        // UnsupportedOperationException.
        MagFilter magFilter;
        switch (DefaultContext.getGlobalContext().getPreferencesNode().getSmoothModeNode().getValue()) {
            case NONE:
                magFilter = MagFilter.Nearest;
                break;
            case LINEAR:
                magFilter = MagFilter.LinearWithBorder;
                break;
            default:
                throw new UnsupportedOperationException();
        }

        // Values are taken at call time, so later node changes do not affect an accessor already
        // made. The grid is passed as its pending future and is not waited on.
        return new CScanAccessorRelecture(
                dataAccess,
                raypathProvider,
                dataTypeNode.getValue(),
                dataLossEnabledNode.getValue(),
                isTofd,
                isAlong,
                radius,
                scanPositionAccessorNode.getValue(),
                echRef,
                indexColorModel,
                minColorThreshold,
                maxColorThreshold,
                magFilter,
                gridNode.getFutureTaskValue()
        );
    }

    @Override
    public List<INodeBinding<?>> getPreBuildDependencies() {
        // Read-only views over the same list objects, which are never modified after construction.
        return Collections.unmodifiableList(preBuildDependingNodes);
    }

    @Override
    public List<INodeBinding<?>> getBuildDependencies() {
        return Collections.unmodifiableList(buildDependingNodes);
    }
}
