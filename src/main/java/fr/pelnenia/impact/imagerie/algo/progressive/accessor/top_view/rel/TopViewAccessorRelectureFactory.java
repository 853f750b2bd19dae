/*
 * Builds a TopViewAccessorRelecture from the values that a set of read-only nodes hold at call
 * time. The constructor stores the nodes and sorts those the accessor depends on into two lists: a
 * pre-build list with the cylindre externe, balayage, data loss, scan position, data type, grid
 * and two global layout acquisition nodes, and a build list with the dynamique, gain and color
 * scale nodes. Both lists are exposed read-only. Each create call reads the nodes at that moment,
 * derives the reference amplitude, orientation, radius, color model, thresholds and filter, and
 * hands over the grid future without waiting on it.
 */
package fr.pelnenia.impact.imagerie.algo.progressive.accessor.top_view.rel;

import fr.pelnenia.impact.access.dataAccess.base.IDataAccess;
import fr.pelnenia.impact.access.raypath.IRaypathProvider;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.node.INodeBinding;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.lazy.LazyNode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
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

public class TopViewAccessorRelectureFactory implements IProgressiveScanAccessorFactory
{
    /**
     * Read as Double through an adapter; create divides it by the gain to get the reference
     * amplitude.
     */
    private final IRONode<Double> dynamiqueNode;

    private final IRONode<Double> gainNode;

    private final boolean isTofd;

    private final PieceParametriqueNode pieceNode;

    private final RafaleNode rafaleNode;

    private final IRONode<Boolean> dataLossEnabledNode;

    private final IDataAccess dataAccess;

    private final IRaypathProvider raypathProvider;

    private final IRONode<IAxisPositionAccessor> scanPositionAccessorNode;

    private final LazyNode<IProgressiveGrid> gridNode;

    private final IRONode<EnumDataType> dataTypeNode;

    private final IRONode<ColorMap> colorMapNode;

    private final IRONode<Double> colorMapMinNode;

    private final IRONode<Double> colorMapMaxNode;

    /**
     * Reported by getPreBuildDependencies; filled only in the constructor.
     */
    private final List<IRONode<?>> preBuildDependingNodes = new ArrayList<>();

    /**
     * Reported by getBuildDependencies; filled only in the constructor.
     */
    private final List<IRONode<?>> buildDependingNodes = new ArrayList<>();

    public TopViewAccessorRelectureFactory( IIbstViewContextImpact ibstView, IRONode<Boolean> dataLossEnabledNode, boolean isTofd, PieceParametriqueNode pieceNode,
                                            RafaleNode rafaleNode, IDataAccess dataAccess, IRaypathProvider raypathProvider,
                                            IRONode<IAxisPositionAccessor> scanPositionAccessorNode, LazyNode<IProgressiveGrid> gridNode,
                                            IRONode<EnumDataType> dataTypeNode, IColorScaleGrObjNodeProvider colorScaleNodeProvider )
    {
        this.dataLossEnabledNode = dataLossEnabledNode;
        this.dataAccess = dataAccess;
        this.raypathProvider = raypathProvider;
        this.isTofd = isTofd;
        this.pieceNode = pieceNode;
        this.rafaleNode = rafaleNode;
        this.scanPositionAccessorNode = scanPositionAccessorNode;
        this.gridNode = gridNode;
        this.dataTypeNode = dataTypeNode;
        // Wraps the view's dynamique and gain nodes as Double-valued nodes so create can read them
        // with getValue.
        this.dynamiqueNode = new XToolsValueNode<>( ibstView.getDynamiqueNode(), Double.class );
        this.gainNode = new XToolsValueNode<>( (IROValueNode) ibstView.getGainNode(), Double.class );
        this.colorMapNode = colorScaleNodeProvider.getColorMapNode();
        this.colorMapMinNode = colorScaleNodeProvider.getMinNode();
        this.colorMapMaxNode = colorScaleNodeProvider.getMaxNode();
        buildDependingNodes.add( this.dynamiqueNode );
        buildDependingNodes.add( this.gainNode );
        buildDependingNodes.add( this.colorMapNode );
        buildDependingNodes.add( colorScaleNodeProvider.getKeyNode() );
        buildDependingNodes.add( this.colorMapMinNode );
        buildDependingNodes.add( this.colorMapMaxNode );
        // Both cylindre externe nodes are listed because create reads them to set isCylindreLongi
        // and radius.
        preBuildDependingNodes.add( this.pieceNode.getGeometrieNode().getCylindreExterneNode().getOrientationNode() );
        preBuildDependingNodes.add( this.pieceNode.getGeometrieNode().getCylindreExterneNode().getRayonExterneNode() );
        preBuildDependingNodes
            .add( this.rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode() );
        preBuildDependingNodes.add( dataLossEnabledNode );
        preBuildDependingNodes.add( scanPositionAccessorNode );
        preBuildDependingNodes.add( dataTypeNode );
        preBuildDependingNodes.add( gridNode );
        // These two layout acquisition nodes come from the global context, not from the
        // constructor arguments.
        preBuildDependingNodes
            .add( DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode()
                  .getLayoutAcquisitionNode().getNbSkipsNode() );
        preBuildDependingNodes
            .add( DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode()
                  .getLayoutAcquisitionNode().getEnumReflexionDisplayNode() );
    }

    @Override
    public IProgressiveScanAccessor create()
    {
        // Divides in double and then narrows to float; dynamique 80 and gain 2 give 40. A zero
        // gain gives infinity or NaN rather than an exception, and a null value from either node
        // fails on unboxing.
        final float echRef = (float) ( this.dynamiqueNode.getValue() / this.gainNode.getValue() );
        // Only ALONG counts as longitudinal; any other value, null included, yields false.
        boolean isCylindreLongi = EnumOrientation.ALONG ==
                                  this.pieceNode.getGeometrieNode().getCylindreExterneNode().getOrientationNode().getValue();
        // The radius node is queried only for a longitudinal cylinder; otherwise NaN is passed.
        double radius = isCylindreLongi
                        ? this.pieceNode.getGeometrieNode().getCylindreExterneNode().getRayonExterneNode().getValue().doubleValue()
                        : Double.NaN;
        ColorMap colorMap = this.colorMapNode.getValue();
        // The color map becomes a palette and then an indexed color model.
        IndexColorModel colorModel = PaletteUtil.getIndexColorModelFromPalette( PaletteUtil.getPaletteFromColorMap( colorMap ) );
        float minColorThreshold = ( this.colorMapMinNode.getValue() ).floatValue();
        float maxColorThreshold = ( this.colorMapMaxNode.getValue() ).floatValue();
        final MagFilter magFilter;
        // NONE gives nearest sampling and LINEAR gives linear filtering with border; any other
        // mode makes create throw UnsupportedOperationException, and a null mode fails in the
        // switch with NullPointerException.
        switch ( DefaultContext.getGlobalContext().getPreferencesNode().getSmoothModeNode().getValue() )
        {
            case NONE:
                magFilter = MagFilter.Nearest;
                break;
            case LINEAR:
                magFilter = MagFilter.LinearWithBorder;
                break;
            default:
                throw new UnsupportedOperationException();
        }
        // The grid goes in as its future, so create returns at once and the accessor blocks later
        // in getProgressiveGrid.
        return new TopViewAccessorRelecture ( this.dataAccess, this.raypathProvider, this.dataLossEnabledNode.getValue(),
                                             this.isTofd, isCylindreLongi, radius,
                                             this.scanPositionAccessorNode.getValue(), echRef, this.dataTypeNode.getValue(),
                                             colorModel, minColorThreshold, maxColorThreshold, magFilter,
                                             this.gridNode.getFutureTaskValue() );
    }

    @Override
    public List<INodeBinding<?>> getPreBuildDependencies()
    {
        // Returns a read-only view, not a copy, so callers cannot add to the list.
        return Collections.unmodifiableList( this.preBuildDependingNodes );
    }

    @Override
    public List<INodeBinding<?>> getBuildDependencies()
    {
        return Collections.unmodifiableList( this.buildDependingNodes );
    }
}
