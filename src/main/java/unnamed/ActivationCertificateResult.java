/*
 * Result codes for creating an activation or deactivation certificate.
 */
package unnamed;

public enum ActivationCertificateResult {
    Unknown, Success, RequestAlreadyExist, NoActiveLicense, LicenseFileError, BackTimedDetected;
}
