/*
 * Computes, for one gate, an echo peak for each shot, read from that gate's own acquisition
 * application at its current scan and increment cursor positions, with no time offset. The
 * constructor makes the node depend on the gate's two cursor index nodes, so moving either cursor
 * recomputes the peaks. getTimeListNode derives a list of the peak times that is built on first
 * call, follows this node and is closed along with it.
 */
package fr.pelnenia.impact.presenter.controle.relecture;

import fr.pelnenia.ceaaccess.us.IIBSTApplication;
import fr.pelnenia.civa.util.data.MutableAmpMaxTofData;
import fr.pelnenia.impact.core.ObservableListCore;
import fr.pelnenia.impact.core.node.AComputeListNode;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IListRONode;
import fr.pelnenia.impact.core.node.INodeBinding;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.imagerie.algo.pic.EchoPeak;
import fr.pelnenia.impact.imagerie.algo.pic.IEchoPeak;
import fr.pelnenia.impact.util.GateKey;

import java.util.Map;

/**
 * Cette classe représente les pics non synchronisés
 */
public class AcqUnsynchronizedPeakNode extends AComputeNode<IEchoPeak> {

	/** Clé de la galette associée au pic */
	private final GateKey gateKey;

	/** Ensemble des applications par galette */
	private final Map<GateKey, IIBSTApplication> applicationMap;

	/** Curseurs */
	private final CursorGrObjNodeManager cursorGrObjNodeManager;

	/**
	 * Buffer filled in place by getAmpMaxTofForTir and read right after, so one instance is reused
	 * for every shot.
	 */
	private final MutableAmpMaxTofData data;

	/** Noeud contenant la liste des temps associés à chaque pic à afficher */
	private IListRONode<Double> timeListNode;

	/**
	 * Constructeur
	 * @param gateKey Clé de la galette associée au pic
	 * @param applicationMap Ensemble des applications par galette
	 * @param cursorGrObjNodeManager Gestionnaire de curseurs
	 */
	public AcqUnsynchronizedPeakNode(GateKey gateKey, Map<GateKey, IIBSTApplication> applicationMap, CursorGrObjNodeManager cursorGrObjNodeManager) {
		super(null);

		this.data = new MutableAmpMaxTofData();
		this.gateKey = gateKey;
		this.applicationMap = applicationMap;
		this.cursorGrObjNodeManager = cursorGrObjNodeManager;

		// Only this gate's own cursors are watched, and both results are dereferenced here, so the
		// gate must have a Scan and an Increment cursor when the node is built.
		IRONode scanIndexValueNode = cursorGrObjNodeManager.getFirstCursorNode(gateKey.getSalvoId(), gateKey.getGateId(), gateKey.getSkewId(), EnumDimension.Scan).getIndexNode();
		addDependencies(new INodeBinding[] {scanIndexValueNode});

		IRONode incrementIndexValueNode = cursorGrObjNodeManager.getFirstCursorNode(gateKey.getSalvoId(), gateKey.getGateId(), gateKey.getSkewId(), EnumDimension.Increment).getIndexNode();
		addDependencies(new INodeBinding[] {incrementIndexValueNode});
	}

	@Override
	public IEchoPeak computePropertyValue() {

		// Gate id 32 always yields INVALID_ECHO_PEAK.
		if (gateKey.getGateId() != 32 ) {
			IIBSTApplication gateApp = applicationMap.get(gateKey);
			if (gateApp != null) {

				final IRONode scanIndexValueNode = cursorGrObjNodeManager.getFirstCursorNode(gateKey.getSalvoId(), gateKey.getGateId(), gateKey.getSkewId(), EnumDimension.Scan).getIndexNode();
				final IRONode IncrementIndexValueNode = cursorGrObjNodeManager.getFirstCursorNode(gateKey.getSalvoId(), gateKey.getGateId(), gateKey.getSkewId(), EnumDimension.Increment).getIndexNode();

				int scanIndex = (Integer) scanIndexValueNode.getValue();
				int incrementIndex = (Integer) IncrementIndexValueNode.getValue();

				try {
					final int nbTir = gateApp.getNbTir();
					final int nbSequence = gateApp.getNbSequence();

					final EchoPeak echoPeak = new EchoPeak(nbTir * nbSequence);

					// The flat index is split into sequence tirId/nbTir and shot tirId%nbTir; with
					// nbTir = 3 and nbSequence = 2 there are 6 peaks, and tirId 4 reads sequence
					// 1, shot 1.
					for (int tirId : MathUtil.count(nbTir * nbSequence)) {
						gateApp.getAmpMaxTofForTir(incrementIndex, scanIndex, tirId/nbTir, tirId%nbTir, data);
						echoPeak.setPeak(tirId, data.getAmplitudeMax(), data.getTof());
					}							
					return echoPeak;
				} catch (InterruptedException e) {
					// Interruption is rethrown unchecked because computePropertyValue declares no
					// checked exception.
					throw new RuntimeException(e);
				}
			}
			// No application for this gate gives an invalid peak.
			return EchoPeak.INVALID_ECHO_PEAK;
		}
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
					// Instance initializer: the list depends on the enclosing peak node and
					// recomputes whenever the peaks do.
					addDependencies(new INodeBinding[] {AcqUnsynchronizedPeakNode.this});
				}

				@Override
				public ObservableListCore<Double> computePropertyValue() {
					final ObservableListCore<Double> timeList = new ObservableListCore<Double>();
					final IEchoPeak echoPeak = AcqUnsynchronizedPeakNode.this.getValue();

					// Times are added in shot order, so list index i matches tirId i.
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
		if (timeListNode != null) 
			timeListNode.close();
	}
}
