/*
 * Wraps a master region-of-interest context through CaptureRoiContextProxy and adds a view
 * identifier, an axis context and a ray path context. build chooses the concrete class from the
 * identifier type. The axis getters forward to the axis context. rebuildRoiContext passes this
 * context to the sister builder to derive a context for another view.
 */
package fr.privenex.impact.roi;

import fr.pelnenia.impact.imagerie.vue.common.IView;
import fr.pelnenia.impact.imagerie.vue.common.ViewType;
import fr.privenex.impact.roi.sister.CaptureRoiSisterContextBuilder;

public class CaptureRoiViewContext extends CaptureRoiContextProxy implements ICaptureRoiViewContext {

    private final ICaptureRoiIdentifiant identifiant;
    private final ICaptureRoiAxisContext captureRoiAxisContext;

    private final ICaptureRoiRaypathContext raypathContext;

    public static ICaptureRoiViewContext build(ICaptureRoiContext roiContext,
                                               ICaptureRoiAxisContext captureRoiAxisContext,
                                               ICaptureRoiIdentifiant identifiantView, ICaptureRoiRaypathContext raypathContext) {
        // Index uses this class, Vrai uses CaptureRoiViewVraiContext, and Specimen goes through
        // CaptureRoiViewSpecimenContext.build; any other value, including a null type, matches no
        // branch and reaches the RuntimeException, which has no message.
        if (identifiantView.getType() == ICaptureRoiIdentifiant.Type.Index) {
            return new CaptureRoiViewContext(roiContext, captureRoiAxisContext, identifiantView, raypathContext);
        } else if (identifiantView.getType() == ICaptureRoiIdentifiant.Type.Vrai) {
            return new CaptureRoiViewVraiContext(roiContext, captureRoiAxisContext, identifiantView, raypathContext);
        } else if (identifiantView.getType() == ICaptureRoiIdentifiant.Type.Specimen) {
            return CaptureRoiViewSpecimenContext.build(roiContext, captureRoiAxisContext, identifiantView, raypathContext);
        }

        throw new RuntimeException();
    }

    // Constructors
    public CaptureRoiViewContext(ICaptureRoiContext roiContext,
                                 ICaptureRoiAxisContext captureRoiAxisContext,
                                 ICaptureRoiIdentifiant identifiantView, ICaptureRoiRaypathContext raypathContext) {
        // The proxy base keeps the master context, which getRoiMaster later returns through
        // getRoiContextBase.
        super(roiContext);
        this.captureRoiAxisContext = captureRoiAxisContext;
        this.identifiant = identifiantView;
        this.raypathContext = raypathContext;
    }

    @Override
    public ICaptureRoiRaypathContext getRaypathContext() {
        return raypathContext;
    }

    @Override
    public ICaptureRoiContext getRoiMaster() {
        return getRoiContextBase();
    }

    @Override
    public ICaptureRoiIdentifiant getIdentifiantView() {
        return identifiant;
    }

    @Override
    public ViewType getViewType() {
        // The view type is read from the identifier on every call, so it always agrees with
        // getIdentifiantView.
        return identifiant.getViewType();
    }

    @Override
    public ICaptureRoiContext rebuildRoiContext(IView view) {
        // Derives a sister context for the given view from this view context, its identifier, axes
        // and ray path context, through the sister builder.
        return CaptureRoiSisterContextBuilder.buildRoiSisterContext(this, view);
    }

    // ICaptureRoiAxisContext
    @Override
    public ICaptureRoiAxisContext getRoiAxisContext() {
        return captureRoiAxisContext;
    }

    @Override
    public ICaptureAxisContext getAxisOnXContext() {
        // Both axis getters forward to the stored axis context on every call, so they reflect what
        // it currently returns.
        return captureRoiAxisContext.getAxisOnXContext();
    }

    @Override
    public ICaptureAxisContext getAxisOnYContext() {
        return captureRoiAxisContext.getAxisOnYContext();
    }
}
