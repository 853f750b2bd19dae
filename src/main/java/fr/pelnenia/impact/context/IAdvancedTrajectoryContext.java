package fr.pelnenia.impact.context;

import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.model.CodeurNode;
import fr.pelnenia.impact.core.node.model.MotionNode;
import fr.pelnenia.impact.uimodel.EnumUnit;
import java.text.DecimalFormat;
import org.jdesktop.beansbinding.Converter;

/**
 * A managed context on the advanced trajectory of the motion: axes, their units and the preset offsets.
 */
public interface IAdvancedTrajectoryContext extends IManageContext {

	MotionNode getMotionNode();

	CodeurNode getCodeurNode();

	INode<Integer> getAxisIndexNode();

	/**
	 * The unit, converter and format nodes are per axis and read-only; pass the axis index for
	 * each.
	 */
	IRONode<? extends Converter<Double, Double>> getAxisUnitConverterNode(Integer axisIndex);

	IRONode<EnumUnit> getAxisUnitNode(Integer axisIndex);

	IRONode<DecimalFormat> getAxisUnitFormatNode(Integer axisIndex);

	IRONode<Double> getScanPresetOffsetNode();

	IRONode<Double> getIndexPresetOffsetNode();
}
