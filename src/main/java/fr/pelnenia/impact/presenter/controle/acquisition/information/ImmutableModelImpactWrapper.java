/*
 * Wraps an immutable impact model so that channel and delay queries still give results when the
 * model has no ultrasonic settings. In that case channels are numbered 0 to n-1, where n is 1 for
 * a mono-element probe split and the computed element count otherwise, and all delays are zero.
 * When ultrasonic settings are present, every call goes to the base wrapper unchanged.
 */
package fr.pelnenia.impact.presenter.controle.acquisition.information;

import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.util.ImpactTools;

public class ImmutableModelImpactWrapper extends ImmutableModelImpactWrapperBase {

	public ImmutableModelImpactWrapper(IImmutableModelImpact decorated) {
		super(decorated);
	}

	@Override
	public int[] getListVoiesEmissions(int salvoIdx, int shotIdx) {

		// Salvo and shot indices are ignored in this branch, so every salvo and shot gets the same
		// channel list.
		if (getReglagesUS() == null) {

			int nbVoies = 0;

			// Example: a probe split into 64 elements gives channels 0 to 63, while a mono-element
			// probe gives the single channel 0.
			if (ImpactTools.isDecoupageMonoElem(getTransducer(IImmutableModelImpact.EnumModeER.EMISSION).getSonde().getDecoupage())) {
				nbVoies = 1;
			} else {
				nbVoies = ImpactTools.computeNbElements(getTransducer(IImmutableModelImpact.EnumModeER.EMISSION));
			}

			int[] listVoiesEmission = new int[nbVoies];

			for (int i = 0; i < listVoiesEmission.length; ++i) {
				listVoiesEmission[i] = i;
			}

			return listVoiesEmission;
		} else {
			return super.getListVoiesEmissions(salvoIdx, shotIdx);
		}
	}

	@Override
	public int[] getListVoiesReceptions(int salvoIdx, int shotIdx) {

		if (getReglagesUS() == null) {

			int nbVoies = 0;

			if (ImpactTools.isDecoupageMonoElem(getTransducer(IImmutableModelImpact.EnumModeER.RECEPTION).getSonde().getDecoupage())) {
				nbVoies = 1;
			} else {
				nbVoies = ImpactTools.computeNbElements(getTransducer(IImmutableModelImpact.EnumModeER.RECEPTION));
			}

			int[] listVoiesReception = new int[nbVoies];

			for (int i = 0; i < listVoiesReception.length; ++i) {
				listVoiesReception[i] = i;
			}

			return listVoiesReception;
		} else {
			return super.getListVoiesReceptions(salvoIdx, shotIdx);
		}
	}

	@Override
	public float[] getListRetardsEmission(int salvoIdx, int shotIdx, int voieIdx) {

		if (getReglagesUS() == null) {
			// The delays are zero, one per emission channel, so their length always matches
			// getListVoiesEmissions; the channel index argument is not used.
			return new float[getListVoiesEmissions(salvoIdx, shotIdx).length];
		} else {
			return super.getListRetardsEmission(salvoIdx, shotIdx, voieIdx);
		}
	}

	@Override
	public float[] getListRetardsReception(int salvoIdx, int shotIdx, int voieIdx, int elemIdx) {

		if (getReglagesUS() == null) {
			// Works the same way for reception: one zero delay per reception channel, and the
			// channel and element indices are not used.
			return new float[getListVoiesReceptions(salvoIdx, shotIdx).length];
		} else {
			return super.getListRetardsReception(salvoIdx, shotIdx, voieIdx, elemIdx);
		}
	}
}
