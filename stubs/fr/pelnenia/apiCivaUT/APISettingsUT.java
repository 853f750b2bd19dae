// Replacement for the outside library fr.pelnenia.apiCivaUT (simulation engine access): builds the native settings (delay laws) models. The engine is not part of this project: this stand-in keeps the sweep of each model and reads back its shots and channels, with no delay.
package fr.pelnenia.apiCivaUT;

import java.util.Arrays;

import fr.pelnenia.modelereglage.modelereglageextend.ImpAPIReglageUS;
import fr.pelnenia.reglageus.APIReglageUS;

/**
 * Builds the native settings models. Stand-in: no engine computes the delays; the settings read
 * back are one group and one sequence holding the shots of the model's sweep, each with its
 * emission and reception channels, no delay and an amplitude of 1.
 */
public final class APISettingsUT {

	private APISettingsUT() {
	}

	public static long buildModRegME_ModBlocLois_PieceSimple(IModelSettingsUT model, boolean nominal, boolean pieceSimple) {
		long modSettings = APICivaLibrary.settingsOf(APICivaLibrary.newHandle(), model.getDataBalayage());
		return model instanceof IModelRaypathUT
				? APICivaLibrary.useOf(modSettings, ((IModelRaypathUT) model).getDataUtilisationTraducteurPieceSimple())
				: modSettings;
	}

	public static void releaseModRegME_ModBlocLois(long modSettings) {
		APICivaLibrary.getInstance().deleteModRegME_ModBlocLois(modSettings);
	}

	/** The settings of the model: its sweep's shots and channels (empty when it has no sweep). */
	public static Reglages getReglages(long modUtilisation, long modSettings) {
		ImpAPIReglageUS table = new ImpAPIReglageUS();
		APICivaLibrary.Sweep sweep = APICivaLibrary.getSettingsSweep(modSettings);
		if (sweep == null || sweep.voiesE.length == 0 || sweep.voiesR.length == 0) {
			return new Reglages(table);
		}
		table.updateDimension(new int[] { 1, 1, 1, sweep.nbTirs, 1 }, new APIReglageUS.VoieInfo() {

			@Override
			public int getNbVoieEmi(int[] coord) {
				return voiesE(coord).length;
			}

			@Override
			public int getNbVoieRec(int[] coord) {
				return voiesR(coord).length;
			}

			@Override
			public int getVoieEmi(int[] coord, int iVoie) {
				return voiesE(coord)[iVoie];
			}

			@Override
			public int getVoieRec(int[] coord, int iVoie) {
				return voiesR(coord)[iVoie];
			}

			private int[] voiesE(int[] coord) {
				return sweep.voiesE[coord[4] % sweep.voiesE.length];
			}

			private int[] voiesR(int[] coord) {
				return sweep.voiesR[coord[4] % sweep.voiesR.length];
			}
		});
		for (int tir = 0; tir < sweep.nbTirs; tir++) {
			int[] coord = table.createSelection(0, 0, tir, 0);
			int nbE = sweep.voiesE[tir % sweep.voiesE.length].length;
			int nbR = sweep.voiesR[tir % sweep.voiesR.length].length;
			table.setRetardsEmission(coord, new float[nbE]);
			table.setAmplitudesEmission(coord, ones(nbE));
			table.setRetardsReception(coord, new float[nbR]);
			table.setAmplitudesReception(coord, ones(nbR));
		}
		return new Reglages(table);
	}

	private static float[] ones(int n) {
		float[] v = new float[n];
		Arrays.fill(v, 1f);
		return v;
	}
}
