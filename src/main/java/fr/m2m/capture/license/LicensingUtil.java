/*
 * Static holders for the base directory and product id, used to build the licensing file paths,
 * plus a helper that grants file permissions through icacls. Each path is computed on its first
 * request and then cached, so the setters must run before the first getter to have any effect.
 */
package fr.m2m.capture.license;

import java.io.IOException;

public class LicensingUtil {

    private static String productId = "";
    private static String productFilePath = null;
    private static String endUserFilePath = null;

    private static String BaseFilePath = "d:\\tmp\\Nalpeiron\\";

    public static void setNalpeironBaseDir(String path) {
        // Appends a backslash: a base of "C:\data" becomes "C:\data\".
        BaseFilePath = path + "\\";
    }

    public static void setNalpeironProductId(String prodId) {
        productId = prodId;
    }

    public static String getProductFilePath() {
        if (productFilePath == null) {
            // Example: base "C:\data\" with product id "P1" gives "C:\data\P1\"; if the id was
            // never set, it is an empty segment.
            productFilePath = BaseFilePath + productId + "\\";
        }
        return productFilePath;
    }

    public static String getEndUserFilePath() {
        if (endUserFilePath == null) {
            endUserFilePath = BaseFilePath + "\\";
        }
        return endUserFilePath;
    }

    public static void filesSharingPermissions(String path, String softwareName) {
        // Arguments are passed separately so that no shell interprets them
        final ProcessBuilder processBuilder = new ProcessBuilder("C:\\Windows\\System32\\icacls", path, "/grant", softwareName + ":F", "/t");
        processBuilder.redirectErrorStream(true);
        try {
            processBuilder.start();
        } catch (IOException ex) {
        }
    }
}
