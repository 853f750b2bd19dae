package fr.pelnenia.impact.core;
import fr.pelnenia.impact.core.node.INodeBinding;
import fr.pelnenia.impact.core.node.model.GeometrieNode;
import fr.pelnenia.impact.core.node.model.MateriauNode;
import fr.pelnenia.impact.core.node.model.WeldSTSNode;
import fr.pelnenia.impact.uimodel.AsymmetricChamfer;
import fr.pelnenia.impact.uimodel.Chamfer;
import fr.pelnenia.impact.uimodel.ChamferDoubleU;
import fr.pelnenia.impact.uimodel.ChamferDoubleV;
import fr.pelnenia.impact.uimodel.ChamferJ;
import fr.pelnenia.impact.uimodel.ChamferK;
import fr.pelnenia.impact.uimodel.ChamferKUU;
import fr.pelnenia.impact.uimodel.ChamferKUV;
import fr.pelnenia.impact.uimodel.ChamferKVU;
import fr.pelnenia.impact.uimodel.ChamferNotStraight;
import fr.pelnenia.impact.uimodel.ChamferU;
import fr.pelnenia.impact.uimodel.ChamferV;
import fr.pelnenia.impact.uimodel.ChamferX;
import fr.pelnenia.impact.uimodel.ChamferXUU;
import fr.pelnenia.impact.uimodel.ChamferXUUU;
import fr.pelnenia.impact.uimodel.ChamferXUUV;
import fr.pelnenia.impact.uimodel.ChamferXUV;
import fr.pelnenia.impact.uimodel.ChamferXVU;
import fr.pelnenia.impact.uimodel.ChamferXVV;
import fr.pelnenia.impact.uimodel.ChamferXVVU;
import fr.pelnenia.impact.uimodel.ChamferXVVV;
import fr.pelnenia.impact.uimodel.ChamferY;
import fr.pelnenia.impact.uimodel.CylindreExterne;
import fr.pelnenia.impact.uimodel.EnumOrientation;
import fr.pelnenia.impact.uimodel.Geometrie;
import fr.pelnenia.impact.uimodel.Materiau;
import fr.pelnenia.impact.uimodel.Parallelepipede;
import fr.pelnenia.impact.uimodel.SymmetricChamfer;
import fr.pelnenia.impact.uimodel.WeldSTS;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class ImpactDataModelServices {

	/**
	 * Builds the butt-weld configuration reference from the geometry. The result is never 0; a 0
	 * reference raises RuntimeException instead. weldSTS is not read here.
	 */
	public static long computeDataButtWeldConfiguration(Geometrie geometrie, WeldSTS weldSTS) {
		long ref = 0;
		if (geometrie instanceof Parallelepipede) {
			Parallelepipede parallelepipedeNode = (Parallelepipede) geometrie;
			ref = getWL().initButtWeldConfPlaneParameters(parallelepipedeNode.getLongueur(), parallelepipedeNode.getLargeur());
		}
		else if (geometrie instanceof CylindreExterne) {
			CylindreExterne cylindreExterne = (CylindreExterne) geometrie;
			if (cylindreExterne.getOrientation() == EnumOrientation.ACROSS) {
				// The first argument is the inner radius: outer radius minus thickness. For
				// example, 100 - 10 = 90. The last flag is true only when the angular sector
				// equals 360.
				ref = getWL().initButtWeldConfCylinderParameters(cylindreExterne.getRayonExterne() - cylindreExterne.getEpaisseur(), cylindreExterne.getLongueur(), cylindreExterne.getSecteurAngulaire(), cylindreExterne.getSecteurAngulaire() == 360);
			}
			else {
				// Any orientation other than ACROSS takes this branch, with the same inner-radius
				// and full-circle rules as the ACROSS branch.
				ref = getWL().initButtWeldConfLongitudinalParameters(cylindreExterne.getRayonExterne() - cylindreExterne.getEpaisseur(), cylindreExterne.getLongueur(), cylindreExterne.getSecteurAngulaire(), cylindreExterne.getSecteurAngulaire() == 360);
			}
		}
		// A reference of 0 means failure. This also covers a geometry that is neither
		// Parallelepipede nor CylindreExterne, because ref then stays 0.
		if (ref == 0) {
			throw new RuntimeException("getDataButtWeldConfiguration");
		}
		return ref;
	}

	/**
	 * Returns every input node the configuration can depend on, for both geometry kinds and
	 * including orientation, whichever kind is currently active. A node reached through both
	 * branches is stored once because the result is a set.
	 */
	public static Set<INodeBinding<?>> getDataButtWeldConfigurationDependencies(GeometrieNode geometrieNode) {
		Set<INodeBinding<?>> dataButtWeldConfigurationDependencies = new HashSet<INodeBinding<?>>();
		dataButtWeldConfigurationDependencies.add(geometrieNode);
		dataButtWeldConfigurationDependencies.add(geometrieNode.getParallelepipedeNode().getLongueurNode());
		dataButtWeldConfigurationDependencies.add(geometrieNode.getParallelepipedeNode().getLargeurNode());
		dataButtWeldConfigurationDependencies.add(geometrieNode.getCylindreExterneNode().getRayonExterneNode());
		dataButtWeldConfigurationDependencies.add(geometrieNode.getCylindreExterneNode().getLongueurNode());
		dataButtWeldConfigurationDependencies.add(geometrieNode.getCylindreExterneNode().getSecteurAngulaireNode());
		dataButtWeldConfigurationDependencies.add(geometrieNode.getCylindreExterneNode().getEpaisseurNode());
		dataButtWeldConfigurationDependencies.add(geometrieNode.getCylindreExterneNode().getOrientationNode());

		return dataButtWeldConfigurationDependencies;
	}



	/**
	 * Passes the same thickness twice with three trailing zeros. Any geometry other than the two
	 * supported kinds raises UnsupportedOperationException before any getWL() call.
	 */
	public static long computeDataButtWeldThickness(Geometrie geometrie) {
		double epaisseur = 0; 
		if (geometrie instanceof Parallelepipede) {
			Parallelepipede parallelepipedeNode = (Parallelepipede) geometrie;
			epaisseur = parallelepipedeNode.getEpaisseur();
		}
		else if (geometrie instanceof CylindreExterne) {
			CylindreExterne cylindreExterne = (CylindreExterne) geometrie;
			epaisseur = cylindreExterne.getEpaisseur();
		}
		else {
			throw new UnsupportedOperationException();
		}
		long ref = getWL().initButtWeldThicknessParameters(true, epaisseur, epaisseur, 0, 0, 0);
		if (ref == 0) {
			throw new RuntimeException("getDataButtWeldThickness");
		}
		return ref;

	}


	/**
	 * Lists both thickness nodes so that a change in either geometry kind marks this value as
	 * dependent.
	 */
	public static Set<INodeBinding<?>> getDataButtWeldThicknessDependencies(GeometrieNode geometrieNode) {
		Set<INodeBinding<?>> dataButtWeldThicknessDependencies = new HashSet<INodeBinding<?>>();
		dataButtWeldThicknessDependencies.add(geometrieNode.getParallelepipedeNode().getEpaisseurNode());
		dataButtWeldThicknessDependencies.add(geometrieNode.getCylindreExterneNode().getEpaisseurNode());
		return dataButtWeldThicknessDependencies;
	}



	/**
	 * Builds up to two chamfer part references (ref1, ref2) and then the overall chamfer
	 * reference. The casts assume the chamfer hierarchy seen here: a chamfer that is not an
	 * AsymmetricChamfer must be a SymmetricChamfer, and an asymmetric chamfer that is neither J
	 * nor Y must be a ChamferK. Any other type raises ClassCastException.
	 */
	public static long computeDataButtWeldChamfer(Geometrie geometrie, WeldSTS weldSTS) {
		long ref = 0;
		Chamfer chamfer = weldSTS.getChamfer();
		double chamferS = 0d;
		double spacement = chamfer.getSpacing();
		double epaisseur = 0d;
		boolean isSymetricChamfer = true;
		boolean hasChamfer1 = true;
		boolean hasChamfer2 = true;
		long ref1 = 0, ref2 = 0;

		// Only the thickness is taken from the geometry. Unsupported geometries stop before any
		// part is built.
		if (geometrie instanceof Parallelepipede) {
			Parallelepipede parallelepipedeNode = (Parallelepipede) geometrie;
			epaisseur = parallelepipedeNode.getEpaisseur();
		}
		else if (geometrie instanceof CylindreExterne) {
			CylindreExterne cylindreExterne = (CylindreExterne) geometrie;
			epaisseur = cylindreExterne.getEpaisseur();
		}
		else {
			throw new UnsupportedOperationException();
		}
		if (chamfer instanceof AsymmetricChamfer) {
			isSymetricChamfer = false;
			AsymmetricChamfer asymmetricChamfer = (AsymmetricChamfer) chamfer;
			chamferS = asymmetricChamfer.getS();
			if (asymmetricChamfer instanceof ChamferJ) {
				ChamferJ chamferJ = (ChamferJ) asymmetricChamfer;
				double angle = chamferJ.getAngle();
				double r = chamferJ.getR();
				double s = chamferJ.getS();
				// J and Y chamfers have a single part that spans the whole thickness above s. For
				// example, epaisseur 20 and s 2 give h = 18.
				double h = epaisseur - s;
				ref1 = getWL().initButtWeldChamferPartUParameters(1, new double[] {angle}, new double[] {r}, new double[] {h});
			}
			else if (asymmetricChamfer instanceof ChamferY) {
				ChamferY chamferY = (ChamferY) asymmetricChamfer;
				double angle = chamferY.getAngle();
				double s = chamferY.getS();
				double h = epaisseur - s;
				ref1 = getWL().initButtWeldChamferPartVParameters(1, new double[] {angle}, new double[] {h});
			}
			else {
				// The four K variants differ only in which side uses a U part (angle plus radius)
				// and which uses a V part (angle only). The final else treats a plain ChamferK as
				// V on both sides.
				ChamferK chamferK = (ChamferK) asymmetricChamfer;
				if (chamferK instanceof ChamferKUU) {
					ChamferKUU chamferKUU = (ChamferKUU) chamferK; 
					double angle1 = chamferKUU.getAngle1();
					double angle2 = chamferKUU.getAngle2();
					double r1 = chamferKUU.getR1();
					double r2 = chamferKUU.getR2();
					double h = chamferKUU.getH();
					double s = chamferKUU.getS();
					// The K split puts half of s on each side of the split line at height h. With
					// epaisseur 20, s 2 and h 8: h1 = 20 - 1 - 8 = 11 and h2 = 8 - 1 = 7, so h1 +
					// s + h2 = 20. A part height goes negative if h < s/2 or h > epaisseur - s/2.
					double h1 = epaisseur - s/2 - h;
					double h2 = h - s/2;
					ref1 = getWL().initButtWeldChamferPartUParameters(1, new double[] {angle1}, new double[] {r1}, new double[] {h1});
					ref2 = getWL().initButtWeldChamferPartUParameters(1, new double[] {angle2}, new double[] {r2}, new double[] {h2});
				}
				else if (chamferK instanceof ChamferKUV) {
					ChamferKUV chamferKUV = (ChamferKUV) chamferK;
					double angle1 = chamferKUV.getAngle1();
					double angle2 = chamferKUV.getAngle2();
					double r = chamferKUV.getR();
					double h = chamferKUV.getH();
					double s = chamferKUV.getS();
					double h1 = epaisseur - s/2 - h;
					double h2 = h - s/2;
					ref1 = getWL().initButtWeldChamferPartUParameters(1, new double[] {angle1}, new double[] {r}, new double[] {h1});
					ref2 = getWL().initButtWeldChamferPartVParameters(1, new double[] {angle2}, new double[] {h2});
				}
				else if (chamferK instanceof ChamferKVU) {
					ChamferKVU chamferKVU = (ChamferKVU) chamferK;
					double angle1 = chamferKVU.getAngle1();
					double angle2 = chamferKVU.getAngle2();
					double r = chamferKVU.getR();
					double h = chamferKVU.getH();
					double s = chamferKVU.getS();
					double h1 = epaisseur - s/2 - h;
					double h2 = h - s/2;
					ref1 = getWL().initButtWeldChamferPartVParameters(1, new double[] {angle1}, new double[] {h1});
					ref2 = getWL().initButtWeldChamferPartUParameters(1, new double[] {angle2}, new double[] {r}, new double[] {h2});
				}
				else {
					double angle1 = chamferK.getAngle1();
					double angle2 = chamferK.getAngle2();
					double h = chamferK.getH();
					double s = chamferK.getS();
					double h1 = epaisseur - s/2 - h;
					double h2 = h - s/2;
					ref1 = getWL().initButtWeldChamferPartVParameters(1, new double[] {angle1}, new double[] {h1});
					ref2 = getWL().initButtWeldChamferPartVParameters(1, new double[] {angle2}, new double[] {h2});
				}
			}
		}
		else {
			SymmetricChamfer symmetricChamfer = (SymmetricChamfer) chamfer;
			if (symmetricChamfer instanceof ChamferNotStraight) {
				ChamferNotStraight chamferNotStraight = (ChamferNotStraight) symmetricChamfer;

				chamferS = chamferNotStraight.getS();
				if (chamferNotStraight instanceof ChamferDoubleU) {
					ChamferDoubleU chamferDoubleU = (ChamferDoubleU) chamferNotStraight;
					double angle1 = chamferDoubleU.getAngle1();
					double angle2 = chamferDoubleU.getAngle2();
					double r1 = chamferDoubleU.getR1();
					double r2 = chamferDoubleU.getR2();
					double h2 = chamferDoubleU.getH2();
					double s = chamferDoubleU.getS();
					// Double U and double V use a single two-floor part. With epaisseur 20, h2 8
					// and s 2: h1 = 12 and h3 = 6, so 12 + 6 + 2 = 20.
					double h1 = epaisseur - h2;
					double h3 = h2 - s;
					ref1 = getWL().initButtWeldChamferPartUParameters(2, new double[] {angle1, angle2}, new double[] {r1, r2}, new double[] {h1, h3});
				}
				else if (chamferNotStraight instanceof ChamferDoubleV) {
					ChamferDoubleV chamferDoubleV = (ChamferDoubleV) chamferNotStraight;
					double angle1 = chamferDoubleV.getAngle1();
					double angle2 = chamferDoubleV.getAngle2();
					double h2 = chamferDoubleV.getH2();
					double s = chamferDoubleV.getS();
					double h1 = epaisseur - h2;
					double h3 = h2 - s;
					ref1 = getWL().initButtWeldChamferPartVParameters(2, new double[] {angle1, angle2}, new double[] {h1, h3});
				}
				else if (chamferNotStraight instanceof ChamferU) {
					ChamferU chamferU = (ChamferU) chamferNotStraight;
					double r = chamferU.getR();
					double angle = chamferU.getAngle();
					double s = chamferU.getS();
					double h1 = epaisseur - s;
					ref1 = getWL().initButtWeldChamferPartUParameters(1, new double[] {angle}, new double[] {r}, new double[] {h1});
				}
				else if (chamferNotStraight instanceof ChamferV) {
					ChamferV chamferV = (ChamferV) chamferNotStraight;
					double angle = chamferV.getAngle();
					double s = chamferV.getS();
					double h1 = epaisseur - s;
					ref1 = getWL().initButtWeldChamferPartVParameters(1, new double[] {angle}, new double[] {h1});
				}
				else {
					// X variants use the same height split as K. The first part is built from
					// angle1 and the second from angle2 (or angle3 in the three-floor cases).
					ChamferX chamferX = (ChamferX) chamferNotStraight;
					if (chamferX instanceof ChamferXUU) {
						ChamferXUU chamferXUU = (ChamferXUU) chamferX;
						double angle1 = chamferXUU.getAngle1();
						double angle2 = chamferXUU.getAngle2();
						double r1 = chamferXUU.getR1();
						double r2 = chamferXUU.getR2();
						double h = chamferXUU.getH();
						double s = chamferXUU.getS();
						double h1 = epaisseur - s/2 - h;
						double h2 = h - s/2;
						ref1 = getWL().initButtWeldChamferPartUParameters(1, new double[] {angle1}, new double[] {r1}, new double[] {h1});
						ref2 = getWL().initButtWeldChamferPartUParameters(1, new double[] {angle2}, new double[] {r2}, new double[] {h2});
					}
					else if (chamferX instanceof ChamferXUUU) {
						ChamferXUUU chamferXUUU = (ChamferXUUU) chamferX;
						double angle1 = chamferXUUU.getAngle1();
						double angle2 = chamferXUUU.getAngle2();
						double angle3 = chamferXUUU.getAngle3();
						double r1 = chamferXUUU.getR1();
						double r2 = chamferXUUU.getR2();
						double r3 = chamferXUUU.getR3();
						double h = chamferXUUU.getH();
						double h2 = chamferXUUU.getH2();
						double s = chamferXUUU.getS();
						// Three-floor X chamfers split the thickness at h and h2. With epaisseur
						// 20, h 12, h2 5 and s 2: h1 = 8, h5 = 12 - 5 - 1 = 6 and h4 = 5 - 1 = 4,
						// so 8 + 6 + 4 + 2 = 20. The first part gets the two upper floors and the
						// second part gets the lowest one.
						double h1 = epaisseur - h;
						double h5 = h - h2 - s/2;
						double h4 = h2 - s/2;
						ref1 = getWL().initButtWeldChamferPartUParameters(2, new double[]{angle1, angle2}, new double[]{r1, r2}, new double[]{h1, h5});
						ref2 = getWL().initButtWeldChamferPartUParameters(1, new double[]{angle3}, new double[]{r3}, new double[]{h4});
					}
					else if (chamferX instanceof ChamferXUUV) { 
						ChamferXUUV chamferXUUV = (ChamferXUUV) chamferX;
						double angle1 = chamferXUUV.getAngle1();
						double angle2 = chamferXUUV.getAngle2();
						double angle3 = chamferXUUV.getAngle3();
						double r1 = chamferXUUV.getR1();
						double r2 = chamferXUUV.getR2();
						double h = chamferXUUV.getH();
						double h2 = chamferXUUV.getH2();
						double s = chamferXUUV.getS();
						double h1 = epaisseur - h;
						double h4 = h - h2 - s/2;
						double h3 = h2 - s/2;
						ref1 = getWL().initButtWeldChamferPartUParameters(2, new double[]{angle1, angle2}, new double[]{r1, r2}, new double[]{h1, h4});
						ref2 = getWL().initButtWeldChamferPartVParameters(1, new double[]{angle3}, new double[]{h3});
					}
					else if (chamferX instanceof ChamferXUV) {
						ChamferXUV chamferXUV = (ChamferXUV) chamferX;
						double angle1 = chamferXUV.getAngle1();
						double angle2 = chamferXUV.getAngle2();
						double r = chamferXUV.getR();
						double h = chamferXUV.getH();
						double s = chamferXUV.getS();
						double h1 = epaisseur - s/2 - h;
						double h2 = h - s/2;
						ref1 = getWL().initButtWeldChamferPartUParameters(1, new double[] {angle1}, new double[] {r}, new double[] {h1});
						ref2 = getWL().initButtWeldChamferPartVParameters(1, new double[] {angle2}, new double[] {h2});
					}
					else if (chamferX instanceof ChamferXVU) {
						ChamferXVU chamferXVU = (ChamferXVU) chamferX;
						double angle1 = chamferXVU.getAngle1();
						double angle2 = chamferXVU.getAngle2();
						double r = chamferXVU.getR();
						double h = chamferXVU.getH();
						double s = chamferXVU.getS();
						double h1 = epaisseur - s/2 - h;
						double h2 = h - s/2;
						ref1 = getWL().initButtWeldChamferPartVParameters(1, new double[] {angle1}, new double[] {h1});
						ref2 = getWL().initButtWeldChamferPartUParameters(1, new double[] {angle2}, new double[] {r}, new double[] {h2});
					}
					else if (chamferX instanceof ChamferXVV) {
						ChamferXVV chamferXVV = (ChamferXVV) chamferX;
						double angle1 = chamferXVV.getAngle1();
						double angle2 = chamferXVV.getAngle2();
						double h = chamferXVV.getH();
						double s = chamferXVV.getS();
						double h1= epaisseur - s/2 - h;
						double h2 = h - s/2;
						ref1 = getWL().initButtWeldChamferPartVParameters(1, new double[] {angle1}, new double[] {h1});
						ref2 = getWL().initButtWeldChamferPartVParameters(1, new double[] {angle2}, new double[] {h2});
					}
					else if (chamferX instanceof ChamferXVVU) {
						ChamferXVVU chamferXVVU = (ChamferXVVU) chamferX;
						double angle1 = chamferXVVU.getAngle1();
						double angle2 = chamferXVVU.getAngle2();
						double angle3 = chamferXVVU.getAngle3();
						double r = chamferXVVU.getR();
						double h = chamferXVVU.getH();
						double h2 = chamferXVVU.getH2();
						double s = chamferXVVU.getS();
						double h1 = epaisseur - h;
						double h4 = h - h2 - s/2;
						double h3 = h2 - s/2;
						ref1 = getWL().initButtWeldChamferPartVParameters(2, new double[]{angle1, angle2}, new double[]{h1, h4});
						ref2 = getWL().initButtWeldChamferPartUParameters(1, new double[]{angle3}, new double[]{r}, new double[]{h3});
					}
					else if (chamferX instanceof ChamferXVVV) {
						ChamferXVVV chamferXVVV = (ChamferXVVV) chamferX;
						double angle1 = chamferXVVV.getAngle1();
						double angle2 = chamferXVVV.getAngle2();
						double angle3 = chamferXVVV.getAngle3();
						double h = chamferXVVV.getH();
						double h2 = chamferXVVV.getH2(); 
						double s = chamferXVVV.getS();
						double h1 = epaisseur - h;
						double h4 = h - h2 - s/2;
						double h3 = h2 - s/2;
						ref1 = getWL().initButtWeldChamferPartVParameters(2, new double[] {angle1, angle2}, new double[] {h1, h4});
						ref2 = getWL().initButtWeldChamferPartVParameters(1, new double[] {angle3}, new double[] {h3});
					}
				}	
			}	
		}

		// The part flags are true only when the matching reference is non-zero. A branch that sets
		// no part (for example a ChamferX subtype that none of the cases above matches) sends both
		// flags false with references of 0. chamferS stays 0 for any symmetric chamfer that is not
		// a ChamferNotStraight.
		ref = getWL().initButtWeldChamferParameters(chamferS, spacement, isSymetricChamfer, (ref1 != 0) ? hasChamfer1 : false, (ref2 != 0) ? hasChamfer2 : false, ref1, ref2);

		if (ref == 0) {
			throw new RuntimeException("getDataButtWeldChamfer");
		}
		return ref;
	}


	/**
	 * Collects the nodes read by every chamfer variant, not only the current one. A field added to
	 * a variant above needs its node added here too, or changes to it will not be tracked.
	 */
	public static Set<INodeBinding<?>> getDataButtWeldChamferDependencies(GeometrieNode geometrieNode, WeldSTSNode weldSTSNode) {
		Set<INodeBinding<?>> dataButtWeldChamferDependencies = new HashSet<INodeBinding<?>>();
		dataButtWeldChamferDependencies.add(geometrieNode.getParallelepipedeNode().getEpaisseurNode());
		dataButtWeldChamferDependencies.add(geometrieNode.getCylindreExterneNode().getEpaisseurNode());
		dataButtWeldChamferDependencies.add(weldSTSNode.getChamferNode());
		dataButtWeldChamferDependencies.add(weldSTSNode.getChamferNode().getSpacingNode());
		dataButtWeldChamferDependencies.add(weldSTSNode.getChamferNode().getAsymmetricChamferNode().getSNode());
		dataButtWeldChamferDependencies.add(weldSTSNode.getChamferNode().getAsymmetricChamferNode().getChamferJNode().getAngleNode());
		dataButtWeldChamferDependencies.add(weldSTSNode.getChamferNode().getAsymmetricChamferNode().getChamferJNode().getRNode());
		dataButtWeldChamferDependencies.add(weldSTSNode.getChamferNode().getAsymmetricChamferNode().getChamferYNode().getAngleNode());
		dataButtWeldChamferDependencies.add(weldSTSNode.getChamferNode().getAsymmetricChamferNode().getChamferKNode().getHNode());
		dataButtWeldChamferDependencies.add(weldSTSNode.getChamferNode().getAsymmetricChamferNode().getChamferKNode().getAngle1Node());
		dataButtWeldChamferDependencies.add(weldSTSNode.getChamferNode().getAsymmetricChamferNode().getChamferKNode().getAngle2Node());
		dataButtWeldChamferDependencies.add(weldSTSNode.getChamferNode().getAsymmetricChamferNode().getChamferKNode().getChamferKUUNode().getR1Node());
		dataButtWeldChamferDependencies.add(weldSTSNode.getChamferNode().getAsymmetricChamferNode().getChamferKNode().getChamferKUUNode().getR2Node());
		dataButtWeldChamferDependencies.add(weldSTSNode.getChamferNode().getAsymmetricChamferNode().getChamferKNode().getChamferKUVNode().getRNode());
		dataButtWeldChamferDependencies.add(weldSTSNode.getChamferNode().getAsymmetricChamferNode().getChamferKNode().getChamferKVUNode().getRNode());
		dataButtWeldChamferDependencies.add(weldSTSNode.getChamferNode().getSymmetricChamferNode().getChamferNotStraightNode().getSNode());
		dataButtWeldChamferDependencies.add(weldSTSNode.getChamferNode().getSymmetricChamferNode().getChamferNotStraightNode().getChamferDoubleUNode().getAngle1Node());
		dataButtWeldChamferDependencies.add(weldSTSNode.getChamferNode().getSymmetricChamferNode().getChamferNotStraightNode().getChamferDoubleUNode().getAngle2Node());
		dataButtWeldChamferDependencies.add(weldSTSNode.getChamferNode().getSymmetricChamferNode().getChamferNotStraightNode().getChamferDoubleUNode().getR1Node());
		dataButtWeldChamferDependencies.add(weldSTSNode.getChamferNode().getSymmetricChamferNode().getChamferNotStraightNode().getChamferDoubleUNode().getR2Node());		
		dataButtWeldChamferDependencies.add(weldSTSNode.getChamferNode().getSymmetricChamferNode().getChamferNotStraightNode().getChamferDoubleUNode().getH2Node());
		dataButtWeldChamferDependencies.add(weldSTSNode.getChamferNode().getSymmetricChamferNode().getChamferNotStraightNode().getChamferDoubleVNode().getAngle1Node());
		dataButtWeldChamferDependencies.add(weldSTSNode.getChamferNode().getSymmetricChamferNode().getChamferNotStraightNode().getChamferDoubleVNode().getAngle2Node());
		dataButtWeldChamferDependencies.add(weldSTSNode.getChamferNode().getSymmetricChamferNode().getChamferNotStraightNode().getChamferUNode().getAngleNode());
		dataButtWeldChamferDependencies.add(weldSTSNode.getChamferNode().getSymmetricChamferNode().getChamferNotStraightNode().getChamferUNode().getRNode());
		dataButtWeldChamferDependencies.add(weldSTSNode.getChamferNode().getSymmetricChamferNode().getChamferNotStraightNode().getChamferVNode().getAngleNode());
		dataButtWeldChamferDependencies.add(weldSTSNode.getChamferNode().getSymmetricChamferNode().getChamferNotStraightNode().getChamferXNode().getAngle1Node());
		dataButtWeldChamferDependencies.add(weldSTSNode.getChamferNode().getSymmetricChamferNode().getChamferNotStraightNode().getChamferXNode().getAngle2Node());
		dataButtWeldChamferDependencies.add(weldSTSNode.getChamferNode().getSymmetricChamferNode().getChamferNotStraightNode().getChamferXNode().getHNode());
		dataButtWeldChamferDependencies.add(weldSTSNode.getChamferNode().getSymmetricChamferNode().getChamferNotStraightNode().getChamferXNode().getChamferXUUNode().getR1Node());
		dataButtWeldChamferDependencies.add(weldSTSNode.getChamferNode().getSymmetricChamferNode().getChamferNotStraightNode().getChamferXNode().getChamferXUUNode().getR2Node());
		dataButtWeldChamferDependencies.add(weldSTSNode.getChamferNode().getSymmetricChamferNode().getChamferNotStraightNode().getChamferXNode().getChamferXUVNode().getRNode());
		dataButtWeldChamferDependencies.add(weldSTSNode.getChamferNode().getSymmetricChamferNode().getChamferNotStraightNode().getChamferXNode().getChamferXVUNode().getRNode());
		dataButtWeldChamferDependencies.add(weldSTSNode.getChamferNode().getSymmetricChamferNode().getChamferNotStraightNode().getChamferXNode().getChamferThreeFloorsNode().getAngle3Node());
		dataButtWeldChamferDependencies.add(weldSTSNode.getChamferNode().getSymmetricChamferNode().getChamferNotStraightNode().getChamferXNode().getChamferThreeFloorsNode().getH2Node());
		dataButtWeldChamferDependencies.add(weldSTSNode.getChamferNode().getSymmetricChamferNode().getChamferNotStraightNode().getChamferXNode().getChamferThreeFloorsNode().getChamferXUUUNode().getR1Node());
		dataButtWeldChamferDependencies.add(weldSTSNode.getChamferNode().getSymmetricChamferNode().getChamferNotStraightNode().getChamferXNode().getChamferThreeFloorsNode().getChamferXUUUNode().getR2Node());
		dataButtWeldChamferDependencies.add(weldSTSNode.getChamferNode().getSymmetricChamferNode().getChamferNotStraightNode().getChamferXNode().getChamferThreeFloorsNode().getChamferXUUUNode().getR3Node());
		dataButtWeldChamferDependencies.add(weldSTSNode.getChamferNode().getSymmetricChamferNode().getChamferNotStraightNode().getChamferXNode().getChamferThreeFloorsNode().getChamferXUUVNode().getR1Node());
		dataButtWeldChamferDependencies.add(weldSTSNode.getChamferNode().getSymmetricChamferNode().getChamferNotStraightNode().getChamferXNode().getChamferThreeFloorsNode().getChamferXUUVNode().getR2Node());
		dataButtWeldChamferDependencies.add(weldSTSNode.getChamferNode().getSymmetricChamferNode().getChamferNotStraightNode().getChamferXNode().getChamferThreeFloorsNode().getChamferXVVUNode().getRNode());
		return dataButtWeldChamferDependencies;
	}



	/**
	 * The material is passed as isotropic: transverse speed first, then longitudinal speed, then
	 * density. The first argument is a fixed label.
	 */
	public static long computeDataMateriau(Materiau materiau) {
		double celeriteTransverse = materiau.getVitesseOndeT();
		double celeriteLongitudinale = materiau.getVitesseOndeL();
		double masse = materiau.getDensity();
		long ref = getWL().initDataMateriauIsotrope("Materiau piece", celeriteTransverse, celeriteLongitudinale, masse);
		if (ref == 0) {
			throw new RuntimeException("getDataMateriau");
		}
		return ref;
	}


	/**
	 * Covers exactly the three material values read by computeDataMateriau.
	 */
	public static Set<INodeBinding<?>> getDataMateriauDependencies(MateriauNode materiauNode) {
		Set<INodeBinding<?>> dataMateriauDependencies = new HashSet<INodeBinding<?>>();
		dataMateriauDependencies.add(materiauNode.getVitesseOndeLNode());
		dataMateriauDependencies.add(materiauNode.getVitesseOndeTNode());
		dataMateriauDependencies.add(materiauNode.getDensityNode());
		return dataMateriauDependencies;
	}



	/**
	 * Uses fixed constants and no inputs, so the result does not depend on any node.
	 */
	public static long computeDataMateriauEau() {
		double celeriteFluide = 1483;
		double masse = 1;
		long ref = getWL().initDataMateriauFluide("eau", celeriteFluide, masse);
		if (ref == 0) {
			throw new RuntimeException("computeDataMateriauEau");
		}
		return ref;
	}


	/**
	 * Empty because computeDataMateriauEau reads no node.
	 */
	public static Set<INodeBinding<?>> getDataMateriauEauDependencies() {
		return Collections.emptySet();
	}


}
