/*
 * Validates the first-element index of the scan chosen by typeBalayage. Values may run from 1 up
 * to the element count minus the aperture plus one, and must also pass the disabled-element check
 * in ApertureValidatorNode. The constructor registers as dependencies the aperture, the probe
 * element counts and configuration, the equilibrage channel lists, and the compound and
 * electronique step and last-element nodes. The bounds apply only while isActive finds that the
 * scan sub-node currently set matches typeBalayage; otherwise any value passes.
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

public class FirstElementValidatorNode extends BoundedNumberFieldValidatorNode<Integer>
{
	private final EnumTypeBalayage typeBalayage;
	private final BalayageNode<Balayage> balayageNode;
	private final TransducerNode transducerNode;

	public FirstElementValidatorNode(BalayageNode<Balayage> balayageNode, TransducerNode transducerNode, IActivity activity, EnumTypeBalayage typeBalayage)
	{
		// The validated node comes from a static helper because instance fields cannot be used
		// before the super constructor call returns.
		super(getFirstElementNode(balayageNode, typeBalayage), activity, null);

		//Aperture dependency
		addDependency(ApertureValidatorNode.getApertureNode(balayageNode, typeBalayage));

		//Equilibrage and channel dependency
		addDependency(transducerNode.getSondeNode().getDecoupageNode().getDecMultiNode().getDecMultiLineaireNode().getNbElementNode());
		addDependency(transducerNode.getSondeNode().getDecoupageNode().getDecMultiNode().getDecMultiMatricielNode().getNbEltLargeurNode());
		addDependency(transducerNode.getSondeNode().getDecoupageNode().getDecMultiNode().getDecMultiMatricielNode().getNbEltLongueurNode());
		addDependency(transducerNode.getSondeNode().getConfigurationSondeNode());

		addDependency(transducerNode.getEquilibrageNode().getDefectiveChannelsNode());
		addDependency(transducerNode.getEquilibrageNode().getDisabledChannelsNode());

		//Balayage electronique and Compound dependencies
		addDependency(balayageNode.getBalayageCompoundNode().getResolutionNode());
		addDependency(balayageNode.getBalayageCompoundNode().getDernierElementNode());
		addDependency(balayageNode.getBalayageElectroniqueNode().getPasNode());
		addDependency(balayageNode.getBalayageElectroniqueNode().getDernierElementNode());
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
		// Both inputs are read again from the current transducer and scan values on each call, so
		// the bounds follow edits without being stored.
		int nbElements = ImpactTools.computeNbElements(transducerNode.getValue());
		int aperture = ImpactTools.getAperture(balayageNode.getValue());
		// Because of short-circuit evaluation, the disabled-element check runs only when the range
		// test passes.
		return verify(value, nbElements, aperture) && ApertureValidatorNode.verifyDisabledElements(value, aperture, transducerNode.getValue(), typeBalayage, balayageNode);
	}

	/**
	 * Accepts values in 1..(nbElements - aperture + 1). For example, 16 elements with an aperture
	 * of 4 give 1..13: 13 passes, and 14 fails since 14 + 4 - 1 = 17 exceeds 16. If the aperture
	 * is larger than the element count, the upper bound falls below 1 and no value passes.
	 */
	public static boolean verify(int value, int nbElements, int aperture)
	{
		return (value >= 1) && (value <= (nbElements - aperture + 1));
	}

	@Override
	public Integer getMinValue()
	{
		return 1;
	}

	@Override
	public Integer getMaxValue()
	{
		// Matches the upper bound of the static verify, e.g. 16 - 4 + 1 = 13.
		return ImpactTools.computeNbElements(transducerNode.getValue()) - ImpactTools.getAperture(balayageNode.getValue()) + 1;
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
	 * The current type is set by the first non-null scan sub-node, tested in the order
	 * electronique, sectoriel, compound, FTP. The validator is active only when that type equals
	 * typeBalayage, and it is inactive when none is set.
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

	public static IntegerPropertyNode getFirstElementNode(BalayageNode<Balayage> node, EnumTypeBalayage balayage)
	{
		IntegerPropertyNode firstElementNode = null;
		// Any type outside these four cases throws UnsupportedOperationException, so construction
		// fails for it.
		switch (balayage)
		{
			case ELECTRONIQUE:
				firstElementNode = node.getBalayageElectroniqueNode().getPremierElementNode();
				break;
			case SECTORIEL:
				firstElementNode = node.getBalayageSectorielNode().getApertureNode().getStandardApertureNode().getFirstElementNode();
				break;
			case FTP:
				firstElementNode = node.getFTPNode().getFirstElementNode();
				break;
			case COMPOUND:
				firstElementNode = node.getBalayageCompoundNode().getPremierElementNode();
				break;
			default:
				throw new UnsupportedOperationException();
		}
		return firstElementNode;
	}
}
