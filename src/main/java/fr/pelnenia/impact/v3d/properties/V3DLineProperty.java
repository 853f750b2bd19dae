package fr.pelnenia.impact.v3d.properties;

import fr.pelnenia.v3d.base.properties.AV3DPropertiesWithColor;
import fr.pelnenia.v3d.util.V3DColorRGB;

/**
 * Propriétés matérielles pour les courbes 3D
 */
public class V3DLineProperty extends AV3DPropertiesWithColor
{
	/** Le PropertieChangeSupport nomme le changement d'épaisseur de ligne ... */
	public static final String LINE_THICKNESS_CHANGED = "lineThicknessChange";
	/** Le PropertieChangeSupport nomme le changement de motif de ligne ... */
	public static final String LINE_PATTERN_CHANGED = "linePatternChanged";

	// epaisseur de la ligne à l'écran
	private double thickness;

	// motif de ligne (pour un trait en pointillés par exemple), codé sur 2 octets
	private int pattern;

	// constructeur
	public V3DLineProperty()
	{
		// Defaults to a thickness of 1.0, black, and the pattern 0xFFFF, in which all 16 bits are
		// set.
		this(1.0, V3DColorRGB.BLACK, 0xFFFF);
	}

	// constructeur
	public V3DLineProperty(double lineThickness)
	{
		this(lineThickness, V3DColorRGB.BLACK, 0xFFFF);
	}

	// constructeur
	public V3DLineProperty(double lineThickness, V3DColorRGB c)
	{
		this(lineThickness, c, 0xFFFF);
	}

	// constructeur
	public V3DLineProperty(double lineThickness, V3DColorRGB c, int pattern)
	{
		// construction de la partie couleur
		super(c);
		// Thickness and pattern are stored as given; neither is range-checked, so zero or negative
		// values are accepted.
		this.thickness = lineThickness;
		this.pattern = pattern;
	}

	/**
	 * @return la thickness
	 */
	public double getLineThickness()
	{
		return this.thickness;
	}

	/**
	 * @param d : la nouvelle épaisseur de ligne
	 */
	public void setLineThickness(double d)
	{
		double tmpthickness = thickness;
		// The event fires only on an actual change, so setting the same thickness again notifies
		// nobody.
		if (d != this.thickness)
		{
			this.thickness = d;
			this.firePropertyChange(LINE_THICKNESS_CHANGED, tmpthickness, this.thickness);
		}
	}

	/**
	 * @return la pattern
	 */
	public int getLinePattern()
	{
		return this.pattern;
	}

	/**
	 * @param pattern : le new pattern en entier
	 */
	public void setLinePattern(int pattern)
	{
		int tmppattern = this.pattern;
		// The pattern is compared as a whole int; bits above the low 16 still count as a change.
		if (pattern != this.pattern)
		{
			this.pattern = pattern;
			this.firePropertyChange(LINE_PATTERN_CHANGED, tmppattern, this.pattern);
		}
	}

}
