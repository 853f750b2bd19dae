/*
 * Fixes the context type of the base essentials to the plain view context; the methods it
 * redeclares keep the same signatures.
 */
package fr.pelnenia.impact.imagerie.vue.common;

import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.impact.uimodel.EnumScanType;

public interface IViewEssentials extends IViewEssentialsBase<IIbstViewContext> {

	IIbstViewContext getViewContext();

	EnumScanType getScanType();

	boolean isManagerRoiAvailable();

}
