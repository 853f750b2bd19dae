/*
 * Kind of view, convertible to ViewType and to EIbstTypeView, and carrying its scan type.
 */
package fr.pelnenia.impact.imagerie.vue.common;

import fr.pelnenia.impact.uimodel.EnumScanType;
import fr.pelnenia.visudck.us.ibst.ui.EIbstTypeView;

public interface IViewType {

	ViewType toViewType();

	EnumScanType getScanType();

	EIbstTypeView toCivaType();

}
