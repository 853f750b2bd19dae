/*
 * Collects, for each image pixel, the path number and sample range chosen by SecteurAlgoImpact
 * into an ImageFragmentOptim. buildData checks the target, then stores the target and accessor in
 * fields before running the base algorithm, because setData reads both fields.
 */
package fr.pelnenia.civavisu.us.data;

import fr.pelnenia.civavisu.core.graph.IDataAccessor;
import fr.pelnenia.civavisu.core.graph.IDataProgress;
import fr.pelnenia.civavisu.core.graph.IGraphicData;
import fr.pelnenia.xtools.util.Messages;

/**
 * Algorithme de calcul de l'image de fragments à partir d'un secteur d'emission.
 */
public class SecteurFragmentsAlgo extends SecteurAlgoImpact {

	private final static Messages errors = new Messages(SecteurFragmentsAlgo.class, "ErrorMessages") ;

	private ImageFragmentOptim data ;
	private SecteurAlgoImpact.Accessor acc;

    @Override
    public void buildData(IGraphicData data, IDataAccessor accessor,IDataProgress progress) throws InterruptedException
    {
    	if (!(data instanceof ImageFragmentOptim)){
    		throw new IllegalArgumentException(errors.getString("invDataType"));
    	}

    	this.data = (ImageFragmentOptim)data ;
    	this.acc = (SecteurAlgoImpact.Accessor)accessor;

        super.buildData(data, accessor, progress);
    }

    /* (non-Javadoc)
	 * @see     fr.pelnenia.civavisu.us.data.SecteurAlgoImpact#setData(
	 *      fr.pelnenia.civavisu.us.data.SecteurAlgoImpact.Contexte,
	 *      int, int, int, int, int)
	 */
    @Override
	public void setData(Contexte ctxt, int ih, int iw, int numTrajet, int seg1, int seg2) throws InterruptedException {

    	assert seg1 < seg2 ;
    	// The context index is shifted by getFirstTrajetNum, so the fragment records the
    	// accessor's own path number.
    	this.data.addFragment(ih, iw, this.acc.getFirstTrajetNum()+numTrajet, seg1, seg2) ;

	}

}
