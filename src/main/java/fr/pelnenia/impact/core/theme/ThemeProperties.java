package fr.pelnenia.impact.core.theme;

import java.awt.Color;
import java.awt.Font;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The theme of the user interface: a properties file of the class path folder "themes/" that
 * holds the colours of UiColorFactory (#RRGGBB or #AARRGGBB), the fonts of the FontManager
 * ("Font." and the font type: family,style,size) and the folder of the internal images and icons
 * ("Images.Root"). The preferences name the theme by its file name; "Gekko.properties" is the
 * default one.
 */
public class ThemeProperties {

    public static final String DEFAULT_THEME = "Gekko.properties";
    private static final String THEME_FOLDER = "themes/";
    private static final String IMAGES_ROOT = "Images.Root";
    private static final String FONT_PREFIX = "Font.";

    private static ThemeProperties defaultTheme;

    private final String name;
    private final Properties properties = new Properties();

    /**
     * The theme in use, read once from its file.
     */
    public static synchronized ThemeProperties getDefault() {
        if (defaultTheme == null) {
            // Always the default theme file; another theme must be built with the constructor.
            defaultTheme = new ThemeProperties(DEFAULT_THEME);
        }
        return defaultTheme;
    }

    public ThemeProperties(String name) {
        this.name = name;
        String resource = THEME_FOLDER + name;
        // Class loader resources are named without a leading slash, for example
        // "themes/Gekko.properties".
        InputStream in = ThemeProperties.class.getClassLoader().getResourceAsStream(resource);
        if (in == null) {
            // A missing file fails at construction instead of leaving a theme with no entries.
            throw new IllegalStateException("Theme file not found in the class path: " + resource);
        }
        // The stream is closed even when load fails.
        try (InputStream input = in) {
            properties.load(input);
        } catch (IOException e) {
            throw new RuntimeException("Cannot read the theme file " + resource, e);
        }
    }

    public String getName() {
        return name;
    }

    public String getProperty(String key) {
        return properties.getProperty(key);
    }

    /**
     * @return the colour of the entry, or null when the theme has none.
     */
    public Color getColor(String key) {
        String value = properties.getProperty(key);
        if (value == null) {
            return null;
        }
        String hex = value.trim();
        if (hex.startsWith("#")) {
            hex = hex.substring(1);
        }
        // Parsed as a long because eight digits such as FF000000 exceed the int range. The cast to
        // int keeps the 32 ARGB bits. A malformed entry throws NumberFormatException.
        long argb = Long.parseLong(hex, 16);
        // Up to six digits give an opaque colour: "#FF8000" is orange with alpha 255. "FFF" is
        // read as 0x000FFF; it is not expanded. Seven or eight digits carry alpha in the top bits:
        // "#80FF8000" has alpha 0x80.
        if (hex.length() <= 6) {
            return new Color((int) argb);
        }
        return new Color((int) argb, true);
    }

    /**
     * @return the font of the type (entry "Font." + type name), or null when the theme has none.
     */
    public Font getFont(String fontType) {
        String value = properties.getProperty(FONT_PREFIX + fontType);
        if (value == null) {
            return null;
        }
        // For example "Dialog,bold italic,12" gives the family Dialog, BOLD | ITALIC, and size 12.
        // An entry with fewer than three parts throws ArrayIndexOutOfBoundsException, and a size
        // that is not an integer throws NumberFormatException.
        String[] parts = value.split(",");
        String style = parts[1].trim().toUpperCase();
        int awtStyle = Font.PLAIN;
        // A match on part of a word is enough, so "BOLDITALIC" sets both styles; any other word
        // leaves PLAIN.
        if (style.contains("BOLD")) {
            awtStyle |= Font.BOLD;
        }
        if (style.contains("ITALIC")) {
            awtStyle |= Font.ITALIC;
        }
        return new Font(parts[0].trim(), awtStyle, Integer.parseInt(parts[2].trim()));
    }

    /**
     * Class path folder, ending with "/", under which the internal images and icons stand; empty
     * when the theme names none.
     */
    public String getImagesRoot() {
        // "images" becomes "images/". An empty or absent entry stays empty, so paths prefixed with
        // it start at the class path root.
        String root = properties.getProperty(IMAGES_ROOT, "").trim();
        if (!root.isEmpty() && !root.endsWith("/")) {
            root += "/";
        }
        return root;
    }
}
