/*
 * Finds groups of four unused indications, two in orientation A and two in orientation B, and
 * reports each group as a root-crack grouping. The process method filters both orientation lists
 * against the input's used set. It then walks lA with a StateIndex cursor that existAi advances.
 * For each candidate Ai it searches in turn for Bj, then Ak, then BL, each check depending on the
 * earlier picks. A complete group is added to the result, marked used on the input and removed
 * from the local lists, so no indication joins two groups.
 */
package fr.privenex.impact.analysisassist.algo;

import fr.pelnenia.impact.uimodel.AssistAnalysisInput;
import fr.privenex.impact.analysisassist.CaptureAssistIndicationInput;
import fr.privenex.impact.analysisassist.CaptureAssistModelInput;
import fr.privenex.impact.analysisassist.filtering.CaptureAssistFiltering;
import fr.privenex.impact.analysisassist.userinput.CaptureAssistAnalysisInputUser;
import fr.privenex.impact.analysisassist.weld.ICaptureAssistWeldProfile;

import java.util.ArrayList;
import java.util.List;

public class CaptureAssistAlgoRootCrack extends ACaptureAssistAlgo {
	public CaptureAssistAlgoRootCrack() {
		super(CaptureAssistClassificationUtil.CaptureTypeClassification.RootCrack);
	}

	/*
	 * Groupe d'indications Crack_Root : 4 indications non encore utilisees,
	 * Ai et Ak en orientation A, Bj et BL en orientation B.
	 */
	@Override
	public AssistAlgoResult process(CaptureAssistAlgoInput input) {
		AssistAlgoResult result = new AssistAlgoResult();
		ICaptureAssistWeldProfile captureWeldProfile = input.getDataInput().getCaptureWeldProfile();
		AssistAnalysisInput algoInput = input.getDataInput().getAlgoInput();
		CaptureAssistAnalysisInputUser userInput = input.getDataInput().getUserInput();
		CaptureAssistModelInput modelInput = input.getDataInput().getModelInput();
		// These lists are raw, so each element is cast below; a non-CaptureAssistIndicationInput
		// element would throw ClassCastException.
		List listA = input.getIndications(CaptureAssistFiltering.OrientationPA.A);
		List listB = input.getIndications(CaptureAssistFiltering.OrientationPA.B);

		List<CaptureAssistIndicationInput> lA = new ArrayList<CaptureAssistIndicationInput>();
		List<CaptureAssistIndicationInput> lB = new ArrayList<CaptureAssistIndicationInput>();

		// Indications already present in the input's used set are skipped, so lA and lB start with
		// only unclaimed entries.
		for (Object o : listA) {
			CaptureAssistIndicationInput cail = (CaptureAssistIndicationInput) o;
			if (!input.getUsed().contains(cail)) {
				lA.add(cail);
			}
		}

		for (Object o : listB) {
			CaptureAssistIndicationInput cail = (CaptureAssistIndicationInput) o;
			if (!input.getUsed().contains(cail)) {
				lB.add(cail);
			}
		}

		// The loop continues while existAi returns a candidate, even when Bj, Ak or BL is missing,
		// because the cursor has already moved past that Ai; it ends once the cursor reaches the
		// end of lA.
		boolean found = true;
		StateIndex index = new StateIndex();
		while (found) {
			found = false;
			CaptureAssistIndicationInput Ai = existAi(lA, captureWeldProfile, algoInput, index, userInput);
			if (Ai != null) {
				found = true;
				CaptureAssistIndicationInput Bj = existBj(lB, Ai, captureWeldProfile, algoInput, modelInput, userInput);
				if (Bj != null) {
					CaptureAssistIndicationInput Ak = existAk(lA, Ai, captureWeldProfile, algoInput, modelInput);
					if (Ak != null) {
						CaptureAssistIndicationInput BL = existBL(lB, Ak, Bj, captureWeldProfile, algoInput, modelInput, userInput);
						if (BL != null) {
							AssistAlgoGroupement assistAlgoGroupement = new AssistAlgoGroupement();
							assistAlgoGroupement.classification = getTypeClassification();
							assistAlgoGroupement.indications.add(Ai.getCaptureIndication());
							assistAlgoGroupement.indications.add(Bj.getCaptureIndication());
							assistAlgoGroupement.indications.add(Ak.getCaptureIndication());
							assistAlgoGroupement.indications.add(BL.getCaptureIndication());
							result.assistAlgoGroupements.add(assistAlgoGroupement);

							input.addUsed(Ai);
							input.addUsed(Ak);
							input.addUsed(Bj);
							input.addUsed(BL);
							// Worked case: Ai at position 3 leaves the index at 4. With Ak at 1,
							// this step gives 3 and the later decrement gives 2, which is where
							// the old position-4 element lands after both removals. With Ak at 5,
							// only the later decrement applies, giving 3.
							if (lA.indexOf(Ak) < lA.indexOf(Ai)) {
								index.index--;
							}
							lA.remove(Ai);
							lA.remove(Ak);
							lB.remove(Bj);
							lB.remove(BL);
							// Ai and Ak were removed from lA, so the scan steps back one slot, plus
							// one more above when Ak lay before Ai; the element after Ai has shifted
							// down and would otherwise be skipped.
							// The clamp keeps the index from going negative when Ai was at
							// position 0.
							index.index--;
							if (index.index < 0) {
								index.index = 0;
							}
						}
					}
				}
			}
		}
		return result;
	}

	/*
		amax > Amin
		amax <= AmaxIRPV
		CEllip >= 0.9 Wt && <= 1.2 Wt  OU Z max ( 0.9 Wt ,1.2 Wt }
	 */
	private CaptureAssistIndicationInput existAi(List<CaptureAssistIndicationInput> l, ICaptureAssistWeldProfile profil, AssistAnalysisInput ai, StateIndex index, CaptureAssistAnalysisInputUser userInput) {
		// The scan starts at the shared cursor and bumps it once per element examined. On return
		// the cursor points just past the found element; on null it equals the list size.
		for (int i = index.index; i < l.size(); ++i) {
			index.index++;
			CaptureAssistIndicationInput ii = l.get(i);
			// Amplitude must lie above the user detection threshold and not exceed AMaxIRPV. Depth
			// is accepted if either the ellipse z or the max-amplitude z falls within 0.9 to 1.2
			// thicknesses; with thickness 10 that window is 9 to 12.
			boolean e1 = ii.getAmpMax() > userInput.getDetectionThreshold() && ii.getAmpMax() <= ai.getAMaxIRPV();
			boolean e2 = (ii.getzEllipse() >= 0.9 * profil.getThikness() && ii.getzEllipse() <= 1.2 * profil.getThikness());
			boolean e3 = (ii.getzAmpMax() >= 0.9 * profil.getThikness() && ii.getzAmpMax() <= 1.2 * profil.getThikness());
			if (e1 && (e2 || e3)) {
				return ii;
			}

		}
		return null;
	}

	private CaptureAssistIndicationInput existBj(List<CaptureAssistIndicationInput> l, CaptureAssistIndicationInput Ai, ICaptureAssistWeldProfile profil, AssistAnalysisInput ai, CaptureAssistModelInput modelInput, CaptureAssistAnalysisInputUser userInput) {

		// The first B indication in list order that meets every condition is returned, so list
		// order decides between several matches.
		for (CaptureAssistIndicationInput ii : l) {
			boolean e1 = Math.abs(ii.getyAmpMax() - Ai.getyAmpMax()) < Ai.getLength();   //Yamax_i - Yamax_j < Y_Longueur_i  = |Yamax_i - Yamax_j| < Y_Longueur_i
			// Example: lengths 6 and 2 give ratio 3 and pass, while 7 and 2 give 3.5 and fail.
			boolean e2 = (Math.max(Ai.getLength(), ii.getLength()) / (Math.min(Ai.getLength(), ii.getLength()) )) <= 3;
			boolean e3 = ii.getAmpMax() > userInput.getDetectionThreshold();//Amin;
			boolean e4 = ii.getAmpMax() <= ai.getAMaxIRPV();
			// The lower depth bound here is 0.87 thicknesses, slightly looser than the 0.9 used
			// for Ai.
			boolean e5 = (ii.getzEllipse() >= 0.87 * profil.getThikness() && ii.getzEllipse() <= 1.2 * profil.getThikness());
			// The axial window is the user tolerance plus speed/1000 divided by frequency; speed
			// 3200 and frequency 5 add 0.64.
			boolean e6 = (Math.abs(Ai.getxEllipse() - ii.getxEllipse()) <= userInput.getAxialTolerance() + (modelInput.getSpeedWaveT() / 1000.0) / modelInput.getFreqTrad());
			boolean e7 = (Math.abs(Ai.getxAmpMax() - ii.getxAmpMax()) <= userInput.getAxialTolerance() + (modelInput.getSpeedWaveT() / 1000.0) / modelInput.getFreqTrad());
			boolean e8 = (ii.getzAmpMax() >= 0.87 * profil.getThikness() && ii.getzAmpMax() <= 1.2 * profil.getThikness());
			boolean e9 = Math.abs(Ai.getzAmpMax() - ii.getzAmpMax()) <= profil.getS() + 1;
			// Either the ellipse x positions agree, or the max-amplitude x positions agree and
			// their depths differ by at most S + 1.
			if (e1 && e2 && e3 && e4 && (e5 || e8) && (e6 || (e7 && e9))) {
				return ii;
			}
		}
		return null;
	}


	/*
	Ak : autre indication A, |Ymax_ak - Ymax_ai| < Long_ai, Zmax_ak <= Zmax_ai,
	     xEllip ou xmax a moins de 1/3 Wt tan(10) + Vt/F de celui de Ai
	 */
	private CaptureAssistIndicationInput existAk(List<CaptureAssistIndicationInput> l, CaptureAssistIndicationInput Ai, ICaptureAssistWeldProfile profil, AssistAnalysisInput ai, CaptureAssistModelInput input) {
		for (CaptureAssistIndicationInput ii : l) {
			// Ai is still in lA at this point, so it is skipped by identity to avoid pairing it
			// with itself.
			if (Ai == ii) {
				continue;
			}
			boolean e1 = Math.abs(ii.getyAmpMax() - Ai.getyAmpMax()) < Ai.getLength();
			boolean e4 = ii.getzAmpMax() <= Ai.getzAmpMax();
			// The window is thickness/3 times tan 10° plus speed/1000 divided by frequency;
			// thickness 12 gives about 0.705 before the wave term.
			boolean e6 = Math.abs(ii.getxEllipse() - Ai.getxEllipse()) < (1. / 3.) * profil.getThikness() * Math.tan(Math.toRadians(10)) + (input.getSpeedWaveT() / 1000.0) / input.getFreqTrad();
			boolean e7 = Math.abs(ii.getxAmpMax() - Ai.getxAmpMax()) < (1. / 3.) * profil.getThikness() * Math.tan(Math.toRadians(10)) + (input.getSpeedWaveT() / 1000.0) / input.getFreqTrad();
			if (e1 && e4 && (e6 || e7)) {
				return ii;
			}
		}
		return null;
	}

	private CaptureAssistIndicationInput existBL(List<CaptureAssistIndicationInput> l, CaptureAssistIndicationInput Ak, CaptureAssistIndicationInput Bj, ICaptureAssistWeldProfile profil, AssistAnalysisInput ai, CaptureAssistModelInput input, CaptureAssistAnalysisInputUser userInput) {
		for (CaptureAssistIndicationInput ii : l) {
			// Bj is still in lB here, so it is excluded explicitly.
			if (ii == Bj) {
				continue;
			}
			boolean e1 = Math.abs(ii.getyAmpMax() - Bj.getyAmpMax()) < Bj.getLength(); //|Ymax_BL-Ymax_Bj| < Long_Bj
			boolean e5 = ii.getzAmpMax() <= Bj.getzAmpMax();
			boolean e6 = Math.abs(ii.getxEllipse() - Bj.getxEllipse()) < (1. / 3.) * profil.getThikness() * Math.tan(Math.toRadians(10)) + (input.getSpeedWaveT() / 1000.0) / input.getFreqTrad();
			// BL must also sit within the user axial tolerance of Ak. Ellipse x is compared with
			// ellipse x, and max-amplitude x with max-amplitude x.
			boolean e7 = Math.abs(Ak.getxEllipse() - ii.getxEllipse()) < userInput.getAxialTolerance();
			boolean e8 = Math.abs(ii.getxAmpMax() - Bj.getxAmpMax()) < (1. / 3.) * profil.getThikness() * Math.tan(Math.toRadians(10)) + (input.getSpeedWaveT() / 1000.0) / input.getFreqTrad();
			boolean e9 = Math.abs(Ak.getxAmpMax() - ii.getxAmpMax()) < userInput.getAxialTolerance();
			// Each x measure must pass both its check against Bj and its check against Ak; mixing
			// the ellipse test of one with the amplitude test of the other is not accepted.
			if (e1 && e5 && ((e6 && e7) || (e8 && e9))) {
				return ii;
			}
		}
		return null;
	}
}
