package fr.pelnenia.impact.imagerie.algo.atfmscan;

import fr.pelnenia.impact.imagerie.algo.common.IAccessorFactory;

public interface ICurve3DAccessorFactory extends IAccessorFactory<ICurve3DAccessor> {

}
