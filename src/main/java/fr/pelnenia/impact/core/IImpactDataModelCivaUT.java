/*
 * Declares thirty accessors and no setters, each returning an IDependenciesNode for one item of
 * the ultrasonic computation data model. Implementations decide how the nodes are built and
 * whether repeated calls return the same instance; callers reach the nodes only through these
 * getters.
 */
package fr.pelnenia.impact.core;

import fr.pelnenia.impact.core.node.IDependenciesNode;

/**
 * Modèle de données du calcul ultrasonore, sous forme de noeuds: chaque donnée du modèle est
 * portée par un noeud qui dépend des noeuds du modèle de l'application dont elle est calculée.
 */
public interface IImpactDataModelCivaUT {

	IDependenciesNode getDataBalayageQuelconqueNode();

	IDependenciesNode getDataDecMonoCirculaireNode();

	IDependenciesNode getDataDecMonoRectangulaireNode();

	IDependenciesNode getDataDecMultiLineaireNode();

	IDependenciesNode getDataDecMultiMatricielNode();

	IDependenciesNode getDataDevAngulaireNode();

	IDependenciesNode getDataFocBalAngProfNode();

	IDependenciesNode getDataFocBalAngulaireNode();

	IDependenciesNode getDataFocalisationDynamiqueNode();

	IDependenciesNode getDataFocalisationENode();

	IDependenciesNode getDataFocalisationProfAngleNode();

	IDependenciesNode getDataFocalisationRNode();

	IDependenciesNode getDataModFocalSurfPlaneNode();

	IDependenciesNode getDataOrientationPlanNode();

	IDependenciesNode getDataPieceCtrlNode();

	IDependenciesNode getDataPieceCylindriqueNode();

	IDependenciesNode getDataPieceNode();

	IDependenciesNode getDataPiecePlaneNode();

	IDependenciesNode getDataPieceSimpleNode();

	IDependenciesNode getDataPieceTeeWeldNode();

	IDependenciesNode getDataPositionConfigurationPieceCylindriqueNode();

	IDependenciesNode getDataPositionConfigurationPiecePlaneNode();

	IDependenciesNode getDataSabotPlanNode();

	IDependenciesNode getDataSignalQuelconqueNode();

	IDependenciesNode getDataUtilisationTraducteurNode();

	IDependenciesNode getDataUtilisationTraducteurPieceSimpleNode();

	/**
	 * From here on the getters use the Type prefix instead of Data, but they return the same node
	 * type, so callers handle them alike.
	 */
	IDependenciesNode getTypeDecoupageNode();

	IDependenciesNode getTypeFocalisationENode();

	IDependenciesNode getTypeFocalisationRNode();

	IDependenciesNode getTypeGeometriePieceNode();
}
