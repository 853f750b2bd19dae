package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.INavigationParameterNodes;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.BeamCharacteristics;
import fr.pelnenia.impact.uimodel.CalibrationPE;
import fr.pelnenia.impact.uimodel.CalibrationTofdConv;
import fr.pelnenia.impact.util.INativeTrajet;

/**
 * {@link CalibrationPENode}
 * 
 *
 * @param <T>
 */
public class CalibrationPENode<T extends CalibrationPE> extends CalibrationTirsNode<T> implements INavigationParameterNodes {

	/**
	 * Constructeur par défaut
	 * 
	 * @param parentNode : parent
	 * @param rootNode : noeud connu
	 * @param modelClass : classe du model associer au node
	 */
	public CalibrationPENode(IRONode<?> parentNode, IRONode<?> rootNode, Class<T> modelClass) {
		// Generic so that CalibrationTofdConvNode can extend it with its own model type.
		super(parentNode, rootNode, modelClass);
	}
	
	
	/**
	 * @return le noeud définissant les parametres de faisceaux
	 */
	public final BeamCharacteristicsNode getBeamCharacteristicsNode(){
		return (BeamCharacteristicsNode) getChildNode("beamCharacteristics", BeamCharacteristics.class);
	}
	
	/**
	 * @return le trajet nominal de la calibration PE
	 */
	public final INativeTrajetNode getNativeTrajetNominalNode(){
		// Lookup uses the INativeTrajet interface as the model class; the factory must map that
		// interface to an INativeTrajetNode.
		return (INativeTrajetNode) getChildNode("trajetsNominal", INativeTrajet.class);
	}
	
	/**
	 * @return the CalibrationTofdConvNode
	 */
	@Override
	public final CalibrationTofdConvNode getCalibrationTofdConvNode(){
		// Overrides the parent's delegation so it looks up the child directly, which avoids
		// calling getCalibrationPENode on itself; it is final so subclasses keep this lookup.
		return (CalibrationTofdConvNode) getChildNode(CalibrationTofdConv.class);
	}
}
