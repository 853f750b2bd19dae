/*
 * Declares the application-wide settings contract. It combines the theme, image provider, external
 * and internal repository, resource and authentication property interfaces, and adds its own
 * getters for file paths, folders, ports, counts, timeouts and feature flags. Some flags come back
 * as IAutoProperty<Boolean> wrappers and others as plain booleans, so callers must read each one
 * according to its declared type.
 */
package fr.pelnenia.impact.core;

import fr.pelnenia.impact.core.imaging.IImageProviderProperties;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.theme.IAppThemeProperties;
import fr.m2m.capture.authentification.IAuthentificationProperties;
import fr.m2m.capture.license.ProductType;
import fr.m2m.capture.properties.IAutoProperty;
import fr.m2m.resources.IResourcesProperties;

public interface IAppProperties extends IAppThemeProperties, IImageProviderProperties, IExternalRepositoryProperties, IInternalRepositoryProperties, IResourcesProperties, IAuthentificationProperties {

    String getConstraintsFullFilename();

    String getConstraintsPlatformSpecificFullFilename();

    int getMaxDScanBySalvoCount();

    double getSpeedRatio();

    double getWithoutWedgeDensity();

    double getWedgeDensity();

    /**
     * Returns an IAutoProperty wrapper rather than a plain value, as do the other
     * IAutoProperty<Boolean> getters here; contrast showFPS, which returns a primitive boolean.
     */
    IAutoProperty<Boolean> showMemoryInfo();

    int getNbImageChooserScroll();

    String getImageFileFilter();

    String getSoftwareDate();

    String getSoftwareVersionFormatted();

    String getSoftwareVersion();

    IRONode<String> getSoftwareFullNameNode();

    /**
     * Software gain bounds are given as a max/min pair by this interface, apart from the static
     * gain limits in HardwarePropertiesManager.
     */
    double getGainSoftMax();

    double getGainSoftMin();

    IAutoProperty<Boolean> getWindowDecorated();

    boolean showFPS();

    IAutoProperty<Boolean> showFwFPS();

    IAutoProperty<Boolean> isBatteryServiceEnabled();

    IAutoProperty<Boolean> isSDTServerEnabled();

    IAutoProperty<Boolean> isRemoteServerEnabled();

    int getTimeOutUpdateViews();

    int getImage3dSize();

    boolean canCancelErrorPopup();

    String getErrorReportDirectory();

    String getImpactHomeDirPath();

    String getScriptsDirPath();

    int getCountOfLayerMin();

    int getCountOfLayerMax();

    int getCountOfTransducerMax();

    int getCountOfTransducerTfmMax();

    int getCountOfSalvoMax();

    int getCountOfSalvoMin();

    int getCountOfIsoSurface();

    boolean showSpeed();

    boolean showPRFLabel();

    boolean getV3dEnableContextMenu();

    IAutoProperty<Boolean> getShowDebugApp();

    boolean getDelayLawCorrectionR();

    boolean getDelayLawCorrectionE();

    boolean getLongAscanOptimization();

    double getSelectionTolerance();

    int getMaxDScanSampleCount();

    int getMaxTCGSampleCount();

    String getIllustrationFilename();

    boolean isFixedDriveAllowed();

    String getTemporaryApplicationFolder();
    String getRecoveryApplicationFolder();

    String getConfigurationFolder();

    String getLogDirPath();

    IAutoProperty<Boolean> isBartServerEnabled();

    int getBartServerPort();

    /**
     * The command GUI server ports are given as a first and a last value through two separate
     * getters.
     */
    int getCommandGuiServerPortFirst();

    int getCommandGuiServerPortLast();

    double getEpsilonAlgoAngleHeightWedge();

    int getNbIterAlgoAngleHeightWedge();

    double getMaxRadiusAlgoAngleHeightWedge();

    double getAngleCalibrationTolerence();

    String getTeamViewerId();

    String getPreferencesFile();

    String getSimulationFile();

    /** Lecture du temps d'attente min. à intercaler entre les différents lancements de session*/
    double getTimeDelayMin();

    /** Lecture du temps d'attente max. à intercaler entre les différents lancements de session*/
    double getTimeDelayMax();

    /** Lecture du timeout en secondes avant l'apparition des alarmes visuelles en cas d'inactivité de la main*/
    double getAlarmTime();

    /** Lecture du timeout en secondes avant l'apparition des alarmes visuelles en cas d'inactivité de la main en MDR*/
    double getMDRAlarmTime();

    boolean isUpgradeAllowed();

    String getCustomToggleAppFullPath();

    String getCustomToggleAppProcessName();

    int getCountOfSkipsMax();
    boolean getTofByBeamComputation();
    int getCountOfPeakMaxEchodyn();

    /**
     * Returns another IExternalRepositoryProperties, the same type this interface extends, so the
     * factory repository is described apart from the repository properties inherited here. Its
     * preferences file comes from getFactoryRepositoryPreferencesFile.
     */
    IExternalRepositoryProperties getFactoryRepository();

    String getFactoryRepositoryPreferencesFile();

    IAutoProperty<Boolean> isKeyboardShortcutEnabled();

    String getVersionsFolder();

    String getScriptsFolder();

    int getPortConnexion();

    int getPortAsk();

    int getPortStream();

    String getSupportPackageClientEmail();

    boolean isNetworkUpdateBetaChannel();

    IRONode<ProductType> getProductTypeNode();

    /**
     * The protocol type is the SocketType enum nested in AppPropertiesManager.
     */
    AppPropertiesManager.SocketType getStreamProtocol();

    String getResultErrorReportFile();

    String getResultExecFile();

    String getPrivenexSupportEmail();

    boolean filteredGDisplay();
    boolean showAllPlatform();
    boolean keepFwTFMRawData();

    boolean showPantherConnection();

    boolean isTriggerInhibitionActive();

    boolean isShowPCIFilter();
}
