package fr.pelnenia.impact.core;

import fr.m2m.hal.platform.EnumMuxUS;
import fr.m2m.hal.platform.EnumPlatform;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Propriétés d'un assistant (fichier de propriétés de son répertoire): son nom, et les plateformes
 * et multiplexeurs avec lesquels il est compatible (listes de noms séparés par des virgules; sans
 * liste, il est compatible avec tous).
 */
public class WizardProperties {

	public static final String KEY_NAME = "name";
	public static final String KEY_PLATFORMS = "platforms";
	public static final String KEY_MUXES = "muxes";

	private final File file;

	private final Properties properties = new Properties();

	public WizardProperties(File file) {
		this.file = file;
		// A null or missing file leaves the properties empty: no name, and compatible with every
		// platform and mux. A read error is rethrown unchecked.
		if (file != null && file.isFile()) {
			try (InputStream in = new FileInputStream(file)) {
				properties.load(in);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * @return {@code true} si le fichier de propriétés existe.
	 */
	public boolean isFileExists() {
		return file != null && file.isFile();
	}

	/**
	 * @return le nom de l'assistant, {@code null} s'il n'est pas donné.
	 */
	public String getName() {
		return properties.getProperty(KEY_NAME);
	}

	public boolean isPlatformCompatible(EnumPlatform platform) {
		return isListed(KEY_PLATFORMS, platform);
	}

	public boolean isMuxCompatible(EnumMuxUS mux) {
		return isListed(KEY_MUXES, mux);
	}

	private boolean isListed(String key, Enum<?> value) {
		String list = properties.getProperty(key);
		// An absent or blank list means compatible with all, even for a null value.
		if (list == null || list.trim().isEmpty()) {
			return true;
		}
		if (value == null) {
			return false;
		}
		for (String item : list.split(",")) {
			// Items match the exact enum constant name after trimming. For example, "A, B" matches
			// A and B, and an empty item from ",," never matches.
			if (item.trim().equals(value.name())) {
				return true;
			}
		}
		return false;
	}
}
