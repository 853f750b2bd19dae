// Replacement for the outside library fr.pelnenia.apiCivaUT (simulation engine access): reads a table of delay laws by sequence and shot.
package fr.pelnenia.apiCivaUT;

import fr.pelnenia.modelereglage.modelereglageextend.ImpAPIReglageUS;
import fr.pelnenia.reglageus.APIReglageUS;

/**
 * Reads a table of delay laws ({@link ImpAPIReglageUS}) by group, sequence, emission shot and
 * reception shot.
 */
public class Reglages {

	private final ImpAPIReglageUS reglageUs;

	public Reglages(ImpAPIReglageUS reglageUs) {
		this.reglageUs = reglageUs;
	}

	public ImpAPIReglageUS getReglageUs() {
		return reglageUs;
	}

	/** Number of sequences of the group. */
	public int getNbSequences(int group) {
		return reglageUs.getDimension(2);
	}

	/** Number of emission shots of the sequence. */
	public int getNbTirsE(int group, int sequence) {
		return reglageUs.getDimension(3);
	}

	/** Number of reception shots for an emission shot. */
	public int getNbTirsR(int group, int sequence, int tirE) {
		return reglageUs.getDimension(4);
	}

	public int[] getListVoiesEmissions(int sequence, int tirE) {
		int[] coord = reglageUs.createSelection(0, sequence, tirE, 0);
		APIReglageUS.VoieInfo info = reglageUs.getVoieInfo();
		if (info == null) {
			return new int[0];
		}
		int[] v = new int[info.getNbVoieEmi(coord)];
		for (int i = 0; i < v.length; i++) {
			v[i] = info.getVoieEmi(coord, i);
		}
		return v;
	}

	public int[] getListVoiesReceptions(int sequence, int tirE) {
		int[] coord = reglageUs.createSelection(0, sequence, tirE, 0);
		APIReglageUS.VoieInfo info = reglageUs.getVoieInfo();
		if (info == null) {
			return new int[0];
		}
		int[] v = new int[info.getNbVoieRec(coord)];
		for (int i = 0; i < v.length; i++) {
			v[i] = info.getVoieRec(coord, i);
		}
		return v;
	}

	public float[] getListRetardsEmission(int group, int sequence, int tirE) {
		return reglageUs.getRetardsEmission(reglageUs.createSelection(group, sequence, tirE, 0));
	}

	public float[] getListAmplitudesEmission(int group, int sequence, int tirE) {
		return reglageUs.getAmplitudesEmission(reglageUs.createSelection(group, sequence, tirE, 0));
	}

	public float[] getListRetardsReception(int group, int sequence, int tirE, int tirR) {
		return reglageUs.getRetardsReception(reglageUs.createSelection(group, sequence, tirE, tirR));
	}

	public float[] getListAmplitudesReception(int group, int sequence, int tirE, int tirR) {
		return reglageUs.getAmplitudesReception(reglageUs.createSelection(group, sequence, tirE, tirR));
	}

	public void save(String path) {
		reglageUs.save(path);
	}
}
