package fr.pelnenia.impact.core;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Outils des fichiers du modèle lus et écrits par JAXB.
 */
public final class JAXBFileHelper {

	/**
	 * Attribut de l'élément racine d'un fichier du modèle qui porte la version du modèle.
	 */
	public static final String MODEL_VERSION_ATTRIBUTE = "modelVersion";

	/**
	 * Not instantiable: it only holds a constant and a nested class.
	 */
	private JAXBFileHelper() {
	}

	/**
	 * Lecture de la seule version du modèle d'un fichier, quel que soit son élément racine: le
	 * reste du fichier est ignoré.
	 */
	@XmlRootElement
	@XmlAccessorType(XmlAccessType.FIELD)
	public static class ModelVersionExtractor {

		/**
		 * Bound to the constant so that readers and writers agree on the name. Stays null when the
		 * root element has no such attribute.
		 */
		@XmlAttribute(name = MODEL_VERSION_ATTRIBUTE)
		private String modelVersion;

		public String getModelVersion() {
			return modelVersion;
		}

		public void setModelVersion(String modelVersion) {
			this.modelVersion = modelVersion;
		}
	}
}
