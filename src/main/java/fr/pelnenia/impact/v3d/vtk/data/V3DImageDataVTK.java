/*
 * Renders a 2D scalar image as a textured flat rectangle in the x/z plane. buildPropIntern creates
 * the image data, a texture that maps its scalars through a lookup table, a polygon mapper and an
 * actor, then fills them all from the current state. updatePropIntern compares the old and new
 * state and reruns only the update steps whose inputs differ. Image values feed the texture, the
 * image bounds shape the rectangle, the colour map and dynamic fill the lookup table, and the
 * repere becomes the actor's user matrix. While installed, the object switches off the view
 * context's env map texture flag.
 */
package fr.pelnenia.impact.v3d.vtk.data;

import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.v3d.color.V3DColorMap;
import fr.pelnenia.impact.v3d.data.V3DDataImage;
import fr.pelnenia.impact.v3d.states.data.V3DImageDataState;
import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.math.geom3d.Transformation3D;
import fr.pelnenia.v3d.base.IV3DViewContext;
import fr.pelnenia.v3d.base.objects.vtk.AV3DObjectVTK3D;
import fr.pelnenia.v3d.base.objects.vtk.VTKUtil;
import fr.pelnenia.v3d.base.properties.V3DStandardProperties;
import fr.pelnenia.v3d.base.states.IV3DStateNode;
import fr.pelnenia.v3d.util.V3DColorRGBA;

import java.util.Arrays;
import java.util.Objects;

import vtk.vtkActor;
import vtk.vtkCellArray;
import vtk.vtkFloatArray;
import vtk.vtkImageData;
import vtk.vtkLookupTable;
import vtk.vtkMatrix4x4;
import vtk.vtkPoints;
import vtk.vtkPolyData;
import vtk.vtkPolyDataMapper;
import vtk.vtkProp3D;
import vtk.vtkTexture;

/**
 * Objet graphique VTK représentant une {@link V3DDataImage}.
 */
public class V3DImageDataVTK extends AV3DObjectVTK3D<V3DImageDataState, V3DStandardProperties> {

    /**
     * Number of lookup table entries; the colour map is sampled at index / 255, so 256 evenly
     * spaced fractions from 0 to 1.
     */
    private static final int COLOR_COUNT = 256;
    /**
     * Shared placeholder scalars for a missing image: its four zeros match the 2x2x1 dimensions
     * that updateData sets in that case.
     */
    private static final vtkFloatArray EMPTY_DATA_ARRAY;
    static {
        float[] data = new float[4];
        Arrays.fill(data, 0);
        EMPTY_DATA_ARRAY = new vtkFloatArray();
        EMPTY_DATA_ARRAY.SetJavaArray(data);
    }

    /**
     * These VTK objects are created in buildPropIntern and used by every update method, so no
     * update may run before the prop is built.
     */
    private vtkImageData imageData;
    private vtkPolyData imageRect;
    private vtkTexture imageTexture;
    private vtkLookupTable lookupTable;
    private vtkPolyDataMapper mapper;
    private vtkActor actor;

    public V3DImageDataVTK(IV3DStateNode<V3DImageDataState> stateNode, V3DStandardProperties properties) {
        super(stateNode, properties);
    }

    @Override
    public vtkProp3D buildPropIntern() {
        imageData = new vtkImageData();
        imageRect = new vtkPolyData();
        lookupTable = new vtkLookupTable();

        // Texture
        imageTexture = VTKUtil.createTexture();
        // The texture keeps reading this same image data object, so updateData only changes it in
        // place and never rewires the texture.
        imageTexture.SetInputData(imageData);
        imageTexture.RepeatOff();
        imageTexture.InterpolateOn();
        // Scalars are passed through the lookup table rather than used directly as colours, so
        // colour map, dynamic and opacity all take effect here.
        imageTexture.SetColorModeToMapScalars();
        imageTexture.SetLookupTable(lookupTable);

        // Rect
        mapper = new vtkPolyDataMapper();
        mapper.SetInputData(imageRect);

        // Actor
        actor = new vtkActor();
        actor.SetMapper(mapper);
        actor.SetTexture(imageTexture);
        // Full ambient with no diffuse or specular shows the texture colours unshaded, whatever
        // the scene lighting.
        actor.GetProperty().SetAmbient(1);
        actor.GetProperty().SetDiffuse(0);
        actor.GetProperty().SetSpecular(0);

        // All four steps run once so the first prop reflects the whole state; the components above
        // must exist before any of them.
        updateData(getState().getDataImage());
        updateRect(getState().getDataImage());
        updateColorMap(getState().getColorMap(), getOpacity(), getState().getDynamic());
        updateRepere(getState().getRepere());

        return actor;
    }

    @Override
    public void updatePropIntern(V3DImageDataState oldState, V3DImageDataState newState) {
        // Value and size changes reload the texture data, while bounds changes only rebuild the
        // rectangle and its texture coordinates.
        boolean dataChanged = !V3DDataImage.valueEquals(oldState.getDataImage(), newState.getDataImage());
        boolean dataSizeChanged = !V3DDataImage.sizeEquals(oldState.getDataImage(), newState.getDataImage());
        boolean boundsChanged = !V3DDataImage.boundsEquals(oldState.getDataImage(), newState.getDataImage());
        boolean colorMapChanged = !Objects.equals(oldState.getColorMap(), newState.getColorMap());
        boolean dynamicChanged = Double.compare(oldState.getDynamic(), newState.getDynamic()) != 0;
        boolean repereChanged = !Objects.equals(oldState.getRepere(), newState.getRepere());

        if (dataChanged || dataSizeChanged) {
            updateData(newState.getDataImage());
        }
        if (boundsChanged) {
            updateRect(newState.getDataImage());
        }
        // Opacity is not part of this comparison; opacity changes arrive through
        // updateOpacityIntern instead.
        if (colorMapChanged || dynamicChanged) {
            updateColorMap(newState.getColorMap(), getOpacity(), newState.getDynamic());
        }
        if (repereChanged) {
            updateRepere(newState.getRepere());
        }
    }

    /**
     * The whole lookup table is rebuilt because opacity is multiplied into the alpha of each of
     * its entries.
     */
    public void updateOpacityIntern() {
        updateColorMap(getState().getColorMap(), getOpacity(), getState().getDynamic());
    }

    public void updateCut() {
        // Ne rien faire.
    }

    /**
     * The image lies in the x/z plane, so the second pair of bounds is flat at 0, 0. Returns null
     * when there is no image.
     */
    public double[] getBoundsIntern() {
        V3DDataImage dataImage = getState().getDataImage();
        if (dataImage != null) {
            return new double[] {
                    dataImage.getXMin(), dataImage.getXMax(),
                    0, 0,
                    dataImage.getZMin(), dataImage.getZMax()
            };
        } else {
            return null;
        }
    }

    @Override
    public void installe(IV3DViewContext envMapModule) {
        super.installe(envMapModule);
        // desinstalle sets this flag back to true.
        envMapModule.getEnvMapTextureAllowedNode().setValue(false);
    }

    @Override
    public void desinstalle(IV3DViewContext envMapModule) {
        super.desinstalle(envMapModule);
        envMapModule.getEnvMapTextureAllowedNode().setValue(true);
    }

    private void updateData(V3DDataImage dataImage) {
        if (dataImage == null) {
            // With no image, a 2x2x1 grid of zeros keeps the texture supplied with valid input.
            imageData.SetDimensions(2, 2, 1);
            imageData.GetPointData().SetScalars(EMPTY_DATA_ARRAY);
        } else {
            // VTK expects getValues to hold xCount * zCount floats with x varying fastest.
            int xCount = dataImage.getXCount();
            int zCount = dataImage.getZCount();
            imageData.SetDimensions(xCount, zCount, 1);
            vtkFloatArray floatArray = new vtkFloatArray();
            floatArray.SetJavaArray(dataImage.getValues());
            imageData.GetPointData().SetScalars(floatArray);
            double xMin = dataImage.getXMin();
            double zMin = dataImage.getZMin();
            imageData.SetOrigin(xMin, zMin, 0);
        }
    }

    private void updateRect(V3DDataImage dataImage) {
        // Points de la boite englobante.
        vtkPoints boundingPoints = new vtkPoints();
        // With no image, all four corners sit at the origin, so the rectangle has no area and
        // nothing shows.
        if (dataImage == null) {
            boundingPoints.SetNumberOfPoints(4);
            boundingPoints.SetPoint(0, 0, 0, 0);
            boundingPoints.SetPoint(1, 0, 0, 0);
            boundingPoints.SetPoint(2, 0, 0, 0);
            boundingPoints.SetPoint(3, 0, 0, 0);
        }
        else {
            boundingPoints.SetNumberOfPoints(4); // x, z
            // Corners in the y = 0 plane: 0 is (xMin, zMin), 1 is (xMax, zMin), 2 is (xMin, zMax),
            // 3 is (xMax, zMax).
            boundingPoints.SetPoint(0, dataImage.getXMin(), 0, dataImage.getZMin());
            boundingPoints.SetPoint(1, dataImage.getXMax(), 0, dataImage.getZMin());
            boundingPoints.SetPoint(2, dataImage.getXMin(), 0, dataImage.getZMax());
            boundingPoints.SetPoint(3, dataImage.getXMax(), 0, dataImage.getZMax());
        }
        // Composition de la boite englobante.
        vtkCellArray boundingQuad = new vtkCellArray();
        // The order 0, 1, 3, 2 walks around the rectangle; 0, 1, 2, 3 would cross over itself as a
        // bow tie.
        boundingQuad.InsertNextCell(4);
        boundingQuad.InsertCellPoint(0);
        boundingQuad.InsertCellPoint(1);
        boundingQuad.InsertCellPoint(3);
        boundingQuad.InsertCellPoint(2);

        // Coordonnees des textures sur ladite boite, on tient compte de la taille du texel.
        double xTexelOffset = dataImage != null ? 1d / (2 * dataImage.getXCount()) : 0;
        double zTexelOffset = dataImage != null ? 1d / (2 * dataImage.getZCount()) : 0;
        vtkFloatArray textureCoords = new vtkFloatArray();
        textureCoords.SetNumberOfComponents(2);
        textureCoords.SetNumberOfTuples(4);
        textureCoords.SetTuple2(0, 0d + xTexelOffset, 0d + zTexelOffset);
        textureCoords.SetTuple2(1, 1d - xTexelOffset, 0d + zTexelOffset);
        textureCoords.SetTuple2(2, 0d + xTexelOffset, 1d - zTexelOffset);
        textureCoords.SetTuple2(3, 1d - xTexelOffset, 1d - zTexelOffset);

        // Inject dans le VTK.
        imageRect.SetPoints(boundingPoints);
        imageRect.GetPointData().SetTCoords(textureCoords);
        imageRect.SetPolys(boundingQuad);
    }

    private void updateColorMap(V3DColorMap colorMap, double opacity, double dynamic) {
        // Les valeurs de la texture doivent etre envoyees par rampe lineaire.
        lookupTable.SetRampToLinear();
        // Values from 0 to dynamic spread over the table; lower values take the first colour and
        // higher ones the last, and with dynamic 100 a value of 50 lands near entry 128.
        lookupTable.SetTableRange(0, dynamic);
        // Nombre de teinte possibles.
        lookupTable.SetNumberOfTableValues(COLOR_COUNT);
        // Remplissage de la lookup table.
        for (int index : MathUtil.count(COLOR_COUNT)) {
            // Index 0 samples the colour map at 0 and index 255 at 1.
            V3DColorRGBA color = colorMap.getColor(index / (float) (COLOR_COUNT - 1));
            // Colour channels go from 0..255 to 0..1, and alpha is also scaled by opacity, so
            // opacity 0.5 halves every entry's alpha.
            lookupTable.SetTableValue(
                    index,
                    color.getR() / 255d, color.getG() / 255d, color.getB() / 255d,
                    color.getA() / 255d * opacity);
        }
        // NaN samples become fully transparent, so missing values leave holes instead of colour.
        lookupTable.SetNanColor(0, 0, 0, 0);
    }

    private void updateRepere(Repere3D repere) {
        // The rectangle is built in local coordinates; this matrix places it in the frame given by
        // the repere.
        vtkMatrix4x4 m = VTKUtil.createMatrix(Transformation3D.repere(repere));
        actor.SetUserMatrix(m);
    }
}
