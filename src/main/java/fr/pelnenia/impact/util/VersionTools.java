package fr.pelnenia.impact.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Software version names, "major.minor[.hotfix][ category build][ dev]": for example "3.1.4 b1"
 * (beta 1 of the hotfix 4 of 3.1), "3.2 a15 dev" (development build of alpha 15 of 3.2) or "3.2"
 * (release). The categories are a (alpha, 10) and b (beta, 11); a release has none. A version is
 * coded in a long that orders the versions: alpha before beta before release, a development build
 * before the build of the same name.
 */
public final class VersionTools {

	/** Category of the alpha versions. */
	public static final int CATEGORY_ALPHA = 10;
	/** Category of the beta versions. */
	public static final int CATEGORY_BETA = 11;
	/** Category of the releases. */
	public static final int CATEGORY_RELEASE = 15;

	/**
	 * Spaces are allowed around the name and before the category. The letter may be in either
	 * case. " dev" needs at least one space before it.
	 */
	private static final Pattern VERSION_PATTERN = Pattern
			.compile("\\s*(\\d+)\\.(\\d+)(?:\\.(\\d+))?(?:\\s*([abAB])\\s*(\\d+))?(\\s+dev)?\\s*");

	private VersionTools() {
	}

	/**
	 * A version name that cannot be read.
	 */
	public static class InvalidSoftwareVersion extends IllegalArgumentException {

		private static final long serialVersionUID = 1L;

		public InvalidSoftwareVersion(String versionName) {
			super("Invalid software version: " + versionName);
		}
	}

	/**
	 * A version, coded in a long: major (16 bits), minor (8), hotfix (8), category (8), build
	 * (16), then one bit set for a build that is not a development build.
	 */
	public static class VersionId {

		private final long id;

		/**
		 * The raw code is taken as it is, without any check.
		 */
		public VersionId(long id) {
			this.id = id;
		}

		VersionId(int major, int minor, int hotfix, int category, int build, boolean dev) {
			// Bits from the top: major 41–56, minor 33–40, hotfix 25–32, category 17–24, build
			// 1–16, and bit 0 set when not dev. The sign bit stays clear, so comparing longs
			// follows this field order. Each field keeps only its low bits, so a minor of 256 is
			// stored as 0.
			this(((long) (major & 0xFFFF) << 41) | ((long) (minor & 0xFF) << 33) | ((long) (hotfix & 0xFF) << 25)
					| ((long) (category & 0xFF) << 17) | ((long) (build & 0xFFFF) << 1) | (dev ? 0L : 1L));
		}

		public long getId() {
			return id;
		}

		public int getMajor() {
			return (int) ((id >>> 41) & 0xFFFF);
		}

		public int getMinor() {
			return (int) ((id >>> 33) & 0xFF);
		}

		public int getHotfix() {
			return (int) ((id >>> 25) & 0xFF);
		}

		/**
		 * @return {@link VersionTools#CATEGORY_ALPHA}, {@link VersionTools#CATEGORY_BETA} or
		 *         {@link VersionTools#CATEGORY_RELEASE}
		 */
		public int getCategory() {
			return (int) ((id >>> 17) & 0xFF);
		}

		public int getBuild() {
			return (int) ((id >>> 1) & 0xFFFF);
		}

		public boolean isDev() {
			return (id & 1L) == 0L;
		}

		public boolean isRelease() {
			return getCategory() == CATEGORY_RELEASE;
		}

		@Override
		public int hashCode() {
			return Long.hashCode(id);
		}

		@Override
		public boolean equals(Object obj) {
			return obj instanceof VersionId && ((VersionId) obj).id == id;
		}

		@Override
		public String toString() {
			StringBuilder str = new StringBuilder();
			str.append(getMajor()).append('.').append(getMinor());
			// Hotfix 0 is not written, so "3.1.0" comes out as "3.1".
			if (getHotfix() != 0) {
				str.append('.').append(getHotfix());
			}
			if (!isRelease()) {
				// Any category other than release or alpha is written as 'b'.
				str.append(' ').append(getCategory() == CATEGORY_ALPHA ? 'a' : 'b').append(getBuild());
			}
			if (isDev()) {
				str.append(" dev");
			}
			return str.toString();
		}
	}

	/**
	 * @return the version of the name
	 * @throws InvalidSoftwareVersion when the name is not a version name
	 */
	public static VersionId getSoftwareVersionId(String versionName) {
		if (versionName == null) {
			throw new InvalidSoftwareVersion(null);
		}
		Matcher matcher = VERSION_PATTERN.matcher(versionName);
		if (!matcher.matches()) {
			throw new InvalidSoftwareVersion(versionName);
		}
		// A number too large for an int throws NumberFormatException, not InvalidSoftwareVersion,
		// and formatSoftwareVersion does not catch it.
		int major = Integer.parseInt(matcher.group(1));
		int minor = Integer.parseInt(matcher.group(2));
		int hotfix = matcher.group(3) == null ? 0 : Integer.parseInt(matcher.group(3));
		int category = CATEGORY_RELEASE;
		int build = 0;
		if (matcher.group(4) != null) {
			category = Character.toLowerCase(matcher.group(4).charAt(0)) == 'a' ? CATEGORY_ALPHA : CATEGORY_BETA;
			build = Integer.parseInt(matcher.group(5));
		}
		boolean dev = matcher.group(6) != null;
		return new VersionId(major, minor, hotfix, category, build, dev);
	}

	/**
	 * @return the code of the version of the name, greater for a later version
	 * @throws InvalidSoftwareVersion when the name is not a version name
	 */
	public static long getSoftwareVersionValue(String versionName) {
		return getSoftwareVersionId(versionName).getId();
	}

	/**
	 * @return the name written the same way for every version ("3.1.4 b1", "3.2 a15 dev"), the
	 *         name itself when it cannot be read
	 */
	public static String formatSoftwareVersion(String versionName) {
		try {
			return getSoftwareVersionId(versionName).toString();
		} catch (InvalidSoftwareVersion e) {
			return versionName;
		}
	}
}
