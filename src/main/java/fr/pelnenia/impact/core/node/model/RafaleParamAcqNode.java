/*
 * Wraps a rafale's acquisition parameters as typed child nodes: start, depth, gain, PRF, PRF
 * calculation mode, compression mode and factor, and isometry. Start, depth, gain and PRF are
 * declared by INavigationParameterNodes, so code written against that interface can drive this
 * node. An end node combining start and depth is built on first request and cached.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.BooleanPropertyNode;
import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.INavigationParameterNodes;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IntegerPropertyNode;
import fr.pelnenia.impact.presenter.tools.navigation.node.EndDoubleNode;
import fr.pelnenia.impact.uimodel.EnumCompressionMode;
import fr.pelnenia.impact.uimodel.EnumPrfCalculationMode;
import fr.pelnenia.impact.uimodel.Gain;
import fr.pelnenia.impact.uimodel.RafaleParamAcq;

public class RafaleParamAcqNode extends APropertyNode<RafaleParamAcq> implements INavigationParameterNodes {
	
	public RafaleParamAcqNode(IRONode<?> parent, IRONode<?> propertyIndex, Class<RafaleParamAcq> type) {
		super(parent, propertyIndex, type);
	}	
	@Override
	public DoublePropertyNode getDepartNode() {
		return getDoubleNode("depart");
	}

	@Override
	public DoublePropertyNode getProfondeurNode() {
		return getDoubleNode("profondeur");
	}
	
	private INode<Double> finNode = null;
	
	/**
	 * Built once from the start and depth nodes and reused, so every caller shares the same end
	 * node.
	 */
	public INode<Double> getFinNode() {
		if (finNode == null) {
			finNode = new EndDoubleNode(getDepartNode(), getProfondeurNode());
		}
		return finNode;
	}

	@Override
	public GainNode getGainNode() {
		return (GainNode)getChildNode("gain", Gain.class);
	}

	@Override
	public DoublePropertyNode getPRFNode() {
		return getDoubleNode("prf");
	}
	
	/**
	 * RafaleNode.commitTcgPrf sets this mode to MANUAL after copying the PRF.
	 */
	public final EnumPrfCalculationModeNode getPrfCalculationModeNode() {
		return (EnumPrfCalculationModeNode)getChildNode("prfCalculationMode", EnumPrfCalculationMode.class);
	}

	public IntegerPropertyNode getFactorCompressionNode() {
		return getIntegerNode("factorCompression");
	}

	public EnumCompressionModeNode getCompressionModeNode() {
		return (EnumCompressionModeNode)getChildNode("compressionMode", EnumCompressionMode.class);
	}

	public BooleanPropertyNode getIsometryNode() {
		return getBooleanNode("isometry");
	}

}
