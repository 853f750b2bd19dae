package fr.pelnenia.impact.imagerie.vue.view0d;

import fr.pelnenia.impact.imagerie.algo.common.IAccessor;
import fr.pelnenia.impact.imagerie.algo.pic.IPeakResult;
import fr.pelnenia.impact.imagerie.algo.pic.Peak;
import fr.pelnenia.impact.imagerie.algo.pic.PeakResult;
import fr.pelnenia.impact.imagerie.vue.common.IViewEssentials;
import fr.pelnenia.impact.moteur.algo.IAlgoImpact;

import javax.swing.SwingUtilities;

/**
 * View of a single peak result: each received peak is folded into one shared PeakResult that the
 * view exposes.
 */
public class ViewPeak extends AViewAlgo0D<Peak, IAlgoImpact<IAccessor, Peak>> implements IViewPeakResult {

	private final PeakResult peakResult;

	/**
	 * constructeur de classe.
	 * @param id1
	 * @param viewEss
	 * @param algo
	 */
	public ViewPeak(String id1, IViewEssentials viewEss, IAlgoImpact<IAccessor, Peak> algo) {
		// Without a result supplied, the view owns a fresh PeakResult.
		this(id1, viewEss, algo, new PeakResult());
	}

	/**
	 * constructeur de classe.
	 * @param id1
	 * @param viewEss
	 * @param algo
	 * @param peak resultat mis a jour a chaque pic recu
	 */
	public ViewPeak(String id1, IViewEssentials viewEss, IAlgoImpact<IAccessor, Peak> algo, PeakResult peak) {
		super(id1, viewEss, algo);
		peakResult = peak;
	}

	@Override
	public void requestRepaintAlgoResult(final Peak algoResult) {
		// The update and repaint run on the Swing event thread, so the result is only mutated
		// there and readers on that thread see a consistent value.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				peakResult.updatePeak(algoResult);
				repaintDone();
			}
		});

	}

	@Override
	public IPeakResult getPeakResult() {
		return peakResult;
	}
}
