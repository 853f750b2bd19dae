// Replacement for the outside library fr.pelnenia.ceaaccess (ultrasonic model access): the TOFD data of a model.
package fr.pelnenia.ceaaccess.model.us.tofd;

/**
 * The TOFD data of a model.
 */
public interface ITofdModel {

	double getSpecimenThickness();

	double getPcs(int row, int column, int ptrIdx, int scanSegmentIdx);

	double getVelocity(int line);

	boolean isThicknessAvailable();
}
