package fr.pelnenia.impact.presenter.controle.relecture.indications.avg;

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
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.AVGPropertiesManager;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.ImpactDataModelServices;
import fr.pelnenia.impact.core.NativeAvgParamsRef;
import fr.pelnenia.impact.core.ServicesCivaModel;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.node.model.TransducerPositionningNode;
import fr.pelnenia.impact.uimodel.CalibrationAVGRef;
import fr.pelnenia.impact.uimodel.CalibrationBalayage;
import fr.pelnenia.impact.uimodel.Cao2D5;
import fr.pelnenia.impact.uimodel.Decoupage;
import fr.pelnenia.impact.uimodel.EnumOrigin;
import fr.pelnenia.impact.uimodel.EnumTypeOnde;
import fr.pelnenia.impact.uimodel.Geometrie;
import fr.pelnenia.impact.uimodel.PieceParametrique;
import fr.pelnenia.impact.uimodel.PieceTeeWeld;
import fr.pelnenia.impact.uimodel.Sabot;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.uimodel.TransducerPositionning;
import fr.pelnenia.impact.util.ImpactCalibrationTools;
import fr.pelnenia.impact.util.ImpactReferenceTools;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.math.geom3d.Point3D;
import fr.m2m.capture.license.ProductType;

/**
 * Feeds the native AVG models from a simple piece built from the prepared piece, the emitting
 * transducer and its positioning. The native models are created lazily and freed only by
 * releaseAvg.
 */
public class CaptureAvgSupport implements IModelControlUT, IModelSettingsUT, IModelRaypathUT{


	//*************************
	//** Attributes
	//*************************	
	public final RafaleNode rafaleNode;
	public final TransducerNode transducerNode;
	public final TransducerPositionningNode pNode;
	public final boolean relecture;

	//*************************
	//** Attributes Capture
	//*************************
	// Pointeurs natifs (long) des modèles CIVA construits sur une pièce simple
	// Ces modèles servent à alimenter l'AVG
	private long p_modPieceSimple;     // Cache
	/**
	 * Each native pointer is 0 until its getter first builds it, and is set back to 0 when
	 * released.
	 */
	private long p_modUtilisationTraducteurPieceSimple;
	private long p_modCtrlUSSimple;	
	private long p_modRegME_ModBlocLois;
	/**
	 * Built lazily but never freed by releaseAvg.
	 */
	private long p_modRegME_ModBlocLois_Nominal;
	
	// Caractéristiques AVG
	public NativeAvgParamsRef nativeAvgParamsRef;
	
	//*************************
	//** Constructor
	//*************************	
	/**
	 * Construire un support de calcul AVG pour les indications éxistentes.<p/>
	 * 
	 * @param rafaleNode la rafale qui contient l'indication sur laquelle 
	 *                   nous allons faire le calcul AVG
	 * @param relecture vrai si le gestionnaire AVG est dans le cadre d'un diagnostic.
	 * @return null si pas avg calibration ou pas de support de calcul AVG, sinon le support de calcul AVG
	 */
	public static CaptureAvgSupport buildCaptureAvg(final RafaleNode rafaleNode, final boolean relecture) {
		// Il n'y a pas d'AVG sur un Capture Viewer ni sans calibration AVG
		if (GekkoUtil.getApplication().getLicenseManager().getProductTypeNode().getValue() == ProductType.PT_Capture_Viewer 
				|| (! ImpactCalibrationTools.hasAVG(rafaleNode.getValue().getCalibAmplitude())) ) {
			// null means "no AVG" for this salvo; the manager caches it and returns
			// Optional.empty.
			return null;
		} else {
			return new CaptureAvgSupport(rafaleNode, relecture);
		}
	}
	
	/**
	 * Construire un support de calcul AVG.<p/>
	 * En relecture, le constructeur calcule le Avg Params Ref natif,
	 * sinon il reprend celui de la calibration.<p/>
	 * <br/>   
	 * @param rafaleNode la rafale qui contient l'indication sur laquelle 
	 *                   nous allons faire le calcul AVG
	 * @param relecture vrai si le gestionnaire AVG est dans le cadre d'un diagnostic.
	 */
	private CaptureAvgSupport(final RafaleNode rafaleNode, final boolean relecture) {
		// this
		this.relecture = relecture;
		this.rafaleNode = rafaleNode;
		
		// Traducteur émission et le positionnement
		this.transducerNode = rafaleNode.getTransducerEmissionNode();
		// Le Traducteur positionnement (pour avoir l'orientation positionnement)
		final TransducerPositionningNode transducerPositionningNode = DefaultContext.getGlobalContext()
				.getImpactNode().getCalibrationNode().getRafalesNode().getMapTransducerPositionningNode().getElementNode(transducerNode);		
		this.pNode = transducerPositionningNode;
		
		// Renseigner NativeAvgParamsRef
		final CalibrationAVGRef avgParams = rafaleNode.getCalibrationAmplitudeNode().getAVGNode().getCalibrationAVGRefNode().getValue();
		
		// For review, the reference is recomputed natively from the SDH standard. Otherwise the
		// reference stored during preparation is reused.
		if (relecture) {
			// Le diamètre du SDH
			final double lgdiam1 = rafaleNode.getCalibrationAmplitudeNode().getAVGNode().getConfigurationAVGNode()
					.getConfigurationAVGSDHNode().getDiameterNode().getValue();
			
			// La prof de sdh 
			final double x1 = rafaleNode.getCalibrationAmplitudeNode().getAVGNode().getConfigurationAVGNode()
					.getConfigurationAVGSDHNode().getDepthNode().getValue();
			
			final AVGParamsRef theAVGParamsRef;
			// Native AVG calls are serialized on APIAlgoAVG.class, also in computeAVG_EFBH, so
			// supports on different threads never enter the library at the same time.
			synchronized (APIAlgoAVG.class) {
				// Building the reference already creates the native control and settings models
				// through their lazy getters. The max amplitude is divided by 4095, so for example
				// 2047.5 gives 0.5.
				theAVGParamsRef=APIAlgoAVG.AVG_computeReference(
						getModCtrlUSSimple(),
						getModRegME_ModBlocLois(),
						avgParams.getIdSeq(), avgParams.getIdTir(), 
						getMode(),
						AVG_Etalon.buildEtalon_TG(lgdiam1, x1), avgParams.getGainRef(), avgParams.getAMax()/4095.);
			}
									
			// Wrapper le AVG Params Ref
			nativeAvgParamsRef = new NativeAvgParamsRef(theAVGParamsRef);
					
		} else {
			// Employer le NodeAVG créé lors de la préparation
			if(avgParams.getParamsRef() instanceof NativeAvgParamsRef) {
				// If the stored reference is not a NativeAvgParamsRef, it stays null and the check
				// below throws.
				nativeAvgParamsRef = (NativeAvgParamsRef)avgParams.getParamsRef();
			}
		}
		
		// Invariant
		if (nativeAvgParamsRef == null) {			
			// Guarantees every built support has a reference, so computeAVG_EFBH's null check
			// never fails for an instance that was built.
			throw new RuntimeException(" nativeAvgParamsRef = null ");
		}		
		
		}
	
	
	//*************************
	//** Public method
	//*************************	
	/**
	 * Le Wrapper
	 * @return  Avg Params Ref
	 */	
	public NativeAvgParamsRef getNativeAvgParamsRef() {
		return nativeAvgParamsRef;
	}	
	
	
	
	/**
	 * Calcul AVG EFBH, synchronisé sur APIAlgoAVG
	 */
	public double computeAVG_EFBH(final int seq, final int tir, final double gain, final double amp, 
			final double tof) {
		
		// The solver settings are read from the preferences on every call, so changes apply to the
		// next computation.
		APICivaLibrary APICivaLibrary=APICivaUTModel.getWrapLibrary();
		// Récupérer depuis les préférences
		int nbMaxIter=AVGPropertiesManager.getSingleton().getNbMaxIter();
		int sectorMaxCount=AVGPropertiesManager.getSingleton().getSectorMaxCount();
		// RInit
		double RInit = AVGPropertiesManager.getSingleton().getRInit();
		double firstDeltaR = AVGPropertiesManager.getSingleton().getFirstDeltaR();
		double nextDeltaR = AVGPropertiesManager.getSingleton().getNextDeltaR();
		
		// Returns 0.0 when there is no reference, although the constructor already rules that out.
		double result = 0.0;
		if (nativeAvgParamsRef != null) {
			synchronized (APIAlgoAVG.class){			
				// The amplitude is passed as its absolute value, so negative amplitudes give the
				// same result as positive ones.
				result = APICivaLibrary.AVG_computeEFBH(this.getModCtrlUSSimple(),
									    getModRegME_ModBlocLois(),
									    nativeAvgParamsRef.getAvgParamsRef(),						  					
										seq, tir, getMode(), gain, Math.abs(amp), tof,
										firstDeltaR, nextDeltaR, RInit, nbMaxIter, sectorMaxCount);
			}
		}
		return result;
	}

	//*************************
	//** Private method
	//*************************	
	/**
	 * @return le mode : 1 pour ONDE_L, 2 pour ONDE_T
	 */
	private int getMode() {
		// A mono salvo passes null to getTypeOnde; otherwise getCalibTirs must be a
		// CalibrationBalayage or the cast fails.
		EnumTypeOnde typeOnde = ImpactTools.getTypeOnde(ImpactTools.isMono(rafaleNode.getValue())?
				 null:((CalibrationBalayage)rafaleNode.getValue().getCalibTirs()).getBalayage());
				 
		// Traduire le mode
		int mode = -1;
		// Any other wave type leaves the mode at -1, which throws below instead of passing an
		// invalid mode to the native code.
		switch (typeOnde) {
		case ONDE_L:  mode=1; break;
		case ONDE_T:  mode=2; break;
		}
		
		if (mode == -1) {
			throw new RuntimeException();
		}
		return mode;
	}
	

	
	//*************************
	//** Release
	//*************************	
	public void releaseAvg() {
		// Each release is skipped when its pointer is 0 and then resets it, so calling releaseAvg
		// twice is harmless and the getters can rebuild afterwards.
		this.releaseModRegME_ModBlocLois();
		this.releaseModCtrlUSSimple();
		this.releaseModPieceSimple();
		this.releaseModUtilisationTraducteurPieceSimple();
	}

	
	//*************************
	//** Private method
	//*************************	
	private void releaseModUtilisationTraducteurPieceSimple(){
		if (p_modUtilisationTraducteurPieceSimple!=0) {
			APIControlUT.releaseModUtilisationTraducteur(p_modUtilisationTraducteurPieceSimple);
			p_modUtilisationTraducteurPieceSimple=0;
		}		
	}
	
	private void releaseModPieceSimple(){
		if (p_modPieceSimple!=0) {
			APIControlUT.releaseModPiece(p_modPieceSimple);
			p_modPieceSimple=0;
		}		
	}
	
	private void releaseModCtrlUSSimple(){
		if (p_modCtrlUSSimple!=0) {
			APIControlUT.releaseModCtrlUS(p_modCtrlUSSimple);
			p_modCtrlUSSimple=0;
		}		
	}
	
	private void releaseModRegME_ModBlocLois(){
		if (p_modRegME_ModBlocLois!=0) {
			APISettingsUT.releaseModRegME_ModBlocLois(p_modRegME_ModBlocLois);
			p_modRegME_ModBlocLois=0;
		}		
	}
	
	//**************************************
	//** I ModRegME_ModBlocLois
	//**************************************
	@Override
	public long getModRegME_ModBlocLois() {
		// Lazy build, so several threads without a lock could build it twice; the callers shown
		// reach it from inside the APIAlgoAVG lock.
		if (p_modRegME_ModBlocLois == 0)
			p_modRegME_ModBlocLois = APISettingsUT.buildModRegME_ModBlocLois_PieceSimple(this,false,true);
		return p_modRegME_ModBlocLois;
	}
	
	public long getModRegME_ModBlocLois_Nominal() {
		if (p_modRegME_ModBlocLois_Nominal == 0)
			p_modRegME_ModBlocLois_Nominal = APISettingsUT.buildModRegME_ModBlocLois_PieceSimple(this,false,true);
		return p_modRegME_ModBlocLois_Nominal;
	}
	
	//**************************************
	//** I ModFocalisation
	//**************************************
	@Override
	public long getDataFocalisation_E() {
		// The piece is rebuilt on every call with the 100000.0 size used by all methods here, so
		// all native models see the same simple geometry.
		final PieceParametrique pieceParametrique=DefaultContext.getGlobalContext()
				.getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getValue();
		final PieceParametrique saisieImpactMaterial=ServicesCivaModel.computePieceSimple(pieceParametrique,100000.0);
		return ImpactDataModelServices.computeDataFocalisationEmission(
				ImpactTools.isMono(rafaleNode.getValue())?null:((CalibrationBalayage)rafaleNode.getValue().getCalibTirs()).getBalayage(),saisieImpactMaterial.getGeometrie());
	}
	
	@Override
	public long getDataFocalisation_R() {
		final PieceParametrique pieceParametrique=DefaultContext.getGlobalContext()
				.getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getValue();
		final PieceParametrique saisieImpactMaterial=ServicesCivaModel.computePieceSimple(pieceParametrique,100000.0);
		return ImpactDataModelServices.computeDataFocalisationReception(
				ImpactTools.isMono(rafaleNode.getValue())?null:((CalibrationBalayage)rafaleNode.getValue().getCalibTirs()).getBalayage(),saisieImpactMaterial.getGeometrie());
	}

	//**************************************
	//** I ModBalayage
	//**************************************
	@Override
	public long getDataBalayage() {
		return ImpactDataModelServices.computeDataBalayage(rafaleNode.getValue());
	}
	


	//*************************
	//** I ModCtrlUS
	//*************************	
	@Override
	public long getModCtrlUS() {
		// Only the simple-piece models are supported here; the full-piece getters throw on
		// purpose.
		throw new UnsupportedOperationException();
	}
	

	/**
	 * Initialisation au premier appel
	 */
	public long getModCtrlUSSimple() {
		// Récupérer le modCtrlUS en mémoire
		if (p_modCtrlUSSimple == 0)
			p_modCtrlUSSimple = APIControlUT.buildModCtrlUSSimple(this);
		return p_modCtrlUSSimple;
	}
	

	//*************************
	//** I ModPiece
	//*************************	
	public long getModPiece() {
		// Ne pas utiliser une pièce complexe pour un AVG 
		throw new UnsupportedOperationException();
	}
	
	public long getModPieceSimple() {
		// Récupérer le modPiece en mémoire
		if (p_modPieceSimple == 0)
			p_modPieceSimple = APIControlUT.buildModPieceSimple(this);
		// Retourner l'identifiant
		return p_modPieceSimple;
	}
	
	//**************************************
	//** I ModUtilisationTraducteur
	//**************************************
	@Override
	public long getModUtilisationTraducteur() {
		throw new UnsupportedOperationException();
	}	
	

	/**
	 * Le Utilisation Traducteur sur la pièce simple, initialisé au premier appel
	 */
	public long getModUtilisationTraducteurPieceSimple() {
		// Récupérer le modUtilisationTraducteur en mémoire calculé pour cette piece et ce traducteur
		if (p_modUtilisationTraducteurPieceSimple == 0)
			p_modUtilisationTraducteurPieceSimple = APIControlUT.buildModUtilisationTraducteurPieceSimple(this);
		// Retourner l'identifiant
		return p_modUtilisationTraducteurPieceSimple;
	}
	

	//*************************
	//** I DataPiece
	//*************************	
	public long getDataPiece() {
		// Ne pas utiliser une pièce complexe pour un AVG 
		throw new UnsupportedOperationException();
	}
	
	public long getDataPieceCtrl() {
		// Récupérer le datapiece du controle simulation
		return ImpactDataModelServices.computeDataPieceCtrl(ServicesCivaModel.computePieceSimple(DefaultContext.getGlobalContext()
				.getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getValue(),
				100000.0).getGeometrie(), pNode.getValue().getInspectionFace());
	}
	
	public long getDataDecoupagePastille() {
		final Transducer transducer = transducerNode.getValue();
		final Decoupage decoupage = transducer.getSonde().getDecoupage();
		final Sabot sabot = transducer.getSabot();
		// Distribution des signaux des segments
		if (ImpactTools.isTRL(transducer)) {
			return ImpactDataModelServices.computeDataDecoupageSE(decoupage , sabot);
		} else {
			return ImpactDataModelServices.computeDataDecoupage(transducer.getSonde().getDecoupage(),sabot);
		}		
	}
	
	//*************************
	//** I DataUtilisationTraducteur
	//*************************	
	public long getDataUtilisationTraducteur() {
		// Ne pas utiliser une pièce complexe pour un AVG 
		throw new UnsupportedOperationException();
	}
	
	/**
	 * Uniquement pour AVG
	 */
	@Override
	public long getDataUtilisationTraducteurPieceSimple() {
		final PieceParametrique pieceParametrique=DefaultContext.getGlobalContext()
				.getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getValue();
		final PieceParametrique saisieImpactMaterial=ServicesCivaModel.computePieceSimple(pieceParametrique,100000.0);
		final long modUTSimple=ImpactDataModelServices.computeDataUtilisationTraducteur(
				saisieImpactMaterial,
				transducerNode.getValue(), rafaleNode.getValue(),
				pNode.getValue(), getPositionTraducteur(transducerNode.getValue(), pNode.getValue()),
				getOrientationTraducteur(pNode.getValue()));
		return modUTSimple;
	}

	
	/**
	 * Position du traducteur : référence de positionnement en TeeWeld ou Cao2D5,
	 * sinon le centre du spécimen.
	 * 
	 * @param transducer
	 * @param positionning
	 * @return
	 */
	private final Point3D getPositionTraducteur(final Transducer transducer, final TransducerPositionning positionning) {
		final PieceParametrique spotPieceParametrique=ServicesCivaModel.computePieceSimple(DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode()
				.getPieceNode().getPieceParametriqueNode().getValue(),100000.0);

		final Geometrie pieceGeometrie = spotPieceParametrique.getGeometrie();
		// Only TeeWeld and Cao2D5 pieces use the positioning reference; every other geometry is
		// placed at the specimen centre.
		if (pieceGeometrie instanceof PieceTeeWeld || pieceGeometrie instanceof Cao2D5) { 
			return ImpactReferenceTools.computeTransducerPositionningReference(
					spotPieceParametrique,
					transducer, positionning 
					, DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode()
					.getRafalesNode().getOrientationNode().getValue()).getOrigine();
		} else {
			return ImpactReferenceTools.computeSpecimenOriginReference(spotPieceParametrique
					, EnumOrigin.SPECIMEN_CENTER).getOrigine();
		}
	}
	
	private final double getOrientationTraducteur(final TransducerPositionning positionning) {
		// Orientation par défaut hors TeeWeld et Cao2D5
		final Geometrie pieceGeometrie = DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode()
				.getPieceParametriqueNode().getValue().getGeometrie();
		// The same geometry test as getPositionTraducteur, so position and orientation always come
		// from the same rule. Other pieces get a fixed 90.
		if (pieceGeometrie instanceof PieceTeeWeld || pieceGeometrie instanceof Cao2D5) { 
			return  positionning.getOrientation();
		} else {
			return  90;
		}
	}

	//*************************
	//** I DataPiece
	//*************************	
	public long getDataPieceSimple() {
		// Récupérer le datapiece du controle simulation
		final PieceParametrique parametrique = ServicesCivaModel.computePieceSimple(DefaultContext.getGlobalContext()
				.getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getValue(),
				100000.0);
		// Retourner l'identifiant
		return ImpactDataModelServices.computeDataPiece(parametrique.getGeometrie(), parametrique.getWeld(), parametrique.getMateriau());
	}



	
	
}
