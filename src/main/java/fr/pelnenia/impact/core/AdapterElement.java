package fr.pelnenia.impact.core;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * Adaptateur JAXB à installer pour un type d'adaptateur du modèle: l'instance remplace celle que
 * JAXB créerait pour ce type.
 */
public class AdapterElement {

	/**
	 * The class under which JAXB looks up the adapter; the instance is used in place of one JAXB
	 * would create.
	 */
	@SuppressWarnings("rawtypes")
	private final Class<? extends XmlAdapter> adapterClass;

	private final XmlAdapter<?, ?> adapter;

	@SuppressWarnings("rawtypes")
	public AdapterElement(Class<? extends XmlAdapter> adapterClass, XmlAdapter<?, ?> adapter) {
		this.adapterClass = adapterClass;
		this.adapter = adapter;
	}

	@SuppressWarnings("rawtypes")
	public Class<? extends XmlAdapter> getAdapterClass() {
		return adapterClass;
	}

	public XmlAdapter<?, ?> getAdapter() {
		return adapter;
	}
}
