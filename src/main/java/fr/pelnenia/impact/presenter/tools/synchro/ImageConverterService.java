/*
 * Converts a source value to an AWT Image by looking it up through ResourceService, and supplies
 * the folder image from ImageProviderManager as the value for a null source.
 */
package fr.pelnenia.impact.presenter.tools.synchro;

import fr.pelnenia.impact.core.imaging.ImageProviderManager;
import fr.pelnenia.impact.presenter.converter.AForwardConverterWithNullSource;
import fr.pelnenia.impact.resources.ResourceService;

import java.awt.Image;

public class ImageConverterService<SV> extends AForwardConverterWithNullSource<SV, Image> {

	public ImageConverterService() {
	}

	/**
	 * Converstion de l'objet retourné par getValue.
	 */
	@Override
	public Image convertForward(SV node) {
		// The lookup is left entirely to ResourceService, and nothing is cached here.
		return ResourceService.getImageByClass(node);
	}

	@Override
	public Image getValueIfSourceNull() {
		return ImageProviderManager.getVisualFolder();
	}

}
