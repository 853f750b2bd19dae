// Replacement for the outside library fr.m2m.resources (localisation and settings files): a small key/value settings file.
package fr.m2m.resources;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Key/value settings saved to and loaded from a properties file.
 */
public class ImpactProperties {

    private final Properties properties = new Properties();
    private final boolean withHeader;

    public ImpactProperties() {
        this(true);
    }

    /**
     * @param withHeader whether a saved file starts with a comment naming the kind of settings
     */
    public ImpactProperties(boolean withHeader) {
        this.withHeader = withHeader;
    }

    public void put(String key, String value) {
        properties.setProperty(key, value);
    }

    /**
     * @return the value of the key, or null when the key is absent.
     */
    protected String get(String key) {
        return properties.getProperty(key);
    }

    protected boolean getBoolean(String key, boolean defaultValue) {
        String value = properties.getProperty(key);
        return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
    }

    protected void putBoolean(String key, boolean value) {
        properties.setProperty(key, Boolean.toString(value));
    }

    /**
     * Adds the entries of the file to the ones held; an entry of the file replaces a held one.
     */
    public void load(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            properties.load(in);
        }
    }

    public void save(File file) throws IOException {
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            properties.store(out, withHeader ? getClass().getSimpleName() : null);
        }
    }
}
