/*
 * Forwards every IGekkoGenericFwStandardProperties call unchanged to a delegate supplied at
 * construction. A subclass can therefore override single getters and inherit the rest. The class
 * holds no state besides the delegate, so each result is whatever the delegate returns at the
 * moment of the call. The getters fall into capacity and count limits, firmware and frame
 * versions, sampling periods, and two parallel groups of conversion values named Conv and PA.
 */
package fr.pelnenia.impact.model.data;

import fr.m2m.hal.fw.properties.IGekkoGenericFwStandardProperties;

import java.io.File;
import java.util.List;

public abstract class HALFwStandardPropertiesWrapperBase implements IGekkoGenericFwStandardProperties {

	/**
	 * Receives every call; it is final, so the target never changes after construction.
	 */
	private final IGekkoGenericFwStandardProperties halProperties;

	public HALFwStandardPropertiesWrapperBase(IGekkoGenericFwStandardProperties halProperties){
		this.halProperties = halProperties;
	}

	@Override
	public int getDigitWindowMinCapacity() {
		return halProperties.getDigitWindowMinCapacity();
	}

	@Override
	public void load(File file, File file1) {
		// Loading is passed straight to the delegate with both files in the same order, so what
		// the getters return afterwards depends on the delegate's own state.
		halProperties.load(file, file1);
	}

	@Override
	public int getDigitWindowMaxCapacity() {
		return halProperties.getDigitWindowMaxCapacity();
	}

	@Override
	public int getSignalGateMinCapacity() {
		return halProperties.getSignalGateMinCapacity();
	}

	@Override
	public int getFwVersion() {
		return halProperties.getFwVersion();
	}

	@Override
	public int getFwTimestamp() {
		return halProperties.getFwTimestamp();
	}

	@Override
	public int getSignalGateMaxCapacity() {
		return halProperties.getSignalGateMaxCapacity();
	}

	@Override
	public int getFrameVersion() {
		return halProperties.getFrameVersion();
	}

	@Override
	public int getSignalGateCountMax() {
		return halProperties.getSignalGateCountMax();
	}

	@Override
	public int getCountOfSalvoMax() {
		return halProperties.getCountOfSalvoMax();
	}

	@Override
	public int getCountOfTimeSlotMax() {
		return halProperties.getCountOfTimeSlotMax();
	}

	@Override
	public int getPeakGateCountMax() {
		return halProperties.getPeakGateCountMax();
	}

	@Override
	public List<Integer> getSamplingPeriodList() {
		// Returns the delegate's list as is; this method makes no copy.
		return halProperties.getSamplingPeriodList();
	}

	@Override
	public int getFrameSizeMax() {
		return halProperties.getFrameSizeMax();
	}

	/**
	 * The Conv getters and the PA getters each cover pipe delay, emission offsets A and B, gain
	 * offsets, and amplitude minimum, maximum and reference values, all forwarded untouched.
	 */
	@Override
	public double getConvPipeDelay() {
		return halProperties.getConvPipeDelay();
	}

	@Override
	public double getConvOffsetEmission_A() {
		return halProperties.getConvOffsetEmission_A();
	}

	@Override
	public double getConvOffsetEmission_B() {
		return halProperties.getConvOffsetEmission_B();
	}

	@Override
	public double getConvGainAnaOffset() {
		return halProperties.getConvGainAnaOffset();
	}

	@Override
	public double getConvGainNum1Offset() {
		return halProperties.getConvGainNum1Offset();
	}

	@Override
	public double getConvAmplitudeMinValue() {
		return halProperties.getConvAmplitudeMinValue();
	}

	@Override
	public double getConvAmplitudeMaxValue() {
		return halProperties.getConvAmplitudeMaxValue();
	}

	/**
	 * The reference amplitude getters are the ones the subclass in this package replaces; here
	 * they still return the delegate's own reference values.
	 */
	@Override
	public double getConvAmplitudeRefValue() {
		return halProperties.getConvAmplitudeRefValue();
	}

	@Override
	public double getPAPipeDelay() {
		return halProperties.getPAPipeDelay();
	}

	@Override
	public double getPAOffsetEmission_A() {
		return halProperties.getPAOffsetEmission_A();
	}

	@Override
	public double getPAOffsetEmission_B() {
		return halProperties.getPAOffsetEmission_B();
	}

	@Override
	public double getPAGainAnaOffset() {
		return halProperties.getPAGainAnaOffset();
	}

	@Override
	public double getPAGainNum1Offset() {
		return halProperties.getPAGainNum1Offset();
	}

	@Override
	public double getPASumAmplitudeMinValue() {
		return halProperties.getPASumAmplitudeMinValue();
	}

	@Override
	public double getPASumAmplitudeMaxValue() {
		return halProperties.getPASumAmplitudeMaxValue();
	}

	@Override
	public double getPASumAmplitudeRefValue() {
		return halProperties.getPASumAmplitudeRefValue();
	}

	@Override
	public double getPAElemAmplitudeMinValue() {
		return halProperties.getPAElemAmplitudeMinValue();
	}

	@Override
	public double getPAElemAmplitudeMaxValue() {
		return halProperties.getPAElemAmplitudeMaxValue();
	}

	@Override
	public double getPAElemAmplitudeRefValue() {
		return halProperties.getPAElemAmplitudeRefValue();
	}
}
