// Replacement for the outside library fr.m2m.hal (ultrasound device layer): lays a part of the settings over salvoes.
package fr.m2m.hal.settings.data.implementations.agregator;

import java.util.ArrayList;
import java.util.List;

import fr.m2m.hal.settings.data.implementations.partial.PartialSettingsPRF;
import fr.m2m.hal.settings.data.implementations.partial.PartialSettingsTransducerEmission;
import fr.m2m.hal.settings.data.implementations.partial.PartialSettingsUT;
import fr.m2m.hal.settings.data.interfaces.base.ESignalType;
import fr.m2m.hal.settings.data.interfaces.base.IFIR;
import fr.m2m.hal.settings.data.interfaces.base.IGate;
import fr.m2m.hal.settings.data.interfaces.base.ISalvo;
import fr.m2m.hal.settings.data.interfaces.base.ISalvoBase;
import fr.m2m.hal.settings.data.interfaces.base.ISalvoTFM;
import fr.m2m.hal.settings.data.interfaces.base.ITransducerEmission;
import fr.m2m.hal.settings.data.interfaces.base.ITransducerReception;
import fr.m2m.hal.settings.data.interfaces.partial.IPartialSettingsGates;
import fr.m2m.hal.settings.data.interfaces.partial.IPartialSettingsGeneratorData;

/**
 * Lays a part of the settings over the salvo it names: gates, PRF, transducers and filter. The
 * other parts (gains, sampling offset, streams) change nothing the salvoes show.
 */
public final class PartialSettingsApplier {

	private PartialSettingsApplier() {
	}

	/**
	 * The salvoes with the part laid over them; the given list is left as it is.
	 */
	public static List<ISalvoBase> apply(List<ISalvoBase> salvoes, IPartialSettingsGeneratorData partial) {
		if (salvoes == null)
			return null;
		int salvoIdx;
		if (partial instanceof IPartialSettingsGates)
			salvoIdx = ((IPartialSettingsGates) partial).getSalvoIdx();
		else if (partial instanceof PartialSettingsPRF)
			salvoIdx = ((PartialSettingsPRF) partial).salvoIdx;
		else if (partial instanceof PartialSettingsUT)
			salvoIdx = ((PartialSettingsUT) partial).salvoIdx;
		else if (partial instanceof PartialSettingsTransducerEmission)
			salvoIdx = ((PartialSettingsTransducerEmission) partial).salvoIdx;
		else
			return salvoes;
		if (salvoIdx < 0 || salvoIdx >= salvoes.size())
			return salvoes;
		ISalvoBase salvo = salvoes.get(salvoIdx);
		Overlay overlay;
		if (salvo instanceof ISalvo)
			overlay = new SalvoOverlay((ISalvo) salvo);
		else if (salvo instanceof ISalvoTFM)
			overlay = new SalvoTFMOverlay((ISalvoTFM) salvo);
		else
			return salvoes;
		if (partial instanceof IPartialSettingsGates) {
			if (overlay instanceof SalvoOverlay)
				((SalvoOverlay) overlay).gates = new ArrayList<>(((IPartialSettingsGates) partial).getGates());
		} else if (partial instanceof PartialSettingsPRF) {
			overlay.prf = ((PartialSettingsPRF) partial).prf;
		} else if (partial instanceof PartialSettingsUT) {
			PartialSettingsUT ut = (PartialSettingsUT) partial;
			overlay.prf = ut.prf;
			if (ut.transducerEmission != null)
				overlay.transducerEmission = ut.transducerEmission;
			if (ut.transducerReception != null)
				overlay.transducerReception = ut.transducerReception;
			if (ut.fir != null)
				overlay.fir = ut.fir;
		} else {
			PartialSettingsTransducerEmission emission = (PartialSettingsTransducerEmission) partial;
			if (emission.transducerEmission != null)
				overlay.transducerEmission = emission.transducerEmission;
		}
		List<ISalvoBase> result = new ArrayList<>(salvoes);
		result.set(salvoIdx, (ISalvoBase) overlay);
		return result;
	}

	/** The values laid over a salvo. */
	private abstract static class Overlay implements ISalvoBase {

		ITransducerEmission transducerEmission;
		ITransducerReception transducerReception;
		double prf;
		IFIR fir;

		Overlay(ISalvoBase salvo) {
			transducerEmission = salvo.getTransducerEmission();
			transducerReception = salvo.getTransducerReception();
			prf = salvo.getPrf();
			fir = salvo.getFIR();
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
		public IFIR getFIR() {
			return fir;
		}
	}

	/** A salvo of timeslots with values laid over it (an overlay of an overlay keeps one level). */
	private static final class SalvoOverlay extends Overlay implements ISalvo {

		private final ISalvo base;
		List<IGate> gates;

		SalvoOverlay(ISalvo salvo) {
			super(salvo);
			this.base = salvo instanceof SalvoOverlay ? ((SalvoOverlay) salvo).base : salvo;
			this.gates = salvo.getGates();
		}

		@Override
		public int getTimeslotCount() {
			return base.getTimeslotCount();
		}

		@Override
		public List<IGate> getGates() {
			return gates;
		}

		@Override
		public double getSamplingDepth() {
			return base.getSamplingDepth();
		}

		@Override
		public ESignalType getSignalType() {
			return base.getSignalType();
		}
	}

	/** A total focusing salvo with values laid over it (an overlay of an overlay keeps one level). */
	private static final class SalvoTFMOverlay extends Overlay implements ISalvoTFM {

		private final ISalvoTFM base;

		SalvoTFMOverlay(ISalvoTFM salvo) {
			super(salvo);
			this.base = salvo instanceof SalvoTFMOverlay ? ((SalvoTFMOverlay) salvo).base : salvo;
		}

		@Override
		public int getPixelXCount() {
			return base.getPixelXCount();
		}

		@Override
		public int getPixelYCount() {
			return base.getPixelYCount();
		}
	}
}
