/*
 * Base for license managers. It holds the license and error state flags that subclasses set,
 * simple getters over them, a shared date formatter and a two-second pause helper. It declares the
 * abstract operations a concrete manager must supply for starting and stopping, activation and
 * certificates, expiry dates, privacy and feature checks. debugMode and initialized are static, so
 * every instance in the process shares them; the other flags belong to each instance.
 */
package unnamed;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class LicenseManagerBase {
    public boolean hasLicense;
    public boolean isOnline;
    public boolean isActive;
    public static boolean debugMode;
    public boolean isTrial;
    /**
     * Static like debugMode: the native library holds one session for the whole process.
     */
    public static boolean initialized;
    /**
     * State flags the library sets when a call fails for an expected reason: the clock was set
     * back, the library did not validate, the license files or the initialization XML are
     * corrupted.
     */
    public boolean backTimed;
    public boolean failedValidation;
    public boolean fileError;
    public boolean xmlCorrupted;

    public InitParams initParams;
    public ErrorCode lastResult;

    /**
     * lastResult has no setter here; subclasses assign the public field.
     */
    public ErrorCode getLastResult() { return lastResult; }
    public boolean hasLicense() {
        return hasLicense;
    }

    public boolean isConnected() {
        return isOnline;
    }

    public boolean isDebug() {
        return debugMode;
    }

    /**
     * Returns isActive, not the isTrial field; isTrial() is the getter for that one.
     */
    public boolean isTrialMode() {return isActive;}

    public boolean isTrial() {return isTrial;}

    public boolean isLicenseFileCorrupted() {
        return fileError;
    }

    /**
     * Returns initParams as it stands; nothing in this class assigns it, so it stays null until a
     * subclass or caller stores one.
     */
    public InitParams getPrivacyValue() {return initParams;}

    /**
     * Called once the library session is open. The open succeeded, so no file error of an earlier
     * attempt stands any more.
     */
    public void onInitialized() {
        fileError = false;
        xmlCorrupted = false;
    }

    private static final String DATE_FORMAT_PATTERN = "yyyy/MM/dd - HH:mm";
    /**
     * One static formatter shared by all instances. The pattern gives a four-digit year, month and
     * day separated by slashes, then a dash and the hours and minutes on a 24-hour clock.
     */
    private static final DateFormat dateFormat = new SimpleDateFormat(
            DATE_FORMAT_PATTERN, new Locale("EN", "en")
    );


    public String getDateFormatPattern() {
        return DATE_FORMAT_PATTERN;
    }

    public String formatDate(Date date) {
        return dateFormat.format(date);
    }

    public final long timeoutMillis = 2000;

    /**
     * Pauses the calling thread for timeoutMillis, two seconds. An interruption ends the pause
     * early and is ignored, so the caller carries on.
     */
    public void sleepBriefly() {
        try {
            Thread.sleep(timeoutMillis);
        } catch (InterruptedException error)
        {

        }
    }
    /**
     * Set and cleared only through setBusy; nothing in this class changes it on its own.
     */
    private boolean busy;
    public boolean isBusy()
    {
        return busy;
    }

    public void setBusy(boolean set)
    {
        busy = set;
    }

    public abstract void setInitParams(InitParams privacy);

    public abstract boolean start();

    public abstract void stop();

    public abstract void startAnalytics();

    public abstract void stopAnalytics();

    public abstract String getHostName();

    public abstract String getComputerID();

    public abstract boolean testInternetConnection();

    public abstract ActivationStatus getLicense(String sLicensed, String computerId);

    public abstract LicenseStatus returnLicense(String licenseKey);

    public abstract void clearLicense();

    public abstract void clearLicenseOnStop();

    public abstract LicenseStatus getLicenseStatus();

    public abstract PrivacySetting getPrivacy();

    public abstract void setPrivacy(PrivacySetting value);

    public abstract FeatureStatusCode getFeatureStatus(String feature);

    public abstract Date getMaintenanceExpirationDate();

    public abstract String getMaintenanceExpirationDateToString();

    public abstract Date getLeaseExpirationDate();

    public abstract String getLeaseExpirationDateToString();

    public abstract Date getTrialExpirationDate();

    public abstract String getTrialExpirationDateToString();

    public abstract Date getSubscriptionExpirationDate();

    public abstract String getSubscriptionExpirationDateToString();

    public abstract LicenseType getLicenseType();

    public abstract ActivationType getLicenseActivationType();

    public abstract String getMetadata(String key);

    public abstract String getLicenseCode();

    public abstract ActivationCertificateResult CreateActivationCertificate(
            String sLicenseKey,
            String[] arrExportPaths,
            String computerId);

    public abstract ActivationCertificateResult CreateDeactivationCertificate(
            String sLicenseKey,
            String[] arrExportPaths);

    public abstract ActivationStatus importActivationCertificate(String certificate, String exportPath);

    public abstract ActivationStatus cancelActivationRequest(String requestsPath);

    public abstract String getMessageError(ErrorCode value);
}
