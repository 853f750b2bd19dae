/*
 * Checks an integer voltage field against inclusive bounds read once from the platform properties.
 * On each call it picks the PA pair or the conventional pair from the current value of isPANode,
 * so flipping that flag changes the range without rebuilding the validator.
 */
package fr.pelnenia.impact.presenter.editionBars.validators;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.node.BoundedNumberFieldValidatorNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.m2m.hal.platform.IPlatformProperties;

public class VoltageValidatorNode extends BoundedNumberFieldValidatorNode<Integer> {

    private final int cvMinVoltage;
    private final int cvMaxVoltage;
    private final int paMinVoltage;
    private final int paMaxVoltage;
	private final IRONode<Boolean> isPANode;
	
    public VoltageValidatorNode(IRONode<Integer> validated,IRONode<Boolean> isPANode,IActivity activity) {
	super(validated, activity, null);
	this.isPANode=isPANode;
	// Minimums are rounded up and maximums are truncated by the int cast, which keeps the integer
	// range inside positive fractional limits: 1.2 becomes 2 and 99.8 becomes 99.
	IPlatformProperties platformProperties = GekkoUtil.getApplication().getHAL().getPlatformProperties();
    paMaxVoltage  = (int)platformProperties.getPaPulseTensionMax();
    paMinVoltage  = (int) Math.ceil(platformProperties.getPaPulseTensionMin());
    cvMaxVoltage  = (int) platformProperties.getConvPulseTensionMax();
    cvMinVoltage  = (int) Math.ceil(platformProperties.getConvPulseTensionMin());
    }

    @Override
    public boolean verify(Integer number) {
    	// A null input or a null bound counts as valid.
    	if (number == null || getMinValue() == null || getMaxValue() == null) {
    		return true;
    	}
    	
    	return number >= getMinValue() && number <= getMaxValue(); 
    }

    @Override
    public Integer getMinValue() {
	if(!isPANode.getValue()) {
	    return cvMinVoltage;
	}else {
	    return paMinVoltage;
	}
    }

    @Override
    public Integer getMaxValue() {
    if(!isPANode.getValue()) {
		return cvMaxVoltage;
	}else {
	    return paMaxVoltage;
	}
    }

    @Override
    public Integer getResolution() {
	return 1;
    }

    @Override
    public Class<? extends Integer> getClassType() {
	return Integer.class;
    }

    @Override
    public Integer formatValue(Number value) {
	return (Integer)(value);
    }

}
