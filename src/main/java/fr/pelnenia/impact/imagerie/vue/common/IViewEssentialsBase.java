/*
 * Basic parts of a view, generic in the context type: the context, view type, scan type, ROI
 * availability and a view factory.
 */
package fr.pelnenia.impact.imagerie.vue.common;

import fr.pelnenia.impact.uimodel.EnumScanType;

public interface IViewEssentialsBase<T> {

	T getViewContext();

	IViewType getViewType();

	boolean isManagerRoiAvailable();

	IView createView();

	EnumScanType getScanType();

}
