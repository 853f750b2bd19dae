/*
 * Builds the rectangle accessor that matches the current acquisition model and persistence state,
 * and exposes the nodes whose values that choice reads. The constructor resolves the dynamique
 * node and this salvo's amplitude color map node, then fills two dependency lists. create() reads
 * the model, dynamique, palette, min, max and smoothing preference. It picks an area accessor from
 * the model type and geometry, then a data source from the persistence state. Combinations it does
 * not handle throw UnsupportedOperationException.
 */
package fr.pelnenia.impact.imagerie.algo.rectangle.accessor.acq;

import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.INodeBinding;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.model.ColorMapNode;
import fr.pelnenia.impact.imagerie.algo.common.EnumPersistenceState;
import fr.pelnenia.impact.imagerie.algo.common.MagFilter;
import fr.pelnenia.impact.imagerie.algo.rectangle.accessor.acq.area.AtfmProfileAreaAccessor;
import fr.pelnenia.impact.imagerie.algo.rectangle.accessor.acq.area.AtfmSpecimenAreaAccessor;
import fr.pelnenia.impact.imagerie.algo.rectangle.accessor.acq.area.TfmAreaAccessor;
import fr.pelnenia.impact.imagerie.algo.rectangle.accessor.base.IRectangleAccessor;
import fr.pelnenia.impact.imagerie.algo.rectangle.accessor.base.IRectangleAccessorFactory;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.model.data.IModelImpact;
import fr.pelnenia.impact.model.data.frame.FrameReaderManager;
import fr.pelnenia.impact.model.data.frame.data.FTPData;
import fr.pelnenia.impact.presenter.calibration.portes.XToolsValueNode;
import fr.pelnenia.impact.util.palette.PaletteUtil;

import java.awt.image.IndexColorModel;
import java.util.ArrayList;
import java.util.List;

public class RectangleAccessorFactory implements IRectangleAccessorFactory {

    private final IModelImpact modelImpact;
    private final FrameReaderManager frameReaderManager;
    /**
     * Its value decides between direct frame data (INITIAL) and the persisted S-scan grid
     * (RUNNING, STOPPED) in create().
     */
    private final INode<EnumPersistenceState> persistenceStateNode;

    private final int salvoId; // Pour retrouver les noeuds
    /**
     * In persistence mode it selects the grid. In create() it also chooses the FTP source (200)
     * and the ATFM image kind (29 or 30).
     */
    private final int imageId;

    private final IRONode<Double> dynamiqueNode;
    private final ColorMapNode colorMapNode;

    /**
     * Holds only the immutable model node; create() reads that node first to choose its branch.
     */
    private final List<INodeBinding<?>> preBuildDependingNodes = new ArrayList<>();
    /**
     * Nodes for the dynamique, palette key, min, max and persistence state, all of which create()
     * reads when building an accessor.
     */
    private final List<INodeBinding<?>> buildDependingNodes = new ArrayList<>();

    public RectangleAccessorFactory(IModelImpact modelImpact,
            IIbstViewContext ibstViewContext,
            FrameReaderManager frameReaderManager,
            INode<EnumPersistenceState> persistenceStateNode,
            int salvoId, int imageId) {
        this.modelImpact = modelImpact;
        this.frameReaderManager = frameReaderManager;
        this.persistenceStateNode = persistenceStateNode;
        this.salvoId = salvoId;
        this.imageId = imageId;

        // The view's dynamique node is wrapped so create() can read its value as a Double.
        this.dynamiqueNode = new XToolsValueNode<>(ibstViewContext.getDynamiqueNode(), Double.class);
        // Resolved once from the global context's salvo palette list at index salvoId, so every
        // create() uses this salvo's amplitude color map.
        this.colorMapNode = DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getSalvoPaletteMapNode().getElementNodeAt(this.salvoId).getAmpColorMapNode();

        preBuildDependingNodes.add(modelImpact.getImmutableModelImpactNode());

        buildDependingNodes.add(dynamiqueNode);
        buildDependingNodes.add(colorMapNode.getKeyNode());
        buildDependingNodes.add(colorMapNode.getMinNode());
        buildDependingNodes.add(colorMapNode.getMaxNode());
        buildDependingNodes.add(persistenceStateNode);
    }

    @Override
    public IRectangleAccessor create() {
        // All inputs are read at call time, so each create() uses the current node values rather
        // than those seen at construction.
        IImmutableModelImpact immutableModel = modelImpact.getImmutableModelImpactNode().getValue();
        double dynamiqueValue = dynamiqueNode.getValue();
        IndexColorModel indexColorModel = PaletteUtil.getIndexColorModelFromPalette(PaletteUtil.getPaletteFromColorMap(colorMapNode.getValue()));
        float min = colorMapNode.getMinNode().getValue().floatValue();
        float max = colorMapNode.getMaxNode().getValue().floatValue();
        MagFilter magFilter = null;
        // The smoothing preference maps NONE to nearest and LINEAR to linear magnification. Any
        // other mode throws before an area accessor is built.
        switch (DefaultContext.getGlobalContext().getPreferencesNode().getSmoothModeNode().getValue()) {
            case NONE:
                magFilter = MagFilter.Nearest;
                break;
            case LINEAR:
                magFilter = MagFilter.Linear;
                break;
            default:
                throw new UnsupportedOperationException();
        }
        // FTP is tested before ATFM, so a model reporting both takes this branch.
        if (immutableModel.isFTP()) { // TFM ou TCG selon persistenceStateNode, géré dans le switch plus loin.
            TfmAreaAccessor areaAccessor;
            // When isCylindreLongi() holds, the radius is passed to the area accessor as well;
            // otherwise only the FTP geometry is used.
            if (immutableModel.isCylindreLongi()) {
                areaAccessor = new TfmAreaAccessor(immutableModel.getFTP(), immutableModel.getRadius());
            } else {
                areaAccessor = new TfmAreaAccessor(immutableModel.getFTP());
            }

            // INITIAL wraps FTP frame data directly, while RUNNING and STOPPED read this salvo and
            // image's S-scan grid through the persistence accessor.
            switch (persistenceStateNode.getValue()) {
                case INITIAL:
                    FTPData ftpDataRaw;

                    // L'image 200 utilise les données FTP brutes
                    if (imageId == 200) {
                        ftpDataRaw = frameReaderManager.getDataAccessorProvider().getFtpDataAccessor().getFtpDataRaw(salvoId);
                    } else {
                        ftpDataRaw = frameReaderManager.getDataAccessorProvider().getFtpDataAccessor().getFtpData(salvoId);
                    }

                    return new TfmRectangleAccessor(areaAccessor, ftpDataRaw, salvoId, dynamiqueValue, indexColorModel, min, max, magFilter);
                case RUNNING:
                case STOPPED:
                    return new RectangleTcgPersistenceAccessor(areaAccessor, frameReaderManager.getDataAccessorProvider(), salvoId, imageId, dynamiqueValue, indexColorModel, min, max, magFilter);
                default:
                    throw new UnsupportedOperationException();
            }
        } else if (immutableModel.isATFM()) {
            // Only image ids 29 and 30 are served for ATFM. Each builds its own area accessor
            // type, then applies the same persistence-state split as the FTP branch.
            switch (imageId) {
                case 29: // image spécimen
                    AtfmSpecimenAreaAccessor areaAccessor;
                    if (immutableModel.isCylindreLongi()) {
                        areaAccessor = new AtfmSpecimenAreaAccessor(immutableModel.getATFM(), immutableModel.getRadius());
                    } else {
                        areaAccessor = new AtfmSpecimenAreaAccessor(immutableModel.getATFM());
                    }
                    switch (persistenceStateNode.getValue()) {
                        case INITIAL:
                            return new AtfmSpecimenRectangleAccessor(areaAccessor, frameReaderManager.getDataAccessorProvider(), salvoId, dynamiqueValue, indexColorModel, min, max, magFilter);
                        case RUNNING:
                        case STOPPED:
                            return new RectangleTcgPersistenceAccessor(areaAccessor, frameReaderManager.getDataAccessorProvider(), salvoId, imageId, dynamiqueValue, indexColorModel, min, max, magFilter);
                        default:
                            throw new UnsupportedOperationException();
                    }
                case 30: // image profil
                    AtfmProfileAreaAccessor areaAccessor2;
                    if (immutableModel.isCylindreLongi()) {
                        areaAccessor2 = new AtfmProfileAreaAccessor(immutableModel.getATFM(), immutableModel.getRadius());
                    } else {
                        areaAccessor2 = new AtfmProfileAreaAccessor(immutableModel.getATFM());
                    }
                    switch (persistenceStateNode.getValue()) {
                        case INITIAL:
                            return new AtfmProfileRectangleAccessor(areaAccessor2, frameReaderManager.getDataAccessorProvider(), salvoId, dynamiqueValue, indexColorModel, min, max, magFilter);
                        case RUNNING:
                        case STOPPED:
                            return new RectangleTcgPersistenceAccessor(areaAccessor2, frameReaderManager.getDataAccessorProvider(), salvoId, imageId, dynamiqueValue, indexColorModel, min, max, magFilter);
                        default:
                            throw new UnsupportedOperationException();
                    }
                // Any other image id, including 200, throws for ATFM models.
                default:
                    throw new UnsupportedOperationException();
            }
        } else {
            // Reached when the model is neither FTP nor ATFM.
            throw new UnsupportedOperationException();
        }
    }

    @Override
    public List<INodeBinding<?>> getPreBuildDependencies() {
        // Returns the same list instance, filled in the constructor, on every call.
        return preBuildDependingNodes;
    }

    @Override
    public List<INodeBinding<?>> getBuildDependencies() {
        // Returns the list instance built in the constructor; it is not copied per call.
        return buildDependingNodes;
    }
}
