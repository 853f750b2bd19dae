/*
 * Wraps a native licensing library and three objects built over it: a NALP instance plus NSA and
 * NSL objects constructed from it. The constructor only fixes configuration. activate computes a
 * poll interval from a random factor, loads the library by name, builds the three objects, passes
 * the configuration to nalp.a, waits two seconds and then calls initializeLicense. Every other
 * instance method dereferences those objects, so activate must succeed before any of them runs.
 * Most methods forward a single call unchanged; the checked helpers further down turn a negative
 * code into an unchecked CaptureFailure whose message comes from getErrorMessage.
 */
package unnamed;

import com.nalpeiron.nalplibrary.NALP;
import com.nalpeiron.nalplibrary.NSA;
import com.nalpeiron.nalplibrary.NSL;

public class LicenseClient {
    /**
     * Fixed at construction and used only as the arguments of the initializeLicense call at the
     * end of activate.
     */
    private final int productId;
    private final int productVersion;
    private NALP nalp;
    private NSA nsa;
    private NSL nsl;
    /**
     * Assigned in initComponents and not read anywhere else in this class.
     */
    private CallbackTests helper;
    /**
     * Never assigned or read in this class; failures surface as a thrown CaptureFailure instead.
     */
    public CaptureFailure lastError;
    // ---- Configuration ----
    public int baseValue;           // offset added to the computed poll interval
    public int multiplier;              // multiplier applied to the random factor
    public int modulus;              // modulus applied to the product of random factor and multiplier
    // ---- Tracking and validation flags ----
    private final boolean trackUsage;
    private final boolean checkConnection;
    // ---- Timing and retry parameters ----
    private final int retryCount;
    private final String tempPath;
    private final int timeoutSeconds;
    private final int gracePeriodDays;
    private final int trialDays;
    private final int warningDays;
    private final int reserved;
    // ---- License metadata ----
    private final String firstName;
    private final String lastName;
    private final String company;
    private final String email;
    private final String phone;
    private final String address;
    private final String city;
    private final String country;
    // ---- Computed and state values ----
    private int pollInterval;
    private final String libraryName;
    /**
     * One-element arrays that the library calls receive as out parameters. expirationOut is shared
     * by activateProduct and activateLicense, so each of their calls can overwrite what the
     * previous one left. featureOut is not read elsewhere in this class.
     */
    private final long[] expirationOut = new long[1];
    private final long[] featureOut = new long[1];
    /**
     * Only assigns fields: no library is loaded and no NALP, NSA or NSL object exists yet, so
     * activate has to run before any other instance method.
     */
    public LicenseClient(int newId, int newVersion) throws CaptureFailure
    {
        productId = newId;
        productVersion = newVersion;

        // All three start at 0. Before activate the caller must set modulus to a non-zero value,
        // because activate takes an int remainder by it and a remainder by zero throws
        // ArithmeticException.
        baseValue = 0;
        multiplier = 0;
        modulus = 0;
        trackUsage = true;
        checkConnection = true;
        retryCount = 4;
        // The doubled backslash is one backslash at run time, giving a Windows-style drive path.
        tempPath = "d:\\tmp";
        timeoutSeconds = 300;
        gracePeriodDays = 35;
        trialDays = 25;
        warningDays = 25;
        reserved = 0;
        firstName = "";
        lastName = "";
        company = "";
        email = "";
        phone = "";
        address = "";
        city = "";
        country = "";

        // ---- Library name ----
        libraryName = "ShaferFilechck_3205100118";

        // ---- Output arrays ----
        expirationOut[0] = 0L;
        featureOut[0] = 0L;

    }

    public void activate()
    {
        // Holds first the nalp.a code and then the initializeLicense code; each is checked before
        // the next step.
        var result = 0;

        // Random component used to vary poll timing and licensing input
        var randomFactor = 1 + (int) (Math.random() * 501);

        // Calculated poll interval (baseValue + random*multiplier % modulus)
        pollInterval = baseValue + randomFactor * multiplier % modulus;
        // Loading comes before initComponents, so the library is present when the NALP, NSA and
        // NSL objects are built. initComponents in turn follows the poll interval computation,
        // because NSL receives pollInterval when it is constructed.
        loadNativeLibrary(libraryName);
        initComponents();

        // The same randomFactor is passed as the last argument, so this call and the poll interval
        // share one random draw.
        result = nalp.a (
                trackUsage,
                checkConnection,
                retryCount,
                tempPath,
                timeoutSeconds,
                gracePeriodDays,
                trialDays,
                warningDays,
                reserved,
                firstName,
                lastName,
                company,
                email,
                phone,
                address,
                city,
                country,
                randomFactor
        );

        // A fixed two-second wait comes before initializeLicense. An interruption prints a
        // message, and activation continues to the result check and initializeLicense.
        try {
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            System.out.println("Error! :(");
        }

        // A negative code stops activation before initializeLicense; zero or positive codes go on.
        if (result < 0) {
            throw new CaptureFailure(result, getErrorMessage(result));
        }


        // productVersion is an int widened to the long parameter.
        result = initializeLicense (
                productId,
                productVersion
        );

        if (result < 0) {
            throw new CaptureFailure(result, getErrorMessage(result));
        }
    }

    /**
     * Any Exception from loading is rethrown as CaptureFailure with code -10 and the original
     * message.
     */
    private static void loadNativeLibrary(String libraryName) {
        try {
            System.loadLibrary(libraryName);
        } catch (Exception ex) {
            throw new CaptureFailure(-10, ex.getMessage());
        }
    }

    // -------- Generic type name helpers --------
    public static String licenseTypeName(int value) {
        String licenseType = "";
        // Maps a license type code to display text; for example, 4 gives Permanent (concurrent).
        // Codes with no case, such as 1, 8, 13 or any negative value, return the empty string.
        switch (value) {
            case 0: //Unknown
                licenseType = "Unknown";
                break;
            case 2: //Trial
                licenseType = "Trial";
                break;
            case 3: //Permanent
                licenseType = "Permanent (node-locked)";
                break;
            case 4: //Permanent Concurrent
                licenseType = "Permanent (concurrent)";
                break;
            case 5: //Subscription
                licenseType = "Subscription (node-locked)";
                break;
            case 6: //Subscription Concurrent
                licenseType = "Subscription (concurrent)";
                break;
            case 7: //Network
                licenseType = "Network License";
                break;
            case 9: //LTCO
                licenseType = "Network License LTCO";
                break;
            case 10: //OEM
                licenseType = "Network License (OEM)";
                break;
            case 11: //Account
                licenseType = "Account-based";
                break;
            case 12: //Account
                licenseType = "Account-based (subscription)";
                break;
        }
        return licenseType;
    }

    /**
     * Maps 0 to 4 to names, for example 2 to Offline; any other value gives the empty string.
     */
    public static String activationTypeName(int value) {
        String activationType = "";
        switch (value) {
            case 0: //Unknown
                activationType = "Unknown";
                break;
            case 1: //Online
                activationType = "Online";
                break;
            case 2: //Offline
                activationType = "Offline";
                break;
            case 3: //Daemon
                activationType = "Daemon";
                break;
            case 4: //Reserved
                activationType = "Reserved";
                break;
        }
        return activationType;
    }

    /**
     * Builds NSA and NSL over the same NALP instance, and NSL gets the current pollInterval.
     * Calling it again replaces all three objects and the helper.
     */
    public void initComponents() {
        nalp = new NALP();
        nsa = new NSA(nalp);
        nsl = new NSL(nalp, pollInterval);
        helper = new CallbackTests();
    }

    public int getStatus(){
        return nalp.a();
    }

    /**
     * Every checked helper below uses this to build the CaptureFailure message for a negative
     * code.
     */
    public String getErrorMessage(int errorCode)
    {
        return nalp.a(errorCode);
    }

    /**
     * This and the one-line forwarding methods down to endSession return the NALP, NSA or NSL
     * result unchanged. There is no check and no conversion, so a negative code reaches the caller
     * as a plain int.
     */
    public String getHostName()
    {
        return nsl.b();
    }

    public String getLicenseCode()
    {
        return nsl.c();
    }

    public String getComputerId()
    {
        return nsl.d();
    }

    /**
     * The int can be turned into text with licenseTypeName.
     */
    public int getLicenseTypeValue()
    {
        return nsl.e();
    }

    public String getMetadataValue()
    {
        return nsl.f();
    }

    /**
     * The int can be turned into text with activationTypeName.
     */
    public int getActivationType()
    {
        return nsl.k();
    }

    public String getLicenseName(){return nsl.l();}

    public int getFeatureCount()
    {
        return nsl.i();
    }

    public String getProductName()
    {
        return nsl.j();
    }

    public int getExpirationValue()
    {
        return nsl.m();
    }

    public String getMaintenanceInfo()
    {
        return nsl.n();
    }

    public int setLicenseProperty(String value1, String value2)
    {
        return nsl.a(value1, value2);
    }

    public int returnLicense(String activationCode) {
        return nsl.b(activationCode);
    }

    public int setOption(String key, String value)
    {
        return nsl.c(key, value);
    }

    public String getOption(String key, String value)
    {
        return nsl.d(key, value);
    }

    public String getLicenseInfo(String key)
    {
        return nsl.c(key);
    }

    /**
     * The parameters shadow the fields of the same name; activate passes the fields in.
     */
    public int initializeLicense(int productId, long productVersion)
    {
        return nsl.a(productId, productVersion);
    }

    public int getPoolStatus()
    {
        return nsl.o();
    }

    public String getVersionString()
    {
        return nsl.v();
    }

    public int getConnectionCode()
    {
        return nsl.p();
    }

    public int getStatusCode()
    {
        return nsl.s();
    }

    public int getTrialStatus()
    {
        return nsl.w();
    }

    public int getLicenseFeature(String licenseCode)
    {
        return nsl.d(licenseCode);
    }

    public int setPoolLimit(String licenseCode, String value)
    {
        return nsl.e(licenseCode, value);
    }

    public int setNetworkOption(String licenseCode, String value)
    {
        return nsl.f(licenseCode, value);
    }

    /**
     * Forwarded unchecked; checkElementFeature relies on this to hand a negative pool status to
     * its caller.
     */
    public int getPoolCount(String licenseCode)
    {
        return nsl.callNSLGetPoolStatus(licenseCode);
    }

    public int getStatusFor(String licenseCode)
    {
        return nsl.e(licenseCode);
    }

    /**
     * checkOutElements calls this with a feature code in the licenseCode position and a license
     * code in the computerId position. checkInElements uses releaseSeats below the same way.
     */
    public int activateSeats(String licenseCode, String computerId, int numberOfSeats)
    {
        return nsl.a(licenseCode, computerId, numberOfSeats);
    }

    public int releaseSeats(String licenseCode, String computerId, int numberOfSeats)
    {
        return nsl.b(licenseCode, computerId, numberOfSeats);
    }

    public int checkFeature(String licenseCode)
    {
        return nsl.g(licenseCode);
    }

    /**
     * checkOutTokens and consumeTokens reach this method and checkInCount below, passing a feature
     * code as name and a license code as id.
     */
    public int checkOutCount(String name, String id, int numberOfSeats)
    {
        return nsl.c(name, id, numberOfSeats);
    }

    public int checkInCount(String name, String id, int numberOfSeats)
    {
        return nsl.d(name, id, numberOfSeats);
    }

    /**
     * Both arrays are passed on as they are; queryFeature is the caller, and its comment states
     * the null-terminated layout.
     */
    public String getLicenseData(String licenseCode, String[] id, String[] numberOfSeats)
    {
        return nsl.a(licenseCode, id, numberOfSeats);
    }

    public String getFeatureValue(String licenseCode)
    {
        return nsl.h(licenseCode);
    }

    /**
     * The text-returning helpers below read this only when their text is null or empty.
     */
    public int getLastError()
    {
        return nsl.u();
    }

    public int getAnalyticsStatus()
    {
        return nsl.t();
    }

    public int setDeviceOption(String licenseCode, String id)
    {
        return nsl.g(licenseCode, id);
    }

    public int testConnection()
    {
        return nsl.callNSLTestConnection();
    }

    public String getLicenseKeyText()
    {
        return nsl.r();
    }

    public int activateOnline(String licenseCode, String name, String id, String value1, String value2)
    {
        return nsl.a(licenseCode, name, id, value1, value2);
    }

    public int activateBatch(String[] licenseProductInfo) {
        return nsl.a(licenseProductInfo);
    }

    public int getPrivacyMode()
    {
        return nsl.y();
    }

    public int getAlarmStatus()
    {
        return nsl.x();
    }

    public String getHostIdentity()
    {
        return nsa.a();
    }

    public String getMachineId()
    {
        return nsa.b();
    }

    /**
     * This and the other long[] methods hand the caller's array on unchanged, so anything the
     * callee stores in it is visible to the caller afterwards.
     */
    public int queryExpiration(String licenseCode, String id, long[] value)
    {
        return nsa.a(licenseCode, id, value);
    }

    public int queryTrialExpiration(String licenseCode, String id, long[] value)
    {
        return nsa.b(licenseCode, id, value);
    }

    public int queryLicenseTime(String licenseKey, String licenseLockId, String licensePropertyName, long[] value)
    {
        return nsa.a(licenseKey, licenseLockId, licensePropertyName, value);
    }

    public int queryLicenseExpiry(String licenseKey, String licenseLockId, String licensePropertyName, long[] value)
    {
        return nsa.b(licenseKey, licenseLockId, licensePropertyName, value);
    }

    /**
     * The four strings are forwarded in the same order. activateCertificateChecked and reportError
     * both fill the third one, importFileName, with an empty string.
     */
    public int activateCertificate(String licenseCode, String computerId, String importFileName, String result)
    {
        return nsa.a(licenseCode, computerId, importFileName, result);
    }

    /**
     * Seven strings are forwarded in order; activateProduct passes an empty string as
     * physicalAddress.
     */
    public int activateAdvanced(String productCode,
                                String licenseCode,
                                String computerId,
                                String firstname, String lastname,
                                String emailAddress,
                                String physicalAddress) {
        return nsa.a(productCode, licenseCode, computerId, firstname, lastname, emailAddress, physicalAddress);
    }

    /**
     * activateProduct calls this last with its product code; activateLicense calls it first with
     * its license code.
     */
    public int checkActivation (String licenseCode) {
        return nsa.a(licenseCode);
    }

    public int queryLicenseDays(String licenseCode, String computerId, long[] value)
    {
        return nsa.c(licenseCode, computerId, value);
    }

    public int queryLicenseStatus(String licenseCode, String computerId, long[] value)
    {
        return nsa.d(licenseCode, computerId, value);
    }

    public int getExpirationDays()
    {
        return nsa.c();
    }

    public int getCertificateStatus(int value)
    {
        return nsa.a(value);
    }

    public String getDeviceId()
    {
        return nsa.d();
    }

    public int requestLicense(String licenseCode, String registrationData)
    {
        return nsl.h(licenseCode, registrationData);
    }

    public int importCertificate(String licenseCode, String certificate)
    {
        return nsl.i(licenseCode, certificate);
    }

    public int checkOutFeatureSeat(String featureCode, String licenseCode)
    {
        return nsl.j(featureCode, licenseCode);
    }

    public int checkInFeatureSeat(String featureCode, String licenseCode)
    {
        return nsl.k(featureCode, licenseCode);
    }

    /**
     * checkOut calls this on the way out of the process.
     */
    public int endSession()
    {
        return nalp.b();
    }


    // ---- Checked helpers that throw on negative result codes ----
    public int activateProduct(  // generalized licensed product activation helper
                                 String productCode,
                                 String licenseCode,
                                 String computerId,
                                 String firstname,
                                 String lastname,
                                 String emailadress) throws CaptureFailure
    {
        // Makes three calls in a fixed order: queryLicenseDays with productCode, an empty string
        // as computer ID and the shared expirationOut; then activateAdvanced with an empty
        // physicalAddress; then checkActivation on productCode. The first two throw CaptureFailure
        // on a negative code, but the checkActivation code is returned as is, negative or not.
        var result = 0;
        var resultCode = 0;
        var importFileNameNameMsg = "";
        result = queryLicenseDays(productCode, importFileNameNameMsg, expirationOut);
        if (result < 0) {
            throw new CaptureFailure(result, getErrorMessage(result));
        }

        result = activateAdvanced (productCode, licenseCode, computerId, firstname, lastname, emailadress,
                importFileNameNameMsg);

        if (result < 0) {
            throw new CaptureFailure(result, getErrorMessage(result));
        }

        resultCode = checkActivation(productCode);

        return resultCode;
    } // end activateProduct


    /**
     * Calls checkActivation, then queryLicenseStatus with an empty string as computer ID and the
     * shared expirationOut, and throws on a negative code from either. The returned value is the
     * second call's code.
     */
    public int activateLicense(String licenseCode) throws CaptureFailure
    {
        var computerId = "";
        var result = 0;
        var days = "";

        result = checkActivation(licenseCode);

        if (result < 0) {
            throw new CaptureFailure(result, getErrorMessage(result));
        }

        result = queryLicenseStatus(licenseCode, days, expirationOut);
        if (result < 0) {
            throw new CaptureFailure(result, getErrorMessage(result));
        }

        return result;
    } // end activateLicense

    /**
     * The expirationOut parameter hides the field of that name, so the caller's array is used. The
     * property name passed on is always empty.
     */
    public int queryLicenseTimeChecked(String licenseCode, String computerId, long[] expirationOut) {
        var licensePropertyName = "";
        var result =
                queryLicenseTime(licenseCode, computerId, licensePropertyName, expirationOut);
        if (result < 0) {
            throw new CaptureFailure(result, getErrorMessage(result));
        }
        return result;
    }

    /**
     * Same shape as queryLicenseTimeChecked, forwarding to queryLicenseExpiry.
     */
    public int queryLicenseExpiryChecked(String licenseCode, String computerId, long[] expirationOut) {
        var licensePropertyName = "";
        var result =
                queryLicenseExpiry(licenseCode, computerId, licensePropertyName, expirationOut);
        if (result < 0) {
            throw new CaptureFailure(result, getErrorMessage(result));
        }
        return result;
    }

    /**
     * Passes an empty computer ID, and a negative code throws. queryTrialExpirationChecked below
     * does the same with queryTrialExpiration.
     */
    public int queryExpirationChecked(String licenseCode, long[] expirationOut) {
        var computerId = "";
        var result = queryExpiration(licenseCode, computerId, expirationOut);
        if (result < 0) {
            throw new CaptureFailure(result, getErrorMessage(result));
        }
        return result;
    }

    public int queryTrialExpirationChecked(String licenseCode, long[] expirationOut) {
        var computerId = "";
        var result = queryTrialExpiration(licenseCode, computerId, expirationOut);
        if (result < 0) {
            throw new CaptureFailure(result, getErrorMessage(result));
        }
        return result;
    }

    /**
     * The empty outputBuffer takes the third position, the import file name, and the caller's
     * importFileName goes into the fourth position, the result.
     */
    public int activateCertificateChecked(String licenseCode, String computerId, String importFileName) {
        var outputBuffer = "";
        var result = activateCertificate(licenseCode, computerId, outputBuffer, importFileName);
        if (result < 0) {
            throw new CaptureFailure(result, getErrorMessage(result));
        }
        return result;
    }

    // ---- Wrappers used by the licence window and its dialogs ----

    /**
     * Not checked: the caller keeps the returned value as the privacy setting. Goes to the int
     * entry of the analytics library.
     */
    public int setPrivacy(int value) {
        return getCertificateStatus(value);
    }

    /**
     * The privacy setting (see SwitchState); negative results throw.
     */
    public int getServerStatus() {
        var result = getPrivacyMode();
        if (result < 0) {
            throw new CaptureFailure(result, getErrorMessage(result));
        }
        return result;
    }

    /**
     * Registers the running client (user, product, versions, licence status) through the checked
     * six-string helper.
     */
    public int registerClient(String userName, String productName, String licenseVersion, String buildVersion,
                              String releaseVersion, String licenseStatus) {
        // Maps its arguments onto activateProduct by position: userName as productCode,
        // productName as licenseCode, licenseVersion as computerId, buildVersion as firstname,
        // releaseVersion as lastname and licenseStatus as emailadress. The first two steps throw
        // on a negative code; the final checkActivation code comes back unchecked.
        return activateProduct(userName, productName, licenseVersion, buildVersion, releaseVersion, licenseStatus);
    }

    /**
     * Asks for a licence with the licence code and the registration data (may be empty); the
     * result is the licence status.
     */
    public int activateWithKey(String licenseCode, String registrationData) {
        var result = requestLicense(licenseCode, registrationData);
        if (result < 0) {
            throw new CaptureFailure(result, getErrorMessage(result));
        }
        return result;
    }

    /**
     * Hands an activation certificate, or "clear" to cancel a pending request, to the library.
     */
    public int clearActivation(String licenseCode, String certificate) {
        var result = importCertificate(licenseCode, certificate);
        if (result < 0) {
            throw new CaptureFailure(result, getErrorMessage(result));
        }
        return result;
    }

    /**
     * The activation certificate text for offline activation. An empty text with a negative last
     * error throws.
     */
    public String buildCertificate(String licenseCode, String registrationData) {
        // Only a null or empty text triggers the error check. If getLastError is then zero or
        // positive, the null or empty value goes back to the caller as is; only a negative last
        // error throws.
        var result = getOption(licenseCode, registrationData);
        if (result == null || result.isEmpty()) {
            var code = getLastError();
            if (code < 0) {
                throw new CaptureFailure(code, getErrorMessage(code));
            }
        }
        return result;
    }

    /**
     * The deactivation certificate text for the licence code. An empty text with a negative last
     * error throws.
     */
    public String getLicenseStatusText(String licenseCode) {
        // Same rule as buildCertificate, over getLicenseInfo.
        var result = getLicenseInfo(licenseCode);
        if (result == null || result.isEmpty()) {
            var code = getLastError();
            if (code < 0) {
                throw new CaptureFailure(code, getErrorMessage(code));
            }
        }
        return result;
    }

    /**
     * The handle is written into the caller's array and must be given back to stopFeature.
     */
    public int startFeature(String userName, String featureCode, long[] handle) {
        // userName goes in the license-code position and featureCode in the computer-ID position,
        // with an empty property name. A negative code throws.
        return queryLicenseTimeChecked(userName, featureCode, handle);
    }

    /**
     * Mirror of startFeature through queryLicenseExpiryChecked; pass the same handle array that
     * startFeature received.
     */
    public int stopFeature(String userName, String featureCode, long[] handle) {
        return queryLicenseExpiryChecked(userName, featureCode, handle);
    }

    /**
     * The keys and values end with a null entry. Returns the remaining count as text; an empty
     * text with a negative last error throws.
     */
    public String queryFeature(String featureName, String[] keys, String[] values) {
        // featureName goes in the licenseCode position, and the arrays are handed on unchanged.
        var result = getLicenseData(featureName, keys, values);
        if (result == null || result.isEmpty()) {
            var code = getLastError();
            if (code < 0) {
                throw new CaptureFailure(code, getErrorMessage(code));
            }
        }
        return result;
    }

    /**
     * A feature status code (see FeatureStatus); negative results throw.
     */
    public int checkOutSeat(String featureCode, String licenseCode) {
        var result = checkOutFeatureSeat(featureCode, licenseCode);
        if (result < 0) {
            throw new CaptureFailure(result, getErrorMessage(result));
        }
        return result;
    }

    /**
     * Counterpart of checkOutSeat through checkInFeatureSeat; a negative code throws.
     */
    public int checkInSeat(String featureCode, String licenseCode) {
        var result = checkInFeatureSeat(featureCode, licenseCode);
        if (result < 0) {
            throw new CaptureFailure(result, getErrorMessage(result));
        }
        return result;
    }

    /**
     * Not checked: the caller keeps the code. The handle lands in the caller's array and goes back
     * to logOff.
     */
    public int logOn(String userName, long[] handle) {
        var computerId = "";
        return queryExpiration(userName, computerId, handle);
    }

    /**
     * Counterpart of logOn through queryTrialExpiration, also with an empty computer ID and no
     * check.
     */
    public int logOff(String userName, long[] handle) {
        var computerId = "";
        return queryTrialExpiration(userName, computerId, handle);
    }

    /**
     * Not checked. The empty buffer goes in the third position, the description last, as in
     * activateCertificateChecked.
     */
    public int reportError(String userName, String errorName, String errorDescription) {
        var outputBuffer = "";
        return activateCertificate(userName, errorName, outputBuffer, errorDescription);
    }

    /**
     * The maintenance expiry text. An empty text with a negative last error throws.
     */
    public String getVersionStringOrExpiry() {
        // Same empty-text rule as buildCertificate, over getMaintenanceInfo.
        var result = getMaintenanceInfo();
        if (result == null || result.isEmpty()) {
            var code = getLastError();
            if (code < 0) {
                throw new CaptureFailure(code, getErrorMessage(code));
            }
        }
        return result;
    }

    /**
     * Not checked: it runs on the way out, right before the process exits.
     */
    public int checkOut() {
        return endSession();
    }

    /**
     * Not checked: the number of elements checked out, or a negative pool status (see PoolStatus)
     * that the caller shows.
     */
    public int checkElementFeature(String featureCode) {
        return getPoolCount(featureCode);
    }

    /**
     * Passes featureCode and licenseCode as the license code and computer ID of releaseSeats. A
     * negative code throws; otherwise the code is returned.
     */
    public int checkInElements(String featureCode, String licenseCode, int count) {
        var result = releaseSeats(featureCode, licenseCode, count);
        if (result < 0) {
            throw new CaptureFailure(result, getErrorMessage(result));
        }
        return result;
    }

    /**
     * Same as checkInElements, but through activateSeats.
     */
    public int checkOutElements(String featureCode, String licenseCode, int count) {
        var result = activateSeats(featureCode, licenseCode, count);
        if (result < 0) {
            throw new CaptureFailure(result, getErrorMessage(result));
        }
        return result;
    }

    /**
     * Goes through checkOutCount with featureCode as name and licenseCode as id; a negative code
     * throws.
     */
    public int checkOutTokens(String featureCode, String licenseCode, int count) {
        var result = checkOutCount(featureCode, licenseCode, count);
        if (result < 0) {
            throw new CaptureFailure(result, getErrorMessage(result));
        }
        return result;
    }

    /**
     * Checks the tokens back in for immediate consumption.
     */
    public int consumeTokens(String featureCode, String licenseCode, int count) {
        var result = checkInCount(featureCode, licenseCode, count);
        if (result < 0) {
            throw new CaptureFailure(result, getErrorMessage(result));
        }
        return result;
    }

}
