package fr.pelnenia.impact.core;

import fr.pelnenia.impact.core.utils.string.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Profil de pièce: tableaux des segments, rangés par paires (segment i en 2i, segment réfléchi i en
 * 2i+1).
 * <p>
 * Format des fichiers écrits (relus par {@link NativeProfilLoaded}), dans le répertoire
 * "chemin_profil":
 * '[XX]_root.bin' : 4 octets version, puis un int par tableau (nombre de sous-tableaux);
 * '[XX]_H.bin' : un int par sous-tableau (nombre d'éléments);
 * '[XX]_D.bin' : les données double concaténées. Ordre des octets natif.
 */
public abstract class ANativeProfil implements INativeProfil {

	private static final int VERSION = 1;

	private final double[][][] profilArrays;

	protected ANativeProfil(double[][][] profilArrays) {
		this.profilArrays = profilArrays;
	}

	public double[][][] getProfilArrays() {
		return profilArrays;
	}

	@Override
	public int getSegmentCount() {
		// An odd array count drops the last array: 5 arrays give 2 segments.
		return profilArrays.length / 2;
	}

	@Override
	public double[][] getSegments(int segment) {
		// Segment 2 reads array 4, and its reflected segment array 5.
		return profilArrays[2 * segment];
	}

	@Override
	public double[][] getReflectedSegments(int segment) {
		return profilArrays[2 * segment + 1];
	}

	@Override
	public void save(String path) throws IOException {
		String fileName = StringUtil.last(path, File.separator);
		// The directory is the path plus "_profil"; the files inside are named from fileName.
		File directory = new File(path + "_profil");
		if (!directory.isDirectory() && !directory.mkdirs()) {
			throw new IOException("cannot create " + directory);
		}

		// Counted first so each buffer is allocated at its exact size. 8 * dataCount must stay
		// within int range, that is under about 268 million values.
		int subArrayCount = 0;
		int dataCount = 0;
		for (double[][] array : profilArrays) {
			subArrayCount += array.length;
			for (double[] subArray : array) {
				dataCount += subArray.length;
			}
		}

		// 4 bytes of version plus 4 per array: 6 arrays give 28 bytes.
		ByteBuffer root = ByteBuffer.allocate(4 + 4 * profilArrays.length).order(ByteOrder.nativeOrder());
		root.putInt(VERSION);
		ByteBuffer h = ByteBuffer.allocate(4 * subArrayCount).order(ByteOrder.nativeOrder());
		ByteBuffer d = ByteBuffer.allocate(8 * dataCount).order(ByteOrder.nativeOrder());
		for (double[][] array : profilArrays) {
			root.putInt(array.length);
			for (double[] subArray : array) {
				h.putInt(subArray.length);
				for (double value : subArray) {
					d.putDouble(value);
				}
			}
		}
		write(new File(directory, fileName + "_root.bin"), root);
		write(new File(directory, fileName + "_H.bin"), h);
		write(new File(directory, fileName + "_D.bin"), d);
	}

	private static void write(File file, ByteBuffer buffer) throws IOException {
		// Flip limits the buffer to what was written and starts it at byte 0.
		buffer.flip();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.getChannel().write(buffer);
		}
	}
}
