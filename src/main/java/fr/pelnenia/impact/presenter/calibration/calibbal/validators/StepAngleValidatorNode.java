/*
 * Bounds a step angle for the scan type given by typeBalayage to 0.05..90.0. The lower bound is
 * the resolution itself, so zero and negative steps fail. The check applies only while isActive
 * finds that the currently set scan sub-node matches typeBalayage; otherwise, and for null values,
 * any value passes. The constructor adds no dependencies.
 */
package fr.pelnenia.impact.presenter.calibration.calibbal.validators;

import fr.pelnenia.impact.core.node.BoundedNumberFieldValidatorNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.model.BalayageNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.gui.calibration.calibbal.UiCalibrationBalayage.EnumTypeBalayage;
import fr.pelnenia.impact.uimodel.Balayage;

public class StepAngleValidatorNode extends BoundedNumberFieldValidatorNode<Double>
{
	private final EnumTypeBalayage typeBalayage;
	private final BalayageNode<Balayage> balayageNode;

	public StepAngleValidatorNode(IRONode<Double> node, BalayageNode<Balayage> balayageNode, IActivity activity, EnumTypeBalayage typeBalayage)
	{
		super(node, activity, null);
		this.balayageNode = balayageNode;
		this.typeBalayage = typeBalayage;
	}

	@Override
	public boolean verify(Double value)
	{
		if(!isActive())
		{
			return true;
		}
		if(value==null)
		{
			return true;
		}
		return value >= getMinValue() && value<=getMaxValue();
	}

	@Override
	public Double getMinValue()
	{
		// Tying the minimum to the resolution keeps the two in step: changing getResolution also
		// moves the smallest accepted step.
		return getResolution();
	}

	@Override
	public Double getMaxValue()
	{
		return 90.0;
	}

	@Override
	public Double getResolution()
	{
		return 0.05;
	}

	@Override
	public Double formatValue(Number value)
	{
		return (Double) value;
	}

	@Override
	public Class<? extends Double> getClassType()
	{
		return Double.class;
	}

	/**
	 * The first non-null of the electronique, sectoriel, compound and FTP sub-nodes, in that
	 * order, decides the current type. When none is set, the validator is inactive.
	 */
	public boolean isActive()
	{
		if(balayageNode.getBalayageElectroniqueNode().getValue()!=null)
		{
			return typeBalayage==EnumTypeBalayage.ELECTRONIQUE;
		}
		else if(balayageNode.getBalayageSectorielNode().getValue()!=null)
		{
			return typeBalayage==EnumTypeBalayage.SECTORIEL;
		}
		else if(balayageNode.getBalayageCompoundNode().getValue()!=null)
		{
			return typeBalayage==EnumTypeBalayage.COMPOUND;
		}
		else if(balayageNode.getFTPNode().getValue()!=null)
		{
			return typeBalayage==EnumTypeBalayage.FTP;
		}
		return false;
	}
}
