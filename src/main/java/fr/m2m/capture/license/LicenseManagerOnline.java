/*
 * Manages the application's licence through a licensing library object and publishes every result
 * as observable nodes. The constructor works out the product parameters from native libraries
 * found on the library path and starts the library. If the library fails to start, it falls back
 * to a subclass that reports no licence. It may then auto-activate, fills the nodes, fixes the
 * product type from the hardware platform and loads the end-user data. Last, it starts a "License
 * checker" thread that calls updateLicense every five minutes, either directly or through a
 * separate "License updater" thread. updateLicenseNode is the central refresh: it reads type,
 * status and dates, derives the notice state, rebuilds the authorized feature set shared with
 * getPackageAvailableList, and may queue a popup on the Swing thread. The model checks turn
 * impacts, pieces, transducers and coders into required LICFeature values and test them against
 * the current feature node.
 */
package fr.m2m.capture.license;

import static fr.pelnenia.impact.resources.LocalizedResources.General.License.Package.*;
import static fr.pelnenia.impact.resources.LocalizedResources.General.License.Package.Description.*;
import static fr.m2m.resources.IResourceBundleKey.INVALID_KEY;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.gui.main.IFrameImpact;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.uimodel.Codeur;
import fr.pelnenia.impact.uimodel.EnumFamilleAppType;
import fr.pelnenia.impact.uimodel.FTP;
import fr.pelnenia.impact.uimodel.Impact;
import fr.pelnenia.impact.uimodel.Piece;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.util.ImpactTools;
import fr.m2m.authentification.EndUserData.EndUserData;
import fr.m2m.capture.license.LicensingConfigFactory.EFeature;
import fr.m2m.hal.IHAL;
import fr.m2m.hal.platform.EnumMuxUS;
import fr.m2m.hal.platform.EnumPlatform;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.IResourceBundleKey;
import fr.m2m.resources.LocalizedString;
import fr.m2m.resources.LocalizedStringConstant;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Date;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.SwingUtilities;

import org.apache.commons.io.FileUtils;

import unnamed.LicenseStatus;
import unnamed.LicenseType;
import unnamed.ErrorCode;
import unnamed.LicenseLibrary;
import unnamed.InitParams;
import unnamed.LicenseManagerBase;
import unnamed.PrivacySetting;
import unnamed.ActivationCertificateResult;
import unnamed.FeatureStatusCode;
import unnamed.ActivationStatus;
import unnamed.ActivationType;

/**
 * Implements ILicenseManager. After construction, instance state is read and written both by
 * callers and by the checker and updater threads; no method in this class synchronizes that
 * access.
 */
public class LicenseManagerOnline implements ILicenseManager
{
    /**
     * Supplies the OS properties, the HCM system name, the platform enum and the mux enum used to
     * pick paths, auto-activation codes and the product type.
     */
    private final IHAL hal;
    /**
     * Consulted only when several matching product libraries are found; it then selects the viewer
     * or capture default product.
     */
    private final boolean viewerMode;

    /**
     * Holds the LICFeature set; getLicenseFeatureNode creates an empty set in it on first access,
     * and isAvailable reads single features from it.
     */
    private final LicenseNode licenseNode;
    /**
     * Either a started LicenseLibrary or a NotLicensingApi returned by licensingApiFactory. Every
     * licence query in this class goes through this object, so the rest of the code never has to
     * check which kind it is.
     */
    private final LicenseManagerBase licensingApi;

    private final FeaturesConfig featuresConfig;
    private final LicenseManagerNode licenseManagerNode;
    /**
     * Records how the current licence was obtained (code mode and trial mode). activate,
     * activateLicense and activateTrialLicense write it.
     */
    private final LicenseMonitorConfig licenseMonitorConfig;

    /**
     * Starts as null and is set by updateProductInfoNodes in the constructor. While it is null,
     * checkFeaturesConsistency returns false and addFeatureAuthorized adds the application-visible
     * feature.
     */
    private final INode<ProductType> productTypeNode;

    private final INode<Boolean> bartLicensedNode;
    private final INode<Boolean> advancedModeNode;
    /**
     * Set by setPathLicense on non-real systems to whether the product file path was missing; when
     * true, the constructor grants sharing permissions on the log folder.
     */
    private final INode<Boolean> productPathCreated;

    /**
     * Becomes true only when LicenseLibrary.start succeeds in licensingApiFactory; the constructor
     * attempts auto-activation only then.
     */
    private final INode<Boolean> isLicensedProductNode;
    private final INode<Boolean> displayWarningConnection;
    /**
     * Starts true and is recomputed on each updateLicenseNode pass from the update feature and the
     * notice state.
     */
    private final INode<Boolean> productUpdateValidityNode;
    /**
     * Set true when an authorized licence fails the consistency check and the feature node is
     * reduced to the base features, and set false otherwise.
     */
    private final INode<Boolean> featuresConsistencyWarning;
    /**
     * Result of setNoticePeriodeState: QUIET while the end date is far off, WARNING inside the
     * warning window, DEFAULT once the end date is reached or no date applies.
     */
    private final INode<ELicenseNoticePeriodeState> productStateWarningNode;
    /**
     * Set true once a popup has been shown, and used to avoid showing it again; updateLicenseNode
     * resets it to false when the state goes back to QUIET.
     */
    private final INode<Boolean> productWarningDisplayedNode;


    /**
     * Pause between two update passes of the LicenseChecker thread, in milliseconds: 300000 ms is
     * 300 s.
     */
    private static final long LICENSE_CHECK_INTERVAL_MS = 300000; // 5 minutes
    private static final long LICENSE_EXPIRATION_WARNING_DAY = 30;

    /**
     * 30 days * 24 * 3600 gives 2,592,000 seconds, the window in which setNoticePeriodeState
     * reports WARNING.
     */
    private static final long LICENSE_EXPIRATION_WARNING_SEC = LICENSE_EXPIRATION_WARNING_DAY * 24 * 3600;

    /**
     * Maintenance end dates use the same 30-day window as trial and subscription end dates.
     */
    private static final long MAINTENANCE_EXPIRATION_WARNING_SEC = LICENSE_EXPIRATION_WARNING_SEC;

    public LicenseManagerOnline(IHAL hal, boolean viewerMode)
    {
        this.hal = hal;
        this.viewerMode = viewerMode;

        this.licenseNode = new LicenseNode();

        // The nodes are created first because setPathLicense writes productPathCreated and
        // licensingApiFactory writes isLicensedProductNode before the remaining fields exist.
        productPathCreated = NodeFactory.getInstance().createExternalNode(false);
        productTypeNode = NodeFactory.getInstance().createExternalNode(null);
        bartLicensedNode = NodeFactory.getInstance().createExternalNode(false);
        advancedModeNode = NodeFactory.getInstance().createExternalNode(false);
        isLicensedProductNode = NodeFactory.getInstance().createExternalNode(false);
        productUpdateValidityNode = NodeFactory.getInstance().createExternalNode(true);
        displayWarningConnection = NodeFactory.getInstance().createExternalNode(false);
        featuresConsistencyWarning = NodeFactory.getInstance().createExternalNode(false);
        productWarningDisplayedNode = NodeFactory.getInstance().createExternalNode(false);
        productStateWarningNode = NodeFactory.getInstance().createExternalNode(ELicenseNoticePeriodeState.QUIET);

        // Relies on viewerMode being assigned above, because getProductParameters reads it when
        // several product libraries are found.
        ProductParameters p = getProductParameters();
        // Sets the product id and base directory in LicensingUtil before the init parameters are
        // built and the library is started.
        setPathLicense(p);
        final InitParams param = LicensingConfigFactory.createLicensingInitParams();
        param.setCustomerId(p.getCustomerId());
        param.setProductId(p.getProductId());
        param.setSecurityX(p.getSecurityX());
        param.setSecurityY(p.getSecurityY());
        param.setSecurityZ(p.getSecurityZ());
        // The log directory is kept so that saveLicenseLogFile can copy from it and the
        // constructor can set permissions on it.
        pathLog = param.getLogSettings().directory;
        licenseManagerNode = new LicenseManagerNode();
        featuresConfig = LicensingConfigFactory.createFeaturesConfig();
        licenseMonitorConfig = LicensingConfigFactory.createLicenseMonitorConfig();

        // Instanciate LicesingApi

        this.licensingApi = licensingApiFactory(param);

        // isLicensedProductNode is true here only if the real library started, so a
        // NotLicensingApi instance is never auto-activated. The boolean result of auto-activation
        // is not used.
        if (isLicensedProductNode.getValue())
            licensingAutoActivation();

        // This first pass runs before productTypeNode is set, so the consistency check returns
        // false. The feature set is therefore rebuilt only if the status is below Authorized.
        updateLicenseNode();

        // The viewer product type is chosen by comparing the resolved product id with the viewer
        // product id, not by viewerMode.
        boolean isCaptureViewer = p.getProductId().equals(ProductParameters.captureViewerProductId);
        // Must run after the first pass, because updateProductInfoNodes may query feature status
        // (PRO, MANTISP1, MANTISP2) through the started library. An unsupported platform or mux
        // throws here and aborts construction.
        updateProductInfoNodes(isCaptureViewer);

        // This second pass repeats the refresh now that the product type is known, so the
        // consistency check and the application-visible rule use it.
        updateLicenseNode();
        loadCivaApi();

        // Must follow licensingApiFactory, because the end-user file paths come from
        // licensingApi.getPrivacyValue().
        setEndUserData(p);

        // The requested-code node is prefilled with the active licence code when one exists, so
        // the activation dialog shows it.
        licenseManagerNode.getLicenseProductId().setValue(p.getProductId());
        if (!this.licensingApi.getLicenseCode().isEmpty())
            licenseManagerNode.getLicenseRequestedCode().setValue(this.licensingApi.getLicenseCode());

        // The thread is created here but started only at the end of construction, after the log
        // folder permissions are set.
        Thread th = new Thread(new LicenseChecker());
        // The handler does nothing, so any throwable that escapes run ends the checker thread
        // without output.
        th.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler()
        {
            @Override
            public void uncaughtException(Thread t, Throwable e)
            {
                // Ignore thread exception
            }
        });

        // Grants the log folder sharing permissions to both group names listed, only when
        // setPathLicense found the product path missing.
        if (productPathCreated.getValue())
        {
            LicensingUtil.filesSharingPermissions(pathLog, "Users");
            LicensingUtil.filesSharingPermissions(pathLog, "Utilisateurs");
        }

        th.setName("License checker");
        th.start();
    }

    // Use factory to LicensingApi
    private LicenseManagerBase licensingApiFactory(final InitParams param)
    {
        // Returns the LicenseLibrary when start succeeds. Otherwise it builds a NotLicensingApi
        // from the flags of the failed library, so the rest of the class can keep calling the same
        // API.
        LicenseLibrary li = new LicenseLibrary();
        li.setInitParams(param);

        if (li.start())
        {
            isLicensedProductNode.setValue(true);
            return li;
        }
        else
        {
            // For a corrupted licence file, the log and end-user files are copied to GEK_LOG_HOME
            // before the licence is cleared, so the evidence survives the clear.
            if (li.isLicenseFileCorrupted())
            {
                saveLicenseLogFile(new File(System.getenv("GEK_LOG_HOME")));

                saveEndUserFile(new File(System.getenv("GEK_LOG_HOME")));

                li.clearLicenseOnStop();

                // Clear the old license.
                li.clearLicense();
            }

            // return a default implementation on the licenseAPi for non crash.
            NotLicensingApi ne = new NotLicensingApi(li.hasLicense(), li.isDebug(), li.isTrial(),
                    li.isLicenseFileCorrupted());
            // The NotLicensingApi constructor takes isDebug as isActive and the corruption flag as
            // isOnline. Its getLicenseStatus therefore reports BacktrackCounter for debug,
            // LicenseFileError for corruption and Undetermined otherwise.
            ne.setInitParams(param);
            // NotLicensingApi.start only sets debugMode on the base class and returns true.
            ne.start();
            return ne;
        }
    }

    private ProductParameters getProductParameters()
    {
        // Default result, returned when the library path is absent or empty or when no usable
        // product library is found.
        ProductParameters pp = new ProductParameters();

        String padths = System.getProperty("java.library.path");
        if (padths == null)
            return pp;
        if (padths.isEmpty())
            return pp;

        // The library path is split on ';' and each entry is tested for an "hcm\x64" segment in
        // lower case; entries written with forward slashes do not match.
        String[] paths = padths.split(";");
        if (paths.length < 1)
            return pp;

        for (String p : paths)
        {
            if (p.toLowerCase().contains("hcm\\x64"))
            {
                File dir = new File(p);
                if (dir.exists())
                {
                    if (dir.isDirectory())
                    {
                        // Accepts only DLL files whose lower-cased name contains the fixed
                        // fragment.
                        FilenameFilter filter = new FilenameFilter()
                        {
                            @Override
                            public boolean accept(File dir, String name)
                            {
                                String lowerCaseName = name.toLowerCase();
                                if ((lowerCaseName.contains("shaferfilechck_")) && (lowerCaseName.endsWith(".dll")))
                                {
                                    return true;
                                }
                                return false;
                            }
                        };

                        File[] files = dir.listFiles(filter);
                        for (File file : files)
                        {
                            Pattern longNumbers = Pattern.compile("[0-9]{10,}");
                            // The search runs on the absolute path, so the first run of ten or
                            // more digits may come from a directory name as well as the file name.
                            Matcher matcher = longNumbers.matcher(file.getAbsolutePath());
                            if (matcher.find())
                            {
                                String id = matcher.group();

                                // If more than 1 dll has been detected, the default product of the current mode is
                                // used
                                if (files.length != 1)
                                {
                                    if (viewerMode)
                                    {
                                        return new ProductParameters(ProductParameters.captureViewerProductId);
                                    }
                                    else
                                    {
                                        return new ProductParameters(ProductParameters.captureProductId);
                                    }
                                }

                                // If only one product found the make sure a value is available.
                                if (ProductParameters.isProductIdAvailable(id))
                                {
                                    return new ProductParameters(id);
                                }
                            }

                        }
                    }
                }
            }
        }

        return pp;
    }

    private void setPathLicense(ProductParameters p)
    {
        // On a real system the licence lives under GEK_APP_HOME\..\License and is keyed by product
        // id. Otherwise it lives under ALLUSERSPROFILE and is keyed by product name, and the
        // product file is checked for existence.
        if (hal.getPlatformProperties().getOSProperties().isRealSystem())
        {
            LicensingUtil.setNalpeironProductId(p.getProductId());
            LicensingUtil.setNalpeironBaseDir(System.getenv("GEK_APP_HOME") + "\\..\\License");
        }
        else
        {
            LicensingUtil.setNalpeironProductId(p.getProductName());
            LicensingUtil.setNalpeironBaseDir(System.getenv("ALLUSERSPROFILE") + "\\Eddyfi\\Licenses");

            File file = new File(LicensingUtil.getProductFilePath());
            // Store if the folder is created.
            productPathCreated.setValue(!file.exists());
        }
    }

    private boolean licensingAutoActivation()
    {
        // A known licence type means a licence is already in place, so the method reports success
        // without activating.
        if (licensingApi.getLicenseType() != LicenseType.Unknown)
            return true;

        if (hal.getPlatformProperties().getOSProperties().isRealSystem())
        {
            // On a real system the activation code is the HCM system name; otherwise it comes from
            // the AutoActivationCode system property. An empty or missing code is treated as
            // nothing to do and reported as success.
            String ActivationName = hal.getHCMSystem().getSystemName();
            if (ActivationName == null || ActivationName.isEmpty())
                return true;

            return activate(ActivationName);
        }
        else
        {
            String ActivationName = System.getProperty("AutoActivationCode");
            if (ActivationName == null || ActivationName.isEmpty())
                return true;
            return activate(ActivationName);
        }
    }

    private boolean activate(String hostName)
    {
        if (hostName != null)
        {
            // The code is written into the requested-code node because activateLicense reads it
            // from there, not from this argument.
            getLicenseRequestedCode().setValue(hostName);
            // Stamps the refresh time and runs updateLicense before the activation attempt.
            this.licensingRefresh();
            if (activateLicense())
            {
                // Set after activateLicense returns, so it replaces the UserInput mode that
                // activateLicense records on success.
                licenseMonitorConfig.setLicenseCodeMode(ELicenseCodeMode.FromHostId);
                return true;
            }
        }
        return false;
    }

    /**
     * Per-instance guard: it is set only after all libraries load and the class initializes, so a
     * failed attempt can be retried.
     */
    private boolean civaApiLoaded = false;

    private void loadCivaApi()
    {
        if (civaApiLoaded)
            return;

        // System.loadLibrary throws UnsatisfiedLinkError if a library cannot be found; the
        // libraries are loaded in the order listed.
        java.lang.System.loadLibrary("WindowsNatives");
        java.lang.System.loadLibrary("libOutilsCommuns");
        java.lang.System.loadLibrary("libShapeCAOJava");
        java.lang.System.loadLibrary("libSceneCAOJava");
        java.lang.System.loadLibrary("libPieceCAOJava");
        java.lang.System.loadLibrary("Occ2Vtk");
        java.lang.System.loadLibrary("libInfoObjetJava");
        java.lang.System.loadLibrary("libAPICivaUT");
        try
        {
            // Class.forName also initializes the class; a missing class is rethrown unchecked.
            Class.forName("fr.pelnenia.apiCivaUT.APICivaUTModel");
        }
        catch (ClassNotFoundException ex)
        {
            throw new RuntimeException(ex);
        }
        civaApiLoaded = true;
    }

    private boolean isStillConnected()
    {
        // When the connection test fails, updateLicense runs before returning, so the server-state
        // node and the other nodes show the lost connection.
        if (licensingApi.testInternetConnection())
        {
            return true;
        }
        else
        {
            // Internet connection lost after controlling the presence of connection
            updateLicense();
            return false;
        }
    }

    @Override
    public boolean activateLicense()
    {
        // Without a connection, nothing is sent and false is returned.
        if (!isStillConnected())
        {
            return false;
        }

        // Real time update
        ActivationStatus stat = licensingApi.getLicense(((String) getLicenseRequestedCode().getValue()).trim(),
                getEndUserDataToString());

        // Only ActivationStatus.Success counts. On success the licence is recorded as entered by
        // the user and any trial mode is cleared.
        boolean isOk = stat == ActivationStatus.Success;
        if (isOk)
        {
            licenseMonitorConfig.setLicenseCodeMode(ELicenseCodeMode.UserInput); // Store new license manual mode input
            licenseMonitorConfig.setTrialMode(ETrialMode.NoTrial);
        }

        return isOk;
    }

    @Override
    public boolean activateTrialLicense()
    {
        if (!isStillConnected())
            return false;

        // An empty licence code is passed to getLicense here, unlike activateLicense. On success
        // the trial mode is recorded as Manual.
        ActivationStatus stat = licensingApi.getLicense("", getEndUserDataToString());
        boolean isOk = stat == ActivationStatus.Success;
        if (isOk)
        {
            licenseMonitorConfig.setTrialMode(ETrialMode.Manual);
        }

        return isOk;
    }

    @Override
    public void releaseLicense()
    {
        // Needs a connection and a non-empty activated code. The status returned by returnLicense
        // is not used, and the nodes change at the next update pass.
        if (!isStillConnected())
            return;

        if (((String) getLicenseActivatedCode().getValue()).isEmpty())
            return;

        licensingApi.returnLicense(getLicenseActivatedCode().getValue());
    }

    /**
     * Update all node in interface
     */
    private void updateLicenseNode()
    {
        // Type and status are read once at the start. The same status value decides below whether
        // the feature set is rebuilt or cleared.
        final LicenseType licenseType = licensingApi.getLicenseType();
        final LicenseStatus licenseStatus = licensingApi.getLicenseStatus();

        licenseManagerNode.getLicenseType().setValue(licenseType);
        licenseManagerNode.getLicenseStatus().setValue(licenseStatus);

        licenseManagerNode.getLicenseCompany().setValue(getLicenseCompanyMetadata());
        licenseManagerNode.getLicenseComputerId().setValue(licensingApi.getComputerID());

        licenseManagerNode.getLicenseActivatedCode().setValue(licensingApi.getLicenseCode());

        // The server-state node is refreshed by a live connection test on each pass.
        licenseManagerNode.getLicenseServerState().setValue(licensingApi.testInternetConnection());
        licenseManagerNode.getLicenseActivationType().setValue(licensingApi.getLicenseActivationType());
        licenseManagerNode.getLicenseLeaseTimeRemaining().setValue(licensingApi.getLeaseExpirationDateToString());

        ELicenseNoticePeriodeState eState;
        // Shown as the display date whenever no meaningful end date applies.
        String expiredDate = "Unknown";

        if (licenseType == LicenseType.Trial)
        {
            // isAvailable reads the feature node as left by the previous pass, because the feature
            // set is rebuilt only further down in this method.
            productUpdateValidityNode.setValue(isAvailable(LICFeature.LICF_Capture_Update));

            licenseManagerNode.getDateToDisplay().setValue(licensingApi.getTrialExpirationDateToString());
            // The compare date also becomes the end date of each authorized feature in
            // updateLicenseFeatureNode, which runs later in this pass.
            licenseManagerNode.getDateToCompare().setValue(Date.from(licensingApi.getTrialExpirationDate().toInstant()));

            // For example, a trial ending in 10 days gives now + 2,592,000 s past the end, so the
            // state is WARNING.
            eState = setNoticePeriodeState(licensingApi.getTrialExpirationDate().toInstant(),
                    LICENSE_EXPIRATION_WARNING_SEC);
            productStateWarningNode.setValue(eState);
        }
        else if ((licenseType == LicenseType.Subscription) || (licenseType == LicenseType.SubscriptionConcurrent))
        {
            productUpdateValidityNode.setValue(isAvailable(LICFeature.LICF_Capture_Update));

            licenseManagerNode.getDateToDisplay().setValue(licensingApi.getSubscriptionExpirationDateToString());
            licenseManagerNode.getDateToCompare()
                    .setValue(Date.from(licensingApi.getSubscriptionExpirationDate().toInstant()));

            eState = setNoticePeriodeState(licensingApi.getSubscriptionExpirationDate().toInstant(),
                    LICENSE_EXPIRATION_WARNING_SEC);
            productStateWarningNode.setValue(eState);
        }
        else if ((licenseType == LicenseType.Perpetual) || (licenseType == LicenseType.PerpetualConcurrent))
        {
            // A perpetual licence with no maintenance date cannot receive updates: the state is
            // DEFAULT and the compare date is now.
            if (licensingApi.getMaintenanceExpirationDate() == null)
            {
                // No maintenance expiration date for this perpetual license

                productUpdateValidityNode.setValue(false);
                licenseManagerNode.getDateToDisplay().setValue(expiredDate);

                eState = ELicenseNoticePeriodeState.DEFAULT;
                productStateWarningNode.setValue(eState);

                licenseManagerNode.getDateToCompare().setValue(Date.from(Instant.now()));
            }
            else
            {
                licenseManagerNode.getDateToCompare()
                        .setValue(Date.from(licensingApi.getMaintenanceExpirationDate().toInstant()));

                eState = setNoticePeriodeState(licensingApi.getMaintenanceExpirationDate().toInstant(),
                        MAINTENANCE_EXPIRATION_WARNING_SEC);
                productStateWarningNode.setValue(eState);
                // DEFAULT here means the maintenance date has passed, so "Unknown" is shown
                // instead of the date.
                if (eState == ELicenseNoticePeriodeState.DEFAULT)
                {
                    licenseManagerNode.getDateToDisplay().setValue(expiredDate);
                }
                else
                {
                    licenseManagerNode.getDateToDisplay().setValue(licensingApi.getMaintenanceExpirationDateToString());
                }

                // Updates stay valid only while the update feature is present and the maintenance
                // state, just written to the node, is not DEFAULT.
                final boolean isUpdateAvailable = isAvailable(LICFeature.LICF_Capture_Update);
                productUpdateValidityNode.setValue(
                        isUpdateAvailable && (productStateWarningNode.getValue() != ELicenseNoticePeriodeState.DEFAULT));
            }
        }
        else
        {
            // Covers every other licence type, including Unknown. A NotLicensingApi always reports
            // Unknown, so it always lands here.
            productUpdateValidityNode.setValue(false);

            eState = ELicenseNoticePeriodeState.DEFAULT;
            productStateWarningNode.setValue(eState);

            // A real library with an unhandled type shows "Unknown" and now; the NotLicensingApi
            // branch shows its fixed date one day in the past.
            if (!(licensingApi instanceof NotLicensingApi))
            {
                licenseManagerNode.getDateToDisplay().setValue(expiredDate);
                licenseManagerNode.getDateToCompare().setValue(Date.from(Instant.now()));
            }
            else
            {
                licenseManagerNode.getDateToDisplay().setValue(licensingApi.getSubscriptionExpirationDateToString());
                licenseManagerNode.getDateToCompare()
                        .setValue(Date.from(licensingApi.getSubscriptionExpirationDate().toInstant()));
            }
        }

        // Inconsistent features on an authorized license: clear the feature node
        if (checkFeaturesConsistency() || (licenseStatus.getLevel() < LicenseStatus.Authorized.getLevel()))
        {
            // The set is rebuilt when the licence is consistent or not yet Authorized. Below
            // Authorized, updateLicenseFeatureNode adds only the base features. An Authorized but
            // inconsistent licence keeps only the base features and raises the warning flag.
            getLicenseFeatureNode().setValue(updateLicenseFeatureNode());
            featuresConsistencyWarning.setValue(false);
        }
        else
        {
            getLicenseFeatureNode().setValue(clearLicenseFeatureNode());
            featuresConsistencyWarning.setValue(true);
        }

        // DEFAULT shows the popup once, when an application exists. WARNING shows it too, but not
        // while acquisition is running. QUIET re-arms the popup for the next WARNING or DEFAULT.
        switch (productStateWarningNode.getValue())
        {
            case DEFAULT:
                if ((GekkoUtil.getApplication() != null) && !productWarningDisplayedNode.getValue())
                    SwingUtilities.invokeLater(displayLicenseFailurePopup());
                break;
            case WARNING:
                if ((GekkoUtil.getApplication() != null) && !productWarningDisplayedNode.getValue()
                        && !GekkoUtil.getApplication().getControleAcquisition().isStarted())
                    SwingUtilities.invokeLater(displayLicenseFailurePopup());
                break;
            case QUIET:
                productWarningDisplayedNode.setValue(false);
                break;
            default:
                break;
        }
    }

    private Runnable displayLicenseFailurePopup()
    {
        // The displayed flag is set only after the panel is put. A NullPointerException while the
        // frame or its UI is not ready leaves the flag false, so a later pass tries again.
        return new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    IFrameImpact frame = GekkoUtil.getFrame();
                    frame.putPanel(frame.getUiImpact().getImpactNavigationPanel().getLicenseFailurePopup());
                    productWarningDisplayedNode.setValue(true);
                }
                catch (NullPointerException exception)
                {
                    productWarningDisplayedNode.setValue(false);
                    return;
                }

            }
        };
    }

    private ELicenseNoticePeriodeState setNoticePeriodeState(final Instant timeEnd, final long sec)
    {
        // Computes a state without storing it. DEFAULT when now is after timeEnd minus one second;
        // WARNING when timeEnd falls within sec of now; QUIET otherwise. With sec = 2,592,000, an
        // end 40 days away gives QUIET, 10 days gives WARNING, and an end already passed gives
        // DEFAULT.
        final Instant now = Instant.now();
        if (now.isAfter(timeEnd.minusSeconds(1)))
            return ELicenseNoticePeriodeState.DEFAULT;
        else if (now.plusSeconds(sec).isAfter(timeEnd))
            return ELicenseNoticePeriodeState.WARNING;
        else
            return ELicenseNoticePeriodeState.QUIET;
    }

    /**
     * Runs one online licence request with the given code and then refreshes the nodes, on its own
     * thread. The ActivationStatus returned is not checked.
     */
    class LicenseUpdater implements Runnable
    {

        public final String code;

        public LicenseUpdater(final String code)
        {
            this.code = code;
        }

        @Override
        public void run()
        {
            licensingApi.getLicense(code.trim(), getEndUserDataToString());
            updateLicenseNode();
        }
    }

    private void updateLicense()
    {
        // In debug mode (set by NotLicensingApi.start) the nodes are refreshed directly, with no
        // online request.
        if (licensingApi.isDebug())
        {
            updateLicenseNode();
            return;
        }

        String licenseCode = licensingApi.getLicenseCode();
        // The online request is made only with a connection, a non-empty code and a status other
        // than ReturnedLicense. Any other case refreshes the nodes synchronously on the caller's
        // thread.
        if (licensingApi.testInternetConnection() && (licenseCode != null) && !licenseCode.isEmpty()
                && (licensingApi.getLicenseStatus().getLevel() != LicenseStatus.ReturnedLicense.getLevel()))
        {
            // Update the license in a separate thread to avoid slowing down the UI
            Thread th = new Thread(new LicenseUpdater(licenseCode));
            // Each qualifying call starts a new updater thread. The nodes therefore change after
            // updateLicense returns, not before.
            th.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler()
            {
                @Override
                public void uncaughtException(Thread t, Throwable e)
                {
                    // Ignore thread exception
                }
            });
            th.setName("License updater");
            th.start();
        }
        else
        {
            updateLicenseNode();
        }
    }

    class LicenseChecker implements Runnable
    {
        /**
         * Read on each loop, so the first update runs as soon as the thread starts and later ones
         * follow every 300000 ms.
         */
        public final long msInterval = LICENSE_CHECK_INTERVAL_MS;

        public LicenseChecker()
        {
        }

        @Override
        public void run()
        {
            // The loop never exits by itself. An interrupt during sleep is swallowed and the next
            // pass runs at once.
            while (true)
            {
                updateLicense();

                try
                {
                    Thread.sleep(msInterval);
                }
                catch (InterruptedException e)
                {
                    // Ignore
                }
            }
        }
    }

    @Override
    public void licensingRefresh()
    {
        // The timestamp is formatted by the licensing library and later saved into the end-user
        // data by stop.
        licenseManagerNode.getLicenseLastTimeRefresh().setValue(licensingApi.formatDate(Date.from(Instant.now())));
        updateLicense();
    }

    @Override
    public void stop()
    {
        // Store the last refresh time in the end user data.
        if (licenseManagerNode.getLicenseLastTimeRefresh().getValue() != null)
        {
            // An empty EndUserData (five empty strings and an empty table) is created so that the
            // refresh time has somewhere to be stored.
            if (getLicenseEndUserData().getValue() == null)
            {
                EndUserData endUserData = new EndUserData("", "", "", "", "", new Hashtable<String, String>());
                getLicenseEndUserData().setValue(endUserData.clone());
            }

            // Stored under the LastRefreshTime extra field of the end-user data that
            // saveEndUserData writes at the end of stop.
            getLicenseEndUserData().getValue().getExtraFields().put("LastRefreshTime",
                    licenseManagerNode.getLicenseLastTimeRefresh().getValue());
        }

        // For an expired licence or subscription, the log and end-user files are copied to
        // GEK_LOG_HOME before clearLicenseOnStop is called.
        if ((licensingApi.getLicenseStatus() == LicenseStatus.Expired)
                || (licensingApi.getLicenseStatus() == LicenseStatus.SubscriptionExpired))
        {
            saveLicenseLogFile(new File(System.getenv("GEK_LOG_HOME")));

            saveEndUserFile(new File(System.getenv("GEK_LOG_HOME")));

            licensingApi.clearLicenseOnStop();
        }

        // The library is stopped before the end-user data is saved; saving still calls
        // getPrivacyValue to build the file path.
        licensingApi.stop();

        saveEndUserData();
    }

    private boolean checkFeaturesConsistency()
    {
        // A null product type (before updateProductInfoNodes) counts as inconsistent.
        final ProductType productType1 = productTypeNode.getValue();
        if (productType1 == null)
            return false;

        // No Feature FeaturesList and Capture found so specific treatment for this products type
        if ((productType1 == ProductType.PT_Capture_Pro) || (productType1 == ProductType.PT_Capture_Companion)
                || (productType1 == ProductType.PT_Capture_Viewer))
        {
            return true;
        }

        // Product inconsistency check
        boolean isMux64x128GEKCorrectlyConfigured = true;
        // Each flag starts true and turns false when its feature is found deactivated (metadata
        // path) or not Authorize (fallback path).
        boolean isMux32x128GEKCorrectlyConfigured = true;
        boolean isMux64x64GEKCorrectlyConfigured = true;
        boolean isMux16x64ManCorrectlyConfigured = true;
        boolean isCaptureDesktopCorrectlyConfigured = true;

        try
        { // Deactivated features of the feature list mark the matching configuration as not correct.
            // The feature list metadata is read keeping only deactivated features. Any exception
            // while reading or parsing it switches to direct status queries.
            String responseXML = licensingApi.getMetadata(LicensingConfigFactory.EMetaData.FEATURELIST.getName());

            FeatureMetaData featureMetaData = FeatureMetaData.readResponseXML(responseXML,
                    FeatureData.EFeaturetype.FEATTYPE_FEAT, FeatureData.EFeatureStatus.FEATSTATE_DEACTIVATED);

            for (FeatureData featureData : featureMetaData.getListFeature())
            {
                if (featureData.getId().equals(LicensingConfigFactory.EFeature.CAPTUREDESKTOP.getId()))
                    isCaptureDesktopCorrectlyConfigured = false;
                else if (featureData.getId().equals(LicensingConfigFactory.EFeature.MUX16X64MAN.getId()))
                    isMux16x64ManCorrectlyConfigured = false;
                else if (featureData.getId().equals(LicensingConfigFactory.EFeature.MUX64X64GEK.getId()))
                    isMux64x64GEKCorrectlyConfigured = false;
                else if (featureData.getId().equals(LicensingConfigFactory.EFeature.MUX32X128GEK.getId()))
                    isMux32x128GEKCorrectlyConfigured = false;
                else if (featureData.getId().equals(LicensingConfigFactory.EFeature.MUX64X128GEK.getId()))
                    isMux64x128GEKCorrectlyConfigured = false;
            }

        }
        catch (Exception e)
        { // test with system
            // Fallback: each of the five features is queried through its name in the lookup table,
            // and its flag is true only for FeatureStatusCode.Authorize.
            EFeature feature = EFeature.MUX16X64MAN;
            String featureName = featuresConfig.getFeatureLookUpTable().get(feature);
            FeatureStatusCode stat = licensingApi.getFeatureStatus(featureName);
            isMux16x64ManCorrectlyConfigured = (stat == FeatureStatusCode.Authorize);

            feature = EFeature.MUX64X64GEK;
            featureName = featuresConfig.getFeatureLookUpTable().get(feature);
            stat = licensingApi.getFeatureStatus(featureName);
            isMux64x64GEKCorrectlyConfigured = (stat == FeatureStatusCode.Authorize);

            feature = EFeature.MUX32X128GEK;
            featureName = featuresConfig.getFeatureLookUpTable().get(feature);
            stat = licensingApi.getFeatureStatus(featureName);
            isMux32x128GEKCorrectlyConfigured = (stat == FeatureStatusCode.Authorize);

            feature = EFeature.MUX64X128GEK;
            featureName = featuresConfig.getFeatureLookUpTable().get(feature);
            stat = licensingApi.getFeatureStatus(featureName);
            isMux64x128GEKCorrectlyConfigured = (stat == FeatureStatusCode.Authorize);

            feature = EFeature.CAPTUREDESKTOP;
            featureName = featuresConfig.getFeatureLookUpTable().get(feature);
            stat = licensingApi.getFeatureStatus(featureName);
            isCaptureDesktopCorrectlyConfigured = (stat == FeatureStatusCode.Authorize);

        }

        // XOR of five flags is true when an odd number of them are true. For example, metadata
        // with only MUX32X128GEK deactivated leaves four flags true, so the XOR is false and every
        // mux type fails. A fallback where only MUX64X64GEK is authorized gives one true flag, so
        // the types needing that flag pass.
        final boolean isSalamanderConfigXOR = isMux16x64ManCorrectlyConfigured ^ isMux32x128GEKCorrectlyConfigured ^
                isMux64x128GEKCorrectlyConfigured ^ isMux64x64GEKCorrectlyConfigured
                ^ isCaptureDesktopCorrectlyConfigured;
        // Beyond the parity test, each product type also needs its own flag true; types not listed
        // here return false.
        switch (productType1)
        {
            case PT_Capture_Desktop:
                return isSalamanderConfigXOR && isCaptureDesktopCorrectlyConfigured;
            case PT_Mantis_Basic:
            case PT_Mantis_Adept:
            case PT_Mantis_Master:
            case PT_Mantis_RemoteOnly:
                return isSalamanderConfigXOR && isMux16x64ManCorrectlyConfigured;
            case PT_Gekko_64x64:
            case PT_Gekko_64x64_RevC:
                return isSalamanderConfigXOR && isMux64x64GEKCorrectlyConfigured;
            case PT_Gekko_32x128:
                return isSalamanderConfigXOR && isMux32x128GEKCorrectlyConfigured;
            case PT_Gekko_64x128:
                return isSalamanderConfigXOR && isMux64x128GEKCorrectlyConfigured;
            default:
                return false;
        }
    }

    public void setLicenseBartMode(boolean n)
    {
        // The only writer of the bart node in this class.
        bartLicensedNode.setValue(n);
    }

    @Override
    public INode<Boolean> getLicenseBartMode()
    {
        return bartLicensedNode;
    }

    /**
     * Shared between the thread that rebuilds it in updateLicenseFeatureNode and
     * getPackageAvailableList, which reads it. A HashSet is not thread-safe, hence the
     * ConcurrentModificationException handling in the reader. AuthorizedFeature defines no equals,
     * so each added instance stays a separate entry.
     */
    public final Set<AuthorizedFeature> authorizedFeature = new HashSet<>();

    /**
     * The versioned end-user file name, chosen in setEndUserData and used by saveEndUserData even
     * when no file existed at load time.
     */
    private String endUserFileName;

    private Set<LICFeature> clearLicenseFeatureNode()
    {
        // Empties the shared set, so only the base features from addFeatureAuthorized are
        // returned.
        authorizedFeature.clear();
        Set<LICFeature> af = addFeatureAuthorized(authorizedFeature);
        return af;
    }

    private Set<LICFeature> updateLicenseFeatureNode()
    {
        // The set is cleared first. When the status is below Authorized, nothing is added and the
        // result holds only the base features.
        authorizedFeature.clear();
        if (licensingApi.getLicenseStatus().getLevel() >= LicenseStatus.Authorized.getLevel())
        {
            // Feature validity is time limited unless the license is perpetual
            boolean timeEndFeatureCalculatedFromDate = licensingApi.getLicenseType() != LicenseType.Perpetual
                    && licensingApi.getLicenseType() != LicenseType.PerpetualConcurrent;

            // Perpetual and perpetual-concurrent licences mark features as not time-limited; every
            // other type marks them time-limited.
            String featureId;
            try
            {
                // Only activated features are kept. Each one gets the node's compare date as end
                // date, and is marked expired when the notice state is DEFAULT.
                FeatureMetaData featureMetaData = FeatureMetaData.readResponseXML(
                        licensingApi.getMetadata(LicensingConfigFactory.EMetaData.FEATURELIST.getName()),
                        FeatureData.EFeaturetype.FEATTYPE_FEAT, FeatureData.EFeatureStatus.FEATSTATE_ACTIVATED);
                for (FeatureData featureData : featureMetaData.getListFeature())
                {
                    featureId = featureData.getId();

                    Date timeEndDefaut = licenseManagerNode.getDateToCompare().getValue();
                    boolean isExpired = productStateWarningNode.getValue() == ELicenseNoticePeriodeState.DEFAULT;
                    ProductValidity ProductValidity = new ProductValidity(timeEndFeatureCalculatedFromDate,
                            true, // feature Present
                            true, isExpired, null, 0, timeEndDefaut);

                    authorizedFeature.add(new AuthorizedFeature(featureId, ProductValidity));
                }

            }
            catch (Exception e)
            { // test all features independently, only authorized ones are stored

                // The metadata path may have added entries before failing, so the set is emptied
                // again before the per-feature queries.
                authorizedFeature.clear();

                // Every feature in the lookup table is queried, and only those with
                // FeatureStatusCode.Authorize are stored, with the same end date and expiry rule.
                for (EFeature feature : featuresConfig.getFeatureLookUpTable().keySet())
                {
                    featureId = featuresConfig.getFeatureLookUpTable().get(feature);
                    FeatureStatusCode stat = licensingApi.getFeatureStatus(featureId);
                    if (stat != FeatureStatusCode.Authorize)
                    {
                        continue;
                    }

                    // 1* create ProductValidity
                    Date timeEndDefaut = licenseManagerNode.getDateToCompare().getValue();
                    boolean isExpired = productStateWarningNode.getValue() == ELicenseNoticePeriodeState.DEFAULT;

                    ProductValidity productValidty = new ProductValidity(timeEndFeatureCalculatedFromDate,
                            true, // feature present
                            true, isExpired, null, 0, timeEndDefaut);

                    // 2* add AuthorizedFeature (featureId, ProductValidity)
                    authorizedFeature.add(new AuthorizedFeature(featureId, productValidty));

                }
            }

            // Tested if the list of restriction on Features is present (TFM) ; ExpirationDate
            String restrictionExpiration = licensingApi
                    .getMetadata(LicensingConfigFactory.EMetaData.FEATURESRESTRICTIONS.getName());
            // Restriction metadata is optional; a null value adds nothing.
            if (restrictionExpiration != null)
            {
                final String restictionsSpliter = "\\[|\\]|:";
                // Splits on '[', ']' and ':'. For example "[F12:2030-01-31]" gives "", "F12",
                // "2030-01-31".
                String[] restictionsDetails = restrictionExpiration.split(restictionsSpliter);
                // The loop stops one short of the end so that each candidate token has a following
                // token to read as its date.
                for (int i = 0; i < restictionsDetails.length - 1; i++)
                {
                    String s = restictionsDetails[i].toUpperCase();
                    // Tokens are upper-cased before the test. A token starting with F is stored
                    // under that upper-cased name, and addFeatureAuthorized ignores it unless
                    // featuresConfig maps it.
                    if (s.startsWith("F"))
                    {
                        try
                        {
                            // Check date expiration (yyyy-MM-DD)
                            Date now = Date.from(Instant.now());
                            // LocalDate.parse expects ISO yyyy-MM-dd. A token that does not parse
                            // is skipped by the catch below.
                            LocalDate localDate = LocalDate.parse(restictionsDetails[i + 1]);
                            // Expired when today, in the system zone, is on or after the date. For
                            // 2030-01-31, it is not expired up to 2030-01-30 and expired from
                            // 2030-01-31.
                            boolean isExpired = !now.toInstant().atZone(ZoneId.systemDefault()).toLocalDate()
                                    .isBefore(localDate);

                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                            ProductValidity ProductValidity = new ProductValidity(true,
                                    true, // featurePresent
                                    true, isExpired, null, 0, formatter.parse(restictionsDetails[i + 1]));

                            // Restriction entries are always time-limited and are added next to
                            // any regular entry for the same feature. When a feature appears
                            // twice, each package builder keeps whichever entry the set yields
                            // last.
                            authorizedFeature.add(new AuthorizedFeature(s, ProductValidity));
                        }
                        catch (Exception e)
                        {
                            continue;
                        }
                    }
                }
            }
        }

        Set<LICFeature> af = addFeatureAuthorized(authorizedFeature);
        return af;
    }

    private Set<LICFeature> addFeatureAuthorized(Set<AuthorizedFeature> autorizedProductsSet)
    {
        // The base features are added in every case. The application-visible feature is added for
        // every type except PT_Capture_Viewer, including a null type.
        Set<LICFeature> ps = new HashSet<>();
        ps.add(LICFeature.LICF_BartServer_Enabled); // Allowed by default
        ps.add(LICFeature.LICF_Inspection_Visible); // Always visible
        if (productTypeNode.getValue() != ProductType.PT_Capture_Viewer)
        {
            ps.add(LICFeature.LICF_Application_Visible); // Can type a new inspection. (no Viewer)
        }

        // Each stored name is mapped back to an EFeature; names with no mapping are skipped. The
        // expired flag is not consulted, so any stored entry grants its features.
        for (AuthorizedFeature f : autorizedProductsSet)
        {
            EFeature feature = featuresConfig.getKey(f.getFeatureName());
            if (feature == null)
                continue;
            // EFeature values not listed in this switch add nothing. Since the result is a set,
            // overlapping groups, such as the cursor feature from VIEWER and CPN, appear once.
            switch (feature)
            {
                case MINIMUMVALIDLICENSE:
                    // return minimum validity. For Update validity.
                    ps.add(LICFeature.LICF_Capture_Base);
                    ps.add(LICFeature.LICF_Capture_Update);
                    break;
                case ATFM:
                    ps.add(LICFeature.LICF_ATFM);
                    break;
                case TFM16:
                    ps.add(LICFeature.LICF_TFM_16);
                    break;
                case TFM32:
                    ps.add(LICFeature.LICF_TFM_32);
                    break;
                case TFM64:
                    ps.add(LICFeature.LICF_TFM_64);
                    break;
                case TFM128:
                    ps.add(LICFeature.LICF_TFM_128);
                    break;
                case TFM256:
                    ps.add(LICFeature.LICF_TFM_256);
                    break;
                case VIEWER:
                    ps.add(LICFeature.LICF_Inspection_Usable);
                    ps.add(LICFeature.LICF_View_Layout_Specimen);
                    ps.add(LICFeature.LICF_View_Service_Cursor);
                    break;
                case MANTISBASE:
                    ps.add(LICFeature.LICF_Wizard_Usable);
                    ps.add(LICFeature.LICF_Wizard_Visible);

                    ps.add(LICFeature.LICF_Application_Usable);

                    ps.add(LICFeature.LICF_Specimen_Plane);
                    ps.add(LICFeature.LICF_Specimen_Cylinder);
                    break;
                case MANTISP1:
                    ps.add(LICFeature.LICF_Probe_PA_Dual);

                    ps.add(LICFeature.LICF_MultiSalvoes);

                    ps.add(LICFeature.LICF_Import_DXF);

                    break;
                case MANTISP2:
                    ps.add(LICFeature.LICF_Specimen_Nozzle);
                    ps.add(LICFeature.LICF_Specimen_TWeld);
                    ps.add(LICFeature.LICF_Specimen_Advanced);

                    ps.add(LICFeature.LICF_Acquisition_HighPRF);
                    ps.add(LICFeature.LICF_Acquisition_FMC);

                    ps.add(LICFeature.LICF_Probe_PA_Matrix);
                    ps.add(LICFeature.LICF_TFM_FullSkip);

                    ps.add(LICFeature.LICF_Coder_3_Axis);
                    break;
                case PRO:
                    ps.add(LICFeature.LICF_Analyze_Stitching);

                    ps.add(LICFeature.LICF_Analyze_3D_DataProjection);
                    ps.add(LICFeature.LICF_Analyze_3D_MultiSalvoes);

                    ps.add(LICFeature.LICF_Analyze_Indication_AdvancedEdition);
                    ps.add(LICFeature.LICF_Analyze_Indication_AutoSizing);

                    ps.add(LICFeature.LICF_Analyze_Measure_Advanced);
                    ps.add(LICFeature.LICF_Analyze_TFM_Gate_2D);

                    ps.add(LICFeature.LICF_Analyze_FloatingGate);
                    break;
                case CPN:
                    ps.add(LICFeature.LICF_View_Service_AVG);
                    ps.add(LICFeature.LICF_View_Service_TCG);

                    ps.add(LICFeature.LICF_View_Service_Skip);
                    ps.add(LICFeature.LICF_View_Service_Export);
                    ps.add(LICFeature.LICF_View_Service_Cursor);
                    ps.add(LICFeature.LICF_View_Service_Palette);
                    ps.add(LICFeature.LICF_View_Service_DataType);
                    ps.add(LICFeature.LICF_View_Service_SignalForm);
                    ps.add(LICFeature.LICF_View_Service_TimeMmTOFD);
                    ps.add(LICFeature.LICF_View_Service_AmplitudeUnit);
                    ps.add(LICFeature.LICF_View_Service_Transformation);
                    ps.add(LICFeature.LICF_View_Service_AdvancedOptions);

                    ps.add(LICFeature.LICF_Analyze_Toolbar_Gate);
                    ps.add(LICFeature.LICF_Analyze_Toolbar_TOFD);
                    ps.add(LICFeature.LICF_Analyze_Toolbar_Cursor);
                    ps.add(LICFeature.LICF_Analyze_Toolbar_Offset);
                    ps.add(LICFeature.LICF_Analyze_Toolbar_Specimen);

                    ps.add(LICFeature.LICF_Analyze_Edition_Gain);
                    ps.add(LICFeature.LICF_Analyze_Edition_Report);
                    ps.add(LICFeature.LICF_Analyze_Edition_Layout);
                    ps.add(LICFeature.LICF_Analyze_Edition_Dynamic);
                    ps.add(LICFeature.LICF_Analyze_Edition_Indicator);
                    ps.add(LICFeature.LICF_Analyze_Edition_Indication);
                    ps.add(LICFeature.LICF_Analyze_Edition_Cursors_Link);

                    ps.add(LICFeature.LICF_Analyze_ScreenShot);

                    ps.add(LICFeature.LICF_Analyze_View_3D_Usable);

                    ps.add(LICFeature.LICF_Analyze_Report_ExportSave);

                    ps.add(LICFeature.LICF_Service_Acquisition_Cleaning);
                    break;
                case ASSISTEDANALYSIS:
                    ps.add(LICFeature.LICF_Analyze_Advanced);
                    break;
                case MUX16X64MAN:
                    ps.add(LICFeature.LICF_MUX16X64MAN);
                    break;
                case MUX64X64GEK:
                    ps.add(LICFeature.LICF_MUX64X64GEK);
                    break;
                case MUX32X128GEK:
                    ps.add(LICFeature.LICF_MUX32X128GEK);
                    break;
                case MUX64X128GEK:
                    ps.add(LICFeature.LICF_MUX64X128GEK);
                    break;
                case CAPTUREDESKTOP:
                    ps.add(LICFeature.LICF_Pilotage_Panther);
                    break;
            }
        }

        return ps;
    }

    //////////////////////////////////////////////////////////

    private List<Packages> packages;

    private void addPackageAuthorizedCommon(Set<AuthorizedFeature> autorizedProductsSet)
    {
        // One timestamp is used for every package built in this call, both for the all-false
        // validities and for the near-expiration test.
        final Date now = Date.from(Instant.now());

        ProductValidity assistedAnalysisProductValidity = null;
        ProductValidity minimumValidityProductValidity = null;

        for (AuthorizedFeature f : autorizedProductsSet)
        {
            EFeature feature = featuresConfig.getKey(f.getFeatureName());
            if (feature == null)
                continue;
            switch (feature)
            {
                case ASSISTEDANALYSIS:
                    assistedAnalysisProductValidity = f.getProductValidity();
                    break;
                case MINIMUMVALIDLICENSE:
                    // The copy forces time-limited to true, so the near-expiration test in
                    // Packages uses its end date even for a perpetual licence.
                    minimumValidityProductValidity = new ProductValidity(true, // Clone time limited==true
                            f.getProductValidity().isUsable(), f.getProductValidity().isPresent(),
                            f.getProductValidity().isExpired(), f.getProductValidity().getTimeStart(),
                            f.getProductValidity().getTotalTime(), f.getProductValidity().getTimeEnd());
                    break;
                default:
                    break;
            }
        }

        // The assisted-analysis package is added only when that feature is stored; the
        // minimum-validity package is always added, with an all-false validity if absent.
        if (assistedAnalysisProductValidity != null)
        {
            packages.add(new Packages(now, (getPackageName(LICPackage.ASSISTEDANALYSIS)),
                    getPackageDescription(LICPackage.ASSISTEDANALYSIS), assistedAnalysisProductValidity));
        }

        if (minimumValidityProductValidity == null)
        {
            minimumValidityProductValidity = new ProductValidity(false, // time limited
                    false,
                    false, false, now, 0, now);
        }

        packages.add(new Packages(now, getPackageName(LICPackage.MINIMUMVALIDLICENSE),
                getPackageDescription(LICPackage.MINIMUMVALIDLICENSE), minimumValidityProductValidity));
    }

    private void addPackageAuthorizedCapturePC(Set<AuthorizedFeature> autorizedProductsSet)
    {
        final Date now = Date.from(Instant.now());
        final int viewerIndice = 0;
        final int cpnIndice = 1;
        final int proIndice = 2;
        final int cdIndice = 3;
        // Slots 0 to 3 hold viewer, companion, pro and desktop validity; empty slots are filled
        // with an unusable validity, so all four packages are always appended.
        ProductValidity[] PI = new ProductValidity[4]; // Product List lenght

        for (AuthorizedFeature f : autorizedProductsSet)
        {
            EFeature feature = featuresConfig.getKey(f.getFeatureName());
            if (feature == null)
                continue;
            switch (feature)
            {
                case VIEWER:
                    PI[viewerIndice] = f.getProductValidity();
                    break;
                case CPN:
                    PI[cpnIndice] = f.getProductValidity();
                    break;
                case PRO:
                    PI[proIndice] = f.getProductValidity();
                    break;
                case CAPTUREDESKTOP:
                    PI[cdIndice] = f.getProductValidity();
                    break;
                default:
                    break;
            }
        }

        for (int i = 0; i < PI.length; i++)
        {
            if (PI[i] == null)
            {
                PI[i] = new ProductValidity(false, false, false, false, now, 0, now);
            }
        }

        // For CaptureViewer Licence.
        packages.add(new Packages(now, getPackageName(ProductType.PT_Capture_Viewer),
                getPackageDescription(ProductType.PT_Capture_Viewer), PI[viewerIndice]));

        // For CaptureCompanion Licence.
        packages.add(new Packages(now, getPackageName(ProductType.PT_Capture_Companion),
                getPackageDescription(ProductType.PT_Capture_Companion), PI[cpnIndice]));

        // For CapturePro Licence.
        packages.add(new Packages(now, getPackageName(ProductType.PT_Capture_Pro),
                getPackageDescription(ProductType.PT_Capture_Pro), PI[proIndice]));

        packages.add(new Packages(now, getPackageName(ProductType.PT_Capture_Desktop),
                getPackageDescription(ProductType.PT_Capture_Desktop), PI[cdIndice]));
    }

    private void addPackageAuthorizedCaptureGoGekko(Set<AuthorizedFeature> autorizedProductsSet)
    {
        final Date now = Date.from(Instant.now());
        // The three mux indices share slot 0, so mp has a single slot and the last mux entry seen
        // supplies the validity, name and description.
        final int mux64x64Index = 0;
        final int mux32x128Index = 0;
        final int mux64x128Index = 0;
        // TFM tiers use slots 1 to 4 (32, 64, 128, 256). TFM16 has no slot here and falls to the
        // default branch.
        final int tfm32Index = 1;
        final int tfm64Index = 2;
        final int tfm128Index = 3;
        final int tfm256Index = 4;
        final int atfmIndex = 0;
        final int proIndex = 1;
        ProductValidity[] PI = new ProductValidity[2]; // Product List lenght
        ProductValidity[] mp = new ProductValidity[1]; // Mux product
        ILocalizedString[] mnp = new ILocalizedString[mp.length]; // Mux name product
        ILocalizedString[] mdp = new ILocalizedString[mp.length]; // Mux description product
        ProductValidity[] tp = new ProductValidity[5]; // TFM product
        ILocalizedString[] tdp = new ILocalizedString[tp.length]; // TFM description product
        ILocalizedString[] tnp = new ILocalizedString[tp.length]; // TFM name product

        for (AuthorizedFeature f : autorizedProductsSet)
        {
            EFeature feature = featuresConfig.getKey(f.getFeatureName());
            if (feature == null)
                continue;
            switch (feature)
            {
                case ATFM:
                    PI[atfmIndex] = f.getProductValidity();
                    break;
                case PRO:
                    PI[proIndex] = f.getProductValidity();
                    break;
                case TFM32:
                    tp[tfm32Index] = f.getProductValidity();
                    tnp[tfm32Index] = getPackageName(ProductOption_TFM.PO_TFM_32);
                    tdp[tfm32Index] = getPackageDescription(ProductOption_TFM.PO_TFM_32);
                    break;
                case TFM64:
                    tp[tfm64Index] = f.getProductValidity();
                    tnp[tfm64Index] = getPackageName(ProductOption_TFM.PO_TFM_64);
                    tdp[tfm64Index] = getPackageDescription(ProductOption_TFM.PO_TFM_64);
                    break;
                case TFM128:
                    tp[tfm128Index] = f.getProductValidity();
                    tnp[tfm128Index] = getPackageName(ProductOption_TFM.PO_TFM_128);
                    tdp[tfm128Index] = getPackageDescription(ProductOption_TFM.PO_TFM_128);
                    break;
                case TFM256:
                    tp[tfm256Index] = f.getProductValidity();
                    tnp[tfm256Index] = getPackageName(ProductOption_TFM.PO_TFM_256);
                    tdp[tfm256Index] = getPackageDescription(ProductOption_TFM.PO_TFM_256);
                    break;
                case MUX64X64GEK:
                    mp[mux64x64Index] = f.getProductValidity();
                    mnp[mux64x64Index] = getPackageName(LICPackage.MUX64X64GEK);
                    mdp[mux64x64Index] = getPackageDescription(LICPackage.MUX64X64GEK);
                    break;
                case MUX32X128GEK:
                    mp[mux32x128Index] = f.getProductValidity();
                    mnp[mux32x128Index] = getPackageName(LICPackage.MUX32X128GEK);
                    mdp[mux32x128Index] = getPackageDescription(LICPackage.MUX32X128GEK);
                    break;
                case MUX64X128GEK:
                    mp[mux64x128Index] = f.getProductValidity();
                    mnp[mux64x128Index] = getPackageName(LICPackage.MUX64X128GEK);
                    mdp[mux64x128Index] = getPackageDescription(LICPackage.MUX64X128GEK);
                    break;
                default:
                    break;
            }
        }
        int maxTfmType = 0;
        // Scans from slot 4 down to slot 1 for the highest tier present. For example, with TFM32
        // and TFM128 stored, maxTfmType is 3 and only the 128 package is listed.
        for (int i = tp.length - 1; i > 0; i--)
        {
            if (tp[i] != null)
            {
                maxTfmType = i;
                break;
            }
        }
        // With no tier present, slot 0 gets a generic name, an empty description and an unusable
        // validity, so one TFM package is always listed.
        if (maxTfmType == 0)
        {
            tnp[0] = new LocalizedStringConstant(
                    "TFM package (Total Focusing Method)");
            tdp[0] = new LocalizedStringConstant("");
            tp[0] = new ProductValidity(false, false, false, false, now, 0, now);
        }

        for (int i = 0; i < PI.length; i++)
        {
            if (PI[i] == null)
            {
                PI[i] = new ProductValidity(false, false, false, false, now, 0, now);
            }
        }

        // The mux package appears only when a mux feature was stored; TFM, ATFM and Pro packages
        // are always appended after it.
        if (mp[0] != null)
        {
            packages.add(new Packages(now, mnp[0], mdp[0], mp[0]));
        }
        packages.add(new Packages(now, tnp[maxTfmType], tdp[maxTfmType], tp[maxTfmType]));
        packages.add(new Packages(now, getPackageName(ProductOption_ATFM.PO_ATFM),
                getPackageDescription(ProductOption_ATFM.PO_ATFM), PI[atfmIndex]));
        packages.add(new Packages(now, getPackageName(ProductType.PT_Capture_Pro),
                new LocalizedStringConstant("<ul>Advanced analysis features</ul>"), PI[proIndex]));
    }

    private void addPackageAuthorizedCaptureGoMantis(Set<AuthorizedFeature> autorizedProductsSet)
    {
        final Date now = Date.from(Instant.now());

        final int mantisBaseIndice = 0;
        final int mantisp1Indice = 1;
        final int mantisp2Indice = 2;
        final int proIndice = 3;

        // Slots for base, P1, P2 and Pro; missing ones get an unusable validity before the
        // packages are built.
        ProductValidity[] PI = new ProductValidity[4];

        for (AuthorizedFeature f : autorizedProductsSet)
        {
            EFeature feature = featuresConfig.getKey(f.getFeatureName());
            if (feature == null)
                continue;
            switch (feature)
            {
                case MANTISBASE:
                    PI[mantisBaseIndice] = f.getProductValidity();
                    break;
                case MANTISP1:
                    PI[mantisp1Indice] = f.getProductValidity();
                    break;
                case MANTISP2:
                    PI[mantisp2Indice] = f.getProductValidity();
                    break;
                case PRO:
                    PI[proIndice] = f.getProductValidity();
                    break;
                default:
                    break;
            }
        }

        for (int i = 0; i < PI.length; i++)
        {
            if (PI[i] == null)
            {
                PI[i] = new ProductValidity(false, false, false, false, now, 0, now);
            }
        }

        // The basic package uses the MANTISBASE validity, the master package uses MANTISP2, and
        // the pro package uses PRO with a fixed description.
        packages.add(new Packages(now, getPackageName(ProductType.PT_Mantis_Basic),
                getPackageDescription(ProductType.PT_Mantis_Basic), PI[mantisBaseIndice]));

        packages.add(new Packages(now, getPackageName(ProductType.PT_Mantis_Master),
                getPackageDescription(ProductType.PT_Mantis_Master), PI[mantisp2Indice]));

        packages.add(new Packages(now, getPackageName(ProductType.PT_Capture_Pro),
                new LocalizedStringConstant("<ul>Advanced analysis features</ul>"), PI[proIndice]));
    }

    private void addPackageAuthorized(Set<AuthorizedFeature> autorizedProductsSet)
    {
        // The package list is rebuilt from scratch on each call; a null product type leaves only
        // the common packages.
        packages.clear(); // Reset the package list
        ProductType type = productTypeNode.getValue();
        if (type != null)
        {
            switch (type)
            {
                case PT_Capture_Viewer:
                case PT_Capture_Pro:
                case PT_Capture_Companion:
                case PT_Capture_Desktop:
                    // Only for NON Gekko, each product has its licence package
                    addPackageAuthorizedCapturePC(autorizedProductsSet);
                    break;
                case PT_Gekko_64x64_RevC:
                case PT_Gekko_32x128:
                case PT_Gekko_64x64:
                case PT_Gekko_64x128:
                    // Specific Capture for SALAMANDER platforms, each platform has its licence package
                    addPackageAuthorizedCaptureGoGekko(autorizedProductsSet);
                    break;
                case PT_Mantis_Master:
                case PT_Mantis_Adept:
                case PT_Mantis_Basic:
                case PT_Mantis_RemoteOnly:
                    addPackageAuthorizedCaptureGoMantis(autorizedProductsSet);
                    break;
                default:
                    break;
            }
        }

        // The common packages (assisted analysis and minimum validity) are always appended after
        // the product-specific ones.
        addPackageAuthorizedCommon(autorizedProductsSet);
    }

    private String getLicenseCompanyMetadata()
    {
        String company = licensingApi.getMetadata(LicensingConfigFactory.EMetaData.COMPANYNAME.getName());
        // A missing company name is published as an empty string.
        if (company != null)
            return company;
        else
            return "";
    }

    //////////////////////////////////////////////////////////

    @Override
    public List<Packages> getPackageAvailableList()
    {
        // Created on first call. The same list object is cleared and refilled on each call, so
        // callers holding it see it change.
        if (packages == null)
            packages = new ArrayList<>(); // Instantiate when the get is called.
        try
        {
            // The shared set may be rebuilt by the updater thread while this iterates. On a
            // ConcurrentModificationException the list is emptied and returned empty for this
            // call.
            addPackageAuthorized(authorizedFeature);
        }
        catch (ConcurrentModificationException modif)
        {
            // The authorized features may be modified concurrently by the license update thread.
            packages.clear();
        }
        return packages;
    }

    /**
     * Node that contain the feature that licensing offer
     */
    @Override
    public LicenseNode getLicenseFeatureNode()
    {
        // Ensures the node holds a set before any caller reads a feature from it.
        if (licenseNode.getValue() == null)
        {
            // need to instantiate collection
            Set<LICFeature> features = new HashSet<>();
            licenseNode.setValue(features);
        }
        return licenseNode;
    }

    /**
     * @return end user data as API XML, or null if there is none
     */
    private String getEndUserDataToString()
    {
        // Returns null when no end-user data is loaded; this null is passed as the end-user XML to
        // getLicense and CreateActivationCertificate.
        EndUserData endUserData = getLicenseEndUserData().getValue();
        if (endUserData == null)
        {
            return null;
        }
        return endUserData.toApiXml();
    }

    /**
     * System stored information. It is used to fulfill the data in the
     * dialog box
     *
     * @param p
     *            product parameters
     */
    private void setEndUserData(ProductParameters p)
    {
        String endUserFileNameWithoutVersion;
        // A real system uses fixed enduser file names; other systems prefix the product name. The
        // versioned name is the one later used for saving.
        if (hal.getPlatformProperties().getOSProperties().isRealSystem())
        {
            endUserFileNameWithoutVersion = "enduser.xml";
            endUserFileName = "enduser" + EndUserData.getVerions() + ".xml";
        }
        else
        {
            endUserFileNameWithoutVersion = p.getProductName() + ".EndUserData.xml";
            endUserFileName = p.getProductName() + ".EndUserData" + EndUserData.getVerions() + ".xml";
        }

        // The paths are formed by plain concatenation, so the directory string must carry its
        // trailing separator.
        File pathEndUserWithoutVersion = new File(
                licensingApi.getPrivacyValue().getDataDirectory() + endUserFileNameWithoutVersion);
        File pathEndUserWithVersion = new File(licensingApi.getPrivacyValue().getDataDirectory() + endUserFileName);
        EndUserData endUserData = null;

        try
        {
            // The versioned file is preferred; the unversioned one is read only when no versioned
            // file exists.
            if (pathEndUserWithVersion.exists())
            {
                endUserData = EndUserData
                        .createFromFile(licensingApi.getPrivacyValue().getDataDirectory() + endUserFileName);
            }
            else if (pathEndUserWithoutVersion.exists())
            {
                // Fall back to the file without version.
                endUserData = EndUserData
                        .createFromFile(licensingApi.getPrivacyValue().getDataDirectory()
                                + endUserFileNameWithoutVersion);
            }

            if (endUserData != null)
            {
                // A clone is stored, so later edits to the node value do not change the object
                // returned by createFromFile.
                getLicenseEndUserData().setValue(endUserData.clone());
            }
        }
        catch (Exception exception)
        {
            // Delete files wrong formatting (no modification of files manually)
            if (pathEndUserWithVersion.exists())
            {
                // Any failure while reading deletes both files, so the next start begins with no
                // end-user data.
                pathEndUserWithVersion.delete();
            }

            if (pathEndUserWithoutVersion.exists())
            {
                pathEndUserWithoutVersion.delete();
            }
        }
    }

    private void saveEndUserData()
    {
        saveEndUserData(getLicenseEndUserData().getValue());
    }

    private void saveEndUserData(EndUserData endUserData)
    {
        File endUserFile = new File(licensingApi.getPrivacyValue().getDataDirectory() + endUserFileName);
        // A null value deletes the saved file, and a non-null value overwrites it.
        if ((endUserData == null) && endUserFile.exists())
        {
            endUserFile.delete();
        }
        else if (endUserData != null)
        {
            endUserData.saveToFile(endUserFile.getAbsolutePath());
        }
    }

    /**
     * These getters return nodes owned by licenseManagerNode; updateLicenseNode rewrites most of
     * them on every pass.
     */
    @Override
    public INode<String> getLicenseRequestedCode()
    {
        return licenseManagerNode.getLicenseRequestedCode();
    }

    @Override
    public INode<String> getLicenseActivatedCode()
    {
        return licenseManagerNode.getLicenseActivatedCode();
    }

    @Override
    public INode<String> getLicenseProductId()
    {
        return licenseManagerNode.getLicenseProductId();
    }

    @Override
    public INode<String> getLicenseComputerId()
    {
        return licenseManagerNode.getLicenseComputerId();
    }

    @Override
    public INode<LicenseType> getLicenseType()
    {
        return licenseManagerNode.getLicenseType();
    }

    @Override
    public INode<Boolean> getLicenseServerState()
    {
        return licenseManagerNode.getLicenseServerState();
    }

    @Override
    public INode<LicenseStatus> getLicenseStatus()
    {
        return licenseManagerNode.getLicenseStatus();
    }

    @Override
    public INode<String> getLicenseExpirationLbl()
    {
        return licenseManagerNode.getDateToDisplayLabel();
    }

    @Override
    public INode<String> getLicenseExpirationDate()
    {
        return licenseManagerNode.getDateToDisplay();
    }

    @Override
    public INode<String> getLicenseLastTimeRefresh()
    {
        return licenseManagerNode.getLicenseLastTimeRefresh();
    }

    @Override
    public INode<EndUserData> getLicenseEndUserData()
    {
        return licenseManagerNode.getLicenseEndUserData();
    }

    @Override
    public INode<Boolean> getLicenseFailure()
    {
        return licenseManagerNode.getLicenseFailure();
    }

    @Override
    public INode<Boolean> getLicenseInTrail()
    {
        return licenseManagerNode.getLicenseInTrail();
    }

    @Override
    public INode<Boolean> getLicenseActivated()
    {
        return licenseManagerNode.getLicenseActivated();
    }

    @Override
    public boolean offlineActivationRequest(String[] createdRequest)
    {
        String[] request = new String[1];
        // Uses the requested code and the end-user XML. The certificate is copied into
        // createdRequest[0] only on Success, so callers must pass an array of at least one
        // element.
        if (licensingApi.CreateActivationCertificate((String) getLicenseRequestedCode().getValue(), request,
                getEndUserDataToString()) != ActivationCertificateResult.Success)
        {
            return false;
        }

        createdRequest[0] = request[0];
        return true;
    }

    @Override
    public boolean offlineLicenseRelease(String[] createdRequest)
    {
        String[] request = new String[1];
        // A release certificate is built from the activated code, not the requested one, and
        // copied out only on Success.
        if (licensingApi.CreateDeactivationCertificate((String) getLicenseActivatedCode().getValue(),
                request) != ActivationCertificateResult.Success)
        {
            return false;
        }

        createdRequest[0] = request[0];
        return true;
    }

    @Override
    public void offlineActivationRequestCancel()
    {
        // After the cancel, the log and end-user files are copied to GEK_LOG_HOME and the licence
        // is marked to be cleared on stop.
        licensingApi.cancelActivationRequest((String) getLicenseActivatedCode().getValue());

        saveLicenseLogFile(new File(System.getenv("GEK_LOG_HOME")));

        saveEndUserFile(new File(System.getenv("GEK_LOG_HOME")));

        licensingApi.clearLicenseOnStop();
    }

    @Override
    public boolean offlineLicenseActivation(String receivedLicense)
    {
        // The activated code is passed first and the received certificate second; only
        // ActivationStatus.Success counts as activated.
        ActivationStatus stat = licensingApi.importActivationCertificate((String) getLicenseActivatedCode().getValue(),
                receivedLicense);
        boolean isOk = stat == ActivationStatus.Success;
        return isOk;
    }

    @Override
    public String getCertificateActivationRequestName()
    {
        // Fixed file names used for the offline activation and release certificates.
        return "ActivationRequest.eddylic";
    }

    @Override
    public String getCertificateReleaseRequestName()
    {
        return "ReleaseRequest.eddylic";
    }

    @Override
    public String getLastMsgError()
    {
        ErrorCode errorCode = licensingApi.getLastResult();

        // A description that differs from the enum name is returned alone. Otherwise the library
        // message, or the enum name if there is none, is followed by the numeric code: a name "X"
        // with code 5 and no message gives "X (5)".
        if (!errorCode.name().equals(errorCode.getDescription()))
        {
            return errorCode.getDescription();
        }

        String msg = licensingApi.getMessageError(errorCode);
        if (msg == null)
        {
            msg = errorCode.name();
        }
        return msg + " (" + errorCode.getCode() + ")";
    }

    @Override
    public INode<String> getLicenseCompany()
    {
        return licenseManagerNode.getLicenseCompany();
    }

    private boolean isEFeatureAvailable(EFeature feature)
    {
        // Below Authorized, every feature is reported unavailable without querying the library.
        if (licensingApi.getLicenseStatus().getLevel() < LicenseStatus.Authorized.getLevel())
            return false;

        // The lookup table is scanned for the requested key; a feature missing from the table is
        // reported unavailable.
        for (EFeature f : featuresConfig.getFeatureLookUpTable().keySet())
        {
            if (f == feature)
            {
                String featureName = featuresConfig.getFeatureLookUpTable().get(f);
                if (licensingApi.getFeatureStatus(featureName) == FeatureStatusCode.Authorize)
                    return true;
            }
        }
        return false;
    }

    private void updateProductInfoNodes(boolean isCaptureViewer)
    {
        ProductType type;
        // The viewer product wins over any platform; the other types come from the HAL platform
        // and, for some platforms, from feature status.
        if (isCaptureViewer)
        {
            type = ProductType.PT_Capture_Viewer;
        }
        else
        {
            final EnumPlatform platform = hal.getPlatform();
            switch (platform)
            {
                case GEKKO_EMU:
                case MANTIS_EMU:
                case SALAMANDER_EMU:
                case PANTHER_EMU:
                    // On emulated platforms, an authorized PRO feature selects the pro product
                    // type; otherwise the companion type is used.
                    if (isEFeatureAvailable(EFeature.PRO))
                        type = ProductType.PT_Capture_Pro;
                    else
                        type = ProductType.PT_Capture_Companion;
                    break;
                case GEKKO:
                    type = ProductType.PT_Gekko_64x64_RevC;
                    break;
                case SALAMANDER:
                    // This platform depends on the mux reported by the HAL, and a mux outside the
                    // three handled values throws.
                    final EnumMuxUS muxUS = hal.getMuxUS();
                    switch (muxUS)
                    {
                        case MUX_32x128:
                            type = ProductType.PT_Gekko_32x128;
                            break;
                        case MUX_64x64:
                            type = ProductType.PT_Gekko_64x64;
                            break;
                        case MUX_64x128:
                            type = ProductType.PT_Gekko_64x128;
                            break;
                        default:
                            throw new UnsupportedOperationException("MUX <" + muxUS + "> not supported for SALAMANDER !");
                    }
                    break;
                case PANTHER:
                    type = ProductType.PT_Capture_Desktop;
                    break;
                case MANTIS:
                    // Checked from the highest package down: MANTISP2 gives Master, MANTISP1 gives
                    // Adept, and neither gives Basic.
                    if (isEFeatureAvailable(EFeature.MANTISP2))
                        type = ProductType.PT_Mantis_Master;
                    else if (isEFeatureAvailable(EFeature.MANTISP1))
                        type = ProductType.PT_Mantis_Adept;
                    else
                        type = ProductType.PT_Mantis_Basic;
                    break;
                default:
                    throw new UnsupportedOperationException("Platform <" + platform + "> not managed!");
            }
        }
        productTypeNode.setValue(type);
    }

    // / HCM features/////////////////////////////////////////////
    private static int HIGH_PRF_MIN_VALUE = 12000;
    /**
     * Log directory from the init parameters, used as the source folder by saveLicenseLogFile.
     */
    private final String pathLog;

    /**
     * @see fr.m2m.capture.license.ILicenseManager#getAcquisitionHighPRFMinValue()
     */
    @Override
    public int getAcquisitionHighPRFMinValue()
    {
        // Returns the threshold above which an acquisition repetition rate needs the high-PRF
        // licence.
        return HIGH_PRF_MIN_VALUE;
    }

    /**
     * @see fr.m2m.capture.license.ILicenseManager#needAcquisitionHighPRFLicense(double)
     */
    @Override
    public boolean needAcquisitionHighPRFLicense(final double prf)
    {
        // Strict comparison: 12000 does not need the licence, while 12001 does.
        return prf > HIGH_PRF_MIN_VALUE;
    }//////////////////////////////////////////////////////////////////

    ////////// Impact Model related features//////////////////////////

    private boolean isAvailable(LICFeature feature)
    {
        // Unboxes the feature node's Boolean value, read from the feature set of the latest update
        // pass.
        return getLicenseFeatureNode().getFeatureNode(feature).getValue();
    }

    public boolean isLicenseAvailableForModel(Impact impact, boolean all)
    {
        // All needed features must be available except high PRF, which is skipped here; an empty
        // list returns true.
        final LICFeature[] features = getFeatureNeededForModel(impact, all);
        for (final LICFeature feature : features)
        {
            // High PRF is not checked here
            switch (feature)
            {
                case LICF_Acquisition_HighPRF:
                    break;
                default:
                    if (!isAvailable(feature))
                        return false;
                    break;
            }
        }
        return true;
    }

    public boolean isLicenseAvailableForModel(Piece piece)
    {
        // The piece, coder and transducer checks below require every listed feature, with no
        // exception.
        final LICFeature[] features = getFeatureNeededForModel(piece);
        for (final LICFeature feature : features)
        {
            if (!isAvailable(feature))
                return false;
        }
        return true;
    }

    public boolean isLicenseAvailableForModel(Codeur codeur)
    {
        final LICFeature[] features = getFeatureNeededForModel(codeur);
        for (final LICFeature feature : features)
        {
            if (!isAvailable(feature))
                return false;
        }
        return true;
    }

    public boolean isLicenseAvailableForModel(Transducer transducer)
    {
        final LICFeature[] features = getFeatureNeededForModel(transducer);
        for (final LICFeature feature : features)
        {
            if (!isAvailable(feature))
                return false;
        }
        return true;
    }

    private LICFeature[] getFeatureNeededForModel(Impact impact, boolean all)
    {
        ArrayList<LICFeature> features = new ArrayList<>();
        List<Transducer> transducers = null;

        // With all false, only the ATFM family check and the lowest TFM tier are considered; the
        // geometry, probe, salvo and PRF checks need all true.
        if (all)
        {
            /* Decide which feature is required to run the impact*/
            transducers = impact.getPrepVerif().getTransducers().getTransducer();
            if (ImpactTools.isSpecimenPlate(impact))
            {
                features.add(LICFeature.LICF_Specimen_Plane);
            }

            // F1
            for (final Transducer tr : transducers)
            {
                // Added once per matching transducer, so the list may repeat a feature; the check
                // loop tolerates repeats.
                if (ImpactTools.isTRL(tr) && (ImpactTools.isDecMulti(tr)))
                {
                    features.add(LICFeature.LICF_Probe_PA_Dual);
                }
            }
            // F2
            if (ImpactTools.isPieceCylindric(impact))
                features.add(LICFeature.LICF_Specimen_Cylinder);
            // F3
            if (impact.getCalibration().getRafales().getRafale().size() > 1)
                features.add(LICFeature.LICF_MultiSalvoes);
            // F4
            if (impact.getPrepVerif().getCodeur().getAxe().size() >= 3)
                features.add(LICFeature.LICF_Coder_3_Axis);
            // F5
            if (ImpactTools.isSpecimenNozzle(impact))
                features.add(LICFeature.LICF_Specimen_Nozzle);
            // F6
            if (ImpactTools.isTeeWeld(impact))
                features.add(LICFeature.LICF_Specimen_TWeld);

            // F7
            if (!ImpactTools.isTeeWeld(impact) && !ImpactTools.isSpecimenNozzle(impact)
                    && !ImpactTools.isPieceCylindric(impact) && !ImpactTools.isSpecimenPlate(impact))
            {
                features.add(LICFeature.LICF_Specimen_Advanced);
            }
            // F8
            for (final Rafale ra : impact.getCalibration().getRafales().getRafale())
            {
                // Salvos without acquisition parameters are skipped, and the loop stops at the
                // first salvo over the high-PRF threshold.
                if (ra.getRafaleParamAcq() != null)
                {
                    if (needAcquisitionHighPRFLicense(ra.getRafaleParamAcq().getPrf()))
                    {
                        features.add(LICFeature.LICF_Acquisition_HighPRF);
                        break;
                    }
                }
            }

            // F9
            for (final Transducer tr : transducers)
            {
                if (ImpactTools.isDecoupageMatriciel(tr))
                {
                    features.add(LICFeature.LICF_Probe_PA_Matrix);
                }
            }
        }

        // Implies a rule for the request of feature LICF_TFM_FullSkip
        if (all)
        {
            // Any FTP salvo whose mode is neither TT nor LL requires the full-skip feature.
            boolean isGrouping = false;
            for (final Rafale ra : impact.getCalibration().getRafales().getRafale())
            {
                // Applies to FTPNFLaws case
                if (ImpactTools.isBalayageFTP(ra))
                {
                    FTP fTP = ImpactTools.getBalayageFTP(ra);
                    switch (fTP.getMode())
                    {
                        case TT:
                        case LL:
                            break;
                        default:
                            isGrouping = true;
                            break;
                    }
                }
            }

            if (isGrouping)
            {
                features.add(LICFeature.LICF_TFM_FullSkip);
            }
        }

        if (all)
        {
            // Repeats the advanced-specimen rule from the block above, so that feature can appear
            // twice in the list.
            if (!ImpactTools.isTeeWeld(impact) && !ImpactTools.isSpecimenNozzle(impact)
                    && !ImpactTools.isPieceCylindric(impact) && !ImpactTools.isSpecimenPlate(impact))
            {
                // All impacts except Plate, Tube & Nozzle. Impact Needs Specimen Advance bits.
                features.add(LICFeature.LICF_Specimen_Advanced);
            }
        }

        // Needed Feature to ATFM
        if (impact.getApplication().getFamilleApp().getType() == EnumFamilleAppType.ATFM)
        {
            // ATFM application families always require the ATFM feature, whatever the value of
            // all.
            features.add(LICFeature.LICF_ATFM);
        }

        /* TFM */

        boolean isTFM = false;
        // Only the first salvo with FTP scanning is read, because the loop breaks there, so its
        // aperture sets the tier.
        int maxApertureVal = 0;

        for (final Rafale ra : impact.getCalibration().getRafales().getRafale())
        {
            if (ImpactTools.isBalayageFTP(ra))
            {
                FTP fTP = ImpactTools.getBalayageFTP(ra);
                if (maxApertureVal < fTP.getAperture())
                    maxApertureVal = fTP.getAperture();
                isTFM = true;
                break;
            }
        }

        if (isTFM)
        {
            // Tiers by aperture: above 64 needs 128, above 32 needs 64, above 16 needs 32, above 0
            // needs 16. With all false, only the last test can pass, so aperture 48 needs TFM_64
            // with all and TFM_16 without.
            if (all && maxApertureVal > 64)
                features.add(LICFeature.LICF_TFM_128);
            else if (all && maxApertureVal > 32)
                features.add(LICFeature.LICF_TFM_64);
            else if (all && maxApertureVal > 16)
                features.add(LICFeature.LICF_TFM_32);
            else if (maxApertureVal > 0)
                features.add(LICFeature.LICF_TFM_16);
        }

        LICFeature[] tab = new LICFeature[features.size()];
        return features.toArray(tab);
    }

    private LICFeature[] getFeatureNeededForModel(Piece piece)
    {
        ArrayList<LICFeature> features = new ArrayList<>();
        // The same specimen rules as the impact check, applied to a piece alone: a piece that is
        // none of the four known kinds needs the advanced feature.
        if (ImpactTools.isSpecimenPlate(piece))
        {
            features.add(LICFeature.LICF_Specimen_Plane);
        }

        // F2
        if (ImpactTools.isSpecimenCylindric(piece))
            features.add(LICFeature.LICF_Specimen_Cylinder);

        // F5
        if (ImpactTools.isSpecimenNozzle(piece))
            features.add(LICFeature.LICF_Specimen_Nozzle);
        // F6
        if (ImpactTools.isSpecimenTeeWeld(piece))
            features.add(LICFeature.LICF_Specimen_TWeld);

        // F7
        if (!ImpactTools.isSpecimenTeeWeld(piece) && !ImpactTools.isSpecimenNozzle(piece)
                && !ImpactTools.isSpecimenCylindric(piece) && !ImpactTools.isSpecimenPlate(piece))
        {
            features.add(LICFeature.LICF_Specimen_Advanced);
        }
        LICFeature[] tab = new LICFeature[features.size()];
        return features.toArray(tab);
    }

    private LICFeature[] getFeatureNeededForModel(Transducer transducer)
    {
        ArrayList<LICFeature> features = new ArrayList<>();
        // F1
        if (ImpactTools.isTRL(transducer) && (ImpactTools.isDecMulti(transducer)))
        {
            features.add(LICFeature.LICF_Probe_PA_Dual);
        }

        // F9
        if (ImpactTools.isDecoupageMatriciel(transducer))
        {
            features.add(LICFeature.LICF_Probe_PA_Matrix);
        }
        LICFeature[] tab = new LICFeature[features.size()];
        return features.toArray(tab);
    }

    private LICFeature[] getFeatureNeededForModel(Codeur codeur)
    {
        ArrayList<LICFeature> features = new ArrayList<>();

        // F4
        if (codeur.getAxe().size() >= 3)
            features.add(LICFeature.LICF_Coder_3_Axis);
        LICFeature[] tab = new LICFeature[features.size()];
        return features.toArray(tab);
    }

    @Override
    public INode<Boolean> isProductLicensedNode()
    {
        return isLicensedProductNode;
    }

    @Override
    public IRONode<ProductType> getProductTypeNode()
    {
        // Exposed as read-only views; only this class writes these nodes.
        return productTypeNode;
    }

    @Override
    public IRONode<ELicenseNoticePeriodeState> getProductStateWarningNode()
    {
        return productStateWarningNode;
    }

    @Override
    public IRONode<Boolean> getProductUpdateValidityNode()
    {
        return productUpdateValidityNode;
    }

    /**
     * Fallback API for when the library cannot start. It has no connection, an Unknown type and
     * empty codes, and refuses every activation. Every feature is Expired and every date is fixed
     * one day in the past, so date-based states come out DEFAULT.
     */
    private class NotLicensingApi extends LicenseManagerBase
    {
        /**
         * Fixed at construction, 86400 s (24 h) before that moment, and returned by all date
         * getters.
         */
        public final Instant facticeDate = Instant.now().minusSeconds(86400L); // minus 24H

        /**
         * The parameter names do not match the values the factory passes: isActive receives the
         * debug flag and isOnline the corruption flag.
         */
        public NotLicensingApi(boolean hasLicense, boolean isActive, boolean isTrial, boolean isOnline)
        {
            this.hasLicense = hasLicense;
            this.isActive = isActive;
            this.isTrial = isTrial;
            this.isOnline = isOnline;
        }

        @Override
        public boolean testInternetConnection()
        {
            return false;
        }

        @Override
        public void stopAnalytics()
        {
        }

        @Override
        public void stop()
        {
        }

        @Override
        public void startAnalytics()
        {
        }

        @Override
        public void setPrivacy(PrivacySetting setting)
        {
        }

        @Override
        public void setInitParams(InitParams param)
        {
            // The init parameters are kept in the base class field named initParams.
            this.initParams = param;
        }

        @Override
        public LicenseStatus returnLicense(String licenseCode)
        {
            return LicenseStatus.Expired;
        }

        @Override
        public boolean start()
        {
            // Sets debugMode so that updateLicense skips the online request and only refreshes the
            // nodes.
            this.debugMode = true;
            return true;
        }

        @Override
        public ActivationStatus importActivationCertificate(String receivedLicense, String licenseCode)
        {
            return ActivationStatus.None;
        }

        @Override
        public String getTrialExpirationDateToString()
        {
            return formatDate(Date.from(facticeDate));
        }

        @Override
        public java.util.Date getTrialExpirationDate()
        {
            return Date.from(facticeDate);
        }

        @Override
        public String getSubscriptionExpirationDateToString()
        {
            return formatDate(Date.from(facticeDate));
        }

        @Override
        public java.util.Date getSubscriptionExpirationDate()
        {
            return Date.from(facticeDate);
        }

        @Override
        public PrivacySetting getPrivacy()
        {
            return PrivacySetting.NotSet;
        }

        @Override
        public String getMetadata(String metadataName)
        {
            return "";
        }

        @Override
        public String getMaintenanceExpirationDateToString()
        {
            return formatDate(Date.from(facticeDate));
        }

        @Override
        public java.util.Date getMaintenanceExpirationDate()
        {
            return Date.from(facticeDate);
        }

        @Override
        public LicenseType getLicenseType()
        {
            return LicenseType.Unknown;
        }

        @Override
        public LicenseStatus getLicenseStatus()
        {
            // isActive is tested first, so the debug flag takes priority over the corruption flag.
            if (this.isActive)
            {
                return LicenseStatus.BacktrackCounter;
            }
            else if (this.isOnline)
            {
                return LicenseStatus.LicenseFileError;
            }
            else
            {
                return LicenseStatus.Undetermined;
            }
        }

        @Override
        public String getLicenseCode()
        {
            return "";
        }

        @Override
        public ActivationType getLicenseActivationType()
        {
            return ActivationType.Unknown;
        }

        @Override
        public String getLeaseExpirationDateToString()
        {
            return formatDate(Date.from(facticeDate));
        }

        @Override
        public java.util.Date getLeaseExpirationDate()
        {
            return Date.from(facticeDate);
        }

        @Override
        public String getHostName()
        {
            return "";
        }

        @Override
        public FeatureStatusCode getFeatureStatus(String featureName)
        {
            // Every feature query returns Expired, so isEFeatureAvailable and the fallback
            // consistency checks report false.
            return FeatureStatusCode.Expired;
        }

        @Override
        public String getComputerID()
        {
            return "";
        }

        @Override
        public void clearLicenseOnStop()
        {

        }

        @Override
        public void clearLicense()
        {

        }

        @Override
        public ActivationStatus cancelActivationRequest(String pCompanyPublicKey)
        {
            return ActivationStatus.None;
        }

        @Override
        public ActivationStatus getLicense(String licenseCode, String endUserDataAsXml)
        {
            return ActivationStatus.None;
        }

        @Override
        public ActivationCertificateResult CreateDeactivationCertificate(String pCompanyPublicKey, String[] pOutCert)
        {
            return ActivationCertificateResult.Unknown;
        }

        @Override
        public ActivationCertificateResult CreateActivationCertificate(String pCompanyPublicKey, String[] pOutCert,
                String pEndUserDataAsXml)
        {
            return ActivationCertificateResult.Unknown;
        }

        @Override
        public String getMessageError(ErrorCode statusError)
        {
            return "?";
        }

    }

    /**
     * Immutable pair of a feature name and its validity, stored in authorizedFeature.
     */
    private static class AuthorizedFeature
    {
        private final String featureName;
        private final ProductValidity productValidity;

        public AuthorizedFeature(final String featureName, final ProductValidity productValidity)
        {
            this.featureName = featureName;
            this.productValidity = productValidity;
        }

        public String getFeatureName()
        {
            return featureName;
        }

        public ProductValidity getProductValidity()
        {
            return productValidity;
        }
    }

    /**
     * Display record for one licence package. Its near-expiration flag is computed once, in the
     * constructor, against the supplied date, so it does not change as time passes.
     */
    public static class Packages
    {
        private final ILocalizedString packageName;
        private final ILocalizedString packageDescription;
        private final ProductValidity productValidity;
        private final boolean internalFeature;

        // Calculate period end "n" days before expiration.
        private final boolean nearExpiration;

        /**
         * Package constructor
         * 
         * @param now                reference date for the near expiration state
         * @param packageName
         * @param packageDescription
         * @param productValidity
         * @param intFeature         true for an internal feature
         */
        public Packages(final Date now,
                final ILocalizedString packageName, final ILocalizedString packageDescription,
                final ProductValidity productValidity, final boolean intFeature)
        {
            this.packageName = packageName;
            this.packageDescription = packageDescription;
            this.productValidity = productValidity;
            // Only the five-argument constructor can set this; the four-argument one passes false.
            this.internalFeature = intFeature;
            this.nearExpiration = isNearExpiration(now, productValidity);
        }

        private static boolean isNearExpiration(final Date now, final ProductValidity productValidity)
        {
            // A validity that is not time-limited is never near expiration.
            if (!productValidity.isTimeLimited())
            {
                return false;
            }
            final Date end = productValidity.getTimeEnd();
            final long diff = end.getTime() - now.getTime();
            // TimeUnit.convert truncates toward zero, so an end 30 days and 23 hours away counts
            // as 30 days and is near, while 31 days is not. An end already passed gives a negative
            // count and is also near.
            final long diffDays = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
            return diffDays <= LICENSE_EXPIRATION_WARNING_DAY;
        }

        public Packages(final Date now,
                final ILocalizedString packageName, final ILocalizedString packageDescription,
                final ProductValidity productValidity)
        {
            this(now, packageName, packageDescription, productValidity, false);
        }

        public ILocalizedString getName()
        {
            return this.packageName;
        }

        public ILocalizedString getDescription()
        {
            return this.packageDescription;
        }

        public boolean isAvailable()
        {
            // Availability is the usable flag of the validity; the unusable validities built by
            // the package builders report false.
            return this.productValidity.isUsable();
        }

        public boolean isInternalFeature()
        {
            return this.internalFeature;
        }

        public boolean isTimeLimited()
        {
            return this.productValidity.isTimeLimited();
        }

        public boolean isExpired()
        {
            return this.productValidity.isExpired();
        }

        public boolean isNearExpiration()
        {
            return this.nearExpiration;
        }

        public Date getValidityUpToDate()
        {
            return productValidity.getTimeEnd();
        }
    }

    /**
     * Get Localized Product Name
     */
    private static ILocalizedString getPackageName(ProductType type)
    {
        // Maps each product type to a resource key and builds a string from the default bundle;
        // any type not listed throws.
        IResourceBundleKey key = INVALID_KEY;
        switch (type)
        {
            case PT_Capture_Desktop:
                key = FEATURE_CAPTURE_DESKTOP;
                break;
            case PT_Mantis_Basic:
                key = FEATURE_BASICS;
                break;
            case PT_Mantis_Adept:
                key = FEATURE_ADEPT;
                break;
            case PT_Mantis_Master:
                key = FEATURE_MASTER;
                break;
            case PT_Mantis_RemoteOnly:
                key = FEATURE_REMOTE_ONLY;
                break;
            case PT_Gekko_64x64:
                key = FEATURE_SALAMANDER_64x64_BASE;
                break;
            case PT_Gekko_64x64_RevC:
                key = FEATURE_GEKKO_64x64_BASE;
                break;
            case PT_Gekko_32x128:
                key = FEATURE_SALAMANDER_32x128_BASE;
                break;
            case PT_Gekko_64x128:
                key = FEATURE_SALAMANDER_64x128_BASE;
                break;
            case PT_Capture_Viewer:
                key = FEATURE_VIEWER;
                break;
            case PT_Capture_Companion:
                key = FEATURE_CAPTURE_PC;
                break;
            case PT_Capture_Pro:
                key = FEATURE_CAPTURE_PRO;
                break;
            default:
                throw new UnsupportedOperationException();
        }
        return new LocalizedString(ResourceService.getDefault().getBundle(), key);
    }

    /**
     * Get Localized Product Description
     */
    private static ILocalizedString getPackageDescription(ProductType type)
    {
        // Same mapping as the name lookup but to description keys; the master type uses the shared
        // expert-and-master description.
        IResourceBundleKey key = INVALID_KEY;
        switch (type)
        {
            case PT_Capture_Desktop:
                key = FEATURE_CAPTURE_DESKTOP_DESCRIPTION;
                break;
            case PT_Mantis_Basic:
                key = FEATURE_BASICS_DESCRIPTION;
                break;
            case PT_Mantis_Adept:
                key = FEATURE_ADEPT_DESCRIPTION;
                break;
            case PT_Mantis_Master:
                key = FEATURE_EXPERT_AND_MASTER_DESCRIPTION;
                break;
            case PT_Mantis_RemoteOnly:
                key = FEATURE_CAPTURE_REMOTE_ONLY_DESCRIPTION;
                break;
            case PT_Gekko_64x64:
                key = FEATURE_SALAMANDER_64x64_DESCRIPTION;
                break;
            case PT_Gekko_64x64_RevC:
                key = FEATURE_GEKKO_64x64_REV_C_DESCRIPTION;
                break;
            case PT_Gekko_32x128:
                key = FEATURE_SALAMANDER_32x128_DESCRIPTION;
                break;
            case PT_Gekko_64x128:
                key = FEATURE_SALAMANDER_64x128_DESCRIPTION;
                break;
            case PT_Capture_Viewer:
                key = FEATURE_VIEWER_DESCRIPTION;
                break;
            case PT_Capture_Companion:
                key = FEATURE_CAPTURE_PC_DESCRIPTION;
                break;
            case PT_Capture_Pro:
                key = FEATURE_CAPTURE_PRO_DESCRIPTION;
                break;
            default:
                throw new UnsupportedOperationException();
        }
        return new LocalizedString(ResourceService.getDefault().getBundle(), key);
    }

    /**
     * Get Localized Product Name
     */
    private static ILocalizedString getPackageName(ProductOption_TFM type)
    {
        // Maps each TFM option, including PO_TFM_None, to its name key; any other value throws.
        IResourceBundleKey key = INVALID_KEY;
        switch (type)
        {
            case PO_TFM_None:
                key = FEATURE_TFM;
                break;
            case PO_TFM_16:
                key = FEATURE_TFM_16;
                break;
            case PO_TFM_32:
                key = FEATURE_TFM_32;
                break;
            case PO_TFM_64:
                key = FEATURE_TFM_64;
                break;
            case PO_TFM_128:
                key = FEATURE_TFM_128;
                break;
            case PO_TFM_256:
                key = FEATURE_TFM_256;
                break;
            default:
                throw new UnsupportedOperationException();
        }
        return new LocalizedString(ResourceService.getDefault().getBundle(), key);
    }

    /**
     * Get Localized Product Description
     */
    private static ILocalizedString getPackageDescription(ProductOption_TFM type)
    {
        IResourceBundleKey key = INVALID_KEY;
        switch (type)
        {
            case PO_TFM_None:
                key = FEATURE_TFM_DESCRIPTION;
                break;
            case PO_TFM_16:
                key = FEATURE_TFM_16_DESCRIPTION;
                break;
            case PO_TFM_32:
                key = FEATURE_TFM_32_DESCRIPTION;
                break;
            case PO_TFM_64:
                key = FEATURE_TFM_64_DESCRIPTION;
                break;
            case PO_TFM_128:
                key = FEATURE_TFM_128_DESCRIPTION;
                break;
            case PO_TFM_256:
                key = FEATURE_TFM_256_DESCRIPTION;
                break;
            default:
                throw new UnsupportedOperationException();
        }
        return new LocalizedString(ResourceService.getDefault().getBundle(), key);
    }

    /**
     * Get Localized Product Name
     */
    private static ILocalizedString getPackageName(ProductOption_ATFM type)
    {
        // Both ATFM options share one name key, and the description lookup below does the same.
        IResourceBundleKey key = INVALID_KEY;
        switch (type)
        {
            case PO_ATFM_None:
            case PO_ATFM:
                key = FEATURE_ATFM;
                break;
            default:
                throw new UnsupportedOperationException();
        }
        return new LocalizedString(ResourceService.getDefault().getBundle(), key);
    }

    /**
     * Get Localized Product Description
     */
    private static ILocalizedString getPackageDescription(ProductOption_ATFM type)
    {
        IResourceBundleKey key = INVALID_KEY;
        switch (type)
        {
            case PO_ATFM_None:
            case PO_ATFM:
                key = FEATURE_ATFM_DESCRIPTION;
                break;
            default:
                throw new UnsupportedOperationException();
        }
        return new LocalizedString(ResourceService.getDefault().getBundle(), key);
    }

    /**
     * Get Localized Product Name
     */
    private static ILocalizedString getPackageName(LICPackage type)
    {
        // Unlike the product-type lookups, an unlisted package does not throw: it falls back to a
        // constant made from its enum name.
        IResourceBundleKey key = INVALID_KEY;
        switch (type)
        {
            case MINIMUMVALIDLICENSE:
                key = FEATURE_CAPTURE_UPDATE;
                break;
            case VIEWER:
                key = FEATURE_VIEWER;
                break;
            case ATFM:
                key = FEATURE_ATFM;
                break;
            case TFM16:
                key = FEATURE_TFM_16;
                break;
            case TFM32:
                key = FEATURE_TFM_32;
                break;
            case TFM64:
                key = FEATURE_TFM_64;
                break;
            case TFM128:
                key = FEATURE_TFM_128;
                break;
            case TFM256:
                key = FEATURE_TFM_256;
                break;
            case MANTISBASE:
                key = FEATURE_BASICS;
                break;
            case MANTISP1:
                key = FEATURE_ADEPT;
                break;
            case MANTISP2:
                key = FEATURE_MASTER;
                break;
            case MUX64X128GEK:
                key = FEATURE_SALAMANDER_64x128_BASE;
                break;
            case MUX64X64GEK:
                key = FEATURE_SALAMANDER_64x64_BASE;
                break;
            case MUX32X128GEK:
                key = FEATURE_SALAMANDER_32x128_BASE;
                break;
            case PRO:
                key = FEATURE_ANALYZE_PRO;
                break;
            case ASSISTEDANALYSIS:
                key = FEATURE_CAPTURE_ADVANCED_ANALYZE;
                break;
            default:
                return new LocalizedStringConstant(type.name());
        }
        return new LocalizedString(ResourceService.getDefault().getBundle(), key);
    }

    /**
     * Get Localized Product Description
     */
    private static ILocalizedString getPackageDescription(LICPackage type)
    {
        // All five TFM packages share one description key; unlisted packages get a constant
        // description built around the enum name.
        IResourceBundleKey key = INVALID_KEY;
        switch (type)
        {
            case MINIMUMVALIDLICENSE:
                key = FEATURE_CAPTURE_UPDATE_DESCRIPTION;
                break;
            case VIEWER:
                key = FEATURE_CAPTURE_VIEWER_DESCRIPTION;
                break;
            case ATFM:
                key = FEATURE_ATFM_DESCRIPTION;
                break;
            case TFM16:
            case TFM32:
            case TFM64:
            case TFM128:
            case TFM256:
                key = FEATURE_TFM_DESCRIPTION;
                break;
            case MANTISBASE:
                key = FEATURE_BASICS_DESCRIPTION;
                break;
            case MANTISP1:
                key = FEATURE_ADEPT_DESCRIPTION;
                break;
            case MANTISP2:
                key = FEATURE_EXPERT_AND_MASTER_DESCRIPTION;
                break;
            case MUX64X128GEK:
                key = FEATURE_SALAMANDER_64x128_DESCRIPTION;
                break;
            case MUX64X64GEK:
                key = FEATURE_SALAMANDER_64x64_DESCRIPTION;
                break;
            case MUX32X128GEK:
                key = FEATURE_SALAMANDER_32x128_DESCRIPTION;
                break;
            case PRO:
                key = FEATURE_ANALYZE_PRO_DESCRIPTION;
                break;
            case ASSISTEDANALYSIS:
                key = FEATURE_CAPTURE_ADVANCED_ANALYZE_DESCRIPTION;
                break;
            default:
                return new LocalizedStringConstant(
                        "\"<br/><ul><li>\" + Description of " + type.name() + "</li></ul>");
        }
        return new LocalizedString(ResourceService.getDefault().getBundle(), key);
    }

    @Override
    public INode<Boolean> getDisplayWarningConnection()
    {
        // Exposes the connection-warning node, which starts false.
        return displayWarningConnection;
    }

    @Override
    public INode<Boolean> getFeaturesConsistencyWarning()
    {
        return featuresConsistencyWarning;
    }

    @Override
    public void saveLicenseLogFile(final File destinationPath)
    {
        try
        {
            // Copies .log and .lic files from the log directory to the destination; a missing or
            // non-directory source returns without copying.
            File sourceFolder = new File(pathLog);
            if (!sourceFolder.exists() || (sourceFolder.isDirectory() == false))
                return;

            FilenameFilter filter = new FilenameFilter()
            {
                @Override
                public boolean accept(File dir, String name)
                {
                    final String lowerCaseName = name.toLowerCase();
                    if (lowerCaseName.endsWith(".log") || lowerCaseName.endsWith(".lic"))
                        return true;
                    return false;
                }
            };

            // Every exception, including I/O failures during a copy, is swallowed, so a failed
            // copy never interrupts the caller's cleanup sequence.
            File[] files = sourceFolder.listFiles(filter);

            for (File file : files)
            {
                copyFileTo(file, destinationPath);
            }
        }
        catch (Exception ex)
        {
            // NOOP, never stop
        }
    }

    @Override
    public void saveEndUserFile(final File destinationPath)
    {
        try
        {
            // Copies the .xml files from the end-user file directory with the same swallowing of
            // errors as the log copy.
            File sourceFolder = new File(LicensingUtil.getEndUserFilePath());
            if (!sourceFolder.exists() || (sourceFolder.isDirectory() == false))
                return;

            FilenameFilter filter = new FilenameFilter()
            {
                @Override
                public boolean accept(File dir, String name)
                {
                    final String lowerCaseName = name.toLowerCase();
                    if (lowerCaseName.endsWith(".xml"))
                        return true;
                    return false;
                }
            };

            File[] files = sourceFolder.listFiles(filter);

            for (File file : files)
            {
                copyFileTo(file, destinationPath);
            }
        }
        catch (Exception ex)
        {
            // NOOP, never stop
        }
    }

    private static void copyFileTo(final File from, final File to) throws IOException
    {
        // Skips missing sources. FileUtils.copyFileToDirectory is called with preserveFileDate
        // true, so the copies keep their modification time.
        if (from.exists())
            FileUtils.copyFileToDirectory(from, to, true);
    }

    @Override
    public INode<Boolean> getLicenseAdvancedMode()
    {
        // Exposes the advanced-mode node, which starts false.
        return advancedModeNode;
    }

}
