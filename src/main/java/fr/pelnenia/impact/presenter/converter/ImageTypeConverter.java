package fr.pelnenia.impact.presenter.converter;

import fr.pelnenia.impact.core.node.model.IImageConverterType;
import fr.pelnenia.impact.resources.ResourceService;

import java.awt.Image;

/**
 * Loads the image "name_<source>ext" for an enum-like source; a null source gets the default
 * image.
 */
public class ImageTypeConverter<ImageType extends IImageConverterType> extends AForwardConverterWithNullSource<ImageType,Image>
{
	//=================================================================
	public final static String GIF = ".gif";
	/**
	 * Possible values for ext; the one-argument constructor uses PNG.
	 */
	public final static String PNG = ".png";
	public final static String JPG = ".jpg";
	public final static String BMP = ".bmp";

	//=================================================================
	private final String name; //nom de l'image
	private final String ext; //l'extension de l'image

	//=================================================================
	/**
	 * constructor
	 * @param name : the name of the image
	 */
	public ImageTypeConverter(String name) { this(name,PNG); }

	//=================================================================
	/**
	 * constructor
	 * @param name : image name
	 * @param ext : image extension
	 */
	public ImageTypeConverter(String name,String ext) {this.name=name; this.ext=ext;}

	//=================================================================
	/**
	 * return the default image if source null
	 */
	@Override
	public Image getValueIfSourceNull() {return ResourceService.getImageFor(null);}

	//=================================================================
	/**
	 * return the image of the source
	 * @param source : IImageConverterType
	 */
	@Override
	public Image convertForward(ImageType source) {return ResourceService.getImageFor(name+"_"+source.toString()+ext);}
}
