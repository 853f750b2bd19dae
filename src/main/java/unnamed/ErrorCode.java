package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Result codes of the licensing library calls: zero is success, every failure is negative. The
 * codes of one family are contiguous, so a family is tested as a range (for example the licence
 * file errors, from LicenseFileContentsCorrupted up to LicenseFileMissing).
 */
public enum ErrorCode {
    NoError(0),

    NotLicensed(-1),
    LicenseCodeNotFound(-2),
    LicenseIsExpired(-3),
    ComputerIdAlreadyActive(-4),
    ReferToStatus(-5),
    TagLookupFailed(-6),
    LicenseBacktimed(-7),
    LibraryFailedValidation(-8),
    HarddriveSerialNumberLookupTimeout(-9),
    InitializationXMLCorruptedOrInvalid(-10),
    InvalidEncryptionMethod(-11),
    XmlLookupFailed(-12),
    XmlFileReadError(-13),
    InvalidRegistrationXml(-14),
    CertificateMissing(-15),
    CertificateRequestAlreadyMade(-16),
    InvalidCertificateOrReceipt(-17),
    LicenseFileVerificationError(-18),

    // SOAP (server) errors, from SOAPFailure down to SOAPTransmissionError98.
    SOAPFailure(-20),
    SOAPInvalidLicenseCode(-21),
    SOAPClientHasInvalidDate(-22),
    ServerRespondedToWrongFunction(-23),
    SOAPTransmissionError98(-29),

    // Licence file errors, from LicenseFileMissing down to LicenseFileContentsCorrupted.
    LicenseFileMissing(-30),
    LicenseFileCorrupted(-31),
    LicenseFileCorruption(-32),
    LicenseFileContentsCorrupted(-33);

    private final int value;
    private final String description;

    /**
     * Filled in the static block, after every constant exists; a constructor cannot use it, since
     * enum constants are built before static fields.
     */
    private static final Map<Integer, ErrorCode> lookup = new HashMap<>();

    static {
        for (ErrorCode e : ErrorCode.values())
            lookup.put(e.value, e);
    }

    /**
     * A code without a readable message of its own: its description is its name, and the message
     * comes from the library.
     */
    ErrorCode(int value) {
        this.value = value;
        this.description = name();
    }

    public int getValue() {
        return value;
    }

    /**
     * Same number as getValue.
     */
    public int getCode() {
        return value;
    }

    public String getDescription() {
        return description;
    }

    /**
     * @return the code of the value given, or null for an unknown value.
     */
    public static ErrorCode fromValue(int value) {
        return lookup.get(value);
    }
}
