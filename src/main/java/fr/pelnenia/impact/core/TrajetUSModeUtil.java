/*
 * Writes the raypaths of an IRaypathMode over a position, sequence and shot grid into two binary
 * files in the platform's native byte order. The header holds one entry per index, in i, j, k
 * order: the point count (length/4) and the byte offset of that path in the data file. The data
 * file holds the doubles of every path concatenated in the same order. Each path is fetched again
 * from referenceMode in both passes.
 */
package fr.pelnenia.impact.core;

import fr.pelnenia.apiCivaUT.IRaypathMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.DoubleBuffer;

public class TrajetUSModeUtil {
	private static final int INTSIZE=Integer.SIZE/Byte.SIZE;
	private static final int DOUBLESIZE=Double.SIZE/Byte.SIZE;


	public static void writeHeader(File f,IRaypathMode referenceMode,int nbPos,int nbSeq,int nbTir) throws IOException {
		// Each header entry is two 4-byte ints, which equals DOUBLESIZE, so this size is exact: a
		// 2×3×4 grid gives 24 entries and 192 bytes.
		ByteBuffer bb=ByteBuffer.allocate(nbPos*nbSeq*nbTir*DOUBLESIZE);
		bb.order(ByteOrder.nativeOrder());
		int startOffset=0;
		for(int i=0;i<nbPos;i++) {
			for(int j=0;j<nbSeq;j++) {
				for(int k=0;k<nbTir;k++) {
					double[] ar=referenceMode.getTrajet3D(i, j, k, null);
					bb.putInt(ar.length/4);
					bb.putInt(startOffset);
					// Offsets are in bytes: a first path of 12 doubles puts the second at offset
					// 96.
					startOffset+=DOUBLESIZE*ar.length;
				}
			}
		}
		bb.rewind();
		try(FileOutputStream fos=new FileOutputStream(f)) {
			fos.getChannel().write(bb);
		}	
	}

	public static void writeData(File f,IRaypathMode referenceMode,int nbPos,int nbSeq,int nbTir) throws IOException {
		ByteBuffer bb=null;
		try(FileOutputStream fos=new FileOutputStream(f)) {
			for(int i=0;i<nbPos;i++) {
				for(int j=0;j<nbSeq;j++) {
					for(int k=0;k<nbTir;k++) {
						double[] ar=referenceMode.getTrajet3D(i, j, k, null);
						int nbByte=DOUBLESIZE*ar.length;
						// The buffer grows only when a path needs more bytes. Otherwise it is
						// rewound and limited to this path's size, so only nbByte bytes are
						// written.
						if(bb==null || bb.capacity()<nbByte) {
							bb=ByteBuffer.allocate(nbByte);
							bb.order(ByteOrder.nativeOrder());
						}
						else {
							bb.rewind();
							bb.limit(nbByte);							
						}
						// The double view shares bb's content, so putting ar here fills bb; the
						// rewind then makes the channel write from byte 0.
						DoubleBuffer db=bb.asDoubleBuffer();
						db.put(ar);
						bb.rewind();
						fos.getChannel().write(bb);
					}
				}
			}
		}
	}


}
