/*
 * Groups indications from two probe sides (PA1 and PA2, plus PA3 and PA4 when four data sets
 * exist) into incomplete root penetration groups, using one set of rules for a V chamfer profile
 * and another for a double-V. Each branch first leaves out indications already in the input's used
 * set. It then repeatedly takes the next qualifying PA1 indication and looks for a PA2 partner
 * close to it in y, x and z. Each pair found becomes one AssistAlgoGroupement, and both members
 * are added to the used set. A StateIndex shared by the loop and the PA1 search keeps the search
 * position, so an indication without a partner is passed over rather than retried. The double-V
 * branch also tests positions against a weld shape built from two bounding boxes by
 * ProfileDoubleVIRPBuilder, and it may attach one PA3 and one PA4 indication to a pair.
 */
package fr.privenex.impact.analysisassist.algo;

import fr.pelnenia.impact.uimodel.AssistAnalysisInput;
import fr.privenex.impact.analysisassist.CaptureAssistIndicationInput;
import fr.privenex.impact.analysisassist.CaptureAssistModelInput;
import fr.privenex.impact.analysisassist.userinput.CaptureAssistAnalysisInputUser;
import fr.privenex.impact.analysisassist.weld.CaptureAssistWeldShape;
import fr.privenex.impact.analysisassist.weld.ICaptureAssistWeldProfile;
import fr.privenex.impact.analysisassist.weld.ICaptureAssistWeldShape;
import fr.privenex.impact.roi.CaptureBoundingBox;
import fr.privenex.impact.roi.math.CapturePoint2D;

import java.util.ArrayList;
import java.util.List;

public class CaptureAssistAlgoIncompleteRootPenetration extends ACaptureAssistAlgo {

	public CaptureAssistAlgoIncompleteRootPenetration() {
		super(CaptureAssistClassificationUtil.CaptureTypeClassification.IncompleteRootPenetration);
	}

	@Override
	public AssistAlgoResult process(CaptureAssistAlgoInput assistAlgoInput) {

		// The V test runs first, so a profile that reports both V and double-V is handled as V; a
		// profile that is neither ends in a RuntimeException with no message.
		if (assistAlgoInput.getDataInput().getCaptureWeldProfile().isChamferV()) {
			return processChamferV(assistAlgoInput);
		} else if (assistAlgoInput.getDataInput().getCaptureWeldProfile().isChamferDoubleV()) {
			return processChamferDoubleV(assistAlgoInput);
		}
		throw new RuntimeException();
	}

	// --------------------------------------------------------------------------------------------------------------------------------
	// --------------------------------------------------------------------------------------------------------------------------------
	// --------------------------------------------------------------------------------------------------------------------------------
	//
	//                          CHAMFER V
	//
	// --------------------------------------------------------------------------------------------------------------------------------
	// --------------------------------------------------------------------------------------------------------------------------------
	// --------------------------------------------------------------------------------------------------------------------------------
	@SuppressWarnings("unused")
	private AssistAlgoResult processChamferV(CaptureAssistAlgoInput assistAlgoInput) {

		AssistAlgoResult assistAlgoResult = new AssistAlgoResult();

		ICaptureAssistWeldProfile profile = assistAlgoInput.getDataInput().getCaptureWeldProfile();
		CaptureAssistAnalysisInputUser analysisInputUser = assistAlgoInput.getDataInput().getUserInput();
		AssistAnalysisInput aa = assistAlgoInput.getDataInput().getAlgoInput();
		CaptureAssistModelInput modelInput = assistAlgoInput.getDataInput().getModelInput();



		// Data on PA1 and PA2
		List<CaptureAssistIndicationInput> indications = assistAlgoInput.getIndications(assistAlgoInput.getPa1());
		List<CaptureAssistIndicationInput> indications2 = assistAlgoInput.getIndications(assistAlgoInput.getPa2());

		// ----------------------------------------------
		// filter
		// ----------------------------------------------
		List<CaptureAssistIndicationInput> indicationsPa1 = new ArrayList<CaptureAssistIndicationInput>();
		List<CaptureAssistIndicationInput> indicationsPa2 = new ArrayList<CaptureAssistIndicationInput>();
		// The filtered lists are new local copies, so the removals made after pairing never change
		// the lists returned by getIndications.
		for (CaptureAssistIndicationInput captureAssistIndicationInput : indications) {
			if (!assistAlgoInput.getUsed().contains(captureAssistIndicationInput)) {
				indicationsPa1.add(captureAssistIndicationInput);
			}
		}

		for (CaptureAssistIndicationInput captureAssistIndicationInput : indications2) {
			if (!assistAlgoInput.getUsed().contains(captureAssistIndicationInput)) {
				indicationsPa2.add(captureAssistIndicationInput);
			}
		}
		// ----------------------------------------------

		boolean continuer = true;
		StateIndex stateIndex = new StateIndex();
		// The loop keeps going while existVAi still finds a PA1 candidate, even one with no PA2
		// partner. The advanced StateIndex makes the next search start after that candidate, so
		// the loop ends once a scan reaches the end of the list.
		while (continuer) {
			continuer = false;

			CaptureAssistIndicationInput ai = existVAi(indicationsPa1, profile, aa, stateIndex);
			if (ai != null) {
				continuer = true;
				CaptureAssistIndicationInput aj = existVBj(indicationsPa2, ai, profile, aa, modelInput, analysisInputUser);
				if (aj != null) {

					AssistAlgoGroupement creator = new AssistAlgoGroupement();
					creator.classification = getTypeClassification();
					creator.indications.add(ai.getCaptureIndication());
					creator.indications.add(aj.getCaptureIndication());
					assistAlgoResult.assistAlgoGroupements.add(creator);
					assistAlgoInput.addUsed(ai);
					assistAlgoInput.addUsed(aj);

					// After a match at position i, existVAi has left the index at i+1. Removing ai
					// shifts later elements down by one, so the decrement points back at the
					// element that followed ai. Example: with [A,B,C] and B matched, the index is
					// 2; after removal the list is [A,C] and the index is 1, which is C.
					indicationsPa1.remove(ai);
					indicationsPa2.remove(aj);
					stateIndex.index--;
					if (stateIndex.index < 0) {
						stateIndex.index = 0;
					}

				}
			}

		}

		return assistAlgoResult;
	}

	private CaptureAssistIndicationInput existVAi(List<CaptureAssistIndicationInput> indications, ICaptureAssistWeldProfile profile, AssistAnalysisInput analysisInput,
			StateIndex stateIndex) {
		// Starts at stateIndex.index and advances it once for each element examined, including the
		// one returned, so the caller learns where the scan stopped.
		for (int i = stateIndex.index; i < indications.size(); i++) {
			stateIndex.index++;
			CaptureAssistIndicationInput captureAssistIndicationInput = indications.get(i);

			// The amplitude must be strictly above the AMaxIRPV threshold, and either the ellipse
			// depth or the max-amplitude depth must lie in the inclusive band thickness ± S. For
			// example, thickness 20 and S 2 give [18, 22].
			boolean c1 = captureAssistIndicationInput.getAmpMax() > analysisInput.getAMaxIRPV();
			boolean c2 = captureAssistIndicationInput.getzEllipse() >= profile.getThikness() - profile.getS() //
					&& captureAssistIndicationInput.getzEllipse() <= profile.getThikness() + profile.getS();
			boolean c3 = captureAssistIndicationInput.getzAmpMax() >= profile.getThikness() - profile.getS() //
					&& captureAssistIndicationInput.getzAmpMax() <= profile.getThikness() + profile.getS();

			if (c1 && (c2 || c3)) {
				return captureAssistIndicationInput;
			}
		}
		return null;
	}

	private CaptureAssistIndicationInput existVBj(List<CaptureAssistIndicationInput> indicationsj, CaptureAssistIndicationInput ai, ICaptureAssistWeldProfile profile,
			AssistAnalysisInput analysisInput, CaptureAssistModelInput modelInput, CaptureAssistAnalysisInputUser analysisInputUser) {

		for (CaptureAssistIndicationInput aj : indicationsj) {

			// Scans the whole PA2 list from its start on every call and returns the first aj that
			// passes. The y of maximum amplitude must differ from ai's by less than ai's length,
			// and the amplitude must clear the same AMaxIRPV threshold.
			boolean c1 = Math.abs(aj.getyAmpMax() - ai.getyAmpMax()) < ai.getLength();
			boolean c2 = aj.getAmpMax() > analysisInput.getAMaxIRPV();
			// The x gap must fall in [G, G + axial tolerance). For example, G 2 and tolerance 1.5
			// accept gaps from 2 up to, but not including, 3.5.
			boolean ox11 = Math.abs(ai.getxEllipse() - aj.getxEllipse()) < profile.getG() + analysisInputUser.getAxialTolerance();
			boolean ox12 = Math.abs(ai.getxEllipse() - aj.getxEllipse()) >= profile.getG();

			// The depth gap must be under S + 1, so S 2 allows gaps below 3.
			boolean oz11 = Math.abs(ai.getzEllipse() - aj.getzEllipse()) < profile.getS() + 1.0;
			boolean ox21 = Math.abs(ai.getxAmpMax() - aj.getxAmpMax()) < profile.getG() + analysisInputUser.getAxialTolerance();
			boolean ox22 = Math.abs(ai.getxAmpMax() - aj.getxAmpMax()) >= profile.getG();
			boolean oz21 = Math.abs(ai.getzAmpMax() - aj.getzAmpMax()) < profile.getS() + 1.0;

			if (c1 && c2) {
				// Either the ellipse-based triple or the max-amplitude-based triple must pass in
				// full; an x test from one and a z test from the other are not combined.
				if ((ox11 && ox12 && oz11) || (ox21 && ox22 && oz21)) {
					return aj;
				}
			}

		}
		
		return null;
	}

	// --------------------------------------------------------------------------------------------------------------------------------
	// --------------------------------------------------------------------------------------------------------------------------------
	// --------------------------------------------------------------------------------------------------------------------------------
	//
	//                          CHAMFER DOUBLE V
	//
	// --------------------------------------------------------------------------------------------------------------------------------
	// --------------------------------------------------------------------------------------------------------------------------------
	// --------------------------------------------------------------------------------------------------------------------------------

	private AssistAlgoResult processChamferDoubleV(CaptureAssistAlgoInput assistAlgoInput) {

		AssistAlgoResult assistAlgoResult = new AssistAlgoResult();
		int count = assistAlgoInput.getCountDataSet();

		ICaptureAssistWeldProfile profile = assistAlgoInput.getDataInput().getCaptureWeldProfile();
		CaptureAssistAnalysisInputUser analysisInputUser = assistAlgoInput.getDataInput().getUserInput();
		AssistAnalysisInput analysisInput = assistAlgoInput.getDataInput().getAlgoInput();
		CaptureAssistModelInput modelInput = assistAlgoInput.getDataInput().getModelInput();



		List<CaptureAssistIndicationInput> ai2Candidates = new ArrayList<CaptureAssistIndicationInput>();
		List<CaptureAssistIndicationInput> ai4Candidates = new ArrayList<CaptureAssistIndicationInput>();
		// With any count other than 4, both candidate lists stay empty, so ak and al are always
		// null and every group holds only ai and aj.
		if (count == 4) {
			List<CaptureAssistIndicationInput> indications3 = assistAlgoInput.getIndications(assistAlgoInput.getPa3());
			List<CaptureAssistIndicationInput> indications4 = assistAlgoInput.getIndications(assistAlgoInput.getPa4());
			for (CaptureAssistIndicationInput captureAssistIndicationInput : indications3) {
				if (!assistAlgoInput.getUsed().contains(captureAssistIndicationInput)) {
					ai2Candidates.add(captureAssistIndicationInput);
				}
			}

			for (CaptureAssistIndicationInput captureAssistIndicationInput : indications4) {
				if (!assistAlgoInput.getUsed().contains(captureAssistIndicationInput)) {
					ai4Candidates.add(captureAssistIndicationInput);
				}
			}
		}

		// Data on PA1 and PA2
		List<CaptureAssistIndicationInput> indications = assistAlgoInput.getIndications(assistAlgoInput.getPa1());
		List<CaptureAssistIndicationInput> indications2 = assistAlgoInput.getIndications(assistAlgoInput.getPa2());

		// ----------------------------------------------
		// filter
		// ----------------------------------------------
		List<CaptureAssistIndicationInput> indicationsPa1 = new ArrayList<CaptureAssistIndicationInput>();
		List<CaptureAssistIndicationInput> indicationsPa2 = new ArrayList<CaptureAssistIndicationInput>();
		for (CaptureAssistIndicationInput captureAssistIndicationInput : indications) {
			if (!assistAlgoInput.getUsed().contains(captureAssistIndicationInput)) {
				indicationsPa1.add(captureAssistIndicationInput);
			}
		}

		for (CaptureAssistIndicationInput captureAssistIndicationInput : indications2) {
			if (!assistAlgoInput.getUsed().contains(captureAssistIndicationInput)) {
				indicationsPa2.add(captureAssistIndicationInput);
			}
		}
		// ----------------------------------------------

		ProfileDoubleVIRPBuilder profileDoubleVIRPBuilder = new ProfileDoubleVIRPBuilder(profile, analysisInputUser);
		// Builds two boxes from corner points of the builder: point2 to point4 around depth
		// thickness − H, and point6 to point8 around depth thickness + H, each spanning x ±(G/2 +
		// 1 + tolerance). For example, G 2, tolerance 1, thickness 20, H 5 and S 2 give x from −3
		// to 3, with z from 13 to 17 and from 23 to 27.
		List<CaptureBoundingBox> bounds = new ArrayList<CaptureBoundingBox>();
		bounds.add(new CaptureBoundingBox(profileDoubleVIRPBuilder.buildPoint2().getX(), profileDoubleVIRPBuilder.buildPoint2().getY(), profileDoubleVIRPBuilder.buildPoint4().getX(),
				profileDoubleVIRPBuilder.buildPoint4().getY()));
		bounds.add(new CaptureBoundingBox(profileDoubleVIRPBuilder.buildPoint6().getX(), profileDoubleVIRPBuilder.buildPoint6().getY(), profileDoubleVIRPBuilder.buildPoint8().getX(),
				profileDoubleVIRPBuilder.buildPoint8().getY()));
		ICaptureAssistWeldShape weldShape = new CaptureAssistWeldShape(bounds, new ArrayList<>(), profileDoubleVIRPBuilder.getPoint2ds());

		boolean continuer = true;
		StateIndex stateIndex = new StateIndex();
		while (continuer) {
			continuer = false;

			// Uses the same StateIndex scheme as the V branch: a candidate without a partner is
			// skipped on the next pass, and the loop ends when the scan runs off the end.
			CaptureAssistIndicationInput ai = existVVAi(indicationsPa1, profile, analysisInput, weldShape, stateIndex);
			if (ai != null) {
				continuer = true;
				CaptureAssistIndicationInput aj = existVVBj(indicationsPa2, ai, profile, analysisInput, weldShape, modelInput, analysisInputUser);
				if (aj != null) {

					// ak is matched against ai and al against aj, each by amplitude, y distance
					// within the reference indication's length, and the weld shape.
					CaptureAssistIndicationInput ak = existVVCK(ai2Candidates, ai, profile, analysisInput, weldShape);
					CaptureAssistIndicationInput al = existVVDL(ai4Candidates, aj, profile, analysisInput, weldShape);

					AssistAlgoGroupement creator = new AssistAlgoGroupement();
					creator.classification = getTypeClassification();
					creator.indications.add(ai.getCaptureIndication());
					creator.indications.add(aj.getCaptureIndication());

					// The extra indications are added only when both were found. If only one was
					// found, it is neither grouped nor marked used, so it remains a candidate for
					// later pairs.
					if (ak != null && al != null) {
						creator.indications.add(ak.getCaptureIndication());
						creator.indications.add(al.getCaptureIndication());
					}

					assistAlgoResult.assistAlgoGroupements.add(creator);
					indicationsPa1.remove(ai);
					indicationsPa2.remove(aj);
					assistAlgoInput.addUsed(ai);
					assistAlgoInput.addUsed(aj);

					if (ak != null && al != null) {
						ai2Candidates.remove(ak);
						ai4Candidates.remove(al);
						assistAlgoInput.addUsed(ak);
						assistAlgoInput.addUsed(al);
					}
					stateIndex.index--;
					if (stateIndex.index < 0) {
						stateIndex.index = 0;
					}

				}
			}
		}

		return assistAlgoResult;
	}

	private CaptureAssistIndicationInput existVVAi(List<CaptureAssistIndicationInput> pa1, ICaptureAssistWeldProfile profile, AssistAnalysisInput aa, ICaptureAssistWeldShape weldShape,
			StateIndex stateIndex) {
		// Same index handling as existVAi: the index is advanced once for each element examined.
		for (int i = stateIndex.index; i < pa1.size(); i++) {
			stateIndex.index++;
			CaptureAssistIndicationInput captureAssistIndicationInput = pa1.get(i);

			// The amplitude must exceed AMaxIRPX and the length must exceed 10.0. The ellipse
			// centre (x, z) must also satisfy weldShape.isIn.
			boolean c1 = captureAssistIndicationInput.getAmpMax() > aa.getAMaxIRPX();
			boolean c2 = captureAssistIndicationInput.getLength() > 10.0;
			boolean c3 = captureAssistIndicationInput.getLength() > 10.0;

			boolean condition1 = c1 && (c2 || c3);
			boolean condition2 = weldShape.isIn(captureAssistIndicationInput.getxEllipse(), captureAssistIndicationInput.getzEllipse());
			if (condition1 && condition2) {
				return captureAssistIndicationInput;
			}

		}
		return null;
	}

	private CaptureAssistIndicationInput existVVBj(List<CaptureAssistIndicationInput> inputList, CaptureAssistIndicationInput ai2, ICaptureAssistWeldProfile profile,
			AssistAnalysisInput aa, ICaptureAssistWeldShape weldShape, CaptureAssistModelInput modelInput, CaptureAssistAnalysisInputUser analysisInput) {

		for (CaptureAssistIndicationInput aj : inputList) {

			// Unlike existVBj, only the ellipse-based x and z offsets are tested, and aj must also
			// satisfy weldShape.isIn.
			boolean c1 = Math.abs(aj.getyAmpMax() - ai2.getyAmpMax()) < ai2.getLength();
			boolean c2 = aj.getAmpMax() > aa.getAMaxIRPX();
			boolean c3 = weldShape.isIn(aj.getxEllipse(), aj.getzEllipse());

			boolean ox11 = Math.abs(ai2.getxEllipse() - aj.getxEllipse()) < profile.getG() + analysisInput.getAxialTolerance();
			boolean ox12 = Math.abs(ai2.getxEllipse() - aj.getxEllipse()) >= profile.getG();

			boolean oz11 = Math.abs(ai2.getzEllipse() - aj.getzEllipse()) < profile.getS() + 1.0;

			boolean condition1 = c1 && c2 && c3;
			if (condition1) {
				if (ox11 && ox12 && oz11) {
					return aj;
				}
			}

		}

		return null;
	}

	private CaptureAssistIndicationInput existVVCK(List<CaptureAssistIndicationInput> ai2Candidates, CaptureAssistIndicationInput ai2, ICaptureAssistWeldProfile profile,
			AssistAnalysisInput aa, ICaptureAssistWeldShape weldShape) {

		for (CaptureAssistIndicationInput ak : ai2Candidates) {

			// Returns the first PA3 candidate in list order that clears AMaxIRPX, lies within ai's
			// length in y and satisfies the weld shape.
			boolean c1 = ak.getAmpMax() > aa.getAMaxIRPX();
			boolean c2 = Math.abs(ak.getyAmpMax() - ai2.getyAmpMax()) < ai2.getLength();
			boolean c3 = weldShape.isIn(ak.getxEllipse(), ak.getzEllipse());
			if (c1 && c2 && c3) {
				return ak;
			}

		}

		return null;
	}

	private CaptureAssistIndicationInput existVVDL(List<CaptureAssistIndicationInput> ai4Candidates, CaptureAssistIndicationInput aj, ICaptureAssistWeldProfile profile,
			AssistAnalysisInput aa, ICaptureAssistWeldShape weldShape) {

		for (CaptureAssistIndicationInput al : ai4Candidates) {

			// The PA4 counterpart of existVVCK, measured against aj instead of ai.
			boolean c1 = al.getAmpMax() > aa.getAMaxIRPX();
			boolean c2 = Math.abs(al.getyAmpMax() - aj.getyAmpMax()) < aj.getLength();
			boolean c3 = weldShape.isIn(al.getxEllipse(), al.getzEllipse());
			if (c1 && c2 && c3) {
				return al;
			}

		}

		return null;
	}


	// --------------------------------------------------------------------------------------------------------------------------------
	// --------------------------------------------------------------------------------------------------------------------------------
	// -------------------------------------------------------------------------------------------------------------------------------
	//                                PROFILE EXTENDER
	// --------------------------------------------------------------------------------------------------------------------------------
	// --------------------------------------------------------------------------------------------------------------------------------
	public static class ProfileDoubleVIRPBuilder {

		public final ICaptureAssistWeldProfile profile;
		public final CaptureAssistAnalysisInputUser userinput;

		/**
		 * Computes every point afresh from the profile and user input on each call; nothing is
		 * cached.
		 */
		public ProfileDoubleVIRPBuilder(ICaptureAssistWeldProfile profile, CaptureAssistAnalysisInputUser userinput) {
			super();
			this.userinput = userinput;
			this.profile = profile;
		}

		/**
		 * Returns points 1 to 8 in order; the first four frame the lower box and the last four the
		 * upper box.
		 */
		public List<CapturePoint2D> getPoint2ds() {
			List<CapturePoint2D> result = new ArrayList<CapturePoint2D>();
			result.add(buildPoint1());
			result.add(buildPoint2());
			result.add(buildPoint3());
			result.add(buildPoint4());

			result.add(buildPoint5());
			result.add(buildPoint6());
			result.add(buildPoint7());
			result.add(buildPoint8());
			return result;
		}

		public CapturePoint2D buildPoint8() {
			// Every point uses this same half-width X = G/2 + 1 + axial tolerance. Points 1, 4, 5
			// and 8 sit at +X, and 2, 3, 6 and 7 are their mirrors at −X.
			double x = profile.getG() / 2.0 + 1.0 + userinput.getAxialTolerance();
			// The top edge of the upper box is S/2 + 1 above thickness + H; buildPoint5 gives the
			// matching bottom edge, S/2 + 1 below it.
			double y = profile.getThikness() + profile.getH() + profile.getS() / 2.0 + 1;
			CapturePoint2D lastPoint = new CapturePoint2D(x, y);
			return lastPoint;
		}

		public CapturePoint2D buildPoint7() {
			CapturePoint2D pointOXZ = buildPoint8();
			CapturePoint2D lastPoint = new CapturePoint2D(-pointOXZ.getX(), pointOXZ.getY());
			return lastPoint;
		}

		public CapturePoint2D buildPoint6() {
			CapturePoint2D pointOXZ = buildPoint5();
			CapturePoint2D lastPoint = new CapturePoint2D(-pointOXZ.getX(), pointOXZ.getY());
			return lastPoint;
		}

		public CapturePoint2D buildPoint5() {
			double x = profile.getG() / 2.0 + 1.0 + userinput.getAxialTolerance();
			double y = profile.getThikness() + profile.getH() - profile.getS() / 2.0 - 1;
			CapturePoint2D lastPoint = new CapturePoint2D(x, y);
			return lastPoint;
		}

		public CapturePoint2D buildPoint4() {
			double x = profile.getG() / 2.0 + 1.0 + userinput.getAxialTolerance();
			// The top edge of the lower box is S/2 + 1 above thickness − H; buildPoint1 gives its
			// bottom edge, S/2 + 1 below.
			double y = profile.getThikness() - profile.getH() + profile.getS() / 2.0 + 1;
			CapturePoint2D lastPoint = new CapturePoint2D(x, y);
			return lastPoint;
		}

		public CapturePoint2D buildPoint3() {
			CapturePoint2D pointOXZ = buildPoint4();
			CapturePoint2D lastPoint = new CapturePoint2D(-pointOXZ.getX(), pointOXZ.getY());
			return lastPoint;
		}

		public CapturePoint2D buildPoint2() {
			CapturePoint2D pointOXZ = buildPoint1();
			CapturePoint2D lastPoint = new CapturePoint2D(-pointOXZ.getX(), pointOXZ.getY());
			return lastPoint;
		}

		public CapturePoint2D buildPoint1() {
			double x = profile.getG() / 2.0 + 1.0 + userinput.getAxialTolerance();
			double y = profile.getThikness() - profile.getH() - profile.getS() / 2.0 - 1;
			CapturePoint2D lastPoint = new CapturePoint2D(x, y);
			return lastPoint;
		}

	}
}
