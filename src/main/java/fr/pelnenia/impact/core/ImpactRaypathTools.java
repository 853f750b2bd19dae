package fr.pelnenia.impact.core;

import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.common.util.units.IUnit;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.imagerie.ibst.unit.depth.CartesianDepthMilimeterUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.depth.CylinderDepthMilimeterUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.depth.TofdDepthMilimeterUnit;
import fr.pelnenia.impact.uimodel.CalibrationTofdConv;
import fr.pelnenia.impact.uimodel.CylindreExterne;
import fr.pelnenia.impact.uimodel.EnumInspectionFace;
import fr.pelnenia.impact.uimodel.EnumOrientation;
import fr.pelnenia.impact.uimodel.EnumTypeOnde;
import fr.pelnenia.impact.uimodel.FTP;
import fr.pelnenia.impact.uimodel.Geometrie;
import fr.pelnenia.impact.uimodel.Impact;
import fr.pelnenia.impact.uimodel.Nozzle;
import fr.pelnenia.impact.uimodel.Parallelepipede;
import fr.pelnenia.impact.uimodel.PieceParametrique;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.TofdTools;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.uimodel.TransducerPositionning;
import fr.pelnenia.impact.uimodel.WeldSTS;
import fr.pelnenia.impact.util.ImpactReferenceTools;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.math.geom3d.Direction3D;
import fr.pelnenia.math.geom3d.Point3D;
import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.math.geom3d.Transformation3D;
import fr.pelnenia.math.geom3d.Vecteur3D;
import fr.pelnenia.xtools.geom.g3d.Point3d;

import java.util.Arrays;

/**
 * Outils pour la manipulation d'un raypath IMPactées.
 */
public final class ImpactRaypathTools {
	/**
	 * Converti le trajet brute délivré par le raypathEngine, un tableau indéxé
	 * ainsi : x, y, z, tps, X, Y, Z, tps ... en raypath3D.
	 */
	public static RayPath3D convertTrajetToRayPath3D(final double[] trajet) {
		// A null input yields an empty raypath rather than null, so callers can always query the
		// result.
		if (trajet != null) {
			// Trailing values that do not form a full group of four are dropped: a length of 10
			// gives 2 points, 6 coordinates and 2 times.
			double[] trajectoires = new double[trajet.length / 4 * 3];
			double[] tps          = new double[trajet.length / 4];
			for (int i = 0; i < tps.length; i++) {
				trajectoires[3 * i]     = trajet[4 * i];
				trajectoires[3 * i + 1] = trajet[4 * i + 1];
				trajectoires[3 * i + 2] = trajet[4 * i + 2];
				tps[i]                  = trajet[4 * i + 3];
			}
			return new RayPath3D(trajectoires, tps);
		}
		return new RayPath3D(new double[0], new double[0]);
	}
	
	/**
	 * Shifts every time so the point at index sin becomes time zero; the positions are shared with
	 * the input, not copied.
	 */
	public static RayPath3D createSynchronizedRaypath(RayPath3D raypath, int sin) {
        double[] times     = new double[raypath.tps.length];
        double t0 = raypath.startTime(sin);
        for (int i : MathUtil.count(raypath.tps.length)) {
            times[i]   = raypath.tps[i] - t0;
        }
        return new RayPath3D(raypath.trajectoires, times);
    }
	
	/**
	 * Only trajets[0], [2], [3] and [5] are read, so the array needs at least six values; nbPas is
	 * unused.
	 */
	public static double[] computeTimeWithoutWedge(double vitesse, int nbPas, double[] trajets){
		double[] tps = new double[2];
		tps[0] = 0.0;
		// Round trip in the XZ plane: twice the straight distance divided by the speed, e.g. a 30
		// by 40 offset at speed 5 gives 2 * 50 / 5 = 20.
		tps[1] = tps[0] + 2 * (Math.hypot(trajets[3] - trajets[0], trajets[5] - trajets[2]) / vitesse);
		return tps;
	}
	
	/**
	 * Calcul du point et du repère.
	 * @param geom
	 * @param sts
	 * @param ftp
	 * @return l'origine déplacée de l'offset X du FTP (rotation autour du cylindre si cylindre transverse, translation sinon).
	 */
	public static double[] computeRepere(final Geometrie geom, final WeldSTS sts, final FTP ftp) {
		Transformation3D trans = Transformation3D.identity();
		double           offs  = ftp.getOffsetX();
		double[]         point = new double[] {0.0, 0.0, 0.0};

		// For a transverse cylinder the X offset is an arc length, so it becomes a rotation of
		// offs / r radians about the cylinder axis.
		if (geom instanceof CylindreExterne && ((CylindreExterne)geom).getOrientation()==EnumOrientation.ACROSS) {
			double r = ((CylindreExterne)geom).getRayonExterne();
			// The rotation axis runs along Y through (0, 0, r); an offset of 10 on a radius of 100
			// turns the origin by 0.1 rad.
			trans = trans.mult(Transformation3D.rotation(new Point3D(0, 0, r), Vecteur3D.VY, offs / r));
		} else {
			trans = trans.mult(Transformation3D.translation(new Vecteur3D(offs, 0, 0)));
		}

		// The origin is the only point moved, so the result is the image of (0, 0, 0) under the
		// transformation.
		trans.applyOnPoints(point, 0, point.length / 3, 3);
		return point;
	}
	
	/**
	 * Inverse of convertTrajetToRayPath3D: interleaves x, y, z and time again; a null raypath
	 * gives an empty array.
	 */
	public static double[] convertRayPath3DtoTrajet(final RayPath3D raypath) {
		if (raypath != null) {
			double[] trajet = new double[raypath.trajectoires.length / 3 * 4];
			for (int i = 0; i < raypath.trajectoires.length / 3; i++) {
				trajet[4 * i]     = raypath.trajectoires[3 * i];
				trajet[4 * i + 1] = raypath.trajectoires[3 * i + 1];
				trajet[4 * i + 2] = raypath.trajectoires[3 * i + 2];
				trajet[4 * i + 3] = raypath.tps[i];
			}
			
			return trajet;
		}
		return new double[0];
	}
	
	public static double computeDepth(RayPath3D raypathInput, double piecePcs, double time, boolean inv) {
		double res = 0;
		RayPath3D raypath = raypathInput;
		// A positive piecePcs is read as an outer radius: depth is measured from the surface
		// towards the axis rather than along Z.
		if (piecePcs > 0) {
			// Applique une translation si l'on est sur cylindre.
			if (inv) {
				// The positions are cloned so the caller's raypath is not moved by the
				// translation.
				double[] trajectoires = raypathInput.trajectoires.clone();
				Transformation3D trsf = Transformation3D.translation(new Vecteur3D(0, 0, -piecePcs));
				trsf.applyOnPoints(trajectoires, 0, trajectoires.length / 3, 3);
				raypath = new RayPath3D(trajectoires, raypathInput.tps);
			}

			// Calcul de la position 
			Point3d point = raypath.getPosition(time);
			// Radial depth in the XZ plane: with a radius of 100 and a point at (60, 0, 0), depth
			// is 100 - 60 = 40.
			res = piecePcs - Math.hypot(point.getX(), point.getZ());
		} else {
			Point3d point = raypath.getPosition(time);
			res = point.getZ();
		}
		
		return res;
	}
	
	public static double computeDepth(final double[] trajet, double piecePcs, double time, boolean inv) {
		RayPath3D raypath = convertTrajetToRayPath3D(trajet);
		return computeDepth(raypath, piecePcs, time, inv);
	}
	
	public static double computeSoundpath(RayPath3D raypathPiece, double time) {
		double dist = 0;
		
		// A raypath without times gives a length of 0.
		if (raypathPiece.tps != null && raypathPiece.tps.length != 0) {
			int start = 0;
			// With more than two points the first point is skipped, so the length is counted from
			// the second point onward.
			if (raypathPiece.tps.length > 2) {
				start = 1;
			}
			
			boolean ok = false;
			// Before the starting time nothing has been travelled yet, so the length is 0.
			if (time < raypathPiece.tps[start] ) {
				return dist;
			}
			
			Point3d pointPrec = raypathPiece.getPosition(raypathPiece.tps[start]);
			
			// Sums the segment lengths up to each point, then a last partial segment up to the
			// requested time, and stops there.
			for (int i = start; i < raypathPiece.tps.length && !ok; i++) {
				double arg = raypathPiece.tps[i];
				if (time > raypathPiece.tps[i]) {
					arg = raypathPiece.tps[i];
				} else {
					arg = time;
					ok = true;
				}
				Point3d point = raypathPiece.getPosition(arg);
				double dx = point.distance(pointPrec);
				dist += dx;
				pointPrec = point;
			}
		}
		return dist;
	}
	
	public static double computeSoundpath(final double[] trajet, double time) {
		RayPath3D raypath = convertTrajetToRayPath3D(trajet);
		return computeSoundpath(raypath, time);
	}
	
	public static double computeDeltaRaypath(RayPath3D rayO, double time, TransducerPositionning pos) {
		double dist = 0;
		// The shift is taken relative to the position at time 0.
		Point3d pO = rayO.getPosition(0.0);
		Point3d pc = rayO.getPosition(time);
		if (pc != null && pO != null) {
			// On the P_2_A and P_2_B faces the scan axis is Z; on every other face it is X.
			if (pos.getInspectionFace() == EnumInspectionFace.P_2_A || pos.getInspectionFace() == EnumInspectionFace.P_2_B) {
				dist = pc.getZ() - pO.getZ();
			} else {
				dist = pc.getX() - pO.getX();
			}
		}
		return dist;
	}
	
	public static double computeDeltaDistance(RayPath3D rayO, double time, TransducerPositionning pos) {
		// The orientation is in degrees; an orientation of 90 keeps the full shift and 0 gives 0.
		return computeDeltaRaypath(rayO, time, pos)* Math.sin(Math.toRadians(pos.getOrientation()));
	}

	/**
	 * Calcul de la distance à la sonde.
	 * @param impact L'impact.
	 * @param raypath Le raypath.
	 * @param time Le temps de vol.
	 * @param pos Le positionnement de la sonde.
	 * @return La distance à la sonde.
	 */
	public static double computeEchoRaypath(final Impact impact, final RayPath3D raypath, double time, final TransducerPositionning pos) {
		double res = 0;
		Point3d pc = raypath.getPosition(time);
		if (pc != null) {
			if (pos.getInspectionFace() == EnumInspectionFace.P_2_A || pos.getInspectionFace() == EnumInspectionFace.P_2_B) {
				res += pc.getZ();
			} else {
				res += pc.getX();
			}
		}
				
		return res;
	}
	
	public static double computeEchoDistance(final Impact impact, final RayPath3D raypath, double time, final TransducerPositionning pos) {
		// Unlike computeEchoRaypath, the result starts from the probe offset.
		double res = pos.getOffset();		
		Point3d pc = raypath.getPosition(time);
		if (pc != null) {
			if (pos.getInspectionFace() == EnumInspectionFace.P_2_A || pos.getInspectionFace() == EnumInspectionFace.P_2_B) {
				res += pc.getZ();
				
			} else {
				res += pc.getX();
			}
		}
		return res;
	}
	
	public static double computeEchoDistance(final Impact impact, final RayPath3D raypath, double time, final TransducerPositionning pos, final Repere3D repere) {		
		// The positions are cloned so moving them into the given frame leaves the input raypath
		// unchanged.
		double[] trajectoires = raypath.trajectoires.clone();
		Transformation3D.repere(repere).applyOnPoints(trajectoires, 0, trajectoires.length / 3, 3);
		RayPath3D raypath2 = new RayPath3D(trajectoires, raypath.tps);
		
		double res = 0;		
		Point3d pc = raypath2.getPosition(time);
		if (pc != null) {
			if (pos.getInspectionFace() == EnumInspectionFace.P_2_A || pos.getInspectionFace() == EnumInspectionFace.P_2_B) {
				res += pc.getZ();
			} else {
				// For a circular weld on a cylinder the scan axis is Y, not X.
				if (ImpactTools.isCylinderWeldCircular(impact)) {
					res += pc.getY();
				} else {
					res += pc.getX();
				}
			}
		}
		return res;
	}
	
	/**
	 * Converti un raypath aux coordonnées sonde du banc en un raypath de coordonnées pièce.
	 *
	 * @param impact
	 * 				l'impact.
	 * @param prepVerif2
	 * 				la pièce paramétrique.
	 * @param s
	 * 				la sonde.
	 * @param p
	 * 				la position de la sonde.
	 * @param raypathOrigin
	 * 				le raypath en coordonnées sonde du banc.
	 * @return le raypath.
	 */
	public static RayPath3D convertToSpecimenRaypath(final Impact impact, final PieceParametrique prepVerif2, final Transducer s, final TransducerPositionning p, RayPath3D raypathOrigin) {
		RayPath3D raypath = raypathOrigin;
		Repere3D repereSonde = ImpactReferenceTools.computeTransducerPositionningReference(prepVerif2, s, p, impact.getCalibration().getRafales().getOrientation());
		Geometrie geometrie = ((PieceParametrique) impact.getPrepVerif().getPiece()).getGeometrie();
		
		boolean cylindric 		=  ImpactTools.isCylindric(geometrie);
		boolean isTeeWeld 		=  ImpactTools.isTeeWeld(impact);
		
		boolean isNozzleMain 	=  ImpactTools.isNozzleMainCylinder(geometrie);
		boolean isNozzleSecond 	=  ImpactTools.isNozzleSecondCylinder(geometrie);		
		// Tee welds are returned unchanged, even when the geometry is also cylindrical.
		if(isTeeWeld){
			return raypathOrigin;
		}
		else if (isNozzleMain){
			return convertRaypath(raypath, repereSonde, true);
			
		}else if (isNozzleSecond){
			return convertRaypath(raypath, repereSonde, true);
		}
		else if (cylindric){
			return convertRaypath(raypath, repereSonde, false);
		}
		
		return raypath;
	}
	
	/**
	 * 
	 * Renvoie un raypath 3D à partir d'un raypath et d'un repere
	 * */
	public static RayPath3D convertRaypath(RayPath3D raypath, Repere3D repereSonde, boolean isInverse){
		// Positions and times are cloned, so the input raypath is never modified.
		double[] resPoints = raypath.trajectoires.clone();
		final double[] resTimes  = raypath.tps.clone();
		
		if(isInverse){
			Transformation3D.repereInv(repereSonde).applyOnPoints(resPoints, 0, resPoints.length / 3, 3);
		}
		else{
			Transformation3D.repere(repereSonde).applyOnPoints(resPoints, 0, resPoints.length / 3, 3);
		}		
		raypath = new RayPath3D(resPoints, resTimes);
		
		
		return raypath;
	}
	
	
	/**
	 * Converti un raypath en coordonnées pièce en un raypath de coordonnées virtuelle. 
	 *
	 * @param prepVerif la préparation vérification.
	 * @param raypath le raypath en coordonnées pièce
	 * @param repereSonde le repère de la sonde.
	 * @param sin l'indice du point de départ utilisé pour l'angle sur Nozzle.
	 * @param nozzleFromMainCylinder les tirs vont de la culasse à la base de la tubulure (true) ou de la tubulure à la culasse ? (false) 
	 * @param isTOFD true en mode TOFD, auquel cas la copie de la pièce prend une géométrie parallélépipède.
	 * @see fr.pelnenia.impact.core.ImpactRaypathTools#convertToSpecimenRaypath
	 * @return le raypath.
	 */		
	public static RayPath3D getSpecimen(final PieceParametrique prepVerif, RayPath3D raypath, final Repere3D repereSonde, final int sin, final boolean nozzleFromMainCylinder, final boolean isTOFD) {
		final boolean isNozzle = ImpactTools.isNozzle(prepVerif.getGeometrie());
		final boolean isCylindric = ImpactTools.isCylindric(prepVerif.getGeometrie());
		
		// Works on a deep copy so the caller's piece is not changed when TOFD swaps the geometry;
		// p is not read after that.
		final PieceParametrique p = prepVerif.deepClone();
		if (isTOFD) {
			p.setGeometrie(new Parallelepipede());
		}
		
		double pcs = 0.0, alpha = 0.0;
		final double[] resPoints = raypath.trajectoires.clone();
		
		if (isCylindric){
			pcs = ((CylindreExterne) prepVerif.getGeometrie()).getRayonExterne();
			alpha = ImpactTools.isCylinderWeldCircular(DefaultContext.getGlobalContext().getImpactNode().getValue()) ? Math.PI / 2 : 0;
		}			
		
		else if (isNozzle) {
			// The double cast through Object is needed for the cast to Nozzle to compile.
			pcs = ((Nozzle) (Object) prepVerif.getGeometrie()).getFirstCylinder().getRayonExterne();
			double x = raypath.startX(sin);
			double y  = raypath.startY(sin);

			if (nozzleFromMainCylinder) {
				// The angle comes from the start point of shot sin in the XY plane; when x is 0,
				// atan receives an infinite value or NaN.
				alpha = Math.PI / 2 - Math.atan(y / x);
			} else {
				alpha =  Math.atan(y / x);
			}
		}
		
		// The positions are first brought from the probe frame back into the piece frame.
		final Transformation3D trsf = Transformation3D.identity().mult(Transformation3D.repereInv(repereSonde));
				
		trsf.applyOnPoints(resPoints, 0, resPoints.length / 3, 3);
		raypath = new RayPath3D(resPoints, raypath.tps);
		
		if (isNozzle || isCylindric) {
			// Curved pieces are then moved down by the outer radius and turned by alpha about Z.
			final Transformation3D translation = Transformation3D.translation(Vecteur3D.VZ.mult(-pcs));
			final Transformation3D rotation = Transformation3D.rotation(Direction3D.DZ, alpha);

			
			final Transformation3D t = Transformation3D.repere(Repere3D.ABSOLU
					.transformer(translation)
					.transformer(rotation));

			t.applyOnPoints(resPoints, 0, resPoints.length / 3, 3);
			raypath = new RayPath3D(resPoints, raypath.tps);
		}
		
		return raypath;
	}
	/***
	 * Retourne l'unité TofdDepth, c'est à dire une profondeur calculée à partir des informations d'étalonnases TOFD.
	 *
	 * @param prepVerif la prépération vérification.
	 * @param rafale la rafale.
	 * @param pcs la pcs (wedge delay).
	 * @return l'unité demandée.
	 * */
	public static IUnit getUnitTofdDepth(PieceParametrique prepVerif, Rafale rafale, double pcs) {
		// Only a calibrated TOFD calibration with an L or T wave is supported; every other case
		// throws UnsupportedOperationException.
		if (rafale.getCalibTirs() instanceof CalibrationTofdConv) {
			CalibrationTofdConv dc = (CalibrationTofdConv) rafale.getCalibTirs();
			if (dc.isCalibrated()) {
				double td = dc.getComputedTD();
				double vitesse = 0;
				EnumTypeOnde type = ImpactTools.getTypeOnde(rafale.getTransducerEmission());
				if (type == EnumTypeOnde.ONDE_L) {
					vitesse = prepVerif.getMateriau().getVitesseOndeL();
				} else if (type == EnumTypeOnde.ONDE_T) {
					vitesse = prepVerif.getMateriau().getVitesseOndeT();
				} else {
					throw new UnsupportedOperationException();
				}
				return new TofdDepthMilimeterUnit(td, pcs, vitesse);
			} else {
				throw new UnsupportedOperationException();
			}
		} else {
			throw new UnsupportedOperationException();
		}
	}
	
	/**
	 * Retourne l'unité TrueDepth, c'est à dire une profondeur prenant en compte l'épaisseur (soit cartésienne, soit cylindrique).
	 *
	 * @param prepVerif la prépération vérification.
	 * @param raypath le raypath.
	 * @param tde le tir de réception.
	 * @param top
	 * @param isTerm si vrai, l'unité cartésienne est toujours utilisée.
	 * @param ignoreSecondCylinder
	 * @return l'unité demandée.
	 * */
	public static IUnit getUnitTrueDepth(PieceParametrique prepVerif, RayPath3D raypath, int tde, boolean top, boolean isTerm, boolean ignoreSecondCylinder) {
		// Cylindrical depth only applies to a cylinder oriented ALONG, and only when isTerm is
		// false; tde, top and ignoreSecondCylinder are not read.
		if (prepVerif.getGeometrie() instanceof CylindreExterne && ((CylindreExterne) (Geometrie)prepVerif.getGeometrie()).getOrientation() ==  EnumOrientation.ALONG && !isTerm) {
			double rayonExterne = ((CylindreExterne) (Geometrie)prepVerif.getGeometrie()).getRayonExterne();
			return new CylinderDepthMilimeterUnit(raypath, rayonExterne);
		} else {
			return new CartesianDepthMilimeterUnit(raypath);
		}
	}
	
	public static double getCorrectedDepth(final Impact impact, final Transducer tir, double depth) {
		TransducerPositionning pos = ImpactTools.findTransducerPositionning(impact.getCalibration(), tir);
		Geometrie geom = ((PieceParametrique) impact.getPrepVerif().getPiece()).getGeometrie();
		double thk = ImpactTools.getSpecimenThickness(geom, pos.getInspectionFace());
		double res = depth;
		// Counts the whole thicknesses crossed, which is the number of bounces off a wall.
		int cardPli = (int)(depth / thk);
		
		if (cardPli > 0) {
			// After an even number of bounces the depth is counted from the top face, after an odd
			// number from the bottom. With a thickness of 20: depth 45 gives 2 bounces, so 5;
			// depth 30 gives 1 bounce, so 40 - 30 = 10.
			if (cardPli % 2 == 0) {
				res = depth - cardPli * thk;
			} else {
				res = (cardPli + 1) * thk - depth;
			}
		}
		return res;
	}
	
	/**
	 * Modifies the given array in place and returns it; sin must be a valid point index.
	 */
	public static double[] synchronizeRaypath(double[] trajet, int sin) {
		double t0 = trajet[4 * sin + 3];
		for (int i = 0; i < trajet.length / 4; i++) {
			trajet[4 * i + 3] = trajet[4 * i + 3] - t0;
		}
		return trajet;
	}
	/**
	 * Translate the times of a copy of the raypath so that the given shot index becomes t0.
	 * @param raypath the specimen's raypath.
	 * @param tirIndice index of the time used as t0.
	 * @return Translated raypath
	 */
	public static RayPath3D getRayPathforSynchronizedGate(RayPath3D raypath, int tirIndice) {
		// Use copy of raypath (don't affect the original raypath which can be used by others methods)
		RayPath3D synchrRayPath = 	new RayPath3D(Arrays.copyOf(raypath.trajectoires, raypath.trajectoires.length),
				Arrays.copyOf(raypath.tps, raypath.tps.length));
		
		
		double t0 = synchrRayPath.tps[tirIndice];
		
		
		for (int i : MathUtil.count( synchrRayPath.tps.length)) {
			synchrRayPath.tps[i] -= t0;
		}

		return synchrRayPath;
	}

	/**
	 * Obtient une profondeur non corrigée pour une trame.
	 *
	 * @param impact
	 * 				l'impact.
	 * @param rafale
	 * 				la rafale associée.
	 * @param picseOffsetValue
	 * 				la valeur à convertir en profondeur.
	 * @param tde
	 * 				le tir de réception.
	 * @param winRaypath
	 * 				le raypath de la fenêtre.
	 * @param tb
	 * 				l'indice à partir duquel commencer.
	 * @param te
	 * 				l'indice à partir duquel finir.
	 * @param isMono
	 * 				vrai pour utiliser la calibration TOFD d'analyse.
	 * @return la profondeur non corrigée.
	 */
	public static double getIndicatorUncorrectedDepth(final Impact impact, final Rafale rafale, double picseOffsetValue, final int tde, final RayPath3D winRaypath, final int tb, final int te, final boolean isMono) {
		double res = 0;
		PieceParametrique p = ((PieceParametrique) impact.getPrepVerif().getPiece());
		// In TOFD mode, missing calibration or TOFD tools give NaN rather than an exception.
		if (ImpactTools.isTOFDMode(rafale)) {	
			if (isMono) {
				// isMono selects the analysis TOFD calibration for the range tb to te; otherwise
				// the acquisition calibration and the probe's pcs are used.
				if (ImpactTools.isCalibratedAnalysisTOFD(impact, rafale, tb, te)) {
					double vitesse = 0; 
					switch (ImpactTools.getTypeOnde(rafale)) {
					case ONDE_L:
						vitesse = p.getMateriau().getVitesseOndeL();
						break;
					case ONDE_T:
						vitesse = p.getMateriau().getVitesseOndeT();
						break;
					default:
						// Wave types other than L and T have no speed, so the call fails.
						throw new RuntimeException();
					}
					
					TofdTools tofdMono = (TofdTools) ImpactTools.findTofdTools(impact.getApplication().getFamilleApp().getLayoutAcquisition().getTofdToolsMap(), tb, te, TofdTools.class);
					if (tofdMono != null) {
						double prf = tofdMono.getCalibration().getTd();
						double rd_pcs  = tofdMono.getCalibration().getPcs();
						res = new TofdDepthMilimeterUnit(prf, rd_pcs, vitesse).getDisplayed(picseOffsetValue);
					} else {
						res = Double.NaN;
					}
				} else {
					res = Double.NaN;
				}
			} else {
				if (ImpactTools.isCalibratedTOFD(rafale)) {
					TransducerPositionning posi = ImpactTools.findTransducerPositionning(impact.getCalibration(), rafale.getTransducerEmission());
					double pcs = posi.getPcs();
					res = ImpactRaypathTools.getUnitTofdDepth(p,  rafale, pcs).getDisplayed(picseOffsetValue);
				} else {
					res = Double.NaN;
				}
			}
		} else {			
			res =ImpactRaypathTools.getUnitTrueDepth(p,  winRaypath, tde, true, false, ImpactTools.isMono(rafale)).getDisplayed(picseOffsetValue);
		}
		return res;
	}

	/**
	 * Obtient la profondeur corrigée pour une trame.
	 *
	 * @param impact
	 * 				l'impact.
	 * @param rafale
	 * 				la rafale associée.
	 * @param picseOffsetValue
	 * 				la valeur à convertir en profondeur.
	 * @param tde
	 * 				le tir de réception.
	 * @param winRaypath
	 * 				le raypath de la fenêtre.
	 * @param tb
	 * 				l'indice à partir duquel commencer.
	 * @param te
	 * 				l'indice à partir duquel finir.
	 * @return la profondeur corrigée.
	 */
	public static double getIndicatorTrueDepth(final Impact impact, final Rafale rafale, double picseOffsetValue, final int tde, final RayPath3D winRaypath, final int tb, final int te) {
		double res = 0;
		PieceParametrique p = ((PieceParametrique) impact.getPrepVerif().getPiece());
		if (ImpactTools.isTOFDMode(rafale)) {	
			if (ImpactTools.isCalibratedAnalysisTOFD(impact, rafale, tb, te)) {
				double vitesse = 0; 
				switch (ImpactTools.getTypeOnde(rafale)) {
				case ONDE_L:
					vitesse = p.getMateriau().getVitesseOndeL();
					break;
				case ONDE_T:
					vitesse = p.getMateriau().getVitesseOndeT();
					break;
				default:
					throw new RuntimeException();
				}
				
				TofdTools tofdMono = (TofdTools) ImpactTools.findTofdTools(impact.getApplication().getFamilleApp().getLayoutAcquisition().getTofdToolsMap(), tb, te, TofdTools.class);
				if (tofdMono != null) {
					double prf = tofdMono.getCalibration().getTd();
					double rd_pcs  = tofdMono.getCalibration().getPcs();
					res = new TofdDepthMilimeterUnit(prf, rd_pcs, vitesse).getDisplayed(picseOffsetValue);
				} else {
					res = Double.NaN;
				}
			} else {
				if (ImpactTools.isCalibratedTOFD(rafale)) {
					TransducerPositionning posi = ImpactTools.findTransducerPositionning(impact.getCalibration(), rafale.getTransducerEmission());
					double pcs = posi.getPcs();
					res = ImpactRaypathTools.getUnitTofdDepth(p,  rafale, pcs).getDisplayed(picseOffsetValue);
				} else {
					res = Double.NaN;
				}
			}
		} else {			
			res = ImpactRaypathTools.getUnitTrueDepth(p,  winRaypath, tde, true, false, ImpactTools.isMono(rafale)).getDisplayed(picseOffsetValue);
			// The absolute value is taken first so getCorrectedDepth folds a positive depth into
			// the thickness.
			res = Math.abs(res);
			res = ImpactRaypathTools.getCorrectedDepth(impact, rafale.getTransducerEmission(), res);	
		}
		return res;
	}
}
