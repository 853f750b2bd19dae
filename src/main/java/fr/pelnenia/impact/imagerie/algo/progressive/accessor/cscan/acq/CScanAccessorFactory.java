/*
 * Builds CScanAccessor instances from the current values of observable nodes: the immutable model,
 * the data type, the data-loss flag, a sequence cursor and the color-scale nodes. The constructor
 * only captures these nodes and sorts them into two dependency lists. create reads every node at
 * the moment it is called, so each accessor is a snapshot of those values. Salvo, gate, view type
 * and the frame reader manager stay fixed for the factory's life.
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
import fr.pelnenia.impact.presenter.calibration.portes.XToolsValueNode;
import fr.pelnenia.impact.uimodel.ColorMap;
import fr.pelnenia.impact.uimodel.EnumDataType;
import fr.pelnenia.impact.util.palette.PaletteUtil;
import fr.pelnenia.xtools.dn.IROValueNode;

import java.awt.image.IndexColorModel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CScanAccessorFactory implements IProgressiveScanAccessorFactory {

    private final FrameReaderManager frameReaderManager;

    private final int salvoId;
    private final int gateId;
    private final ViewType viewType;

    private final IModelImpact modelImpact;

    /**
     * Nodes that change what data an accessor reads: model, data type, data-loss flag and sequence
     * cursor; returned by getPreBuildDependencies.
     */
    private final List<INodeBinding<?>> preBuildDependingNodes = new ArrayList<>();

    /**
     * Color-scale nodes: color map, scale key, min and max; returned by getBuildDependencies.
     */
    private final List<INodeBinding<?>> buildDependingNodes = new ArrayList<>();

    private final IRONode<EnumDataType> dataTypeNode;
    private final IRONode<Boolean> dataLossEnabledNode;
    private final IRONode<Integer> curseurSequenceNode;
    private final IRONode<ColorMap> colorMapNode;
    private final IRONode<Double> colorMapMinNode;
    private final IRONode<Double> colorMapMaxNode;


    public CScanAccessorFactory(IModelImpact modelImpact
            , IIbstViewContextImpact parentContext
            , FrameReaderManager frameReaderManager
            , int salvoId
            , int gateId
            , ViewType viewType
            , IRONode<Boolean> dataLossEnabledNode
            , IColorScaleGrObjNodeProvider colorScaleGrObjNode
    ) {
        this.frameReaderManager = frameReaderManager;
        this.salvoId = salvoId;
        this.gateId = gateId;
        this.viewType = viewType;
        this.modelImpact = modelImpact;
        this.dataLossEnabledNode = dataLossEnabledNode;

        // Cursor 2 of the parent context is wrapped as an Integer node, and create passes its
        // value to CScanAccessor as the sequence number; the raw cast requires that cursor to be
        // an IROValueNode.
        this.curseurSequenceNode = new XToolsValueNode<>((IROValueNode) parentContext.getCurseurs()[2], Integer.class);

        this.dataTypeNode = colorScaleGrObjNode.getDataTypeNode();
        this.colorMapNode = colorScaleGrObjNode.getColorMapNode();
        this.colorMapMinNode = colorScaleGrObjNode.getMinNode();
        this.colorMapMaxNode = colorScaleGrObjNode.getMaxNode();

        preBuildDependingNodes.add(this.modelImpact.getImmutableModelImpactNode());
        preBuildDependingNodes.add(this.dataTypeNode);
        preBuildDependingNodes.add(this.dataLossEnabledNode);
        preBuildDependingNodes.add(this.curseurSequenceNode);

        buildDependingNodes.add(colorMapNode);
        buildDependingNodes.add(colorScaleGrObjNode.getKeyNode());

        buildDependingNodes.add(colorMapMinNode);
        buildDependingNodes.add(colorMapMaxNode);
    }

    @Override
    public IProgressiveScanAccessor create() {
        IImmutableModelImpact model = ((IImmutableModelImpact) this.modelImpact.getImmutableModelImpactNode().getValue());
        EnumDataType dataType = (EnumDataType) dataTypeNode.getValue();
        // Unboxed snapshot of the data-loss flag; the local shadows the field of the same name.
        boolean dataLossEnabledNode = (boolean) this.dataLossEnabledNode.getValue();

        int numSeq = this.curseurSequenceNode.getValue();
        // The chosen color map becomes a palette, then an IndexColorModel for the accessor.
        IndexColorModel indexColorModel = PaletteUtil.getIndexColorModelFromPalette(PaletteUtil.getPaletteFromColorMap(this.colorMapNode.getValue()));
        float minColorThreshold = this.colorMapMinNode.getValue().floatValue();
        // muliplicator holds the scale maximum and is passed on as maxColorThreshold.
        float muliplicator = this.colorMapMaxNode.getValue().floatValue();
        MagFilter magFilter;
        // The global smoothing preference picks the magnification filter: NONE gives Nearest,
        // LINEAR gives LinearWithBorder, and any other mode throws UnsupportedOperationException.
        switch (DefaultContext.getGlobalContext().getPreferencesNode().getSmoothModeNode().getValue()) {
            case NONE -> magFilter = MagFilter.Nearest;
            case LINEAR -> magFilter = MagFilter.LinearWithBorder;
            default -> throw new UnsupportedOperationException();
        }

        return new CScanAccessor(model
                , numSeq
                , frameReaderManager.getDataAccessorProvider()
                , salvoId, gateId
                , viewType, dataType, dataLossEnabledNode, indexColorModel, minColorThreshold, muliplicator, magFilter);
    }


    @Override
    public List<INodeBinding<?>> getPreBuildDependencies() {
        // Both getters return read-only views, so callers cannot add or remove dependencies; the
        // lists are filled only in the constructor.
        return Collections.unmodifiableList(preBuildDependingNodes);
    }

    @Override
    public List<INodeBinding<?>> getBuildDependencies() {
        return Collections.unmodifiableList(buildDependingNodes);
    }

}
