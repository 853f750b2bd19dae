/*
 * Gives access to the nodes of a calibration step that holds three test children (PA,
 * conventional, ExRy), a filter flag, and the start, depth, gain and PRF values required by
 * INavigationParameterNodes. Start, depth, gain and the tests are read from this node's own
 * children by name. PRF is not stored here: it is taken from the acquisition parameters of the
 * current burst in the global default context.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.node.BooleanPropertyNode;
import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.INavigationParameterNodes;
import fr.pelnenia.impact.core.node.INumberNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.CalibrationBart;
import fr.pelnenia.impact.uimodel.Gain;
import fr.pelnenia.impact.uimodel.TestConv;
import fr.pelnenia.impact.uimodel.TestExRy;
import fr.pelnenia.impact.uimodel.TestPA;

/**
 * 
 * {@link CalibrationBartNode}
 *
 */
public class CalibrationBartNode extends EtapeNode<CalibrationBart> implements INavigationParameterNodes {

	/**
	 * Constructeur par défaut
	 * 
	 * @param parentNode : parent
	 * @param rootNode : noeud connu
	 * @param modelClass : classe du model associer au node
	 */
	public CalibrationBartNode(IRONode<?> parentNode, IRONode<?> rootNode, Class<CalibrationBart> modelClass) {
		super(parentNode, rootNode, modelClass);
	}
	
	/**
	 * Getter
	 * 
	 * @return getTestPA
	 */
	public TestPANode getTestPANode() {
		return (TestPANode) getChildNode("testPA", TestPA.class);
	}
	
	/**
	 * Getter
	 * 
	 * @return getTestConv
	 */
	public TestConvNode getTestConvNode() {
		return (TestConvNode) getChildNode("testConv", TestConv.class);
	}
	
	/**
	 * Getter
	 * 
	 * @return getTestExRy
	 */
	public TestExRyNode getTestExRyNode() {
		return (TestExRyNode) getChildNode("testExRy", TestExRy.class);
	}
	
	/**
	 * Getter
	 * 
	 * @return getIrrFilterDisabledNode
	 */
	public BooleanPropertyNode getIrrFilterDisabledNode() {
		// The stored key is "iirFilterOff", spelled differently from this method's name, so the
		// key must be searched under that spelling.
		return getBooleanNode("iirFilterOff");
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
	
	@Override
	public INumberNode<Double> getPRFNode() {
		// CalibrationTirsNode finds its burst from its place in the tree, but this reads the
		// global context, so a current burst must be set there before this is called.
		return DefaultContext.getGlobalContext().getCurrentRafaleNode().getRafaleParamAcqNode().getPRFNode();
	}
	

}
