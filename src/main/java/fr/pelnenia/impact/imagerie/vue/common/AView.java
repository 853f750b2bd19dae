/*
 * Abstract base for views that holds the identifier, the view essentials and one DrawSynchro
 * shared by requestRepaint, repaintDone and waitRepaint. requestRepaint first marks the pending
 * repaint on the DrawSynchro, then delegates the actual work to the subclass through
 * requestRepaintIntern. The ROI manager is created lazily on the first call to either ROI getter,
 * then registered as a graphical object with its own priority node. releaseResources drops the
 * essentials, so a manager built afterwards is created with ROI management disabled.
 */
package fr.pelnenia.impact.imagerie.vue.common;

import fr.pelnenia.civavisu.core.graph.part.DrawSynchro;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.IFacade;
import fr.pelnenia.visudck.core.ui.AViewControl;
import fr.privenex.impact.roi.grobj.CaptureRoiGrObjAggregateManager;
import fr.privenex.impact.roi.grobj.ICaptureRoiGrObjManager;
import fr.privenex.impact.roi.grobj.service.ICaptureRoiGrObjCreationService;

import java.awt.geom.AffineTransform;
import java.util.concurrent.TimeUnit;

import javax.swing.JComponent;

/**
 * Implémentation de base d'une {@link IView}.
 * 
 */
public abstract class AView implements IView // $codepro.audit.disable additionalClassCoupling
{

    /** Id de la vue. */
    private final String idName;
    /** Essentiel de la vue. */
    private IViewEssentialsBase<?> viewEssentials;
    /**  DrawSynchro. */
    private final DrawSynchro drawSynchro;

    // ROI
    /** Manager de ROIs. */
    private CaptureRoiGrObjAggregateManager roiGrObjManager;

    /**
     * Constructeur.
     * 
     * @param idName
     *            nom d'identification.
     * @param viewEssentials
     *            Essentiel de la vue.
     */
    public AView(String idName, IViewEssentialsBase<?> viewEssentials)
    {
        this.idName = idName;
        this.viewEssentials = viewEssentials;
        drawSynchro = new DrawSynchro();

    }

    public final IFacade getFacade()
    {
        // Resolved through the application on each call, not stored in the view.
        return GekkoUtil.getApplication().getImpactModelFacade();
    }

    @Override
    public final String getIdName()
    {
        return idName;
    }

    @Override
    public void setNormalizationTransform(AffineTransform transfo)
    {
        JComponent component = getPanelContainer();
        // The transform is applied only when the panel is an AViewControl; otherwise the call has
        // no effect.
        if (component instanceof AViewControl) {
            AViewControl view = (AViewControl) component;
            view.setNormalizationTransform(transfo);
        }

    }

    @Override
    public final void requestRepaint()
    {

        // Pending state is recorded before the subclass starts the repaint, so a repaintDone
        // triggered during requestRepaintIntern is not lost.
        drawSynchro.requestRepaint();
        requestRepaintIntern();
    }

    /**
     * Indique que le repaint est terminé.
     */
    public final void repaintDone()
    {
        // Subclasses must call this when painting ends, or waitRepaint relies only on its timeout.
        drawSynchro.repaintDone();
    }

    /**
     * Demande au nécessaire pour réaliser le repaint.
     */
    public abstract void requestRepaintIntern();

    @Override
    public final boolean waitRepaint(long millis, TimeUnit timeUnit)
    {
        return drawSynchro.waitRepaint(millis, timeUnit);
    }

    @Override
    public final IViewEssentialsBase<?> getViewEssentials()
    {
        return viewEssentials;
    }

    @Override
    public void releaseResources()
    {
        viewEssentials = null;
    }

    @Override
    public void resetZoom()
    {
        // Always throws for views that keep this default.
        throw new IllegalAccessError("Unauthorized in 3D views");
    }

    @Override
    public final ICaptureRoiGrObjManager getRoiGrObjManager()
    {
        // Both ROI getters return the same lazily built aggregate, which serves as manager and
        // creation service.
        return getRoiGrObjAggregateManager();
    }

    @Override
    public final ICaptureRoiGrObjCreationService getRoiGrObjCreationService()
    {
        return getRoiGrObjAggregateManager();
    }

    private final CaptureRoiGrObjAggregateManager getRoiGrObjAggregateManager()
    {

        if (roiGrObjManager == null) {

            // Built and registered once; later calls reuse the stored instance, so addGrObj is not
            // repeated.
            roiGrObjManager = buildRoiGrObjManager();
            addGrObj(roiGrObjManager, roiGrObjManager.getPriorityNode());
        }
        return roiGrObjManager;
    }

    public CaptureRoiGrObjAggregateManager buildRoiGrObjManager()
    {

        // Null essentials, for example after releaseResources, yield a manager with ROI management
        // disabled.
        return new CaptureRoiGrObjAggregateManager((viewEssentials == null) ? false : viewEssentials.isManagerRoiAvailable());
    }

}
