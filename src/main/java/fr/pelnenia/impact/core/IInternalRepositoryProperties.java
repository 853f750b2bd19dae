package fr.pelnenia.impact.core;

/**
 * Chemins du dépôt interne de l'application: bibliothèques fournies (matériaux, scanners, pièces,
 * traducteurs, sabots, palettes).
 */
public interface IInternalRepositoryProperties {

	/**
	 * Root of the libraries shipped with the application, apart from the user's external
	 * repository.
	 */
	String getInternalRepositoryPath();

	String getInternalMaterialLibraryPath();

	String getInternalScannerLibraryPath();

	String getInternalSpecimenLibraryPath();

	String getInternalTransducerLibraryPath();

	String getInternalWedgeLibraryPath();

	String getInternalColorPaletteLibraryPath();

	String getWizardLibraryPath();
}
