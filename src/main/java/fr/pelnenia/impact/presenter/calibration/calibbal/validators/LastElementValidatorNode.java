/*
 * Validates the last-element index for the electronique or compound scan selected by typeBalayage,
 * requiring it to lie between the aperture and the probe's element count. The static
 * getLastElementNode chooses the validated integer property. The aperture node is registered on
 * this validator, while the probe element-count and configuration nodes are registered on its
 * property validator node. Checks run only when isActive sees that the scan sub-node currently set
 * matches typeBalayage; otherwise any value passes.
 */
package fr.pelnenia.impact.presenter.calibration.calibbal.validators;

import fr.pelnenia.impact.core.node.BoundedNumberFieldValidatorNode;
import fr.pelnenia.impact.core.node.IntegerPropertyNode;
import fr.pelnenia.impact.core.node.model.BalayageNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.gui.calibration.calibbal.UiCalibrationBalayage.EnumTypeBalayage;
import fr.pelnenia.impact.uimodel.Balayage;
import fr.pelnenia.impact.util.ImpactTools;

public class LastElementValidatorNode extends BoundedNumberFieldValidatorNode<Integer>
{
	private final EnumTypeBalayage typeBalayage;
	private final BalayageNode<Balayage> balayageNode;
	private final TransducerNode transducerNode;

	public LastElementValidatorNode(BalayageNode<Balayage> balayageNode, TransducerNode transducerNode, IActivity activity, EnumTypeBalayage typeBalayage)
	{
		// A static lookup is used because instance fields are not yet assigned while the super
		// constructor runs, and it accepts only ELECTRONIQUE and COMPOUND.
		super(getLastElementNode(balayageNode, typeBalayage), activity, null);
		//Aperture dependency
		addDependency(ApertureValidatorNode.getApertureNode(balayageNode, typeBalayage));

		//Element count dependency
		getPropertyValidatorNode().addDependency(transducerNode.getSondeNode().getDecoupageNode().getDecMultiNode().getDecMultiLineaireNode().getNbElementNode());
		getPropertyValidatorNode().addDependency(transducerNode.getSondeNode().getDecoupageNode().getDecMultiNode().getDecMultiMatricielNode().getNbEltLargeurNode());
		getPropertyValidatorNode().addDependency(transducerNode.getSondeNode().getDecoupageNode().getDecMultiNode().getDecMultiMatricielNode().getNbEltLongueurNode());
		getPropertyValidatorNode().addDependency(transducerNode.getSondeNode().getConfigurationSondeNode());

		this.balayageNode = balayageNode;
		this.typeBalayage = typeBalayage;
		this.transducerNode = transducerNode;
	}

	@Override
	public boolean verify(Integer value)
	{
		if(!isActive())
		{
			return true;
		}
		if (value == null)
		{
			return true;
		}
		// Element count and aperture are read from the current transducer and scan values on every
		// call.
		return verify(value, ImpactTools.computeNbElements(transducerNode.getValue()), ImpactTools.getAperture(balayageNode.getValue()));
	}

	/**
	 * Accepts values in aperture..nbElements. For example, an aperture of 4 on 16 elements accepts
	 * 4..16, so 3 and 17 both fail.
	 */
	public static boolean verify(int value, int nbElements, int aperture)
	{
		return (value >= aperture) && (value <= nbElements);
	}

	@Override
	public Integer getMinValue()
	{
		return ImpactTools.getAperture(balayageNode.getValue());
	}

	@Override
	public Integer getMaxValue()
	{
		return ImpactTools.computeNbElements(transducerNode.getValue());
	}

	@Override
	public Integer getResolution()
	{
		return 1;
	}

	@Override
	public Integer formatValue(Number value)
	{
		return (Integer) value;
	}

	@Override
	public Class<? extends Integer> getClassType()
	{
		return Integer.class;
	}

	/**
	 * Uses the same selection rule as the first-element check: the first non-null sub-node among
	 * electronique, sectoriel, compound and FTP sets the current type. When no sub-node is set,
	 * the validator is inactive and verify accepts anything.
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

	public static IntegerPropertyNode getLastElementNode(BalayageNode<Balayage> node, EnumTypeBalayage balayage)
	{
		IntegerPropertyNode lastElementNode = null;
		switch (balayage)
		{
			case ELECTRONIQUE:
				lastElementNode = node.getBalayageElectroniqueNode().getDernierElementNode();
				break;
			case COMPOUND:
				lastElementNode = node.getBalayageCompoundNode().getDernierElementNode();
				break;
			// SECTORIEL and FTP land here as well, so constructing this validator for those types
			// throws UnsupportedOperationException.
			default:
				throw new UnsupportedOperationException();
		}
		return lastElementNode;
	}
}
