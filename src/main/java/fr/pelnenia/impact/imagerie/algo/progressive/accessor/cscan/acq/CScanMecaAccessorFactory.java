/*
 * Builds CScanMecaAccessor instances from the current values of the model, data type, data-loss
 * and color-scale nodes. It works like CScanAccessorFactory but has no sequence cursor, because
 * the meca accessor takes no sequence number and reads its rows from the second axis. The
 * constructor sorts the nodes into pre-build and build dependency lists. create reads each node
 * when called and returns a snapshot accessor for the fixed salvo, gate and view type.
 */
package fr.pelnenia.impact.imagerie.algo.progressive.accessor.cscan.acq;

import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.node.INodeBinding;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.imagerie.algo.common.MagFilter;
import fr.pelnenia.impact.imagerie.algo.progressive.accessor.IProgressiveScanAccessor;
import fr.pelnenia.impact.imagerie.algo.progressive.accessor.IProgressiveScanAccessorFactory;
import fr.pelnenia.impact.imagerie.ibst.IIbstViewContextImpact;
import fr.pelnenia.impact.imagerie.vue.common.ViewType;
import fr.pelnenia.impact.imagerie.vue.view2d.IColorScaleGrObjNodeProvider;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.model.data.IModelImpact;
import fr.pelnenia.impact.model.data.frame.FrameReaderManager;
import fr.pelnenia.impact.uimodel.ColorMap;
import fr.pelnenia.impact.uimodel.EnumDataType;
import fr.pelnenia.impact.util.palette.PaletteUtil;

import java.awt.image.IndexColorModel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CScanMecaAccessorFactory implements IProgressiveScanAccessorFactory {

    private final FrameReaderManager frameReaderManager;

    private final int salvoId;
    private final int gateId;
    private final ViewType viewType;

    private final IModelImpact modelImpact;

    /**
     * Data-side nodes: model, data type and data-loss flag; returned by getPreBuildDependencies.
     */
    private final List<INodeBinding<?>> preBuildDependingNodes = new ArrayList<>();

    /**
     * Color-scale nodes: color map, key, min and max; returned by getBuildDependencies.
     */
    private final List<INodeBinding<?>> buildDependingNodes = new ArrayList<>();

    private final IRONode<EnumDataType> dataTypeNode;
    private final IRONode<Boolean> dataLossEnabledNode;

    private final IRONode<ColorMap> colorMapNode;
    private final IRONode<Double> colorMapMinNode;
    private final IRONode<Double> colorMapMaxNode;


    public CScanMecaAccessorFactory(IModelImpact modelImpact
            , IIbstViewContextImpact parentContext
            , FrameReaderManager frameReaderManager
            , int salvoId
            , int gateId
            , ViewType viewType
            , IRONode<Boolean> dataLossEnabledNode, IColorScaleGrObjNodeProvider colorScaleGrObjNode
    ) {
        this.frameReaderManager = frameReaderManager;
        this.salvoId = salvoId;
        this.gateId = gateId;
        this.viewType = viewType;
        this.modelImpact = modelImpact;
        this.dataLossEnabledNode = dataLossEnabledNode;

        this.dataTypeNode = colorScaleGrObjNode.getDataTypeNode();
        this.colorMapNode = colorScaleGrObjNode.getColorMapNode();
        this.colorMapMinNode = colorScaleGrObjNode.getMinNode();
        this.colorMapMaxNode = colorScaleGrObjNode.getMaxNode();

        this.preBuildDependingNodes.add(this.modelImpact.getImmutableModelImpactNode());
        this.preBuildDependingNodes.add(this.dataTypeNode);
        this.preBuildDependingNodes.add(this.dataLossEnabledNode);

        this.buildDependingNodes.add(colorMapNode);
        this.buildDependingNodes.add(colorScaleGrObjNode.getKeyNode());
        buildDependingNodes.add(colorMapMinNode);
        buildDependingNodes.add(colorMapMaxNode);
    }

    @Override
    public IProgressiveScanAccessor create() {
        IImmutableModelImpact model = ((IImmutableModelImpact) this.modelImpact.getImmutableModelImpactNode().getValue());
        EnumDataType dataType = this.dataTypeNode.getValue();
        // The Boolean node value is unboxed into a local that shadows the field's name.
        boolean dataLossEnabledNode = this.dataLossEnabledNode.getValue();

        // Color map to palette to IndexColorModel, read again on every create.
        IndexColorModel indexColorModel = PaletteUtil.getIndexColorModelFromPalette(PaletteUtil.getPaletteFromColorMap(this.colorMapNode.getValue()));
        float minColorThreshold = this.colorMapMinNode.getValue().floatValue();
        // muliplicator carries the scale maximum into maxColorThreshold.
        float muliplicator = this.colorMapMaxNode.getValue().floatValue();
        MagFilter magFilter;
        // NONE maps to Nearest and LINEAR to LinearWithBorder; any other smoothing mode makes
        // create throw UnsupportedOperationException.
        switch (DefaultContext.getGlobalContext().getPreferencesNode().getSmoothModeNode().getValue()) {
            case NONE -> magFilter = MagFilter.Nearest;
            case LINEAR -> magFilter = MagFilter.LinearWithBorder;
            default -> throw new UnsupportedOperationException();
        }

        return new CScanMecaAccessor(model
                , frameReaderManager.getDataAccessorProvider()
                , salvoId, gateId
                , viewType, dataType, dataLossEnabledNode, indexColorModel, minColorThreshold, muliplicator, magFilter);
    }


    @Override
    public List<INodeBinding<?>> getPreBuildDependencies() {
        // Unmodifiable views over lists that are filled once, in the constructor.
        return Collections.unmodifiableList(preBuildDependingNodes);
    }

    @Override
    public List<INodeBinding<?>> getBuildDependencies() {
        return Collections.unmodifiableList(buildDependingNodes);
    }

}
