// Replacement for the outside library fr.pelnenia.v3d (3D scene over VTK): lighting coefficients of a surface.
package fr.pelnenia.v3d.util;

/**
 * Ambient, diffuse and specular coefficients and specular power, as VTK's vtkProperty takes them.
 */
public class V3DMaterial {

	/** A metallic look: low ambient, strong specular. */
	public static final V3DMaterial STEEL = new V3DMaterial(0.2, 0.4, 0.5, 30.0);

	private final double ambient;
	private final double diffuse;
	private final double specular;
	private final double specularPower;

	public V3DMaterial(double ambient, double diffuse, double specular, double specularPower) {
		this.ambient = ambient;
		this.diffuse = diffuse;
		this.specular = specular;
		this.specularPower = specularPower;
	}

	public double getAmbient() {
		return ambient;
	}

	public double getDiffuse() {
		return diffuse;
	}

	public double getSpecular() {
		return specular;
	}

	public double getSpecularPower() {
		return specularPower;
	}
}
