/*
 * Adds persistence control to the 2D view. Start, stop, reset and cache retrieval are each
 * forwarded to the algorithm, whose type is bound to also implement IAlgoPersistence<PC>. Each
 * call reads the algorithm through getAlgo and casts it to that interface.
 */
package fr.pelnenia.impact.imagerie.vue.view2d;

import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.imagerie.algo.common.IImageResult;
import fr.pelnenia.impact.imagerie.vue.common.IViewEssentialsBase;
import fr.pelnenia.impact.imagerie.vue.common.IViewPersistence;
import fr.pelnenia.impact.moteur.algo.IAlgoImpact;
import fr.pelnenia.impact.moteur.algo.IAlgoPersistence;

public class ImpactView2DPersistenceCache<R extends IImageResult, A extends IAlgoImpact<?, R> & IAlgoPersistence<PC>, PC> extends ImpactView2D<R, A> implements IViewPersistence<PC> {
    
    public ImpactView2DPersistenceCache(String key, IViewEssentialsBase<?> essentials, A algo, IViewZoomManager zoomMgr, IRONode<Boolean> isometryNode, boolean isCurveScan, IRONode<Boolean> activatedViewNode) {
        // Without a palette node, a new node holding false is created, so the palette margin stays
        // off unless that node is changed through getPaletteShowedNode.
        this(key,essentials,algo,zoomMgr,isometryNode,NodeFactory.getInstance().<Boolean>createExternalNode(false),isCurveScan, activatedViewNode);
    }
    
    public ImpactView2DPersistenceCache(String key, IViewEssentialsBase<?> essentials, A algo, IViewZoomManager zoomMgr, IRONode<Boolean> isometryNode, INode<Boolean> paletteShowedNode, boolean isCurveScan, IRONode<Boolean> activatedViewNode) {
        super(key, essentials, algo, zoomMgr, isometryNode,paletteShowedNode, isCurveScan, activatedViewNode);
    }
    
    @Override
    public void startPersistence() {
        ((IAlgoPersistence<?>) getAlgo()).persistenceStart();
    }
    
    @Override
    public void stopPersistence() {
        ((IAlgoPersistence<?>) getAlgo()).persistenceStop();
    }
    
    @Override
    public void resetPersistence() {
        ((IAlgoPersistence<?>) getAlgo()).persistenceReset();
    }
    
    @Override
    public PC getCachePersistence() {
        // Unchecked cast to PC; the bound on A ties the algorithm's cache to PC.
        return (PC) ((IAlgoPersistence<?>) getAlgo()).getPersistenceCache();
    }
}
