package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.INavigationParameterNodes;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.validator.builders.RootNodeUtilities;
import fr.pelnenia.impact.uimodel.CalibrationBalayage;
import fr.pelnenia.impact.uimodel.CalibrationPE;
import fr.pelnenia.impact.uimodel.CalibrationTirs;
import fr.pelnenia.impact.uimodel.Gain;

/**
 *{@link CalibrationTirsNode}
 * 
 *
 * @param <T>
 */
public class CalibrationTirsNode<T extends CalibrationTirs> extends EtapeNode<T> implements INavigationParameterNodes {

	/**
	 * Constructeur par défaut
	 * 
	 * @param parentNode : parent
	 * @param rootNode : noeud connu
	 * @param modelClass : classe du model associer au node
	 */
	public CalibrationTirsNode(IRONode<?> parentNode, IRONode<?> rootNode, Class<T> modelClass) {
		// Shared base for the sweep and PE calibrations; it gets its PRF from the enclosing burst.
		super(parentNode, rootNode, modelClass);
	}
	
	/**
	 * @return the CalibrationBalayageNode
	 */
	public final CalibrationBalayageNode getCalibrationBalayageNode(){
		// Lookups by class alone assume a single child of each calibration type.
		return  getChildNode(CalibrationBalayage.class);
	}
	
	/**
	 * @return the CalibrationPENode
	 */
	public final CalibrationPENode<CalibrationPE> getCalibrationPENode(){
		return  getChildNode(CalibrationPE.class);
	}
	
	/**
	 * @return the CalibrationTofdConvNode
	 */
	public CalibrationTofdConvNode getCalibrationTofdConvNode(){
		// Delegates to the PE child; if that child is absent, this throws NullPointerException.
		return getCalibrationPENode().getCalibrationTofdConvNode();
	}
	
	/**
	 * Getter
	 * 
	 * @return parametre de la sonde
	 */
	@Override
	public DoublePropertyNode getDepartNode() {
		return getDoubleNode("depart");
	}
	

	@Override
	public DoublePropertyNode getProfondeurNode() {
		return getDoubleNode("profondeur");
	}
	
	@Override
	public GainNode getGainNode() {
		return (GainNode) getChildNode("gain", Gain.class);
	}
	
	/**
	 * @return le noeud de rafale
	 */
	public RafaleNode getRafaleNode(){
		// Resolved from the tree position each time, so nothing is cached.
		return RootNodeUtilities.getRafaleNode(this);
	}
		
	@Override
	public DoublePropertyNode getPRFNode() {
		// The PRF is the burst's acquisition PRF, shared by every step in that burst.
		return getRafaleNode().getRafaleParamAcqNode().getPRFNode();
	}
	

}
