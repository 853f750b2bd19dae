/*
 * Subset of position-indicator nodes for a scanner: the mechanical coder, per-axis coder position,
 * unit, format and converter, and separate position extractors for the scanning and increment
 * axes.
 */
package fr.pelnenia.impact.context;

import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.model.CodeurMecaNode;
import fr.pelnenia.impact.core.position.extractor.IPositionExtractor;
import fr.pelnenia.impact.uimodel.EnumUnit;

import java.text.DecimalFormat;

import org.jdesktop.beansbinding.Converter;

public interface IScannerPositionIndicatorContext extends IContext {
	
	CodeurMecaNode getCodeurMecaNode();
	
	/**
	 * @param axisOrdinate 0 == scanning axis, 1 == index axis
	 */
	INode<Double> getCoderPositionNode(int axisOrdinate);
	
	/**
	 * Unlike getCoderPositionNode, these take a boxed Integer ordinate.
	 */
	IRONode<EnumUnit> getAxisUnitNode(Integer ordinate);
	
	IRONode<DecimalFormat> getAxisUnitFormatNode(Integer ordinate);
	
	IRONode<? extends Converter<Double, Double>> getAxisUnitConverterNode(Integer ordinate);
	
	IRONode<IPositionExtractor> getScanningPositionExtractorNode();

	IRONode<IPositionExtractor> getIncrementPositionExtractorNode();

}
