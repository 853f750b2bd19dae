/*
 * Builds a camera-facing text label in the 3D scene: the label string is drawn with Java2D into an
 * RGBA image, shown by a VTK image actor, and joined to its anchor point by a dashed line actor,
 * all grouped in one assembly. buildPropIntern wires the pipeline and then calls updateLabel,
 * updateWallDirection, updatePoints and updateMatrix in that order, because updateMatrix reads the
 * width, height, wallDirection and shiftDirection fields the earlier calls set. State changes
 * rerun only the parts they affect, and renderer changes rerun updateMatrix, so the image keeps
 * facing the camera at a size tied to the parallel scale.
 */
package fr.pelnenia.impact.v3d.vtk;

import fr.pelnenia.impact.core.utils.IFontFactory;
import fr.pelnenia.impact.resources.FontManager;
import fr.pelnenia.impact.v3d.states.V3DLabelState;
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

import vtk.vtkActor;
import vtk.vtkAssembly;
import vtk.vtkImageActor;
import vtk.vtkImageData;
import vtk.vtkLineSource;
import vtk.vtkPolyDataMapper;
import vtk.vtkProp3D;
import vtk.vtkUnsignedCharArray;

public class V3DLabelVTK extends AV3DObjectVTK3D<V3DLabelState, V3DStandardProperties>//
{
	public V3DLabelVTK(IV3DStateNode<V3DLabelState> stateNode, V3DStandardProperties properties)//
	{
		super(stateNode, properties);
		// The VTK objects must exist before buildPropIntern, which only connects them.
		this.allocate();
		// Renderer changes (camera, viewport size) arrive in contextSourceChanged, which re-places
		// the image.
		this.listenToContextSource(EContextSource.Renderer, false);
	}

	public V3DLabelVTK(IV3DStateNode<V3DLabelState> stateNode)//
	{
		super(stateNode, new V3DStandardProperties());
		this.allocate();
		this.listenToContextSource(EContextSource.Renderer, false);
	}

	@Override
	public vtkProp3D buildPropIntern()//
	{
		// Build image

		textImgActor.SetInputData(imageData);
		// imageData is kept and refilled in place by updateLabel, so the actor needs no rewiring
		// when the text changes.
		assembly.AddPart(textImgActor);

		// Build stipple line

		stippleLineMapper.SetInputConnection(stippleLineSrc.GetOutputPort());
		stippleLineActor.SetMapper(stippleLineMapper);
		stippleLineActor.GetProperty().SetColor(0.0, 0.0, 0.0);

		// Stipple pattern and repeat factor draw the anchor-to-label line dashed in thin black.
		stippleLineActor.GetProperty().SetLineStipplePattern(61680);
		stippleLineActor.GetProperty().SetLineStippleRepeatFactor(1);
		stippleLineActor.GetProperty().SetPointSize(1);
		stippleLineActor.GetProperty().SetLineWidth(1.5f);

		assembly.AddPart(stippleLineActor);

		// updateLabel must run before updateMatrix because textToImage sets width and height, and
		// updatePoints must run before it because it sets shiftDirection and shiftValue.
		this.updateLabel();

		this.updateWallDirection();

		this.updatePoints();

		this.updateMatrix();

		return assembly;
	}

	@Override
	public void contextSourceChanged(EContextSource source)//
	{
		// shiftDirection is null until updatePoints has run in buildPropIntern, so earlier
		// notifications are ignored.
		if ((this.getContext() != null) && (this.getState() != null))
			if (shiftDirection != null) //
				this.updateMatrix();

	}

	private void updateMatrix()
	{
		// Moves the image centre to the origin before scaling and rotating, so the label turns
		// about its own middle.
		final Vecteur3D rectOffset = new Vecteur3D(-width / 2, -height / 2, 0);
		final RendererModel modelRenderer = this.getContext().getRendererModelNode().getValue();
		final CameraModel modelCamera = modelRenderer.getCamera();

		final Vecteur3D unrealViewUp = modelCamera.getViewUp().getVecteur();
		final Vecteur3D viewUp;

		final Vecteur3D v3dViewDir = modelCamera.getCameraDirection().getVecteur();

		// Converts parallel scale into world units per pixel, with the divisor at least 400; e.g.
		// scale 200 in an 800x600 view gives 200/600 ≈ 0.333, and in a 300x200 view gives 200/400
		// = 0.5.
		double scaleDec2 = modelCamera.getParallelScale() / Math.max(400, Math.min(modelRenderer.getWidth(), modelRenderer.getHeight()));

		// A NaN or huge value, such as from a degenerate camera, falls back to a fixed factor of
		// 5.
		if ((scaleDec2 > 1000) || Double.isNaN(scaleDec2))
			scaleDec2 = 5;

		final Vecteur3D rotationAxis;

		// When the view direction is +Z or -Z the cross-product axis would be zero, so a fixed Y
		// axis is used instead.
		if ((v3dViewDir.getX() != 0) || (v3dViewDir.getY() != 0))
			rotationAxis = new Vecteur3D(-v3dViewDir.getY(), v3dViewDir.getX(), 0);
		else
			rotationAxis = new Vecteur3D(0, -1, 0);

		// The axis is +Z crossed with the view direction, so turning by acos(z) about it carries
		// the image's +Z normal onto a unit-length view direction; looking along -Z uses the fixed
		// axis and a half turn.
		final Transformation3D tViewDir = Transformation3D.rotation(rotationAxis, Math.acos(v3dViewDir.getZ()));

		final Vecteur3D realViewUp = Vecteur3D.VY.transform(tViewDir);

		// max angle between those two distinct viewUp definition

		final double rotUp = unrealViewUp.angle(realViewUp) + Math.PI;

		final Transformation3D tViewUp;

		// The roll about the view direction is the angle between the camera's view-up and the
		// image's rotated +Y, plus a half turn; its sign follows whether their cross product
		// points along or against the view direction.
		if (Math.signum(realViewUp.cross(unrealViewUp).dot(v3dViewDir)) < 0)//
		{
			tViewUp = Transformation3D.rotation(v3dViewDir, -rotUp);
			viewUp = unrealViewUp;
		}//
		else
		{
			tViewUp = Transformation3D.rotation(v3dViewDir, rotUp);
			viewUp = unrealViewUp;
		}

		// Anchor offset

		Point3D anchoredOffset = ((V3DLabelState) this.getState()).getAnchor().add(shiftDirection.mult(this.shiftValue + 1.3 * 0.25 * scaleDec2 * height));

		// The anchor has been pushed along the unit shift direction past the line end by a
		// text-height margin: shiftValue 10, height 80 and scaleDec2 0.5 give 10 + 0.325·0.5·80 =
		// 23.
		if (wallDirection != null)//
		{
			// Screen horizontal axis, perpendicular to both view direction and view-up.
			final Vecteur3D wallNormalDir = v3dViewDir.cross(viewUp).normalize();

			final Vecteur3D normalRealWall = wallDirection.projectOn(wallNormalDir).add(wallDirection.projectOn(viewUp));

			// Angle between the on-screen wall direction and screen horizontal, folded into 0..π/2
			// so both orientations of the wall are treated alike.
			double wallAngle = normalRealWall.angle(wallNormalDir);

			if (wallAngle > Math.PI / 2)//
				wallAngle = Math.PI - wallAngle;

			final double wallPositivePlan;

			if (normalRealWall.dot(viewUp) < 0)
				wallPositivePlan = 1;
			else
				wallPositivePlan = -1;

			double wallSign = wallPositivePlan;

			if (wallNormalDir.mult(wallSign).dot(shiftDirection) < 0)
				wallSign *= -1;

			// Horizontal push grows with wallAngle: at π/2 it is 1.2 half-widths scaled by
			// scaleDec2, at 0 it vanishes; the sign is flipped so the push never points against
			// shiftDirection.
			anchoredOffset = anchoredOffset.add(wallNormalDir.mult(wallSign * 1.2 * (width / 2) * (wallAngle / (Math.PI / 2.0)) * scaleDec2));

			wallSign = -1 * wallPositivePlan;

			if (viewUp.mult(wallPositivePlan).dot(shiftDirection) < 0)
				wallSign *= -1;

			// Vertical push takes the remaining share, 1.2 half-heights at wallAngle 0, so the two
			// pushes together move the label off the wall.
			anchoredOffset = anchoredOffset.add(viewUp.mult(-1 * wallSign * 1.2 * (height / 2) * ((Math.PI / 2.0 - wallAngle) / (Math.PI / 2.0)) * scaleDec2));
		}

		// Scale in relation to the actual resolution.

		final Transformation3D tdecoupleScaleRes = Transformation3D.scale(10.0 * 0.065 * scaleDec2);//
		final Transformation3D tdecoupleRectOffset = Transformation3D.translation(rectOffset);

		// Read right to left: centre the image, scale by 0.65·scaleDec2, turn its normal onto the
		// view direction, roll to match view-up, then translate to the offset anchor.
		final Transformation3D tFinal = Transformation3D.translation(new Vecteur3D(anchoredOffset.toArray()))//
				.mult(tViewUp).mult(tViewDir)//
				.mult(tdecoupleScaleRes)//
				.mult(tdecoupleRectOffset);//

		// Only the image actor gets this matrix; the dashed line stays in world coordinates
		// between anchor and anchor plus shift.
		textImgActor.SetUserMatrix(VTKUtil.createMatrix(tFinal));
	}

	@Override
	public void updatePropIntern(V3DLabelState oldState, V3DLabelState newState)//
	{
		// A null new state leaves the previous geometry in place.
		if (newState == null)
			return;

		// Anchor or shift changes move the line ends and the text position; a null old state means
		// first update, so all parts are rebuilt.
		if ((oldState == null) || (!oldState.getAnchor().equals(newState.getAnchor())) || (!oldState.getShiftDirection().equals(newState.getShiftDirection())))//
		{
			this.updatePoints();
			this.updateMatrix();
		}

		// The label is compared by reference, so only a different string object triggers
		// re-rendering of the image.
		if ((oldState == null) || (oldState.getLabel() != newState.getLabel()))//
			this.updateLabel();
	}

	public void updateOpacityIntern()
	{
	}

	public void updateCut()
	{
	}

	//

	private void allocate()
	{
		assembly = new vtkAssembly();
		imageData = new vtkImageData();
		textImgActor = new vtkImageActor();

		stippleLineSrc = new vtkLineSource();
		stippleLineMapper = new vtkPolyDataMapper();
		stippleLineActor = new vtkActor();
	}

	private void updateLabel()//
	{
		// The text is always rendered at 64 points; its on-screen size is set by the scale in
		// updateMatrix, not by the font.
		Font font = FontManager.getSingleton().getCurrentFontFactory().getFontForType(IFontFactory.FontType.FONT_INSTRUCTIONS_LEGEND).deriveFont(64f);

		String text = ((V3DLabelState) this.getState()).getLabel();
		if (text == null)
			text = " ";

		// imageActor needs (...).GetOutput().GetPointData().SetScalars(vtkDataArray).
		// We then need a vtkImageData and grab its raster as an byte[]. We ensure that its bands are in the right
		// order.

		final byte[] colorData = ((DataBufferByte) textToImage(text, font).getRaster().getDataBuffer()).getData();
		// TYPE_4BYTE_ABGR stores each pixel as A,B,G,R; the swap turns A,B,G,R into R,G,B,A as VTK
		// expects.
		for (int i = 0; i < colorData.length; i += 4)// ABGR to RGBA
		{
			final byte pbAlpha = colorData[i];
			final byte pbBlue = colorData[i + 1];

			colorData[i + 0] = colorData[i + 3];
			colorData[i + 1] = colorData[i + 2];
			colorData[i + 2] = pbBlue;
			colorData[i + 3] = pbAlpha;
		}

		vtkUnsignedCharArray arrayOfColorData = new vtkUnsignedCharArray();
		arrayOfColorData.SetJavaArray(colorData);

		arrayOfColorData.SetNumberOfComponents(4);
		// Four bytes per pixel, so a 138x80 image gives 44160 bytes and 11040 tuples, matching the
		// dimensions set in textToImage.
		arrayOfColorData.SetNumberOfTuples(arrayOfColorData.GetSize() / 4);
		imageData.GetPointData().SetScalars(arrayOfColorData);
	}

	private void updateWallDirection()//
	{
		wallDirection = ((V3DLabelState) this.getState()).getWallDirection();
	}

	private void updatePoints()//
	{
		shiftDirection = ((V3DLabelState) this.getState()).getShiftDirection();

		final Point3D p1 = ((V3DLabelState) this.getState()).getAnchor();
		// The line end uses the raw shift vector, so the dashed line's length equals shiftValue.
		final Point3D p3 = p1.add(shiftDirection);

		// Normalize the shift direction, then tilt it slightly along X.

		shiftValue = shiftDirection.longueur();
		// shiftDirection becomes unit length, and shiftValue keeps the original length for the
		// offset in updateMatrix.
		shiftDirection = shiftDirection.mult(1.0 / shiftValue);
		shiftDirection = shiftDirection.add(Vecteur3D.VX.mult(0.0001));

		stippleLineSrc.SetPoint1(p1.toArray());
		stippleLineSrc.SetPoint2(p3.toArray());
	}

	private BufferedImage textToImage(String label, Font font)
	{
		final FontRenderContext frc = new FontRenderContext(null, true, true);
		final LineMetrics textLineMetrics = font.getLineMetrics(label, frc);

		final Rectangle2D bounds = font.getStringBounds(label, frc);

		// Avoid the rounding issue
		width = Math.ceil(bounds.getWidth());
		// Rounding up keeps every glyph inside the image, e.g. a 137.2-wide string gets a
		// 138-pixel image.
		height = Math.ceil(bounds.getHeight());

		// imageData dimensions are set here, so each new label resizes the VTK image before
		// updateLabel fills its scalars.
		imageData.SetDimensions((int) width, (int) height, 1);

		final BufferedImage imageCreated = new BufferedImage((int) width, (int) height, BufferedImage.TYPE_4BYTE_ABGR);

		final Graphics2D graphics = imageCreated.createGraphics();
		graphics.setRenderingHints(RenderingProperties);
		// Clearing with a fully transparent colour leaves only the black glyphs visible over the
		// scene.
		graphics.setBackground(new Color(255, 255, 255, 0));

		graphics.clearRect(0, 0, imageCreated.getWidth(), imageCreated.getHeight());

		graphics.setColor(new Color(0, 0, 0, 255));
		graphics.setFont(font);

		// Drawing at the ascent puts the baseline so the tallest glyphs start at the image top.
		graphics.drawString(label, 0, (float) textLineMetrics.getAscent());

		return imageCreated;
	}

	//

	private vtkImageActor textImgActor;

	private vtkImageData imageData;

	/**
	 * -1 until the first textToImage; updateMatrix relies on buildPropIntern having set them
	 * first.
	 */
	private double width = -1;
	private double height = -1;

	private vtkLineSource stippleLineSrc;
	private vtkPolyDataMapper stippleLineMapper;
	private vtkActor stippleLineActor;

	private vtkAssembly assembly;

	private Vecteur3D wallDirection;

	/**
	 * Unit-length shift vector, null until updatePoints runs; it gates contextSourceChanged.
	 */
	private Vecteur3D shiftDirection;

	private double shiftValue;

	//

	public static final HashMap<RenderingHints.Key, Object> RenderingProperties;
	/**
	 * Shared hint set applied to every label image: antialiased text, fractional metrics and
	 * quality alpha.
	 */
	static
	{
		RenderingProperties = new HashMap<>();

		RenderingProperties.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		RenderingProperties.put(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
		RenderingProperties.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
		RenderingProperties.put(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
	}

	@Override
	public void installe(IV3DViewContext context)//
	{
		super.installe(context);
		// After the base install, environment-map texturing is turned off for the whole context.
		context.getEnvMapTextureAllowedNode().setValue(false);
	}
}
