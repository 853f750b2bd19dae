/*
 * Builds the patchwork accessor for one rafale and gate, choosing a trajet layout and a signal
 * source from the model and view state. The constructor wraps the context's sequence cursor,
 * dynamique and coordinate system as nodes. It lists them as pre-build dependencies, together with
 * the acquisition offset dependencies, the model, the persistence state and the linearized flag.
 * The color map key, min and max are the build dependencies. create reads every value at call time
 * and picks an E-scan or S-scan trajet accessor, synchronized or not. It then wraps the gate data
 * in a plain, linearized or TCG persistence accessor.
 */
package fr.pelnenia.impact.imagerie.algo.patchwork.accessor.acq;

import fr.pelnenia.civa.math.CoordSystemImm;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.node.DependenciesTools;
import fr.pelnenia.impact.core.node.INodeBinding;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.model.ColorMapNode;
import fr.pelnenia.impact.core.node.model.MotionNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.imagerie.algo.common.EnumPersistenceState;
import fr.pelnenia.impact.imagerie.algo.common.MagFilter;
import fr.pelnenia.impact.imagerie.algo.patchwork.accessor.acq.trajet.EScanTrajetAccessor;
import fr.pelnenia.impact.imagerie.algo.patchwork.accessor.acq.trajet.SScanTrajetAccessor;
import fr.pelnenia.impact.imagerie.algo.patchwork.accessor.acq.trajet.SynchronizedEScanTrajetAccessor;
import fr.pelnenia.impact.imagerie.algo.patchwork.accessor.acq.trajet.SynchronizedSScanTrajetAccessor;
import fr.pelnenia.impact.imagerie.algo.patchwork.accessor.acq.trajet.base.ITrajetAccessor;
import fr.pelnenia.impact.imagerie.algo.patchwork.accessor.base.IPatchWorkAccessor;
import fr.pelnenia.impact.imagerie.algo.patchwork.accessor.base.IPatchWorkAccessorFactory;
import fr.pelnenia.impact.imagerie.ibst.IIbstViewContextImpact;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.model.data.IModelImpact;
import fr.pelnenia.impact.model.data.frame.FrameReaderManager;
import fr.pelnenia.impact.presenter.calibration.portes.XToolsValueNode;
import fr.pelnenia.impact.presenter.calibration.portes.XToolsValuedInstanceNode;
import fr.pelnenia.impact.uimodel.EnumSignalForm;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.util.palette.PaletteUtil;
import fr.pelnenia.xtools.dn.IInstanceNode;
import fr.pelnenia.xtools.dn.IROValueNode;

import java.awt.image.IndexColorModel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PatchWorkAccessorFactory implements IPatchWorkAccessorFactory {
    private final FrameReaderManager frameReaderManager;
    private final int numRafale;
    private final int numPorte;
    private final IRONode<CoordSystemImm> coordSystemNode;
    private final IRONode<Integer> curseurSequenceNode;
    private final IRONode<Double> dynamiqueNode;
    /**
     * When this flag is true for gate 32, create builds a linearized accessor on a synchronized
     * trajet accessor.
     */
    private final IRONode<Boolean> linearizedNode;
    /**
     * Read only in create, to decide whether phase interpolation is on in the linearized case.
     */
    private final IRONode<EnumSignalForm> signalFormNode;
    private final IRONode<EnumPersistenceState> persistenceStateNode;
    private final List<INodeBinding<?>> preBuildDependingNodes = new ArrayList<>();
    private final List<INodeBinding<?>> buildDependingNodes = new ArrayList<>();
    private final IModelImpact modelImpact;
    private final ColorMapNode colorMapNode;

    public PatchWorkAccessorFactory(IModelImpact modelImpact, IIbstViewContextImpact context, FrameReaderManager frameReaderManager,
                                    IRONode<Boolean> linearizedNode, IRONode<EnumSignalForm> signalFormNode,
                                    IRONode<EnumPersistenceState> persistenceStateNode, int numRafale, int numPorte,
                                    ColorMapNode colorMapNode) {
        this.frameReaderManager = frameReaderManager;
        this.numRafale = numRafale;
        this.numPorte = numPorte;
        this.modelImpact = modelImpact;
        this.linearizedNode = linearizedNode;
        this.signalFormNode = signalFormNode;
        this.persistenceStateNode = persistenceStateNode;

        // The third cursor of the view context is used as the trajet index when the model has a
        // single sequence.
        curseurSequenceNode = new XToolsValueNode<>((IROValueNode<Integer>) context.getCurseurs()[2], Integer.class);
        dynamiqueNode = new XToolsValueNode<>(context.getDynamiqueNode(), Double.class);
        // Coordinate system number 3 of the view context, which is passed to every trajet
        // accessor.
        coordSystemNode = new XToolsValuedInstanceNode<>(
                (IInstanceNode) context.getCoordSystemNode(3),
                CoordSystemImm.class);
        RafaleNode rafaleNode = (RafaleNode) DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode()
                .getRafalesNode().getListRafaleNode().getNodeAt(Rafale.class, numRafale);
        MotionNode motionNode = DefaultContext.getGlobalContext().getImpactNode().getReglageNode().getMotionNode();
        this.colorMapNode = colorMapNode;


        // The offset dependencies of this rafale and of the motion settings join the pre-build
        // list alongside the context nodes.
        preBuildDependingNodes.addAll(DependenciesTools.getAcquisitionOffsetDependencies(rafaleNode, motionNode));
        preBuildDependingNodes.add(modelImpact.getImmutableModelImpactNode());
        preBuildDependingNodes.add(coordSystemNode);
        preBuildDependingNodes.add(curseurSequenceNode);
        preBuildDependingNodes.add(dynamiqueNode);
        preBuildDependingNodes.add(persistenceStateNode);
        preBuildDependingNodes.add(linearizedNode);
        buildDependingNodes.add(colorMapNode.getKeyNode());
        buildDependingNodes.add(colorMapNode.getMinNode());
        buildDependingNodes.add(colorMapNode.getMaxNode());
    }

    @Override
    public IPatchWorkAccessor create() {
        CoordSystemImm coordSystem = coordSystemNode.getValue();
        double dynamique = dynamiqueNode.getValue();
        // The model value is read once here and used for every choice below.
        IImmutableModelImpact immutableModelImpact = modelImpact.getImmutableModelImpactNode().getValue();
        IndexColorModel colorPalette = PaletteUtil.getIndexColorModelFromPalette(
                PaletteUtil.getPaletteFromColorMap(colorMapNode.getValue()));
        float minColor = colorMapNode.getMinNode().getValue().floatValue();
        float maxColor = colorMapNode.getMaxNode().getValue().floatValue();

        MagFilter magFilter;
        // The smoothing preference sets the filter: NONE gives Nearest, LINEAR gives Linear, and
        // anything else throws UnsupportedOperationException.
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

        ITrajetAccessor trajetAccessor;
        // Several sequences give an E-scan over all of them; a single sequence gives an S-scan at
        // the cursor's trajet index.
        if (immutableModelImpact.getSequenceCount() > 1) {
            // The synchronized variant is used when the gate is synchronized or when the
            // linearized flag is set for gate 32; only an unsynchronized gate outside that case
            // gets the plain accessor.
            if (!immutableModelImpact.getGateForId(numPorte).isSynchronized()
                    && !((linearizedNode.getValue()) && (numPorte == 32))) {
                trajetAccessor = new EScanTrajetAccessor(immutableModelImpact, coordSystem);
            } else {
                trajetAccessor = new SynchronizedEScanTrajetAccessor(immutableModelImpact, coordSystem);
            }
        } else {
            int trajetIndex = curseurSequenceNode.getValue();
            if (!immutableModelImpact.getGateForId(numPorte).isSynchronized()
                    && !((linearizedNode.getValue()) && (numPorte == 32))) {
                trajetAccessor = new SScanTrajetAccessor(immutableModelImpact, coordSystem, trajetIndex);
            } else {
                trajetAccessor = new SynchronizedSScanTrajetAccessor(immutableModelImpact, coordSystem, trajetIndex);
            }
        }

        IPatchWorkAccessor patchWorkAccessor;
        // The persistence state selects direct gate reading for INITIAL and the TCG persistence
        // wrappers for RUNNING and STOPPED.
        switch (persistenceStateNode.getValue()) {
            case INITIAL : {
                // Linearized reading applies only to gate 32 with the flag on; any other gate, or
                // the flag off, uses the plain gate accessor.
                if (((linearizedNode.getValue()) && (numPorte == 32))) {
                    // Interpolation between decimated samples is turned on only for the ENVELOPE
                    // signal form.
                    boolean isEnvelope = signalFormNode.getValue() == EnumSignalForm.ENVELOPE;
                    patchWorkAccessor = new LinearizedGatePatchWorkAccessor(trajetAccessor, immutableModelImpact,
                            frameReaderManager.getDataAccessorProvider().getGateDataAccessor(), numRafale, numPorte,
                            (int) dynamique, colorPalette, minColor, maxColor, magFilter, isEnvelope);
                } else {
                    patchWorkAccessor = new GatePatchWorkAccessor(trajetAccessor,
                            frameReaderManager.getDataAccessorProvider().getGateDataAccessor(), numRafale, numPorte,
                            (int) dynamique, colorPalette, minColor, maxColor, magFilter);
                }
                break;
            }
            case RUNNING, STOPPED : {
                if (((linearizedNode.getValue()) && (numPorte == 32))) {
                    boolean isEnvelope = signalFormNode.getValue() == EnumSignalForm.ENVELOPE;
                    // The linearized accessor is built the same way as in INITIAL. It is then
                    // handed to the persistence accessor together with the trajet accessor, the
                    // model and the data accessor provider.
                    patchWorkAccessor = new PatchWorkLinearizedTcgPersistenceAccessor(new LinearizedGatePatchWorkAccessor(trajetAccessor,
                            immutableModelImpact, frameReaderManager.getDataAccessorProvider().getGateDataAccessor(), numRafale, numPorte,
                            (int) dynamique, colorPalette, minColor, maxColor, magFilter, isEnvelope),
                            trajetAccessor, immutableModelImpact, frameReaderManager.getDataAccessorProvider(), 0, numPorte,
                            (int) dynamique, colorPalette, minColor, maxColor, magFilter, isEnvelope);
                } else {
                    patchWorkAccessor = new PatchWorkTcgPersistenceAccessor(trajetAccessor, frameReaderManager.getDataAccessorProvider(),
                            numRafale, numPorte, (int) dynamique, colorPalette, minColor, maxColor, magFilter);
                }
                break;
            }
            default:
                // Any persistence state other than INITIAL, RUNNING or STOPPED throws
                // UnsupportedOperationException.
                throw new UnsupportedOperationException();
        }

        return patchWorkAccessor;
    }

    @Override
    public List<INodeBinding<?>> getPreBuildDependencies() {
        // Read-only view of the list built in the constructor.
        return Collections.unmodifiableList(preBuildDependingNodes);
    }

    @Override
    public List<INodeBinding<?>> getBuildDependencies() {
        return Collections.unmodifiableList(buildDependingNodes);
    }
}
