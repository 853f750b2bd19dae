/*
 * Classifies indications as outer-geometry echoes for a weld profile with a V or double-V chamfer.
 * Indications come from both orientations, pa1 and pa2, and any already in either used set of the
 * shared input are dropped. The rest are scanned again and again for the first one whose amplitude
 * and depth, measured against the profile thickness, meet the criteria and for which
 * existDataOppositePa reports false. Each accepted indication becomes a one-indication groupement
 * in the result and is added to both used sets, so later algorithms sharing the input skip it.
 * Double-V runs an inner pass before an outer pass, so the inner pass claims indications first.
 */
package fr.privenex.impact.analysisassist.algo;

import fr.pelnenia.impact.uimodel.AssistAnalysisInput;
import fr.privenex.impact.analysisassist.CaptureAssistIndicationInput;
import fr.privenex.impact.analysisassist.filtering.CaptureAssistFiltering;
import fr.privenex.impact.analysisassist.userinput.CaptureAssistAnalysisInputUser;
import fr.privenex.impact.analysisassist.weld.ICaptureAssistWeldProfile;

import java.util.ArrayList;
import java.util.List;

public class CaptureAssistAlgoOutterGeomEcho extends ACaptureAssistAlgo {
	public CaptureAssistAlgoOutterGeomEcho() {
		super(CaptureAssistClassificationUtil.CaptureTypeClassification.OutterGeomEcho);
	}

	@Override
	public AssistAlgoResult process(CaptureAssistAlgoInput input) {
		
		// V is tested first, so a profile that reports both V and double-V is handled as V.
		if( input.getDataInput().getCaptureWeldProfile().isChamferV()) {
			return processChamferV(input);
		} 
		else if( input.getDataInput().getCaptureWeldProfile().isChamferDoubleV() ) {
			return processChamferDoubleV(input);
		}
		else {
			// Any other profile ends in an unchecked exception with no message, so callers must
			// send only V or double-V profiles to this algorithm.
			throw new RuntimeException();
		}
	}
	
	private AssistAlgoResult processChamferV(CaptureAssistAlgoInput input) {
		AssistAlgoResult result = new AssistAlgoResult();
		
		ICaptureAssistWeldProfile captureWeldProfile = input.getDataInput().getCaptureWeldProfile();
		AssistAnalysisInput algoInput = input.getDataInput().getAlgoInput();
		CaptureAssistAnalysisInputUser userInput = input.getDataInput().getUserInput();
		// For the pa1 candidates the search below is given input.getPa2(), and for the pa2
		// candidates it is given input.getPa1(); the existence test then passes that value through
		// buildOppositePa.
		List<CaptureAssistIndicationInput> pa1Indications = input.getIndications(input.getPa1());
		List<CaptureAssistIndicationInput> pa2Indications = input.getIndications(input.getPa2());
		// These filtered lists are local copies that the loop removes from, so the lists returned
		// by getIndications are never changed here.
		List<CaptureAssistIndicationInput> pa1IndicationsFilter = new ArrayList<>();
		List<CaptureAssistIndicationInput> pa2IndicationsFilter = new ArrayList<>();
		
		// Filtrage si deja utiliser par un autre algo 
		for( CaptureAssistIndicationInput indication : pa1Indications) {
			// An indication is dropped if it is in either used set, not only if it is in both.
			if( !input.getUsedForGeometry().contains(indication) && !input.getUsed().contains(indication)) {
				pa1IndicationsFilter.add(indication);
			}
		} 
		for( CaptureAssistIndicationInput indication : pa2Indications) {
			if( !input.getUsedForGeometry().contains(indication) && !input.getUsed().contains(indication)) {
				pa2IndicationsFilter.add(indication);
			}
		} 
		
		// Starting at true makes the loop run at least once; it ends after a pass in which neither
		// orientation accepts anything.
		boolean added = true;
		
		// Termination relies on removing each accepted indication from its list. Indications
		// already in getUsed() are filtered out above, so they cannot stop the loop early.
		while( added ) {
			added = false;
			
			// Both searches run before anything is accepted in the pass, so each pass accepts at
			// most one indication per orientation, and the first qualifying one in list order
			// wins.
			CaptureAssistIndicationInput pouIndication1 = existV(pa1IndicationsFilter, captureWeldProfile, algoInput, userInput, input, input.getPa2());
			CaptureAssistIndicationInput pouIndication2 = existV(pa2IndicationsFilter, captureWeldProfile, algoInput, userInput, input, input.getPa1());

			// The used check matters if the same object was returned from both lists in one pass:
			// after the pa1 branch marks it used, the pa2 branch skips it.
			if( pouIndication1 != null && !input.getUsed().contains(pouIndication1)) {
				// Each groupement holds a single indication, tagged with this algorithm's
				// classification.
				AssistAlgoGroupement groupement = new AssistAlgoGroupement();
				groupement.classification = getTypeClassification();
				groupement.indications.add(pouIndication1.getCaptureIndication());
				result.assistAlgoGroupements.add(groupement);
				
				// l'indication ne doit plus etre utiliser
				pa1IndicationsFilter.remove(pouIndication1);
				input.addUsed(pouIndication1); // Evite d'utiliser a nouvea cette indication dans les traitement d'element en geometrie.
				input.addUsedForGeometry(pouIndication1);	// Evite d'utiliser a nouveau cette indication dans les creations de groupement en geometrie.
				
				// Setting the flag again forces another pass, which searches the shrunken lists
				// for a further qualifying indication.
				added = true;
			}
			
			if( pouIndication2 != null && !input.getUsed().contains(pouIndication2)) {
				AssistAlgoGroupement groupement = new AssistAlgoGroupement();
				groupement.classification = getTypeClassification();
				groupement.indications.add(pouIndication2.getCaptureIndication());
				result.assistAlgoGroupements.add(groupement);
				
				// l'indication ne doit plus etre utiliser
				pa2IndicationsFilter.remove(pouIndication2);
				input.addUsed(pouIndication2);	
				input.addUsedForGeometry(pouIndication2);
				
				added = true;
			}
		
		}
		
		// The result can hold no groupements when no candidate qualifies or all were already used.
		return result;
	}
	
	private AssistAlgoResult processChamferDoubleV(CaptureAssistAlgoInput input) {
		AssistAlgoResult result = new AssistAlgoResult();
		
		ICaptureAssistWeldProfile captureWeldProfile = input.getDataInput().getCaptureWeldProfile();
		AssistAnalysisInput algoInput = input.getDataInput().getAlgoInput();
		CaptureAssistAnalysisInputUser userInput = input.getDataInput().getUserInput();
		List<CaptureAssistIndicationInput> pa1Indications = input.getIndications(input.getPa1());
		List<CaptureAssistIndicationInput> pa2Indications = input.getIndications(input.getPa2());
		List<CaptureAssistIndicationInput> pa1IndicationsFilter = new ArrayList<>();
		List<CaptureAssistIndicationInput> pa2IndicationsFilter = new ArrayList<>();
		
		// Filtrage si deja utiliser par un autre algo 
		for( CaptureAssistIndicationInput indication : pa1Indications) {
			if( !input.getUsedForGeometry().contains(indication) && !input.getUsed().contains(indication)) {
				pa1IndicationsFilter.add(indication);
			}
		} 
		for( CaptureAssistIndicationInput indication : pa2Indications) {
			if( !input.getUsedForGeometry().contains(indication) && !input.getUsed().contains(indication)) {
				pa2IndicationsFilter.add(indication);
			}
		} 
		
		// The order matters because inner removes what it accepts from the shared filtered lists
		// and marks it used. Outer therefore never sees those indications, even when one would
		// also fall in the deeper outer window.
		inner( pa1IndicationsFilter, pa2IndicationsFilter, captureWeldProfile, algoInput, userInput, result, input);
		outer( pa1IndicationsFilter, pa2IndicationsFilter, captureWeldProfile, algoInput, userInput, result, input);
		
		return result;
	}
	
	/**
	 * The loop is the same as the V case but uses the inner double-V depth window; it edits the
	 * caller's lists and result in place.
	 */
	private void inner( List<CaptureAssistIndicationInput> pa1IndicationsFilter, List<CaptureAssistIndicationInput> pa2IndicationsFilter, 
			ICaptureAssistWeldProfile captureWeldProfile, AssistAnalysisInput algoInput, CaptureAssistAnalysisInputUser userInput, AssistAlgoResult result, CaptureAssistAlgoInput input ) {
		
		boolean added = true;
		
		while( added ) {
			added = false;
			
			CaptureAssistIndicationInput pouIndication1 = existInnerVV(pa1IndicationsFilter, captureWeldProfile, algoInput, userInput, input, input.getPa2());
			CaptureAssistIndicationInput pouIndication2 = existInnerVV(pa2IndicationsFilter, captureWeldProfile, algoInput, userInput, input, input.getPa1());

			if( pouIndication1 != null && !input.getUsed().contains(pouIndication1)) {
				AssistAlgoGroupement groupement = new AssistAlgoGroupement();
				groupement.classification = getTypeClassification();
				groupement.indications.add(pouIndication1.getCaptureIndication());
				result.assistAlgoGroupements.add(groupement);
				
				// l'indication ne doit plus etre utiliser
				pa1IndicationsFilter.remove(pouIndication1);
				input.addUsed(pouIndication1); // Evite d'utiliser a nouvea cette indication dans les traitement d'element en geometrie.
				input.addUsedForGeometry(pouIndication1);	// Evite d'utiliser a nouveau cette indication dans les creations de groupement en geometrie.
				
				added = true;
			}
			
			if( pouIndication2 != null && !input.getUsed().contains(pouIndication2)) {
				AssistAlgoGroupement groupement = new AssistAlgoGroupement();
				groupement.classification = getTypeClassification();
				groupement.indications.add(pouIndication2.getCaptureIndication());
				result.assistAlgoGroupements.add(groupement);
				
				// l'indication ne doit plus etre utiliser
				pa2IndicationsFilter.remove(pouIndication2);
				input.addUsed(pouIndication2);	
				input.addUsedForGeometry(pouIndication2);
				
				added = true;
			}
		
		}
		
	}
	
	/**
	 * The same loop again, using the outer double-V depth window over whatever inner left behind.
	 */
	private void outer( List<CaptureAssistIndicationInput> pa1IndicationsFilter, List<CaptureAssistIndicationInput> pa2IndicationsFilter, 
			ICaptureAssistWeldProfile captureWeldProfile, AssistAnalysisInput algoInput, CaptureAssistAnalysisInputUser userInput, AssistAlgoResult result, CaptureAssistAlgoInput input ) {
		
		boolean added = true;
		
		while( added ) {
			added = false;
			
			CaptureAssistIndicationInput pouIndication1 = existOuterVV(pa1IndicationsFilter, captureWeldProfile, algoInput, userInput, input, input.getPa2());
			CaptureAssistIndicationInput pouIndication2 = existOuterVV(pa2IndicationsFilter, captureWeldProfile, algoInput, userInput, input, input.getPa1());

			if( pouIndication1 != null && !input.getUsed().contains(pouIndication1)) {
				AssistAlgoGroupement groupement = new AssistAlgoGroupement();
				groupement.classification = getTypeClassification();
				groupement.indications.add(pouIndication1.getCaptureIndication());
				result.assistAlgoGroupements.add(groupement);
				
				// l'indication ne doit plus etre utiliser
				pa1IndicationsFilter.remove(pouIndication1);
				input.addUsed(pouIndication1); // Evite d'utiliser a nouvea cette indication dans les traitement d'element en geometrie.
				input.addUsedForGeometry(pouIndication1);	// Evite d'utiliser a nouveau cette indication dans les creations de groupement en geometrie.
				
				added = true;
			}
			
			if( pouIndication2 != null && !input.getUsed().contains(pouIndication2)) {
				AssistAlgoGroupement groupement = new AssistAlgoGroupement();
				groupement.classification = getTypeClassification();
				groupement.indications.add(pouIndication2.getCaptureIndication());
				result.assistAlgoGroupements.add(groupement);
				
				// l'indication ne doit plus etre utiliser
				pa2IndicationsFilter.remove(pouIndication2);
				input.addUsed(pouIndication2);	
				input.addUsedForGeometry(pouIndication2);
				
				added = true;
			}
		
		}
		
	}
	
	
	/**
	 * Returns the first candidate, in list order, that is visible, lies in the inner window and
	 * has no opposite data; it returns null if none qualifies or the list is empty.
	 */
	private CaptureAssistIndicationInput existInnerVV( List<CaptureAssistIndicationInput> candidats, ICaptureAssistWeldProfile captureWeldProfile, 
			AssistAnalysisInput algoInput, CaptureAssistAnalysisInputUser userInput, CaptureAssistAlgoInput input, CaptureAssistFiltering.OrientationPA pa ) {
		CaptureAssistIndicationInput result = null;
		
		for( CaptureAssistIndicationInput currentIndication : candidats) {
			// The comparison is strict, so an amplitude exactly equal to the detection threshold
			// does not count as visible.
			boolean conditionVisible = currentIndication.getAmpMax() > userInput.getDetectionThreshold();
			// Both depths are checked against the thickness T. zAmpMax has only a lower bound of
			// 0.94T, while zEllipse must lie within [0.94T, 1.1T]. With T = 20, zAmpMax must be at
			// least 18.8 and zEllipse must lie between 18.8 and 22.0, so 22.0 passes and 22.1
			// fails.
			boolean condition11 = ( currentIndication.getzAmpMax() >= 0.94*captureWeldProfile.getThikness()) &&
						(( currentIndication.getzEllipse() >= 0.94*captureWeldProfile.getThikness()) &&
							( currentIndication.getzEllipse() <= 1.1*captureWeldProfile.getThikness()));
			
			if( conditionVisible && condition11 ) { 
				// Condition 11
				
				// Condition 21
				if( !CaptureAssistClassificationUtil.existDataOppositePa(currentIndication, algoInput, userInput, input.buildOppositePa( pa ))) {
					
					result = currentIndication;
					
					break;
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Same search as the inner variant, but the window sits between 1.94T and 2.25T.
	 */
	private CaptureAssistIndicationInput existOuterVV( List<CaptureAssistIndicationInput> candidats, ICaptureAssistWeldProfile captureWeldProfile, 
			AssistAnalysisInput algoInput, CaptureAssistAnalysisInputUser userInput, CaptureAssistAlgoInput input, CaptureAssistFiltering.OrientationPA pa ) {
		CaptureAssistIndicationInput result = null;
		
		for( CaptureAssistIndicationInput currentIndication : candidats) {
			boolean conditionVisible = currentIndication.getAmpMax() > userInput.getDetectionThreshold();
			// With T = 20 this means zAmpMax is at least 38.8 and zEllipse lies between 38.8 and
			// 45.0.
			boolean condition11 = ( currentIndication.getzAmpMax() >= 1.94*captureWeldProfile.getThikness()) &&
						(( currentIndication.getzEllipse() >= 1.94*captureWeldProfile.getThikness()) &&
							( currentIndication.getzEllipse() <= 2.25*captureWeldProfile.getThikness()));
			
			if( conditionVisible && condition11 ) { 
				// Condition 11
				
				// Condition 21
				if( !CaptureAssistClassificationUtil.existDataOppositePa(currentIndication, algoInput, userInput, input.buildOppositePa( pa ))) {
					
					result = currentIndication;
					
					break;
				}
			}
		}
		
		return result;
	}
	
	/**
	 * A candidate qualifies by either of two routes: visible within the 1.94T to 2.25T window, or
	 * hidden at the 1.45T to 1.6T depth with enough lateral offset. Either route must still pass
	 * the opposite-data test.
	 */
	private CaptureAssistIndicationInput existV( List<CaptureAssistIndicationInput> candidats, ICaptureAssistWeldProfile captureWeldProfile, 
			AssistAnalysisInput algoInput, CaptureAssistAnalysisInputUser userInput, CaptureAssistAlgoInput input, CaptureAssistFiltering.OrientationPA pa ) {
		CaptureAssistIndicationInput result = null;
		
		for( CaptureAssistIndicationInput currentIndication : candidats) {
			boolean conditionVisible = currentIndication.getAmpMax() > userInput.getDetectionThreshold();
			boolean condition11 = ( currentIndication.getzAmpMax() >= 1.94*captureWeldProfile.getThikness()) &&
						(( currentIndication.getzEllipse() >= 1.94*captureWeldProfile.getThikness()) &&
							( currentIndication.getzEllipse() <= 2.25*captureWeldProfile.getThikness()));
			
			// The hidden amplitude band is open at both ends, between the detection threshold and
			// getAMaxLSWF. If getAMaxLSWF is not above the threshold, this route can never hold.
			boolean conditionHidden = ( currentIndication.getAmpMax() > userInput.getDetectionThreshold()) &&
									  ( currentIndication.getAmpMax() < algoInput.getAMaxLSWF());
			
			// Here either depth, not both, may fall in [1.45T, 1.6T]. With T = 12 the band is 17.4
			// to 19.2, so zEllipse 25 with zAmpMax 18 still passes.
			boolean condition12 = (( currentIndication.getzEllipse() >= 1.45*captureWeldProfile.getThikness()) &&
								   ( currentIndication.getzEllipse() <= 1.6*captureWeldProfile.getThikness())) ||
								  (( currentIndication.getzAmpMax() >= 1.45*captureWeldProfile.getThikness()) && 
								   ( currentIndication.getzAmpMax() <= 1.6*captureWeldProfile.getThikness()));
			
			// Writing 2.0/3.0 keeps this as floating-point division, whereas 2/3 would be integer
			// zero and let every offset pass. With T = 12 the bound is 8, and because of the
			// absolute value, xEllipse of 8 or of -8 both qualify.
			boolean condition13 = ( Math.abs(currentIndication.getxEllipse()) >= (2.0/3.0) * captureWeldProfile.getThikness() );
			
			if( (conditionVisible && condition11) || 
				(conditionHidden && condition12 && condition13) ) { 
				// Condition 11 ou (12 et 13)
				
				// Condition 21
				if( !CaptureAssistClassificationUtil.existDataOppositePa(currentIndication, algoInput, userInput, input.buildOppositePa( pa ))) {
					
					// The break keeps the earliest qualifying candidate in list order, so list
					// order decides which indication a pass accepts.
					result = currentIndication;
					
					break;
				}
			}
		}
		
		return result;
	}
}
