/*
 * Draws a flat square of side 1 in the local XY plane, scaled by the state's X and Y dimensions
 * and placed in the state's frame, as a filled surface plus four separately coloured edges.
 * buildPropIntern creates every VTK object, builds the pipelines, then applies the matrix,
 * opacities and cutting plane. Each edge and the surface also feed a cut pipeline that shares one
 * vtkPlane. fillAssembly swaps the inner assembly's parts between the cut set and the physical
 * set. The inner assembly carries the placement matrix and sits inside the outer assembly that is
 * returned. Most update methods do nothing until allocate has run.
 */
package fr.pelnenia.impact.v3d.vtk;

import fr.pelnenia.math.geom3d.Point3D;
import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.math.geom3d.Transformation3D;
import fr.pelnenia.v3d.base.objects.vtk.AV3DObjectVTK3D;
import fr.pelnenia.v3d.base.objects.vtk.VTKUtil;
import fr.pelnenia.v3d.base.properties.V3DPropertiesWithColor;
import fr.pelnenia.v3d.base.services.IRepresentationModifiable;
import fr.pelnenia.v3d.base.states.IV3DStateNode;
import fr.pelnenia.v3d.base.states.V3DStateValueNode;
import fr.pelnenia.v3d.objects.box.V3DSquareState;
import fr.pelnenia.v3d.util.V3DColorRGB;
import fr.pelnenia.v3d.util.V3DMaterial;

import vtk.vtkActor;
import vtk.vtkAppendPolyData;
import vtk.vtkAssembly;
import vtk.vtkCellArray;
import vtk.vtkMatrix4x4;
import vtk.vtkPlane;
import vtk.vtkPoints;
import vtk.vtkPolyData;
import vtk.vtkPolyDataMapper;
import vtk.vtkProp3D;
import vtk.vtkTransform;

/*
 * Carré de cote "dim=1"
 */

public class V3DImpactPlainSquareVTK extends AV3DObjectVTK3D<V3DSquareState, V3DPropertiesWithColor> {

    /**
     * Steel shading for the filled face; the edge material below is derived from it.
     */
    private static final V3DMaterial SurfaceMaterial = V3DMaterial.STEEL;
    /**
     * Edges keep the steel specular power but scale the other terms: ambient ×0.7, diffuse ×2,
     * specular ×1.5. A diffuse of 0.4 would give 0.8, so edges stand out against the face.
     */
    private static final V3DMaterial WireMaterial = new V3DMaterial(
            0.7 * SurfaceMaterial.getAmbient(),
            2 * SurfaceMaterial.getDiffuse(),
            1.5 * SurfaceMaterial.getSpecular(),
            SurfaceMaterial.getSpecularPower()
    );

    // Representation surfacique
    private vtkAppendPolyData appendSurface;

    // Representation filaire
    private vtkAppendPolyData appendWireX1;
    /**
     * X1 and X2 hold the edges parallel to local X (y = -0.5 and y = +0.5); Y1 and Y2 hold the
     * edges parallel to local Y (x = -0.5 and x = +0.5).
     */
    private vtkAppendPolyData appendWireY1;
    private vtkAppendPolyData appendWireX2;
    private vtkAppendPolyData appendWireY2;

    // Representation discretisee
    private vtkAppendPolyData appendCut;
    /**
     * Each cut append receives the pipeline built from the matching physical append's output and
     * cutFunction. An edge's cut result therefore keeps its own actor, colour and width.
     */
    private vtkAppendPolyData appendCutX1;
    private vtkAppendPolyData appendCutY1;
    private vtkAppendPolyData appendCutX2;
    private vtkAppendPolyData appendCutY2;
    /**
     * One plane instance is passed to all five cut pipelines. A single change to its origin,
     * normal or transform reaches every cut actor at once.
     */
    private vtkPlane cutFunction;

    // Acteurs
    private vtkActor actorSurface, actorWireX1, actorWireY1, actorWireX2, actorWireY2;
    private vtkActor actorCut, actorCutX1, actorCutY1, actorCutX2, actorCutY2;

    /**
     * Inner assembly whose user matrix holds the state's placement and whose parts fillAssembly
     * replaces on every call.
     */
    private vtkAssembly assembly;
    /**
     * Guard read by the update methods. It is false until the first buildPropIntern, so calls made
     * before the prop exists return without touching null actors.
     */
    private boolean allocated = false;

    // Pseudo-tampon englobant l'assemblage
    private vtkAssembly assemblyTamponBug;

    // Constructeurs et initialisation

    public V3DImpactPlainSquareVTK(IV3DStateNode<V3DSquareState> stateNode) {
        // Without explicit properties, the square is coloured red.
        this(stateNode, new V3DPropertiesWithColor(V3DColorRGB.RED));
    }

    public V3DImpactPlainSquareVTK(IV3DStateNode<V3DSquareState> stateNode, V3DPropertiesWithColor properties) {
        super(stateNode, properties);
    }

    public V3DImpactPlainSquareVTK(V3DSquareState state) {
        this(state, new V3DPropertiesWithColor(V3DColorRGB.RED));
    }

    public V3DImpactPlainSquareVTK(V3DSquareState state, V3DPropertiesWithColor properties) {
        super(state, properties);
    }

    /**
     * Creates every pipeline object and actor and sets the guard. A later buildPropIntern replaces
     * them all with fresh instances.
     */
    private void allocate() {
        appendSurface = new vtkAppendPolyData();

        appendWireX1 = new vtkAppendPolyData();
        appendWireY1 = new vtkAppendPolyData();
        appendWireX2 = new vtkAppendPolyData();
        appendWireY2 = new vtkAppendPolyData();

        appendCut = new vtkAppendPolyData();
        appendCutX1 = new vtkAppendPolyData();
        appendCutY1 = new vtkAppendPolyData();
        appendCutX2 = new vtkAppendPolyData();
        appendCutY2 = new vtkAppendPolyData();
        cutFunction = new vtkPlane();

        actorSurface = new vtkActor();

        actorWireX1 = new vtkActor();
        actorWireY1 = new vtkActor();
        actorWireX2 = new vtkActor();
        actorWireY2 = new vtkActor();

        actorCut = new vtkActor();
        actorCutX1 = new vtkActor();
        actorCutY1 = new vtkActor();
        actorCutX2 = new vtkActor();
        actorCutY2 = new vtkActor();

        assembly = new vtkAssembly();
        assemblyTamponBug = new vtkAssembly();

        allocated = true;
    }

    // Build Prop & Update Properties / Propriétés

    @Override
    public vtkProp3D buildPropIntern() {
        // allocate must come first: buildGeometry checks the guard, and updateMatrix dereferences
        // assembly without any check.
        allocate();

        buildGeometry();

        updateMatrix();
        updateOpacityIntern();
        updateCutFunction();

        // The returned prop is the outer assembly. The state matrix and the part swapping both
        // live on the inner one.
        assemblyTamponBug.AddPart(assembly);
        return assemblyTamponBug;
    }

    @Override
    public void updatePropIntern(V3DSquareState oldState, V3DSquareState newState) {
        // A null old state means nothing has been applied yet. A changed frame or dimension needs
        // both the matrix and the plane transform rebuilt, because updateCutFunction reuses the
        // same state matrix.
        if (oldState == null
                || !oldState.getRepere().equals(newState.getRepere())
                || oldState.getDimX() != newState.getDimX()
                || oldState.getDimY() != newState.getDimY()) {
            updateMatrix();
            updateCutFunction();
        }

        // Colours and line widths both depend on the axis flags, so any change to a flag or an
        // axis colour refreshes both.
        if (oldState == null
                || oldState.isShowColoredAxeX() != newState.isShowColoredAxeX()
                || oldState.isShowColoredAxeY() != newState.isShowColoredAxeY()
                || !oldState.getColorX().equals(newState.getColorX())
                || !oldState.getColorY().equals(newState.getColorY())) {
            updateColors();
            updateLineWidth();
        }
    }

    /**
     * Refreshes the plane and re-selects the parts, since the cutting mode itself may have
     * switched on or off.
     */
    public void updateCut() {
        if (!allocated) {
            return;
        }

        updateCutFunction();
        fillAssembly();
    }

    private void updateMatrix() {
        assembly.SetUserMatrix(createMatrixFromState());
    }

    private vtkMatrix4x4 createMatrixFromState() {
        return VTKUtil.createMatrix(createTransformationFromState());
    }

    private Transformation3D createTransformationFromState() {
        // Combines the frame placement with a scale of (dimX, dimY, 1). With dimX = 4 and dimY =
        // 2, the scale maps the corner (0.5, 0.5, 0) to (2, 1, 0); Z is left at 1 because the
        // square is flat.
        return Transformation3D.repere(getState().getRepere()).mult(Transformation3D.scale(getState().getDimX(), getState().getDimY(), 1));
    }

    public void updateOpacityIntern() {
        if (!allocated) {
            return;
        }

        // Only the surface follows the object's opacity; edges and cut actors stay at the fixed
        // values returned below.
        actorSurface.GetProperty().SetOpacity(getSurfaceOpacity());

        actorWireX1.GetProperty().SetOpacity(getWireOpacity());
        actorWireY1.GetProperty().SetOpacity(getWireOpacity());
        actorWireX2.GetProperty().SetOpacity(getWireOpacity());
        actorWireY2.GetProperty().SetOpacity(getWireOpacity());

        actorCut.GetProperty().SetOpacity(getCutOpacity());
        actorCutX1.GetProperty().SetOpacity(getCutOpacity());
        actorCutY1.GetProperty().SetOpacity(getCutOpacity());
        actorCutX2.GetProperty().SetOpacity(getCutOpacity());
        actorCutY2.GetProperty().SetOpacity(getCutOpacity());
    }

    /**
     * Example: an object opacity of 0.5 gives a face opacity of 0.125, and 0.8 gives 0.512. The
     * ends are kept, since 0 stays 0 and 1 stays 1, so the face fades faster than the setting.
     */
    private double getSurfaceOpacity() {
        /*
        L'opacite de la surface est l'opacite de l'objet elevee a la puissance 3.
         */
        return Math.pow(getOpacity(), 3);
    }

    private double getWireOpacity() {
        /*
        Pas de transparence du filaire. Permet d'avoir une representation filaire de faible opacité
        et des axes colores pas completement transparent, donc visible.
        */
        return 1;
    }

    private double getCutOpacity() {
        /*
        Pas de transparence du filaire. Permet d'avoir une representation discretisee de faible opacité
        et des axes colores pas completement transparent, donc visible.
         */
        return 1;
    }

    // Build Geometry

    private void buildGeometry() {
        if (!allocated) {
            return;
        }

        // Construction du modele
        vtkPoints points = new vtkPoints();
        points.SetNumberOfPoints(8);
        // Four corners in the z = 0 plane, going round the origin at half a unit from each axis,
        // so the square has side 1 before scaling.
        points.SetPoint(0, -0.5, -0.5, 0d);
        points.SetPoint(1, 0.5, -0.5, 0d);
        points.SetPoint(2, 0.5, 0.5, 0d);
        points.SetPoint(3, -0.5, 0.5, 0d);

        // Construction de la geometrie
        vtkCellArray cellsSurface = new vtkCellArray();
        // The face is a single quad cell whose point ids run 0-1-2-3 around the perimeter.
        cellsSurface.Allocate(1, 0);
        cellsSurface.InsertNextCell(4);
        cellsSurface.InsertCellPoint(0);
        cellsSurface.InsertCellPoint(1);
        cellsSurface.InsertCellPoint(2);
        cellsSurface.InsertCellPoint(3);

        // Edge 0→1 lies along local X at y = -0.5.
        vtkCellArray cellsWireX1 = new vtkCellArray();
        cellsWireX1.Allocate(1, 0);
        cellsWireX1.InsertNextCell(2);
        cellsWireX1.InsertCellPoint(0);
        cellsWireX1.InsertCellPoint(1);

        // Edge 0→3 lies along local Y at x = -0.5.
        vtkCellArray cellsWireY1 = new vtkCellArray();
        cellsWireY1.Allocate(1, 0);
        cellsWireY1.InsertNextCell(2);
        cellsWireY1.InsertCellPoint(0);
        cellsWireY1.InsertCellPoint(3);

        // Edge 3→2 lies along local X at y = +0.5.
        vtkCellArray cellsWireX2 = new vtkCellArray();
        cellsWireX2.Allocate(1, 0);
        cellsWireX2.InsertNextCell(2);
        cellsWireX2.InsertCellPoint(3);
        cellsWireX2.InsertCellPoint(2);

        // Edge 1→2 lies along local Y at x = +0.5.
        vtkCellArray cellsWireY2 = new vtkCellArray();
        cellsWireY2.Allocate(1, 0);
        cellsWireY2.InsertNextCell(2);
        cellsWireY2.InsertCellPoint(1);
        cellsWireY2.InsertCellPoint(2);

        // Construction du reste
        vtkPolyData polyDataSurface = new vtkPolyData();
        // All five polydata share the same points object; only their cell arrays differ.
        polyDataSurface.SetPoints(points);
        polyDataSurface.SetPolys(cellsSurface);

        vtkPolyData polyDataWireX1 = new vtkPolyData();
        polyDataWireX1.SetPoints(points);
        polyDataWireX1.SetLines(cellsWireX1);

        vtkPolyData polyDataWireY1 = new vtkPolyData();
        polyDataWireY1.SetPoints(points);
        polyDataWireY1.SetLines(cellsWireY1);

        vtkPolyData polyDataWireX2 = new vtkPolyData();
        polyDataWireX2.SetPoints(points);
        polyDataWireX2.SetLines(cellsWireX2);

        vtkPolyData polyDataWireY2 = new vtkPolyData();
        polyDataWireY2.SetPoints(points);
        polyDataWireY2.SetLines(cellsWireY2);

        // Each physical append has exactly one static input. It exists to supply an output port
        // that both the mapper and the cut pipeline can connect to.
        appendSurface.AddInputData(polyDataSurface);
        appendWireX1.AddInputData(polyDataWireX1);
        appendWireY1.AddInputData(polyDataWireY1);
        appendWireX2.AddInputData(polyDataWireX2);
        appendWireY2.AddInputData(polyDataWireY2);
        // The surface cut reads the untransformed surface output. The plane's transform, not the
        // data, brings the square into world space.
        appendCut.AddInputConnection(buildSurfaceCutPipeline(appendSurface.GetOutputPort(), cutFunction));

        appendCutX1.AddInputConnection(buildWireCutPipeline(appendWireX1.GetOutputPort(), cutFunction));
        appendCutY1.AddInputConnection(buildWireCutPipeline(appendWireY1.GetOutputPort(), cutFunction));
        appendCutX2.AddInputConnection(buildWireCutPipeline(appendWireX2.GetOutputPort(), cutFunction));
        appendCutY2.AddInputConnection(buildWireCutPipeline(appendWireY2.GetOutputPort(), cutFunction));

        // Construction de mappers
        vtkPolyDataMapper mapperSurface = new vtkPolyDataMapper();
        // The physical mappers read the append outputs directly, so these actors show the uncut
        // square.
        mapperSurface.SetInputConnection(appendSurface.GetOutputPort());

        vtkPolyDataMapper mapperWireX1 = new vtkPolyDataMapper();
        mapperWireX1.SetInputConnection(appendWireX1.GetOutputPort());

        vtkPolyDataMapper mapperWireY1 = new vtkPolyDataMapper();
        mapperWireY1.SetInputConnection(appendWireY1.GetOutputPort());

        vtkPolyDataMapper mapperWireX2 = new vtkPolyDataMapper();
        mapperWireX2.SetInputConnection(appendWireX2.GetOutputPort());

        vtkPolyDataMapper mapperWireY2 = new vtkPolyDataMapper();
        mapperWireY2.SetInputConnection(appendWireY2.GetOutputPort());

        vtkPolyDataMapper mapperCut = new vtkPolyDataMapper();
        mapperCut.SetInputConnection(appendCut.GetOutputPort());

        vtkPolyDataMapper mapperCutX1 = new vtkPolyDataMapper();
        mapperCutX1.SetInputConnection(appendCutX1.GetOutputPort());

        vtkPolyDataMapper mapperCutY1 = new vtkPolyDataMapper();
        mapperCutY1.SetInputConnection(appendCutY1.GetOutputPort());

        vtkPolyDataMapper mapperCutX2 = new vtkPolyDataMapper();
        mapperCutX2.SetInputConnection(appendCutX2.GetOutputPort());

        vtkPolyDataMapper mapperCutY2 = new vtkPolyDataMapper();
        mapperCutY2.SetInputConnection(appendCutY2.GetOutputPort());

        actorSurface.SetMapper(mapperSurface);
        // Only this actor is drawn as a surface with the steel material. Every other actor uses
        // wireframe mode and the edge material.
        actorSurface.GetProperty().SetRepresentationToSurface();
        VTKUtil.setMaterial(actorSurface, SurfaceMaterial);

        actorWireX1.SetMapper(mapperWireX1);
        actorWireX1.GetProperty().SetRepresentationToWireframe();
        VTKUtil.setMaterial(actorWireX1, WireMaterial);

        actorWireY1.SetMapper(mapperWireY1);
        actorWireY1.GetProperty().SetRepresentationToWireframe();
        VTKUtil.setMaterial(actorWireY1, WireMaterial);

        actorWireX2.SetMapper(mapperWireX2);
        actorWireX2.GetProperty().SetRepresentationToWireframe();
        VTKUtil.setMaterial(actorWireX2, WireMaterial);

        actorWireY2.SetMapper(mapperWireY2);
        actorWireY2.GetProperty().SetRepresentationToWireframe();
        VTKUtil.setMaterial(actorWireY2, WireMaterial);

        actorCut.SetMapper(mapperCut);
        // The surface's cut result is also rendered as wireframe.
        actorCut.GetProperty().SetRepresentationToWireframe();
        VTKUtil.setMaterial(actorCut, WireMaterial);

        actorCutX1.SetMapper(mapperCutX1);
        actorCutX1.GetProperty().SetRepresentationToWireframe();
        VTKUtil.setMaterial(actorCutX1, WireMaterial);

        actorCutY1.SetMapper(mapperCutY1);
        actorCutY1.GetProperty().SetRepresentationToWireframe();
        VTKUtil.setMaterial(actorCutY1, WireMaterial);

        actorCutX2.SetMapper(mapperCutX2);
        actorCutX2.GetProperty().SetRepresentationToWireframe();
        VTKUtil.setMaterial(actorCutX2, WireMaterial);

        actorCutY2.SetMapper(mapperCutY2);
        actorCutY2.GetProperty().SetRepresentationToWireframe();
        VTKUtil.setMaterial(actorCutY2, WireMaterial);

        // Colours, widths and the initial part selection complete the build. The parts depend on
        // whether cutting is active when the prop is created.
        updateColors();
        updateLineWidth();
        fillAssembly();
    }

    private void updateColors() {
        if (!allocated) {
            return;
        }

        // The surface and the cut surface use the configured color; each edge uses its axis color
        // only when that axis is flagged, and the configured color otherwise.
        V3DColorRGB colorRgb = getProperties().getColor();
        V3DColorRGB colorX = getState().isShowColoredAxeX() ? getState().getColorX() : colorRgb;
        V3DColorRGB colorY = getState().isShowColoredAxeY() ? getState().getColorY() : colorRgb;

        actorSurface.GetProperty().SetColor(V3DColorRGB.toArray(colorRgb));

        actorWireX1.GetProperty().SetColor(V3DColorRGB.toArray(colorX));
        actorWireY1.GetProperty().SetColor(V3DColorRGB.toArray(colorY));
        actorWireX2.GetProperty().SetColor(V3DColorRGB.toArray(colorX));
        actorWireY2.GetProperty().SetColor(V3DColorRGB.toArray(colorY));

        actorCut.GetProperty().SetColor(V3DColorRGB.toArray(colorRgb));

        actorCutX1.GetProperty().SetColor(V3DColorRGB.toArray(colorX));
        actorCutY1.GetProperty().SetColor(V3DColorRGB.toArray(colorY));
        actorCutX2.GetProperty().SetColor(V3DColorRGB.toArray(colorX));
        actorCutY2.GetProperty().SetColor(V3DColorRGB.toArray(colorY));

    }

    private void updateLineWidth() {
        if (!allocated) {
            return;
        }

        // A flagged axis doubles the width of its edges. For example, with X flagged and Y not,
        // X1, X2, CutX1 and CutX2 get width 2 and the Y edges get 1. The face actors get no width
        // here.
        double widthX = getState().isShowColoredAxeX() ? 2 : 1;
        double widthY = getState().isShowColoredAxeY() ? 2 : 1;

        actorWireX1.GetProperty().SetLineWidth((float) widthX);
        actorWireY1.GetProperty().SetLineWidth((float) widthY);
        actorWireX2.GetProperty().SetLineWidth((float) widthX);
        actorWireY2.GetProperty().SetLineWidth((float) widthY);
        actorCutX1.GetProperty().SetLineWidth((float) widthX);
        actorCutY1.GetProperty().SetLineWidth((float) widthY);
        actorCutX2.GetProperty().SetLineWidth((float) widthX);
        actorCutY2.GetProperty().SetLineWidth((float) widthY);
    }

    // Update Geometry

    public void updateRepresentationIntern() {
        // A representation change only alters which physical actors are shown, so re-selecting the
        // parts is enough.
        fillAssembly();
    }

    private void fillAssembly() {
        if (!allocated) {
            return;
        }

        // Clearing first lets repeated calls rebuild the selection without stacking duplicate
        // parts.
        assembly.GetParts().RemoveAllItems();

        // In cutting mode the five cut actors are shown whatever the representation. Otherwise the
        // four edges are always shown and the face only in SURFACE mode.
        if (getContextValues().isCutting()) {
            // Representation discretisee
            assembly.AddPart(actorCut);
            assembly.AddPart(actorCutX1);
            assembly.AddPart(actorCutY1);
            assembly.AddPart(actorCutX2);
            assembly.AddPart(actorCutY2);
        } else {
            // Representation physique
            if (getRepresentation() == IRepresentationModifiable.Representation.SURFACE) {
                assembly.AddPart(actorSurface);
            }
            assembly.AddPart(actorWireX1);
            assembly.AddPart(actorWireY1);
            assembly.AddPart(actorWireX2);
            assembly.AddPart(actorWireY2);
        }
        // Marks the assembly changed so the new part list is picked up on the next render.
        assembly.Modified();
    }

    private void updateCutFunction() {
        if (!allocated) {
            return;
        }

        // The plane takes the cutting frame's origin as its point and the frame's Dz axis as its
        // normal. With no frame or no state, the plane is left as it was.
        Repere3D plan = getContextValues().getCuttingFrame();
        if (plan != null && getState() != null) {
            double ox = plan.getOrigine().getX();
            double oy = plan.getOrigine().getY();
            double oz = plan.getOrigine().getZ();
            double nx = plan.getDz().getX();
            double ny = plan.getDz().getY();
            double nz = plan.getDz().getZ();

            // The plane's transform uses the same local-to-world matrix as the assembly. The cut
            // pipelines see local coordinates, and VTK applies an implicit function's transform to
            // each point before evaluating it, so the local points are carried into world space
            // before the test. A new transform object is made on each call.
            vtkTransform transform = new vtkTransform();
            transform.SetMatrix(createMatrixFromState());

            cutFunction.SetOrigin(ox, oy, oz);
            cutFunction.SetNormal(nx, ny, nz);
            cutFunction.SetTransform(transform);
            // Marks the plane modified so the downstream cut pipelines execute again.
            cutFunction.Modified();
        }
    }

    // Update Bounds

    public double[] getBoundsIntern() {
        // Corners of a unit cube rather than the flat square. The Z scale is 1, so the box keeps a
        // thickness of 1 along local Z.
        Point3D[] cornersOrigin = new Point3D[8];
        cornersOrigin[0] = new Point3D(-0.5, -0.5, -0.5);
        cornersOrigin[1] = new Point3D(-0.5, -0.5, 0.5);
        cornersOrigin[2] = new Point3D(-0.5, 0.5, -0.5);
        cornersOrigin[3] = new Point3D(-0.5, 0.5, 0.5);
        cornersOrigin[4] = new Point3D(0.5, -0.5, -0.5);
        cornersOrigin[5] = new Point3D(0.5, -0.5, 0.5);
        cornersOrigin[6] = new Point3D(0.5, 0.5, -0.5);
        cornersOrigin[7] = new Point3D(0.5, 0.5, 0.5);

        // Layout is xmin, xmax, ymin, ymax, zmin, zmax. Minimums start at the largest double and
        // maximums at its negative, so the first corner sets all six.
        double[] res = new double[]{Double.MAX_VALUE, -Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE};

        Transformation3D trsf = createTransformationFromState();
        // Example: with an identity frame, dimX = 4 and dimY = 2, the corners map to x in ±2, y in
        // ±1 and z in ±0.5. The result is [-2, 2, -1, 1, -0.5, 0.5].
        for (int i = 0; i < cornersOrigin.length; i++) {
            Point3D cornerDest = cornersOrigin[i].transform(trsf);
            res[0] = Math.min(res[0], cornerDest.getX());
            res[1] = Math.max(res[1], cornerDest.getX());
            res[2] = Math.min(res[2], cornerDest.getY());
            res[3] = Math.max(res[3], cornerDest.getY());
            res[4] = Math.min(res[4], cornerDest.getZ());
            res[5] = Math.max(res[5], cornerDest.getZ());
        }
        return res;
    }

    public IV3DStateNode<V3DSquareState> createFrozenStateNode() {
        // Builds a value node around the state returned at the time of the call.
        return new V3DStateValueNode<>(getState());
    }

}
