/*
 * Builds a 3D profile curve view for one salvo, placed relative to that salvo's emission
 * transducer and shifted along minus Z by the shoe height. createView looks up the salvo's
 * calibration node by salvoIndex and builds a relative reference node whose transformation follows
 * the flat or inclined shoe height. It also supplies an accessor factory that creates
 * AtfmProfileCurve3DAccessor instances for the same salvo. Both go to ProfileCurve3DView together
 * with the stored model, frame reader manager, activity and 3D context.
 */
package fr.pelnenia.impact.app.viewEssentials.common.ftp;

import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.impact.app.viewEssentials.common.CommonViewEssentials;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.imagerie.algo.atfmscan.AtfmProfileCurve3DAccessor;
import fr.pelnenia.impact.imagerie.algo.atfmscan.ICurve3DAccessor;
import fr.pelnenia.impact.imagerie.algo.atfmscan.ICurve3DAccessorFactory;
import fr.pelnenia.impact.imagerie.v3d.curve.ICurve3DView;
import fr.pelnenia.impact.imagerie.v3d.curve.ProfileCurve3DView;
import fr.pelnenia.impact.imagerie.vue.common.IViewType;
import fr.pelnenia.impact.imagerie.vue.common.ViewType;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.model.data.IModelImpact;
import fr.pelnenia.impact.model.data.frame.FrameReaderManager;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.v3d.context.base.IV3DImpactContext;
import fr.pelnenia.impact.v3d.referencenodes.base.AV3DRelativeReferenceNode;
import fr.pelnenia.math.geom3d.Transformation3D;
import fr.pelnenia.math.geom3d.Vecteur3D;

public class ATFMProfilCurve3DViewEssentials extends CommonViewEssentials {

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
     *            Index du salvo
     */
    public ATFMProfilCurve3DViewEssentials(IIbstViewContext viewContext, IModelImpact modelImpact, FrameReaderManager frameReaderManager, IActivity activity,
            IV3DImpactContext context, int salvoIndex) {
        // The frame reader manager goes to the superclass and is also kept in a field of its own,
        // which createView passes to the view.
        super(viewContext, frameReaderManager);
        this.viewContext = viewContext;
        this.frameReaderManager = frameReaderManager;
        this.modelImpact = modelImpact;
        this.activity = activity;
        this.context = context;
        this.salvoIndex = salvoIndex;
    }

    // ------------------------ METHOD

    /** {@inheritDoc} */
    public ICurve3DView createView() {
        // salvoIndex selects the Rafale entry in the calibration salvo list, and the result is
        // cast to RafaleNode to reach its transducer emission node.
        final RafaleNode rafaleNode = (RafaleNode) DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode()
                .getNodeAt(Rafale.class, salvoIndex);
        // Both shoe height nodes are read up front, the flat height and the inclined shoe's Hb
        // node, so the anonymous reference node below can capture them.
        final DoublePropertyNode hauteurPlatNode = rafaleNode.getTransducerEmissionNode().getSabotNode().getGeometrieSabotNode().getSabotPlatNode().getHauteurNode();
        final DoublePropertyNode hauteurSabotInclineNode = rafaleNode.getTransducerEmissionNode().getSabotNode().getGeometrieSabotNode().getSabotInclineNode().getHbNode();
        final AV3DRelativeReferenceNode transd1RefNode = new AV3DRelativeReferenceNode(activity,
                context.getTransducerOriginReferenceNode(rafaleNode.getTransducerEmissionNode())) {
            {
                // Both heights are registered as dependencies of the reference node, matching the
                // two values that computeTransformation reads.
                addDependency((IRONode) hauteurPlatNode);
                addDependency((IRONode) hauteurSabotInclineNode);
            }

            @Override
            public Transformation3D computeTransformation() {
                Double hauteur = null;
                // The flat-shoe height wins when it is set; the inclined shoe height is used only
                // when the flat height is null.
                if (hauteurPlatNode.getValue() != null) {
                    hauteur = hauteurPlatNode.getValue();
                } else {
                    hauteur = hauteurSabotInclineNode.getValue();
                }
                // If neither height is set, the offset is skipped and the identity is returned.
                // Otherwise, for a height of 12.5, the transform is a translation of -12.5 along
                // Z.
                if (hauteur != null) {

                    return Transformation3D.translation(Vecteur3D.VZ.mult(-hauteur));
                }
                return Transformation3D.identity();
            }
        };
        final ICurve3DAccessorFactory curve3DAccessorFactory = new ICurve3DAccessorFactory() {

            // The method's modelImpact and frameReaderManager parameters shadow the fields, so the
            // accessor uses the values handed in by the caller; only salvoIndex is captured from
            // this object.
            public ICurve3DAccessor createAccessor(IImmutableModelImpact modelImpact, FrameReaderManager frameReaderManager) {
                return new AtfmProfileCurve3DAccessor(modelImpact, frameReaderManager, salvoIndex);
            }
        };

        return new ProfileCurve3DView(getIdName(), this, modelImpact, frameReaderManager, curve3DAccessorFactory, activity, context, transd1RefNode);
    }

    /** {@inheritDoc} */
    public IViewType getViewType() {
        return ViewType.ATFMProfilCurve3D;
    }
}
