/*
 * Shows an algorithm's image result in a scan view and passes zoom, bounds, graphic-object and
 * persistence requests on to a scan support object and to the algorithm. The subclass builds the
 * support in buildScanCivaIntern on first use. It is then configured with a container for the
 * added graphic objects, and the algorithm is updated with the current coordinate context. The
 * inner image object listens for coordinate-context changes, forwards them to the algorithm and to
 * the coordinate node, and paints the latest result image. repaintDone is called after each draw,
 * or at once when there is nothing to draw.
 */
package fr.pelnenia.impact.imagerie.vue.old_view2d;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.civavisu.core.graph.GrObj;
import fr.pelnenia.civavisu.core.ui.CvViewGroup;
import fr.pelnenia.civavisu.mt.common.ui.context.IScanContext;
import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.imagerie.algo.common.IImageResult;
import fr.pelnenia.impact.imagerie.vue.common.AViewAlgo;
import fr.pelnenia.impact.imagerie.vue.common.GrObjAdapter;
import fr.pelnenia.impact.imagerie.vue.common.IViewEssentials;
import fr.pelnenia.impact.imagerie.vue.common.IViewPersistence;
import fr.pelnenia.impact.imagerie.vue.common.IViewTDS;
import fr.pelnenia.impact.moteur.algo.IAlgoImpact;
import fr.pelnenia.impact.moteur.algo.IAlgoPersistence;
import fr.pelnenia.impact.moteur.algo.IAlgoTDS;
import fr.pelnenia.impact.presenter.controle.relecture.operators.iter.CaptureSrcNode;
import fr.pelnenia.impact.presenter.tools.graphic.base.IGekkoGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.container.CaptureContainerGrObj;
import fr.pelnenia.impact.util.threads.ThreadTools;
import fr.pelnenia.xtools.geom.g2d.Point2d;
import fr.pelnenia.xtools.geom.g2d.RectangularArea;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JPanel;

/**
 * R is the image result, A the algorithm that produces it, and PC the persistence cache type that
 * getCachePersistence returns.
 */
public abstract class AViewAlgoImage<R extends IImageResult, A extends IAlgoImpact<?, R>, PC> extends AViewAlgo<R, A> implements IViewPersistence<PC>, IViewTDS {

    /**
     * Set by createScan; while it is null, requestRepaintAlgoResult paints nothing and only calls
     * repaintDone.
     */
    private GrImage grImage = null;
    /**
     * Built by getScanCivaSupport, which every delegating method except resetZoom and
     * releaseResources goes through, so those methods create it on demand.
     */
    private IScanCivaSupport scanCivaSupport;
    private final static AffineTransform AT_IDENTITY = new AffineTransform();
    /**
     * Records the services registered with the support, so a duplicate is registered only once and
     * clearGraphicServices can release them all.
     */
    private final Set<GrObj> graphicServices = new HashSet<GrObj>();
    /**
     * Created lazily and wrapped into the support when the support is built, so objects added
     * before or after that point end up in the same container.
     */
    private CaptureContainerGrObj grObjs = null;
    /**
     * Created only when the view context is an IIbstViewContext; otherwise it stays null and
     * source changes are not followed.
     */
    private CaptureSrcNode captureSrcNode;
    /**
     * These listeners receive the view's coordinate-context event only on its first assignment,
     * when the old value is null and the new one is not.
     */
    private final List<PropertyChangeListener> coordContextChangeListeners = new ArrayList<PropertyChangeListener>();
    /**
     * Holds the last coordinate context reported by the image object; other code sees it read-only
     * through getCoordContextNode.
     */
    private final INode<CoordContext> coordNode;
    
    public AViewAlgoImage(String algoId, IViewEssentials essentials, A algo) {
        super(algoId, essentials, algo);
        
        this.coordNode = NodeFactory.getInstance().createExternalNode(CoordContext.class);
        
         // Field initializers run before this body, so sourceNodeListener is already set when it
         // is registered here.
         if (essentials.getViewContext() instanceof IIbstViewContext) {
            this.captureSrcNode = new CaptureSrcNode(essentials.getViewContext().getSourceNode());
            this.captureSrcNode.addPropertyChangeListener("value",this.sourceNodeListener); 
        }

    }

    /**
     * On a new capture source value, reruns updateAlgo with the coordinate context the node
     * currently holds.
     */
    public final PropertyChangeListener sourceNodeListener = new PropertyChangeListener() {

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            updateAlgo(getCoordContextNode().getValue());
        }
    };

    /**
     * Services are released while the support still exists, because clearGraphicServices
     * unregisters them from it; the support is released after that.
     */
    @Override
    public void releaseResources() {
        super.releaseResources();
        clearGraphicServices();
        if (this.grImage != null) {
            this.grImage.releaseResources();
            this.grImage = null;
        }
        if (this.scanCivaSupport != null) {
            this.scanCivaSupport.releaseResources();
        }

        if (this.captureSrcNode != null) {
            this.captureSrcNode.removePropertyChangeListener("value",this.sourceNodeListener);
            this.captureSrcNode.close();
        }
        
        this.captureSrcNode = null;

    }
    
    
    
    @Override
    public javax.swing.JPanel getPanelContainer() {
        return getScanCivaSupport().getJPanelSupport();
    }
    
    @Override
    public IRONode<CoordContext> getCoordContextNode() {
        return this.coordNode;
    }
    
    @Override
    public void addCoordContextChangeListener(PropertyChangeListener pl){
        this.coordContextChangeListeners.add(pl);
    }
    
    @Override
    public void removeCoordContextChangeListener(PropertyChangeListener pl){
        this.coordContextChangeListeners.remove(pl);
    }
    
    @Override
    public IScanContext getScanContext() {
        return getScanCivaSupport().getScanContext();
    }

    private CaptureContainerGrObj getGrObjs() {
        if (this.grObjs == null) {
            this.grObjs = new CaptureContainerGrObj();
        }
        return this.grObjs;
    }

    @Override
    public void addGrObj(IGekkoGrObj grObject) {
        getGrObjs().addSubGrObj(grObject);
    }
    
    @Override
    public void addGrObj(IGekkoGrObj grObject, IRONode<Integer> indexNode) {
        getGrObjs().addSubGrObj(grObject, indexNode);
    }

    @Override
    public void removeGrObj(IGekkoGrObj grObject) {
        getGrObjs().removeSubGrObj(grObject);
    }

    @Override
    public void clearGrObjs() {
        if (this.grObjs != null) {
            this.grObjs.clearSubGrObj();
        }
    }

    @Override
    public void addGraphicService(GrObj grObject) {
        // add returns false for a service already present, so the support never gets the same
        // object twice.
        if (this.graphicServices.add(grObject)) {
            getScanCivaSupport().addServiceSupport(grObject);
        }
    }

    @Override
    public void addGraphicService(GrObj grObject, CvViewGroup gvg) {
        if (this.graphicServices.add(grObject)) {
            getScanCivaSupport().addServiceSupport(grObject, gvg);
        }
    }

    @Override
    public void removeGraphicService(GrObj grObject) {
        // The support is asked to unregister only services that this view actually registered.
        if (this.graphicServices.remove(grObject)) {
            getScanCivaSupport().removeServiceSupport(grObject);
        }
    }

    /**
     * Each service is released and then unregistered. With an empty set the support is not
     * touched, and the set is emptied afterwards.
     */
    @Override
    public final void clearGraphicServices() {
        for (GrObj grObject : this.graphicServices) {
            grObject.releaseResources();
            getScanCivaSupport().removeServiceSupport(grObject);
        }
        this.graphicServices.clear();
    }

    public void updateBounds(){
        getScanCivaSupport().updateBounds();
    }
    
    @Override
    public <T> T getServiceComponent(Class<T> cl) {
        return getScanCivaSupport().getServiceComponentSupport(cl);
    }

    @Override
    public void setZoomedUserBounds(Line2D bounds) {
        // This call builds the support if it is absent. The line's end points become opposite
        // corners of the zoom area; for example, (0,0)-(50,20) gives a 50 by 20 rectangle.
        if (getScanCivaSupport() != null) {
            Point2d bounds0 = new Point2d(bounds.getX1(), bounds.getY1());
            Point2d bounds1 = new Point2d(bounds.getX2(), bounds.getY2());
            RectangularArea tmpbounds = new RectangularArea(bounds0, bounds1);
            getScanCivaSupport().setZoomedUserBoundsSupport(tmpbounds);
        }
    }

    @Override
    public IRONode<RectangularArea> getUserBoundNode() {
        return getScanCivaSupport().getUserBoundNodeSupport();
    }

    @Override
    public void requestRepaintAlgoResult(R ar) {
        // With no result, no image object, or an inactive one, repaintDone is called at once so
        // that the repaint cycle still completes.
        if (ar != null && this.grImage != null && this.grImage.isActive()) {
            this.grImage.requestRepaint(ar.getImage());
        } else {
            repaintDone();
        }
    }

    @Override
    public void startPersistence() {
        if (this.getAlgo() instanceof IAlgoPersistence) {
            ((IAlgoPersistence) this.getAlgo()).persistenceStart();// démarre persistence
        }
    }

    @Override
    public void stopPersistence() {
        if (this.getAlgo() instanceof IAlgoPersistence) {
            ((IAlgoPersistence) this.getAlgo()).persistenceStop();// stoppe persistence 
        }
    }

    @Override
    public void resetPersistence() {
        if (this.getAlgo() instanceof IAlgoPersistence) {
            ((IAlgoPersistence) this.getAlgo()).persistenceReset();// remet persistence a vide 
        }
    }

    @Override
    public PC getCachePersistence() {
        if (this.getAlgo() instanceof IAlgoPersistence) {
            // Unchecked cast: the cache object is assumed to match the PC type parameter.
            return (PC) ((IAlgoPersistence) this.getAlgo()).getPersistenceCache();
        } else {
            return null;
        }
    }

    @Override
    public boolean isAbsAmpEnable() {
        if (this.getAlgo() instanceof IAlgoTDS) {
            return ((IAlgoTDS) this.getAlgo()).isAbsAmpEnable();
        } else {
            return false;
        }
    }

    private IScanCivaSupport getScanCivaSupport() {
        if (this.scanCivaSupport == null) {
            this.scanCivaSupport = buildScanCivaSupport();
            // Runs once, just after the support is created, passing the context the node holds at
            // that moment.
            updateAlgo(getCoordContextNode().getValue());// creer le buffer dans l'algo
        }
        return this.scanCivaSupport;
    }

    @Override
    public void resetZoom() {
        if (this.scanCivaSupport != null) {
            this.scanCivaSupport.resetZoom();
        }
    }

    private IScanCivaSupport buildScanCivaSupport() {
        final IScanCivaSupport result = buildScanCivaIntern();
        // The order matters: UI configuration first, then the graphic-object container is attached
        // through an adapter, then the post-configuration step.
        ThreadTools.invokeNow(new Runnable() {

            @Override
            public void run() {
                result.configUISupport();
                result.addGraphicSupport(new GrObjAdapter(getGrObjs()));
                result.postConfigUISupport();
            }
        });
        return result;
    }

    public abstract IScanCivaSupport buildScanCivaIntern();

    /**
     * Methode appelée en interne afin de creer le cadre du scan dans la vue.
     * @return l'objet graphique du scan
     */
    public GrObj createScan() {
        this.grImage = new GrImage();
        return this.grImage;
    }

    @SuppressWarnings("serial")
    private class GrImage extends GrObj {

        private Image image;
        private final PropertyChangeListener listener;

        public GrImage() {
            super();
            this.listener = new PropertyChangeListener() {

                @Override
                public void propertyChange(PropertyChangeEvent evt) {
                    // Only coordinate-context changes are handled; every other property event from
                    // the graphic object is ignored.
                    if ("GrObj.CoordContext".equals(evt.getPropertyName())) {
                        CoordContext newCc = (CoordContext) evt.getNewValue();
                        updateAlgo(newCc);// modifie le buffer dans the algo
                        // The node is updated after the algorithm, so listeners reading it see a
                        // context that the algorithm already uses.
                        AViewAlgoImage.this.coordNode.setValue(newCc);
                        
                        for(PropertyChangeListener pl : AViewAlgoImage.this.coordContextChangeListeners){
                            if((evt.getOldValue() ==null) && (evt.getNewValue() != null)){
                                pl.propertyChange(evt);
                            }
                        }
                    }
                }
            };
            addPropertyChangeListener(this.listener);
        }

        @Override
        public void releaseResources() {
            super.releaseResources();
            removePropertyChangeListener(this.listener);
            this.image = null;
        }

        public void draw(Graphics2D g, CoordContext cc) {
            // Drawing is done on a copy, so the clip applied here does not change the caller's
            // graphics, and the copy is disposed afterwards.
            Graphics2D cg = (Graphics2D) g.create();
            cg.setClip(0, 0, cc.getDevDrawWidth(), cc.getDevDrawHeight());
            // The identity transform paints the image unscaled at the origin, clipped to the
            // device drawing area.
            cg.drawImage(this.image, AT_IDENTITY, null);
            cg.dispose();
            AViewAlgoImage.this.repaintDone();
        }

        public void requestRepaint(Image image) {
            this.image = image;
            // Stores the image for the next draw and tells the owning view that the content has
            // changed.
            notifyOwner(new PropertyChangeEvent(this, "GrObj.Content", null, null));
        }
    }
}
