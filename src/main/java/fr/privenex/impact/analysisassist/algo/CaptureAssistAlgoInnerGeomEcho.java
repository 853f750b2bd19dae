/*
 * Classifies single indications from PA1 and PA2 as inner geometry echoes, each placed in its own
 * AssistAlgoGroupement. process keeps the indications in neither the used nor the geometry-used
 * set, then loops, asking exist for one qualifying indication per side on each pass. Each one
 * found is grouped, added to both sets and dropped from its local list, and the loop stops after a
 * pass that groups nothing. exist accepts an indication by amplitude, depth relative to thickness,
 * x position and tilt sign, and only when existDataOppositePa reports nothing on the opposite
 * side.
 */
package fr.privenex.impact.analysisassist.algo;

import fr.pelnenia.impact.uimodel.AssistAnalysisInput;
import fr.privenex.impact.analysisassist.CaptureAssistIndicationInput;
import fr.privenex.impact.analysisassist.filtering.CaptureAssistFiltering;
import fr.privenex.impact.analysisassist.userinput.CaptureAssistAnalysisInputUser;
import fr.privenex.impact.analysisassist.weld.ICaptureAssistWeldProfile;

import java.util.ArrayList;
import java.util.List;

public class CaptureAssistAlgoInnerGeomEcho extends ACaptureAssistAlgo {

	public CaptureAssistAlgoInnerGeomEcho() {
		super(CaptureAssistClassificationUtil.CaptureTypeClassification.InnerGeomEcho);
	}

	@Override
	public AssistAlgoResult process(CaptureAssistAlgoInput assistAlgoInput) {

		AssistAlgoResult assistAlgoResult = new AssistAlgoResult();

		ICaptureAssistWeldProfile profile = assistAlgoInput.getDataInput().getCaptureWeldProfile();
		AssistAnalysisInput analysisInput = assistAlgoInput.getDataInput().getAlgoInput();
		CaptureAssistAnalysisInputUser userInput = assistAlgoInput.getDataInput().getUserInput();

		// Data on PA1 and PA2
		List<CaptureAssistIndicationInput> indications = assistAlgoInput.getIndications(assistAlgoInput.getPa1());
		List<CaptureAssistIndicationInput> indications2 = assistAlgoInput.getIndications(assistAlgoInput.getPa2());

		// ----------------------------------------------
		// filter
		// ----------------------------------------------
		List<CaptureAssistIndicationInput> indicationsPa1 = new ArrayList<CaptureAssistIndicationInput>();
		List<CaptureAssistIndicationInput> indicationsPa2 = new ArrayList<CaptureAssistIndicationInput>();
		// This filter uses the geometry-used set and the used set, so indications already used by
		// other classifications do not reach exist. The getUsed check below then stops them from
		// being grouped twice.
		for (CaptureAssistIndicationInput captureAssistIndicationInput : indications) {
			if (!assistAlgoInput.getUsedForGeometry().contains(captureAssistIndicationInput) && !assistAlgoInput.getUsed().contains(captureAssistIndicationInput)) {
				indicationsPa1.add(captureAssistIndicationInput);
			}
		}

		for (CaptureAssistIndicationInput captureAssistIndicationInput : indications2) {
			if (!assistAlgoInput.getUsedForGeometry().contains(captureAssistIndicationInput) && !assistAlgoInput.getUsed().contains(captureAssistIndicationInput)) {
				indicationsPa2.add(captureAssistIndicationInput);
			}
		}
		// ----------------------------------------------

		boolean continuer = true;
		while (continuer) {
			continuer = false;

			// Both sides are searched before either is grouped. PA1 candidates receive getPa2 and
			// PA2 candidates receive getPa1, and exist hands that orientation to buildOppositePa.
			CaptureAssistIndicationInput ai = exist(indicationsPa1, profile, analysisInput, userInput, assistAlgoInput, assistAlgoInput.getPa2());
			CaptureAssistIndicationInput aj = exist(indicationsPa2, profile, analysisInput, userInput, assistAlgoInput, assistAlgoInput.getPa1());

			// A found indication is removed from its list once grouped, so exist moves on to the
			// next candidate on that side.
			if (ai != null && !assistAlgoInput.getUsed().contains(ai)) {
				AssistAlgoGroupement creator = new AssistAlgoGroupement();
				creator.classification = getTypeClassification();
				creator.indications.add(ai.getCaptureIndication());
				assistAlgoResult.assistAlgoGroupements.add(creator);
				assistAlgoInput.addUsed(ai);
				assistAlgoInput.addUsedForGeometry(ai);
				indicationsPa1.remove(ai);
				continuer = true;
			}

			if (aj != null && !assistAlgoInput.getUsed().contains(aj)) {
				AssistAlgoGroupement creator = new AssistAlgoGroupement();
				creator.classification = getTypeClassification();
				creator.indications.add(aj.getCaptureIndication());
				assistAlgoResult.assistAlgoGroupements.add(creator);
				assistAlgoInput.addUsed(aj);
				assistAlgoInput.addUsedForGeometry(aj);
				indicationsPa2.remove(aj);
				continuer = true;
			}

		}
		return assistAlgoResult;
	}

	private CaptureAssistIndicationInput exist(List<CaptureAssistIndicationInput> indications, ICaptureAssistWeldProfile profile, AssistAnalysisInput analysisInput,
			CaptureAssistAnalysisInputUser userInput, CaptureAssistAlgoInput algoInput, CaptureAssistFiltering.OrientationPA orientationPA) {
		
		// Scans from the list start on every call and returns the first indication that passes.
		for (CaptureAssistIndicationInput captureAssistIndicationInput : indications) {

			boolean a = captureAssistIndicationInput.getAmpMax() > userInput.getDetectionThreshold();
			// With thickness 20, b needs zAmpMax ≥ 18.8 and zEllipse ≤ 22, while d needs zEllipse
			// in [21, 25].
			boolean b = captureAssistIndicationInput.getzAmpMax() >= 0.94 * profile.getThikness() && captureAssistIndicationInput.getzEllipse() <= 1.1 * profile.getThikness();

			boolean c = captureAssistIndicationInput.getAmpMax() > userInput.getDetectionThreshold() && captureAssistIndicationInput.getAmpMax() < analysisInput.getAMaxLSWF();

			boolean d = captureAssistIndicationInput.getzEllipse() >= 1.05 * profile.getThikness() && captureAssistIndicationInput.getzEllipse() <= 1.25 * profile.getThikness();


			// e requires the ellipse centre to be at least G/2 from x = 0 on either side.
			boolean e = Math.abs(captureAssistIndicationInput.getxEllipse()) >= 0.5 * profile.getG();

			// The tilt sign must oppose the side of x. x = 0 counts as the non-negative side, so
			// it needs a negative signTilt.
			boolean f = (captureAssistIndicationInput.getxEllipse() < 0d && signTilt(captureAssistIndicationInput.getTiltEllipse()) >= 0)
					|| (captureAssistIndicationInput.getxEllipse() >= 0d && signTilt(captureAssistIndicationInput.getTiltEllipse()) < 0);

			// Either the shallow rule (a and b) or the deeper rule (c, d and e) must hold, and f
			// applies to both.
			if (((a && b) || ((c && d) && e)) && f) {

				boolean existOppozite = CaptureAssistClassificationUtil.existDataOppositePa(captureAssistIndicationInput, analysisInput, userInput, algoInput.buildOppositePa(orientationPA));
				if (!existOppozite) {
					return captureAssistIndicationInput;
				}
			}

		}

		return null;
	}
}
