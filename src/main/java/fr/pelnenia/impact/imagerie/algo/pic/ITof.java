/*
 * Anything that carries a time of flight, read as a double.
 */
package fr.pelnenia.impact.imagerie.algo.pic;

public interface ITof {

	double getTof();

}
