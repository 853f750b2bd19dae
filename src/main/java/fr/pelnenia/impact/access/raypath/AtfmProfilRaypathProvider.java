/*
 * Provides raypaths for a profile zone by reading the native trajectory set held by the ATFM
 * parameters instead of computing them. Both getRaypathLocal and getNativeTrajet fetch that set on
 * every call, and the remaining setup goes to BasicRaypathProvider.
 */
package fr.pelnenia.impact.access.raypath;

import fr.pelnenia.impact.uimodel.ATFM;
import fr.pelnenia.impact.uimodel.EnumOrientation;
import fr.pelnenia.impact.uimodel.Impact;
import fr.pelnenia.impact.uimodel.PieceParametrique;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.uimodel.TransducerPositionning;
import fr.pelnenia.impact.util.INativeTrajet;

public class AtfmProfilRaypathProvider extends BasicRaypathProvider {
	private final ATFM _atfmParamProfil;
	public AtfmProfilRaypathProvider(Impact impact, Rafale rafale, 
			Transducer transducer, 
			TransducerPositionning transducerPositionning,
			EnumOrientation orientation, 
			ATFM atfm,
			IPositionExtractorProvider ipep) {
		super(impact, rafale, transducerPositionning, orientation, ipep);
		_atfmParamProfil = atfm;
    }
    @Override
    public void setSpecimen(PieceParametrique pieceParam) {
    	computingSpecimenNode.setValue(pieceParam);
        
    }

    @Override
    public double[] getRaypathLocal(int index, double[] spvElemX_ref, boolean clear, boolean setCurrentRaypath) {
    	INativeTrajet nt = (INativeTrajet)_atfmParamProfil.getZoneProfileRayPaths();
    	if (nt == null)
    		return null;
    	if (index >= nt.getNbTir()*nt.getNbSeq())
    		return null;
    	int iTir = index%nt.getNbTir();
    	int iSeq = index/nt.getNbTir();
    	
    	int nElem = 0;
    	return nt.getTrajet3D(nElem, iSeq, iTir, spvElemX_ref);
    }
    
    @Override
    public INativeTrajet getNativeTrajet(boolean asTir) {
        return (INativeTrajet)_atfmParamProfil.getZoneProfileRayPaths();
    }
}
