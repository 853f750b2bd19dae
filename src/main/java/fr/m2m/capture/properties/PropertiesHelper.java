package fr.m2m.capture.properties;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Properties;

/**
 * Properties read with typed getters. A key is the name of an enum constant. When the file has no
 * entry for it, the constant's own default is used, if its enum declares a public
 * getDefaultValue() giving the default as text.
 */
public class PropertiesHelper extends Properties {

    private static final long serialVersionUID = 1L;

    /** Value of an auto property left to the program. */
    public static final String AUTO = "auto";

    public PropertiesHelper() {
        super();
    }

    public void load(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            load(in);
        }
    }

    /**
     * @return the text of the entry, or the key's default, or null when neither exists
     */
    public String getStr(Enum<?> key) {
        // The key is the constant's name(), so renaming a constant changes which entry is read.
        String value = getProperty(key.name());
        if (value == null) {
            value = defaultValue(key);
        }
        // Both the entry and the enum's default are trimmed.
        return value == null ? null : value.trim();
    }

    /**
     * @return the text of the entry, or the given default when the file has none
     */
    public String getStr(Enum<?> key, String defaultValue) {
        // The enum's getDefaultValue() is not consulted here, and the given default is returned
        // untrimmed.
        final String value = getProperty(key.name());
        return value == null ? defaultValue : value.trim();
    }

    public int getInt(Enum<?> key) {
        // Throws IllegalArgumentException when both the entry and the default are missing, and
        // NumberFormatException when the text is not an int.
        return Integer.parseInt(required(key));
    }

    public double getDouble(Enum<?> key) {
        return Double.parseDouble(required(key));
    }

    public boolean getBool(Enum<?> key) {
        // Any text other than "true", in any case, gives false rather than an error.
        return Boolean.parseBoolean(required(key));
    }

    /**
     * @return the boolean of the entry, or the given default when the file has none
     */
    public boolean getBool(Enum<?> key, boolean defaultValue) {
        final String value = getProperty(key.name());
        // As with getStr(key, default), the enum's own default is skipped.
        return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
    }

    /**
     * @return "auto" gives an auto property; any other text gives a property set to that boolean
     */
    public IAutoProperty<Boolean> getAutoBool(Enum<?> key) {
        final String value = required(key);
        final boolean auto = AUTO.equalsIgnoreCase(value);
        // Outside auto mode, any text but "true" gives false. In auto mode the value is null.
        final Boolean bool = auto ? null : Boolean.valueOf(value);
        return new IAutoProperty<Boolean>() {
            @Override
            public boolean isAutoMode() {
                return auto;
            }

            @Override
            public Boolean getValue() {
                return bool;
            }

            @Override
            public String toString() {
                return auto ? AUTO : String.valueOf(bool);
            }
        };
    }

    private String required(Enum<?> key) {
        final String value = getStr(key);
        if (value == null) {
            throw new IllegalArgumentException("Property " + key.name() + " is missing and has no default");
        }
        return value;
    }

    private static String defaultValue(Enum<?> key) {
        try {
            // getMethod finds public methods only. The enum type is searched even for a constant
            // with its own body, and invoke runs that body's override.
            final Method method = key.getDeclaringClass().getMethod("getDefaultValue");
            final Object value = method.invoke(key);
            return value == null ? null : value.toString();
        } catch (ReflectiveOperationException | SecurityException e) {
            return null;
        }
    }
}
