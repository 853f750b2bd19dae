// Replacement for the outside library fr.pelnenia.apiCivaUT (simulation engine access): the services of a model that the engine works on.
package fr.pelnenia.apiCivaUT;

/**
 * The services of a model that the engine works on: native handles, delay laws and ray paths.
 */
public interface IServicesCivaModel extends IModelRaypathUT, IModelPieceView {

	void calculerLoisEtTrajet();

	void afficherLoisEtTrajet();

	float[] getListAmplitudesReception(int group, int sequence, int shotE, int shotR);

	float[] getListRetardsReception(int group, int sequence, int shotE, int shotR);

	double getRetardEmission(int sequence, int shot, int element);

	double getRetardReception(int sequence, int shot, int voieR);

	void releaseModel();
}
