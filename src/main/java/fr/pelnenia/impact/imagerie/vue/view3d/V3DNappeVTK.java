package fr.pelnenia.impact.imagerie.vue.view3d;

import fr.pelnenia.impact.imagerie.algo.bscan.IImage3DResult;
import fr.pelnenia.impact.imagerie.algo.bscan.Image3DResult;
import fr.pelnenia.math.geom2d.Point2DImm;
import fr.pelnenia.math.geom3d.Point3D;
import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.math.geom3d.Transformation3D;
import fr.pelnenia.myvtk.VtkArrays;
import fr.pelnenia.myvtk.vtkLookupTableWithTransparentValue;
import fr.pelnenia.v3d.base.nappe.Geometry3D;
import fr.pelnenia.v3d.base.objects.vtk.AV3DObjectVTK3D;
import fr.pelnenia.v3d.base.objects.vtk.VTKUtil;
import fr.pelnenia.v3d.base.properties.V3DStandardProperties;
import fr.pelnenia.v3d.util.V3DColorRGBA;
import fr.pelnenia.v3d.util.V3DColorTable;

import vtk.vtkActor;
import vtk.vtkAssembly;
import vtk.vtkCellArray;
import vtk.vtkDoubleArray;
import vtk.vtkImageData;
import vtk.vtkPoints;
import vtk.vtkPolyData;
import vtk.vtkPolyDataMapper;
import vtk.vtkProp3D;
import vtk.vtkTexture;
import vtk.vtkUnsignedShortArray;

/**
 * Renders a V3DNappeState as a textured VTK actor inside an assembly. The texture holds the
 * result's unsigned short data, colored through an optional lookup table.
 */
public class V3DNappeVTK extends AV3DObjectVTK3D<V3DNappeState, V3DStandardProperties> {

    // -------------------------------------------------------------------------
    // Attributs
    // -------------------------------------------------------------------------
    private static final double AMBIENT_DEFAUT = 0.7;

    /** acteur VTK. */
    private vtkActor actor;
    /** vtk data(point, lignes...). */
    private vtkPolyData polyData;
    /** Texture VTK. */
    private vtkTexture texture;
    /** vtk table de couleurs ou tableau de valeurs utilisés dans la texture VTK. */
    private vtkLookupTableWithTransparentValue lookupTable;
    /** vtk image data. */
    private vtkImageData imageData;
    /** vtk tableau de texture. */
    private vtkUnsignedShortArray vtkArrayTexture;
    /** vtk assembly contenant notre actor. */
    private vtkAssembly assembly;

    // -------------------------------------------------------------------------
    // Methodes
    // -------------------------------------------------------------------------

    public V3DNappeVTK(final V3DNappeState state) {
        super(state, new V3DStandardProperties());
    }

    public V3DNappeVTK(final V3DNappeState state, final V3DStandardProperties properties) {
        super(state, properties);
    }

    @Override
    public vtkProp3D buildPropIntern() {
        // Texture and polyData are created before the update calls, which return early while these
        // are null.
        texture = VTKUtil.createTexture();
        texture.InterpolateOn();
        polyData = new vtkPolyData();
        final vtkPolyDataMapper mapper = new vtkPolyDataMapper();
        mapper.SetInputData(polyData);
        mapper.SetColorModeToDefault();
        mapper.SetScalarModeToUsePointData();
        actor = new vtkActor();
        actor.SetMapper(mapper);
        actor.SetTexture(texture);

        actor.GetProperty().SetAmbient(AMBIENT_DEFAUT);

        // Geometry comes before the texture array, and the lookup table before updateImage, which
        // attaches it to the texture when it exists.
        updateGeometry();
        newVtkArrayTexture();
        updateTypeLookupTable();
        updateImage();
        updateColors();
        updateOpacityIntern();

        assembly = new vtkAssembly();
        fillAssembly();
        // The matrix is set last, because updateMatrix does nothing until the assembly exists.
        updateMatrix();

        return assembly;
    }

    /**
     * In cutting mode the assembly is left empty, which hides the sheet.
     */
    private void fillAssembly() {
        if (null != assembly) {
            assembly.GetParts().RemoveAllItems();
            if (!getContextValues().isCutting()) {
                assembly.AddPart(actor);
            }
            assembly.Modified();
        }

    }

    @Override
    public void updatePropIntern(final V3DNappeState oldValue, final V3DNappeState newValue) {
        // Si le old est null, c'est la première fois qu'on l'appelle
        if (null == oldValue) {
            // On the first call, with no old value, everything is rebuilt. The texture array is
            // allocated before updateImage here, so the image fills the new array.
            updateGeometry();
            newVtkArrayTexture();
            updateTypeLookupTable();
            updateImage();
            updateColors();
            return;
        }

        boolean needToUpdateTextureCoords = false;

        final IImage3DResult oldAlgoResult = oldValue.getAlgoResult();
        final IImage3DResult newAlgoResult = newValue.getAlgoResult();

        // La geometrie a été modifiee
        if (!oldAlgoResult.getGeometry3D().equals(newAlgoResult.getGeometry3D())) {
            updateGeometry();
            needToUpdateTextureCoords = true;
        }

        // Le repere a été modifié
        if (!oldAlgoResult.getTranslatedRepere3D().equals(newAlgoResult.getTranslatedRepere3D())) {
            updateMatrix();
            needToUpdateTextureCoords = true;
        } else if (!oldValue.getRepere().equals(newValue.getRepere())) {
            updateMatrix();
        }

        // Le type de transparence a été modifié
        if ((oldValue.getColorTable() != null) ? !oldValue.getColorTable().equalsTransparentValue(newValue.getColorTable()) : newValue.getColorTable() != null) {
            updateTypeLookupTable();
        }

        // L'image a été modifiée
        if (!newAlgoResult.getData().equals(oldAlgoResult.getData())) {
            // Hauteur ou largeur de l'image à changée
            if ((newAlgoResult.getBufferWidth() != oldAlgoResult.getBufferWidth())
                    || (newAlgoResult.getBufferHeight() != oldAlgoResult.getBufferHeight())) {
                newVtkArrayTexture();
            }

            updateImage();
            needToUpdateTextureCoords = true;
        }

        final boolean mustUpdateTextures = (newAlgoResult.getImageWidth() == oldAlgoResult.getImageWidth()) && (newAlgoResult.getImageHeight() == oldAlgoResult.getImageHeight())
                && (newAlgoResult.getBufferWidth() == oldAlgoResult.getBufferWidth()) && (newAlgoResult.getBufferHeight() == oldAlgoResult.getBufferHeight());

        // Il reste les autres cas qui vont impacter les textures
        if ((needToUpdateTextureCoords == false) && (mustUpdateTextures == false)) {
            updateTextureCoords();
        }

        // Actualisation des couleurs ...
        if ((oldValue.getColorTable() != null) ? !oldValue.getColorTable().equals(newValue.getColorTable()) : newValue.getColorTable() != null) {
            updateColors();
        }

    }

    public void updateOpacityIntern() {
        if (null != actor) {
            actor.GetProperty().SetOpacity(getOpacity());
        }
    }

    private void updateMatrix() {
        if (null != assembly) {
            // On applique le changement de repere entre l'absolu et le repere
            // contenu dans l'etat
            final Repere3D rep = getState().getAlgoResult().getTranslatedRepere3D().transformer(Transformation3D.repere(getState().getRepere()));

            VTKUtil.setUserMatrixFromRepere3D(assembly, rep);
        }
    }

    private void updateGeometry() {
        if (null == polyData) {
            return;
        }

        final Geometry3D geometry = getState().getAlgoResult().getGeometry3D();

        // On dimentionne et alloue le tableau des points
        final int numberOfPoints = geometry.getNumberOfPoints();
        final vtkPoints vtkPoints = new vtkPoints();
        // Points are indexed 0..n-1, and cells refer to them by those indices.
        vtkPoints.SetNumberOfPoints(numberOfPoints);
        for (int i = 0; i < numberOfPoints; i++) {
            final Point3D pt = geometry.getPoint(i);
            vtkPoints.SetPoint(i, pt.getX(), pt.getY(), pt.getZ());
        }
        polyData.SetPoints(vtkPoints);

        // s'il y a des valeurs scalaires, on les alloue et on met à jour la
        // couleur des points
        if (geometry.hasScalars()) {
            final vtkDoubleArray scalarArray = new vtkDoubleArray();
            // A single component per tuple gives one scalar per point, used for point coloring by
            // the mapper's scalar mode.
            scalarArray.SetNumberOfTuples(numberOfPoints);
            scalarArray.SetNumberOfComponents(1);
            for (int i = 0; i < numberOfPoints; ++i) {
                scalarArray.SetTuple1(i, geometry.getScalar(i));
            }
            polyData.GetPointData().SetScalars(scalarArray);
        } else {
            polyData.GetPointData().SetScalars(null);
        }

        // Mises a jour de coordonees de texture
        updateTextureCoords();

        // si des lignes, on les alloue et on leur affecte les points
        if (geometry.hasLines()) {
            final int nbLines = geometry.getNumberOfLines();
            final vtkCellArray lines = new vtkCellArray();
            // Reserves space for about nbLines cells; the buffer grows as cells are inserted.
            lines.Allocate(nbLines, 0);
            for (int i = 0; i < nbLines; ++i) {
                int nbPointsPerLine = geometry.getLineNumberOfPoint(i);
                lines.InsertNextCell(nbPointsPerLine);
                for (int j = 0; j < nbPointsPerLine; j++) {
                    lines.InsertCellPoint(geometry.getLinePoint(i, j));
                }
            }
            polyData.SetLines(lines);
        } else {
            polyData.SetLines(null);
        }

        // si des polygones, on les alloue et on leur affecte les points
        if (geometry.hasPolys()) {
            final int nbPolys = geometry.getNumberOfPolys();
            final vtkCellArray polys = new vtkCellArray();
            polys.Allocate(nbPolys, 0);
            for (int i = 0; i < nbPolys; ++i) {
                int nbPointsPerPoly = geometry.getPolyNumberOfPoint(i);
                polys.InsertNextCell(nbPointsPerPoly);
                for (int j = 0; j < nbPointsPerPoly; j++) {
                    polys.InsertCellPoint(geometry.getPolyPoint(i, j));
                }
            }
            polyData.SetPolys(polys);
        } else {
            polyData.SetPolys(null);
        }

        polyData.Modified();
        // Removes only the cell links cache; the lines and polygons themselves are kept.
        polyData.DeleteCells();
    }

    private void updateTextureCoords() {
        final Geometry3D geometry = getState().getAlgoResult().getGeometry3D();

        // Mises a jour de coordonees de texture
        if (geometry.hasTextureCoords()) {
            final int numberOfPoints = geometry.getNumberOfPoints();
            final vtkDoubleArray tcoordsArray = new vtkDoubleArray();

            // Two components per tuple give one (u, v) texture coordinate per point.
            tcoordsArray.SetNumberOfComponents(2);
            tcoordsArray.SetNumberOfTuples(numberOfPoints);
            for (int i = 0; i < numberOfPoints; ++i) {
                final Point2DImm tCoords = geometry.getTextureCoords(i);
                tcoordsArray.SetTuple2(i, tCoords.getX(), tCoords.getY());
            }
            polyData.GetPointData().SetTCoords(tcoordsArray);
        } else {
            polyData.GetPointData().SetTCoords(null);
        }
    }

    /**
     * Méthode met à jour le type de -> la table des couleurs
     */
    private void updateTypeLookupTable() {
        // Choix final du lookupTable selon les parametres de construction existant
        // à prendre en compte la transparence
        lookupTable = new vtkLookupTableWithTransparentValue();
        if ((getState().getColorTable() != null) && getState().getColorTable().isUsingTransparentValue()) {
            lookupTable = new vtkLookupTableWithTransparentValue();
            lookupTable.SetTransparentValue(getState().getColorTable().getTransparentValue());
        } else {
            lookupTable = new vtkLookupTableWithTransparentValue();
        }

    }

    /**
     * Méthode allouant un nouveau tableau vtk de texture, avec les valeurs par défaut. Alloue également un nouveau vtkImageData
     */
    private void newVtkArrayTexture() {
        // Allocates a w×h image with one unsigned short per pixel. For example, 512×256 gives
        // 131072 values.
        final IImage3DResult algo = getState().getAlgoResult();
        final int w = algo.getBufferWidth();
        final int h = algo.getBufferHeight();

        imageData = new vtkImageData();
        // Scalaires de type VTK_UNSIGNED_SHORT (5), une composante
        imageData.SetPointDataActiveScalarInfo(imageData.GetInformation(), 5, 1);

        imageData.SetDimensions(w, h, 1);
        vtkArrayTexture = new vtkUnsignedShortArray();

        // w * h is an int product and can overflow for very large buffers.
        vtkArrayTexture.SetNumberOfValues(w * h);
        imageData.GetPointData().SetScalars(vtkArrayTexture);
        texture.SetInputData(imageData);
    }

    /**
     * Met à jour l'image de la texture
     */
    private void updateImage() {
        if ((texture == null) || (vtkArrayTexture == null)) {
            return;
        }

        final IImage3DResult algo = getState().getAlgoResult();

        // Only Image3DResult is supported; any other result type throws IllegalArgumentException.
        if (algo instanceof Image3DResult) {
            VtkArrays.copyUnsignedShortArray(((Image3DResult) algo).getData(), vtkArrayTexture);
            vtkArrayTexture.DataChanged();
        } else {
            throw new IllegalArgumentException();
        }
        texture.Modified();
        updateTextureCoords();
        // A lookup table is attached only if one exists, so without it the texture keeps whatever
        // table it had.
        if (lookupTable != null) {
            texture.SetLookupTable(lookupTable);
        }

    }

    /**
     * Met à jour les couleurs de la texture
     */
    private void updateColors() {
        final V3DColorTable colorTable = getState().getColorTable();
        // Il existe une table des couleurs
        if (lookupTable != null) {
            if (colorTable == null) {
                texture.SetLookupTable(null);
            } else {
                final int nbColors = colorTable.getNumberOfColors();
                lookupTable.SetNumberOfColors(nbColors);
                for (int i = 0; i < nbColors; ++i) {
                    final V3DColorRGBA color = colorTable.getColor(i);
                    lookupTable.SetTableValue(i, color.getR(), color.getG(), color.getB(), color.getA());
                }
                // The table spans 0..32767, so data values outside that range are clamped to the
                // end colors.
                lookupTable.SetTableRange(0, 32767);
                texture.SetLookupTable(lookupTable);
                texture.Modified();
            }
        }
    }

    /**
     * Returns null until the prop has been built.
     */
    public double[] getBoundsIntern() {
        if (null != actor) {
            return actor.GetBounds();
        }
        return null;
    }

    public void updateCut() {
        fillAssembly();
    }
}
