/*
 * Builds a 3D trajectory scan view of the ATFM profile for one salvo. createView finds that
 * salvo's calibration node by salvoIndex and takes its emission transducer's origin reference node
 * from the 3D context. It reads the dynamique, tablesCouleurs and seuilAlgoProj nodes from the
 * view context and passes them, with an accessor factory, to TrajetScan3DView. The factory builds
 * TrajetAtfmProfileScan3DAcessor instances from the immutable model that is current at each create
 * call.
 */
package fr.pelnenia.impact.app.viewEssentials.common.ftp;

import fr.pelnenia.civavisu.core.graph.ctbl.IRampColorMapNode;
import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.impact.app.viewEssentials.common.CommonViewEssentials;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.node.INodeBinding;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.imagerie.algo.bscan.accessor.ITrajetScan3DAccessor;
import fr.pelnenia.impact.imagerie.algo.bscan.accessor.ITrajetScan3DAccessorFactory;
import fr.pelnenia.impact.imagerie.algo.bscan.accessor.TrajetAtfmProfileScan3DAcessor;
import fr.pelnenia.impact.imagerie.v3d.scan.IScan3DView;
import fr.pelnenia.impact.imagerie.v3d.scan.TrajetScan3DView;
import fr.pelnenia.impact.imagerie.vue.common.IViewType;
import fr.pelnenia.impact.imagerie.vue.common.ViewType;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.model.data.IModelImpact;
import fr.pelnenia.impact.model.data.frame.FrameReaderManager;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.v3d.context.base.IV3DImpactContext;
import fr.pelnenia.impact.v3d.referencenodes.base.IV3DReferenceNode;
import fr.pelnenia.xtools.dn.IROValueNode;
import fr.pelnenia.xtools.dn.IValueNode;
import fr.pelnenia.xtools.dn.dbl.DoubleNode;

import java.util.Collections;
import java.util.List;

/**
 * Classe relative a la vue de profil 3D.
 * 
 */
public class ATFMProfilScan3DViewEssentials
        extends CommonViewEssentials {

    // ------------------------ INSTANCE VARIABLES

    /** Vue contexte. */
    private final IIbstViewContext      viewContext;
    /** Modele imagerie. */
    private final IModelImpact           modelImpact;
    /** Gestionnaire des fichiers trames. */
    private final FrameReaderManager   frameReaderManager;
    /** activite. */
    private final IActivity             activity;
    /** Contexte 3D. */
    private final IV3DImpactContext context;
    /** index du salvo. */
    private final int                   salvoIndex;

    // ------------------------ CONSTRUCTORS

    /**
     * Constructeur.
     * 
     * @param viewContext
     *            Vue contexte.
     * @param modelImpact
     *            Modele imagerie.
     * @param frameReaderManager
     *            Gestionnaire des fichiers trames.
     * @param activity
     *            Activite.
     * @param context
     *            Contexte 3D.
     * @param salvoIndex
     *            Index du salvo.
     */
    public ATFMProfilScan3DViewEssentials(IIbstViewContext viewContext, IModelImpact modelImpact, FrameReaderManager frameReaderManager, IActivity activity,
            IV3DImpactContext context, int salvoIndex) {
        // The frame reader manager goes to the superclass and is also kept in a field, which the
        // accessor factory and the view use.
        super(viewContext, frameReaderManager);
        this.viewContext = viewContext;
        this.modelImpact = modelImpact;
        this.frameReaderManager = frameReaderManager;
        this.activity = activity;
        this.context = context;
        this.salvoIndex = salvoIndex;
    }

    // ------------------------ METHOD

    /** {@inheritDoc} */
    public IScan3DView createView() {
        // The Rafale entry at salvoIndex in the calibration salvo list is cast to RafaleNode to
        // reach its emission transducer.
        final RafaleNode rafaleNode = (RafaleNode) DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode()
                .getNodeAt(Rafale.class, salvoIndex);
        // The view is anchored at the transducer origin reference node as it is, with no extra
        // translation.
        final IV3DReferenceNode transducerOriginReferenceNode = context.getTransducerOriginReferenceNode(rafaleNode.getTransducerEmissionNode());
 
        // These three display nodes come from the view context held by this object and are passed
        // to the view unchanged.
        final IValueNode dynamique = viewContext.getDynamiqueNode();
        final IRampColorMapNode tablesCouleurs = viewContext.getTablesCouleurs();
        final DoubleNode seuilAlgoProjNode = viewContext.getSeuilAlgoProjNode();

        final ITrajetScan3DAccessorFactory accessorFactory = new ITrajetScan3DAccessorFactory() {

            public ITrajetScan3DAccessor create() {
                // The immutable model is read each time create is called, so an accessor built
                // after the model node changes sees the newer value.
                IImmutableModelImpact imm = modelImpact.getImmutableModelImpactNode().getValue();
                // The model's amplitude reference value is narrowed to float for the accessor.
                return new TrajetAtfmProfileScan3DAcessor(imm, frameReaderManager,salvoIndex, (float) imm.getAmplitudeRefValue());
            }

            // The immutable model node is the only pre-build dependency, matching the value that
            // create reads; there are no build dependencies.
            public List<INodeBinding<?>> getPreBuildDependencies() {
                return Collections.<INodeBinding<?>> singletonList(modelImpact.getImmutableModelImpactNode());
            }

            public List<INodeBinding<?>> getBuildDependencies() {
                return Collections.emptyList();
            }
        };
        return new TrajetScan3DView(getIdName(), this, modelImpact, frameReaderManager, accessorFactory, activity, context, transducerOriginReferenceNode, dynamique, tablesCouleurs,
                (IROValueNode) seuilAlgoProjNode);

    }

    /** {@inheritDoc} */
    public IViewType getViewType() {
        return ViewType.ATFMProfilScan3D;
    }
}
