/*
 * Sorts identities in place by their priority for a fixed destination and either an application or
 * a category, and returns the same list it received. The one-argument filter throws
 * UnsupportedOperationException.
 */
package fr.pelnenia.impact.measurements;

import java.util.Comparator;
import java.util.List;

public class CaptureMeasFilter2 implements ICaptureMeasFilter {

	public final CaptureMeasDestination captureMeasDestination;

	public CaptureMeasFilter2(CaptureMeasDestination captureMeasDestination) {
		super();
		this.captureMeasDestination = captureMeasDestination;
	}

	@Override
	public List<CaptureMeasIdentite> filter(List<CaptureMeasIdentite> inputList, CaptureMeasApplication measApplication){

		// Sorts the caller's list in place, so it must be mutable. The order is ascending
		// priority, and List.sort is stable, so ties keep input order.
		inputList.sort(new Comparator<CaptureMeasIdentite>() {
			public int compare(CaptureMeasIdentite o1, CaptureMeasIdentite o2) {
				return Integer.compare(o1.getPriority(captureMeasDestination,measApplication),o2.getPriority(captureMeasDestination,measApplication));
			};
		});
		
		return inputList;
	}

	@Override
	public List<CaptureMeasIdentite> filter(List<CaptureMeasIdentite> inputList, CaptureMeasCategory measCategory){

		// Same in-place stable sort, keyed on the category priority for this destination.
		inputList.sort(new Comparator<CaptureMeasIdentite>() {
			public int compare(CaptureMeasIdentite o1, CaptureMeasIdentite o2) {
				return Integer.compare(o1.getPriority(captureMeasDestination,measCategory),o2.getPriority(captureMeasDestination,measCategory));
			};
		});
		
		return inputList;

	}

	@Override
	public List<CaptureMeasIdentite> filter(List<CaptureMeasIdentite> inputList){
		throw new UnsupportedOperationException();
	}
	
	

}
