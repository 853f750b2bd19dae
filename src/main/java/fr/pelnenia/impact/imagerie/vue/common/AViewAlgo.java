package fr.pelnenia.impact.imagerie.vue.common;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.impact.moteur.algo.IAlgoImpact;

import javax.swing.SwingUtilities;

/**
 * Vue à base d'algorithme.
 * 
 * @param <R>
 *            type de résultat d'un algorithme.
 * @param <Algo>
 *            algorithme prenant en charge le calcul.
 * 
 */
public abstract class AViewAlgo<R, Algo extends IAlgoImpact<?, R>> extends AView implements IViewCache
{

	/** Algorithme de calcul de vue. */
	private Algo algo;
	/** Résultat du calcul actuel. */
	private R currentResult;

	/**
	 * Constructeur.
	 * 
	 * @param idName
	 *            nom d'identification.
	 * @param viewEssentials
	 *            Essentiel de la vue.
	 * @param algo
	 *            algorithme de calcul de vue.
	 */
	public AViewAlgo(String idName, IViewEssentialsBase<?> viewEssentials, Algo algo)
	{
		super(idName, viewEssentials);
		this.algo = algo;
	}

	/**
	 * Construction.
	 */
	@Override
	public void build()
	{
		if (algo != null) {
			try {
				// On interruption the previous result is kept and the exception is swallowed.
				algo.build();
				currentResult = algo.getResult();
			} catch (InterruptedException e) {
				// interruption d'exécution : aucune action
			}
		}
	}

	/**
	 * Demande de rafraîchissement.
	 */
	@Override
	public final void requestRepaintIntern()
	{
		// May pass null when build has not run or the algorithm was interrupted or released.
		requestRepaintAlgoResult(currentResult);
	}

	/**
	 * Demande au nécessaire pour réaliser le repaint.
	 * 
	 * @param result
	 *            résultat de l'algorithme.
	 */
	public abstract void requestRepaintAlgoResult(R result);

	@Override
	public final void clearCache()
	{
		if (algo != null) {
			algo.clearCache();
		}
	}

	@Override
	public void releaseResources()
	{
		super.releaseResources();
		currentResult = null;
		// The algorithm is released after the parent so viewEssentials is already null at that
		// point.
		releaseAlgo();
	}

	@Override
	public void releaseAlgo()
	{
		// After this, getAlgo returns null and build, clearCache and updateAlgo do nothing.
		if (algo != null) {
			algo.releaseResources();
			algo = null;
		}
	}

	/**
	 * @return l'algorithme
	 */
	public final Algo getAlgo()
	{
		return algo;
	}

	/**
	 * Ajustement de l'algo avec le noeud de scan.
	 * 
	 * @param context
	 *            contexte.
	 */
	public final void updateAlgo(CoordContext context)
	{
		if (getViewEssentials() != null && getViewEssentials().getViewContext() instanceof IIbstViewContext) {
			IIBSTSrc iibstSrc = null;
			IIbstViewContext iibstViewContext = (IIbstViewContext) getViewEssentials().getViewContext();
			if (iibstViewContext != null) {

				// Throws when called off the Swing thread, because the source node instance can
				// only be read there.
				if (!SwingUtilities.isEventDispatchThread()) {
					// l'instance du noeud source ne s'obtient que depuis le thread Swing
					throw new UnsupportedOperationException("Cannot get instance from a node in a different thread than Swing");
				}

				// A source that is invalid, closed or being adjusted is passed as null to the
				// algorithm.
				if (iibstViewContext.getSourceNode().isValid() && !iibstViewContext.getSourceNode().isClosed() && !iibstViewContext.getSourceNode().isAjusting()) {
					iibstSrc = (IIBSTSrc) iibstViewContext.getSourceNode().getInstance();
				}
			}

			updateAlgo(context, iibstSrc);
		}
	}

	/**
	 * Ajustement de l'algo avec le noeud de scan et un scan ibst.
	 * 
	 * @param context
	 *            contexte.
	 * @param scan
	 *            scan.
	 */
	public final void updateAlgo(CoordContext context, IIBSTSrc scan)
	{
		if (context != null && algo != null) {
			if (algo instanceof IAlgoImpact) {
				IAlgoImpact<?, ?> mAlgo = (IAlgoImpact<?, ?>) algo;
				if (mAlgo != null) {
					mAlgo.updateAlgo(context, scan);
				}
			}
		}
	}
}
