/*
 * Reads and writes the list of image names stored under the "IMAGES" attribute of an indication
 * node, and reads the indication types of the default profile from global preferences. The getter
 * returns an empty list instead of null when the attribute node or its value is absent. The setter
 * creates the attribute node on first write, so a later getImages finds it.
 */
package fr.pelnenia.impact.presenter.controle.relecture;

import fr.pelnenia.check.ConditionUtil;
import fr.pelnenia.civa.prefs.CivaPreferences;
import fr.pelnenia.civa.prefs.GlobalIndicationsStatementPreferences;
import fr.pelnenia.civa.prefs.IIndicationType;
import fr.pelnenia.civavisu.indicationsstatement.model.indications.IIndicationNode;
import fr.pelnenia.civavisu.indicationsstatement.model.indications.attributes.IIndicationAttributesManager;
import fr.pelnenia.xtools.dn.IValueNode;
import fr.pelnenia.xtools.dn.ValueNode;

import java.util.Collections;
import java.util.List;

/**
 * Utilities for accessing indications.
 */
public final class IndicationsUtililities {
	// Constantes.
	private static final String IMAGES_ID = "IMAGES";

	/**
	 * Retrieves the images for the indicationNode.
	 * @param indicationNode indicationNode.
	 * @return the images paths.
	 */
	public static List<String> getImages(IIndicationNode indicationNode) {
		// A null node is rejected with IllegalArgumentException, before the attribute manager is
		// touched.
		if (indicationNode == null) {
			throw new IllegalArgumentException("indicationNode can't be null");
		}

		IIndicationAttributesManager attributesManager = indicationNode.getIndicationAttributesManager();
		IValueNode<List> imageValuesNode = (IValueNode<List>) attributesManager.getAttributeNode(IMAGES_ID, List.class);
		List<String> imageNames = null;
		if (imageValuesNode != null) {
			imageNames = (List<String>) imageValuesNode.getValue();
		}

		if (imageNames == null) {
			// Collections.emptyList is immutable, so callers must not add to the returned list in
			// this case.
			imageNames = Collections.emptyList();
		}
		return imageNames;
	}

	/**
	 * Stores the images.
	 * @param indicationNode indicationNode.
	 * @param imageNames imageNames.
	 */
	public static void setImages(IIndicationNode indicationNode, List<String> imageNames) {
		if (indicationNode == null) {
			throw new IllegalArgumentException("indicationNode can't be null");
		}
		// Validation happens before any attribute node is looked up or created.
		ConditionUtil.checkDoNotContainNullValue(imageNames, "imageNames");

		IIndicationAttributesManager attributesManager = indicationNode.getIndicationAttributesManager();
		IValueNode<List> imageValuesNode = (IValueNode<List>) attributesManager.getAttributeNode(IMAGES_ID, List.class);
		if (imageValuesNode == null) {
			// Created and registered only on the first write; later writes reuse the existing
			// node.
			imageValuesNode = new ValueNode<List>();
			attributesManager.putAttributeNode(IMAGES_ID, imageValuesNode);
		}

		imageValuesNode.setValue(imageNames);
	}

	/**
	 * Retrieves the default {@link IIndicationType} defined in the preferences.
	 * @return the default {@link IIndicationType} defined in the preferences.
	 */
	public static List<IIndicationType> getDefaultIndicationTypes() {
		// The cast assumes the preferences node holds a GlobalIndicationsStatementPreferences; the
		// chain then reads the default profile's types.
		GlobalIndicationsStatementPreferences globalIndicationsStatementPreferences = (GlobalIndicationsStatementPreferences) CivaPreferences.getIndicationsStatementPreferencesNode().getValue();
		List<IIndicationType> indicationTypes = globalIndicationsStatementPreferences.getIndicationTypesProfilesPreferences().getDefaultProfile().getIndicationTypes();
		return indicationTypes;
	}
}
