/*
 * Base class for algorithm views that show no image or plot, only values passed on to nodes,
 * labels or other components. It answers the graphic-view contract with neutral results: one
 * shared empty panel, null for the coordinate context, user bounds, service lookups and scan
 * context, and no-op graphic object, service and zoom calls. Subclasses only implement
 * requestRepaintAlgoResult and call repaintDone when a result has been handled. Several overrides
 * are final, so no subclass can attach graphic services or zoom bounds.
 */
package fr.pelnenia.impact.imagerie.vue.view0d;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.civavisu.core.graph.GrObj;
import fr.pelnenia.civavisu.core.ui.CvViewGroup;
import fr.pelnenia.civavisu.mt.common.ui.context.IScanContext;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.imagerie.vue.common.AViewAlgo;
import fr.pelnenia.impact.imagerie.vue.common.IViewEssentials;
import fr.pelnenia.impact.moteur.algo.IAlgoImpact;
import fr.pelnenia.impact.presenter.tools.graphic.base.IGekkoGrObj;
import fr.pelnenia.xtools.geom.g2d.RectangularArea;

import java.awt.geom.Line2D;
import java.beans.PropertyChangeListener;

import javax.swing.JPanel;

public abstract class AViewAlgo0D<R, Algo extends IAlgoImpact<?, R>> extends AViewAlgo<R, Algo> {
    /**
     * Built once per view and returned by every getPanelContainer call, so layout code always
     * receives the same blank panel.
     */
    private final JPanel emptyPanel = UiPanelFactoryUtils.createBasicPanel();

    public AViewAlgo0D(String code, IViewEssentials imageEssentials, Algo algo) {
        super(code, imageEssentials, algo);
    }

    @Override
    public final JPanel getPanelContainer() {
        return emptyPanel;
    }

    @Override
    public final IRONode<CoordContext> getCoordContextNode() {
        // No coordinate context exists for a 0D view, so callers must handle a null node.
        return null;
    }

    /**
     * Listener registration is ignored because the coordinate context never changes.
     */
    @Override
    public void addCoordContextChangeListener(PropertyChangeListener l) {
    }

    @Override
    public void removeCoordContextChangeListener(PropertyChangeListener l) {

    }

    @Override
    public void addGrObj(IGekkoGrObj o) {

    }

    @Override
    public void addGrObj(IGekkoGrObj o, IRONode<Integer> indexNode) {

    }

    @Override
    public void removeGrObj(IGekkoGrObj o) {

    }

    @Override
    public void clearGrObjs() {

    }

    @Override
    public final void addGraphicService(GrObj service) {

    }

    @Override
    public void addGraphicService(GrObj service, CvViewGroup lowerLimit) {

    }

    @Override
    public final void removeGraphicService(GrObj service) {

    }

    @Override
    public final void clearGraphicServices() {

    }

    @Override
    public final void setZoomedUserBounds(Line2D line) {

    }

    /**
     * Null because a view without a drawing area has no user bounds to publish.
     */
    @Override
    public IRONode<RectangularArea> getUserBoundNode() {
        return null;
    }

    /**
     * No service component is ever provided, whatever class is requested.
     */
    @Override
    public <T> T getServiceComponent(Class<T> cls) {
        return null;
    }

    @Override
    public void resetZoom() {

    }

    @Override
    public IScanContext getScanContext(){
        return null;
    }
}
