/*
 * Builds and caches native CIVA UT model handles for a simple part (part, transducer usage,
 * control and settings laws) and uses them to compute AVG reference parameters and EFBH values.
 * The class passes itself to the APIControlUT and APISettingsUT builders as its model interfaces,
 * and those builders can call back into the getData methods. These fetch data handles from
 * ServicesCivaModel or derive a simple part from the facade's node tree. Each handle is a long
 * where 0 means not built: its getter builds it lazily and its release method frees it and resets
 * it to 0. Native AVG calls are serialized on the APIAlgoAVG class lock.
 */
package fr.pelnenia.impact.core;

import fr.pelnenia.apiCivaUT.APICivaLibrary;
import fr.pelnenia.apiCivaUT.APICivaUTModel;
import fr.pelnenia.apiCivaUT.APIControlUT;
import fr.pelnenia.apiCivaUT.APISettingsUT;
import fr.pelnenia.apiCivaUT.AVGParamsRef;
import fr.pelnenia.apiCivaUT.IModelControlUT;
import fr.pelnenia.apiCivaUT.IModelRaypathUT;
import fr.pelnenia.apiCivaUT.IModelSettingsUT;
import fr.pelnenia.apiCivaUT.avg.APIAlgoAVG;
import fr.pelnenia.apiCivaUT.avg.AVG_Etalon;
import fr.pelnenia.impact.uimodel.Balayage;
import fr.pelnenia.impact.uimodel.EnumTypeOnde;
import fr.pelnenia.impact.uimodel.PieceParametrique;
import fr.pelnenia.impact.util.ImpactTools;

/**
 * La classe {@code ServicesCivaAVGSupport} qui implémente l'interface {@link IServicesCivaAVGSupport}
 * fournit les services de la librairie CIVA UT pour le calcul des étalons de référence
 */
public class ServicesCivaAVGSupport implements IServicesCivaAVGSupport, IModelControlUT, IModelSettingsUT, IModelRaypathUT {

	/**
	 * Source of the focalisation, scanning, control-piece, transducer-usage and cutting data
	 * handles returned by the getData methods.
	 */
	private final ServicesCivaModel servicesCivaModel;
	private final IFacade facade;
	
	
	/**
	 * Native handles, 0 when not built or already released; each is set by its lazy getter and
	 * reset by its release method.
	 */
	private long p_modPieceSimple;
	private long p_modUtilisationTraducteurPieceSimple;
	private long p_modCtrlUSSimple;
	private long p_modRegME_ModBlocLois;
	private long p_modRegME_ModBlocLois_Nominal;
	
	/**
	 * Last reference from computeAVG_Ref, kept so it can be deleted natively before the next
	 * computation replaces it.
	 */
	private AVGParamsRef avgParamsRef;

	public ServicesCivaAVGSupport(ServicesCivaModel servicesCivaModel, IFacade facade) {
		this.servicesCivaModel = servicesCivaModel;
		this.facade = facade;
	}

	private ServicesCivaModel getServicesCivaModel() {
		return servicesCivaModel;
	}

	@Override
	public synchronized void releaseModsAvg() {
		releaseModRegME_ModBlocLois();
		releaseModCtrlUSSimple();
		releaseModPieceSimple();
		releaseModUtilisationTraducteurPieceSimple();
	}

	@Override
	public boolean checkConfigAVG() {
		APICivaLibrary api = APICivaUTModel.getWrapLibrary();
		// Releasing first makes the getters in the check below rebuild every handle from the model
		// state at the time of the call.
		releaseModsAvg();
		return api.AVG_checkConfig(getModCtrlUSSimple(), getModRegME_ModBlocLois());
	}

	@Override
	public AVGParamsRef computeAVG_Ref(int loiId, int tpId, double tgGain, double amp, double osTofp, double osAngle) {
		APICivaLibrary api = APICivaUTModel.getWrapLibrary();
		
		// The previous reference parameters are freed before a new computation; if the check then
		// fails, the method returns null.
		if(avgParamsRef != null) {
			api.AVG_deleteParam(avgParamsRef);
			avgParamsRef = null;
		}
		if(checkConfigAVG()) {
			// These are the handles just rebuilt by checkConfigAVG, so the reference matches the
			// configuration that passed the check.
			long p_modCtrlUS = getModCtrlUSSimple();
			long p_modRegME_ModBlocLois = getModRegME_ModBlocLois();
			
			// Locking on the class, not the instance, serializes this native call with AVG
			// computations from every instance.
			synchronized(APIAlgoAVG.class) {
				avgParamsRef = APIAlgoAVG.AVG_computeReference(p_modCtrlUS, // Modèle de contrôle multi-sequences
						p_modRegME_ModBlocLois, // Lois
						loiId, // Identifiant de la loi
						tpId, // Identifiant du T/P
						getMode(), // Mode (U Longitudinal, U Transversal, ...)
						AVG_Etalon.buildEtalon_TG(tgGain, amp), // Etalon de référence
						osTofp, // TOFP
						osAngle // Angle pour calcul de l'OS
						);
			}
		}
		return avgParamsRef;
	}

	/**
	 * Maps the wave type of the current scan node to the integer mode the AVG library takes:
	 * ONDE_L gives 1 and ONDE_T gives 2. Any other type throws a RuntimeException with no message
	 * and aborts the calling computation.
	 */
	private int getMode() {
		EnumTypeOnde typeOnde = ImpactTools.getTypeOnde((Balayage) getServicesCivaModel().getBalayageNode().getValue());
    	int result;
    	switch(typeOnde) {
    	case ONDE_L:
    		// longitudinal mode
    		result = 1;
    		break;
    	case ONDE_T:
    		// transverse mode
    		result = 2;
    		break;
    	default:
    		throw new RuntimeException();
    	}
    	return result;
	}

	@Override
	public synchronized double computeAVG_EFBH(int loiId, int tpId, NativeAvgParamsRef avgParamsRef, double gain, double tgAmp, double flawTofp) {
		APICivaLibrary api = APICivaUTModel.getWrapLibrary();
		// Calcul de la valeur EFBH
		double efbh = 0;
		
		// Param
		int nbIterMax = AVGPropertiesManager.getSingleton().getNbMaxIter();
		int nbSectorMax = AVGPropertiesManager.getSingleton().getSectorMaxCount();
		double rInit = AVGPropertiesManager.getSingleton().getRInit();
		double deltaRInit = AVGPropertiesManager.getSingleton().getFirstDeltaR();
		double deltaR = AVGPropertiesManager.getSingleton().getNextDeltaR();
			
		LogSettings.printLn("seq:" + loiId + ", tir:" + tpId + ", amp:" + tgAmp + ", gain:" + gain + ", tof:" + flawTofp);
		// With no reference inside the wrapper, for example after computeAVG_Ref returned null
		// because the check failed, the native call is skipped and the result stays 0.
		if(avgParamsRef.getAvgParamsRef() != null) {
			LogSettings.printLn("AexpTGRef: " + avgParamsRef.getAvgParamsRef().AexpTGRef + ", KRef:" + avgParamsRef.getAvgParamsRef().KRef);
			synchronized(APIAlgoAVG.class) {
				// The TG amplitude is passed as its absolute value, so -0.8 and 0.8 give the same
				// EFBH.
				efbh = api.AVG_computeEFBH(getModCtrlUSSimple(),
						getModRegME_ModBlocLois(),
						avgParamsRef.getAvgParamsRef(),
						loiId,		// Identifiant de la loi
						tpId,		// Identifiant du T/P
						getMode(),	// Mode simulé pour le contrôle courant
						gain,		// Gain du traducteur
						Math.abs(tgAmp),	// Amplitude du signal TG
						flawTofp,	// TOFP du défaut
						deltaRInit,	// deltaR initial à appliquer sur Rref (R0)
						deltaR,		// deltaR suivant à appliquer sur Rref (R0)
						rInit, 		// rayon d'insonification initial à appliquer sur le défaut
						nbIterMax,	// nombre max d'iterations
						nbSectorMax);	// nombre de secteurs max pour l'évaluation de l'EFBH (pour intégrer sur l'angle d'insonification)
			}
		}
		return efbh;
	}

	@Override
	public long getDataFocalisation_E() {
		return getServicesCivaModel().getDataFocalisation_E();
	}

	@Override
	public long getDataFocalisation_R() {
		return getServicesCivaModel().getDataFocalisation_R();
	}

	@Override
	public long getDataBalayage() {
		return getServicesCivaModel().getDataBalayage();
	}

	/**
	 * Only the simple-part variants are supported; this and the other general getters that throw
	 * UnsupportedOperationException fail for any caller that uses them.
	 */
	@Override
	public long getModCtrlUS() {
		throw new UnsupportedOperationException();
	}

	/**
	 * Passing this lets the native builder read the part, transducer and focalisation data through
	 * this object's getData methods.
	 */
	public long getModCtrlUSSimple() {
		if(p_modCtrlUSSimple == 0) {
			p_modCtrlUSSimple = APIControlUT.buildModCtrlUSSimple(this);
		}
		return p_modCtrlUSSimple;
	}
	
	/**
	 * Resetting to 0 after release makes the next getter call rebuild the handle instead of
	 * returning a freed one.
	 */
	private void releaseModCtrlUSSimple() {
		if(p_modCtrlUSSimple != 0) {
			APIControlUT.releaseModCtrlUS(p_modCtrlUSSimple);
			p_modCtrlUSSimple = 0;
		}
	}
	
	public long getModPiece() {
		throw new UnsupportedOperationException();
	}

	public long getModPieceSimple() {
		if(p_modPieceSimple == 0) {
			p_modPieceSimple = APIControlUT.buildModPieceSimple(this);
		}
		return p_modPieceSimple;
	}

	private void releaseModPieceSimple() {
		if(p_modPieceSimple != 0) {
			APIControlUT.releaseModPiece(p_modPieceSimple);
			p_modPieceSimple = 0;
		}
	}
	
	@Override
	public long getModUtilisationTraducteur() {
		throw new UnsupportedOperationException();
	}

	public long getModUtilisationTraducteurPieceSimple() {
		if(p_modUtilisationTraducteurPieceSimple == 0) {
			p_modUtilisationTraducteurPieceSimple = APIControlUT.buildModUtilisationTraducteurPieceSimple(this);
		}
		return p_modUtilisationTraducteurPieceSimple;
	}

	private void releaseModUtilisationTraducteurPieceSimple() {
		if(p_modUtilisationTraducteurPieceSimple != 0) {
			APIControlUT.releaseModUtilisationTraducteur(p_modUtilisationTraducteurPieceSimple);
			p_modUtilisationTraducteurPieceSimple = 0;
		}
	}
		
	public long getDataPiece() {
		throw new UnsupportedOperationException();
	}

	/**
	 * Not cached: every call derives a simple part from the facade's parametric piece node with
	 * 100e3 and computes a new data handle from its geometry, weld and material.
	 */
	public long getDataPieceSimple() {
		PieceParametrique pieceParametrique = ServicesCivaModel.computePieceSimple(facade.getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getValue(), 100e3);
		return ImpactDataModelServices.computeDataPiece(pieceParametrique.getGeometrie(), pieceParametrique.getWeld(), pieceParametrique.getMateriau());
	}

	public long getDataPieceCtrl() {
		return getServicesCivaModel().getDataPieceCtrl();
	}

	public long getDataUtilisationTraducteur() {
		throw new UnsupportedOperationException();	}

	@Override
	public long getDataUtilisationTraducteurPieceSimple() {
		return getServicesCivaModel().getDataUtilisationTraducteurPieceSimple();
	}

	public long getDataDecoupagePastille() {
		return getServicesCivaModel().getDataDecoupagePastille();
	}

	@Override
	public long getModRegME_ModBlocLois() {
		if(p_modRegME_ModBlocLois == 0) {
			p_modRegME_ModBlocLois = APISettingsUT.buildModRegME_ModBlocLois_PieceSimple(this ,false, true);
		}
		return p_modRegME_ModBlocLois;
	}

	/**
	 * Built by the same call with the same arguments as getModRegME_ModBlocLois but cached in its
	 * own field.
	 */
	public long getModRegME_ModBlocLois_Nominal() {
		if(p_modRegME_ModBlocLois_Nominal == 0) {
			p_modRegME_ModBlocLois_Nominal = APISettingsUT.buildModRegME_ModBlocLois_PieceSimple(this ,false, true);
		}
		return p_modRegME_ModBlocLois_Nominal;
	}
	
	private void releaseModRegME_ModBlocLois() {
		if(p_modRegME_ModBlocLois != 0) {
			APISettingsUT.releaseModRegME_ModBlocLois(p_modRegME_ModBlocLois);
			p_modRegME_ModBlocLois = 0;
		}
	}
}
