package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.BooleanPropertyNode;
import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.CalibrationTofdConv;
import fr.pelnenia.impact.uimodel.EnumTofdUnit;
import fr.pelnenia.impact.uimodel.EnumWaveType;
import fr.pelnenia.impact.uimodel.Porte;

/**
 * {@link CalibrationTofdConvNode}
 *
 */
public class CalibrationTofdConvNode extends CalibrationPENode<CalibrationTofdConv> {

	/**
	 * Constructeur par défaut
	 * 
	 * @param parentNode : parent
	 * @param rootNode : noeud connu
	 * @param modelClass : classe du model associer au node
	 */
	public CalibrationTofdConvNode(IRONode<?> parentNode, IRONode<?> rootNode, Class<CalibrationTofdConv> modelClass) {
		super(parentNode, rootNode, modelClass);
	}
	
	/**
	 * @return la pitch computée
	 */
	public DoublePropertyNode getComputedPCSNode(){
		// Values computed by the calibration and kept as plain double nodes.
		return getDoubleNode("computedPCS");
	}
	
	/**
	 * @return l'épaisseur computée
	 */
	public DoublePropertyNode getComputedTDNode(){
		return getDoubleNode("computedTD");
	}
	
	/**
	 * @return le noeud définissant le type d'onde
	 */
	public EnumWaveTypeNode getEnumWaveTypeNode(){
		return (EnumWaveTypeNode) getChildNode("waveType", EnumWaveType.class);
	}
	
	/**
	 * @return le noeud définissant la porte lateral
	 */
	public PorteNode getGateLateralNode(){
		// Two separate Porte children, "gateLateral" and "gateBackWall", each under its own key;
		// note the capital W in the back-wall key.
		return (PorteNode) getChildNode("gateLateral", Porte.class);
	}
	
	/**
	 * @return le noeud définissant la porte écho
	 */
	public PorteNode getGateBackwallNode(){
		return (PorteNode) getChildNode("gateBackWall", Porte.class);
	}
	
	/**
	 * @return le temps de l'onde latérale
	 */
	public DoublePropertyNode getLateralWaveTimeNode(){
		// Measured times of the lateral wave and the back-wall echo.
		return getDoubleNode("lateralWaveTime");
	}
	
	/**
	 * @return le temps de l'onde écho
	 */
	public DoublePropertyNode getBackWallEchoTimeNode(){
		return getDoubleNode("backWallEchoTime");
	}
	

	/**
	 * @return le noeud definissant si l'etape a été calibrée comme specifié dans les derniers parametres
	 */
	public BooleanPropertyNode getCalibratedNode(){
		// Flag showing whether the step was calibrated with the latest parameters.
		return getBooleanNode("calibrated");
	}

	
	/**
	 * @return le noeud definissant l'unité TOFD
	 */
	public EnumTofdUnitNode getTOFDUnitNode() {
		// Uses the three-argument lookup that gives the node class directly, so no cast is needed.
		return getChildNode("tofdUnit", EnumTofdUnitNode.class, EnumTofdUnit.class);
	}


}
