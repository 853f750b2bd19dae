/*
 * Invalidates the amplitude formatter node it was built with, after each transaction it processes,
 * so that node computes a fresh formatter.
 */
package fr.pelnenia.impact.presenter.calibration.calibamp.beamBalancing;

import fr.pelnenia.xtools.dn.ANodeListener;
import fr.pelnenia.xtools.dn.UnavailableInstanceException;

/**
 * listener qui invalide amp formatter
 */
public class AmpFormatterNodeListener extends ANodeListener {
	public final AmpFormatterNode node;
	
	public AmpFormatterNodeListener(AmpFormatterNode node) {
		super();
		this.node = node;
	}

	@Override
	public void postProcessTransaction() throws UnavailableInstanceException, InterruptedException {
		node.invalidate();
	}
}
