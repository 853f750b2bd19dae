/*
 * Exposes the child nodes of a ColorMap value and builds validated, unit-converted views of its
 * min and max bounds. Each converted node wraps the raw bound in a ValidNumberNode that checks it
 * against one shared auto validator, then passes it through a converter node supplied by the
 * caller. The validator and both converted nodes are created on first request and cached
 * afterwards.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.AutoDoubleValidatorNode;
import fr.pelnenia.impact.core.node.ConvertedDoubleNode;
import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IntegerPropertyNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.StringPropertyNode;
import fr.pelnenia.impact.core.node.ValidNumberNode;
import fr.pelnenia.impact.core.utils.TrueActivity;
import fr.pelnenia.impact.uimodel.ColorMap;
import fr.pelnenia.impact.uimodel.EnumApplyPalette;

import org.jdesktop.beansbinding.Converter;

public class ColorMapNode extends APropertyNode<ColorMap> {
	/**
	 * Cached on the first call to getConvertedMinNode. Only the converter passed on that first
	 * call is used; later calls return this node whatever converter they pass.
	 */
	private ConvertedDoubleNode minNode;
	/**
	 * Cached the same way as minNode, with the same first-converter-wins rule.
	 */
	private ConvertedDoubleNode maxNode;
	/**
	 * A single instance shared by the min and max converted nodes, so both bounds are checked by
	 * the same rule.
	 */
	private AutoDoubleValidatorNode validatorNode;
	
	public ColorMapNode(IRONode<?> parent, IRONode<?> otherParent, Class<ColorMap> nodeClass) {
		super(parent, otherParent, nodeClass);
	}	
	
	public DoublePropertyNode getMinNode() {
		return (DoublePropertyNode) getChildNode("min", Double.class);
	}
	
	public DoublePropertyNode getMaxNode() {
		return (DoublePropertyNode) getChildNode("max", Double.class);
	}
	
	public StringPropertyNode getKeyNode() {
		return (StringPropertyNode) getChildNode("key", String.class);
	}	
	
	public AutoDoubleValidatorNode getAutoValidatorNode() {
		if(validatorNode == null) {
			// Built only from the factory's constant one and zero nodes and an always-true
			// activity, so it does not change with the color map's own values.
			validatorNode = new AutoDoubleValidatorNode(NodeFactory.getInstance().getOneConstNode(), 
																NodeFactory.getInstance().getZeroConstNode(), 
																	NodeFactory.getInstance().getZeroConstNode(), 
																		TrueActivity.get());
		}
		return validatorNode;
	}
	
	public ConvertedDoubleNode getConvertedMinNode(IRONode<? extends Converter<Double, Double>> convertorNodeModel) {
		if(minNode == null) {
			// Validation sits below conversion: the raw min is checked first, then the converter
			// applies.
			minNode = new ConvertedDoubleNode(new ValidNumberNode(getMinNode(), getAutoValidatorNode()), convertorNodeModel, TrueActivity.get());
		}	
		return minNode;
	}	
	
	public ConvertedDoubleNode getConvertedMaxNode(IRONode<? extends Converter<Double, Double>> convertorNodeModel) {
		if(maxNode == null) {
			// Same as the min chain, but over the max property, reusing the same validator.
			maxNode = new ConvertedDoubleNode(new ValidNumberNode(getMaxNode(), getAutoValidatorNode()), convertorNodeModel, TrueActivity.get());
		}	
		return maxNode;
	}	
	
	public EnumApplyPaletteNode getEnumApplyPaletteNode() {
		return (EnumApplyPaletteNode) getChildNode("enumApplyPalette", EnumApplyPalette.class);
	}		
	
	public IntegerPropertyNode getOverlayColorNode() {
		return (IntegerPropertyNode) getChildNode("overlayColor", Integer.class);
	}	
}
