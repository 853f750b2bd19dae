package fr.pelnenia.impact.resources;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.theme.ThemeProperties;
import fr.pelnenia.impact.core.utils.IFontFactory;

import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

/**
 * Fonts of the user interface. On creation it registers the font files of the application's font
 * folder, so that the theme can name them; the current font factory gives the font of each font
 * type as the theme sets it.
 */
public class FontManager {

    private static final Font DEFAULT_FONT = new Font(Font.DIALOG, Font.PLAIN, 14);

    private static FontManager singleton;

    private final IFontFactory currentFontFactory;

    /**
     * Lazy singleton. Without an application (the small test windows) only the theme's fonts
     * are used.
     */
    public static synchronized FontManager getSingleton() {
        if (singleton == null) {
            singleton = new FontManager();
        }
        return singleton;
    }

    private FontManager() {
        if (GekkoUtil.getApplication() != null) {
            registerFonts(GekkoUtil.getApplication().getAppProperties().getFontDirPath());
        }
        this.currentFontFactory = new ThemeFontFactory(ThemeProperties.getDefault());
    }

    /**
     * Registers the TrueType and OpenType files of the folder; a folder that does not exist adds
     * nothing.
     */
    private static void registerFonts(String fontDirPath) {
        File[] files = fontDirPath == null ? null : new File(fontDirPath).listFiles();
        if (files == null) {
            return;
        }
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        for (File file : files) {
            String name = file.getName().toLowerCase();
            if (name.endsWith(".ttf") || name.endsWith(".otf")) {
                try {
                    ge.registerFont(Font.createFont(Font.TRUETYPE_FONT, file));
                } catch (FontFormatException | IOException e) {
                    System.err.println("FontManager: cannot read the font " + file + ": " + e.getMessage());
                }
            }
        }
    }

    public IFontFactory getCurrentFontFactory() {
        return currentFontFactory;
    }

    /**
     * Font of each type read once from the theme; a type that the theme lacks gets Dialog 14.
     */
    private static final class ThemeFontFactory implements IFontFactory {
        private final Map<FontType, Font> fonts = new EnumMap<>(FontType.class);

        ThemeFontFactory(ThemeProperties theme) {
            for (FontType type : FontType.values()) {
                Font font = theme.getFont(type.name());
                fonts.put(type, font != null ? font : DEFAULT_FONT);
            }
        }

        @Override
        public Font getFontForType(FontType type) {
            return fonts.get(type);
        }
    }
}
