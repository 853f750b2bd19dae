/*
 * Accessor for the patchwork algorithm. It gives the shot ids, the patch list, a reference
 * amplitude and a MagFilter, plus each ray's signal data and its start and end times.
 */
package fr.pelnenia.impact.imagerie.algo.patchwork.accessor.base;

import fr.m2m.capture.review.data.standard.ISignalData;
import fr.m2m.capture.collection.list.IntList;
import fr.pelnenia.impact.imagerie.algo.common.IAccessor;
import fr.pelnenia.impact.imagerie.algo.common.MagFilter;
import fr.pelnenia.impact.imagerie.algo.patchwork.PatchData;
import java.util.List;

public interface IPatchWorkAccessor extends IAccessor {

	IntList getShotIds();

	List<PatchData> getPatchList();

	double getAmpRef();

	MagFilter getMagFilter();

	ISignalData getSignal(int trajetId);

	double getStartTime(int trajetId);

	double getEndTime(int trajetId);

}
