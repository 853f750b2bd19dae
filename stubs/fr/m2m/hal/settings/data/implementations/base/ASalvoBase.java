// Replacement for the outside library fr.m2m.hal (ultrasound device layer): the common part of the salvoes.
package fr.m2m.hal.settings.data.implementations.base;

import fr.m2m.hal.settings.data.interfaces.base.IFIR;
import fr.m2m.hal.settings.data.interfaces.base.ISalvoBase;
import fr.m2m.hal.settings.data.interfaces.base.ITransducerEmission;
import fr.m2m.hal.settings.data.interfaces.base.ITransducerReception;

/**
 * The common part of the salvoes: transducers, PRF (MHz), filter, gains (dB) and sampling window
 * (microseconds).
 */
public abstract class ASalvoBase implements ISalvoBase {

	public ITransducerEmission transducerEmission;
	public ITransducerReception transducerReception;
	public double prf;
	public double samplingDelayOffset;
	public IFIR fir = new FIROff();
	public boolean iirFilterEnabled;
	public double samplingDelay;
	public double samplingDepth;
	public double analogicGainOnElementaryChannel;
	public double firstNumericGainOnSum;
	public double secondNumericGainOnSum;
	public double[] beamBalancingGains;
	public boolean isAnaFirst;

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
	public IFIR getFIR() {
		return fir;
	}

	public double getSamplingDepth() {
		return samplingDepth;
	}
}
