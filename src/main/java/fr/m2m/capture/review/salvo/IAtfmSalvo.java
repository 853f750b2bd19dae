package fr.m2m.capture.review.salvo;

/**
 * Adaptive total focusing salvo: a profile area to find the surface, and the specimen area.
 */
public interface IAtfmSalvo extends ISalvo {

    ITfmArea getProfileArea();

    ITfmArea getSpecimenArea();

    IAtfmRecording getRecording();
}
