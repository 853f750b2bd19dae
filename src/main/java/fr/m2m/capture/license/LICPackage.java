package fr.m2m.capture.license;

/**
 * The licence packages shown to the user, each with a name and a description.
 */
public enum LICPackage {
    MINIMUMVALIDLICENSE,
    VIEWER,
    ATFM,
    TFM16,
    TFM32,
    TFM64,
    TFM128,
    TFM256,
    MANTISBASE,
    MANTISP1,
    MANTISP2,
    MUX64X128GEK,
    MUX64X64GEK,
    MUX32X128GEK,
    PRO,
    ASSISTEDANALYSIS
}
