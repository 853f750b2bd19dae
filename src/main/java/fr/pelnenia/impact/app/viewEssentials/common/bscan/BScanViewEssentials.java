package fr.pelnenia.impact.app.viewEssentials.common.bscan;

import fr.pelnenia.impact.app.viewEssentials.common.CommonViewEssentials;
import fr.pelnenia.impact.core.node.ANode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.imagerie.algo.patchwork.PatchWorkScanAlgo;
import fr.pelnenia.impact.imagerie.algo.patchwork.accessor.base.IPatchWorkAccessorFactory;
import fr.pelnenia.impact.imagerie.ibst.IIbstViewContextImpact;
import fr.pelnenia.impact.imagerie.vue.common.IView;
import fr.pelnenia.impact.imagerie.vue.common.IViewType;
import fr.pelnenia.impact.imagerie.vue.common.ViewType;
import fr.pelnenia.impact.imagerie.vue.old_view2d.ViewIndexedScan;

/**
 * Description of BScanViewEssentials. IHM imagerie specialisee du
 * TraitementFactory qui permet de creer une vue de type 'BScan'
 *
 */

public class BScanViewEssentials
        extends CommonViewEssentials {
    /** Type de la vue a creer. */
    private final ViewType                 viewType;
    /** Fabrique d'accesseur du BScan. */
    private final IPatchWorkAccessorFactory bScan2DAccessorFactory;
	/** si on est en relecture. */
	private final boolean relecture;

    /**
     * Constructeur.
     * 
     * @param accessorFactory
     *            Fabrique d'accesseur.
     * @param viewContext
     *            Contexte d'accesseur de vue.
     * @param viewType
     *            Type de la vue.
     */
	public BScanViewEssentials(IPatchWorkAccessorFactory accessorFactory, IIbstViewContextImpact viewContext, ViewType viewType,boolean relecture) {
        // No frame reader manager is passed to the parent, so this view depends only on the
        // accessor factory for its data.
        super(viewContext, null);
        bScan2DAccessorFactory = accessorFactory;
        this.relecture = relecture;
        this.viewType = viewType;
    }

    /**
     * {@inheritDoc}
     */
    public IView createView() {
    	// The algorithm mode depends only on the replay flag, and the flag itself is also handed
    	// to the algorithm.
    	PatchWorkScanAlgo patchAlgo;
    	// mode de l'algo : 1 en relecture, 2 sinon
    	if (relecture) {
    		patchAlgo = new PatchWorkScanAlgo(1, bScan2DAccessorFactory,relecture);
    	}else {
    		patchAlgo = new PatchWorkScanAlgo(2, bScan2DAccessorFactory,relecture);
    	}
    	// An external node with no unit is used as the amplitude base, unlike the FFT view which
    	// picks a unit node.
    	ANode node=NodeFactory.getInstance().createExternalNode(null);
        // The stored view type is converted to its display type here, so the same class serves any
        // B-scan ViewType supplied by the caller.
        IView view = new ViewIndexedScan<>(viewType.toCivaType(), getIdName(), this, patchAlgo, node);
        view.getPanelContainer().setName(getIdName());
        return view;
    }

    /**
     * {@inheritDoc}
     */
    
    @Override
    public boolean isManagerRoiAvailable() {
        // B-scan views always offer the region-of-interest manager.
        return true;
    }
    /**
     * {@inheritDoc}
     */
    public IViewType getViewType() {
        return viewType;
    }
}
