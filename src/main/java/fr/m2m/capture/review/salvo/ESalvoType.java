package fr.m2m.capture.review.salvo;

/**
 * Kind of salvo: standard phased-array shots, total focusing, or adaptive total focusing.
 */
public enum ESalvoType {
    STANDARD, TFM, ATFM
}
