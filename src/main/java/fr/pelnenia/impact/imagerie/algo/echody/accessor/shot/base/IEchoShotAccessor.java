package fr.pelnenia.impact.imagerie.algo.echody.accessor.shot.base;

import fr.m2m.capture.collection.list.IntList;
import fr.pelnenia.impact.imagerie.algo.common.IAccessor;

public interface IEchoShotAccessor extends IAccessor {

	double getAmp( int shotId);

	double getTime( int shotIndex);

	IntList getShotIds();

}
