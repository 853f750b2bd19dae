/*
 * Builds SideViewAccessorRelecture instances from the current values of observable nodes. The
 * constructor wraps the gain and dynamic nodes and takes the colour-scale nodes from the provider.
 * It sorts nodes into a pre-build list (geometry, scan settings, data-loss flag, scan position
 * accessor, grid and two global acquisition-layout nodes) and a build list (dynamic, gain, colour
 * map, its key, min and max). create reads the nodes at call time and derives the reference
 * amplitude, cylinder radius, colour model, magnification filter and depth step. It passes these,
 * with the grid future, to a new accessor. Callers get both dependency lists only as unmodifiable
 * views.
 */
package fr.pelnenia.impact.imagerie.algo.progressive.accessor.side_view.rel;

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
import fr.pelnenia.impact.uimodel.ATFM;
import fr.pelnenia.impact.uimodel.ColorMap;
import fr.pelnenia.impact.uimodel.EnumOrientation;
import fr.pelnenia.impact.uimodel.FTP;
import fr.pelnenia.impact.util.FTPTools;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.impact.util.palette.PaletteUtil;
import fr.pelnenia.xtools.dn.IROValueNode;

import java.awt.image.IndexColorModel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SideViewAccessorRelectureFactory implements IProgressiveScanAccessorFactory {

    private final IRONode<Double> dynamiqueNode;
    private final IRONode<Double> gainNode;
    /**
     * Filled only in the constructor; getPreBuildDependencies and getBuildDependencies expose them
     * as read-only views.
     */
    private final List<IRONode<?>>               preBuildDependingNodes = new ArrayList<>();
    private final List<IRONode<?>>               buildDependingNodes    = new ArrayList<>();
    private final boolean isTofd;
    private final PieceParametriqueNode pieceNode;
    private final RafaleNode rafaleNode;
    private final IRONode<Boolean> dataLossEnabledNode;
    private final IRONode<IAxisPositionAccessor> scanPositionAccessorNode;
    private final IDataAccess dataAccess;
    private final IRaypathProvider raypathProvider;
    private final LazyNode<IProgressiveGrid> gridNode;

    private final IRONode<ColorMap> colorMapNode;
    private final IRONode<Double> colorMapMinNode;
    private final IRONode<Double> colorMapMaxNode;

    public SideViewAccessorRelectureFactory(IIbstViewContextImpact impact,
                                            IRONode<Boolean> dataLossEnabledNode,
                                            boolean isTofd,
                                            PieceParametriqueNode pieceNode,
                                            RafaleNode rafaleNode,
                                            IDataAccess dataAccess,
                                            IRaypathProvider raypathProvider,
                                            IRONode<IAxisPositionAccessor> scanPositionAccessorNode,
                                            LazyNode<IProgressiveGrid> gridNode,
                                            IColorScaleGrObjNodeProvider colorScaleProvider) {
        this.dataLossEnabledNode = dataLossEnabledNode;
        this.dataAccess = dataAccess;
        this.raypathProvider = raypathProvider;
        this.isTofd = isTofd;
        this.pieceNode = pieceNode;
        this.rafaleNode = rafaleNode;
        this.scanPositionAccessorNode = scanPositionAccessorNode;
        this.gridNode = gridNode;
        // Wrapped as Double-typed nodes that create unboxes, so a null value there would raise
        // NullPointerException during the division.
        this.dynamiqueNode = new XToolsValueNode<>(impact.getDynamiqueNode(), Double.class);
        this.gainNode = new XToolsValueNode<>((IROValueNode) impact.getGainNode(), Double.class);

        this.colorMapNode = colorScaleProvider.getColorMapNode();
        this.colorMapMinNode = colorScaleProvider.getMinNode();
        this.colorMapMaxNode = colorScaleProvider.getMaxNode();

        buildDependingNodes.add(dynamiqueNode);
        buildDependingNodes.add(gainNode);
        buildDependingNodes.add(colorMapNode);
        // The colour-scale key node is registered as a dependency even though create never reads
        // it.
        buildDependingNodes.add(colorScaleProvider.getKeyNode());
        buildDependingNodes.add(colorMapMinNode);
        buildDependingNodes.add(colorMapMaxNode);

        // Orientation, outer radius and the scan settings node (parent of the FTP and ATFM nodes)
        // are all read by create.
        preBuildDependingNodes.add(pieceNode.getGeometrieNode().getCylindreExterneNode().getOrientationNode());
        preBuildDependingNodes.add(pieceNode.getGeometrieNode().getCylindreExterneNode().getRayonExterneNode());
        preBuildDependingNodes.add(rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode());
        preBuildDependingNodes.add(dataLossEnabledNode);
        preBuildDependingNodes.add(scanPositionAccessorNode);
        preBuildDependingNodes.add(gridNode);
        // Taken from the global context rather than from constructor arguments, like the
        // smooth-mode preference read in create.
        preBuildDependingNodes.add(DefaultContext
                .getGlobalContext()
                .getImpactNode()
                .getApplicationNode()
                .getFamilleAppNode()
                .getLayoutAcquisitionNode()
                .getNbSkipsNode());
        preBuildDependingNodes.add(DefaultContext
                .getGlobalContext()
                .getImpactNode()
                .getApplicationNode()
                .getFamilleAppNode()
                .getLayoutAcquisitionNode()
                .getEnumReflexionDisplayNode());


    }

    @Override
    public IProgressiveScanAccessor create() {
        // Reference amplitude is dynamic divided by gain; for example, 80 / 2 gives 40.0. A zero
        // gain gives infinity, or NaN if the dynamic is also zero, under double division.
        float ampRef =
                (float) ((double) dynamiqueNode.getValue() / (double) gainNode.getValue());
        // Only the ALONG orientation counts as longitudinal. The radius is read only in that case;
        // otherwise it is NaN.
        boolean isCylindreLongi = pieceNode.getGeometrieNode()
                        .getCylindreExterneNode()
                        .getOrientationNode()
                        .getValue() == EnumOrientation.ALONG;
        double radius = isCylindreLongi ?
                pieceNode.getGeometrieNode()
                        .getCylindreExterneNode()
                        .getRayonExterneNode()
                        .getValue().doubleValue() :
                Double.NaN;

        ColorMap colorMapValue = colorMapNode.getValue();
        // The colour map becomes a palette, and the palette becomes an IndexColorModel.
        IndexColorModel colorModel = PaletteUtil.getIndexColorModelFromPalette(PaletteUtil.getPaletteFromColorMap(colorMapValue));
        float minColorThreshold = colorMapMinNode.getValue().floatValue();
        float maxColorThreshold = colorMapMaxNode.getValue().floatValue();

        MagFilter magFilter;
        // NONE maps to nearest filtering and LINEAR to linear with border; any other smooth mode
        // throws UnsupportedOperationException.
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

        // y step comes from the FTP or ATFM scan settings,
        // otherwise from the time step and the specimen wave speed
        double depthStep;
        // FTP is tested before ATFM, so if both checks held, the FTP height and info would set the
        // step.
        if (ImpactTools.isBalayageFTP(rafaleNode.getValue())) {
            FTP ftpValue = rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getFTPNode().getValue();
            depthStep = FTPTools.getPixelYStep(ftpValue.getHauteur(), ftpValue.getFtpInfo());
        } else if (ImpactTools.isBalayageATFM(rafaleNode.getValue())) {
            ATFM atfmValue = rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getATFMNode().getValue();
            depthStep = FTPTools.getPixelYStep(atfmValue.getZoneInspectionHeight(), atfmValue.getZoneInspectionFtpInfo());
        } else {
            double speedMPerSec = ImpactTools.getSpecimenSpeed(pieceNode.getMateriauNode().getValue(),
                    ImpactTools.getTypeOnde(rafaleNode.getValue()));
            // For example, a time step of 0.01 and a speed of 5900 give 0.01 * (5900 / 2000) =
            // 0.0295.
            depthStep = dataAccess.getTimeStep() * (speedMPerSec / 2000);
        }
        // Only the grid's future is passed, so create returns without waiting for the grid to be
        // built.
        return new SideViewAccessorRelecture(dataAccess,
                raypathProvider,
                dataLossEnabledNode.getValue(),
                isTofd,
                isCylindreLongi,
                radius,
                scanPositionAccessorNode.getValue(),
                depthStep,
                ampRef,
                colorModel,
                minColorThreshold,
                maxColorThreshold,
                magFilter,
                gridNode.getFutureTaskValue());
    }

    @Override
    public List<INodeBinding<?>> getPreBuildDependencies() {
        return Collections.unmodifiableList(preBuildDependingNodes);
    }

    @Override
    public List<INodeBinding<?>> getBuildDependencies() {
        return Collections.unmodifiableList(buildDependingNodes);
    }
}
