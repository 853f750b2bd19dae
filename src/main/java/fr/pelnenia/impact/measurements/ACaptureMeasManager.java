package fr.pelnenia.impact.measurements;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

/**
 * Keeps the measurements for one destination in listMeas and answers queries over them. These
 * cover the full list, lookup by identity, the distinct applications and categories sorted by
 * priority, and the identities matching one application or category. A CaptureMeasFilter2 for the
 * destination orders those matches. The general context is built by the subclass on first request
 * and reused afterwards.
 */
public abstract class ACaptureMeasManager<T extends ICaptureMeas, C extends ICaptureMeasContext> implements ICaptureMeasManager<T, C> {

	/**
	 * Public and mutable; every query scans it afresh, so changes show on the next call.
	 */
	public final List<T> listMeas = new ArrayList<>();

	private final ICaptureMeasFilter filter;
	
	private final CaptureMeasDestination destination;
	
	private ICaptureMeasGeneralContext<C> generalContext;
	
	public ACaptureMeasManager(CaptureMeasDestination destination) {
		super();
		this.filter = new CaptureMeasFilter2(destination);
		this.destination = destination;
	}

	@Override
	public final List<T> getMeasures(){
		// Returns a new list, so callers can change it without affecting listMeas.
		List<T> list = new ArrayList<>();
		for (ICaptureMeas icapturemeas : listMeas) {
			list.add((T) icapturemeas);
		}
		return list;
	}


	@Override
	public final List<CaptureMeasIdentite> getFilteredMeasures(CaptureMeasApplication captureMeasApplication){
		List<CaptureMeasIdentite>  list = new ArrayList<>();
		for (ICaptureMeas captureMeas : listMeas) {
			// Applications are asked for this manager's destination, so a measurement can match
			// under one destination and not under another.
			if(captureMeas.getApplications(destination).contains(captureMeasApplication)) {
				list.add(captureMeas.getIdentite());
			}
		}
		// CaptureMeasFilter2 sorts this new list in place by each identity's priority for the
		// destination and application, and returns it.
		return this.filter.filter(list, captureMeasApplication);
	}

	@Override
	public final List<CaptureMeasIdentite> getFilteredMeasures(CaptureMeasCategory captureMeasCategory){
		List<CaptureMeasIdentite>  list = new ArrayList<>();
		for (ICaptureMeas captureMeas : listMeas) {
			if(captureMeas.getCategories().contains(captureMeasCategory)) {
				list.add(captureMeas.getIdentite());
			}
		}
		return this.filter.filter(list, captureMeasCategory);
	}
	

	@Override
	public final Optional<T> getMeasure(CaptureMeasIdentite captureMeasIdentite) {
		for (ICaptureMeas list : listMeas) {
			// Matched by reference (==); the first match wins.
			if((list.getIdentite()) == captureMeasIdentite) {
				return Optional.of((T) list);
			}
		}
		return Optional.empty();
	}
	
	@Override
	public final List<CaptureMeasApplication> getApplications(){
		List<CaptureMeasApplication> list = new ArrayList<>();
		for (ICaptureMeas captureMeas : listMeas) {
			for(CaptureMeasApplication measApplication : captureMeas.getApplications(destination)) {
				// contains keeps each application once, in first-seen order before sorting.
				if(!list.contains(measApplication)) {
					list.add(measApplication);
				}
			}
		}
		// Ascending priority. List.sort is stable, so equal priorities keep first-seen order.
		list.sort(new Comparator<CaptureMeasApplication>() {
			public int compare(CaptureMeasApplication o1, CaptureMeasApplication o2) {
				return Integer.compare(o1.getPriority(),o2.getPriority());
			};
		});
		return list;
	}
	
	@Override
	public final List<CaptureMeasCategory> getCategories(){
		List<CaptureMeasCategory> list = new ArrayList<>();
		for (ICaptureMeas captureMeas : listMeas) {
			for(CaptureMeasCategory measCategory : captureMeas.getCategories()) {
				if(!list.contains(measCategory)) {
					list.add(measCategory);
				}
			}
		}
		// Curseur and LocationDimension both have priority 3, so their relative order comes from
		// which one appears first in listMeas.
		list.sort(new Comparator<CaptureMeasCategory>() {
			public int compare(CaptureMeasCategory o1, CaptureMeasCategory o2) {
				return Integer.compare(o1.getPriority(),o2.getPriority());
			};
		});
		return list;
	}
	
	@Override
	public final ICaptureMeasGeneralContext<C> getMeasGeneralContext() {
		// Built on the first call only; later calls return the same context.
		if(this.generalContext==null) {
			this.generalContext = this.buildGeneralContext();
		}
		return this.generalContext;
	}
	
	public abstract ICaptureMeasGeneralContext<C> buildGeneralContext();
	
}
