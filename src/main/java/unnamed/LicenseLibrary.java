/*
 * Wraps a native licensing library behind the LicenseManagerBase contract. setInitParams stores
 * configuration, start creates directories, loads and opens the native library and validates it,
 * and the other public calls then forward to NativeLicenseApi through one-element out arrays. Each
 * native ErrorCode is sorted two ways: expected conditions go to logError and map to a neutral
 * result such as null, an empty string or an Unknown or Undetermined value, and any other
 * non-NoError code goes to throwError and becomes a RuntimeException. Shared state is the
 * inherited flags (initialized, backTimed, fileError, xmlCorrupted, failedValidation, lastResult)
 * plus clearOnStop, which decides whether the license directory is emptied. Calls must run in the
 * order setInitParams, start, then queries, then stop; toXml is a standalone helper that needs no
 * initialization.
 */
package unnamed;

import fr.pelnenia.impact.core.LogSettings;

import java.io.File;
import java.io.StringWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

/**
 * Holds one NativeLicenseApi per successful start. Most public methods call checkInitialized first
 * and wrap any exception, including the RuntimeException from throwError, in a new
 * RuntimeException, so callers see nested causes; testInternetConnection instead turns failures
 * into false.
 */
public class LicenseLibrary extends LicenseManagerBase {
    /**
     * Created afresh in initialize on each start; null until the first start, and not cleared by
     * stop.
     */
    private NativeLicenseApi nativeApi;
    /**
     * Joined with the InitParams library suffix to form the name given to System.loadLibrary.
     */
    private final String libraryPrefix = "ShaferFilechck_";
    /**
     * When true, deleteTempFiles empties the license directory; start resets it, and
     * deleteTempFiles resets it again once it runs.
     */
    private boolean clearOnStop;
    /**
     * Single-element array so the native analytics calls can write a count back; startAnalytics
     * zeroes it and stopAnalytics passes the same array.
     */
    private final long[] analyticsCounter = new long[1];
    /**
     * getLicense reports BackTimedDetected once the current time is after this limit.
     */
    private final OffsetDateTime expirationLimit = OffsetDateTime.MAX;

    /**
     * Must precede start and is rejected once initialized; in debug mode it raises the level on
     * the passed object's own log settings, so the caller's InitParams is changed too.
     */
    @Override
    public void setInitParams(InitParams initParams) {
        if (this.initialized) {
            throw new RuntimeException("Cannot call SetInitParams when library is already initialized");
        }
        this.initParams = initParams;
        if (isDebug()) this.initParams.getLogSettings().level = LogLevel.Debug;
    }

    /**
     * Fails fast if setInitParams was skipped or start already succeeded, then returns whether the
     * native open succeeded; because stop clears initialized, start may be called again after
     * stop.
     */
    @Override
    public boolean start() {
        if (this.initParams == null) {
            throw new RuntimeException("SetInitParams need to be called first");
        }
        if (this.initialized) {
            throw new RuntimeException("Cannot call init more than once");
        }

        // Clears flags from an earlier run, including any clearLicenseOnStop request made before
        // this start.
        clearOnStop = false;
        this.backTimed = false;
        this.failedValidation = false;

        // Directories are made before the native open, which receives the license directory and
        // log options.
        createDirectories();
        initialize();

        // initialize can return without throwing yet leave initialized false (back-timed, file
        // error or corrupted XML); then validation is skipped and start returns false.
        if (this.initialized) {
            // Validate the native library
            ErrorCode result = nativeApi.validateLibrary(initParams.getValidationId(), initParams.getValidationKey());
            // A failed validation is recorded and logged but does not stop the library; the
            // instance stays initialized and start still returns true.
            if (result == ErrorCode.LibraryFailedValidation) {
                logError(result);
                this.failedValidation = true;
            } else {
                throwError(result);
            }
        }
        return this.initialized;
    }

    /**
     * Computes the two numbers handed to NativeLicenseApi, loads the library, opens it with every
     * setting from InitParams and sorts the open result into flags or an exception.
     */
    private void initialize() {
        // Math.random() lies in [0,1), so the product truncates to 0..500 and randomNumber lies in
        // 1..501.
        int randomNumber = 1 + (int) (Math.random() * 501);
        int number = 0;

        // The derived number is used only when offset, multiplier and modulus are all non-zero,
        // otherwise it stays 0. Example: random 20, multiplier 7, modulus 100, offset 10 gives 10
        // + (140 % 100) = 50.
        if ((initParams.getOffset() != 0) && (initParams.getMultiplier() != 0) && (initParams.getModulus() != 0)) {
            number = (initParams.getOffset() + ((randomNumber * initParams.getMultiplier()) % initParams.getModulus()));
        }

        try {
            // System.loadLibrary applies the platform's file naming to this name; a missing
            // library raises UnsatisfiedLinkError, an Error that this catch for Exception lets
            // through unchanged.
            System.loadLibrary(libraryPrefix + initParams.getLibrarySuffix());
        } catch (Exception ex) {
            throw new RuntimeException(ex.getMessage());
        }

        // Both numbers reach the NativeLicenseApi constructor before any native call is made.
        nativeApi = new NativeLicenseApi(randomNumber, number);

        try {
            ErrorCode result = nativeApi.open(
                    initParams.getServerSettings().enabled, initParams.getLicenseSettings().enabled, initParams.getLogSettings().level.ordinal(),
                    initParams.getLicenseSettings().directory, initParams.getLogSettings().options, initParams.getServerSettings().address, initParams.getServerSettings().host,
                    initParams.getServerSettings().port, initParams.getServerSettings().timeout,
                    initParams.getProxySettings().host, initParams.getProxySettings().port, initParams.getProxySettings().user, initParams.getProxySettings().password,
                    initParams.getClientSettings().id, initParams.getClientSettings().name, initParams.getClientSettings().version, initParams.getClientSettings().key);

            // If the hard drive serial number lookup timed out, close and try again.
            if (result == ErrorCode.HarddriveSerialNumberLookupTimeout) {
                // Only one retry is made; if the second open also times out, the chain below sets
                // fileError.
                nativeApi.close();

                result = nativeApi.open(
                        initParams.getServerSettings().enabled, initParams.getLicenseSettings().enabled, initParams.getLogSettings().level.ordinal(),
                        initParams.getLicenseSettings().directory, initParams.getLogSettings().options, initParams.getServerSettings().address, initParams.getServerSettings().host,
                        initParams.getServerSettings().port, initParams.getServerSettings().timeout,
                        initParams.getProxySettings().host, initParams.getProxySettings().port, initParams.getProxySettings().user, initParams.getProxySettings().password,
                        initParams.getClientSettings().id, initParams.getClientSettings().name, initParams.getClientSettings().version, initParams.getClientSettings().key);
            }


            // Each listed failure is logged and flagged but leaves initialized false; an unlisted
            // code below NoError throws, and NoError or any higher value counts as success.
            if (result == ErrorCode.LicenseBacktimed) {
                logError(result);
                this.backTimed = true;
            } else if ((result == ErrorCode.LicenseFileCorrupted) || (result == ErrorCode.InvalidEncryptionMethod) || (result == ErrorCode.XmlLookupFailed) ||
                    (result == ErrorCode.XmlFileReadError) || (result == ErrorCode.LicenseFileCorruption)) {
                logError(result);
                this.fileError = true;
            } else if (result == ErrorCode.LicenseFileVerificationError) {
                logError(result);
                this.fileError = true;
            } else if (result == ErrorCode.HarddriveSerialNumberLookupTimeout) {
                logError(result);
                this.fileError = true;
            } else if (result == ErrorCode.InitializationXMLCorruptedOrInvalid) {
                logError(result);
                this.xmlCorrupted = true;
            } else if (result.getValue() < ErrorCode.NoError.getValue()) {
                throwError(result);
            } else {
                this.initialized = true;
                // onInitialized runs only after the flag is set, so it can rely on initialized
                // being true.
                onInitialized();
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Creates the license, log and certificate directories when missing; mkdirs also builds
     * missing parents, and its result is not checked.
     */
    private void createDirectories() {
        File licenseTypesTempPath = new File(initParams.getLicenseSettings().directory);
        boolean exists = licenseTypesTempPath.exists();
        if (!exists) licenseTypesTempPath.mkdirs();

        File analyticsTempPath = new File(initParams.getLogSettings().directory);
        exists = analyticsTempPath.exists();
        if (!exists) analyticsTempPath.mkdirs();

        File certificateFilePath = new File(initParams.getCertificateDirectory());
        exists = certificateFilePath.exists();
        if (!exists) certificateFilePath.mkdirs();
    }

    /**
     * initialized is cleared before the native close, so even when close fails the instance counts
     * as stopped; the finally block empties the license directory only if clearOnStop was set.
     */
    @Override
    public void stop() {
        try {
            checkInitialized();
            this.initialized = false;
            throwError(nativeApi.close());
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        } finally {
            deleteTempFiles();
        }
    }

    /**
     * Proceeds only when getPrivacy returns Off and otherwise returns silently; the sequence is
     * begin, application info, then one event, each throwing on any non-NoError code.
     */
    @Override
    public void startAnalytics() {
        try {
            checkInitialized();
            if (this.getPrivacy() != PrivacySetting.Off) return;
            analyticsCounter[0] = 0;

            String propertyName = null;
            String propertyValue = null;
            String applicationName = "";
            String fileName = "";
            String filePath = "";
            String directoryPath = "";
            // Only the default locale's display name carries data; the other string arguments are
            // null or empty.
            String displayName = java.util.Locale.getDefault().getDisplayName();

            throwError(nativeApi.beginAnalytics(null, null, analyticsCounter));
            throwError(nativeApi.sendApplicationInfo(propertyName, displayName, applicationName, fileName, filePath, directoryPath, propertyValue));
            throwError(nativeApi.recordEvent(propertyName));
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Applies the same privacy test as startAnalytics, records a null-keyed event, then ends
     * analytics with the counter array that startAnalytics reset.
     */
    @Override
    public void stopAnalytics() {
        try {
            checkInitialized();
            if (getPrivacy() != PrivacySetting.Off) return;

            String key = null;

            throwError(nativeApi.recordEvent(key));
            throwError(nativeApi.endAnalytics(key, null, analyticsCounter));
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Reads the name from a one-element out array filled by the native call; any non-NoError code
     * throws.
     */
    @Override
    public String getHostName() {
        try {
            checkInitialized();
            String[] hostName = new String[1];
            throwError(nativeApi.getHostName(hostName));
            return hostName[0];
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Same out-array pattern as getHostName; any non-NoError code throws.
     */
    @Override
    public String getComputerID() {
        try {
            checkInitialized();
            String[] computerId = new String[1];
            throwError(nativeApi.getComputerId(computerId));
            return computerId[0];
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Any exception, including the one checkInitialized raises when not started, is logged and
     * turned into false instead of propagating.
     */
    @Override
    public boolean testInternetConnection() {
        try {
            checkInitialized();
            throwError(nativeApi.testConnection(0, 0));
            return true;
        } catch (Exception ex) {
            logMessage(ex.getMessage(), 0);
            return false;
        }
    }

    /**
     * Order matters: three specific codes are mapped first; then, if the native call filled
     * status, an expired, already-active or below-Authorized status logs a derived code and
     * returns None even when result was NoError; then back-timing, the SOAP range and the
     * license-file range are checked; any other non-NoError code throws.
     */
    @Override
    public ActivationStatus getLicense(String certificate, String tag) {
        try {
            checkInitialized();
            if (OffsetDateTime.now().isAfter(expirationLimit)) {
                return ActivationStatus.BackTimedDetected;
            }
            Integer[] status = new Integer[1];
            ErrorCode result = nativeApi.getLicense(certificate, tag, status);
            if (result == ErrorCode.SOAPInvalidLicenseCode) {
                logError(result);
                return ActivationStatus.InvalidLicenseCode;
            } else if (result == ErrorCode.InvalidRegistrationXml) {
                logError(result);
                return ActivationStatus.InvalidRegistrationXml;
            } else if (result == ErrorCode.ServerRespondedToWrongFunction) {
                logError(result);
                return ActivationStatus.LicenseFileError;
            } else if (status[0] != null) {
                ErrorCode error = null;
                // The raw integer goes through LicenseStatus.fromValue and is compared by value;
                // the first matching rule wins, so an expired subscription is reported as
                // LicenseIsExpired, not ReferToStatus.
                if (LicenseStatus.fromValue(status[0]).getValue() == LicenseStatus.SubscriptionExpired.getValue()) error = ErrorCode.LicenseIsExpired;
                else if (LicenseStatus.fromValue(status[0]).getValue() == LicenseStatus.ComputerIdAlreadyActive.getValue()) error = ErrorCode.ComputerIdAlreadyActive;
                else if (LicenseStatus.fromValue(status[0]).getValue() < LicenseStatus.Authorized.getValue()) error = ErrorCode.ReferToStatus;
                if (error != null) {
                    logError(error);
                    return ActivationStatus.None;
                }
            }

            // Back-timing found here also sets the shared backTimed flag, which getLicenseStatus
            // does not do.
            if ((result == ErrorCode.LicenseBacktimed) || (result == ErrorCode.SOAPClientHasInvalidDate)) {
                this.backTimed = true;
                logError(result);
                return ActivationStatus.BackTimedDetected;
            } else if ((result.getValue() <= ErrorCode.SOAPFailure.getValue()) && (result.getValue() >= ErrorCode.SOAPTransmissionError98.getValue())) {
                logError(result);
                return ActivationStatus.CouldNotConnectToHost;
            } else if (((result.getValue() <= ErrorCode.LicenseFileMissing.getValue()) && (result.getValue() >= ErrorCode.LicenseFileContentsCorrupted.getValue()))
                    || (result == ErrorCode.LicenseFileVerificationError)) {
                // This inclusive range from LicenseFileContentsCorrupted to LicenseFileMissing,
                // plus LicenseFileVerificationError, is the license-file test repeated throughout
                // the query methods below.
                logError(result);
                return ActivationStatus.LicenseFileError;
            } else {
                throwError(result);
            }
            // Else we were successful     
            return ActivationStatus.Success;
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * TagLookupFailed and license-file errors yield Undetermined; on NoError the status written by
     * the native call is mapped through LicenseStatus.fromValue.
     */
    @Override
    public LicenseStatus returnLicense(String ending) {
        try {
            checkInitialized();
            Integer[] status = new Integer[1];
            ErrorCode result = nativeApi.returnLicense(ending, status);
            if (result == ErrorCode.TagLookupFailed) {
                logError(result);
                return LicenseStatus.Undetermined;
            } else if (((result.getValue() <= ErrorCode.LicenseFileMissing.getValue()) && (result.getValue() >= ErrorCode.LicenseFileContentsCorrupted.getValue()))
                    || (result == ErrorCode.LicenseFileVerificationError)) {
                logError(result);
                return LicenseStatus.Undetermined;
            }
            throwError(result);
            return LicenseStatus.fromValue(status[0]);
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * While running, only schedules the clear for stop. When not running it calls deleteTempFiles,
     * which acts only if clearOnStop is already set, so this deletes nothing unless
     * clearLicenseOnStop was called first.
     */
    @Override
    public void clearLicense() {
        if (!initialized) deleteTempFiles();
        else clearOnStop = true;
    }

    /**
     * Sets the flag whatever the state; a later start resets it.
     */
    @Override
    public void clearLicenseOnStop() {
        clearOnStop = true;
    }

    /**
     * Not-licensed, back-timed and license-file errors all return an empty string rather than
     * null, so only lastResult tells them apart.
     */
    @Override
    public String getLicenseCode() {
        try {
            checkInitialized();
            String[] code = new String[1];
            ErrorCode result = nativeApi.getLicenseCode(code);
            if (result ==ErrorCode.NotLicensed) {
                logError(result);
                return "";
            } else if (result == ErrorCode.LicenseBacktimed) {
                logError(result);
                return "";
            } else if (((result.getValue() <= ErrorCode.LicenseFileMissing.getValue()) && (result.getValue() >= ErrorCode.LicenseFileContentsCorrupted.getValue()))
                    || (result == ErrorCode.LicenseFileVerificationError)) {
                logError(result);
                return "";
            }
            throwError(result);
            return code[0];
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Back-timing maps to BacktrackCounter without logging and without setting backTimed;
     * encryption and license-file errors map to LicenseFileError after logging.
     */
    @Override
    public LicenseStatus getLicenseStatus() {
        try {
            checkInitialized();
            Integer[] status = new Integer[1];
            ErrorCode result = nativeApi.getLicenseStatus(status);
            if (result == ErrorCode.LicenseBacktimed) {
                return LicenseStatus.BacktrackCounter;
            } else if (result == ErrorCode.InvalidEncryptionMethod) {
                logError(result);
                return LicenseStatus.LicenseFileError;
            } else if (((result.getValue() <= ErrorCode.LicenseFileMissing.getValue()) && (result.getValue() >= ErrorCode.LicenseFileContentsCorrupted.getValue()))
                    || (result == ErrorCode.LicenseFileVerificationError)) {
                logError(result);
                return LicenseStatus.LicenseFileError;
            }
            throwError(result);
            return LicenseStatus.fromValue(status[0]);
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Maps the integer the native call writes through PrivacySetting.fromValue; both analytics
     * methods depend on this value.
     */
    @Override
    public PrivacySetting getPrivacy() {
        try {
            checkInitialized();
            Integer[] privacySetting = new Integer[1];
            throwError(nativeApi.getPrivacy(privacySetting));
            return PrivacySetting.fromValue(privacySetting[0]);
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Passes the enum's integer value; a null argument fails at getValue before the native call
     * and surfaces wrapped.
     */
    @Override
    public void setPrivacy(PrivacySetting privacy) {
        try {
            checkInitialized();
            throwError(nativeApi.setPrivacy(privacy.getValue()));
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Every expected failure collapses to Unauthorize; only NoError reaches
     * FeatureStatusCode.fromValue with the native status.
     */
    @Override
    public FeatureStatusCode getFeatureStatus(String feature) {
        try {
            checkInitialized();
            Integer[] status = new Integer[1];
            ErrorCode result = nativeApi.getFeatureStatus(feature, status);
            if (result == ErrorCode.NotLicensed) {
                logError(result);
                return FeatureStatusCode.Unauthorize;
            } else if ((result == ErrorCode.LicenseCodeNotFound) || (result == ErrorCode.LicenseIsExpired) || (result == ErrorCode.LicenseBacktimed)) {
                logError(result);
                return FeatureStatusCode.Unauthorize;
            } else if (((result.getValue() <= ErrorCode.LicenseFileMissing.getValue()) && (result.getValue() >= ErrorCode.LicenseFileContentsCorrupted.getValue()))
                    || (result == ErrorCode.LicenseFileVerificationError)) {
                logError(result);
                return FeatureStatusCode.Unauthorize;
            }
            throwError(result);
            return FeatureStatusCode.fromValue(status[0]);
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Parses English day and month names laid out as weekday, month, day, time, year, then hands
     * the Date to formatDate; unparseable text throws. A new SimpleDateFormat is built on each
     * call.
     */
    private String parseExpirationDate(String rawCertificate) {
        SimpleDateFormat inDateFormat = new SimpleDateFormat("EEE MMM d HH:mm:ss yyyy", new Locale("EN", "en"));
        try {
            Date certificate = inDateFormat.parse(rawCertificate);
            String certificateFormatted = formatDate(certificate);
            return certificateFormatted;
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The native value is an offset in seconds from now, not an absolute date: 86400 yields the
     * moment one day after the call. Tag, back-timing and not-licensed codes return null without
     * logging, so lastResult is not updated for them.
     */
    @Override
    public Date getMaintenanceExpirationDate() {
        try {
            checkInitialized();
            Integer[] date = new Integer[1];
            ErrorCode result = nativeApi.getMaintenanceExpiration(date);
            if ((result == ErrorCode.TagLookupFailed) || (result == ErrorCode.LicenseBacktimed) || (result == ErrorCode.NotLicensed)) {
                return null;
            } else if (((result.getValue() <= ErrorCode.LicenseFileMissing.getValue()) && (result.getValue() >= ErrorCode.LicenseFileContentsCorrupted.getValue()))
                    || (result == ErrorCode.LicenseFileVerificationError)) {
                logError(result);
                return null;
            } else {
                throwError(result);
            }
            Date currentDate = Date.from(Instant.now());
            currentDate = Date.from(currentDate.toInstant().plusSeconds(date[0]));
            return currentDate;
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Same code mapping as getMaintenanceExpirationDate, but the native text is reparsed by
     * parseExpirationDate instead of being offset from now.
     */
    @Override
    public String getMaintenanceExpirationDateToString() {
        try {
            checkInitialized();
            String[] maintenance = new String[1];
            ErrorCode result = nativeApi.getMaintenanceExpirationString(maintenance);
            if ((result == ErrorCode.TagLookupFailed) || (result == ErrorCode.LicenseBacktimed) || (result == ErrorCode.NotLicensed)) {
                return null;
            } else if (((result.getValue() <= ErrorCode.LicenseFileMissing.getValue()) && (result.getValue() >= ErrorCode.LicenseFileContentsCorrupted.getValue()))
                    || (result == ErrorCode.LicenseFileVerificationError)) {
                logError(result);
                return null;
            } else {
                throwError(result);
            }
            return parseExpirationDate(maintenance[0]);
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Unlike the maintenance and trial variants, the tag, back-timing and not-licensed codes are
     * logged here, so lastResult records them.
     */
    @Override
    public Date getLeaseExpirationDate() {
        try {
            checkInitialized();
            Integer[] date = new Integer[1];
            ErrorCode result = nativeApi.getLeaseExpiration(date);
            if ((result == ErrorCode.TagLookupFailed) || (result == ErrorCode.LicenseBacktimed) || (result == ErrorCode.NotLicensed)) {
                logError(result);
                return null;
            } else if (((result.getValue() <= ErrorCode.LicenseFileMissing.getValue()) && (result.getValue() >= ErrorCode.LicenseFileContentsCorrupted.getValue()))
                    || (result == ErrorCode.LicenseFileVerificationError)) {
                logError(result);
                return null;
            }
            throwError(result);
            // The seconds offset is added to the call time; a negative value gives a moment in the
            // past.
            Date currentDate = Date.from(Instant.now());
            currentDate = Date.from(currentDate.toInstant().plusSeconds(date[0]));
            return currentDate;
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Reads the lease string into a buffer named after maintenance; errors are logged exactly as
     * in getLeaseExpirationDate.
     */
    @Override
    public String getLeaseExpirationDateToString() {
        try {
            checkInitialized();
            String[] maintenance = new String[1];
            ErrorCode result = nativeApi.getLeaseExpirationString(maintenance);
            if ((result == ErrorCode.TagLookupFailed) || (result == ErrorCode.LicenseBacktimed) || (result == ErrorCode.NotLicensed)) {
                logError(result);
                return null;
            } else if (((result.getValue() <= ErrorCode.LicenseFileMissing.getValue()) && (result.getValue() >= ErrorCode.LicenseFileContentsCorrupted.getValue()))
                    || (result == ErrorCode.LicenseFileVerificationError)) {
                logError(result);
                return null;
            } else {
                throwError(result);
            }
            return parseExpirationDate(maintenance[0]);
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Returns null silently for tag, back-timing and not-licensed codes; otherwise uses the same
     * seconds-from-now conversion as the maintenance date.
     */
    @Override
    public Date getTrialExpirationDate() {
        try {
            checkInitialized();
            Integer[] date = new Integer[1];
            ErrorCode result = nativeApi.getTrialExpiration(date);
            if ((result == ErrorCode.TagLookupFailed) || (result == ErrorCode.LicenseBacktimed) || (result == ErrorCode.NotLicensed)) {
                return null;
            } else if (((result.getValue() <= ErrorCode.LicenseFileMissing.getValue()) && (result.getValue() >= ErrorCode.LicenseFileContentsCorrupted.getValue()))
                    || (result == ErrorCode.LicenseFileVerificationError)) {
                logError(result);
                return null;
            }
            throwError(result);
            Date currentDate = Date.from(Instant.now());
            currentDate = Date.from(currentDate.toInstant().plusSeconds(date[0]));
            return currentDate;
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Silent null for the first code group, logged null for license-file errors, parsed text on
     * success.
     */
    @Override
    public String getTrialExpirationDateToString() {
        try {
            checkInitialized();
            String[] trial = new String[1];
            ErrorCode result = nativeApi.getTrialExpirationString(trial);
            if ((result == ErrorCode.TagLookupFailed) || (result == ErrorCode.LicenseBacktimed) || (result == ErrorCode.NotLicensed)) {
                return null;
            } else if (((result.getValue() <= ErrorCode.LicenseFileMissing.getValue()) && (result.getValue() >= ErrorCode.LicenseFileContentsCorrupted.getValue()))
                    || (result == ErrorCode.LicenseFileVerificationError)) {
                logError(result);
                return null;
            }
            throwError(result);
            return parseExpirationDate(trial[0]);
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Same mapping and seconds-from-now conversion as getTrialExpirationDate.
     */
    @Override
    public Date getSubscriptionExpirationDate() {
        try {
            checkInitialized();
            Integer[] date = new Integer[1];
            ErrorCode result = nativeApi.getSubscriptionExpiration(date);
            if ((result == ErrorCode.TagLookupFailed) || (result == ErrorCode.LicenseBacktimed) || (result == ErrorCode.NotLicensed)) {
                return null;
            } else if (((result.getValue() <= ErrorCode.LicenseFileMissing.getValue()) && (result.getValue() >= ErrorCode.LicenseFileContentsCorrupted.getValue()))
                    || (result == ErrorCode.LicenseFileVerificationError)) {
                logError(result);
                return null;
            }
            throwError(result);
            Date currentDate = Date.from(Instant.now());
            currentDate = Date.from(currentDate.toInstant().plusSeconds(date[0]));
            return currentDate;
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Same mapping as getTrialExpirationDateToString, reading the subscription string.
     */
    @Override
    public String getSubscriptionExpirationDateToString() {
        try {
            checkInitialized();
            String[] subscription = new String[1];
            ErrorCode result = nativeApi.getSubscriptionExpirationString(subscription);
            if ((result == ErrorCode.TagLookupFailed) || (result == ErrorCode.LicenseBacktimed) || (result == ErrorCode.NotLicensed)) {
                return null;
            } else if (((result.getValue() <= ErrorCode.LicenseFileMissing.getValue()) && (result.getValue() >= ErrorCode.LicenseFileContentsCorrupted.getValue()))
                    || (result == ErrorCode.LicenseFileVerificationError)) {
                logError(result);
                return null;
            }
            throwError(result);
            return parseExpirationDate(subscription[0]);
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Back-timing, encryption and license-file errors return Unknown after logging; NoError maps
     * the native integer.
     */
    @Override
    public LicenseType getLicenseType() {
        try {
            checkInitialized();
            Integer[] type = new Integer[1];
            ErrorCode result = nativeApi.getLicenseType(type);
            if (result == ErrorCode.LicenseBacktimed) {
                logError(result);
                return LicenseType.Unknown;
            } else if (result == ErrorCode.InvalidEncryptionMethod) {
                logError(result);
                return LicenseType.Unknown;
            } else if (((result.getValue() <= ErrorCode.LicenseFileMissing.getValue()) && (result.getValue() >= ErrorCode.LicenseFileContentsCorrupted.getValue()))
                    || (result == ErrorCode.LicenseFileVerificationError)) {
                logError(result);
                return LicenseType.Unknown;
            }
            throwError(result);
            return LicenseType.fromValue(type[0]);
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Issues the same native getLicenseType call as getLicenseType and maps the integer through
     * ActivationType.fromValue instead.
     */
    @Override
    public ActivationType getLicenseActivationType() {
        try {
            checkInitialized();
            Integer[] type = new Integer[1];
            ErrorCode result = nativeApi.getLicenseType(type);
            if (result == ErrorCode.LicenseBacktimed) {
                logError(result);
                return ActivationType.Unknown;
            } else if (result == ErrorCode.InvalidEncryptionMethod) {
                logError(result);
                return ActivationType.Unknown;
            } else if (((result.getValue() <= ErrorCode.LicenseFileMissing.getValue()) && (result.getValue() >= ErrorCode.LicenseFileContentsCorrupted.getValue()))
                    || (result == ErrorCode.LicenseFileVerificationError)) {
                logError(result);
                return ActivationType.Unknown;
            }
            throwError(result);
            return ActivationType.fromValue(type[0]);
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * A missing license code, back-timing or not-licensed returns an empty string without logging;
     * license-file errors return empty after logging.
     */
    @Override
    public String getMetadata(String key) {
        try {
            checkInitialized();
            String[] metaData = new String[1];
            ErrorCode result = nativeApi.getMetadata(key, metaData);
            if (result == ErrorCode.LicenseCodeNotFound) {
                return "";
            } else if ((result == ErrorCode.LicenseBacktimed) || (result == ErrorCode.NotLicensed)) {
                return "";
            } else if (((result.getValue() <= ErrorCode.LicenseFileMissing.getValue()) && (result.getValue() >= ErrorCode.LicenseFileContentsCorrupted.getValue()))
                    || (result == ErrorCode.LicenseFileVerificationError)) {
                logError(result);
                return "";
            }
            throwError(result);
            return metaData[0];
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * propertyValue is an out parameter needing at least one slot: it receives the activation XML
     * on success and an empty string on every mapped failure. propertyName is forwarded as the
     * first native argument.
     */
    @Override
    public ActivationCertificateResult CreateActivationCertificate(
            String propertyName, String[] propertyValue, String licenseCode) {
        try {
            checkInitialized();
            // Receives the activation xml
            String[] activationXml = new String[1];
            ErrorCode result = nativeApi.createActivationCertificate(propertyName, licenseCode, activationXml);

            // InvalidRegistrationXml is thrown before the mapped cases and so never reaches them.
            if (result == ErrorCode.InvalidRegistrationXml) {
                throwError(result);
            }

            if (result == ErrorCode.CertificateRequestAlreadyMade) {
                logError(result);
                propertyValue[0] = "";
                return ActivationCertificateResult.RequestAlreadyExist;
            } else if (((result.getValue() <= ErrorCode.LicenseFileMissing.getValue()) && (result.getValue() >= ErrorCode.LicenseFileContentsCorrupted.getValue()))
                    || (result == ErrorCode.LicenseFileVerificationError) || (result == ErrorCode.LicenseFileCorruption)) {
                // This method's file-error test also accepts LicenseFileCorruption, which the
                // shared range test elsewhere does not list.
                logError(result);
                propertyValue[0] = "";
                return ActivationCertificateResult.LicenseFileError;
            } else if (result == ErrorCode.LicenseBacktimed) {
                // Sets the shared backTimed flag as well as returning the result.
                this.backTimed = true;
                logError(result);
                propertyValue[0] = "";
                return ActivationCertificateResult.BackTimedDetected;
            }
            throwError(result);
            propertyValue[0] = activationXml[0];
            return ActivationCertificateResult.Success;
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Same out-parameter contract as CreateActivationCertificate; NotLicensed is checked first and
     * reported as NoActiveLicense.
     */
    @Override
    public ActivationCertificateResult CreateDeactivationCertificate(String licenseCode, String[] propertyValue) {
        try {
            checkInitialized();
            // Receives the deactivation xml
            String[] deactivationXml = new String[1];
            ErrorCode result = nativeApi.createDeactivationCertificate(licenseCode, deactivationXml);
            if (result == ErrorCode.NotLicensed) {
                logError(result);
                propertyValue[0] = "";
                return ActivationCertificateResult.NoActiveLicense;
            }
            if (result == ErrorCode.LicenseBacktimed) {
                this.backTimed = true;
                logError(result);
                propertyValue[0] = "";
                return ActivationCertificateResult.BackTimedDetected;
            } else if (result == ErrorCode.CertificateRequestAlreadyMade) {
                logError(result);
                propertyValue[0] = "";
                return ActivationCertificateResult.RequestAlreadyExist;
            } else if (((result.getValue() <= ErrorCode.LicenseFileMissing.getValue()) && (result.getValue() >= ErrorCode.LicenseFileContentsCorrupted.getValue()))
                    || (result == ErrorCode.LicenseFileVerificationError)) {
                logError(result);
                propertyValue[0] = "";
                return ActivationCertificateResult.LicenseFileError;
            }
            throwError(result);
            propertyValue[0] = deactivationXml[0];
            return ActivationCertificateResult.Success;
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    @Override
    public ActivationStatus cancelActivationRequest(String licenseCode) {
        // Passes the license code in the certificate-path position with mode clear, so the result
        // follows importActivationCertificate's mapping.
        return importActivationCertificate(licenseCode, "clear");
    }

    /**
     * The native call fills readableClear, which is not read here; back-timing sets backTimed, and
     * missing or invalid certificates give InvalidCertificate.
     */
    @Override
    public ActivationStatus importActivationCertificate(String pathOfCertificate, String mode) {
        try {
            checkInitialized();
            Integer[] readableClear = new Integer[1];
            ErrorCode result = nativeApi.importCertificate(pathOfCertificate, mode, readableClear);
            if (result == ErrorCode.LicenseBacktimed) {
                this.backTimed = true;
                logError(result);
                return ActivationStatus.BackTimedDetected;
            } else if ((result == ErrorCode.CertificateMissing) || (result == ErrorCode.InvalidCertificateOrReceipt)) {
                logError(result);
                return ActivationStatus.InvalidCertificate;
            } else if (((result.getValue() <= ErrorCode.LicenseFileMissing.getValue()) && (result.getValue() >= ErrorCode.LicenseFileContentsCorrupted.getValue()))
                    || (result == ErrorCode.LicenseFileVerificationError)) {
                logError(result);
                return ActivationStatus.LicenseFileError;
            }
            throwError(result);
            return ActivationStatus.Success;
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Neither checks initialization nor the native return code; the slot starts as null and is
     * returned as the native call left it.
     */
    @Override
    public String getMessageError(ErrorCode errorCode) {
        String[] messageOut = new String[1];
        nativeApi.getErrorMessage(errorCode, messageOut);
        return messageOut[0];
    }

    /**
     * Goes through throwLibraryError so the message is logged before the RuntimeException is
     * raised.
     */
    private static void checkInitialized() throws Exception {
        if (!initialized) throwLibraryError("Library not initialized", 0);
    }

    private void setLastError(ErrorCode errorCode) {
        lastResult = errorCode;
    }

    /**
     * Records every code in lastResult, NoError included, but logs only non-NoError codes; when
     * the native lookup fails, a fallback text naming the code is used. Needs nativeApi to exist.
     */
    private void logError(ErrorCode result) {
        setLastError(result);
        if (result == ErrorCode.NoError) return;

        String[] outError = new String[1];
        if (nativeApi.getErrorMessage(result, outError) != ErrorCode.NoError) {
            outError[0] = new String("No valid message for the following error: " + result);
        }
        logMessage(outError[0], 1);
    }

    /**
     * Same recording and message lookup as logError, then logs and throws a RuntimeException
     * carrying the message; NoError returns silently, which lets callers pass success straight
     * through.
     */
    private void throwError(ErrorCode result) {
        setLastError(result);
        if (result == ErrorCode.NoError) return;

        String[] outError = new String[1];
        if (nativeApi.getErrorMessage(result, outError) != ErrorCode.NoError) {
            outError[0] = new String("No valid message for the following error: " + result);
        }
        throwLibraryError(outError[0], 1);
    }

    /**
     * Passes depth + 1 down, so each helper level in the chain adds one before the log call.
     */
    private static void throwLibraryError(String message, int depth) {
        logMessage(message, depth + 1);
        throw new RuntimeException(message);
    }

    /**
     * Prefixes a fixed tag and adds one more to depth before LogSettings.printLn.
     */
    private static void logMessage(String message, int depth) {
        LogSettings.printLn("NALPEIRON ERROR: " + message, depth + 1);
    }

    /**
     * Acts at most once per request: it clears clearOnStop first, then deletes each entry directly
     * inside the license directory; File.delete leaves a non-empty subdirectory in place, and the
     * results are not checked.
     */
    private void deleteTempFiles() {
        if (!clearOnStop) return;
        clearOnStop = false;

        File tmpDir = new File(initParams.getLicenseSettings().directory);

        boolean exists = tmpDir.exists();
        if (exists && tmpDir.isDirectory()) {
            File[] files = tmpDir.listFiles();
            for (File file : files) {
                file.delete();
            }
        }
    }

    /**
     * Builds one root element with a child per map entry holding the value as text, serialises it
     * without an XML declaration and strips every newline and carriage return, including ones
     * inside values. Child order follows HashMap iteration order. Example: {a=1} with root r gives
     * <r><a>1</a></r>.
     */
    public static String toXml(HashMap<String, String> map, String rootName) {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        String xmlString = "";
        try {
            Document doc = dbf.newDocumentBuilder().newDocument();

            // root element
            Element rootElement = doc.createElementNS("", rootName);
            doc.appendChild(rootElement);

            Iterator it = map.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry pair = (Map.Entry) it.next();

                // child element
                Element child = doc.createElement((String) pair.getKey());
                // Keys must be legal XML element names or createElement throws, and that exception
                // ends up wrapped in a RuntimeException.
                Text text = doc.createTextNode((String) pair.getValue());
                child.appendChild(text);

                rootElement.appendChild(child);
                // Removal through the iterator empties the map passed in, so the caller's map has
                // no entries afterwards.
                it.remove();
            }

            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            StringWriter sw = new StringWriter();
            transformer.transform(new DOMSource(doc), new StreamResult(sw));
            xmlString += sw.getBuffer().toString().replaceAll("\n|\r", "");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return xmlString;
    }
}
