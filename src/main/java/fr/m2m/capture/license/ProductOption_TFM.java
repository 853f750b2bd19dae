package fr.m2m.capture.license;

/**
 * The TFM option of the product: none, or the largest aperture licensed.
 */
public enum ProductOption_TFM {
    /**
     * Declared from smallest to largest, so ordinal order matches the aperture size.
     */
    PO_TFM_None,
    PO_TFM_16,
    PO_TFM_32,
    PO_TFM_64,
    PO_TFM_128,
    PO_TFM_256
}
