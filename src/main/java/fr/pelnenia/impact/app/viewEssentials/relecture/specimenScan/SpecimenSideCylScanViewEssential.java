/*
 * Describes a 2D review view drawn as a SideViewCyl. createView hands the adapter a factory for
 * that view, and getViewType echoes the type supplied at construction.
 */
package fr.pelnenia.impact.app.viewEssentials.relecture.specimenScan;

import fr.pelnenia.civavisu.mt.common.graph.EReloadOption;
import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.impact.app.viewEssentials.relecture.CommonRelectureViewEssentialsBase;
import fr.pelnenia.impact.imagerie.vue.common.IView;
import fr.pelnenia.impact.imagerie.vue.common.IViewType;
import fr.pelnenia.impact.imagerie.vue.common.ViewType;
import fr.pelnenia.impact.imagerie.vue.old_view2d.IBasicScanCivaFactory;
import fr.pelnenia.impact.imagerie.vue.old_view2d.ViewScan2DCivaAdapter;
import fr.pelnenia.visudck.us.ibst.ui.AScan2D;
import fr.pelnenia.visudck.us.ibst.ui_new.SideViewCyl;

public class SpecimenSideCylScanViewEssential extends CommonRelectureViewEssentialsBase {

	/**
	 * Stored as received, so the type this object reports comes from its creator, not from the
	 * class.
	 */
	private final ViewType viewType;

	public SpecimenSideCylScanViewEssential(final ViewType viewType, final IIbstViewContext context, final int postId) {
		super(context, postId);
		this.viewType = viewType;
	}

	@Override
	public IView createView() {
		// The anonymous factory only creates the SideViewCyl when the adapter invokes build().
		// Each invocation yields a new instance tied to the view context returned at that time.
		return new ViewScan2DCivaAdapter(getIdName(), this, new IBasicScanCivaFactory() {
			@Override
			public AScan2D build() {
				return new SideViewCyl(getViewContext());
			}
		}, EReloadOption.RESET, true);
	}

	@Override
	public IViewType getViewType() {
		return viewType;
	}

}
