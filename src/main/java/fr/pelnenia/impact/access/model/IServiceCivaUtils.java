/*
 * Declares lookups on settings, scan and path objects that are passed in as a plain Object first.
 * The int indexes follow in the order sequence, emission channel, reception channel, trace, except
 * in getNbSequences, getTypeOnde and getTrajetUnique.
 */
package fr.pelnenia.impact.access.model;

public interface IServiceCivaUtils {

	int getNbSequences(Object reglages,int contexteID);

	int getNbTirsE(Object reglages, int sequence, int voiesEmissions);

	int getNbTirsR(Object reglages, int sequence, int voiesEmissions, int voieReception);

	float[] getListAmplitudesReception(Object reglages, int sequence, int voieEmission, int voieReception, int trace);

	float[] getListRetardsEmission(Object reglages, int sequence, int voieEmission, int trace);

	float[] getListRetardsReception(Object reglages, int sequence, int voiesEmissions, int voieReception, int trace);

	int[] getListVoiesEmissions(Object reglages, int sequence, int trace);

	int[] getListVoiesReceptions(Object reglages, int sequence, int trace);

	int getTypeOnde(Object balayage);

	double getRetardEmission(Object reglages, int sequence, int voiesEmissions, int trace);

	double getRetardReception(Object reglages, int sequence, int voiesEmissions, int trace);

	int getNumeroSegmentDansPiece(Object trajet);

	/**
	 * getTrajetLocal and getTrajetUnique also take a double[] trajet3D after their indexes and
	 * return a double[].
	 */
	double[] getTrajetLocal(Object trajet, int sequence, int voiesEmissions, int voieReception, double[] trajet3D);

	double[] getTrajetUnique(Object trajet, int indexTir, double[] trajet3D);

}
