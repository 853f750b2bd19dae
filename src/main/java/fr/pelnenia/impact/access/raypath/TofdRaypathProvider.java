/*
 * TOFD variant of the mono provider, overriding only getRaypathLocal. It differs from the parent's
 * version in two ways: keepDirectOnly alone chooses between the direct and the converted full
 * path, and nominal requests are converted with the application's maximum skip count instead of
 * the displayed one. Path sets still come from the inherited getNativeTrajet, so only the nominal
 * set is computed locally.
 */
package fr.pelnenia.impact.access.raypath;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.uimodel.EnumOrientation;
import fr.pelnenia.impact.uimodel.Impact;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.uimodel.TransducerPositionning;
import fr.pelnenia.impact.util.INativeTrajet;
import fr.pelnenia.impact.util.NativeRaypathTools;

import javax.swing.SwingUtilities;

public class TofdRaypathProvider extends MonoRaypathProvider {

	public TofdRaypathProvider(final Impact impact,
	                           final Rafale rafale, final Transducer transducer, final TransducerPositionning positionning,
	                           final EnumOrientation orientation, final IPositionExtractorProvider positionExtractorProvider) {
		super(impact, rafale, transducer, positionning, orientation, positionExtractorProvider);
	}

	@Override
	public double[] getRaypathLocal(final int shotNumber, final double[] or, final boolean keepDirectOnly, final boolean isNominal) {

		final INativeTrajet trajets = getNativeTrajet(isNominal);

		// Null when no path set exists or the shot number is at or above shots per group times
		// group count.
		if (trajets == null) {
			return null;
		} else if (shotNumber >= trajets.getNbTir() * trajets.getNbSeq()) {
			return null;
		}

		final AccesInfoInEdt accesEdt = new AccesInfoInEdt();
		final Runnable runnable = new Runnable() {
			public void run() {
				accesEdt.reflexionDisplay = DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getEnumReflexionDisplayNode().getValue();
				// For nominal requests the skip count is not read from the display settings.
				accesEdt.nbSkips = isNominal ? GekkoUtil.getApplication().getAppProperties().getCountOfSkipsMax() : DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getNbSkipsNode().getValue().intValue();
			}
		};
		// Settings are read on the Swing event thread; off it the call blocks, and any failure or
		// interruption returns null.
		if (!SwingUtilities.isEventDispatchThread()) {
			try {
				SwingUtilities.invokeAndWait(new Runnable() {
					@Override
					public void run() {
						runnable.run();
					}
				});
			} catch (final Exception e) {
				return null;
			}
		} else {
			runnable.run();
		}

		// As in the parent: with 16 shots per group, shot 37 gives index 5 in bank 2.
		final int index = shotNumber % trajets.getNbTir();
		final int bank = shotNumber / trajets.getNbTir();

		if (keepDirectOnly) {
			return trajets.getTrajet3DDirect(0, bank, index, or);
		} else {
			return NativeRaypathTools.convertRaypath(trajets.getTrajet3D(0, bank, index, or), accesEdt.nbSkips, true);
		}
	}
}
