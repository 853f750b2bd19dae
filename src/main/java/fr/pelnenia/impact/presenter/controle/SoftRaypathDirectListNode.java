package fr.pelnenia.impact.presenter.controle;

import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.impact.access.raypath.IRaypathProvider;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.ObservableListCore;
import fr.pelnenia.impact.core.node.AComputeListNode;
import fr.pelnenia.impact.core.node.INodeBinding;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;

/**
 * Définir la classe {@code SoftRaypathDirectListNode} (les raypaths de toutes les séquences d'une chaîne composée).
 */
public class SoftRaypathDirectListNode extends AComputeListNode<RayPath3D> {
	/**
	 * Unlike SoftRaypathListNode, this node asks the provider with fixed flags and keeps no
	 * reflection or skip node.
	 */
	private final IRONode<IRaypathProvider> raypathProviderNode;
	private final PieceParametriqueNode softSpecimenNode;

	/**
	 * Créer une instance de la classe {@code SoftRaypathDirectListNode}.
	 * @param raypathProvider un objet de la classe {@code IRaypathProvider}.
	 */
	public SoftRaypathDirectListNode(IRaypathProvider raypathProvider) {
		// The raw provider is wrapped in an external node, and the soft specimen comes from the
		// global acquisition layout.
		this.raypathProviderNode = NodeFactory.getInstance().createExternalNode(raypathProvider);
		this.softSpecimenNode = DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getSoftSpecimenNode().getPieceNode().getPieceParametriqueNode();
		addDependencies(new INodeBinding[]{raypathProviderNode});
		// The soft specimen is registered but not read in computePropertyValue; it only triggers
		// recomputes.
		addDependencies(new INodeBinding[]{softSpecimenNode});

	}

	/**
	 * Créer une instance de la classe {@code SoftRaypathDirectListNode}.
	 * @param raypathProviderNode un noeud de l'interface {@code IRaypathProvider}.
	 * @param softSpecimenNode un objet de la classe {@code PieceParametriqueNode}.
	 */
	public SoftRaypathDirectListNode(IRONode<IRaypathProvider> raypathProviderNode, PieceParametriqueNode softSpecimenNode) {
		this.raypathProviderNode = raypathProviderNode;
		this.softSpecimenNode = softSpecimenNode;
		addDependencies(new INodeBinding[]{raypathProviderNode});
		addDependencies(new INodeBinding[]{softSpecimenNode});

	}

	@Override
	public ObservableListCore<RayPath3D> computePropertyValue() {
		ObservableListCore<RayPath3D> result = new ObservableListCore<>();

		IRaypathProvider raypathProvider = raypathProviderNode.getValue();
		if (raypathProvider != null) {
			for (int i = 0; i < raypathProvider.getShotCount(); i++) {
				// Fixed flags true, false are passed on each call, independent of any display
				// setting.
				double[] raypath = raypathProvider.getRaypathLocal(i, null, true, false);
				if (raypath != null) {
					int size = raypath.length / 4;

					double[] coords = new double[size * 3];
					double[] states = new double[size];

					for (int j = 0; j < size; j++) {
						coords[j * 3] = raypath[j * 4];
						coords[j * 3 + 1] = raypath[j * 4 + 1];
						coords[j * 3 + 2] = raypath[j * 4 + 2];
						states[j] = raypath[j * 4 + 3];
					}

					result.add(new RayPath3D(coords, states));
				} else {
					// A null entry keeps list positions aligned with shot indices, so readers must
					// expect nulls.
					result.add(null);
				}
			}
		}

		return result;
	}
}
