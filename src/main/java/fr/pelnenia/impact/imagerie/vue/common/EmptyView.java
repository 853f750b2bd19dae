/*
 * Placeholder view that shows an empty panel and carries only its essentials. Requests to add or
 * remove graphical objects or services, to repaint, to zoom or to release resources have no
 * effect. Queries for nodes, contexts, services and ROI managers return null, so callers must
 * handle null. setNormalizationTransform is the only method here that throws.
 */
package fr.pelnenia.impact.imagerie.vue.common;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.civavisu.core.graph.GrObj;
import fr.pelnenia.civavisu.core.ui.CvViewGroup;
import fr.pelnenia.civavisu.mt.common.ui.context.IScanContext;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.presenter.tools.graphic.base.IGekkoGrObj;
import fr.pelnenia.xtools.geom.g2d.RectangularArea;
import fr.privenex.impact.roi.grobj.ICaptureRoiGrObjManager;
import fr.privenex.impact.roi.grobj.service.ICaptureRoiGrObjCreationService;

import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.beans.PropertyChangeListener;
import java.util.concurrent.TimeUnit;

import javax.swing.JPanel;

public class EmptyView implements IView
{

    private final JPanel panel = new JPanel();
    private final IViewEssentials viewEssentials;

    public EmptyView(IViewEssentials viewEssentials)
    {
        this.viewEssentials = viewEssentials;
    }

    @Override
    public String getIdName()
    {
        // The identifier is empty, so it cannot tell several empty views apart.
        return ""; //$NON-NLS-1$
    }

    @Override
    public void build()
    {
        // rien
    }

    @Override
    public void requestRepaint()
    {
        // rien
    }

    @Override
    public boolean waitRepaint(long millis, TimeUnit timeUnit)
    {
        // Returns immediately without waiting, reporting false whatever the timeout.
        return false;
    }

    @Override
    public JPanel getPanelContainer()
    {
        // The same empty panel instance, created with the view, is returned on every call.
        return panel;
    }

    @Override
    public IRONode<CoordContext> getCoordContextNode()
    {
        // There is no coordinate context, so coordinate listeners are accepted and ignored below.
        return null;
    }

    @Override
    public void setNormalizationTransform(AffineTransform normTransform)
    {
        // Unlike the other setters, this one rejects the call instead of ignoring it.
        throw new UnsupportedOperationException();
    }

    @Override
    public void addCoordContextChangeListener(PropertyChangeListener listener)
    {
        // rien
    }

    @Override
    public void removeCoordContextChangeListener(PropertyChangeListener listener)
    {
        // rien
    }

    @Override
    public IScanContext getScanContext()
    {
        return null;
    }

    /**
     * Graphical objects are dropped, so nothing is ever drawn or hit-tested in this view.
     */
    @Override
    public void addGrObj(IGekkoGrObj grObj)
    {
        // rien
    }

    @Override
    public void addGrObj(IGekkoGrObj grObj, IRONode<Integer> priorityNode)
    {
        // rien
    }

    @Override
    public void removeGrObj(IGekkoGrObj grObj)
    {
        // rien
    }

    @Override
    public void clearGrObjs()
    {
        // rien
    }

    @Override
    public void addGraphicService(GrObj graphicService)
    {
        // rien
    }

    @Override
    public void addGraphicService(GrObj graphicService, CvViewGroup viewGroup)
    {
        // rien
    }

    @Override
    public void removeGraphicService(GrObj graphicService)
    {
        // rien
    }

    @Override
    public void clearGraphicServices()
    {
        // rien
    }

    @Override
    public void setZoomedUserBounds(Line2D line)
    {
        // rien
    }

    @Override
    public IRONode<RectangularArea> getUserBoundNode()
    {
        // There are no user bounds; setZoomedUserBounds and resetZoom do nothing.
        return null;
    }

    @Override
    public IViewEssentials getViewEssentials()
    {
        // The only state kept; it is returned as given to the constructor, even if null.
        return viewEssentials;
    }

    @Override
    public <T> T getServiceComponent(Class<T> componentClass)
    {
        // No service is available, whatever class is requested.
        return null;
    }

    @Override
    public void releaseResources()
    {
        // rien
    }

    @Override
    public void releaseAlgo()
    {
        // rien
    }

    @Override
    public void resetZoom()
    {
        // rien
    }

    public int[] getAxisQuantities()
    {
        // Declared without @Override; it returns null instead of an empty array.
        return null;
    }

    @Override
    public ICaptureRoiGrObjManager getRoiGrObjManager()
    {
        // Unlike AView, no ROI manager or creation service is built on request.
        return null;
    }

    @Override
    public ICaptureRoiGrObjCreationService getRoiGrObjCreationService()
    {
        return null;
    }

}
