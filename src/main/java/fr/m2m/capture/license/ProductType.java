package fr.m2m.capture.license;

/**
 * The product the licence is for: the instruments, the software editions and the accessories.
 */
public enum ProductType {
    /**
     * Declared first, so it has ordinal 0.
     */
    PT_Undefined,
    PT_Gekko_64x64,
    PT_Gekko_64x64_RevC,
    PT_Gekko_32x128,
    PT_Gekko_64x128,
    PT_Mantis_Basic,
    PT_Mantis_Adept,
    PT_Mantis_Master,
    PT_Mantis_RemoteOnly,
    PT_Capture_Pro,
    PT_Capture_Desktop,
    PT_Capture_Companion,
    PT_Capture_Viewer,
    PT_Battery,
    PT_Plug
}
