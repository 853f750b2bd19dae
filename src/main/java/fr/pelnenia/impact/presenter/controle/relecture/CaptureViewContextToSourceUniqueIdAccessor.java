/*
 * Keeps a two-way association between capture view contexts and source unique ids, answers lookups
 * in both directions, and selects contexts by salvo or by a filter. put fills both maps, link adds
 * an extra id that points to a context already known, and remove drops a context together with
 * every id bound to it. Several ids can resolve to one context, but each context keeps a single id
 * in the reverse map.
 */
package fr.pelnenia.impact.presenter.controle.relecture;

import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.impact.imagerie.ibst.IIbstViewContextImpact;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CaptureViewContextToSourceUniqueIdAccessor implements ICaptureViewContextToSourceUniqueIdAccessor {

	private final Map<IIbstViewContext, String> viewContextToSourceUniqueIdMap;
	private final Map<String, IIbstViewContext> sourceUniqueIdToViewContextMap;
	
	public CaptureViewContextToSourceUniqueIdAccessor() {
		viewContextToSourceUniqueIdMap = new HashMap<IIbstViewContext, String>();
		sourceUniqueIdToViewContextMap = new HashMap<String, IIbstViewContext>();
	}
	
	/* (non-Javadoc)
	 * @see fr.pelnenia.impact.presenter.controle.relecture.ICaptureViewContextToSourceUniqueIdAccessor#put(java.lang.String, fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext)
	 */
	@Override
	public void put(String uniqueId, IIbstViewContext viewContext) {
		// A second put for the same context replaces its id in the reverse map, while the earlier
		// id still resolves to that context.
		sourceUniqueIdToViewContextMap.put(uniqueId, viewContext);
		viewContextToSourceUniqueIdMap.put(viewContext, uniqueId);
	}
	
	/* (non-Javadoc)
	 * @see fr.pelnenia.impact.presenter.controle.relecture.ICaptureViewContextToSourceUniqueIdAccessor#link(java.lang.String, java.lang.String)
	 */
	@Override
	public void link(String existingUniqueId, String uniqueId) {
		// Only the id-to-context map gains the alias, so getSourceUniqueId keeps returning the id
		// given to put; an unknown existing id throws UnsupportedOperationException.
		IIbstViewContext viewContext = sourceUniqueIdToViewContextMap.get(existingUniqueId);
		if (viewContext != null) {
			sourceUniqueIdToViewContextMap.put(uniqueId, viewContext);
		} else {
			throw new UnsupportedOperationException();
		}
	}

	@Override
	public void remove(IIbstViewContext viewContext) {
		viewContextToSourceUniqueIdMap.remove(viewContext);
		// Scans every entry because one context can be reached through several ids after link; the
		// iterator's remove avoids a ConcurrentModificationException while scanning.
		Iterator<Map.Entry<String, IIbstViewContext>> iterator = sourceUniqueIdToViewContextMap.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, IIbstViewContext> entry = iterator.next();
			// Matching is by identity, not equals.
			if (entry.getValue () == viewContext) {
				iterator.remove();
			}
		}
	}

	public void clear() {
		viewContextToSourceUniqueIdMap.clear();
		sourceUniqueIdToViewContextMap.clear();
	}

	/* (non-Javadoc)
	 * @see fr.pelnenia.impact.presenter.controle.relecture.ICaptureViewContextToSourceUniqueIdAccessor#getSourceUniqueId(fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext)
	 */
	@Override
	public String getSourceUniqueId(IIbstViewContext viewContext) {
		return viewContextToSourceUniqueIdMap.get(viewContext);
	}

	/* (non-Javadoc)
	 * @see fr.pelnenia.impact.presenter.controle.relecture.ICaptureViewContextToSourceUniqueIdAccessor#getViewContext(java.lang.String)
	 */
	@Override
	public IIbstViewContext getViewContext(String uniqueId) {
		return sourceUniqueIdToViewContextMap.get(uniqueId);
		
	}

	/* (non-Javadoc)
	 * @see fr.pelnenia.impact.presenter.controle.relecture.ICaptureViewContextToSourceUniqueIdAccessor#fromSalvos(int)
	 */
	@Override
	public Map<Integer, IIbstViewContext> fromSalvos(int salvoId) {
		// The result is keyed by gate id: contexts that are not IIbstViewContextImpact are
		// ignored, and if two contexts of the salvo share a gate id, the one met last in HashMap
		// order wins.
		Map<Integer, IIbstViewContext> viewContextMap = new HashMap<Integer, IIbstViewContext>(); 
		Set<IIbstViewContext> keys = viewContextToSourceUniqueIdMap.keySet();
		for (IIbstViewContext viewContext: keys) {
			if (viewContext instanceof IIbstViewContextImpact) {
				IIbstViewContextImpact viewContextI = (IIbstViewContextImpact) viewContext; 
				if (viewContextI.getSalvoId() == salvoId) {
					viewContextMap.put(viewContextI.getGateId(), viewContext);
				}
			}
		}
		return viewContextMap;
	}

	/* (non-Javadoc)
	 * @see fr.pelnenia.impact.presenter.controle.relecture.ICaptureViewContextToSourceUniqueIdAccessor#fromSalvo(fr.pelnenia.impact.presenter.controle.relecture.ICaptureViewContextToSourceUniqueIdAccessor.IFilterImpactViewContext)
	 */
	@Override
	public IIbstViewContext[] fromSalvo(IFilterImpactViewContext filter) {

		final List<IIbstViewContext> ibstViewContextList = new ArrayList<IIbstViewContext>();

		for (IIbstViewContext viewContext: viewContextToSourceUniqueIdMap.keySet()) {
			if (viewContext instanceof IIbstViewContextImpact) {
				IIbstViewContextImpact impactViewContext = (IIbstViewContextImpact) viewContext; 
				// The filter receives the context's single source id from the reverse map together
				// with the typed context.
				if (filter.filter(viewContextToSourceUniqueIdMap.get(viewContext), impactViewContext)) {
					ibstViewContextList.add(viewContext);
				}
			}
		}
		// The array follows HashMap iteration order, which is unspecified; it is empty when
		// nothing matches.
		return ibstViewContextList.toArray(new IIbstViewContext[ibstViewContextList.size()]);
	}


}
