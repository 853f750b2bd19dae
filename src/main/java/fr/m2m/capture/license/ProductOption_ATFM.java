package fr.m2m.capture.license;

/**
 * The ATFM option of the product.
 */
public enum ProductOption_ATFM {
    PO_ATFM_None,
    PO_ATFM
}
