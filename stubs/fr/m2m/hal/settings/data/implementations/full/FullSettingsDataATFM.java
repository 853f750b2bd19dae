// Replacement for the outside library fr.m2m.hal (ultrasound device layer): the full settings of the adaptive total focusing firmware.
package fr.m2m.hal.settings.data.implementations.full;

import fr.m2m.hal.settings.data.implementations.base.Coder;
import fr.m2m.hal.settings.data.implementations.base.TransducerCalibration;
import fr.m2m.hal.settings.data.implementations.base.ZoneATFMMaterial;
import fr.m2m.hal.settings.data.implementations.base.ZoneATFMWater;
import fr.m2m.hal.settings.data.interfaces.base.ITransducerEmission;
import fr.m2m.hal.settings.data.interfaces.base.ITransducerReception;
import fr.m2m.hal.settings.data.interfaces.base.ITrigger;
import fr.m2m.hal.settings.data.interfaces.full.IFullSettingsDataATFM;

/**
 * The full settings of the adaptive total focusing firmware.
 */
public class FullSettingsDataATFM implements IFullSettingsDataATFM {

	public ITrigger trigger;
	public Coder coder;
	public boolean acquisitionAutoStop;
	public double prf;
	public TransducerCalibration transducerCalibration;
	public ITransducerEmission transducerEmission;
	public ITransducerReception transducerReception;
	public double transducer_pitch;
	public double transducer_tilt;
	public double samplingDelay;
	public double samplingDepth;
	public ZoneATFMWater waterZone;
	public ZoneATFMMaterial materialZone;
	public int profiler_polynom_order;
	public double profiler_polynom_range;
	public double profiler_amplitude_threshold;
	public double profiler_bypass_depth;
	public double analogicGainOnElementaryChannel;
	public double firstNumericGainOnSum;
	public double secondNumericGainOnSum;
	public double numericGainOnSumOfProfil;

	@Override
	public ITrigger getTrigger() {
		return trigger;
	}

	@Override
	public Coder getCoder() {
		return coder;
	}

	@Override
	public boolean isAcquisitionAutoStop() {
		return acquisitionAutoStop;
	}

	@Override
	public ITransducerEmission getTransducerEmission() {
		return transducerEmission;
	}

	@Override
	public ITransducerReception getTransducerReception() {
		return transducerReception;
	}

	@Override
	public double getPrf() {
		return prf;
	}

	@Override
	public double getSamplingDepth() {
		return samplingDepth;
	}
}
