// Replacement for the outside library fr.pelnenia.v3d (3D scene over VTK): helpers between the 3D geometry and VTK (matrices, materials, textures).
package fr.pelnenia.v3d.base.objects.vtk;

import fr.pelnenia.math.geom3d.Point3D;
import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.math.geom3d.Transformation3D;
import fr.pelnenia.math.geom3d.Vecteur3D;
import fr.pelnenia.v3d.util.V3DMaterial;

import vtk.vtkActor;
import vtk.vtkImageData;
import vtk.vtkMatrix4x4;
import vtk.vtkNativeLibrary;
import vtk.vtkProp3D;
import vtk.vtkProperty;
import vtk.vtkTexture;
import vtk.vtkUnsignedCharArray;

/**
 * Helpers between the 3D geometry and VTK.
 */
public final class VTKUtil {

	/** Side in pixels of the environment image. */
	private static final int ENV_MAP_SIZE = 64;

	private static vtkImageData envMapMetal;
	private static boolean nativeLibrariesLoaded;

	private VTKUtil() {
	}

	/** Loads the native libraries of VTK once; the ones missing on this system are skipped. */
	public static synchronized void loadNativeLibraries() {
		if (!nativeLibrariesLoaded) {
			nativeLibrariesLoaded = true;
			vtkNativeLibrary.LoadAllNativeLibraries();
		}
	}

	/** The 4x4 matrix of an affine transformation. */
	public static vtkMatrix4x4 createMatrix(Transformation3D t) {
		loadNativeLibraries();
		Point3D o = t.apply(Point3D.ORIGINE);
		Vecteur3D[] cols = {t.apply(Vecteur3D.VX), t.apply(Vecteur3D.VY), t.apply(Vecteur3D.VZ)};
		vtkMatrix4x4 m = new vtkMatrix4x4();
		m.Identity();
		for (int c = 0; c < 3; c++) {
			m.SetElement(0, c, cols[c].getX());
			m.SetElement(1, c, cols[c].getY());
			m.SetElement(2, c, cols[c].getZ());
		}
		m.SetElement(0, 3, o.getX());
		m.SetElement(1, 3, o.getY());
		m.SetElement(2, 3, o.getZ());
		return m;
	}

	/** Places the prop in the frame: local coordinates are those of the frame. */
	public static void setUserMatrixFromRepere3D(vtkProp3D prop, Repere3D repere) {
		prop.SetUserMatrix(createMatrix(Transformation3D.repere(repere)));
	}

	/** Applies the lighting coefficients of the material to the actor. */
	public static void setMaterial(vtkActor actor, V3DMaterial material) {
		vtkProperty property = actor.GetProperty();
		property.SetAmbient(material.getAmbient());
		property.SetDiffuse(material.getDiffuse());
		property.SetSpecular(material.getSpecular());
		property.SetSpecularPower(material.getSpecularPower());
	}

	/** A new texture, with the default settings. */
	public static vtkTexture createTexture() {
		loadNativeLibraries();
		return new vtkTexture();
	}

	/**
	 * The environment image of a metal: a grey radial gradient, light in the middle, dark on the
	 * edges, ENV_MAP_SIZE pixels square, RGB. Built once and shared.
	 */
	public static synchronized vtkImageData getImageEnvMapMetal() {
		if (envMapMetal == null) {
			int n = ENV_MAP_SIZE;
			vtkUnsignedCharArray rgb = new vtkUnsignedCharArray();
			rgb.SetNumberOfComponents(3);
			rgb.SetNumberOfTuples(n * n);
			double half = (n - 1) / 2.0;
			for (int j = 0; j < n; j++) {
				for (int i = 0; i < n; i++) {
					double dx = (i - half) / half;
					double dy = (j - half) / half;
					double r = Math.min(1.0, Math.sqrt(dx * dx + dy * dy));
					double v = 90 + 150 * (1 - r * r);
					rgb.SetTuple3(j * n + i, v, v, v * 1.03 > 255 ? 255 : v * 1.03);
				}
			}
			vtkImageData image = new vtkImageData();
			image.SetDimensions(n, n, 1);
			image.GetPointData().SetScalars(rgb);
			envMapMetal = image;
		}
		return envMapMetal;
	}
}
