package fr.pelnenia.impact.presenter.controle;

import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.impact.access.raypath.IRaypathProvider;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.ObservableListCore;
import fr.pelnenia.impact.core.node.AComputeListNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.LayoutAcquisitionNode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.uimodel.EnumReflexionDisplay;

/**
 * Définir la classe {@code SoftRaypathListNode} (les raypaths de toutes les séquences d'une chaîne composée).
 */
public class SoftRaypathListNode extends AComputeListNode<RayPath3D> {
	/**
	 * Reflection and skip nodes are held and registered but not passed to the provider, so they
	 * only trigger recomputes.
	 */
	private final IRONode<IRaypathProvider> raypathProviderNode;
	private final PieceParametriqueNode softSpecimenNode;
	private final IRONode<EnumReflexionDisplay> reflexionDisplayNode;
	private final IRONode<Integer> skipCountNode;

	/**
	 * Créer une instance de la classe {@code SoftRaypathListNode}.
	 * @param raypathProvider un objet de la classe {@code IRaypathProvider}.
	 */
	public SoftRaypathListNode(IRaypathProvider raypathProvider) {
		this.raypathProviderNode = NodeFactory.getInstance().createExternalNode(raypathProvider);
		// The layout node is fetched once and shared by the three global lookups.
		LayoutAcquisitionNode layoutAcq = DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode();
		this.softSpecimenNode = layoutAcq.getSoftSpecimenNode().getPieceNode().getPieceParametriqueNode();
		reflexionDisplayNode = layoutAcq.getEnumReflexionDisplayNode();
		skipCountNode = layoutAcq.getNbSkipsNode();

		addDependency(raypathProviderNode);
		addDependency(softSpecimenNode);
		addDependency(reflexionDisplayNode);
		addDependency(skipCountNode);
	}

	/**
	 * Créer une instance de la classe {@code SoftRaypathListNode}.
	 * @param raypathProviderNode un noeud de l'interface {@code IRaypathProvider}.
	 * @param softSpecimenNode un objet de la classe {@code PieceParametriqueNode}.
	 * @param reflexionDisplayNode un noeud de l'énumération {@code EnumReflexionDisplay}.
	 * @param skipCountNode un noeud de l'entier.
	 */
	public SoftRaypathListNode(IRONode<IRaypathProvider> raypathProviderNode, PieceParametriqueNode softSpecimenNode, IRONode<EnumReflexionDisplay> reflexionDisplayNode, IRONode<Integer> skipCountNode) {
		this.raypathProviderNode = raypathProviderNode;
		this.softSpecimenNode = softSpecimenNode;
		this.reflexionDisplayNode = reflexionDisplayNode;
		this.skipCountNode = skipCountNode;

		addDependency(raypathProviderNode);
		addDependency(softSpecimenNode);
		addDependency(reflexionDisplayNode);
		addDependency(skipCountNode);
	}

	@Override
	public ObservableListCore<RayPath3D> computePropertyValue() {
		ObservableListCore<RayPath3D> result = new ObservableListCore<>();

		IRaypathProvider raypathProvider = raypathProviderNode.getValue();
		if (raypathProvider != null) {
			for (int i = 0; i < raypathProvider.getShotCount(); i++) {
				// The two-argument call gets the provider's default raypath, unlike the direct
				// variant.
				double[] raypath = raypathProvider.getRaypathLocal(i, null);
				if (raypath != null) {
					// Four doubles per point; 12 doubles give 3 points, 9 coords and 3 states.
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
					// A null keeps index i matching shot i; consumers must skip null entries.
					result.add(null);
				}
			}
		}

		return result;
	}
}
