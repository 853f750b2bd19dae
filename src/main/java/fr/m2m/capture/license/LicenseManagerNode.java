/*
 * Holds the license state as reactive nodes. Most nodes are external nodes, whose values are
 * pushed in by other code. Four computed nodes derive a label and three booleans from the license
 * type and status. Each getter creates its node on the first call and returns that same instance
 * afterwards, so every caller shares one node per property. A computed node registers its inputs
 * through their getters when it is built, so asking for a computed node also creates the type or
 * status node it reads.
 */
package fr.m2m.capture.license;

import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.m2m.authentification.EndUserData.EndUserData;
import fr.m2m.resources.LocalizedString;

import java.util.Date;

import unnamed.ErrorCode;
import unnamed.LicenseStatus;
import unnamed.LicenseType;
import unnamed.ActivationType;

public class LicenseManagerNode {
    /**
     * External input nodes; these are filled from outside this class, and nothing here writes
     * their values.
     */
    private INode<Boolean> licenseServerState;
    private INode<String> licenseCompany;
    private INode<String> licenseProductId;
    private INode<String> licenseComputerId;
    private INode<String> licenseRequestedCode;
    private INode<String> licenseActivatedCode;
    private INode<String> licenseLeaseTimeRemaining;
    private INode<Date> dateToCompare;
    private INode<String> dateToDisplay;
    private INode<String> lastTimeRefresh;

    private INode<EndUserData> endUserData;

    private INode<LicenseType> licenseType;
    private INode<LicenseStatus> licenseStatus;
    private INode<ErrorCode> licenseLastError;
    private INode<ActivationType> licenseActivationType;

    /**
     * Computed nodes, cached after the first build like the external ones.
     */
    private AComputeNode<Boolean> licenseFailure;
    private AComputeNode<Boolean> licenseInTrial;
    private AComputeNode<Boolean> licenseActivated;

    private AComputeNode<String> dateToDisplayLabel;

    public INode<String> getLicenseActivatedCode() {
        if (licenseActivatedCode == null) {
            // Lazy creation: the first call builds an external String node through the shared
            // NodeFactory, and later calls return the same node, so writers and readers see one
            // value.
            licenseActivatedCode = NodeFactory.getInstance().createExternalNode(String.class);
        }
        return licenseActivatedCode;
    }

    public INode<String> getLicenseRequestedCode() {
        if (licenseRequestedCode == null) {
            licenseRequestedCode = NodeFactory.getInstance().createExternalNode(String.class);
        }
        return licenseRequestedCode;
    }

    public INode<String> getLicenseProductId() {
        if (licenseProductId == null) {
            licenseProductId = NodeFactory.getInstance().createExternalNode(String.class);
        }
        return licenseProductId;
    }

    public INode<String> getLicenseComputerId() {
        if (licenseComputerId == null) {
            licenseComputerId = NodeFactory.getInstance().createExternalNode(String.class);
        }
        return licenseComputerId;
    }

    public INode<String> getLicenseLeaseTimeRemaining() {
        if (licenseLeaseTimeRemaining == null) {
            licenseLeaseTimeRemaining = NodeFactory.getInstance().createExternalNode(String.class);
        }
        return licenseLeaseTimeRemaining;
    }

    public INode<String> getLicenseLastTimeRefresh() {
        if (lastTimeRefresh == null) {
            lastTimeRefresh = NodeFactory.getInstance().createExternalNode(String.class);
        }
        return lastTimeRefresh;
    }

    /**
     * Holds a Date, while dateToDisplay below holds a String; nothing in this class links the two.
     */
    public INode<Date> getDateToCompare() {
        if (dateToCompare == null) {
            dateToCompare = NodeFactory.getInstance().createExternalNode(Date.class);
        }
        return dateToCompare;
    }

    public INode<String> getDateToDisplay() {
        if (dateToDisplay == null) {
            dateToDisplay = NodeFactory.getInstance().createExternalNode(String.class);
        }
        return dateToDisplay;
    }

    /**
     * Maps the license type to a localized label. Trial gives the trial end date label, Perpetual
     * and PerpetualConcurrent give update available, and Subscription and SubscriptionConcurrent
     * give the renewal date. Any other value, including Unknown or a null value, falls through to
     * the expired end date label.
     */
    public INode<String> getDateToDisplayLabel() {
        if (dateToDisplayLabel == null) {
            dateToDisplayLabel = new AComputeNode<String>(null) {
                {
                    // This dependency makes the label recompute when the type changes; calling
                    // getLicenseType here also creates the type node if it does not yet exist.
                    addDependency(getLicenseType());
                }

                @Override
                public String computePropertyValue() {
                    String label;
                    LicenseType t = getLicenseType().getValue();
                    if (t == LicenseType.Trial) {
                        // Each branch reads its text from the default resource bundle at compute
                        // time, so the label follows whatever bundle is loaded when the type
                        // changes.
                        label = new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Home.LicenseManager.LBL_LICENSE_TRIAL_END_DATE).getValue();
                    } else if (t == LicenseType.Perpetual || t == LicenseType.PerpetualConcurrent) {
                        label = new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Home.LicenseManager.LBL_LICENSE_UPDATE_AVAILABLE).getValue();
                    } else if (t == LicenseType.Subscription || t == LicenseType.SubscriptionConcurrent) {
                        label = new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Home.LicenseManager.LBL_LICENSE_RENEWALE_DATE).getValue();
                    } else {
                        label = new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Home.LicenseManager.LBL_LICENSE_EXPIRED_END_DATE).getValue();
                    }
                    return label;
                }
            };
        }
        return dateToDisplayLabel;
    }

    public INode<LicenseType> getLicenseType() {
        if (licenseType == null) {
            licenseType = NodeFactory.getInstance().createExternalNode(LicenseType.class);
        }
        return licenseType;
    }

    public INode<EndUserData> getLicenseEndUserData() {
        if (endUserData == null) {
            endUserData = NodeFactory.getInstance().createExternalNode(EndUserData.class);
        }
        return endUserData;
    }

    public INode<LicenseStatus> getLicenseStatus() {
        if (licenseStatus == null) {
            licenseStatus = NodeFactory.getInstance().createExternalNode(LicenseStatus.class);
        }
        return licenseStatus;
    }

    public INode<ErrorCode> getLicenseLastError() {
        if (licenseLastError == null) {
            licenseLastError = NodeFactory.getInstance().createExternalNode(ErrorCode.class);
        }
        return licenseLastError;
    }

    public INode<ActivationType> getLicenseActivationType() {
        if (licenseActivationType == null) {
            licenseActivationType = NodeFactory.getInstance().createExternalNode(ActivationType.class);
        }
        return licenseActivationType;
    }

    public INode<Boolean> getLicenseServerState() {
        if (licenseServerState == null) {
            licenseServerState = NodeFactory.getInstance().createExternalNode(Boolean.class);
        }
        return licenseServerState;
    }

    public INode<String> getLicenseCompany() {
        if (licenseCompany == null) {
            licenseCompany = NodeFactory.getInstance().createExternalNode(String.class);
        }
        return licenseCompany;
    }

    /**
     * @return Returns true if the license type is known, false otherwise.
     */
    public INode<Boolean> getLicenseActivated() {
        // Any type other than Unknown counts as activated, including a null value, since null !=
        // Unknown is true; for example Trial gives true.
        if (licenseActivated == null) {
            licenseActivated = new AComputeNode<Boolean>(null) {
                {
                    addDependency(getLicenseType());
                }

                @Override
                public Boolean computePropertyValue() {
                    if (getLicenseType().getValue() != LicenseType.Unknown) {
                        return true;
                    }
                    return false;
                }
            };
        }
        return licenseActivated;
    }

    public INode<Boolean> getLicenseFailure() {
        if (licenseFailure == null) {
            licenseFailure = new AComputeNode<Boolean>(null) {
                {
                    addDependency(getLicenseStatus());
                }

                @Override
                public Boolean computePropertyValue() {
                    // Compares numeric codes rather than enum identity, so every status whose code
                    // is at least Authorized's code means no failure, and any lower code means
                    // failure. The status value must be non-null, because getCode is called on it.
                    if (getLicenseStatus().getValue().getCode() >= LicenseStatus.Authorized.getCode()) {
                        return false;
                    }
                    return true;
                }
            };
        }
        return licenseFailure;
    }

    /**
     * True only when the type is Trial and the status is InTrial together; the node depends on
     * both, so a change to either one triggers a recompute.
     */
    public INode<Boolean> getLicenseInTrail() {
        if (licenseInTrial == null) {
            licenseInTrial = new AComputeNode<Boolean>(null) {
                {
                    addDependency(getLicenseType());
                    addDependency(getLicenseStatus());
                }

                @Override
                public Boolean computePropertyValue() {
                    if (getLicenseType().getValue() == LicenseType.Trial && getLicenseStatus().getValue() == LicenseStatus.InTrial) {
                        return true;
                    }
                    return false;
                }
            };
        }
        return licenseInTrial;
    }
}
