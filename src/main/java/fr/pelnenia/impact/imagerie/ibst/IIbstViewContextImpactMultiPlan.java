/*
 * View context that also exposes a plan number as an int.
 */
package fr.pelnenia.impact.imagerie.ibst;

public interface IIbstViewContextImpactMultiPlan extends IIbstViewContextImpact {

	int getPlan();

}
