/*
 * Exposes the TD, PCS and speed values, each as a double.
 */
package fr.pelnenia.impact.imagerie.ibst.unit.depth;

public interface ITofdUnit {

	double getTD();

	double getPCS();

	double getSpeed();

}
