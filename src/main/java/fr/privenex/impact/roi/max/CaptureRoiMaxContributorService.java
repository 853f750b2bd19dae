/*
 * Keeps peak-maximum markers in step with the open views. Each Contributor pairs one peak context
 * with the markers it has added, keyed by view. Its contribute method removes and releases the
 * previous markers. It then adds a freshly built marker to every view that has an available roi
 * manager, or is an A-scan view, and shares the peak's salvo and skew ids. The service holds the
 * contributors and refreshes all of them through its own contribute.
 */
package fr.privenex.impact.roi.max;

import fr.pelnenia.impact.imagerie.ibst.IIbstViewContextImpact;
import fr.pelnenia.impact.imagerie.vue.common.IView;
import fr.pelnenia.impact.imagerie.vue.view2d.AScanViewEssential;
import fr.pelnenia.impact.presenter.controle.relecture.RelectureViewProvider;
import fr.privenex.impact.roi.max.grobj.CaptureRoiMaxGrObj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CaptureRoiMaxContributorService
{

	/**
	 * Two view contexts match when both their salvo ids and skew ids are equal.
	 */
	private static boolean sameDef( IIbstViewContextImpact impact, IIbstViewContextImpact other )
	{
		if( impact.getSalvoId() == other.getSalvoId() && impact.getSkewId() == other.getSkewId() )
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public static class Contributor
	{
		private final ICaptureRoiMaxPeakContext captureRoiMaxPeakContext;
		private final HashMap< IView, CaptureRoiMaxGrObj > maps;

		public Contributor( final ICaptureRoiMaxPeakContext captureRoiMaxPeakContext )
		{
			maps = new HashMap<>();
			this.captureRoiMaxPeakContext = captureRoiMaxPeakContext;
		}

		public void contribute()
		{
			unContribute();
			// unContribute leaves the map entries in place, so they are cleared here before new
			// markers are recorded.
			maps.clear();

			for( IView view : RelectureViewProvider.getSingleton().getUtilities().getViews() )
			{
				if( view.getRoiGrObjManager().isAvailable() || view.getViewEssentials() instanceof AScanViewEssential )
				{
					if( sameDef(
							captureRoiMaxPeakContext.getRoiIdentifiant().getViewContextImpact(),
							( IIbstViewContextImpact ) view.getViewEssentials().getViewContext() ) )
					{
						// Each call builds a fresh context and marker per view and replaces the
						// map entry. Markers added by an earlier call were removed above.
						final ICaptureRoiMaxContext context = captureRoiMaxPeakContext.rebuildRoiMaxContext( view );

						final CaptureRoiMaxGrObj obj = new CaptureRoiMaxGrObj( context );

						view.getRoiGrObjManager().addRoiMax( obj );

						maps.put( view, obj );
					}
				}
			}
		}

		public void unContribute()
		{
			for( IView view : maps.keySet() )
			{
				final CaptureRoiMaxGrObj obj = maps.get( view );

				view.getRoiGrObjManager().removeRoiMax( obj );

				// Releasing the context closes the per-view nodes built for that marker.
				obj.getContext().releaseContext();
			}
		}
	}

	private final List< Contributor > contributors;

	public CaptureRoiMaxContributorService()
	{
		contributors = new ArrayList< >();
	}

	public void addContributor( final ICaptureRoiMaxPeakContext captureRoiMaxPeakContext )
	{
		final Contributor contributor = new Contributor( captureRoiMaxPeakContext );

		contributor.contribute();

		contributors.add( contributor );
	}

	/**
	 * Contributors are matched by identity. If one context was added twice, every match is
	 * uncontributed but only the last match leaves the list. With no match, remove(null) changes
	 * nothing.
	 */
	public void removeContributor( final ICaptureRoiMaxPeakContext captureRoiMaxPeakContext )
	{
		Contributor contributor0 = null;

		for( Contributor contributor : contributors )
		{
			if( contributor.captureRoiMaxPeakContext == captureRoiMaxPeakContext )
			{
				contributor0 = contributor;
				contributor.unContribute();
			}
		}

		contributors.remove( contributor0 );
	}

	public void contribute()
	{
		for( Contributor contributor : contributors )
		{
			contributor.contribute();
		}
	}

}
