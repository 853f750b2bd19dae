/*
 * Extends the common view descriptor with a rafale number and a porte number. Both are fixed at
 * construction and read by subclasses, for example when AScanVoieViewEssentials builds its
 * accessor factory.
 */
package fr.pelnenia.impact.app.viewEssentials.common.ascan;

import fr.pelnenia.impact.app.viewEssentials.common.CommonViewEssentials;
import fr.pelnenia.impact.imagerie.ibst.IIbstViewContextImpact;
import fr.pelnenia.impact.model.data.frame.FrameReaderManager;

public abstract class AScanBaseViewEssentials extends CommonViewEssentials {

	private final int numRafale;
	private final int numPorte;

	public AScanBaseViewEssentials( IIbstViewContextImpact viewContext, FrameReaderManager frameReaderManager, int numRafale, int numPorte )
	{
		super(viewContext, frameReaderManager);
		this.numRafale = numRafale;
		this.numPorte = numPorte;
	}

	public int getNumRafale()
	{
		return this.numRafale;
	}

	public int getNumPorte()
	{
		return this.numPorte;
	}


}
