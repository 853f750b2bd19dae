package fr.pelnenia.impact.presenter.tools.graphic.node;

import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.impact.core.node.AListRONode;
import fr.pelnenia.impact.core.node.IListRONode;
import fr.pelnenia.impact.core.utils.IActivity;

/**
 * Each ray is cut to the start and end given at the same index; the list has the size of the ray
 * list.
 */
public class LimitedRaypathListNode extends AListRONode<RayPath3D> {

	private final IListRONode<RayPath3D> raypathListNode;
	private final IListRONode<Double> startListNode;
	private final IListRONode<Double> endListNode;

	/**
	 * Crée un noeud liste construit à partir d'une liste de raypaths limités entre deux valeurs également contenues dans une liste.
	 * @param raypathListNode la liste de rayons à limiter
	 * @param startListNode la liste de valeurs de limites basses
	 * @param endListNode la liste de valeurs de limites hautes
	 */
	public LimitedRaypathListNode(IListRONode<RayPath3D> raypathListNode, IListRONode<Double> startListNode, IListRONode<Double> endListNode) {
		// The size follows the ray list only; the start and end lists must be at least that long.
		super(raypathListNode.getSizeNode());
		this.raypathListNode = raypathListNode;
		this.startListNode = startListNode;
		this.endListNode = endListNode;

		addDependency(raypathListNode);
		addDependency(startListNode);
		addDependency(endListNode);
	}

	/**
	 * Crée un noeud liste construit à partir d'une liste de raypaths limités entre deux valeurs également contenues dans une liste.
	 * @param raypathListNode la liste de rayons à limiter
	 * @param startListNode la liste de valeurs de limites basses
	 * @param endListNode la liste de valeurs de limites hautes
	 * @param activity l'activité associée à l'objet
	 */
	public LimitedRaypathListNode(IListRONode<RayPath3D> raypathListNode, IListRONode<Double> startListNode, IListRONode<Double> endListNode, IActivity activity) {
		super(raypathListNode.getSizeNode(), activity);
		this.raypathListNode = raypathListNode;
		this.startListNode = startListNode;
		this.endListNode = endListNode;

		addDependency(raypathListNode);
		addDependency(startListNode);
		addDependency(endListNode);
	}

	@Override
	public RayPath3D computeValueAt(int index) {
		RayPath3D rayPath = raypathListNode.getValueAt(index);
		if (rayPath != null) {
			double start = startListNode.getValueAt(index);
			double end = endListNode.getValueAt(index);
			// An empty or reversed interval gives null and not a cut ray.
			if (end > start) {
				return rayPath.limit(start, end);
			}
		}
		return null;
	}

}
