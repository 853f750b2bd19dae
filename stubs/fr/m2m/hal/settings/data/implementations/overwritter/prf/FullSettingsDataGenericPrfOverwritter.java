// Replacement for the outside library fr.m2m.hal (ultrasound device layer): full settings with another pulse repetition frequency.
package fr.m2m.hal.settings.data.implementations.overwritter.prf;

import java.util.ArrayList;
import java.util.List;

import fr.m2m.hal.settings.data.implementations.overwritter.base.AFullSettingsDataGenericOverwritter;
import fr.m2m.hal.settings.data.interfaces.base.ESignalType;
import fr.m2m.hal.settings.data.interfaces.base.IFIR;
import fr.m2m.hal.settings.data.interfaces.base.IGate;
import fr.m2m.hal.settings.data.interfaces.base.ISalvo;
import fr.m2m.hal.settings.data.interfaces.base.ISalvoBase;
import fr.m2m.hal.settings.data.interfaces.base.ISalvoTFM;
import fr.m2m.hal.settings.data.interfaces.base.ITransducerEmission;
import fr.m2m.hal.settings.data.interfaces.base.ITransducerReception;
import fr.m2m.hal.settings.data.interfaces.full.IFullSettingsDataGeneric;

/**
 * Full settings of the standard and total focusing firmwares whose salvoes fire at the given pulse
 * repetition frequencies (MHz, one per salvo, in the order of the salvoes).
 */
public class FullSettingsDataGenericPrfOverwritter extends AFullSettingsDataGenericOverwritter {

	private final double[] prf;

	public FullSettingsDataGenericPrfOverwritter(IFullSettingsDataGeneric settings, double[] prf) {
		super(settings);
		this.prf = prf;
	}

	@Override
	public List<ISalvoBase> getSalvoes() {
		List<ISalvoBase> salvoes = super.getSalvoes();
		if (salvoes == null)
			return null;
		List<ISalvoBase> result = new ArrayList<>(salvoes.size());
		for (int i = 0; i < salvoes.size(); i++) {
			ISalvoBase salvo = salvoes.get(i);
			if (i >= prf.length)
				result.add(salvo);
			else if (salvo instanceof ISalvo)
				result.add(new PrfSalvo((ISalvo) salvo, prf[i]));
			else if (salvo instanceof ISalvoTFM)
				result.add(new PrfSalvoTFM((ISalvoTFM) salvo, prf[i]));
			else
				result.add(salvo);
		}
		return result;
	}

	/** A salvo with the values of another one and its PRF from these settings. */
	private class PrfSalvo implements ISalvo {

		private final ISalvo salvo;
		private final double prf;

		PrfSalvo(ISalvo salvo, double prf) {
			this.salvo = salvo;
			this.prf = prf;
		}

		@Override
		public ITransducerEmission getTransducerEmission() {
			return salvo.getTransducerEmission();
		}

		@Override
		public ITransducerReception getTransducerReception() {
			return salvo.getTransducerReception();
		}

		@Override
		public double getPrf() {
			return prf;
		}

		@Override
		public IFIR getFIR() {
			return salvo.getFIR();
		}

		@Override
		public int getTimeslotCount() {
			return salvo.getTimeslotCount();
		}

		@Override
		public List<IGate> getGates() {
			return salvo.getGates();
		}

		@Override
		public double getSamplingDepth() {
			return salvo.getSamplingDepth();
		}

		@Override
		public ESignalType getSignalType() {
			return salvo.getSignalType();
		}
	}

	/** A total focusing salvo with the values of another one and its PRF from these settings. */
	private class PrfSalvoTFM implements ISalvoTFM {

		private final ISalvoTFM salvo;
		private final double prf;

		PrfSalvoTFM(ISalvoTFM salvo, double prf) {
			this.salvo = salvo;
			this.prf = prf;
		}

		@Override
		public ITransducerEmission getTransducerEmission() {
			return salvo.getTransducerEmission();
		}

		@Override
		public ITransducerReception getTransducerReception() {
			return salvo.getTransducerReception();
		}

		@Override
		public double getPrf() {
			return prf;
		}

		@Override
		public IFIR getFIR() {
			return salvo.getFIR();
		}

		@Override
		public int getPixelXCount() {
			return salvo.getPixelXCount();
		}

		@Override
		public int getPixelYCount() {
			return salvo.getPixelYCount();
		}
	}
}
