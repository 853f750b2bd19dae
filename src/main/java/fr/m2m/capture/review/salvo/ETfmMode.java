package fr.m2m.capture.review.salvo;

/**
 * Wave path mode of a total focusing image (L longitudinal, T transverse, one letter per leg).
 */
public enum ETfmMode {
    LL, TT, LLL, TTT, LLLL, TTTT, LLLLL, TTTTT, TLT, TLL, LTT, LLT
}
