/*
 * Reads a profile stored as three native-byte-order binary files and hands the rebuilt three-level
 * double array to the superclass. The root file gives the number of sub-arrays per array, the H
 * file the length of each sub-array, and the D file the values. Each file is sized from the counts
 * read in the one before, so the three must be read in this order.
 */
package fr.pelnenia.impact.core;

import fr.pelnenia.impact.core.utils.string.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;

public class NativeProfilLoaded extends ANativeProfil
{
    private static final int VERSION = 1;




    // format des fichiers lus :
    //------------------------------------------------
    // '[XX]_root.bin' : 4 octets version, puis un int par tableau (nombre de sous-tableaux)
    // '[XX]_H.bin' : un int par sous-tableau (nombre d'éléments)
    // '[XX]_D.bin' : les données double concaténées

    private static double[][][] load(String directoryName)
    {
        // The files are named after what StringUtil.last returns for the given path, and are
        // looked up in that path with _profil appended.
        String fileName = StringUtil.last(directoryName,File.separator);
        directoryName = directoryName+"_profil";

        ByteBuffer rootBuffer=null;
        {
            try {
                FileInputStream fis = new FileInputStream(new File(directoryName, fileName+"_root.bin"));
                try {
                    FileChannel chan = fis.getChannel();
                    rootBuffer = ByteBuffer.allocate((int)chan.size());
                    rootBuffer.order(ByteOrder.nativeOrder());
                    chan.read(rootBuffer);
                    rootBuffer.rewind();
                }
                finally {
                    fis.close();
                }
            }
            catch(IOException e){ throw new RuntimeException(e); }
        }

        // Any version other than VERSION is rejected before any count is read.
        if(rootBuffer.getInt() != VERSION) {
            throw new UnsupportedOperationException(": unsupported binary file version !");
        }

        // Every int after the version is one array's sub-array count; for example a 12-byte root
        // file holds the version and two counts, giving two arrays.
        double[][][] profilArrays = new double[rootBuffer.remaining()/4][][];
        int arraySize = 0;
        for(int i = 0; i < profilArrays.length; ++i) {
            profilArrays[i] = new double[rootBuffer.getInt()][];
            arraySize += profilArrays[i].length;
        }
        // Only as many bytes as the counts need are read from the H file, four per sub-array; any
        // extra bytes are ignored.
        ByteBuffer hBuffer = ByteBuffer.allocate(arraySize*4);
        hBuffer.order(ByteOrder.nativeOrder());
        {
            try {
                FileInputStream fis = new FileInputStream(new File(directoryName, fileName+"_H.bin"));
                try {
                    FileChannel chan = fis.getChannel();
                    chan.read(hBuffer);
                    hBuffer.rewind();
                }
                finally {
                    fis.close();
                }
            }
            catch(IOException e){ throw new RuntimeException(e); }
        }
        arraySize = 0;
        for(int i = 0; i < profilArrays.length; ++i) {
            for(int j = 0; j < profilArrays[i].length; ++j) {
                profilArrays[i][j] = new double[hBuffer.getInt()];
                arraySize += profilArrays[i][j].length;
            }
        }
        // Eight bytes per double: sub-arrays of lengths 3 and 2 call for 40 bytes of data.
        ByteBuffer dBuffer = ByteBuffer.allocate(arraySize*8);
        dBuffer.order(ByteOrder.nativeOrder());
        {
            try {
                FileInputStream fis = new FileInputStream(new File(directoryName, fileName+"_D.bin"));
                try {
                    FileChannel chan = fis.getChannel();
                    chan.read(dBuffer);
                    dBuffer.rewind();
                }
                finally {
                    fis.close();
                }
            }
            catch(IOException e){ throw new RuntimeException(e); }
        }
        // Values are consumed in array, sub-array, element order, the same order the lengths were
        // read in.
        for(int i = 0; i < profilArrays.length; ++i) {
            for(int j = 0; j < profilArrays[i].length; ++j) {
                for(int k = 0; k < profilArrays[i][j].length; ++k) {
                    profilArrays[i][j][k] = dBuffer.getDouble();
                }
            }
        }

        return profilArrays;
    }

    public NativeProfilLoaded(String directoryName)
    {
        super(load(directoryName));
    }
}
