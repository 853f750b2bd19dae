package fr.pelnenia.impact.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * Ensemble des adaptateurs JAXB du modèle: ils sont installés sur les (dé)sérialiseurs, et
 * reçoivent le répertoire de leurs fichiers binaires.
 */
public class AdaptatorFactory {

	private final List<AdapterElement> adapterElements;

	public AdaptatorFactory(List<AdapterElement> adapterElements) {
		// Copied so that later changes to the caller's list do not change the installed adapters.
		this.adapterElements = new ArrayList<>(adapterElements);
	}

	public List<AdapterElement> getAdapterElements() {
		// Read-only view of the list; the elements and their adapters are the live ones.
		return Collections.unmodifiableList(adapterElements);
	}

	/**
	 * Installe les adaptateurs sur le sérialiseur.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void setAdapters(Marshaller marshaller) {
		for (AdapterElement element : adapterElements) {
			// Raw casts: setAdapter needs the class and the instance to share a type parameter,
			// which the wildcards of AdapterElement do not prove.
			marshaller.setAdapter((Class) element.getAdapterClass(), (XmlAdapter) element.getAdapter());
		}
	}

	/**
	 * Installe les adaptateurs sur le désérialiseur.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void setAdapters(Unmarshaller unmarshaller) {
		for (AdapterElement element : adapterElements) {
			unmarshaller.setAdapter((Class) element.getAdapterClass(), (XmlAdapter) element.getAdapter());
		}
	}

	/**
	 * Donne aux adaptateurs le répertoire de leurs fichiers.
	 */
	public void setPath(String path) {
		// The same adapter instances are installed on every marshaller and unmarshaller, so this
		// path reaches all of them. Adapters without IPathSettable are skipped.
		for (AdapterElement element : adapterElements) {
			if (element.getAdapter() instanceof IPathSettable) {
				((IPathSettable) element.getAdapter()).setPath(path);
			}
		}
	}

	/**
	 * Remet à zéro la numérotation des fichiers binaires des adaptateurs.
	 */
	public void resetBinaryFileNumber() {
		for (AdapterElement element : adapterElements) {
			if (element.getAdapter() instanceof IBinaryFileNumbered) {
				((IBinaryFileNumbered) element.getAdapter()).resetBinaryFileNumber();
			}
		}
	}
}
