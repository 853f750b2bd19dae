package fr.pelnenia.impact.imagerie.vue.view3d;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.imagerie.algo.bscan.IImage3DResult;
import fr.pelnenia.impact.imagerie.algo.bscan.Image3DShaderResult;
import fr.pelnenia.math.geom2d.Point2DImm;
import fr.pelnenia.math.geom3d.Point3D;
import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.math.geom3d.Transformation3D;
import fr.pelnenia.myvtk.VtkArrays;
import fr.pelnenia.v3d.base.nappe.Geometry3D;
import fr.pelnenia.v3d.base.objects.vtk.AV3DObjectVTK3D;
import fr.pelnenia.v3d.base.objects.vtk.VTKUtil;
import fr.pelnenia.v3d.base.properties.V3DStandardProperties;
import fr.pelnenia.v3d.util.V3DColorRGBA;
import fr.pelnenia.v3d.util.V3DColorTable;
import fr.pelnenia.xtools.dn.IROValueNode;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

import vtk.vtkActor;
import vtk.vtkAssembly;
import vtk.vtkCellArray;
import vtk.vtkCharArray;
import vtk.vtkDoubleArray;
import vtk.vtkImageData;
import vtk.vtkLookupTable;
import vtk.vtkPoints;
import vtk.vtkPolyData;
import vtk.vtkPolyDataMapper;
import vtk.vtkProp3D;
import vtk.vtkProperty;
import vtk.vtkTexture;
import vtk.vtkUnsignedCharArray;

/**
 * VTK object that draws the scan surface with a custom shader material using two textures: the
 * scan data on unit 0 and a one-pixel-high colour gradient on unit 1.
 */
public final class V3DShaderNappeVTK extends AV3DObjectVTK3D<V3DNappeState, V3DStandardProperties> {

    private static final double AMBIENT_DEFAUT = 0.7;

    private vtkActor actor;

    private vtkPolyData polyData;

    private vtkTexture texture;

    private vtkUnsignedCharArray vtkArrayTexture;

    private vtkImageData imageData;

    private vtkTexture textureDegrade;

    private vtkLookupTable lookupTable;

    private vtkAssembly assembly;

    private final IROValueNode<Double> refNode;

    // Material lu depuis le dossier de configuration, avec les chemins des shaders renseignes
    private static final String MaterialXML;
    static {
    	// Read once when the class loads; a missing or unreadable material.xml throws a
    	// RuntimeException, so the class cannot be initialised at all.
    	File materialAuto = new File(GekkoUtil.getApplication().getAppProperties().getConfigurationFolder(), "material.xml");
    	String materialContent = "";
    	
    	try {
			FileReader fr = new FileReader(materialAuto);
			BufferedReader br = new BufferedReader(fr);
			
			StringBuffer sb = new StringBuffer();
			String line;
			while((line = br.readLine()) != null)
				sb.append(line);
			
			materialContent = sb.toString();
			fr.close();
			br.close();
		} catch (FileNotFoundException ex) {
			throw new RuntimeException(ex);
		} catch (IOException ex) {
			throw new RuntimeException(ex);
		}
    	
    	File fileFrag = new File(GekkoUtil.getApplication().getAppProperties().getConfigurationFolder(), 
		"fragmentshader.glsl");
    	
    	File fileVert = new File(GekkoUtil.getApplication().getAppProperties().getConfigurationFolder(), 
		"vertexshader.glsl");
    	
    	// Only the first occurrence of each placeholder is replaced with the absolute shader path.
    	materialContent = StringUtils.replaceOnce(materialContent, "fragmentFileName", fileFrag.getAbsolutePath());
    	materialContent = StringUtils.replaceOnce(materialContent, "vertexFileName", fileVert.getAbsolutePath());
        MaterialXML = materialContent;
    }

    // Constructeur pour proxy
    public V3DShaderNappeVTK(V3DNappeState state, IROValueNode<Double> refNode) {
        this(state, new V3DStandardProperties(), refNode);
    }

    public V3DShaderNappeVTK(V3DNappeState state, V3DStandardProperties properties, IROValueNode<Double> refNode) {
        super(state, properties);

        this.refNode = refNode;
        
        // Pour ne pas faire le highlight avec plus de contours
        setUsingStandardHighlight(false);
    }

    @Override
    public vtkProp3D buildPropIntern() {
        // creation d'un actor avec les données initiales (vides ou non)
        texture = VTKUtil.createTexture();
        // The textures take raw bytes; colour mapping happens in the shader through the gradient
        // texture.
        texture.SetColorModeToDirectScalars();
        texture.InterpolateOn();
        texture.RepeatOff();

        textureDegrade = VTKUtil.createTexture();
        textureDegrade.SetColorModeToDirectScalars();
        // No interpolation on the gradient, so neighbouring colours are not blended.
        textureDegrade.InterpolateOff();

        polyData = new vtkPolyData();
        vtkPolyDataMapper mapper = new vtkPolyDataMapper();
        mapper.SetInputData(polyData);
        mapper.SetColorModeToDefault();
        mapper.SetScalarModeToUsePointData();

        actor = new vtkActor();
        actor.SetMapper(mapper);
        actor.GetProperty().SetAmbient(AMBIENT_DEFAUT);

        // VTK 9 has no XML materials: the actor is drawn by VTK's own shaders
        vtkProperty oProperty = actor.GetProperty();
        oProperty.ShadingOn();

        // These always refer to texture units which is equivalent to the location specified
        // in the material.
        int TEX_UNITS = 0;
        // The unit numbers must match the texture locations declared in material.xml.
        oProperty.AddShaderVariable("tex", TEX_UNITS);
        int TEX_DEGRADE_UNITS = 1;
        oProperty.AddShaderVariable("texDeg", TEX_DEGRADE_UNITS);

        // link the texture to the textures locations in the shader.
        oProperty.SetTexture("tex", texture);
        oProperty.SetTexture("texDeg", textureDegrade);

        // définir la géométrie
        updateGeometry();

        newVtkArrayTexture();

        // définir les valeurs
        updateImage();

        updateOpacityIntern();

        updateTypeLookupTable();

        updateColors();

        // construire l'assembly
        assembly = new vtkAssembly();
        fillAssembly();

        // definir la matrice éventuelle
        updateMatrix();
        return assembly;
    }

    private void updateTypeLookupTable() {
        lookupTable = new vtkLookupTable();
    }

    // Mets à jour la table de couleur
    private void updateColors() {
        V3DColorTable colorTable = getState().getColorTable();

        // Si la lookupTable n'existe pas (pas encore appelé), ca ne sert à rien de créer les couleurs
        if (lookupTable == null) {
            return;
        }

        if (colorTable == null) {
            textureDegrade.SetLookupTable(null);
            return;
        }

        int nbColor = colorTable.getNumberOfColors();
        double min = colorTable.getAMin();
        double max = colorTable.getAMax();

        // La table des couleurs du scan
        lookupTable.SetNumberOfColors(nbColor);

        // On positionne les couleurs : les valeurs des indices des couleurs dans la table sont les valeurs
        for (int i = 0; i < nbColor; i++) {
            // Recuperation de la coul
            V3DColorRGBA color = colorTable.getColor(i);
            lookupTable.SetTableValue(i, color.getR(), color.getG(), color.getB(), color.getA());
        }

        vtkImageData degradeData = new vtkImageData();
        // On defini la largeur de la nouvelle image
        degradeData.SetDimensions(nbColor, 1, 1);
        vtkCharArray vtkArrayTextureDegrade = new vtkCharArray();

        // Une valeur par couleur, decalee de -128
        vtkArrayTextureDegrade.SetNumberOfValues(nbColor);
        for (int i = 0; i < nbColor; i++) {
            // Stores i shifted by -128 so the byte values are signed: 0 gives -128 and 255 gives
            // 127.
            vtkArrayTextureDegrade.SetValue(i, (char) (i - 128));
        }

        degradeData.SetPointDataActiveScalarInfo(degradeData.GetInformation(), 3, 1);
        degradeData.GetPointData().SetScalars(vtkArrayTextureDegrade);
        degradeData.Modified();

        textureDegrade.SetInputData(degradeData);

        // Maps the data range onto the same signed byte scale. For example, with refNode 100, min
        // 25 and max 100, the range is 64-128 = -64 up to 256-1-128 = 127.
        double rangeMin = (min / refNode.getValue() * 256) - 128;
        double rangeMax = (max / refNode.getValue() * 256) - 1 - 128;

        lookupTable.SetTableRange(rangeMin, rangeMax);

        // On affecte la lookup table de couleur à la lookup table de la texture
        textureDegrade.SetLookupTable(lookupTable);
        textureDegrade.RepeatOff();
        textureDegrade.Modified();
    }

    private void fillAssembly() {
        if (assembly != null) {
            assembly.GetParts().RemoveAllItems();

            // En mode coupe, l'actor n'est pas affiche
            if (!getContextValues().isCutting()) {
                assembly.AddPart(actor);
            }

            assembly.Modified();
        }
    }

    @Override
    public void updatePropIntern(V3DNappeState oldState, V3DNappeState newState) {
        // A null old state means a first fill. The texture array is created before the image is
        // copied into it.
        if (oldState == null) {
            updateGeometry();
            newVtkArrayTexture();
            updateImage();
            return;
        }
        boolean validation = false;
        // Algo Result
        IImage3DResult oldResult = oldState.getAlgoResult();
        IImage3DResult newResult = newState.getAlgoResult();

        // Si les géométries geom3D sont différentes on applique
        if (!oldResult.getGeometry3D().equals(newResult.getGeometry3D())) {
            updateGeometry();
            validation = true;
        }

        // Différence éventuelle entre translatedRepere3D (NE PAS OUBLIER)
        if (!oldResult.getTranslatedRepere3D().equals(newResult.getTranslatedRepere3D())) {
            updateMatrix();
            validation = true;
        }
        // Différence éventuelle entre le repère
        else if (!oldState.getRepere().equals(newState.getRepere())) {
            updateMatrix();
        }

        // Si les data sont différentes on applique.
        if (!(newResult.getData().equals(oldResult.getData()))) {
            // taille data ( buffer )
            int newBufferWidth = newResult.getBufferWidth();
            int oldBufferWidth = oldResult.getBufferWidth();
            int newBufferHeight = newResult.getBufferHeight();
            int oldBufferHeight = oldResult.getBufferHeight();

            // Si la taille diffère, on doit créer un nouveau tableau
            if ((newBufferWidth != oldBufferWidth) || (newBufferHeight != oldBufferHeight)) {
                newVtkArrayTexture();
            }
            updateImage();
            validation = true;
        }

        // Si la table des couleurs est modifiée
        if (!Objects.equals(oldState.getColorTable(), newState.getColorTable())) {
            updateColors();
        }

        // Si rien n'a été mis à jour et que les tailles image et buffer diffèrent toutes
        if (!validation &&
                newResult.getImageWidth() != oldResult.getImageWidth() &&
                newResult.getImageHeight() != oldResult.getImageHeight() &&
                newResult.getBufferWidth() != oldResult.getBufferWidth() &&
                newResult.getBufferHeight() != oldResult.getBufferHeight()) {
            updateTextureCoords();
        }
    }

    public void updateOpacityIntern() {
        if (actor != null) {
            actor.GetProperty().SetOpacity(getOpacity());
        }
    }

    private void updateMatrix() {
        if (assembly != null) {
            // Un peu complique : on prend d'abord la reference geometrique, puis on lui applique le point de vue
            Repere3D transformed = getState().getAlgoResult().getTranslatedRepere3D().transformer(Transformation3D.repere(getState().getRepere()));

            // Application de la matrice sur l'assembly
            VTKUtil.setUserMatrixFromRepere3D(assembly, transformed);
        }
    }

    private void updateGeometry() {
        // Does nothing before buildPropIntern has created polyData.
        if (polyData == null) { return; }
        Geometry3D geom3D = getState().getAlgoResult().getGeometry3D();
        int nb = geom3D.getNumberOfPoints();

        // Creation du tableau de points
        vtkPoints points = new vtkPoints();
        points.SetNumberOfPoints(nb);
        // Remplissage du tableau
        for (int i = 0; i < nb; i++) {
            Point3D p3D = geom3D.getPoint(i);
            points.SetPoint(i, p3D.getX(), p3D.getY(), p3D.getZ());
        }
        polyData.SetPoints(points);

        // Tableau de scalaires
        if (geom3D.hasScalars()) {
            vtkDoubleArray scalars = new vtkDoubleArray();
            scalars.SetNumberOfTuples(nb);
            scalars.SetNumberOfComponents(1);
            for (int i = 0; i < nb; i++) {
                scalars.SetTuple1(i, geom3D.getScalar(i));
            }
            polyData.GetPointData().SetScalars(scalars);
        }
        else {
            polyData.GetPointData().SetScalars(null);
        }

        // Texture uv
        updateTextureCoords();

        // Lines
        if (geom3D.hasLines()) {
            int nbLines = geom3D.getNumberOfLines();
            vtkCellArray lines = new vtkCellArray();
            lines.Allocate(nbLines, 0);

            for (int i = 0; i < nbLines; i++) {
                int nbPoints = geom3D.getLineNumberOfPoint(i);
                lines.InsertNextCell(nbPoints);
                for (int pi = 0; pi < nbPoints; pi++) {
                    int p = geom3D.getLinePoint(i, pi);
                    lines.InsertCellPoint(p);
                }
            }
            polyData.SetLines(lines);
        }
        else {
            polyData.SetLines(null);
        }

        // Polys
        if (geom3D.hasPolys()) {
            int nbPolys = geom3D.getNumberOfPolys();
            vtkCellArray polys = new vtkCellArray();
            polys.Allocate(nbPolys, 0);

            for (int i = 0; i < nbPolys; i++) {
                int nbPoints = geom3D.getPolyNumberOfPoint(i);
                polys.InsertNextCell(nbPoints);
                for (int pi = 0; pi < nbPoints; pi++) {
                    int p = geom3D.getPolyPoint(i, pi);
                    polys.InsertCellPoint(p);
                }
            }
            polyData.SetPolys(polys);
        }
        else {
            polyData.SetPolys(null);
        }

        polyData.Modified();
        // DeleteCells drops the cached cell links so VTK rebuilds them from the new lines and
        // polys.
        polyData.DeleteCells();
    }

    private void updateTextureCoords() {
        Geometry3D geom3D = getState().getAlgoResult().getGeometry3D();

        if (geom3D.hasTextureCoords()) {
            int nb = geom3D.getNumberOfPoints();
            vtkDoubleArray scalars = new vtkDoubleArray();
            scalars.SetNumberOfComponents(2);
            scalars.SetNumberOfTuples(nb);
            for (int i = 0; i < nb; i++) {
                Point2DImm tc = geom3D.getTextureCoords(i);
                scalars.SetTuple2(i, tc.getX(), tc.getY());
            }
            polyData.GetPointData().SetTCoords(scalars);
        }
        else {
            polyData.GetPointData().SetTCoords(null);
        }
    }

    // Construction d'un nouveau tableau basé sur nouvelle taille pour l'algo result
    private void newVtkArrayTexture() {
        IImage3DResult algoResult = getState().getAlgoResult();
        // recuperation de la taille en X et Y du buffer de l'image
        int nbX = algoResult.getBufferWidth();
        int nbY = algoResult.getBufferHeight();
        imageData = new vtkImageData();
        // On defini le data comme un point
        imageData.SetPointDataActiveScalarInfo(imageData.GetInformation(), 3, 1);
        imageData.SetDimensions(nbX, nbY, 1);
        // Creation du tableau pour envoi sur la texture
        vtkArrayTexture = new vtkUnsignedCharArray();
        // One unsigned byte per buffer pixel, so nbX*nbY values. For example, 512x256 gives 131072
        // values.
        vtkArrayTexture.SetNumberOfValues(nbX * nbY);
        imageData.GetPointData().SetScalars(vtkArrayTexture);
        // On affecte le tableau vers la texture via l'imagedata
        texture.SetInputData(imageData);
    }

    private void updateImage() {
        if (texture == null || vtkArrayTexture == null) {
            return;
        }

        // L'algo result
        IImage3DResult algoResult = getState().getAlgoResult();

        // Only Image3DShaderResult carries byte data; any other result type throws
        // IllegalArgumentException.
        if (algoResult instanceof Image3DShaderResult) {
            VtkArrays.copyUnsignedByteArray(((Image3DShaderResult) algoResult).getData(), vtkArrayTexture);
        }
        else {
            throw new IllegalArgumentException();
        }

        // DataChanged and Modified are needed so VTK uploads the bytes again; otherwise the
        // texture keeps the old image.
        vtkArrayTexture.DataChanged();
        texture.Modified();
    }

    public double[] getBoundsIntern() {
        if (actor != null) { return actor.GetBounds(); }
        // Returns null until buildPropIntern has created the actor.
        return null;
    }

    public void updateCut() {
        fillAssembly();
    }
}
