package fr.m2m.capture.review;

/**
 * Version information of the running program, as the build wrote it in the manifest of the jar
 * (Implementation-Version, and Implementation-Date for the release date). Run from classes
 * outside a jar, the version is "0.0.0" and the date empty.
 */
public final class CaptureReviewInformation {

    private static final String UNKNOWN_VERSION = "0.0.0";

    /**
     * Built when the class loads, so the manifest is read once and both values stay fixed for the
     * run.
     */
    private static final CaptureReviewInformation INSTANCE = new CaptureReviewInformation();

    private final String captureSoftwareVersion;
    private final String releaseDate;

    private CaptureReviewInformation() {
        final Package pkg = CaptureReviewInformation.class.getPackage();
        // Either the package or its version attribute can be absent, and both cases give "0.0.0".
        final String version = pkg == null ? null : pkg.getImplementationVersion();
        this.captureSoftwareVersion = version == null ? UNKNOWN_VERSION : version;
        this.releaseDate = readManifestAttribute("Implementation-Date");
    }

    public static CaptureReviewInformation get() {
        return INSTANCE;
    }

    public String getCaptureSoftwareVersion() {
        return captureSoftwareVersion;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    private static String readManifestAttribute(String name) {
        try {
            // The code source is the jar or a classes directory; a directory fails isFile and
            // gives an empty date. A null code source throws here and is caught below.
            final java.net.URL location = CaptureReviewInformation.class.getProtectionDomain().getCodeSource().getLocation();
            final java.io.File file = new java.io.File(location.toURI());
            if (file.isFile()) {
                // Closed by try-with-resources, even when the attribute is returned from inside.
                try (java.util.jar.JarFile jar = new java.util.jar.JarFile(file)) {
                    final java.util.jar.Manifest manifest = jar.getManifest();
                    if (manifest != null) {
                        final String value = manifest.getMainAttributes().getValue(name);
                        if (value != null) {
                            return value;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // no manifest to read: the date stays empty
        }
        // Never null, so callers can use the date without a check.
        return "";
    }
}
