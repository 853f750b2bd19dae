/*
 * Supplies empty 3D piece views: each createView call builds a new ViewPieceEmpty3D from the 3D
 * context, activity and camera stored at construction. Both the view and its panel container are
 * named with getIdName(). The parent receives null for the frame reader manager, and the reported
 * view type is Empty.
 */
package fr.pelnenia.impact.app.viewEssentials.common.others;

import fr.pelnenia.impact.app.viewEssentials.common.CommonViewEssentials;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.geom.Camera3D;
import fr.pelnenia.impact.imagerie.ibst.IIbstViewContextImpact;
import fr.pelnenia.impact.imagerie.vue.common.IImpactViewVTK3D;
import fr.pelnenia.impact.imagerie.vue.common.IViewEssentials3D;
import fr.pelnenia.impact.imagerie.vue.common.IViewType;
import fr.pelnenia.impact.imagerie.vue.common.ViewType;
import fr.pelnenia.impact.imagerie.vue.view3d.ViewPieceEmpty3D;
import fr.pelnenia.impact.v3d.context.base.IV3DImpactContext;

public class Empty3DViewPieceEssentials extends CommonViewEssentials implements IViewEssentials3D {

    private final IV3DImpactContext context;
    private final IActivity activity;
    private final Camera3D camera3D;

    public Empty3DViewPieceEssentials(IIbstViewContextImpact impactViewCtx, IV3DImpactContext context, IActivity activity, Camera3D camera3D) {
        super(impactViewCtx, null);
        this.context = context;
        this.activity = activity;
        this.camera3D = camera3D;
    }

    @Override
    public IImpactViewVTK3D createView() {
        IImpactViewVTK3D view = new ViewPieceEmpty3D(getIdName(), this,
                this.context,
                this.activity, this.camera3D);
        // Gives the Swing panel the same name as the view, so the component can be matched to it.
        view.getPanelContainer().setName(getIdName());
        return view;
    }

    @Override
    public IViewType getViewType() {
        return ViewType.Empty;
    }
}
