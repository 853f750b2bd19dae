/*
 * Keeps a registry of views keyed by id name plus a separate set of the views currently displayed.
 * Enabling a view adds it to that set and asks progressive views for a rebuild; disabling removes
 * it. The build, repaint and cache-clearing loops act only on displayed views, while the
 * graphic-service and coordinate lookups reach any registered view by name. Both collections are
 * backed by ConcurrentHashMap, so the loops see weakly consistent snapshots and do not throw while
 * other threads add or remove views. Loading the class schedules a width-2 stroke for both
 * cursors.
 */
package fr.pelnenia.impact.moteur.vue;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.civavisu.core.graph.GrObj;
import fr.pelnenia.impact.imagerie.vue.common.IProgressiveView;
import fr.pelnenia.impact.imagerie.vue.common.IView;
import fr.pelnenia.impact.imagerie.vue.common.IViewCache;
import fr.pelnenia.impact.util.threads.ThreadTools;
import fr.pelnenia.ui.GraphicTools;

import java.awt.BasicStroke;
import java.awt.Stroke;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AcquisitionViewManager {

	private final Map<String, IView> mapVue;
	/**
	 * Views acted on by buildAlgos, requestRepaintViews and clearAlgoCache. Being a set, it holds
	 * a view at most once, however often it is enabled.
	 */
	private final Collection<IView> displayedViews;
	
	public AcquisitionViewManager() {
		this.mapVue = new ConcurrentHashMap<String, IView>();
		this.displayedViews = Collections.newSetFromMap(new ConcurrentHashMap<IView, Boolean>());
	}

	public void buildAlgos() throws InterruptedException {									
		for (IView view: displayedViews) view.build();							
	}
	
	public void setEnabled(final String name, final boolean enabled) {
		setEnabled(this.mapVue.get(name), enabled);
	}
	
	/**
	 * A null view is ignored. Enabling a view that is already displayed still asks a progressive
	 * view for a rebuild.
	 */
	public void setEnabled(final IView view, final boolean enabled) {
		if (enabled && view!=null) {
			this.displayedViews.add(view);
			if (view instanceof IProgressiveView) ((IProgressiveView)view).requestRebuild();
		} else if (!enabled && view != null) 
			this.displayedViews.remove(view);		
	}
	
	public void disableViews() {
		for (final String viewName: this.mapVue.keySet()) setEnabled(viewName, false);
	}

	public void enableViews() {
		for (final String viewName: this.mapVue.keySet()) setEnabled(viewName, true);
	}
	
	/**
	 * An unknown name does nothing. A known view is dropped from both the registry and the
	 * displayed set.
	 */
	public void removeView(final String name) {
		final IView view = this.mapVue.get(name);
		if (view!=null) {
			this.mapVue.remove(name);		
			this.displayedViews.remove(view);
		}
	}
	
	public void removeViews() {
		this.displayedViews.clear();
		this.mapVue.clear();
	}
	
	public void addView(final IView vue) {
		addView(vue, true);
	}
	
	public void addView(final IView vue, final boolean displayed) {
		if (vue!=null) {
			// A view with the same id name replaces the earlier entry, and the earlier one is no
			// longer displayed.
			final IView previous = this.mapVue.put(vue.getIdName(), vue);
			if (previous!=null && previous!=vue) this.displayedViews.remove(previous);
			if (displayed) setEnabled(vue, true);
		}		
	}

	public IView getView(final String name) {
		return this.mapVue.get(name);
	}
	
	/**
	 * Returns the live set rather than a copy, so later enable and disable calls show through to
	 * the caller.
	 */
	public Collection<IView> getCurrentViews() {
		return this.displayedViews;
	}	
	
	public void requestRepaintViews() {
		for (final IView view: displayedViews) view.requestRepaint();		
	}	
	
	public void addGraphicService(final String nameView, final GrObj objet) {
		final IView view = this.mapVue.get(nameView);		
		if (view!=null) {
			//setting owner here is considered as ownership transmission to the viewer.
			//thus, renderer will handle complete and single clean-up for the object.
			//from now, object must not be modified by user.
			objet.setOwner(null);
			view.addGraphicService(objet);
		}		
	}

	public void removeGraphicService(final String nameView, final GrObj objet) {
		final IView view = this.mapVue.get(nameView);		
		if (view!=null) {
			view.removeGraphicService(objet);
		}		
	}

	public void clearGraphicService(final String nameView) {
		final IView view = this.mapVue.get(nameView);		
		if (view!=null) view.clearGraphicServices();				
	}
		
	public CoordContext getCurrentCoordContext(final String nameView) {
		// Returns null when no view has this name.
		final IView view = this.mapVue.get(nameView);		
		CoordContext cc = null;
		if (view!=null) {
			// The cast assumes the node holds a CoordContext; any other value throws
			// ClassCastException.
			cc = (CoordContext) view.getCoordContextNode().getValue();
		}
		return cc;
	}
	
	/**
	 * Static and deferred through ThreadTools.invokeLater. The same stroke object is set on both
	 * cursor nodes of the shared GraphicTools instance.
	 */
	public static void setCursorStroke( final Stroke stroke) {
		ThreadTools.invokeLater(new Runnable() {

			@Override
			public void run() {
				final GraphicTools grTools = GraphicTools.getInstance();
				grTools.getStrokeCursor1Node().setValue(stroke);
				grTools.getStrokeCursor2Node().setValue(stroke);
			}
		});		
	}

	public void clearAlgoCache() {
		for (final IView view: displayedViews) {
			if (view instanceof IViewCache) ((IViewCache)view).clearCache();
		}
	}
	
	static {
		// Runs once, when the class is initialized, so the default cursor stroke is scheduled
		// before any manager is used.
		Stroke stroke = new BasicStroke(2);
		setCursorStroke(stroke);
	}
		
}
