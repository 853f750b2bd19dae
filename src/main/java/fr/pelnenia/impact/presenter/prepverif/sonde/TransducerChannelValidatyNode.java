/*
 * Computes a validity state for the channel assignment of the transducers held by a
 * TransducersNode. The constructor registers as dependencies the nodes whose values feed the
 * check, so the state is recomputed when one of them changes. computePropertyValue turns each
 * transducer into channel ranges through getRanges. It returns INVALID as soon as a hard limit is
 * exceeded, and otherwise downgrades VALID to WARNING when channels are shared. Mono transducers
 * on a non-PA connector yield no ranges and are checked in a separate pass on individual channel
 * numbers.
 */
package fr.pelnenia.impact.presenter.prepverif.sonde;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IntegerPropertyNode;
import fr.pelnenia.impact.core.node.model.DecMonoNode;
import fr.pelnenia.impact.core.node.model.DecMultiLineaireNode;
import fr.pelnenia.impact.core.node.model.DecMultiMatricielNode;
import fr.pelnenia.impact.core.node.model.EnumConnectorNode;
import fr.pelnenia.impact.core.node.model.ImpactNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.node.model.TransducersNode;
import fr.pelnenia.impact.core.node.model.WedgeTRLNode;
import fr.pelnenia.impact.core.node.validator.builders.RootNodeUtilities;
import fr.pelnenia.impact.core.swing.textField.IValidityStateSupport.EnumValidityState;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.core.utils.collection.RangeUtil;
import fr.pelnenia.impact.core.utils.collection.RangeUtil.Range;
import fr.pelnenia.impact.uimodel.DecMono;
import fr.pelnenia.impact.uimodel.DecMulti;
import fr.pelnenia.impact.uimodel.Decoupage;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.util.ImpactTools;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Computed node whose result here is always VALID, WARNING or INVALID; only list positions 0 to
 * countOfTransducerMax-1 are considered.
 */
public class TransducerChannelValidatyNode extends AComputeNode<EnumValidityState> {
	
	private final TransducersNode transducersNode;
	/**
	 * Number of transducer slots read both by the dependency setup and by the checks; each index
	 * below it is fetched with getNodeAt, so that position must exist.
	 */
	private final int countOfTransducerMax;
	
	public TransducerChannelValidatyNode(TransducersNode transducersNode, IActivity activity, int countOfTransducerMax) {
		super(EnumValidityState.class, activity);
		this.transducersNode = transducersNode;
		this.countOfTransducerMax = countOfTransducerMax;
		// Walks the same nodes that computePropertyValue and getRanges read, so that editing any
		// of them triggers a new computation.
		for(int i=0;i<countOfTransducerMax;i++) {
			TransducerNode tNode = transducersNode.getListTransducerNode().getNodeAt(Transducer.class, i);
			DecMultiLineaireNode decmLinNode = tNode.getSondeNode().getDecoupageNode().getDecMultiNode().getDecMultiLineaireNode();
			DecMultiMatricielNode decmMatrNode = tNode.getSondeNode().getDecoupageNode().getDecMultiNode().getDecMultiMatricielNode();
			WedgeTRLNode wedgeNode =  tNode.getSabotNode().getGeometrieSabotNode().getWedgeTRLNode();
			DecMonoNode decmNode = tNode.getSondeNode().getDecoupageNode().getDecMonoNode();
			EnumConnectorNode	connectorNode = decmNode.getEnumConnectorNode();
			IntegerPropertyNode eChannelNode = decmNode.getEmissionChannelNode();
			IntegerPropertyNode rChannelNode = decmNode.getReceptionChannelNode();
			addDependency(tNode.getSondeNode().getDecoupageNode());
			addDependency(decmLinNode);
			addDependency(decmLinNode.getNbElementNode());
			addDependency(decmLinNode.getFirstChannelEmissionNode());
			addDependency(decmLinNode.getFirstChannelReceptionNode());
			addDependency(decmMatrNode);
			addDependency(decmMatrNode.getNbEltLargeurNode());
			addDependency(decmMatrNode.getNbEltLongueurNode());
			addDependency(decmMatrNode.getFirstChannelEmissionNode());
			addDependency(decmMatrNode.getFirstChannelReceptionNode());
			addDependency(wedgeNode);
			addDependency(tNode.getSabotNode().getGeometrieSabotNode().getWedgeTRLNode().getNumberingModeNode());
			addDependency(decmNode);
			addDependency(connectorNode);
			addDependency(eChannelNode);
			addDependency(rChannelNode);
			addDependency(tNode.getSondeNode().getConfigurationSondeNode().getConfigSondeTOFDNode());
			addDependency(tNode.getSondeNode().getConfigurationSondeNode().getConfigSondeTRLNode());
		}
		// The first burst is a dependency because its scan type decides whether the multiplexed
		// reception limit applies.
		addDependency(RootNodeUtilities.getRootNode(transducersNode, ImpactNode.class).getCalibrationNode().getRafalesNode().getListRafaleNode().getNodeAt(Rafale.class, 0));
	}
	
	@Override
	public EnumValidityState computePropertyValue() {
		/**
		 * Get autorized channels count
		 */
		final int countOfPAChannelEmissionMax = GekkoUtil.getApplication().getHAL().getPlatformProperties().getCountOfPAChannelEmissionMax();
		EnumValidityState validity = EnumValidityState.VALID;
		
		// Only burst 0 is passed to ImpactTools.isBalayageATFM, and its result alone decides
		// whether the reception limit below is enforced.
		final boolean isMuxCh = ImpactTools.isBalayageATFM((Rafale) GekkoUtil.getApplication().getImpactModelFacade().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode().get(0));
		
		// The value -1 disables the reception check; since the test below requires a positive
		// limit, a platform value of 0 disables it as well.
		int countOfReceptionChannelMax = -1;
		if(isMuxCh) {
			countOfReceptionChannelMax = GekkoUtil.getApplication().getHAL().getPlatformProperties().getCountOfMUXPAChannelReceptionMax();
		}
		
		/**
		 * Verify all transducer channels
		 */
		for(int i=0;i<countOfTransducerMax;i++) {
			TransducerNode tNode = transducersNode.getListTransducerNode().getNodeAt(Transducer.class, i);
			Transducer t = tNode.getValue();
				if(t != null) {
					// A transducer with more elements than the multiplexed reception limit ends
					// the computation at once, for example 32 elements against a limit of 16.
					if(countOfReceptionChannelMax > 0) {
						if(ImpactTools.computeNbElements(t) > countOfReceptionChannelMax) {
							return EnumValidityState.INVALID;
						}
					}
					/**
					 * Recuperation des ranges associes au transducteur t
					 */
					List<Range> rT = getRanges(t);
					/**
					 * Verification de la validite
					 */
					if(RangeUtil.checkMaxs(rT, countOfPAChannelEmissionMax)==false) {
						// INVALID returns immediately, whereas WARNING only updates validity, so a
						// later transducer can still turn a warning into INVALID but never back to
						// VALID.
						return EnumValidityState.INVALID;
					}
					/**
					* Verification warning
					*/
					if(RangeUtil.checkOverlap(rT)) {
						// t a une utilisation double
						validity = EnumValidityState.WARNING;
					}
					else {
						/** 
						 * Recuperation des transducteurs != t
						 */
						List<Transducer> allOthers = new ArrayList<Transducer>(transducersNode.getListTransducerNode());
						// remove drops the first element equal to t, so t's own ranges are left
						// out; the remaining entries go to getRanges, which skips null ones.
						allOthers.remove(t);
						/**
						 * On regarde si les ranges de tous les autres transducteurs != t n'intersectent pas rT
						 */
						if(RangeUtil.checkIntersect(rT, getRanges(allOthers))) {
							// Intersection with the other transducers is tested only when t does
							// not already overlap itself, since both cases give the same WARNING.
							validity = EnumValidityState.WARNING;
						}
					}
				}
			}
		// Second pass for mono transducers whose connector is not PA: getRanges yields nothing for
		// them, so their channels are compared here as a set of single channel numbers.
		Set<Integer> channelUsed = new HashSet<>();
		for(int i=0;i<countOfTransducerMax;i++) {
			TransducerNode tNode = transducersNode.getListTransducerNode().getNodeAt(Transducer.class, i);
			Transducer t = tNode.getValue();
			if(t != null && ImpactTools.isMono(t)) {
				DecMono dM = tNode.getSondeNode().getDecoupageNode().getDecMonoNode().getValue();
				if(dM != null && !ImpactTools.isPAConnector(dM.getConnector())) {
					// Stored channels are shifted by one, matching the single-channel ranges that
					// getRanges builds for PA-connected mono transducers.
					int cE = dM.getEmissionChannel()+1;
					if(channelUsed.contains(cE)) {
						validity = EnumValidityState.WARNING;
					}
					channelUsed.add(cE);
					// TRL and TOFD mono transducers also occupy a reception channel, checked
					// against the same set, so emission 2 and reception 2 on one probe also give
					// WARNING.
					if(ImpactTools.isTRL(t) || ImpactTools.isTOFD(t)) {
						int cR = dM.getReceptionChannel()+1;
						if(channelUsed.contains(cR)) {
							validity = EnumValidityState.WARNING;
						}
						channelUsed.add(cR);
					}
				}
			}
		}
		return validity;
	}
	
	/**
	 * Flattens the ranges of every non-null transducer in the list into one list for the
	 * intersection test.
	 */
	private static List<Range> getRanges(List<Transducer> allOthers) {
		List<Range> ranges = new ArrayList<Range>();
		for(Transducer o : allOthers) {
			if(o != null) {
				ranges.addAll(getRanges(o));
			}
		}
		return ranges;
	}

	/**
	 * Builds the channel ranges a transducer occupies from its decoupage; other decoupage kinds
	 * and non-PA mono transducers give an empty list.
	 */
	public static List<Range> getRanges(Transducer t) {
		List<Range> rangeOfTransducer = new ArrayList<Range>();
		Decoupage decoupage = t.getSonde().getDecoupage();
		if(decoupage instanceof DecMulti) {
			/**
			* Recuperation numero de voie d'emission de depart
			*/
			DecMulti dM = (DecMulti) decoupage;
			
			// The emission range covers computeNbElements(t) channels from the first channel:
			// first channel 1 with 16 elements gives 1 to 16.
			int firstC = dM.getFirstChannel();
			/**
			 * Calcul de la voie de fin
			 */
			rangeOfTransducer.add(new Range(firstC, firstC+ImpactTools.computeNbElements(t)-1));
			/**
			* Si le transducteur est TRL
			*/
			if(ImpactTools.isTRL(t)) {
				int firstRC;
				// Dual continuous TRL places reception directly after emission: with first channel
				// 1 and 16 elements, reception spans 17 to 32.
				if(ImpactTools.isDualContinuous(t)) {
					/**
					 * Si le transducteur est DualContinuous
					 * alors la voie de reception commence juste apres les voies d'emission.
					 */
					firstRC = firstC+ImpactTools.computeNbElements(t);
				}
				else {
					// Otherwise reception starts at the configured first reception channel, using
					// the same element count as emission.
					firstRC = dM.getFirstChannelReception();
				}
				rangeOfTransducer.add(new Range(firstRC, firstRC + ImpactTools.computeNbElements(t)-1));
			}
			else {
				// A non-TRL pitch-catch transducer gets a reception range built the same way;
				// other multi transducers keep only the emission range.
				if(ImpactTools.isPitchCatch(t)) {
					/**
					 * Si le transducteur est pitch catch
					 */
					int firstRC = dM.getFirstChannelReception();
					rangeOfTransducer.add(new Range(firstRC, firstRC + ImpactTools.computeNbElements(t)-1));
				}
			}
		}
		else {
			if(decoupage instanceof DecMono) {
				DecMono dM =(DecMono) decoupage;
				// PA-connected mono transducers add a single-channel range for emission, plus one
				// for reception when TRL or TOFD, each shifted by one.
				if(ImpactTools.isPAConnector(dM.getConnector())) {
					rangeOfTransducer.add(new Range(dM.getEmissionChannel()+1));
					if(ImpactTools.isTRL(t) || ImpactTools.isTOFD(t)) {
						rangeOfTransducer.add(new Range(dM.getReceptionChannel()+1));
					}
				}
			}
		}
		return rangeOfTransducer;
	}
}
