/*
 * Checks a shot count against firmware limits: the minimum is 2 for the COMPOUND type and 1
 * otherwise, and the maximum is the firmware's time-slot count. Any value is accepted when the
 * validator is inactive for the current scan type or when the HAL reports that no firmware is
 * selected.
 */
package fr.pelnenia.impact.presenter.calibration.calibbal.validators;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.node.AValidatorNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.model.BalayageNode;
import fr.pelnenia.impact.gui.calibration.calibbal.UiCalibrationBalayage.EnumTypeBalayage;
import fr.pelnenia.impact.uimodel.Balayage;
import fr.m2m.hal.IHAL;
import fr.m2m.hal.fw.properties.IHALFirmwareProperties;

public class NbShotValidatorNode extends AValidatorNode<Integer>
{
	private final EnumTypeBalayage typeBalayage;
	private final BalayageNode<Balayage> balayageNode;

	public NbShotValidatorNode(IRONode<? extends Integer> iNode, BalayageNode<Balayage> balayageNode, EnumTypeBalayage typeBalayage)
	{
		super(iNode);
		this.balayageNode = balayageNode;
		this.typeBalayage = typeBalayage;
	}

	@Override
	public boolean verify(Integer value)
	{
		if(!isActive())
		{
			return true;
		}
		IHAL hal = GekkoUtil.getApplication().getHAL();
		// With no firmware selected there is no upper limit to read, so the value is accepted.
		if(!hal.isFirmwareSelected())
		{
			return true;
		}
		IHALFirmwareProperties firmware = hal.getFirmwareProperties();
		return value>=getCountShotMini() && value<=firmware.getCountOfTimeSlotMax();
	}

	/**
	 * Active only when the first non-null scan sub-node, tested in the order electronique,
	 * sectoriel, compound, FTP, matches typeBalayage.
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

	private int getCountShotMini()
	{
		return (typeBalayage==EnumTypeBalayage.COMPOUND)? 2 : 1;
	}

}
