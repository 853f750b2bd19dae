package fr.pelnenia.impact.core;

/**
 * Profil de pièce calculé: pour chaque segment du profil, ses points et ceux du profil réfléchi.
 */
public interface INativeProfil {

	/**
	 * @return le nombre de segments du profil.
	 */
	int getSegmentCount();

	/**
	 * @return les points du segment donné ({x, y} par point, ou tableaux de coordonnées tels que
	 *         calculés).
	 */
	double[][] getSegments(int segment);

	/**
	 * @return les points réfléchis du segment donné.
	 */
	double[][] getReflectedSegments(int segment);

	/**
	 * Écrit le profil dans les fichiers binaires du répertoire "chemin_profil".
	 */
	void save(String path) throws Exception;
}
