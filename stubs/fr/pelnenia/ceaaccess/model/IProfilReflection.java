// Replacement for the outside library fr.pelnenia.ceaaccess (model access): the reflected profiles of a specimen.
package fr.pelnenia.ceaaccess.model;

/**
 * The specimen and flaw profiles reflected on the back wall, for a control section.
 */
public interface IProfilReflection {

	boolean isProfilReflectionAvailable();

	double[][] getReflectedProfilPiece2D(double[] sectionCtrl);

	double[][] getReflectedProfilDefauts2D(double[] sectionCtrl);
}
