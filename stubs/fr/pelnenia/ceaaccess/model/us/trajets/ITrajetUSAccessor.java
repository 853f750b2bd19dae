// Replacement for the outside library fr.pelnenia.ceaaccess (ultrasonic model access): gives the ray paths of a model.
package fr.pelnenia.ceaaccess.model.us.trajets;

/**
 * Gives the 3D ray paths of a model.
 */
public interface ITrajetUSAccessor {

	double[] getTrajet3D(int incElec, int balElec, int incChamp, int balChamp, int voieElement, double[] result) throws InterruptedException;
}
