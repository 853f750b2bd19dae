// Replacement for the outside native licensing library (its Java binding): a stand-in that refuses every licence.
package unnamed;

/**
 * Stand-in for the native licensing library. It answers as a machine where no licence was ever
 * activated: opening succeeds, and every licence, feature, status, date, metadata, activation,
 * return or certificate request answers that there is no licence file. It grants nothing; the
 * error messages are the code names.
 */
public class NativeLicenseApi {

    /** The answer of every licence request: this machine holds no licence file. */
    private static final ErrorCode NO_LICENCE_FILE = ErrorCode.LicenseFileMissing;

    public NativeLicenseApi(int randomNumber, int number) {
    }

    public ErrorCode validateLibrary(int validationId, String validationKey) {
        return ErrorCode.NoError;
    }

    public ErrorCode open(boolean serverEnabled, boolean licenseEnabled, int logLevel, String licenseDirectory, int logOptions,
            String serverAddress, String serverHost, int serverPort, int serverTimeout,
            String proxyHost, int proxyPort, String proxyUser, String proxyPassword,
            String clientId, String clientName, String clientVersion, String clientKey) {
        return ErrorCode.NoError;
    }

    public ErrorCode close() {
        return ErrorCode.NoError;
    }

    public ErrorCode beginAnalytics(String key, String value, long[] counter) {
        return ErrorCode.NotLicensed;
    }

    public ErrorCode sendApplicationInfo(String propertyName, String displayName, String applicationName, String fileName,
            String filePath, String directoryPath, String propertyValue) {
        return ErrorCode.NotLicensed;
    }

    public ErrorCode recordEvent(String key) {
        return ErrorCode.NotLicensed;
    }

    public ErrorCode endAnalytics(String key, String value, long[] counter) {
        return ErrorCode.NotLicensed;
    }

    public ErrorCode getHostName(String[] hostName) {
        hostName[0] = "";
        return ErrorCode.NoError;
    }

    public ErrorCode getComputerId(String[] computerId) {
        computerId[0] = "";
        return ErrorCode.NoError;
    }

    /** No licence server is reachable. */
    public ErrorCode testConnection(int timeout, int retries) {
        return ErrorCode.SOAPFailure;
    }

    public ErrorCode getLicense(String certificate, String tag, Integer[] status) {
        status[0] = LicenseStatus2.PROD_UNDETERMINED.getCode();
        return NO_LICENCE_FILE;
    }

    public ErrorCode returnLicense(String ending, Integer[] status) {
        status[0] = LicenseStatus2.PROD_UNDETERMINED.getCode();
        return NO_LICENCE_FILE;
    }

    public ErrorCode getLicenseCode(String[] code) {
        code[0] = "";
        return NO_LICENCE_FILE;
    }

    public ErrorCode getLicenseStatus(Integer[] status) {
        status[0] = LicenseStatus2.PROD_UNDETERMINED.getCode();
        return NO_LICENCE_FILE;
    }

    public ErrorCode getPrivacy(Integer[] privacySetting) {
        privacySetting[0] = PrivacySetting.NotSet.getValue();
        return ErrorCode.NoError;
    }

    public ErrorCode setPrivacy(int privacySetting) {
        return ErrorCode.NoError;
    }

    public ErrorCode getFeatureStatus(String feature, Integer[] status) {
        return NO_LICENCE_FILE;
    }

    public ErrorCode getMaintenanceExpiration(Integer[] date) {
        return NO_LICENCE_FILE;
    }

    public ErrorCode getMaintenanceExpirationString(String[] date) {
        return NO_LICENCE_FILE;
    }

    public ErrorCode getLeaseExpiration(Integer[] date) {
        return NO_LICENCE_FILE;
    }

    public ErrorCode getLeaseExpirationString(String[] date) {
        return NO_LICENCE_FILE;
    }

    public ErrorCode getTrialExpiration(Integer[] date) {
        return NO_LICENCE_FILE;
    }

    public ErrorCode getTrialExpirationString(String[] date) {
        return NO_LICENCE_FILE;
    }

    public ErrorCode getSubscriptionExpiration(Integer[] date) {
        return NO_LICENCE_FILE;
    }

    public ErrorCode getSubscriptionExpirationString(String[] date) {
        return NO_LICENCE_FILE;
    }

    public ErrorCode getLicenseType(Integer[] type) {
        return NO_LICENCE_FILE;
    }

    public ErrorCode getMetadata(String key, String[] metaData) {
        return NO_LICENCE_FILE;
    }

    public ErrorCode createActivationCertificate(String propertyName, String licenseCode, String[] activationXml) {
        return NO_LICENCE_FILE;
    }

    public ErrorCode createDeactivationCertificate(String licenseCode, String[] deactivationXml) {
        return NO_LICENCE_FILE;
    }

    public ErrorCode importCertificate(String pathOfCertificate, String mode, Integer[] readableClear) {
        return NO_LICENCE_FILE;
    }

    public ErrorCode getErrorMessage(ErrorCode errorCode, String[] message) {
        message[0] = String.valueOf(errorCode);
        return ErrorCode.NoError;
    }
}
