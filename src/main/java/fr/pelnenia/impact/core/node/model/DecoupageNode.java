/*
 * Top-level node for a cutting value that classifies it into one of four kinds and forwards
 * dimension queries to the mono or multi child node according to the runtime type. The kind is
 * exposed as a lazily built computed node owned by this node. Length, width, pitch and element
 * count are read on demand from the current value, each returning 0 when no value is held.
 * Mono-element detection is left to a shared utility.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.DecMono;
import fr.pelnenia.impact.uimodel.DecMonoCirculaire;
import fr.pelnenia.impact.uimodel.DecMonoRectangle;
import fr.pelnenia.impact.uimodel.DecMulti;
import fr.pelnenia.impact.uimodel.DecMultiLineaire;
import fr.pelnenia.impact.uimodel.DecMultiMatriciel;
import fr.pelnenia.impact.uimodel.Decoupage;
import fr.pelnenia.impact.util.ImpactTools;

public class DecoupageNode<T extends Decoupage> extends APropertyNode<T>{

	// =========
	// = Enums =
	// =========

	public enum DecoupageType {
		DecMonoCirculaire,
		DecMonoRectangle,
		DecMultiLineaire,
		DecMultiMatriciel,
	}

	// =========================
	// = Fields and properties =
	// =========================

	private AComputeNode<DecoupageType> decoupageTypeNode = null;

	// ================
	// = Constructors =
	// ================

	public DecoupageNode(IRONode<?> iParentNode, IRONode<?> iInitParentNode, Class<T> iClazz) {
		super(iParentNode, iInitParentNode, iClazz);
	}

	// ==========================
	// = Accessors and Mutators =
	// ==========================

	/**
	 * @return Le type de la classe de découpage
	 * @see DecoupageType
	 */
	public IRONode<DecoupageType> getDecoupageTypeNode() {
		if (decoupageTypeNode == null) {
			// The computed node receives this node as its second argument and reads the current
			// cutting through the enclosing instance each time computePropertyValue runs.
			decoupageTypeNode = new AComputeNode<DecoupageType>(DecoupageType.class, this) {

				@Override
				public DecoupageType computePropertyValue() {
					Decoupage decoupageVal = (Decoupage)(DecoupageNode.this.getValue());
					if (decoupageVal instanceof DecMonoCirculaire) {
						return DecoupageType.DecMonoCirculaire;
					} else if (decoupageVal instanceof DecMonoRectangle) {
						return DecoupageType.DecMonoRectangle;
					} else if (decoupageVal instanceof DecMultiLineaire) {
						return DecoupageType.DecMultiLineaire;
					} else if (decoupageVal instanceof DecMultiMatriciel) {
						return DecoupageType.DecMultiMatriciel;
					} else {
						// Reached for a null value or any cutting class outside the four checked,
						// so callers must expect a null type.
						return  null;
					}
				}
			};
		}

		return decoupageTypeNode;
	}

	public DecMonoNode<DecMono> getDecMonoNode() {
		return (DecMonoNode) getChildNode(DecMono.class);
	}

	public DecMultiNode<DecMulti> getDecMultiNode() {
		return (DecMultiNode) getChildNode(DecMulti.class);
	}

	@Deprecated // TODO : A supprimer
	public int getNbElements() {
		Decoupage decoupageVal = (Decoupage)(getValue());
		if (decoupageVal == null) {
			return 0;
		} else if (decoupageVal instanceof DecMono) {
			// A mono cutting counts as exactly one element.
			return 1;
		} else {
			return getDecMultiNode().getNbElements();
		}
	}

	public double getLongueur() {
		Decoupage decoupageVal = (Decoupage)(getValue());

		if (decoupageVal == null) {
			return 0;
		} else if (decoupageVal instanceof DecMono) {
			return getDecMonoNode().getLongueur();
		} else {
			return getDecMultiNode().getLongueur();
		}
	}

	public double getLargeur() {
		Decoupage decoupageVal = (Decoupage)(getValue());

		if (decoupageVal == null) {
			return 0;
		} else if (decoupageVal instanceof DecMono) {
			return getDecMonoNode().getLargeur();
		} else {
			return getDecMultiNode().getLargeur();
		}

	}

	public double getPitch() {
		Decoupage decoupageVal = (Decoupage)(getValue());

		if (decoupageVal == null) {
			return 0;
		} else if (decoupageVal instanceof DecMono) {
			// For a mono cutting the pitch reported is the mono node's width.
			return getDecMonoNode().getLargeur();
		} else {
			return getDecMultiNode().getPitch();
		}
	}

	public boolean isMonoElem() {
		return ImpactTools.isDecoupageMonoElem(getValue());

	}
}
