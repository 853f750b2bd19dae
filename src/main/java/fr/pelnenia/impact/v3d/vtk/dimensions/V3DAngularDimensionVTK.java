package fr.pelnenia.impact.v3d.vtk.dimensions;

import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.core.utils.IFontFactory;
import fr.pelnenia.impact.resources.FontManager;
import fr.pelnenia.impact.v3d.states.dimension.V3DAngularDimensionState;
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
import java.util.HashMap;
import java.util.Objects;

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

/**
 * Angle dimension, an arc quotes an angle in the workspace
 * 
 */
public class V3DAngularDimensionVTK extends AV3DObjectVTK3D<V3DAngularDimensionState, V3DStandardProperties>
{

	// Kind of hard to mix Java2D and VTK
	// A VTK image is used and placed in the rendering, and a Java.awt.image is used to paint text
	private Color txtColor;
	// Java2D text + VTK image
	private double txtWidth = -1;
	private double txtHeight = -1;
	private vtkImageActor textImgActor;
	private vtkImageData imageData;
	// Direction in which the label is placed
	private Vecteur3D labelDirection;
	private Vecteur3D wallDirection; // Used to bias the label position
    // VTK actors
	private static final int arcResolutionAt180 = 12;
    private boolean visible = true;
    private vtkPoints arcPoints;
    private vtkCellArray arcCell;
    private vtkPolyData arcPolyData;
    private vtkLineSource stippleLineSrc1;
    private vtkLineSource stippleLineSrc2;
    private vtkPolyDataMapper arcMapper;
    private vtkPolyDataMapper stippleLineMapper1;
    private vtkPolyDataMapper stippleLineMapper2;
    private vtkActor arcActor;
    private vtkActor stippleLineActor1;
    private vtkActor stippleLineActor2;
    private vtkAssembly assembly;

	public V3DAngularDimensionVTK(IV3DStateNode<V3DAngularDimensionState> stateNode) {
		super(stateNode, new V3DStandardProperties());
		this.allocate();
		this.listenToContextSource(EContextSource.Renderer, false);
	}

	@Override
	public vtkProp3D buildPropIntern() {
		// build wires the actors and must run before the sketch and label fill their data.
		this.build();
		updateSketch();
		updateLabel();
		updateMatrices();
		return assembly;
	}

	@Override
	public void updatePropIntern(V3DAngularDimensionState oldState, V3DAngularDimensionState newState) {
		// Geometry is rebuilt only when scale, axes, origin or label change; a label change also
		// redraws the text here.
		if ((oldState == null) ||
			   (!Objects.equals(oldState.getLabel(), newState.getLabel())) ||
			   (oldState.getBaseScale() != newState.getBaseScale()) || 
			   (oldState.getArcScale() != newState.getArcScale()) || 
			   (!oldState.getVector1().equals(newState.getVector1())) ||
			   (!oldState.getVector2().equals(newState.getVector2())) ||
			   (!oldState.getOrigin().equals(newState.getOrigin()))) {
			// Full refresh
			updateSketch();
			if(!"".equals(getState().getLabel()))
				updateLabel();
			updateMatrices();
		}
		return;
	}
	
	public void updateOpacityIntern() {
		return;
	}

	public void updateCut() {
		return;
	}

	// Call back in contextSourceChanged for EContextSource.Renderer.
	@Override
	public void contextSourceChanged(EContextSource source) {
		// Camera or window changes alter the screen-relative scale and the label orientation.
		updateMatrices();
   		return;
   	}
	
	public void updateMatrices() {
		// Nothing is placed until the geometry has been computed once, which sets labelDirection.
		if(getContext() == null || this.labelDirection == null || getState() == null)
			return;
		// (-w/2;-h/2): translation in image coordinates, so as to put the center of the image at the origin - for rotation.
		Vecteur3D textOffset = new Vecteur3D(-txtWidth/2, -txtHeight/2, 0);
		RendererModel rendererModel = (RendererModel) getContext().getRendererModelNode().getValue();
		CameraModel camera = rendererModel.getCamera();
		Vecteur3D viewUp = camera.getViewUp().getVecteur();
		Vecteur3D cameraDirection = camera.getCameraDirection().getVecteur();
		// Only visible while the camera direction is within about 80° of the face normal
        if (Math.abs(getState().getNormal().dot(cameraDirection)) > 0.1736)
        	VisibilityOn();
        else {
        	VisibilityOff();
        	return;
        }
		double baseScale = getState().getBaseScale();
		double arcScale = getState().getArcScale();
		double windowHeight = rendererModel.getHeight();
		double windowWidth  = rendererModel.getWidth();
		// World units per pixel, with the divisor clamped to at least 400 pixels so a tiny window
		// does not blow up the label. Example: parallel scale 200 in an 800x600 window gives
		// 200/600, about 0.33.
		double scale = camera.getParallelScale()/Math.max(400, Math.min(windowWidth, windowHeight));
		// NaN or a huge scale would place the label and arc far off screen, so a fixed value
		// replaces it.
		if(scale > 1000 || Double.isNaN(scale))
			scale = 5; // Fallback for an out of range camera scale
		Vecteur3D mainDir;
		// The branch avoids a zero rotation axis when the camera looks straight along +Z or -Z,
		// where the cross-product axis would vanish.
		if (Math.abs(cameraDirection.getZ()) != 1) {
			mainDir = new Vecteur3D(-cameraDirection.getY(), cameraDirection.getX(), 0);
		}
		else
			mainDir = new Vecteur3D(0,-1,0);
		Transformation3D mainDirTrf = Transformation3D.rotation(mainDir, Math.acos(cameraDirection.getZ()));
		Vecteur3D MyUp = Vecteur3D.VY.transform(mainDirTrf);
		// Rotation of the image to match the local up vector (camera + object orientation)
		// PI added for the reason of 180 degrees rotation of image around z direction
		double angleRotation = viewUp.angle(MyUp) + Math.PI;
		// Rotation angle must be signed depending on the sign of the vector product between up vector and image up vector
		double sgn = Math.signum(MyUp.cross(viewUp).dot(cameraDirection));
		if(sgn < 0.) {
			angleRotation = -angleRotation;
		}
		Transformation3D angleRotationTrf = Transformation3D.rotation(cameraDirection, angleRotation);
		// The label sits 1.2 times the arc radius out along the bisector, so it clears the arc.
		Point3D imgOrg = getState().getOrigin().add(labelDirection.mult(arcScale * scale * 1.2));
		if(wallDirection != null) { // Bias origin of text to make it look nicer near walls
			// Project the wall direction onto the screen plane (right, up)
			Vecteur3D right = cameraDirection.cross(viewUp);
			Vecteur3D wallRight = right.mult(right.dot(wallDirection));
			Vecteur3D wallUp = viewUp.mult(viewUp.dot(wallDirection));
			Vecteur3D labelOnWall = wallRight.add(wallUp);
			double theta = labelOnWall.angle(right);
			// Only the acute angle to the screen's right axis matters, so the horizontal and
			// vertical shares below stay in 0..1.
			if(theta > Math.PI/2 )
				theta = Math.PI - theta; // Fold into [0, PI/2]
			double wallSgn = labelOnWall.dot(viewUp) < 0. ? 1. : -1.;
			// Horizontal displacement, towards the label side
			sgn = right.mult(wallSgn).dot(labelDirection) < 0. ? -wallSgn : wallSgn;
			// The shift grows from none at theta 0 to half the text width at theta PI/2; the
			// vertical shift below does the opposite.
			imgOrg = imgOrg.add(right.mult(1.2 * (theta / (Math.PI/2) * (txtWidth/2)) * scale * sgn));
			// Vertical displacement
			sgn = viewUp.mult(wallSgn).dot(labelDirection) < 0. ? wallSgn : -wallSgn;
			imgOrg = imgOrg.add(viewUp.mult(-1.2 * ((Math.PI/2 - theta) / (Math.PI/2) * (txtHeight/2)) * scale * sgn));
		}
		// We actually determine the position of the image and not the position of the text
		// (still need offset corrections for the rotation of course)
		Transformation3D scaleTrf = Transformation3D.scale(0.6*scale);
		Transformation3D textOffsetTrf = Transformation3D.translation(textOffset);
		Transformation3D textOrgTrf = Transformation3D.translation(new Vecteur3D(imgOrg.toArray()));
		// Order matters: centre the image, shrink it, tilt it to face the camera, turn it to match
		// the view up, then move it to the label point.
		Transformation3D trf = textOrgTrf.mult(angleRotationTrf).mult(mainDirTrf).mult(scaleTrf).mult(textOffsetTrf);
		arcActor.SetScale(arcScale*scale);
		// A base scale of zero means the dashed lines follow the arc's screen-relative size
		// instead of a fixed length.
		if(baseScale == 0.0) {
			stippleLineActor1.SetScale(arcScale*scale);
			stippleLineActor2.SetScale(arcScale*scale);
		} else {
			stippleLineActor1.SetScale(baseScale);
			stippleLineActor2.SetScale(baseScale);
		}
		textImgActor.SetUserMatrix(VTKUtil.createMatrix(trf));
	}

	private void allocate() {
		imageData = new vtkImageData();
		textImgActor = new vtkImageActor();
		arcPoints = new vtkPoints();
		arcCell = new vtkCellArray();
		arcPolyData = new vtkPolyData();
		stippleLineSrc1 = new vtkLineSource();
		stippleLineSrc2 = new vtkLineSource();
		arcMapper = new vtkPolyDataMapper();
		stippleLineMapper1 = new vtkPolyDataMapper();
		stippleLineMapper2 = new vtkPolyDataMapper();
		arcActor = new vtkActor();
		stippleLineActor1 = new vtkActor();
		stippleLineActor2 = new vtkActor();
		assembly = new vtkAssembly();
	}

	private void build() {
		// Text part
		textImgActor.GetMapper().SetInputData(imageData);
		assembly.AddPart(textImgActor);
		// Arc mapping
		arcPolyData.SetPoints(arcPoints);
		arcPolyData.SetLines(arcCell);
		arcMapper.SetInputData(arcPolyData);
		arcActor.SetMapper(arcMapper);
		arcActor.GetProperty().SetColor(0, 0, 0);
		// Dashed lines
		stippleLineMapper1.SetInputConnection(stippleLineSrc1.GetOutputPort()); 
		stippleLineMapper2.SetInputConnection(stippleLineSrc2.GetOutputPort());
		stippleLineActor1.SetMapper(stippleLineMapper1);
		stippleLineActor2.SetMapper(stippleLineMapper2);
		stippleLineActor1.GetProperty().SetColor(0, 0, 0);
		// 0xF0F0: 16 bit pattern of drawn and skipped pixels
		stippleLineActor1.GetProperty().SetLineStipplePattern(0xF0F0); // 1111 0000 1111 0000
		stippleLineActor1.GetProperty().SetLineStippleRepeatFactor(1);
		stippleLineActor1.GetProperty().SetPointSize(1);
		stippleLineActor1.GetProperty().SetLineWidth(1.5f);
		stippleLineActor2.GetProperty().SetColor(0.0, 0, 0);
		stippleLineActor2.GetProperty().SetLineStipplePattern(0xF0F0);
		stippleLineActor2.GetProperty().SetLineStippleRepeatFactor(1);
		stippleLineActor2.GetProperty().SetPointSize(1);
		stippleLineActor2.GetProperty().SetLineWidth(1.5f);
		assembly.AddPart(arcActor);
		assembly.AddPart(stippleLineActor1);
		assembly.AddPart(stippleLineActor2);
	}
	
	private void updateSketch() {
		Vecteur3D axe1 = getState().getVector1();
		Vecteur3D axe2 = getState().getVector2();
		Point3D origin = getState().getOrigin();
		stippleLineActor1.SetOrigin(origin.toArray());
		stippleLineActor2.SetOrigin(origin.toArray());
		arcActor.SetOrigin(origin.toArray());
		wallDirection = axe1.sub(axe2);
		// Nearly equal axes: fall back to a direction perpendicular to the first axis and Y
		if (wallDirection.dot(wallDirection) < 1.e-4)
			wallDirection = axe1.cross(Vecteur3D.VY);
		else
			wallDirection = wallDirection.normalize();
		labelDirection = axe1.add(axe2).normalize();
		// Avoid a label direction exactly along Z
		if(labelDirection.getX() == 0 && labelDirection.getY() == 0)
			labelDirection = new Vecteur3D(0.001, 0, labelDirection.getZ());
		// Lines
		Point3D pts[] = new Point3D[2];
		pts[0] = origin.add(axe1.mult(1.0));
		pts[1] = origin.add(axe2.mult(1.0));
		
    	stippleLineSrc1.SetPoint1(origin.toArray());
    	stippleLineSrc1.SetPoint2(pts[0].toArray());
    	stippleLineSrc2.SetPoint1(origin.toArray());
    	stippleLineSrc2.SetPoint2(pts[1].toArray());

		// Arc
		Vecteur3D arcAxis = axe1.cross(axe2);
		double angle = Math.abs(getState().getAngle() / 180. * Math.PI);
		// The cross product alone cannot sweep past 180°, so the axis and label side flip for
		// reflex angles.
		if(angle >= Math.PI) { // If direction was inverted
			arcAxis = arcAxis.mult(-1.);
			labelDirection = labelDirection.mult(-1.);
		}
		// Example: 90° gives 2 + 6 = 8 points, 180° gives 14, and 0° still gives 2.
		int arcRes = 2 + (int) (angle * arcResolutionAt180 / Math.PI); // at least 2 points per arc
		// arcRes points span arcRes-1 equal steps covering the whole angle.
		Transformation3D arcRotTrf = Transformation3D.rotation(arcAxis, angle / (arcRes-1));
		// Arc mapping
		arcPoints.Initialize();
		arcCell.Initialize();
		// Initialize clears the previous arc so a redraw with fewer points leaves no stale
		// geometry.
		arcPoints.SetNumberOfPoints(arcRes); // arcRes points for the arc
		arcCell.InsertNextCell(arcRes); // One polyline through all the arc points
		arcPoints.SetPoint(0, origin.add(axe1).toArray());
		arcCell.InsertCellPoint(0);
        // And now the arc
		for(int i = 1; i < arcRes; i++) {
			axe1 = axe1.transform(arcRotTrf);
			arcPoints.SetPoint(i, origin.add(axe1).toArray());
			arcCell.InsertCellPoint(i);
		}
		// Reupdate text
		if("".equals(getState().getLabel()))
			updateLabel();
	}
	
	private void updateLabel() {
		// A font and a specific color for the font
		Font geoFont = FontManager
							.getSingleton()
							.getCurrentFontFactory()
							.getFontForType(IFontFactory.FontType.FONT_INSTRUCTIONS_LEGEND)
							.deriveFont(64f);
        
		String labelText = getState().getLabel();
        // An empty label means the text is the angle in whole degrees.
        if("".equals(labelText)) {
    		// For now we don't have fractional angle
    		int angle = (int)Math.round(Math.abs(getState().getAngle()));
    		
            // The text colour depends on the rounded angle: 6° or less, up to 8°, or larger.
            if(angle <= 6)
            	txtColor = UiColorFactory.Specific.View3D.RAY_ANGLE_1;
            else if(angle <= 8)
            	txtColor = UiColorFactory.Specific.View3D.RAY_ANGLE_2;
            else
            	txtColor = UiColorFactory.Specific.View3D.RAY_ANGLE_3;
            labelText = Integer.toString(angle) + "°";
        } else {
        	// A custom label is always drawn opaque black.
        	txtColor = new Color(0, 0, 0, 255);
        }
        // Render the text
        img = textToImage(labelText, geoFont);
        byte[] bytes = ((DataBufferByte)img.getRaster().getDataBuffer()).getData ();
        // Java2D stores ABGR, VTK expects RGBA
        for(int i = 0; i < bytes.length; i+=4) {
        	byte b1 = bytes[i];
        	byte b2 = bytes[i+1];
        	bytes[i+0] = bytes[i+3];
        	bytes[i+1] = bytes[i+2];
        	bytes[i+2] = b2;
        	bytes[i+3] = b1;
        }
        vtkUnsignedCharArray array = new vtkUnsignedCharArray();
        array.SetJavaArray(bytes);
        array.SetNumberOfComponents(4);
        // One tuple per pixel; this relies on the array size matching width times height times 4
        // set in textToImage.
        array.SetNumberOfTuples(array.GetSize() / 4);
        imageData.GetPointData().SetScalars(array);
	}
    
    public static final HashMap<RenderingHints.Key, Object> RenderingProperties = new HashMap<RenderingHints.Key, Object>();
    static
    {
        RenderingProperties.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        RenderingProperties.put(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
        RenderingProperties.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        RenderingProperties.put(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
    }

	private BufferedImage img;
	private BufferedImage textToImage(String txt, Font font) {
        FontRenderContext context = new FontRenderContext(null, true, true);
        LineMetrics metrics = font.getLineMetrics(txt, context);
        Rectangle2D bbox = font.getStringBounds(txt, context);
        // Width and height are rounded up so the whole glyph box fits in the image and in the VTK
        // image dimensions.
        txtWidth = Math.ceil(bbox.getWidth());
        txtHeight = Math.ceil(bbox.getHeight());
        BufferedImage img = new BufferedImage((int)txtWidth, (int)txtHeight, BufferedImage.TYPE_4BYTE_ABGR);
        imageData.SetDimensions((int)txtWidth, (int)txtHeight, 1);
        // The real image
        Graphics2D g = img.createGraphics();
        g.setRenderingHints(RenderingProperties);
        // Fully transparent background, so only the glyphs show over the scene.
        g.setBackground(new Color(0xff, 0xff, 0xff, 0x00)); // Alpha
        g.clearRect(0, 0, img.getWidth(), img.getHeight());
        g.setColor(txtColor);
        g.setFont(font);
        // Drawn at the ascent so the top of the text lands at the top of the image.
        g.drawString(txt, 0, metrics.getAscent());
        g.dispose();
        return img;
	}
	
	public Point3D getOrigin() {
		if (getState() == null)
			return new Point3D(Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY);
		return getState().getOrigin();
		
	}
	
	@Override
	public void installe(IV3DViewContext context) {
		super.installe(context);
		// Turns off the environment-map texture for this view context.
		context.getEnvMapTextureAllowedNode().setValue(false);
	}

    public void VisibilityOff() {
	    // The flag keeps repeated calls from touching the actors again.
	    if (visible == true) {
	        visible = false;
	    	this.stippleLineActor1.VisibilityOff();
	    	this.stippleLineActor2.VisibilityOff();
	    	this.textImgActor.VisibilityOff();
	    	this.arcActor.VisibilityOff();
	    }
    }

    public void VisibilityOn() {
        if (visible == false) {
            visible = true;
            this.stippleLineActor1.VisibilityOn();
	    	this.stippleLineActor2.VisibilityOn();
	    	this.textImgActor.VisibilityOn();
	    	this.arcActor.VisibilityOn();
        }
    }

}
