/*
 * Creates a fresh relecture accessor from the current values of view and application nodes. The
 * constructor gathers those nodes once. Each create call reads their present values, turns the
 * increment, scan, sequence and shot cursors into a frame id, derives the amplitude reference,
 * palette, thresholds and smoothing filter, and builds the accessor. The nodes are also exposed as
 * two read-only dependency lists. The prebuild list holds geometry, cursors, acquisition offsets,
 * reset, skip count and reflexion display. The build list holds dynamic, gain and the colour map
 * key, min and max.
 */
package fr.pelnenia.impact.imagerie.algo.patchwork.accessor.relecture;

import fr.pelnenia.civa.math.CoordSystemImm;
import fr.pelnenia.impact.access.EmbeddedControlUS;
import fr.pelnenia.impact.access.dataAccess.base.IDataAccess;
import fr.pelnenia.impact.access.indexer.IIbstDataIndexer;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.node.DependenciesTools;
import fr.pelnenia.impact.core.node.INodeBinding;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.model.ColorMapNode;
import fr.pelnenia.impact.core.node.model.MotionNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.imagerie.algo.common.MagFilter;
import fr.pelnenia.impact.imagerie.algo.patchwork.accessor.base.IPatchWorkAccessor;
import fr.pelnenia.impact.imagerie.algo.patchwork.accessor.base.IPatchWorkAccessorFactory;
import fr.pelnenia.impact.imagerie.ibst.IIbstViewContextImpact;
import fr.pelnenia.impact.imagerie.vue.common.ViewType;
import fr.pelnenia.impact.presenter.calibration.portes.XToolsValueNode;
import fr.pelnenia.impact.presenter.calibration.portes.XToolsValuedInstanceNode;
import fr.pelnenia.impact.presenter.controle.relecture.CursorGrObjNodeManager;
import fr.pelnenia.impact.presenter.controle.relecture.EnumDimension;
import fr.pelnenia.impact.presenter.controle.relecture.IIndexMapProvider;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.util.palette.PaletteUtil;
import fr.pelnenia.xtools.dn.IInstanceNode;
import fr.pelnenia.xtools.dn.IROValueNode;

import java.awt.image.IndexColorModel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NotTruePatchWorkAccessorRelectureFactory implements IPatchWorkAccessorFactory {
    private final int numRafale;
    private final IRONode<CoordSystemImm> coordSystemNode;
    private final IRONode<Integer> curseurSequenceNode;
    private final IRONode<Double> dynamiqueNode;
    private final IRONode<Double> gainNode;
    private final ColorMapNode colorMapNode;
    private final IRONode<Integer> incrementNode;
    private final IRONode<Integer> scanningNode;
    private final IRONode<Integer> shotNode;
    /**
     * Nodes feeding the frame choice and geometry: coordinate system, cursors, offsets and reset
     * data.
     */
    private final List<INodeBinding<?>> preBuildDependingNodes = new ArrayList<>();
    /**
     * Nodes feeding only amplitude and colour settings.
     */
    private final List<INodeBinding<?>> buildDependingNodes = new ArrayList<>();
    private final EmbeddedControlUS.ResetDataNode resetDataNode;

    private final IIbstDataIndexer dataIndexer;
    private final IDataAccess dataAccess;
    private final IIndexMapProvider indexMapProvider;

    /**
     * Frame id computed by the latest create call and overwritten on each call.
     */
    private int frameIndex;

    public NotTruePatchWorkAccessorRelectureFactory(ViewType viewType, final IIbstViewContextImpact viewContext, CursorGrObjNodeManager cursorGrObjNodeManager,
        final int numRafale, final int numCurseur, final int numSousCurseur, IIbstDataIndexer dataIndexer, IDataAccess dataAccess, IIndexMapProvider indexMapProvider, EmbeddedControlUS.ResetDataNode resetDataNode) {

        this.numRafale = numRafale;
        this.indexMapProvider = indexMapProvider;
        this.resetDataNode = resetDataNode;

        this.dataIndexer = dataIndexer;
        this.dataAccess = dataAccess;

        // Cursor index 2 of the view context is read as the sequence number. Index 3, read further
        // down, is the shot.
        this.curseurSequenceNode = new XToolsValueNode<Integer>(
            (IROValueNode)viewContext.getCurseurs()[2], Integer.class
        );
        this.dynamiqueNode = new XToolsValueNode<Double>(
            viewContext.getDynamiqueNode(), Double.class
        );
        this.gainNode = new XToolsValueNode<Double>(
            (IROValueNode)viewContext.getGainNode(), Double.class
        );

        // The amplitude colour map is the one stored for this rafale's index in the global layout
        // palette map. Its key, min and max nodes are watched separately below.
        this.colorMapNode = DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode()
            .getLayoutAcquisitionNode().getSalvoPaletteMapNode().getElementNodeAt(numRafale).getAmpColorMapNode();
        this.buildDependingNodes.add(this.dynamiqueNode);
        this.buildDependingNodes.add(this.colorMapNode.getKeyNode());
        this.buildDependingNodes.add(this.colorMapNode.getMinNode());
        this.buildDependingNodes.add(this.colorMapNode.getMaxNode());
        this.buildDependingNodes.add(this.gainNode);

        // The coordinate system node is chosen by the view type's first axis quantity.
        this.coordSystemNode = new XToolsValuedInstanceNode<CoordSystemImm>(
            (IInstanceNode)viewContext.getCoordSystemNode(
                viewType.toCivaType().getAxisQuantities()[0]
            ), CoordSystemImm.class
        );
        this.incrementNode = cursorGrObjNodeManager.getFirstCursorNode(numRafale, numCurseur, numSousCurseur, EnumDimension.Increment).getIndexNode();
        this.scanningNode = cursorGrObjNodeManager.getFirstCursorNode(numRafale, numCurseur, numSousCurseur, EnumDimension.Scan).getIndexNode();
        this.shotNode = new XToolsValueNode<Integer>(
            (IROValueNode)viewContext.getCurseurs()[3], Integer.class
        );
        
        RafaleNode rafaleNode = (RafaleNode) DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode().getNodeAt(Rafale.class, numRafale);
        MotionNode motionNode = DefaultContext.getGlobalContext().getImpactNode().getReglageNode().getMotionNode();
        // The acquisition offset dependencies of this rafale and the motion settings are listed
        // first, ahead of the view-specific nodes.
        preBuildDependingNodes.addAll(DependenciesTools.getAcquisitionOffsetDependencies(rafaleNode, motionNode));
        preBuildDependingNodes.add(this.coordSystemNode);
        preBuildDependingNodes.add(this.curseurSequenceNode);
        preBuildDependingNodes.add(this.incrementNode);
        preBuildDependingNodes.add(this.scanningNode);
        preBuildDependingNodes.add(this.shotNode);

        preBuildDependingNodes.add(this.resetDataNode);
        preBuildDependingNodes.add(DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getNbSkipsNode());
        preBuildDependingNodes.add(DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getEnumReflexionDisplayNode());
        
    }

    @Override
    public IPatchWorkAccessor create() {

        // The reset node, which is also a prebuild dependency, is told the data was updated before
        // any value is read.
        resetDataNode.dataUpdated();

    	// Parametres d'amplitude
        double dynamique = dynamiqueNode.getValue();
        double gain = gainNode.getValue();
        
        // Sequence
        int sequenceNum = curseurSequenceNode.getValue();
        
        // Image
        int increment = incrementNode.getValue();
        int scan = scanningNode.getValue();
        int shot = shotNode.getValue();
        // The four cursor values give a global index, which the index map turns into the frame id.
        // An index outside the map throws ArrayIndexOutOfBoundsException.
        int indexImage = dataIndexer.getGlobalIndex(increment, scan, sequenceNum, shot);
        this.frameIndex = indexMapProvider.getFrameIdMap()[indexImage];
        
        // Facteur d'amplitude
        // Valeur d'amplitude correspondant à la valeur 1 (i.e. la plus eleve)
        // sur le signal ou la view 3D
        double ampRef = dynamique / gain;

        // Palette et normalisation
        IndexColorModel colorModel = PaletteUtil.getIndexColorModelFromPalette(PaletteUtil.getPaletteFromColorMap(colorMapNode.getValue()));
        float minColorThreshold = colorMapNode.getMinNode().getValue().floatValue();
        float maxColorThreshold = colorMapNode.getMaxNode().getValue().floatValue();
        
        MagFilter magFilter;
        // Smoothing mode NONE gives Nearest and LINEAR gives Linear. Any other mode throws
        // UnsupportedOperationException.
        switch(DefaultContext.getGlobalContext().getPreferencesNode().getSmoothModeNode().getValue()) {
        case NONE:
            magFilter = MagFilter.Nearest;
            break;
        case LINEAR:
            magFilter = MagFilter.Linear;
            break;
        default:
            throw new UnsupportedOperationException();
        }

        // frameIndex is passed as imageNum, the frame whose signals the accessor reads.
        return new NotTruePatchWorkAccessorRelecture(numRafale, dataIndexer, dataAccess, sequenceNum, frameIndex, ampRef, colorModel, minColorThreshold, maxColorThreshold, magFilter);
    }

    @Override
    public List<INodeBinding<?>> getPreBuildDependencies() {
        // The returned lists are read-only views. Both lists are filled only in the constructor.
        return Collections.unmodifiableList(this.preBuildDependingNodes);
    }

    @Override
    public List<INodeBinding<?>> getBuildDependencies() {
        return Collections.unmodifiableList(this.buildDependingNodes);
    }
}
