/*
 * Converts ByteBuffer values to and from numbered binary files in the directory given by setPath.
 * marshal writes the buffer to the next file and returns its name, which stands in for the data in
 * the XML. unmarshal reads that file back into a direct buffer. path starts null, so setPath must
 * come before either direction. The single instance holds path, counter and flag for every caller,
 * and names restart at binaryFile_0_bb after resetBinaryFileNumber.
 */
package fr.pelnenia.impact.access.adapters;

import fr.pelnenia.impact.core.IBinaryFileNumbered;
import fr.pelnenia.impact.core.IPathSettable;
import fr.pelnenia.impact.uimodel.Adapter5;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;

/**
 * Un convertisseur XML de tableau statique de données numériques.
 * Plus précisément, il s'agit d'un pattern Singleton.
 * Il repose sur l'objet @see @ByteBuffer.
 * Il permet de charger un résultat depuis un fichier ainsi que l'inverse.
 */
public class AdapterByteBuffer extends Adapter5 implements IPathSettable,
        IBinaryFileNumbered {
    /**
     * Extension des fichiers binaires.
     */
    private final static String BYTE_BUFFER_EXT = "_bb";

    /**
     * Unique instance.
     */
    private static AdapterByteBuffer singleton;

    /**
     * When false, unmarshal reads no file and returns null.
     */
    private boolean loadBinaries = true;

    /**
     * Access to the unique instance.
     */
    public static AdapterByteBuffer getSingleton() {
        // Created on the first call; later calls get the same instance and its shared state.
        if (singleton == null)
            singleton = new AdapterByteBuffer();
        return singleton;
    }

    /**
     * Chemin vers le pattern Project de persistance.
     */
    private String path;

    /**
     * Compteur.
     */
    private int binaryFileNumber;

    /**
     * Constructeur.
     */
    private AdapterByteBuffer() {
        super();
        path = null;
    }

    @Override
    public ByteBuffer unmarshal(final String v) {
        if (loadBinaries) {
            return parseBinaryData(v);
        }
        return null;
    }

    @Override
    public String marshal(final ByteBuffer v) {
        return printBinaryData(v);
    }

    public ByteBuffer parseBinaryData(final String binaryFileName) {
        ByteBuffer bb = null;

        try {
            final String fullPath = this.path + "/" + binaryFileName;
            File file = new File(fullPath);
            // A missing file gives null instead of an exception.
            if (!file.exists()) {
                return bb;
            }
            FileInputStream fis = new FileInputStream(file);
            FileChannel channel = fis.getChannel();
            // Capacity equals the file length in bytes.
            bb = ByteBuffer.allocateDirect((int) channel.size());
            // Native order, so multi-byte values come back in the platform's byte order.
            bb.order(ByteOrder.nativeOrder());
            channel.read(bb);
            // Resets the position to 0 after the read, so callers see the data from the start.
            bb.rewind();
            channel.close();
            fis.close();
        } catch (Exception e) {
            // Any I/O failure becomes an unchecked exception with no cause or message.
            throw new RuntimeException();
        }
        return bb;
    }

    public String printBinaryData(final ByteBuffer bb) {
        // With the counter at 3 the name is binaryFile_3_bb.
        final String fileName = "binaryFile_" + binaryFileNumber
                + BYTE_BUFFER_EXT;
        try {
            File f = new File(path + "/" + fileName);
            // If the file already exists, createNewFile returns false and FileOutputStream
            // overwrites its content.
            f.createNewFile();
            if (f.exists()) {
                FileOutputStream fos = new FileOutputStream(f);
                FileChannel channel = fos.getChannel();
                // The write always starts at position 0, whatever position the caller left.
                bb.rewind();
                channel.write(bb);
                channel.close();
                fos.close();
            }
        } catch (Exception e) {
            throw new RuntimeException();
        }
        // Reached only after a successful write, because failures leave through the throw.
        binaryFileNumber++;
        return fileName;
    }

    @Override
    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public void resetBinaryFileNumber() {
        binaryFileNumber = 0;
    }

    public void loadBinaries(boolean loadBinaries) {
        this.loadBinaries = loadBinaries;
    }

}
