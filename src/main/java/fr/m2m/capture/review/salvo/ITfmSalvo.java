/*
 * Adds the wave path mode, image area and recording to ISalvo.
 */
package fr.m2m.capture.review.salvo;

/**
 * Total focusing salvo.
 */
public interface ITfmSalvo extends ISalvo {

    ETfmMode getMode();

    ITfmArea getArea();

    ITfmRecording getRecording();
}
