/*
 * Lets a 2D view bound to a progressive algorithm accept rebuild requests, which it forwards to
 * the algorithm's own requestRebuild.
 */
package fr.pelnenia.impact.imagerie.vue.view2d;

import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.imagerie.algo.common.IImageResult;
import fr.pelnenia.impact.imagerie.algo.progressive.IProgressiveAlgo;
import fr.pelnenia.impact.imagerie.vue.common.IProgressiveView;
import fr.pelnenia.impact.imagerie.vue.common.IViewEssentialsBase;

public class ImpactView2DProgressive<R extends IImageResult, A extends IProgressiveAlgo<?, R>> extends ImpactView2D<R, A> implements IProgressiveView {
    
    public ImpactView2DProgressive(String key, IViewEssentialsBase<?> essentials, A algo, IViewZoomManager zoomMgr, IRONode<Boolean> isometryNode, INode<Boolean>paletteShowedNode,boolean isCurveScan, IRONode<Boolean> activatedViewNode) {
        super(key, essentials, algo, zoomMgr, isometryNode,paletteShowedNode, isCurveScan, activatedViewNode);
    }
    
   @Override
   public void requestRebuild() {
       // When getAlgo returns null, the request is silently dropped.
       if (getAlgo() != null) {
           getAlgo().requestRebuild();
       }
    }
}
