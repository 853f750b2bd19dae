package fr.pelnenia.impact.access.gainAccess;

import fr.m2m.capture.review.salvo.IGain;

public interface IGainAccess {

	IGain getGainData(int frameId, int shotIndex);

}
