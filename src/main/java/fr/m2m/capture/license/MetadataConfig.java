/*
 * A list of metadata field names, stored as XML with java.beans XMLEncoder and XMLDecoder. The
 * public no-arg constructor and the getter/setter pair for availableFields make it a bean that the
 * encoder and decoder can write and rebuild.
 */
package fr.m2m.capture.license;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class MetadataConfig {

    private List<String> availableFields;

    public MetadataConfig() {
    }

    /**
     * The list is created on the first add, so getAvailableFields returns null until then;
     * duplicates are skipped and first-insertion order is kept.
     */
    public void addField(String fieldsName) {
        if (availableFields == null)
            availableFields = new ArrayList<>();
        if (!availableFields.contains(fieldsName))
            availableFields.add(fieldsName);
    }

    public List<String> getAvailableFields() {
        return availableFields;
    }

    public void setAvailableFields(List<String> availableFields) {
        this.availableFields = availableFields;
    }

    public String getXml() {
        return "";
    }

    public void saveToFile(String fileName) {
        // Encodes this object into memory first; the bytes are then turned into a String with the
        // platform default charset and written to the file as UTF-8.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        XMLEncoder e = new XMLEncoder(baos);
        e.writeObject(this);
        e.close();
        PrintWriter pw = null;
        try {
            pw = new PrintWriter(fileName, "UTF-8");
        } catch (FileNotFoundException ex) {
            // A missing directory, an unwritable file or an unknown encoding is rethrown as a
            // RuntimeException.
            throw new RuntimeException(ex);
        } catch (UnsupportedEncodingException ex) {
            throw new RuntimeException(ex);
        }
        pw.println(new String(baos.toByteArray()));
        pw.close();
    }

    public static MetadataConfig createFromXml(String xml) {
        XMLDecoder decoder = null;
        try {
            // xml.getBytes uses the platform default charset; any decode failure, including a root
            // object of another type, is printed and yields null, and the decoder is always
            // closed.
            decoder = new XMLDecoder(new ByteArrayInputStream(xml.getBytes()));
            return (MetadataConfig) decoder.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (decoder != null)
                decoder.close();
        }
    }

    public static MetadataConfig createFromFile(String fileName) throws IOException {
        File file = new File(fileName);
        // Returns null when the file is missing or is a directory; the bytes are read as UTF-8.
        if (file.exists() && !file.isDirectory()) {
            byte[] encoded = Files.readAllBytes(Paths.get(file.getAbsolutePath()));
            return createFromXml(new String(encoded, Charset.forName("UTF-8")));
        }
        return null;
    }


}
