/*
 * Declares the licence operations of the product on top of ILicenseTools: online and trial
 * activation, release, refresh and stop, an offline request-and-response exchange, and export of
 * the log and end-user files. Most of the licence state is exposed as INode or IRONode values
 * typed by String, Boolean, LicenseType, LicenseStatus or EndUserData, not through plain return
 * values.
 */
package fr.m2m.capture.license;

import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.utils.io.ILicenseTools;
import fr.m2m.authentification.EndUserData.EndUserData;
import fr.m2m.capture.license.LicenseManagerOnline.Packages;

import java.io.File;
import java.util.List;

import unnamed.LicenseStatus;
import unnamed.LicenseType;

/**
 * The licence of the product: activation (online and offline), release, state nodes for the
 * display, the licensed features and product type.
 */
public interface ILicenseManager extends ILicenseTools
{
    boolean activateLicense();

    boolean activateTrialLicense();

    void releaseLicense();

    void licensingRefresh();

    void stop();

    INode<Boolean> getLicenseBartMode();

    List<Packages> getPackageAvailableList();

    LicenseNode getLicenseFeatureNode();

    INode<String> getLicenseRequestedCode();

    INode<String> getLicenseActivatedCode();

    INode<String> getLicenseProductId();

    INode<String> getLicenseComputerId();

    INode<LicenseType> getLicenseType();

    INode<Boolean> getLicenseServerState();

    INode<LicenseStatus> getLicenseStatus();

    INode<String> getLicenseExpirationLbl();

    INode<String> getLicenseExpirationDate();

    INode<String> getLicenseLastTimeRefresh();

    INode<EndUserData> getLicenseEndUserData();

    INode<Boolean> getLicenseFailure();

    INode<Boolean> getLicenseInTrail();

    INode<Boolean> getLicenseActivated();

    /**
     * The offline exchange takes four methods: two take a String array, one cancels, and
     * offlineLicenseActivation takes the received licence as a single String.
     */
    boolean offlineActivationRequest(String[] createdRequest);

    boolean offlineLicenseRelease(String[] createdRequest);

    void offlineActivationRequestCancel();

    boolean offlineLicenseActivation(String receivedLicense);

    String getCertificateActivationRequestName();

    String getCertificateReleaseRequestName();

    String getLastMsgError();

    INode<String> getLicenseCompany();

    int getAcquisitionHighPRFMinValue();

    /**
     * Takes the PRF as a double, while getAcquisitionHighPRFMinValue returns an int.
     */
    boolean needAcquisitionHighPRFLicense(double prf);

    INode<Boolean> isProductLicensedNode();

    /**
     * Product type, notice-period warning state and update validity are typed IRONode, unlike the
     * other nodes, which are INode.
     */
    IRONode<ProductType> getProductTypeNode();

    IRONode<ELicenseNoticePeriodeState> getProductStateWarningNode();

    IRONode<Boolean> getProductUpdateValidityNode();

    INode<Boolean> getDisplayWarningConnection();

    INode<Boolean> getFeaturesConsistencyWarning();

    void saveLicenseLogFile(File destinationPath);

    void saveEndUserFile(File destinationPath);

    INode<Boolean> getLicenseAdvancedMode();
}
