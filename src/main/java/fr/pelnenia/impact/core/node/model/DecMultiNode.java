/*
 * Common node for multi-element cuttings that routes count, length, width and pitch queries to
 * either the linear or the matrix child node by checking the runtime type of the held value. Any
 * value that is not linear goes to the matrix branch, and a null value yields 0 for every query.
 * It also gives access to the inversion, transposition and first-channel child nodes.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.BooleanPropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IntegerPropertyNode;
import fr.pelnenia.impact.uimodel.DecMulti;
import fr.pelnenia.impact.uimodel.DecMultiLineaire;
import fr.pelnenia.impact.uimodel.DecMultiMatriciel;

public class DecMultiNode<T extends DecMulti> extends DecoupageNode<T>{

	// ================
	// = Constructors =
	// ================

	public DecMultiNode(IRONode<?> iParentNode, IRONode<?> iInitParentNode, Class<T> iClazz) {
		super(iParentNode, iInitParentNode, iClazz);
	}

	// ==========================
	// = Accessors and Mutators =
	// ==========================

	public DecMultiLineaireNode getDecMultiLineaireNode() {
		return (DecMultiLineaireNode) getChildNode(DecMultiLineaire.class);
	}

	public DecMultiMatricielNode getDecMultiMatricielNode() {
		return (DecMultiMatricielNode) getChildNode(DecMultiMatriciel.class);
	}

	@Override
	public int getNbElements() {
		DecMulti decMultiVal = (DecMulti)getValue();
		if (decMultiVal == null) {
			return 0;
		}

		// Linear cuttings store the count directly; matrix ones multiply the width and length
		// counts, e.g. 4 × 8 gives 32 elements.
		if (decMultiVal instanceof DecMultiLineaire) {
			return getDecMultiLineaireNode().getNbElementNode().getValue();
		} else {
			return getDecMultiMatricielNode().getNbEltLargeurNode().getValue() * getDecMultiMatricielNode().getNbEltLongueurNode().getValue();
		}
	}

	@Override
	public double getLongueur() {
		DecMulti decMultiVal = (DecMulti)getValue();
		if (decMultiVal == null) {
			return 0;
		}

		if (decMultiVal instanceof DecMultiLineaire) {
			// Delegates to the child node, which applies the static length formula of its own type
			// to its value.
			return getDecMultiLineaireNode().getLongueur();
		} else {
			return getDecMultiMatricielNode().getLongueur();
		}
	}

	@Override
	public double getLargeur() {
		DecMulti decMultiVal = (DecMulti)getValue();
		if (decMultiVal == null) {
			return 0;
		}

		if (decMultiVal instanceof DecMultiLineaire) {
			return getDecMultiLineaireNode().getLargeur();
		} else {
			return getDecMultiMatricielNode().getLargeur();
		}
	}

	@Override
	public double getPitch() {
		DecMulti decMultiVal = (DecMulti)getValue();
		if (decMultiVal == null) {
			return 0;
		}

		if (decMultiVal instanceof DecMultiLineaire) {
			return getDecMultiLineaireNode().getPitchNode().getValue();
		} else {
			// A matrix cutting reports only its width-axis pitch here; the length-axis pitch is
			// not consulted.
			return getDecMultiMatricielNode().getPitchLargeurNode().getValue();
		}
	}

	public BooleanPropertyNode getXInvertionNode() {
		return getBooleanNode("xinversion");
	}

	public BooleanPropertyNode getYInvertionNode() {
		return getBooleanNode("yinversion");
	}

	public BooleanPropertyNode getTranspositionNode() {
		return getBooleanNode("transposition");
	}

	/**
	 * Emission and reception first channels live under distinct property names, firstChannel and
	 * firstChannelReception.
	 */
	public final IntegerPropertyNode getFirstChannelEmissionNode() {
		return getIntegerNode("firstChannel");
	}

	public final IntegerPropertyNode getFirstChannelReceptionNode() {
		return getIntegerNode("firstChannelReception");
	}

}
