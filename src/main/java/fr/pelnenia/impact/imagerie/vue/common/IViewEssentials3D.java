/*
 * Essentials for 3D views: createView is narrowed to return a VTK 3D view, which still satisfies
 * the base.
 */
package fr.pelnenia.impact.imagerie.vue.common;

import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.impact.imagerie.vue.common.IImpactViewVTK3D;

public interface IViewEssentials3D extends IViewEssentialsBase<IIbstViewContext> {

	IImpactViewVTK3D createView();

	IViewType getViewType();

}
