package fr.pelnenia.impact.core.node.validator.builders.sabot.trl;

import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.model.DecoupageNode;
import fr.pelnenia.impact.core.node.model.SabotNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.node.model.WedgeTRLNode;
import fr.pelnenia.impact.core.node.validator.builders.ABuilder;
import fr.pelnenia.impact.core.node.validator.builders.RootNodeUtilities;
import fr.pelnenia.impact.uimodel.Decoupage;

/**
 * Shared geometry helpers for validators on TRL wedge fields; parents are found by walking up to
 * the given root type.
 */
public abstract class ATRLBuilder extends ABuilder<Double> {

	//TODO Voir si on a besoin d obtenir ces noeuds parents; en revanche, prevoir les versions des methodes avec un parametre TransducerNode serait intelligent
	public TransducerNode getTransducerNode(INode<Double> node) {
		return RootNodeUtilities.getRootNode(node, TransducerNode.class);
	}
	public SabotNode getSabotNode(INode<Double> node) {
		return RootNodeUtilities.getRootNode(node, SabotNode.class);
	}

	/**
	 * Required side width of the TRL wedge: the gap plus the cut's projected length and width.
	 * When the wedge has no value, gap and angle stay 0 and factor 1, so the result is just the
	 * cut width.
	 */
	public double getDecGapWidth(DecoupageNode<Decoupage> decoupageNode, WedgeTRLNode wedgeTRLNode) {
		double gap = 0.0;
		int factor = 1;
		double squintHalfAngle = 0;
		//TODO Voir si cette logique de gestion du noeud "composé" possede son bon emplacement
		//Cas TRL connu
		if (wedgeTRLNode.getValue() != null) {
			gap = wedgeTRLNode.getGapNode().getValue();
			squintHalfAngle = wedgeTRLNode.getSquintNode().getValue() / 2.0;
			// A known TRL pair has two elements, one on each side of the gap, so the projections
			// count twice. Example: gap 2, length 10, width 4, squint 20 gives 2 + 2*10*sin(10°) +
			// 2*4*cos(10°), about 13.4.
			factor = 2;
		}
		//TODO : Prévoir de rappeler getDecLength(), au lieu de ce code, pour plus de DRYness
		double longueur = decoupageNode.getLongueur();
		double largeur = decoupageNode.getLargeur();
		//Calcul de la distance d'empietement max sur le découpage.
		//la formule choisie implique que chaque transducteur oscille autour d'un angle base-pied de l'angle de squint/2
		//Le découpage etant exprimé par son centre de découpage,
		//Pour l'empietement en longueur, il suffit de considerer la distance "pied-centre",
		//qui de par la definition de l'angle entre "base-centre" et "base-pied" donne l'expression sin(angTRL) * longueur ;
		//pour l'empietement en largeur, bien qu'il n'y ait pas d'empietement théoriquement,
		//l'intrication des formules implus une tolérance qu'on s'autorise à prendre en compte par cette formule
		return gap + factor * longueur * Math.sin(Math.toRadians(squintHalfAngle)) + factor * largeur * Math.cos(Math.toRadians(squintHalfAngle));
	}

	/**
	 * Cut length projected by half the squint angle; with no wedge value the angle is 0 and the
	 * raw length comes back.
	 */
	public double getDecLength(DecoupageNode<Decoupage> decoupageNode, WedgeTRLNode wedgeTRLNode) {
		double longueur = decoupageNode.getLongueur();
		double squintHalfAngle = 0.0;
		//TODO Voir si cette logique de gestion du noeud "composé" possede son bon emplacement
		if (wedgeTRLNode.getValue() != null) {
			squintHalfAngle = wedgeTRLNode.getSquintNode().getValue() / 2.0;
		}

		return longueur * Math.cos(Math.toRadians(squintHalfAngle));
	}
}
