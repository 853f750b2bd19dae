/*
 * Draws a linear dimension between two 3D points with VTK: dashed lines from each point to a copy
 * shifted along the state's shift vector, a line joining the shifted copies, a triangular arrow
 * head at each end, and a text image with the label or measured distance, all parts of one
 * vtkAssembly. buildPropIntern loads the shift and points, renders the label, wires the pipeline
 * and places everything. State changes redo only what changed, and renderer changes rerun
 * updateMatrix, which sizes arrows and text to the camera zoom and turns the text to face the
 * camera. The flags point1Ispoint2 and dimensionIsInCameraDirection stop updateLabel and
 * updateMatrix from showing parts the other has hidden.
 */
package fr.pelnenia.impact.v3d.vtk.dimensions;

import fr.pelnenia.impact.core.utils.IFontFactory;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.resources.FontManager;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.v3d.states.dimension.V3DDimensionState;
import fr.pelnenia.math.geom3d.Point3D;
import fr.pelnenia.math.geom3d.Transformation3D;
import fr.pelnenia.math.geom3d.Vecteur3D;
import fr.pelnenia.v3d.base.IV3DViewContext;
import fr.pelnenia.v3d.base.objects.EContextSource;
import fr.pelnenia.v3d.base.objects.vtk.AV3DObjectVTK3D;
import fr.pelnenia.v3d.base.objects.vtk.VTKUtil;
import fr.pelnenia.v3d.base.properties.V3DStandardProperties;
import fr.pelnenia.v3d.base.states.IV3DStateNode;
import fr.pelnenia.v3d.data.camera.CameraModel;
import fr.pelnenia.v3d.data.renderer.RendererModel;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.HashMap;

import vtk.vtkActor;
import vtk.vtkAssembly;
import vtk.vtkCellArray;
import vtk.vtkImageActor;
import vtk.vtkImageData;
import vtk.vtkLineSource;
import vtk.vtkPoints;
import vtk.vtkPolyData;
import vtk.vtkPolyDataMapper;
import vtk.vtkProp3D;
import vtk.vtkUnsignedCharArray;

public class V3DDimensionVTK extends AV3DObjectVTK3D<V3DDimensionState, V3DStandardProperties> {
    /**
     * World-space box of the shifted segment as xmin, xmax, ymin, ymax, zmin, zmax;
     * updateShiftedPoints widens only the x range by txtWidth on each side, and getBoundsIntern
     * returns this same array.
     */
    private double[] bounds;
    private vtkAssembly assembly;
    /**
     * Set by updateLabel when the points are under 0.0001 apart; updateMatrix then returns early
     * so it cannot make the hidden parts visible again.
     */
    private boolean point1Ispoint2 = false;
    /**
     * Set by updateMatrix when the dimension runs almost along the view; updateLabel reads it so
     * it does not show parts hidden for that reason.
     */
    private boolean dimensionIsInCameraDirection = false;
    /**
     * Pixel size of the last rendered label image, or -1 before any label is drawn; updateMatrix
     * uses both to center and offset the text, and updateShiftedPoints uses the width to pad the
     * bounds.
     */
    private double txtWidth = -1;
    private double txtHeight = -1;
    private vtkImageActor textImgActor;
    private vtkImageData imageData;

    private Point3D point1;
    private Point3D point2;
    /**
     * Unit shift vector plus 0.0001 along X, or null when the state has none.
     */
    private Vecteur3D shiftDirection;
    /**
     * Cross product of shiftDirection and the dimension direction, computed in updateMatrix; the
     * arrow heads can spread along it instead of along shiftDirection.
     */
    private Vecteur3D arrowHeadNormal;
    /**
     * Length of the state's shift vector before it is normalized, i.e. how far the dimension line
     * sits from the measured points at the base zoom.
     */
    private double shiftValue;

    private vtkPoints arrowHeadPoints1;
    private vtkPoints arrowHeadPoints2;
    private vtkCellArray arrowHeadCell1;
    private vtkCellArray arrowHeadCell2;
    private vtkLineSource arrowBodySrc;
    private vtkLineSource stippleLineSrc1;
    private vtkLineSource stippleLineSrc2;
    private vtkPolyData arrowHeadPoly1;
    private vtkPolyData arrowHeadPoly2;
    private vtkPolyDataMapper arrowBodyMapper;
    private vtkPolyDataMapper arrowHeadMapper1;
    private vtkPolyDataMapper arrowHeadMapper2;
    private vtkPolyDataMapper stippleLineMapper1;
    private vtkPolyDataMapper stippleLineMapper2;
    private vtkActor arrowBodyActor;
    private vtkActor stippleLineActor1;
    private vtkActor stippleLineActor2;
    private vtkActor arrowHeadActor1;
    private vtkActor arrowHeadActor2;

    private BufferedImage img;

    /**
     * All VTK objects are created before anything else runs, and renderer changes are routed to
     * contextSourceChanged.
     */
    public V3DDimensionVTK(IV3DStateNode<V3DDimensionState> state, V3DStandardProperties props) {
        super(state, props);
        allocate();
        listenToContextSource(EContextSource.Renderer, false);
    }

    public V3DDimensionVTK(IV3DStateNode<V3DDimensionState> state) {
        super(state, new V3DStandardProperties());
        allocate();
        listenToContextSource(EContextSource.Renderer, false);
    }

    /****
     * AV3DObjectVTK3D implementation
     */
    public vtkProp3D buildPropIntern() {
    	// Order matters: updateShiftDirection sets shiftDirection, shiftValue and the points,
    	// which updateLabel needs to compute the distance; updateLabel sets txtWidth and
    	// txtHeight, which updateMatrix uses to place the text.
    	updateShiftDirection();
        updateLabel();
        build();
        updateMatrix();
        return assembly;
    }

    public void updatePropIntern(V3DDimensionState oldValue, V3DDimensionState newValue) {
        // The shift vector is compared by reference. A new one goes through updateShiftDirection,
        // which also reloads the points, so the point check only runs in the other branch.
        if( oldValue == null || oldValue.getShiftDirection() != newValue.getShiftDirection() ) {
            updateShiftDirection();
        }
        else {
            if (oldValue == null || !oldValue.getPoint1().equals(newValue.getPoint1()) || !oldValue.getPoint2().equals(newValue.getPoint2())) {
                updatePoints();
            }
        }

        // When both labels are empty, the distance label is redrawn by updatePoints, so this block
        // only handles given labels; its inner test compares the strings by reference.
        if (oldValue == null || !newValue.getLabel().isEmpty() || !oldValue.getLabel().isEmpty()) {
            if (oldValue == null || oldValue.getLabel() != newValue.getLabel()) {
                updateLabel();
            }
        }
    }

    public void updateOpacityIntern() {

    }

    public void contextSourceChanged(EContextSource source) {
        if (getContext() != null && getState() != null) {
            // updateMatrix needs shiftDirection, so renderer changes are ignored until a shift
            // vector has been loaded.
            if (this.shiftDirection != null) {
                updateMatrix();
            }
        }
    }

    public void updateCut() {

    }

    /****
     * Local Methods
     */
    private void allocate() {
        this.bounds = new double[6];
        assembly = new vtkAssembly();
        imageData = new vtkImageData();
        textImgActor = new vtkImageActor();
        arrowHeadPoints1 = new vtkPoints();
        arrowHeadPoints2 = new vtkPoints();
        arrowHeadCell1 = new vtkCellArray();
        arrowHeadCell2 = new vtkCellArray();
        arrowBodySrc = new vtkLineSource();
        stippleLineSrc1 = new vtkLineSource();
        stippleLineSrc2 = new vtkLineSource();
        arrowHeadPoly1 = new vtkPolyData();
        arrowHeadPoly2 = new vtkPolyData();
        arrowBodyMapper = new vtkPolyDataMapper();
        arrowHeadMapper1 = new vtkPolyDataMapper();
        arrowHeadMapper2 = new vtkPolyDataMapper();
        stippleLineMapper1 = new vtkPolyDataMapper();
        stippleLineMapper2 = new vtkPolyDataMapper();
        arrowBodyActor = new vtkActor();
        arrowHeadActor1 = new vtkActor();
        arrowHeadActor2 = new vtkActor();
        stippleLineActor1 = new vtkActor();
        stippleLineActor2 = new vtkActor();
    }

    private void build() {
        // The text actor reads imageData, which updateLabel fills. The arrow-head polydata hold
        // the same point and cell arrays that updateShiftedPoints rewrites, so later edits reach
        // the actors without rewiring.
        textImgActor.GetMapper().SetInputData(imageData);
        assembly.AddPart(textImgActor);

        arrowBodyMapper.SetInputConnection(arrowBodySrc.GetOutputPort());
        arrowBodyActor.SetMapper(arrowBodyMapper);
        arrowBodyActor.GetProperty().SetColor(0, 0, 0);

        arrowHeadPoly1.SetPoints(arrowHeadPoints1);
        arrowHeadPoly1.SetPolys(arrowHeadCell1);
        arrowHeadMapper1.SetInputData(arrowHeadPoly1);
        arrowHeadActor1.SetMapper(arrowHeadMapper1);
        arrowHeadActor1.GetProperty().SetColor(0, 0, 0);

        arrowHeadPoly2.SetPoints(arrowHeadPoints2);
        arrowHeadPoly2.SetPolys(arrowHeadCell2);
        arrowHeadMapper2.SetInputData(arrowHeadPoly2);
        arrowHeadActor2.SetMapper(arrowHeadMapper2);
        arrowHeadActor2.GetProperty().SetColor(0, 0, 0);

        stippleLineMapper1.SetInputConnection(stippleLineSrc1.GetOutputPort());
        stippleLineMapper2.SetInputConnection(stippleLineSrc2.GetOutputPort());
        stippleLineActor1.SetMapper(stippleLineMapper1);
        stippleLineActor2.SetMapper(stippleLineMapper2);
        stippleLineActor1.GetProperty().SetColor(0, 0, 0);
        // Both extension lines get the same dashed, thin black style, unlike the solid body line.
        stippleLineActor1.GetProperty().SetLineStipplePattern(0xf0f0);
        stippleLineActor1.GetProperty().SetLineStippleRepeatFactor(1);
        stippleLineActor1.GetProperty().SetPointSize(1);
        stippleLineActor1.GetProperty().SetLineWidth(1.5f);
        stippleLineActor2.GetProperty().SetColor(0, 0, 0);
        stippleLineActor2.GetProperty().SetLineStipplePattern(0xf0f0);
        stippleLineActor2.GetProperty().SetLineStippleRepeatFactor(1);
        stippleLineActor2.GetProperty().SetPointSize(1);
        stippleLineActor2.GetProperty().SetLineWidth(1.5f);

        assembly.AddPart(arrowBodyActor);
        assembly.AddPart(arrowHeadActor1);
        assembly.AddPart(arrowHeadActor2);
        assembly.AddPart(stippleLineActor1);
        assembly.AddPart(stippleLineActor2);
    }

    private void updatePoints() {
        // Arrow size 0 here means the heads are never flipped. A label derived from the distance
        // must be redrawn because the distance changed, and updateMatrix then rescales and
        // replaces everything for the camera.
        this.point1 = this.getState().getPoint1();
        this.point2 = this.getState().getPoint2();
        updateShiftedPoints(this.shiftValue, 0, false);
        if (this.getState().getLabel().isEmpty()) {
        	updateLabel();
        }
        updateMatrix();
    }

    private void updateShiftedPoints(double shiftValue, double arrowSize, boolean shiftNormal) {
        // Each shifted copy is its point moved shiftValue along the unit shift direction. The
        // 3-unit vector along the dimension gives the arrow-head length before the actors'
        // SetScale(arrowSize) multiplies it around their origin at the shifted point.
        Point3D shiftedPoint1 = this.point1.add(this.shiftDirection.mult(shiftValue));
        Point3D shiftedPoint2 = this.point2.add(this.shiftDirection.mult(shiftValue));
        Vecteur3D shiftDirectionVector = new Vecteur3D(this.point1, this.point2).normalize().mult(3.0); // la direction du shiftDirectionVector est basé entre un point à l'autre
        // arrow heads point outwards when the dimension is too short for them
        if (new Vecteur3D(this.point1, this.point2).longueur() * 0.12 < arrowSize) {
        	shiftDirectionVector = shiftDirectionVector.inv();
        }

        this.arrowHeadActor1.SetOrigin(shiftedPoint1.toArray());
        this.arrowHeadActor2.SetOrigin(shiftedPoint2.toArray());

        this.stippleLineSrc1.SetPoint1(this.point1.toArray());
        this.stippleLineSrc1.SetPoint2(shiftedPoint1.toArray());
        this.stippleLineSrc2.SetPoint1(this.point2.toArray());
        this.stippleLineSrc2.SetPoint2(shiftedPoint2.toArray());
        this.arrowBodySrc.SetPoint1(shiftedPoint1.toArray());
        this.arrowBodySrc.SetPoint2(shiftedPoint2.toArray());

        // Picks the direction the arrow-head base spreads across; updateMatrix chooses it from the
        // view so the triangles do not collapse on screen.
        Vecteur3D shiftVector = shiftNormal ? this.arrowHeadNormal : this.shiftDirection;

        this.arrowHeadPoints1.SetNumberOfPoints(3);
        this.arrowHeadPoints1.SetPoint(0, shiftedPoint1.toArray());
        // Head 1 has its tip at shiftedPoint1 and its base 3 units toward point2, so it points at
        // the first end; head 2 below uses sub, so its base lies toward point1.
        this.arrowHeadPoints1.SetPoint(1, shiftedPoint1.add(shiftVector.add(shiftDirectionVector)).toArray());
        this.arrowHeadPoints1.SetPoint(2, shiftedPoint1.add(shiftVector.inv().add(shiftDirectionVector)).toArray());
        // The cell array is reset so each call leaves a single triangle.
        this.arrowHeadCell1.Reset();
        this.arrowHeadCell1.InsertNextCell(3);
        this.arrowHeadCell1.InsertCellPoint(0);
        this.arrowHeadCell1.InsertCellPoint(1);
        this.arrowHeadCell1.InsertCellPoint(2);

        this.arrowHeadPoints2.SetNumberOfPoints(3);
        this.arrowHeadPoints2.SetPoint(0, shiftedPoint2.toArray());
        this.arrowHeadPoints2.SetPoint(1, shiftedPoint2.add(shiftVector.sub(shiftDirectionVector)).toArray());
        this.arrowHeadPoints2.SetPoint(2, shiftedPoint2.add(shiftVector.inv().sub(shiftDirectionVector)).toArray());
        this.arrowHeadCell2.Reset();
        this.arrowHeadCell2.InsertNextCell(3);
        this.arrowHeadCell2.InsertCellPoint(0);
        this.arrowHeadCell2.InsertCellPoint(1);
        this.arrowHeadCell2.InsertCellPoint(2);

        // Only the x range is padded by the text width; y and z cover just the shifted segment.
        this.bounds[0] = MathUtil.min(shiftedPoint1.getX() - this.txtWidth, shiftedPoint2.getX() - this.txtWidth);
        this.bounds[1] = MathUtil.max(shiftedPoint1.getX() + this.txtWidth, shiftedPoint2.getX() + this.txtWidth);
        this.bounds[2] = MathUtil.min(shiftedPoint1.getY(), shiftedPoint2.getY());
        this.bounds[3] = MathUtil.max(shiftedPoint1.getY(), shiftedPoint2.getY());
        this.bounds[4] = MathUtil.min(shiftedPoint1.getZ(), shiftedPoint2.getZ());
        this.bounds[5] = MathUtil.max(shiftedPoint1.getZ(), shiftedPoint2.getZ());
    }

    /**
     * Shared hints for every label image: antialiased text, fractional metrics and quality alpha,
     * so the 64-point glyphs stay smooth when scaled down.
     */
    public static final HashMap<RenderingHints.Key, Object> RenderingProperties = new HashMap<>();
    static {
        RenderingProperties.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        RenderingProperties.put(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
        RenderingProperties.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        RenderingProperties.put(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
    }

    /**
     * Besides drawing, this stores the rounded-up text size in txtWidth and txtHeight and sizes
     * imageData to match, so updateMatrix and the pixel copy in updateLabel see the same
     * dimensions.
     */
    private BufferedImage textToImage(String string, Font font) {
        // prepare metrics, bounds, dimensions
        FontRenderContext text_context = new FontRenderContext(null, true, true);
        LineMetrics metrics = font.getLineMetrics(string, text_context);
        Rectangle2D bounds = font.getStringBounds(string, text_context);
        this.txtWidth = Math.ceil(bounds.getWidth());
        this.txtHeight = Math.ceil(bounds.getHeight());

        // image init
        BufferedImage img = new BufferedImage((int) txtWidth, (int) txtHeight, BufferedImage.TYPE_4BYTE_ABGR);
        this.imageData.SetDimensions((int) txtWidth, (int) txtHeight, 1);
        Graphics2D graphics = img.createGraphics();

        // image settings
        graphics.setRenderingHints(RenderingProperties);
        // Clearing with a fully transparent color leaves only the black glyphs opaque; the
        // baseline sits at the ascent so the tops of the glyphs start at row 0.
        graphics.setBackground(new Color(255, 255, 255, 0));
        graphics.clearRect(0, 0, img.getWidth(), img.getHeight());
        graphics.setColor(new Color(0, 0, 0, 255));
        graphics.setFont(font);

        // generation
        graphics.drawString(string, 0, metrics.getAscent());

        // end
        graphics.dispose();
        return img;
    }

    private void updateLabel() {
    	// The label is drawn at 64 points and shrunk later by 0.6 * scaleRatioZoom, so a large
    	// image keeps it sharp when zoomed in.
    	Font font = FontManager.getSingleton().getCurrentFontFactory().getFontForType(IFontFactory.FontType.FONT_INSTRUCTIONS_LEGEND);
    	font = font.deriveFont(64f);
        String label = this.getState().getLabel();
        if (label.isEmpty()) {
            double distance = this.point1.distance(this.point2);
        	// Coincident points hide every part and return before drawing, leaving the previous
        	// image in imageData.
        	if (distance < 0.0001) {
        		this.point1Ispoint2 = true;
        		this.VisibilityOff();
        		return;
        	}
        	else {
        		this.point1Ispoint2 = false;
        		if (!this.dimensionIsInCameraDirection) {
        			this.VisibilityOn();
        		}
        	}
            // The distance is in millimetres; separators follow the default locale. Example: 25.4
            // with INCH gives 25.4 * 0.0393701 ≈ 1.0000005, formatted to three digits as "1 in";
            // 12.3456 in mm gives "12.35 mm".
            NumberFormat formatter = NumberFormat.getNumberInstance();
            formatter.setRoundingMode(RoundingMode.HALF_UP);
            if (this.getState().getDistanceUnit() == EnumUnit.INCH) {
                formatter.setMaximumFractionDigits(3);
                label = formatter.format(distance * 0.0393701) + " in";
            } else {
                formatter.setMaximumFractionDigits(2);
                label = formatter.format(distance) + " mm";
            }
        }

        // Update image
        img = textToImage(label, font);

        // Update image data
        byte[] textByte =  ((DataBufferByte)img.getRaster().getDataBuffer()).getData();
        // TYPE_4BYTE_ABGR stores each pixel as A, B, G, R. The swap rewrites it as R, G, B, A for
        // the 4-component VTK scalars; the local named r actually holds B.
        for(int i = 0; i < textByte.length; i+=4){
            byte a = textByte[i];
            byte r = textByte[i+1];
            textByte[i+0] = textByte[i+3];
            textByte[i+1] = textByte[i+2];
            textByte[i+2] = r;
            textByte[i+3] = a;
        }

        vtkUnsignedCharArray text_scalars = new vtkUnsignedCharArray();
        text_scalars.SetJavaArray( textByte );
        text_scalars.SetNumberOfComponents( 4 );
        // One tuple per pixel, width * height in all, matching the dimensions set in textToImage.
        text_scalars.SetNumberOfTuples( text_scalars.GetSize()/4 );
        this.imageData.GetPointData().SetScalars( text_scalars );
    }

    public Point3D getLabelAnchor(double shift) {
        // Example: points (0,0,0) and (10,0,0) with shift direction along Y and shift 5 give about
        // (5, 5, 0), plus 0.0005 in X from the small offset added to the direction.
        return Point3D.milieu(this.point1, this.point2).add(this.shiftDirection.mult(shift));
    }

    public void updateMatrix()
    {
        RendererModel renderModel = this.getContext().getRendererModelNode().getValue();
        CameraModel cameraModel = renderModel.getCamera();
        Vecteur3D viewDirection = cameraModel.getCameraDirection().getVecteur();

        // Returns before any visibility change, so parts hidden for coincident points stay hidden.
        if( this.point1Ispoint2 )
        {
            return;
        }

        Vecteur3D v1 = new Vecteur3D(this.point1, this.point2);
        Vecteur3D dimDirection = v1.normalize();

        // Nearly parallel to the view, the dimension would shrink to a point on screen, so it is
        // hidden until the camera turns away.
        if (Math.abs(dimDirection.dot(viewDirection)) > 0.98480775) {
        	this.dimensionIsInCameraDirection = true;
        	this.VisibilityOff();
        	return;
        } else {
        	this.VisibilityOn();
        	this.dimensionIsInCameraDirection = false;
        }

        this.arrowHeadNormal = this.shiftDirection.cross(dimDirection);

        double cameraParallelScale = cameraModel.getParallelScale();
        final int scaleCameraParallelScaleSize = 400;
        // World units per pixel of the smaller viewport side, with at least 400 px assumed.
        // Example: parallel scale 200 in a 1000x800 view gives 0.25; in a 300x200 view the 400
        // floor gives 0.5. NaN or values over 1000 fall back to 5.
        double scaleRatioZoom = cameraParallelScale / ( Math.max(scaleCameraParallelScaleSize, Math.min( renderModel.getWidth(), renderModel.getHeight() ) ) );
        if( scaleRatioZoom > 1000 || Double.isNaN(scaleRatioZoom) )
        {
            scaleRatioZoom = 5;
        }

        Vecteur3D rotationAxe;
        // Rotation axis is view direction x Z, which is zero when the view is exactly along Z, so a
        // fixed axis is used there instead.
        if (Math.abs(viewDirection.getZ()) != 1) {
            rotationAxe = new Vecteur3D( -viewDirection.getY(), viewDirection.getX(), 0);
        } else {
            rotationAxe = new Vecteur3D(0, -1, 0);
        }
        Transformation3D orientTransfo = Transformation3D.rotation(rotationAxe, Math.acos(viewDirection.getZ()));

        Vecteur3D defaultViewUp = Vecteur3D.VY.transform( orientTransfo );

        Vecteur3D viewUp = cameraModel.getViewUp().getVecteur();

        // Roll about the view axis turns the image's rotated Y toward the camera's view-up, with π
        // added; the sign of the cross product against the view picks the turning direction.
        double reorientTransfo = viewUp.angle(defaultViewUp) + Math.PI;
        if(Math.signum(defaultViewUp.cross( viewUp ).dot( viewDirection )) < 0)
        {
            reorientTransfo *= -1;
        }
        Transformation3D rollTransfo = Transformation3D.rotation(viewDirection, reorientTransfo);

        // The dimension line moves outward as the view zooms out, capped at three times the base
        // shift. Example: shift 10 at zoom 0.25 gives min(30, 20) = 20; at zoom 1 it gives 30.
        double labelShift = Math.min(3*this.shiftValue, this.shiftValue*scaleRatioZoom*8);
        Point3D pointTxt = this.getLabelAnchor(labelShift);

        if( v1 != null )
        {
            Vecteur3D right = viewDirection.cross(viewUp);
            // newViewUp is the dimension's screen projection; angleRef, folded into [0, π/2], is 0
            // for a horizontal dimension and π/2 for a vertical one.
            Vecteur3D newViewUp = right.mult(right.dot(v1)).add(viewUp.mult(viewUp.dot(v1)));

            double angleRef = newViewUp.angle(right);
            if( angleRef > Math.PI/2 )
            {
                angleRef = Math.PI - angleRef;
            }

            double signViewUp = newViewUp.dot(viewUp) < 0 ? 1. : -1.;
            // The signs move the text to the same side as the shift. A horizontal dimension gets
            // no sideways push and a full vertical one of 1.2 * txtHeight / 2.8 * scaleRatioZoom;
            // a vertical one gets the opposite.
            double signDistRef = (right.mult(signViewUp).dot(this.shiftDirection) < 0) ? -signViewUp : signViewUp;
            pointTxt = pointTxt.add(right.mult(1.2*(angleRef/(Math.PI/2)*(this.txtWidth/2.8)) * scaleRatioZoom * signDistRef));

            signViewUp = viewUp.mult(signViewUp).dot(this.shiftDirection) < 0 ? signViewUp : -signViewUp;
            pointTxt = pointTxt.add(viewUp.mult(-1.2*(((Math.PI/2)-angleRef)/(Math.PI/2)*(this.txtHeight/2.8)) * scaleRatioZoom * signViewUp));
        }

        // Moves the image center to the origin so scaling and rotation pivot about the center of
        // the text.
        Vecteur3D shiftV3D = new Vecteur3D(-this.txtWidth / 2.0, -this.txtHeight / 2.0, 0);

        Transformation3D scaleTransformation = Transformation3D.scale(0.6 * scaleRatioZoom);
        Transformation3D shiftTransformation = Transformation3D.translation(shiftV3D);
        Transformation3D pointTransformation = Transformation3D.translation(new Vecteur3D(pointTxt.toArray()));
        // Combines centering, scaling by 0.6 * scaleRatioZoom, orientation to the view, roll to
        // the view-up and translation to the label point into one matrix.
        Transformation3D transfo3D = pointTransformation.mult(rollTransfo).mult(orientTransfo).mult(scaleTransformation).mult(shiftTransformation);

        Vecteur3D negShift = viewDirection.projectOn(this.shiftDirection).add(viewDirection.projectOn(this.arrowHeadNormal)).normalize();
        // The view is projected onto the plane of shiftDirection and arrowHeadNormal; when its
        // part along arrowHeadNormal is small, the heads spread along arrowHeadNormal, otherwise
        // along shiftDirection.
        boolean shiftNormal = Math.abs(this.arrowHeadNormal.dot(negShift)) < 0.707;
        // About 12 pixels on screen whatever the zoom; at zoom 0.25 that is 3 world units.
        double arrowSize = 12 * scaleRatioZoom;

        this.updateShiftedPoints(labelShift, arrowSize, shiftNormal);

        this.arrowHeadActor1.SetScale(arrowSize);
        this.arrowHeadActor2.SetScale(arrowSize);

        this.textImgActor.SetUserMatrix( VTKUtil.createMatrix(transfo3D) );
    } // updateMatrix

    private void updateShiftDirection() {
        // Example: a state vector (0, 20, 0) gives shiftValue 20 and direction (0.0001, 1, 0). The
        // points are reloaded even when there is no shift vector.
        this.shiftDirection = this.getState().getShiftDirection();
        if (this.shiftDirection != null) {
            this.shiftValue = this.shiftDirection.longueur();
            this.shiftDirection = this.shiftDirection.mult(1 / this.shiftValue);
            this.shiftDirection = this.shiftDirection.add(Vecteur3D.VX.mult(0.0001));
        }
        this.updatePoints();
    }

    /**
     * Returns the live array, which later updateShiftedPoints calls overwrite.
     */
    public double[] getBoundsIntern() { return this.bounds; }

    public void installe(IV3DViewContext context)
    {
        super.installe(context);
        // After the base install, environment-map texturing is turned off in the context for the
        // view that shows this dimension.
        context.getEnvMapTextureAllowedNode().setValue(false);
    }

    public void VisibilityOff() {
        // Each part is hidden on its own rather than through the assembly, and VisibilityOn undoes
        // exactly these six.
        this.stippleLineActor1.VisibilityOff();
        this.stippleLineActor2.VisibilityOff();
        this.textImgActor.VisibilityOff();
        this.arrowBodyActor.VisibilityOff();
        this.arrowHeadActor1.VisibilityOff();
        this.arrowHeadActor2.VisibilityOff();
    }

    public void VisibilityOn() {
        this.stippleLineActor1.VisibilityOn();
        this.stippleLineActor2.VisibilityOn();
        this.textImgActor.VisibilityOn();
        this.arrowBodyActor.VisibilityOn();
        this.arrowHeadActor1.VisibilityOn();
        this.arrowHeadActor2.VisibilityOn();
    }
}
