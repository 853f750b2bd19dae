package fr.pelnenia.impact.core;

import fr.pelnenia.apiCivaUT.IRaypathMode;
import fr.pelnenia.impact.core.utils.string.StringUtil;
import fr.pelnenia.impact.util.INativeTrajet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Trajets ultrasonores calculés, par position, séquence et tir, rangés par mode (type d'onde).
 * <p>
 * L'en-tête ("buffer root") reprend les dimensions; il est écrit par {@link #save(String)} dans le
 * fichier '[XX]_root.bin' du répertoire "chemin_raypaths", avec pour chaque mode ses fichiers
 * '[XX]_H[code].bin' et '[XX]_D[code].bin' (voir {@link NativeTrajet#load(String)}). Ordre des
 * octets natif.
 */
public abstract class ANativeTrajet implements INativeTrajet {

	/** Version de l'en-tête écrit. */
	public static final int VERSION = 4;

	/** Position des entiers du mode dans l'en-tête: nombre de modes, type d'onde, segment, modes. */
	public static final int ROOT_POS_Modes = 40;

	/**
	 * Counts sit 8 bytes apart; bytes 4 to 19 and the 4 bytes after each count stay zero from
	 * allocation.
	 */
	private static final int ROOT_POS_NbPos = 20;
	private static final int ROOT_POS_NbSeq = 28;
	private static final int ROOT_POS_NbTir = 36;
	/**
	 * 40 + 16 = 56 bytes: the four mode ints fill bytes 40 to 55.
	 */
	private static final int ROOT_SIZE = ROOT_POS_Modes + 16;

	protected final int nbPos;
	protected final int nbSeq;
	protected final int nbTir;
	protected final int nbSegment;
	protected final int nbMode;

	private ByteBuffer bufferRoot;

	private final Map<Integer, IRaypathMode> trajetsModes = new LinkedHashMap<>();

	protected ANativeTrajet(int nbPos, int nbSeq, int nbTir, int nbSegment, int nbMode) {
		this.nbPos = nbPos;
		this.nbSeq = nbSeq;
		this.nbTir = nbTir;
		this.nbSegment = nbSegment;
		this.nbMode = nbMode;
	}

	/**
	 * @return le code d'un type d'onde dans les noms de fichiers.
	 */
	public static String codeTypeOnde(int typeOnde) {
		// Lower-case hexadecimal with no padding: type 10 gives "a", 255 gives "ff", and a
		// negative type gives eight digits.
		return Integer.toHexString(typeOnde);
	}

	/**
	 * Prépare l'en-tête des trajets du type d'onde donné.
	 */
	public void initbufferroot(int typeOnde) {
		// Absolute puts leave the position at 0, so the buffer reads in full from its start.
		bufferRoot = ByteBuffer.allocateDirect(ROOT_SIZE).order(ByteOrder.nativeOrder());
		bufferRoot.putInt(0, VERSION);
		bufferRoot.putInt(ROOT_POS_NbPos, nbPos);
		bufferRoot.putInt(ROOT_POS_NbSeq, nbSeq);
		bufferRoot.putInt(ROOT_POS_NbTir, nbTir);
		// The header always records a single mode, the type given here.
		bufferRoot.putInt(ROOT_POS_Modes, 1);
		bufferRoot.putInt(ROOT_POS_Modes + 4, typeOnde);
		bufferRoot.putInt(ROOT_POS_Modes + 8, nbSegment);
		bufferRoot.putInt(ROOT_POS_Modes + 12, nbMode);
	}

	/**
	 * Ajoute les trajets d'un type d'onde.
	 */
	public void addTrajetsMode(int typeOnde, IRaypathMode mode) {
		// Putting a type again replaces its trajets but keeps its first place in the order.
		trajetsModes.put(typeOnde, mode);
	}

	/**
	 * @return les trajets du type d'onde, ou {@code null}.
	 */
	public IRaypathMode getTrajetsMode(int typeOnde) {
		return trajetsModes.get(typeOnde);
	}

	/**
	 * @return les trajets par type d'onde.
	 */
	public Map<Integer, IRaypathMode> getTrajetsModes() {
		return Collections.unmodifiableMap(trajetsModes);
	}

	/**
	 * @return le type d'onde des premiers trajets, 0 s'il n'y en a pas.
	 */
	public int getTypeOnde() {
		// First in insertion order, since the map is linked.
		return trajetsModes.isEmpty() ? 0 : trajetsModes.keySet().iterator().next();
	}

	/**
	 * @return vrai si des trajets sont calculés: au moins un type d'onde, et des positions,
	 *         séquences et tirs.
	 */
	public boolean isValid() {
		return !trajetsModes.isEmpty() && nbPos > 0 && nbSeq > 0 && nbTir > 0;
	}

	public int getNbPos() {
		return nbPos;
	}

	public int getNbSeq() {
		return nbSeq;
	}

	public int getNbTir() {
		return nbTir;
	}

	public int getNbSegment() {
		return nbSegment;
	}

	public int getNbMode() {
		return nbMode;
	}

	/**
	 * @return le trajet 3D (points et temps cumulés) du tir donné, dans les trajets du premier
	 *         type d'onde; {@code buffer} est réutilisé s'il est fourni.
	 */
	public double[] getTrajet3D(int pos, int seq, int tir, double[] buffer) {
		IRaypathMode mode = getTrajetsMode(getTypeOnde());
		// Null when no mode has been added.
		return (mode == null) ? null : mode.getTrajet3D(pos, seq, tir, buffer);
	}

	/**
	 * Libère les trajets.
	 */
	public void releaseNativeRessources() {
		trajetsModes.clear();
		// A save after this builds a header for type 0, with no mode files.
		bufferRoot = null;
	}

	/**
	 * Écrit l'en-tête et les trajets de chaque type d'onde dans le répertoire "chemin_raypaths".
	 */
	public void save(String path) throws IOException {
		String fileName = StringUtil.last(path, File.separator);
		File directory = new File(path + "_raypaths");
		if (!directory.isDirectory() && !directory.mkdirs()) {
			throw new IOException("cannot create " + directory);
		}
		if (bufferRoot == null) {
			// Built from the first type if initbufferroot was not called.
			initbufferroot(getTypeOnde());
		}
		// The duplicate shares the bytes but has its own position, so bufferRoot itself is not
		// moved by the write.
		ByteBuffer root = bufferRoot.duplicate().order(ByteOrder.nativeOrder());
		// Writes from byte 0 to the limit, all 56 bytes.
		root.rewind();
		try (FileOutputStream out = new FileOutputStream(new File(directory, fileName + "_root.bin"))) {
			out.getChannel().write(root);
		}
		for (Map.Entry<Integer, IRaypathMode> entry : trajetsModes.entrySet()) {
			// Each type gets its own pair of files, named with its hexadecimal code, for instance
			// "_Ha.bin" and "_Da.bin" for type 10.
			String code = codeTypeOnde(entry.getKey());
			entry.getValue().writeHeader(new File(directory, fileName + "_H" + code + ".bin"));
			entry.getValue().writeData(new File(directory, fileName + "_D" + code + ".bin"));
		}
	}
}
