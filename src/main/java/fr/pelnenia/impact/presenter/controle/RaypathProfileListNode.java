package fr.pelnenia.impact.presenter.controle;

import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.impact.core.ObservableListCore;
import fr.pelnenia.impact.core.node.AComputeListNode;
import fr.pelnenia.impact.core.node.model.BalayageNode;
import fr.pelnenia.impact.core.node.model.INativeTrajetNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.core.utils.TrueActivity;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.uimodel.Balayage;
import fr.pelnenia.impact.util.INativeTrajet;

/**
 * Définir la classe {@code RaypathProfileListNode} (les raypaths de toutes les séquences d'une chaîne composée).
 * décrivant l'évolution des profils.
 */
public class RaypathProfileListNode extends AComputeListNode<RayPath3D> {
	/**
	 * Builds one raypath per shot and sequence from the ATFM zone profile trajectory, always with
	 * getTrajet3D and no reflection choice.
	 */
	private final INativeTrajetNode nativeTrajetNode;

	/**
	 * Créer une instance de la classe {@code RaypathProfileListNode}.
	 * @param balayage un objet de la classe {@code BalayageNode<Balayage>}.
	 */
	public RaypathProfileListNode(BalayageNode<Balayage> balayage) {
		this(balayage, TrueActivity.get());
	}

	/**
	 * Créer une instance de la classe {@code RaypathProfileListNode}.
	 * @param balayage un objet de la classe {@code BalayageNode<Balayage>}.
	 * @param activity un objet de l'interface {@code IActivity}.
	 */
	public RaypathProfileListNode(BalayageNode<Balayage> balayage, IActivity activity) {
		// The balayage is only used to reach its ATFM zone profile trajectory node.
		this(balayage.getATFMNode().getZoneProfileNativeTrajetNode(), activity);
	}

	/**
	 * Créer une instance de la classe {@code RaypathProfileListNode}.
	 * @param nativeTrajetNode un noeud de l'interface {@code INativeTrajetNode}.
	 */
	public RaypathProfileListNode(INativeTrajetNode nativeTrajetNode) {
		this(nativeTrajetNode, TrueActivity.get());
	}

	/**
	 * Créer une instance de la classe {@code RaypathProfileListNode}.
	 * @param nativeTrajetNode un noeud de l'interface {@code INativeTrajetNode}.
	 * @param activity un objet de l'interface {@code IActivity}.
	 */
	public RaypathProfileListNode(INativeTrajetNode nativeTrajetNode, IActivity activity) {
		super(activity);
		this.nativeTrajetNode = nativeTrajetNode;
		addDependency(nativeTrajetNode);
	}

	@Override
	public ObservableListCore<RayPath3D> computePropertyValue() {
		INativeTrajet nativeTrajet = nativeTrajetNode.getValue();
		ObservableListCore<RayPath3D> result = new ObservableListCore<>();
		// A null trajectory yields an empty list, not null.
		if (nativeTrajet != null) {
			int nbTir = nativeTrajet.getNbTir();
			int nbSeq = nativeTrajet.getNbSeq();
			double[] trajet = null;
			// Shot and sequence come from i as in RaypathListNode; the reused trajet array is
			// copied out at once.
			for (int i : MathUtil.count(nbTir * nbSeq)) {
				trajet = nativeTrajet.getTrajet3D(0, i / nbTir, i % nbTir, trajet);
				// Four doubles per point: xyz go to coords and the fourth to states.
				double[] coords = new double[trajet.length * 3 / 4];
				double[] states = new double[trajet.length / 4];
				for (int j=0; j<trajet.length/4; ++j) {
					System.arraycopy(trajet, 4*j, coords, 3*j, 3);
					states[j] = trajet[4*j+3];
				}

				result.add(new RayPath3D(coords, states));
			}
		}
		return result;
	}
}
