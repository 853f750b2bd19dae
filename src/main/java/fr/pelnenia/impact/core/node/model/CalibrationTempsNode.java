package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.BooleanPropertyNode;
import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.INavigationParameterNodes;
import fr.pelnenia.impact.core.node.INumberNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IntegerPropertyNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.uimodel.CalibrationTemps;
import fr.pelnenia.impact.uimodel.EnumConnector;
import fr.pelnenia.impact.uimodel.EnumTypeOnde;
import fr.pelnenia.impact.uimodel.Gain;
import fr.pelnenia.impact.uimodel.Porte;
import fr.pelnenia.impact.uimodel.Transducer;

/**
 * 
 * {@link CalibrationTempsNode}
 *
 */
public class CalibrationTempsNode extends EtapeNode<CalibrationTemps> implements INavigationParameterNodes {
	
	/**
	 * Cached fallback PRF node, created on first call to getPRFNode.
	 */
	private INumberNode<Double> prfNode;

	/**
	 * Constructeur par défaut
	 * 
	 * @param parentNode : parent
	 * @param rootNode : noeud connu
	 * @param modelClass : classe du model associer au node
	 */
	public CalibrationTempsNode(IRONode<?> parentNode, IRONode<?> rootNode, Class<CalibrationTemps> modelClass) {
		super(parentNode, rootNode, modelClass);
	}
	
	/**
	 * @return le noeud définissant la vitesse de l'onde L
	 */
	public DoublePropertyNode getVitesseOndeLNode(){
		return getDoubleNode("vitesseOndeL");
	}
	
	/**
	 * @return le noeud définissant la vitesse de l'onde T
	 */
	public DoublePropertyNode getVitesseOndeTNode(){
		return getDoubleNode("vitesseOndeT");
	}
	
	/**
	 * @return noeud definissant si la vitesse de l'onde L a été calibrée
	 */
	public BooleanPropertyNode getVitesseOndeLCalibratedNode(){
		return getBooleanNode("vitesseOndeLCalibrated");
	}
	
	/**
	 * @return noeud definissant si la vitesse de l'onde T a été calibrée
	 */
	public BooleanPropertyNode getVitesseOndeTCalibratedNode(){
		return getBooleanNode("vitesseOndeTCalibrated");
	}
	
	/**
	 * @return le noeud définissant le temps
	 */
	public DoublePropertyNode getTempsNode(){
		return getDoubleNode("temps");
	}
	
	/**
	 * @return le noeud definissant la distance entre les sondes d'emission et de reception
	 */
	public DoublePropertyNode getDistanceReflecteurNode(){
		// Distance between the emitting and receiving probes; d1 and d2 below give each probe's
		// offset from the line through the probe centres.
		return getDoubleNode("distanceReflecteur");
	}
	
	/**
	 * @return le noeud definissant la distance entre la sonde d'emission et la droite contenant les centres des sondes
	 */
	public DoublePropertyNode getD1Node(){
		return getDoubleNode("d1");
	}
	
	/**
	 * @return le noeud definissant la distance entre la sonde de reception et la droite contenant les centres des sondes
	 */
	public DoublePropertyNode getD2Node(){
		return getDoubleNode("d2");
	}
	
	/**
	 * @return le noeud définissant le nombre d'éléments
	 */
	public IntegerPropertyNode getNbElementsNode(){
		// Element count and channel numbers are integer nodes.
		return getIntegerNode("nbElements");
	}
	
	/**
	 * @return le noeud définissant le connecteur
	 */
	public EnumConnectorNode getEnumConnectorNode(){
		return (EnumConnectorNode) getChildNode("connector", EnumConnector.class);
	}
	
	/**
	 * @return le noeud définissant le canal d'emission
	 */
	public IntegerPropertyNode getEmissionChannelNode(){
		// The emission and reception channels are separate integer keys, so they can name
		// different channels.
		return getIntegerNode("emissionChannel");
	}
	
	/**
	 * @return le noeud définissant le canal de reception
	 */
	public IntegerPropertyNode getReceptionChannelNode(){
		return getIntegerNode("receptionChannel");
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
	 * @return le noeud definisant le type d'onde
	 */
	public EnumTypeOndeNode getEnumTypeOndeNode() {
		return (EnumTypeOndeNode) getChildNode("typeOnde", EnumTypeOnde.class);
	}
	
	/**
	 * @return le noeud definissant la porte
	 */
	public PorteNode getPorteNode(){
		return (PorteNode) getChildNode("porte", Porte.class);
	}
	
	/**
	 * @return valeur de la prf par défaut (si aucune rafale n'utilisé ce dispositif en prf)
	 */
	@Override
	public INumberNode<Double> getPRFNode() {
		if (prfNode==null) {
			// Default PRF of 1000.0, used because this step does not take its PRF from a burst; it
			// is built once and reused.
			prfNode = NodeFactory.getInstance().createNumberNode(1000.);
		}
		return prfNode;
	}
	
	/**
	 * @return le noeud definissant le transducer
	 */
	public TransducerNode getTransducerNode(){
		// The cast assumes the factory maps Transducer to TransducerNode.
		return (TransducerNode) getChildNode("transducer", Transducer.class);
	}

}
