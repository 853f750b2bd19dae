/*
 * Computes, for one gate of a salvo, an echo peak for each shot, read from an acquisition
 * application at the position of the gate's scan and increment cursors. There are two cases. If
 * the gate's synchronizing gate id equals ModelConstants.SYNCHRO_GATE_ID, or
 * GateTools.isSynchronized reports false for the gate, the peaks are read straight from the
 * synchronizing gate's application. Otherwise they are read from the gate's own application, and
 * each time of flight is shifted by the time of the same shot in the synchronizing gate's node,
 * found in the shared shotEchoPeakNodeMap. getTimeListNode exposes the peak times as a list node
 * that is built on first call, follows this node and is closed with it.
 */
package fr.pelnenia.impact.presenter.controle.relecture;

import fr.pelnenia.ceaaccess.us.IIBSTApplication;
import fr.pelnenia.civa.util.data.MutableAmpMaxTofData;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.ObservableListCore;
import fr.pelnenia.impact.core.node.AComputeListNode;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IListRONode;
import fr.pelnenia.impact.core.node.INodeBinding;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.model.IGateNode;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.imagerie.algo.pic.EchoPeak;
import fr.pelnenia.impact.imagerie.algo.pic.IEchoPeak;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.util.GateKey;
import fr.pelnenia.impact.util.GateTools;
import fr.pelnenia.impact.util.ModelConstants;

import java.util.Map;

/**
 * Cette classe représente les pics synchronisés
 */
public class AcqSynchronizedPeakNode extends AComputeNode<IEchoPeak> {
	
	/** Clé de la galette associée au pic synchronisés */
	private final GateKey gateKey;
	
	/** Ensemble des noeuds de pic synchronisés */
	private final Map<GateKey, AcqSynchronizedPeakNode> shotEchoPeakNodeMap;
	
	/** Ensemble des applications par galette */
	private final Map<GateKey, IIBSTApplication> applicationMap;
	
	/** Noeud associé à la galette */
	private final IGateNode<?> gateNode;
	
	/** Curseurs */
	private final CursorGrObjNodeManager cursorGrObjNodeManager;
	
	/**
	 * Buffer filled in place by getAmpMaxTofForTir for each shot and read right after, so one
	 * instance is reused for every shot; this one serves the offset branch.
	 */
	private final MutableAmpMaxTofData data;
	/**
	 * Same kind of reused buffer, used by the branch that reads the synchronizing gate's
	 * application directly.
	 */
	private final MutableAmpMaxTofData syncData;
	
	/** Noeud contenant la liste des temps associés à chaque pic à afficher */
	private IListRONode<Double> timeListNode;

	/**
	 * Constructeur
	 * @param gateKey Clé de la galette associée au pic synchronisés
	 * @param shotEchoPeakNodeMap Ensemble des noeuds de pic synchronisés
	 * @param applicationMap Ensemble des applications par galette
	 * @param cursorGrObjNodeManager Gestionnaire de curseurs
	 * @param gateNode Noeud associé à la galette
	 */
	public AcqSynchronizedPeakNode(GateKey gateKey, Map<GateKey, AcqSynchronizedPeakNode> shotEchoPeakNodeMap, Map<GateKey, IIBSTApplication> applicationMap, CursorGrObjNodeManager cursorGrObjNodeManager, IGateNode<?> gateNode) {
		super(null);
		
		this.data = new MutableAmpMaxTofData();
		this.syncData = new MutableAmpMaxTofData();
		this.gateKey = gateKey;
		this.shotEchoPeakNodeMap = shotEchoPeakNodeMap;
		this.gateNode = gateNode;
		this.applicationMap = applicationMap;
		this.cursorGrObjNodeManager = cursorGrObjNodeManager;
		
		// Registers the scan and increment cursor index nodes of every gate in the salvo, for this
		// skew, as dependencies, so moving a cursor on any gate invalidates this node; a gate with
		// no cursor in a dimension is skipped.
		for (int gateId : cursorGrObjNodeManager.getContext().getGateIdSet(gateKey.getSalvoId())) {
			ConvertedCursorNode scanIndexNode = cursorGrObjNodeManager.getFirstCursorNode(gateKey.getSalvoId(), gateId, gateKey.getSkewId(), EnumDimension.Scan);
			if (scanIndexNode != null) 
				addDependencies(new INodeBinding[] {scanIndexNode.getIndexNode()});

			ConvertedCursorNode incrementIndexNode = cursorGrObjNodeManager.getFirstCursorNode(gateKey.getSalvoId(), gateId, gateKey.getSkewId(), EnumDimension.Increment);
			if (incrementIndexNode != null) 
				addDependencies(new INodeBinding[] {incrementIndexNode.getIndexNode()});
		}
	}

	@Override
	public IEchoPeak computePropertyValue() {
		// Gate id 32 always yields INVALID_ECHO_PEAK, as does a null synchronizing gate id.
		if (gateKey.getGateId() != 32) {
			Integer syncGateId = gateNode.getSynchroIdNode().getValue();
			if (syncGateId != null) {
				// The synchronizing gate shares this gate's salvo and skew; only the gate id comes
				// from the gate node.
				GateKey synchroGateKey = new GateKey(gateKey.getSalvoId(), syncGateId, gateKey.getSkewId());
				
				final Rafale rafale = DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode().get(gateKey.getSalvoId());
				// Direct branch: the peaks come from the synchronizing gate's application with no
				// added offset; the else branch uses this gate's own application and adds offsets.
				if (syncGateId == ModelConstants.SYNCHRO_GATE_ID || !GateTools.isSynchronized(rafale, gateKey.getGateId())) {
					
					final IIBSTApplication synchroGateApp = applicationMap.get(synchroGateKey);
					if (synchroGateApp != null) {
						final IRONode scanIndexValueNode = cursorGrObjNodeManager.getFirstCursorNode(gateKey.getSalvoId(), gateKey.getGateId(), gateKey.getSkewId(), EnumDimension.Scan).getIndexNode();
						final IRONode IncrementIndexValueNode = cursorGrObjNodeManager.getFirstCursorNode(gateKey.getSalvoId(), gateKey.getGateId(), gateKey.getSkewId(), EnumDimension.Increment).getIndexNode();
						
						// Cursor indices always come from this gate's own cursors, even when the
						// data is read from another gate's application.
						int scanIndex = (Integer) scanIndexValueNode.getValue();
						int incrementIndex = (Integer) IncrementIndexValueNode.getValue();
						
						try {
							// Calcul du temps synchronisé
							final int nbTir = synchroGateApp.getNbTir();
							final int nbSequence = synchroGateApp.getNbSequence();
							
							// One peak per shot across all sequences; for example, nbTir = 4 and
							// nbSequence = 3 give 12 peaks.
							final EchoPeak echoPeak = new EchoPeak(nbTir * nbSequence);
							
							for (int tirId : MathUtil.count(nbTir * nbSequence)) {
								// The flat index is split into sequence tirId/nbTir and shot
								// tirId%nbTir; with nbTir = 4, tirId 9 reads sequence 2, shot 1.
								synchroGateApp.getAmpMaxTofForTir(incrementIndex, scanIndex, tirId/nbTir, tirId%nbTir, syncData);
								// For a linearized salvo the time is forced to 0 and only the
								// amplitude is kept.
								if (GateTools.isLinearized(rafale)) {
									echoPeak.setPeak(tirId, syncData.getAmplitudeMax(), 0);
								} else {
									echoPeak.setPeak(tirId, syncData.getAmplitudeMax(), syncData.getTof());
								}
							}							
							return echoPeak;
						} catch (InterruptedException e) {
							// Interruption is rethrown unchecked because computePropertyValue
							// declares no checked exception.
							throw new RuntimeException(e);
						}
					}
					// No application registered for the synchronizing gate gives an invalid peak.
					return EchoPeak.INVALID_ECHO_PEAK;
				} else {
					// Here the application is looked up by gateKey, the gate's own, not by
					// synchroGateKey.
					final IIBSTApplication synchroGateApp = applicationMap.get(gateKey);
					if (synchroGateApp != null) {
						final IRONode scanIndexValueNode = cursorGrObjNodeManager.getFirstCursorNode(gateKey.getSalvoId(), gateKey.getGateId(), gateKey.getSkewId(), EnumDimension.Scan).getIndexNode();
						final IRONode IncrementIndexValueNode = cursorGrObjNodeManager.getFirstCursorNode(gateKey.getSalvoId(), gateKey.getGateId(), gateKey.getSkewId(), EnumDimension.Increment).getIndexNode();
						
						int scanIndex = (Integer) scanIndexValueNode.getValue();
						int incrementIndex = (Integer) IncrementIndexValueNode.getValue();
						
						try {
							// Calcul du temps synchronisé
							final int nbTir = synchroGateApp.getNbTir();
							final int nbSequence = synchroGateApp.getNbSequence();
							
							final EchoPeak echoPeak = new EchoPeak(nbTir * nbSequence);
							
							for (int tirId : MathUtil.count(nbTir * nbSequence)) {
								synchroGateApp.getAmpMaxTofForTir(incrementIndex, scanIndex, tirId/nbTir, tirId%nbTir, data);
								// Offset comes from the synchronizing gate's node, indexed by
								// shot (tirId), so each shot gets its own offset; that node must
								// be in shotEchoPeakNodeMap or this throws a NullPointerException.
								double deltaT = shotEchoPeakNodeMap.get(synchroGateKey).getValue().getTime(tirId);
								// Example: a time of flight of 12.5 with an offset of 3.0 for that
								// shot stores a time of 15.5.
								echoPeak.setPeak(tirId, data.getAmplitudeMax(), data.getTof() + deltaT);
							}							
							return echoPeak;
						} catch (InterruptedException e) {
							throw new RuntimeException(e);
						}
					}
				}
			}
		}
		// Reached for gate 32, for a null synchronizing id, or when the gate's own application is
		// missing in the offset branch.
		return EchoPeak.INVALID_ECHO_PEAK;
	}
	
	/**
	 * Accesseur sur le temps
	 */
	public IListRONode<Double> getTimeListNode() {
		// Built on first call and cached, so every caller shares one list node; close() closes it
		// only if it was built.
		if (timeListNode == null) {
			timeListNode = new AComputeListNode<Double>() {

				{
					// Instance initializer: the list depends on the enclosing peak node, so it
					// recomputes whenever the peaks do.
					addDependencies(new INodeBinding[] {AcqSynchronizedPeakNode.this});
				}
				
				@Override
				public ObservableListCore<Double> computePropertyValue() {
					final ObservableListCore<Double> timeList = new ObservableListCore<Double>();
					final IEchoPeak echoPeak = AcqSynchronizedPeakNode.this.getValue();
					
					// One time per peak, in shot order, so list index i matches tirId i; an
					// invalid peak gives whatever count it reports.
					for (int peakIndex : MathUtil.count(echoPeak.getPeakCount())) {
						timeList.add(echoPeak.getTime(peakIndex));
					}

					return timeList;
				}

			};
		}
		return timeListNode;
	}
	
	@Override
	public void close() {
		super.close();
		// The derived list node is owned by this node and released with it.
		if (timeListNode != null) 
			timeListNode.close();
	}
}
