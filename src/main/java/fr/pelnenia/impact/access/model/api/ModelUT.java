/*
 * Adapts one specimen, transducer, firing sequence and positioning to the UT control, settings and
 * raypath APIs. The mod getters lazily build native handles through APIControlUT or APISettingsUT
 * and cache them in the long fields, and release() frees them. The data getters build values
 * through ImpactDataModelServices. Most of them first reduce the piece with
 * ServicesCivaModel.computePieceSimple, which runs again on every call. Transducer position and
 * orientation are derived from the simplified geometry type.
 */
package fr.pelnenia.impact.access.model.api;

import fr.pelnenia.apiCivaUT.APIControlUT;
import fr.pelnenia.apiCivaUT.APISettingsUT;
import fr.pelnenia.apiCivaUT.IModelControlUT;
import fr.pelnenia.apiCivaUT.IModelRaypathUT;
import fr.pelnenia.apiCivaUT.IModelSettingsUT;
import fr.pelnenia.impact.core.ImpactDataModelServices;
import fr.pelnenia.impact.core.ServicesCivaModel;
import fr.pelnenia.impact.uimodel.Balayage;
import fr.pelnenia.impact.uimodel.CalibrationBalayage;
import fr.pelnenia.impact.uimodel.CalibrationPE;
import fr.pelnenia.impact.uimodel.Cao2D5;
import fr.pelnenia.impact.uimodel.Decoupage;
import fr.pelnenia.impact.uimodel.EnumInspectionFace;
import fr.pelnenia.impact.uimodel.EnumOrientation;
import fr.pelnenia.impact.uimodel.EnumOrigin;
import fr.pelnenia.impact.uimodel.FTP;
import fr.pelnenia.impact.uimodel.Geometrie;
import fr.pelnenia.impact.uimodel.PieceParametrique;
import fr.pelnenia.impact.uimodel.PieceTeeWeld;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.Sabot;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.uimodel.TransducerPositionning;
import fr.pelnenia.impact.util.ImpactReferenceTools;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.math.geom3d.Point3D;

public class ModelUT implements IModelControlUT, IModelSettingsUT, IModelRaypathUT {
	
	private final PieceParametrique piece;
	private final Transducer transducer;
	private final Rafale rafale;
	private final TransducerPositionning transducerPositionning;
	private final EnumOrientation orientation;
	
	/**
	 * Cached native handles, where 0 means not built yet; each nonzero value is freed by
	 * release().
	 */
	private long modCtrl = 0;
	private long modPiece = 0;
	private long modUtilisation = 0;
	private long modReg = 0;
	private long modRegNominal = 0;

	public ModelUT(PieceParametrique piece,
			Transducer transducer,
			Rafale rafale,
			TransducerPositionning transducerPositionning, EnumOrientation orientation) {
		this.piece = piece;
		this.transducer = transducer;
		this.rafale = rafale;
		this.transducerPositionning = transducerPositionning;
		this.orientation = orientation;
	}
	
	@Override
	public long getModCtrlUS() { return getModCtrlUSSimple(); }

	/**
	 * Builds on first call and reuses the handle afterwards. A builder result of 0 looks unbuilt,
	 * so it would be built again on the next call.
	 */
	public long getModCtrlUSSimple() { if (modCtrl == 0) modCtrl = APIControlUT.buildModCtrlUSSimple(this); return modCtrl; }

	/**
	 * Both piece getters resolve to the handle built from the simplified piece.
	 */
	public long getModPiece() { return getModPieceSimple(); }

	public long getModPieceSimple() { if (modPiece == 0) modPiece = APIControlUT.buildModPieceSimple(this); return modPiece; }

	@Override
	public long getModUtilisationTraducteur() { return getModUtilisationTraducteurPieceSimple(); }

	public long getModUtilisationTraducteurPieceSimple() { if (modUtilisation == 0) modUtilisation = APIControlUT.buildModUtilisationTraducteurPieceSimple(this); return modUtilisation;}

	/**
	 * This and the Nominal variant share the builder and differ only in the first flag (false
	 * here, true there), each cached in its own field.
	 */
	@Override
	public long getModRegME_ModBlocLois() { 
		if (modReg == 0)
			modReg = APISettingsUT.buildModRegME_ModBlocLois_PieceSimple(this,false,true);
		return modReg; 
	}
	
	public long getModRegME_ModBlocLois_Nominal() { 
		if (modRegNominal == 0)
			modRegNominal = APISettingsUT.buildModRegME_ModBlocLois_PieceSimple(this,true,true);
		return modRegNominal; 
	}

	/**
	 * Uses the full piece, while getDataPieceSimple below uses the simplified one.
	 */
	public long getDataPiece() {
		return ImpactDataModelServices.computeDataPiece(piece.getGeometrie(), piece.getWeld(), piece.getMateriau());
	}

	/**
	 * The inspection face comes from the positioning, while the geometry comes from the simplified
	 * piece.
	 */
	public long getDataPieceCtrl() {
		PieceParametrique pieceSimple = ServicesCivaModel.computePieceSimple(piece);
		EnumInspectionFace inspectionFace = transducerPositionning.getInspectionFace();
		return ImpactDataModelServices.computeDataPieceCtrl(
				pieceSimple.getGeometrie(),
				inspectionFace);
	}

	public long getDataPieceSimple() {
		PieceParametrique pieceSimple = ServicesCivaModel.computePieceSimple(piece);
		return ImpactDataModelServices.computeDataPiece(pieceSimple.getGeometrie(), pieceSimple.getWeld(), pieceSimple.getMateriau());
	}

	public long getDataUtilisationTraducteur() { return getDataUtilisationTraducteurPieceSimple(); }

	@Override
	public long getDataUtilisationTraducteurPieceSimple() {
		// Position and orientation come from the private helpers below, so they follow the same
		// geometry-type rule.
		return ImpactDataModelServices.computeDataUtilisationTraducteur(
			ServicesCivaModel.computePieceSimple(piece),
			transducer,
			rafale,
			transducerPositionning,
			getPositionTraducteur(), getOrientationTraducteur());
	}
	
	@Override
	public long getDataBalayage() {
		return ImpactDataModelServices.computeDataBalayage(rafale);
	}
	
	@Override
	public long getDataFocalisation_E() {
		PieceParametrique piecep = ServicesCivaModel.computePieceSimple(piece);
		if(rafale.getCalibTirs() instanceof CalibrationPE) {
			return ImpactDataModelServices.computeDataFocalisationEmission(null, piecep.getGeometrie());
		} else {
			Balayage balayage = ((CalibrationBalayage)rafale.getCalibTirs()).getBalayage();
			if(ImpactTools.isPWI(balayage)) {
				balayage = ServicesCivaModel.computeBalayageSectorielPWI((FTP)balayage);
			}
			return ImpactDataModelServices.computeDataFocalisationEmission(balayage, piecep.getGeometrie());
		}
	}
	
	@Override
	public long getDataFocalisation_R() {
		PieceParametrique piecep = ServicesCivaModel.computePieceSimple(piece);
		if(rafale.getCalibTirs() instanceof CalibrationPE) {
			return ImpactDataModelServices.computeDataFocalisationReception(null, piecep.getGeometrie());
		} else {
			Balayage balayage = ((CalibrationBalayage)rafale.getCalibTirs()).getBalayage();
			if(ImpactTools.isPWI(balayage)) {
				balayage = ServicesCivaModel.computeBalayageSectorielPWI((FTP)balayage);
			}
			return ImpactDataModelServices.computeDataFocalisationReception(balayage, piecep.getGeometrie());
		}
	}
	
	/**
	 * Transducers accepted by ImpactTools.isTRL get the SE cut-out data. All others get the plain
	 * one, built from the same cut-out and wedge.
	 */
	public long getDataDecoupagePastille() {
		Decoupage decoupage = transducer.getSonde().getDecoupage();
		Sabot sabot = transducer.getSabot();
		if(ImpactTools.isTRL(transducer))
			return ImpactDataModelServices.computeDataDecoupageSE(decoupage, sabot);
		return ImpactDataModelServices.computeDataDecoupage(transducer.getSonde().getDecoupage(),sabot);
	}
	
	
	
	/**
	 * For a PieceTeeWeld or Cao2D5 geometry, the origin comes from the transducer positioning
	 * reference, which uses the orientation field. Every other geometry uses the specimen-centre
	 * origin.
	 */
	private final Point3D getPositionTraducteur() {
		PieceParametrique piecep = ServicesCivaModel.computePieceSimple(piece);
		Geometrie geo = piecep.getGeometrie();
		if (geo instanceof PieceTeeWeld ||
			geo instanceof Cao2D5) {
			
			return ImpactReferenceTools.computeTransducerPositionningReference(
					piecep,
					transducer,
					transducerPositionning,
					orientation).getOrigine();
		}
		
		return ImpactReferenceTools.computeSpecimenOriginReference(piecep, EnumOrigin.SPECIMEN_CENTER).getOrigine();
	}
	
	/**
	 * Uses the same geometry test as getPositionTraducteur: PieceTeeWeld and Cao2D5 take the
	 * positioning's own orientation, and all other geometries get a fixed 90.
	 */
	private final double getOrientationTraducteur() {
		Geometrie geo = ServicesCivaModel.computePieceSimple(piece).getGeometrie();
		if (geo instanceof PieceTeeWeld ||
			geo instanceof Cao2D5) {

			return transducerPositionning.getOrientation();
		}
		return 90;
	}
	
	/**
	 * Frees only the handles that were built. The fields are not reset to 0, so this should run at
	 * most once, and no mod getter should be called afterwards.
	 */
	public void release() {
		if(modCtrl!=0)
			APIControlUT.releaseModCtrlUS(modCtrl);
		if(modPiece!=0)
			APIControlUT.releaseModPiece(modPiece);
		if(modUtilisation!=0)
			APIControlUT.releaseModUtilisationTraducteur(modUtilisation);
		if(modReg!=0)
			APISettingsUT.releaseModRegME_ModBlocLois(modReg);
		if(modRegNominal!=0)
			APISettingsUT.releaseModRegME_ModBlocLois(modRegNominal);

	}
}
