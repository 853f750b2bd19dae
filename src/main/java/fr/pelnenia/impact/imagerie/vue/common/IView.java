/*
 * Declares what a view offers to the rest of the program: naming and building, repaint requests
 * and waiting for them, coordinate context access and change listeners, adding and removing
 * graphic objects and services, zoom bounds, and access to region-of-interest managers. It extends
 * IReleaseResources, so a view can also be asked to release its resources. The two default methods
 * return fresh nodes rather than state held by the view.
 */
package fr.pelnenia.impact.imagerie.vue.common;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.civavisu.core.graph.GrObj;
import fr.pelnenia.civavisu.core.ui.CvViewGroup;
import fr.pelnenia.civavisu.mt.common.ui.context.IScanContext;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.imagerie.IReleaseResources;
import fr.pelnenia.impact.presenter.tools.graphic.base.IGekkoGrObj;
import fr.pelnenia.xtools.geom.g2d.RectangularArea;
import fr.privenex.impact.roi.grobj.ICaptureRoiGrObjManager;
import fr.privenex.impact.roi.grobj.service.ICaptureRoiGrObjCreationService;

import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.beans.PropertyChangeListener;
import java.util.concurrent.TimeUnit;

import javax.swing.JComponent;

public interface IView extends IReleaseResources {

    String getIdName();

    void build();

    void requestRepaint();

    /**
     * Waits for the repaint of this view to be done.
     *
     * @param timeout Maximum time to wait for the repaint
     * @param timeUnit Unit of the timeout
     */
    boolean waitRepaint(long timeout, TimeUnit timeUnit);

    JComponent getPanelContainer();

    IRONode<CoordContext> getCoordContextNode();

    void setNormalizationTransform(AffineTransform normalizationTransform);

    void addCoordContextChangeListener(PropertyChangeListener listener);

    void removeCoordContextChangeListener(PropertyChangeListener listener);

    void addGrObj(IGekkoGrObj grObj);

    /**
     * Unlike the one-argument overload, this one takes a read-only depth node, so the object's
     * depth can follow that node's value.
     */
    void addGrObj(IGekkoGrObj grObj, IRONode<Integer> depth);

    void removeGrObj(IGekkoGrObj grObj);

    void clearGrObjs();

    void addGraphicService(GrObj service);

    void addGraphicService(GrObj service, CvViewGroup viewGroup);

    void removeGraphicService(GrObj service);

    void clearGraphicServices();

    void setZoomedUserBounds(Line2D bounds);

    IRONode<RectangularArea> getUserBoundNode();

    /**
     * Each call creates a new external node holding TRUE, so an implementation that keeps this
     * default returns a separate node every time, and a value set on one returned node is not seen
     * through the next call.
     */
    default INode<Boolean> getZoomLinkNode() {
        return NodeFactory.getInstance().createExternalNode(Boolean.TRUE);
    }

    /**
     * Same as getZoomLinkNode, but the new node starts at FALSE.
     */
    default INode<Boolean> getPaletteShowedNode() {
        return NodeFactory.getInstance().createExternalNode(Boolean.FALSE);
    }

    IViewEssentialsBase<?> getViewEssentials();

    <T> T getServiceComponent(Class<T> serviceClass);

    IScanContext getScanContext();

    void resetZoom();

    void releaseAlgo();

    ICaptureRoiGrObjManager getRoiGrObjManager();

    ICaptureRoiGrObjCreationService getRoiGrObjCreationService();

}
