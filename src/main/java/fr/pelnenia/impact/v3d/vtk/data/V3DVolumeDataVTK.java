/*
 * Renders a 3D scalar grid as a set of isosurfaces, one per iso value, gathered in a single VTK
 * assembly. Each iso owns a chain of contour filter, triangle filter, normals filter, mapper and
 * actor, and every contour filter reads the same image data, so reloading the grid refreshes all
 * surfaces at once. updatePropIntern compares old and new state and reruns only the needed steps.
 * updateIsoValues must run before updateIsoColors, because colours are written to the actors by
 * iso position.
 */
package fr.pelnenia.impact.v3d.vtk.data;

import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.v3d.color.V3DColorMap;
import fr.pelnenia.impact.v3d.data.V3DDataGrid;
import fr.pelnenia.impact.v3d.states.data.V3DVolumeDataState;
import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.math.geom3d.Transformation3D;
import fr.pelnenia.v3d.base.objects.vtk.AV3DObjectVTK3D;
import fr.pelnenia.v3d.base.objects.vtk.VTKUtil;
import fr.pelnenia.v3d.base.properties.V3DStandardProperties;
import fr.pelnenia.v3d.base.states.IV3DStateNode;
import fr.pelnenia.v3d.util.V3DColorRGBA;

import java.util.Arrays;
import java.util.Objects;

import vtk.vtkActor;
import vtk.vtkAssembly;
import vtk.vtkContourFilter;
import vtk.vtkFloatArray;
import vtk.vtkImageData;
import vtk.vtkMatrix4x4;
import vtk.vtkPolyDataMapper;
import vtk.vtkPolyDataNormals;
import vtk.vtkProp3D;
import vtk.vtkTriangleFilter;

/**
 * Objet graphique VTK représentant une grille volumique 3D.
 */
public class V3DVolumeDataVTK extends AV3DObjectVTK3D<V3DVolumeDataState, V3DStandardProperties> {

    /**
     * Eight zeros match the 2x2x2 dimensions used when there is no grid.
     */
    private static final vtkFloatArray EMPTY_DATA_ARRAY;
    static {
        float[] data = new float[8];
        Arrays.fill(data, 0);
        EMPTY_DATA_ARRAY = new vtkFloatArray();
        EMPTY_DATA_ARRAY.SetJavaArray(data);
    }

    private vtkImageData imageData;
    /**
     * These three arrays stay parallel: entry i of each serves iso value i, and their length is
     * the current iso count.
     */
    private vtkContourFilter[] isoFilters = new vtkContourFilter[0];
    private vtkPolyDataMapper[] isoMappers = new vtkPolyDataMapper[0];
    private vtkActor[] isoActors = new vtkActor[0];
    private vtkAssembly assembly;

    public V3DVolumeDataVTK(IV3DStateNode<V3DVolumeDataState> stateNode, V3DStandardProperties properties) {
        super(stateNode, properties);
    }

    @Override
    public vtkProp3D buildPropIntern() {
        imageData = new vtkImageData();
        // Reset together with the new empty assembly, so no actor is taken for a part the assembly
        // does not hold.
        isoFilters = new vtkContourFilter[0];
        isoMappers = new vtkPolyDataMapper[0];
        isoActors = new vtkActor[0];
        assembly = new vtkAssembly();

        updateData(getState().getDataGrid());
        updateIsoValues(getState().getIsoValues());
        // Colours come after iso values, because they index the actors those values create.
        updateIsoColors(getState().getIsoValues(), getState().getColorMap(), getOpacity());
        updateRepere(getState().getRepere());

        return assembly;
    }

    @Override
    public void updatePropIntern(V3DVolumeDataState oldState, V3DVolumeDataState newState) {
        boolean dataChanged = !Objects.equals(oldState.getDataGrid(), newState.getDataGrid());
        boolean colorMapChanged = !Objects.equals(oldState.getColorMap(), newState.getColorMap());
        boolean repereChanged = !Objects.equals(oldState.getRepere(), newState.getRepere());
        boolean isoValuesChanged = !Arrays.equals(oldState.getIsoValues(), newState.getIsoValues());

        if (dataChanged) {
            updateData(newState.getDataGrid());
        }
        if (isoValuesChanged) {
            updateIsoValues(newState.getIsoValues());
        }
        // Colours also depend on the iso values themselves and on their count, which scales alpha,
        // so both changes recolour.
        if (isoValuesChanged || colorMapChanged) {
            // Couleur avec opacité appliquée.
            updateIsoColors(newState.getIsoValues(), newState.getColorMap(), getOpacity());
        }
        if (repereChanged) {
            updateRepere(newState.getRepere());
        }
    }

    /**
     * Only actor colours change; the surfaces themselves do not.
     */
    public void updateOpacityIntern() {
        // Couleur avec opacité appliquée.
        updateIsoColors(getState().getIsoValues(), getState().getColorMap(), getOpacity());
    }

    public void updateCut() {
        // Ne rien faire.
    }

    public double[] getBoundsIntern() {
        V3DDataGrid dataGrid = getState().getDataGrid();
        if (dataGrid != null) {
            return new double[] {
                    dataGrid.getXMin(), dataGrid.getXMax(),
                    dataGrid.getYMin(), dataGrid.getYMax(),
                    dataGrid.getZMin(), dataGrid.getZMax()
            };
        } else {
            return null;
        }
    }

    private void updateData(V3DDataGrid dataGrid) {
        if (dataGrid == null) {
            // With no grid, a 2x2x2 block of zeros gives the contour filters valid input.
            imageData.SetDimensions(2, 2, 2);
            imageData.GetPointData().SetScalars(EMPTY_DATA_ARRAY);
        } else {
            int xCount = dataGrid.getXCount();
            int yCount = dataGrid.getYCount();
            int zCount = dataGrid.getZCount();
            imageData.SetDimensions(xCount, yCount, zCount);
            vtkFloatArray floatArray = new vtkFloatArray();
            // The values must number xCount * yCount * zCount, with x varying fastest.
            floatArray.SetJavaArray(dataGrid.getValues());
            imageData.GetPointData().SetScalars(floatArray);
            double xStep = dataGrid.getXStep();
            double yStep = dataGrid.getYStep();
            double zStep = dataGrid.getZStep();
            // Spacing and origin place the grid points at world positions, so the surfaces line up
            // with the bounds from getBoundsIntern.
            imageData.SetSpacing(xStep, yStep, zStep);
            double xMin = dataGrid.getXMin();
            double yMin = dataGrid.getYMin();
            double zMin = dataGrid.getZMin();
            imageData.SetOrigin(xMin, yMin, zMin);
        }
    }

    private void updateIsoValues(float[] newIsoValues) {
        // Différence avec le nombre d'isos existants.
        int oldCount = isoActors.length; // = isoFilters.length
        // A zero-length array removes every iso; the array itself must not be null.
        int newCount = newIsoValues.length;

        // S'il y a des différences, il faut agir sur le nombre d'isos.
        if (newCount != oldCount) {

            // Retire les isos en trop.
            for (int index : MathUtil.range(newCount, oldCount - 1)) {
                assembly.RemovePart(isoActors[index]);
            }

            // Reconstruit un set d'isos.
            isoFilters = Arrays.copyOf(isoFilters, newCount);
            isoMappers = Arrays.copyOf(isoMappers, newCount);
            isoActors = Arrays.copyOf(isoActors, newCount);
            for (int index : MathUtil.range(oldCount, newCount - 1)) {
                isoFilters[index] = new vtkContourFilter();
                // Every new chain reads the shared image data, so later grid updates reach it with
                // no rewiring.
                isoFilters[index].SetInputData(imageData);
                // Contours are turned into triangles, then given normals for smooth shading,
                // before reaching the mapper.
                vtkTriangleFilter triangleFilter = new vtkTriangleFilter();
                triangleFilter.SetInputConnection(isoFilters[index].GetOutputPort());
                vtkPolyDataNormals normalFilter = new vtkPolyDataNormals();
                normalFilter.SetInputConnection(triangleFilter.GetOutputPort());
                isoMappers[index] = new vtkPolyDataMapper();
                isoMappers[index].SetInputConnection(normalFilter.GetOutputPort());
                // Without scalar colouring, the colour set on the actor property in
                // updateIsoColors is what shows.
                isoMappers[index].ScalarVisibilityOff();
                isoActors[index] = new vtkActor();
                isoActors[index].SetMapper(isoMappers[index]);
                isoActors[index].GetProperty().SetAmbient(0.5);
                isoActors[index].GetProperty().SetSpecularColor(0.3, 0.3, 0.3);
                isoActors[index].GetProperty().SetSpecular(0.2);
                assembly.AddPart(isoActors[index]);
            }
        }

        // Paramètre les valeurs isos.
        for (int index : MathUtil.count(newCount)) {
            isoFilters[index].SetValue(0, newIsoValues[index]);
        }
    }

    private void updateIsoColors(float[] isoValues, V3DColorMap colorMap, double opacity) {
        for (int index : MathUtil.count(isoValues.length)) {
            // The raw iso value is passed to the colour map.
            V3DColorRGBA color = colorMap.getColor(isoValues[index]);
            double r = color.getR() / 255d;
            double g = color.getG() / 255d;
            double b = color.getB() / 255d;
            // 2 isos => x1 opacité, 16 isos => x0.125 opacité.
            double a = color.getA() / 255d * (2d / isoValues.length);
            isoActors[index].GetProperty().SetColor(r, g, b);
            // The object's opacity multiplies the count-scaled alpha.
            isoActors[index].GetProperty().SetOpacity(a * opacity);
        }
    }

    private void updateRepere(Repere3D repere) {
        vtkMatrix4x4 m = VTKUtil.createMatrix(Transformation3D.repere(repere));
        // Setting the matrix on the assembly moves every isosurface together into the repere's
        // frame.
        assembly.SetUserMatrix(m);
    }
}
