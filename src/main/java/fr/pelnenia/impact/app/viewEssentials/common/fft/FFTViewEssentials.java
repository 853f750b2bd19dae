/*
 * Builds an FFT scan view from an FFT accessor factory and the geometric impact model. createView
 * runs AlgoFFT over the factory and picks, from the global context's state, the node given to the
 * ViewIndexedScan. That node is a new percent-unit external node when the impact node has no
 * value, and otherwise the TOFD or regular amplitude unit node, depending on the model.
 */
package fr.pelnenia.impact.app.viewEssentials.common.fft;

import fr.pelnenia.impact.app.viewEssentials.common.CommonViewEssentials;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.node.ANode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.imagerie.algo.fft.AlgoFFT;
import fr.pelnenia.impact.imagerie.algo.fft.accessor.base.IFFTAccessorFactory;
import fr.pelnenia.impact.imagerie.ibst.IIbstViewContextImpact;
import fr.pelnenia.impact.imagerie.vue.common.IView;
import fr.pelnenia.impact.imagerie.vue.common.IViewType;
import fr.pelnenia.impact.imagerie.vue.common.ViewType;
import fr.pelnenia.impact.imagerie.vue.old_view2d.ViewIndexedScan;
import fr.pelnenia.impact.model.data.IModelImpact;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.visudck.us.ibst.ui.EIbstTypeView;

/**
 * FFT component of views.
 *
 */
public class FFTViewEssentials extends CommonViewEssentials {

    // ------------------------ INSTANCE VARIABLES

    /** Modele impact geometrique. */
    private final IModelImpact modelImpact;
    /** Fabrique d'accesseur FFT. */
    private final IFFTAccessorFactory accessorFactory;

    // ------------------------ CONSTRUCTORS

    /**
     * Constructor.
     *
     * @param modelImpact
     *            modele impact geometrique.
     * @param accessorFactory
     *            Fabrique d'accesseur FFT.
     * @param ibstViewContext
     *            Contexte d'accesseur de vue.
     */
    public FFTViewEssentials(IModelImpact modelImpact, IFFTAccessorFactory accessorFactory, IIbstViewContextImpact ibstViewContext) {
        // No frame reader manager is passed to the superclass; data access here goes through the
        // accessor factory.
        super(ibstViewContext, null);
        this.modelImpact = modelImpact;
        this.accessorFactory = accessorFactory;
    }

    // ------------------------ METHOD

    /** {@inheritDoc} */
    public IViewType getViewType() {
        return ViewType.FFTScan;
    }

    /** {@inheritDoc} */
    public IView createView() {
        // mode 2 de l'algo FFT
        final AlgoFFT algoFFT = new AlgoFFT(2, accessorFactory, false);
        ANode base;
        // When the global impact node holds no value, the layout chain below is not walked, and a
        // new external node in percent units is used instead.
        if (DefaultContext.getGlobalContext().getImpactNode().getValue() == null) {
            base = NodeFactory.getInstance().createExternalNode(EnumUnit.PERCENT);
        } else if (modelImpact.isTOFDModel()) {
            base = DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getAmpUnitTOFDNode();
        } else {
            base = DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getAmpUnitNode();
        }
        // The view is tagged with the Fscan type and receives the node chosen above.
        final IView view = new ViewIndexedScan<>(EIbstTypeView.Fscan, getIdName(), this, algoFFT, base);
        view.getPanelContainer().setName(getIdName());
        return view;
    }
}
