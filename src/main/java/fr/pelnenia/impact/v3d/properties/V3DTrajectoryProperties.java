/*
 * Holds display settings for a trajectory drawing: two axis colors, a translucent surface color
 * and an axis line thickness. Every public constructor fills the values it does not take with
 * defaults and forwards to one private constructor. Each setter stores the new value and calls the
 * inherited firePropertyChange only when the value differs from the current one, so listeners hear
 * of changes only. Surface color and opacity live together in one RGBA value, which their two
 * setters rebuild.
 */
package fr.pelnenia.impact.v3d.properties;

import fr.pelnenia.v3d.base.properties.AV3DProperties;
import fr.pelnenia.v3d.util.V3DColorRGB;
import fr.pelnenia.v3d.util.V3DColorRGBA;

public class V3DTrajectoryProperties extends AV3DProperties
{
	
	private V3DColorRGB firstAxisColor;
	private V3DColorRGB secondAxisColor;
	/**
	 * Color and opacity of the surface together; each change replaces it with a new instance
	 * rather than modifying it.
	 */
	private V3DColorRGBA surfaceColor;
	private int axisThickness;
	
	public V3DTrajectoryProperties()
	{
		// Defaults: red first axis, green second axis, yellow surface at opacity 0.2, axis
		// thickness 3.
		this(	V3DColorRGB.RED,
				V3DColorRGB.GREEN,
				new V3DColorRGBA(
					V3DColorRGB.YELLOW,
					0.2),
				3);
	}
	
	public V3DTrajectoryProperties(V3DColorRGB firstAxisColor, V3DColorRGB secondAxisColor)
	{
		this(	firstAxisColor,
				secondAxisColor,
				new V3DColorRGBA(
					V3DColorRGB.YELLOW,
					0.2),
				3);
	}
	
	public V3DTrajectoryProperties(V3DColorRGB firstAxisColor, V3DColorRGB secondAxisColor,
									V3DColorRGB surfaceColor)
	{
		this(	firstAxisColor,
				secondAxisColor,
				new V3DColorRGBA(
					surfaceColor,
					0.2),
				3);
	}
	
	public V3DTrajectoryProperties(V3DColorRGB firstAxisColor, V3DColorRGB secondAxisColor,
									V3DColorRGB surfaceColor, double surfaceOpacity)
	{
		this(	firstAxisColor,
				secondAxisColor,
				new V3DColorRGBA(surfaceColor, surfaceOpacity),
				3);
	}
	
	public V3DTrajectoryProperties(V3DColorRGB firstAxisColor, V3DColorRGB secondAxisColor, int axisThickness)
	{
		this(	firstAxisColor,
				secondAxisColor,
				new V3DColorRGBA(
					V3DColorRGB.YELLOW,
					0.2),
				axisThickness);
	}
	
	public V3DTrajectoryProperties(V3DColorRGB firstAxisColor, V3DColorRGB secondAxisColor,
									V3DColorRGB surfaceColor, int axisThickness)
	{
		this(	firstAxisColor,
				secondAxisColor,
				new V3DColorRGBA(
					surfaceColor,
					0.2),
				axisThickness);
	}
	
	public V3DTrajectoryProperties(V3DColorRGB firstAxisColor, V3DColorRGB secondAxisColor,
									V3DColorRGB surfaceColor, double surfaceOpacity,
									int axisThickness)
	{
		this(	firstAxisColor,
				secondAxisColor,
				new V3DColorRGBA(surfaceColor, surfaceOpacity),
				axisThickness);
	}
	
	/**
	 * Only constructor that assigns fields; it takes the surface as an already built RGBA value,
	 * while the public overloads take plain RGB plus an optional opacity.
	 */
	private V3DTrajectoryProperties(V3DColorRGB firstAxisColor, V3DColorRGB secondAxisColor,
									V3DColorRGBA surfaceColor, int axisThickness)
	{
		this.firstAxisColor = firstAxisColor;
		this.secondAxisColor = secondAxisColor;
		this.surfaceColor = surfaceColor;
		this.axisThickness = axisThickness;
	}
	
	public V3DColorRGB getFirstAxisColor()
	{
		return this.firstAxisColor;
	}
	
	public void setFirstAxisColor(V3DColorRGB firstAxisColor)
	{
		// Colors are compared by identity, so passing a distinct but equal color instance still
		// counts as a change and fires an event.
		if (firstAxisColor != this.firstAxisColor)
		{
			V3DColorRGB oldFirstAxisColor = this.firstAxisColor;
			this.firstAxisColor = firstAxisColor;
			
			// All three color setters use this same event name; listeners can tell them apart only
			// by the old and new values.
			this.firePropertyChange("V3d_color_changed", oldFirstAxisColor, firstAxisColor);
		}
	}
	
	public V3DColorRGB getSecondAxisColor()
	{
		return this.secondAxisColor;
	}
	
	public void setSecondAxisColor(V3DColorRGB secondAxisColor)
	{
		if (secondAxisColor != this.secondAxisColor)
		{
			V3DColorRGB oldSecondAxisColor = this.secondAxisColor;
			this.secondAxisColor = secondAxisColor;
			
			this.firePropertyChange("V3d_color_changed", oldSecondAxisColor, secondAxisColor);
		}
	}
	
	public V3DColorRGB getSurfaceColor()
	{
		return this.surfaceColor.getRGB();
	}
	
	public void setSurfaceColor(V3DColorRGB rgb)
	{
		// Compares against the RGB part only; the current opacity is carried into the rebuilt RGBA
		// value.
		if (rgb != this.surfaceColor.getRGB())
		{
			V3DColorRGB oldColor = this.surfaceColor.getRGB();
			this.surfaceColor = new V3DColorRGBA(rgb, this.surfaceColor.getA());
			
			this.firePropertyChange("V3d_color_changed", oldColor, rgb);
		}
	}
	
	public double getSurfaceOpacity()
	{
		return this.surfaceColor.getA();
	}
	
	public void setSurfaceOpacity(double opacity)
	{
		if (opacity != this.surfaceColor.getA())
		{
			double oldOpacity = this.surfaceColor.getA();
			// The RGB part is kept and only the alpha changes, e.g. yellow at 0.2 set to 0.5
			// becomes yellow at 0.5.
			this.surfaceColor = new V3DColorRGBA(this.surfaceColor.getRGB(), opacity);
			
			this.firePropertyChange("V3d_opacity_changed", oldOpacity, opacity);
		}
	}
	
	public int getAxisThickness()
	{
		return axisThickness;
	}
	
	public void setAxisThickness(int axisThickness)
	{
		if (axisThickness != this.axisThickness)
		{
			int oldThickness = this.axisThickness;
			this.axisThickness = axisThickness;
			
			this.firePropertyChange("V3d_opaque_wire_changed", oldThickness, this.firstAxisColor);
		}
	}
	
}
