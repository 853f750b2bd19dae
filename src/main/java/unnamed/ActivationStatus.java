/*
 * Outcomes of a license activation attempt, from success through the failure reasons listed.
 */
package unnamed;

public enum ActivationStatus {
    None,
    Success,
    InvalidLicenseCode,
    BackTimedDetected,
    ActivationExceeded,
    CouldNotConnectToHost,
    LicenseFileError,
    InvalidRegistrationXml,
    ServerError,
    ComputerIdAlreadyActive,
    InvalidCertificate
}
