// Replacement for the outside library fr.pelnenia.modelereglage (delay law settings): a table of delay laws (delays and amplitudes per selection, channels per shot).
package fr.pelnenia.modelereglage.modelereglageextend;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import fr.pelnenia.reglageus.APIReglageUS;

/**
 * A table of delay laws. A selection is a coordinate array of {@value #COORD_SIZE} slots; slot
 * k + 1 indexes dimension k of the table (dimension 1: group, 2: sequence, 3: emission shot, 4:
 * reception shot). For each selection the table holds the emission and reception delays and
 * amplitudes, one value per channel; the channels come from the {@link APIReglageUS.VoieInfo}.
 */
public class ImpAPIReglageUS implements APIReglageUS {

	/** Number of slots of a selection. */
	public static final int COORD_SIZE = 10;

	private static final String[] KINDS = { "RE", "AE", "RR", "AR" };

	private int[] dimensions = new int[COORD_SIZE - 1];
	private APIReglageUS.VoieInfo voieInfo;
	private int typeOndeEmission;
	private final Map<String, float[]>[] tables;

	@SuppressWarnings("unchecked")
	public ImpAPIReglageUS() {
		Arrays.fill(dimensions, 1);
		tables = new Map[KINDS.length];
		for (int i = 0; i < tables.length; i++) {
			tables[i] = new LinkedHashMap<>();
		}
	}

	/** Sets the sizes of the dimensions and the channel layout. */
	public void updateDimension(int[] dims, APIReglageUS.VoieInfo info) {
		this.dimensions = dims.clone();
		this.voieInfo = info;
	}

	public int getDimension(int k) {
		return k < dimensions.length ? dimensions[k] : 1;
	}

	public APIReglageUS.VoieInfo getVoieInfo() {
		return voieInfo;
	}

	/** Wave type of the emission: 0 longitudinal, 1 transverse. */
	public int getTypeOndeEmission() {
		return typeOndeEmission;
	}

	/** A new selection, all slots at 0. */
	public int[] createNewSelection() {
		return new int[COORD_SIZE];
	}

	/** The selection of a group, sequence, emission shot and reception shot. */
	public int[] createSelection(int group, int sequence, int tirE, int tirR) {
		int[] c = createNewSelection();
		c[2] = group;
		c[3] = sequence;
		c[4] = tirE;
		c[5] = tirR;
		return c;
	}

	public void setRetardsEmission(int[] coord, float[] values) {
		tables[0].put(key(coord), values.clone());
	}

	public void setAmplitudesEmission(int[] coord, float[] values) {
		tables[1].put(key(coord), values.clone());
	}

	public void setRetardsReception(int[] coord, float[] values) {
		tables[2].put(key(coord), values.clone());
	}

	public void setAmplitudesReception(int[] coord, float[] values) {
		tables[3].put(key(coord), values.clone());
	}

	public float[] getRetardsEmission(int[] coord) {
		return get(0, coord);
	}

	public float[] getAmplitudesEmission(int[] coord) {
		return get(1, coord);
	}

	public float[] getRetardsReception(int[] coord) {
		return get(2, coord);
	}

	public float[] getAmplitudesReception(int[] coord) {
		return get(3, coord);
	}

	private float[] get(int kind, int[] coord) {
		float[] v = tables[kind].get(key(coord));
		return v == null ? new float[0] : v.clone();
	}

	private static String key(int[] coord) {
		return Arrays.toString(Arrays.copyOf(coord, COORD_SIZE));
	}

	/**
	 * Reads a table written by {@link #save(String)}: a line "DIM d0 d1 ...", a line "ONDE t",
	 * then one line per law: kind, the selection, the values; and, from the file of the same name
	 * followed by "_laws", the channels of each emission shot: "E shot channels..." and
	 * "R shot channels...".
	 */
	public void load(String path) {
		loadChannels(Paths.get(path + "_laws"));
		try (BufferedReader r = Files.newBufferedReader(Paths.get(path), StandardCharsets.UTF_8)) {
			for (Map<String, float[]> t : tables) {
				t.clear();
			}
			String line;
			while ((line = r.readLine()) != null) {
				String[] f = line.trim().split("\\s+");
				if (f.length == 0 || f[0].isEmpty()) {
					continue;
				}
				if (f[0].equals("DIM")) {
					dimensions = new int[f.length - 1];
					for (int i = 1; i < f.length; i++) {
						dimensions[i - 1] = Integer.parseInt(f[i]);
					}
				} else if (f[0].equals("ONDE")) {
					typeOndeEmission = Integer.parseInt(f[1]);
				} else {
					int kind = Arrays.asList(KINDS).indexOf(f[0]);
					int[] coord = new int[COORD_SIZE];
					for (int i = 0; i < COORD_SIZE; i++) {
						coord[i] = Integer.parseInt(f[1 + i]);
					}
					float[] v = new float[f.length - 1 - COORD_SIZE];
					for (int i = 0; i < v.length; i++) {
						v[i] = Float.parseFloat(f[1 + COORD_SIZE + i]);
					}
					tables[kind].put(key(coord), v);
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Reads the channels of each emission shot, when the file is there. */
	private void loadChannels(java.nio.file.Path file) {
		if (!Files.exists(file)) {
			return;
		}
		final Map<Integer, int[]> emission = new LinkedHashMap<>();
		final Map<Integer, int[]> reception = new LinkedHashMap<>();
		try {
			for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
				String[] f = line.trim().split("\\s+");
				if (f.length < 2) {
					continue;
				}
				int[] v = new int[f.length - 2];
				for (int i = 0; i < v.length; i++) {
					v[i] = Integer.parseInt(f[2 + i]);
				}
				(f[0].equals("E") ? emission : reception).put(Integer.parseInt(f[1]), v);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		voieInfo = new APIReglageUS.VoieInfo() {

			@Override
			public int getNbVoieEmi(int[] coord) {
				return emission.getOrDefault(coord[4], new int[0]).length;
			}

			@Override
			public int getNbVoieRec(int[] coord) {
				return reception.getOrDefault(coord[4], new int[0]).length;
			}

			@Override
			public int getVoieEmi(int[] coord, int iVoie) {
				return emission.get(coord[4])[iVoie];
			}

			@Override
			public int getVoieRec(int[] coord, int iVoie) {
				return reception.get(coord[4])[iVoie];
			}
		};
	}

	/** Writes the table and, beside it, the channels of each emission shot (see {@link #load(String)}). */
	public void save(String path) {
		try (PrintWriter w = new PrintWriter(Files.newBufferedWriter(Paths.get(path + "_laws"), StandardCharsets.UTF_8))) {
			for (int tir = 0; voieInfo != null && tir < getDimension(3); tir++) {
				int[] coord = createSelection(0, 0, tir, 0);
				StringBuilder e = new StringBuilder("E " + tir);
				for (int i = 0; i < voieInfo.getNbVoieEmi(coord); i++) {
					e.append(' ').append(voieInfo.getVoieEmi(coord, i));
				}
				StringBuilder r = new StringBuilder("R " + tir);
				for (int i = 0; i < voieInfo.getNbVoieRec(coord); i++) {
					r.append(' ').append(voieInfo.getVoieRec(coord, i));
				}
				w.println(e);
				w.println(r);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		try (PrintWriter w = new PrintWriter(Files.newBufferedWriter(Paths.get(path), StandardCharsets.UTF_8))) {
			StringBuilder dims = new StringBuilder("DIM");
			for (int d : dimensions) {
				dims.append(' ').append(d);
			}
			w.println(dims);
			w.println("ONDE " + typeOndeEmission);
			for (int kind = 0; kind < KINDS.length; kind++) {
				for (Map.Entry<String, float[]> e : tables[kind].entrySet()) {
					StringBuilder sb = new StringBuilder(KINDS[kind]);
					for (String s : e.getKey().replaceAll("[\\[\\],]", " ").trim().split("\\s+")) {
						sb.append(' ').append(s);
					}
					for (float v : e.getValue()) {
						sb.append(' ').append(v);
					}
					w.println(sb);
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
