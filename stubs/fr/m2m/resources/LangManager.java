// Replacement for the outside library fr.m2m.resources (localisation): loads the program's resource bundles and resolves keys in the chosen language.
package fr.m2m.resources;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

/**
 * Languages of the program and their bundles. The languages are listed in the class path file
 * "lang/Languages.properties" (language id = keyboard layout), and the texts of language "xx" in
 * "lang/xx/Impact.properties", one entry a key. A key missing in a language is taken from the
 * first listed language, then answered with the key itself. The first listed language is the
 * current one until another is chosen.
 */
public class LangManager implements ILangManager {

    public static final String LOCALE_CHANGED = "LangManager.LocaleChanged";

    private static final String LANG_FOLDER = "lang";
    private static final String LANGUAGES_FILE = LANG_FOLDER + "/Languages.properties";
    private static final String BUNDLE_FILE = "Impact.properties";
    private static final String FLAG_FILE = "flag.png";

    private final IResourcesProperties properties;
    private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);
    private final Map<String, LangLocale> locales = new LinkedHashMap<>();
    private final Map<String, Bundle> bundles = new LinkedHashMap<>();
    private final Bundle fallback;
    private final IResourceBundle switcher = new SwitcherBundle();
    private LangLocale currentLocale;

    public LangManager(IResourcesProperties properties) {
        this.properties = properties;
        Properties languages = readProperties(LANGUAGES_FILE);
        for (String id : languages.stringPropertyNames().stream().sorted().toList()) {
            EnumKeyboardLayout layout = EnumKeyboardLayout.valueOf(languages.getProperty(id).trim());
            locales.put(id, new LangLocale(id, layout));
        }
        if (locales.isEmpty()) {
            throw new IllegalStateException("No language listed in " + LANGUAGES_FILE);
        }
        Bundle first = null;
        for (LangLocale locale : locales.values()) {
            Bundle bundle = new Bundle(locale, readProperties(LANG_FOLDER + "/" + locale.getLanguageId() + "/" + BUNDLE_FILE));
            bundles.put(locale.getLanguageId(), bundle);
            if (first == null) {
                first = bundle;
            }
        }
        this.fallback = first;
        this.currentLocale = first.locale;
    }

    private static Properties readProperties(String resource) {
        Properties p = new Properties();
        InputStream in = LangManager.class.getClassLoader().getResourceAsStream(resource);
        if (in != null) {
            try (Reader reader = new InputStreamReader(in, StandardCharsets.ISO_8859_1)) {
                p.load(reader);
            } catch (IOException e) {
                throw new RuntimeException("Cannot read " + resource, e);
            }
        }
        return p;
    }

    /**
     * Folder on disk of a class path resource: taken from the class path when it stands in a
     * folder, else the same path under the internal resources folder.
     */
    private String folderOf(String resource) {
        URL url = LangManager.class.getClassLoader().getResource(resource);
        if (url != null && "file".equals(url.getProtocol())) {
            try {
                return new File(url.toURI()).getAbsolutePath();
            } catch (URISyntaxException e) {
                // falls through to the internal resources folder
            }
        }
        return new File(properties.getInternalResourcesDirPath(), resource).getAbsolutePath();
    }

    @Override
    public ILocale[] getAvailableLocale() {
        return locales.values().toArray(new ILocale[0]);
    }

    @Override
    public ILocale getLocale(String languageId) {
        return languageId == null ? null : locales.get(languageId);
    }

    @Override
    public ILocale getCurrentLocale() {
        return currentLocale;
    }

    @Override
    public void setCurrentLocale(ILocale locale) {
        LangLocale newLocale = locale == null ? null : locales.get(locale.getLanguageId());
        if (newLocale == null || newLocale == currentLocale) {
            return;
        }
        LangLocale old = currentLocale;
        currentLocale = newLocale;
        pcs.firePropertyChange(LOCALE_CHANGED, old, newLocale);
    }

    @Override
    public IResourceBundle getResourceBundle(ILocale locale) {
        return locale == null ? null : bundles.get(locale.getLanguageId());
    }

    @Override
    public IResourceBundle getResourceBundleSwitcher() {
        return switcher;
    }

    @Override
    public DecimalFormat createLocalizedDecimalFormat(String pattern) {
        return new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(currentLocale.javaLocale));
    }

    @Override
    public DecimalFormat createLocalizedDecimalFormat(String pattern, DecimalFormatSymbols symbols) {
        DecimalFormatSymbols local = DecimalFormatSymbols.getInstance(currentLocale.javaLocale);
        DecimalFormatSymbols merged = (DecimalFormatSymbols) symbols.clone();
        merged.setDecimalSeparator(local.getDecimalSeparator());
        merged.setGroupingSeparator(local.getGroupingSeparator());
        merged.setMinusSign(local.getMinusSign());
        return new DecimalFormat(pattern, merged);
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        pcs.addPropertyChangeListener(listener);
    }

    private static final class LangLocale implements ILocale {
        private final String languageId;
        private final EnumKeyboardLayout keyboardLayout;
        private final Locale javaLocale;

        LangLocale(String languageId, EnumKeyboardLayout keyboardLayout) {
            this.languageId = languageId;
            this.keyboardLayout = keyboardLayout;
            this.javaLocale = Locale.forLanguageTag(languageId);
        }

        @Override
        public String getLanguageId() {
            return languageId;
        }

        @Override
        public EnumKeyboardLayout getKeyboardLayout() {
            return keyboardLayout;
        }

        @Override
        public String toString() {
            return languageId;
        }
    }

    private final class Bundle implements IResourceBundle {
        private final LangLocale locale;
        private final Properties texts;

        Bundle(LangLocale locale, Properties texts) {
            this.locale = locale;
            this.texts = texts;
        }

        @Override
        public String getString(IResourceBundleKey key) {
            return getString(key.getKey());
        }

        @Override
        public String getString(String key) {
            String value = texts.getProperty(key);
            if (value == null && fallback != null && fallback != this) {
                value = fallback.texts.getProperty(key);
            }
            return value == null ? key : value;
        }

        @Override
        public ILocale getLocale() {
            return locale;
        }

        @Override
        public String getAbsolutePath() {
            return folderOf(LANG_FOLDER + "/" + locale.getLanguageId());
        }

        @Override
        public String getFlagPath() {
            return getAbsolutePath() + "/" + FLAG_FILE;
        }
    }

    /**
     * Answers from the bundle of the current language at each call.
     */
    private final class SwitcherBundle implements IResourceBundle {
        private IResourceBundle current() {
            return bundles.get(currentLocale.getLanguageId());
        }

        @Override
        public String getString(IResourceBundleKey key) {
            return current().getString(key);
        }

        @Override
        public String getString(String key) {
            return current().getString(key);
        }

        @Override
        public ILocale getLocale() {
            return currentLocale;
        }

        @Override
        public String getAbsolutePath() {
            return current().getAbsolutePath();
        }

        @Override
        public String getFlagPath() {
            return current().getFlagPath();
        }
    }
}
