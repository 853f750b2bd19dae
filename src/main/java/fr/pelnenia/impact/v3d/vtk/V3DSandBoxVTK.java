/*
 * Builds a test object: a sphere of radius 3 and the polygon text "TextSource" moved 100 units
 * along z, grouped in one assembly. Its state is an empty placeholder and renderer changes are
 * listened to but ignored, so the assembly never changes after building.
 * createTransformationFromState reads the camera from the context and derives a rotation about the
 * text centre; it needs buildPropIntern to have set textCenter, otherwise the rotation is about
 * the origin.
 */
package fr.pelnenia.impact.v3d.vtk;

import fr.pelnenia.math.geom3d.Direction3D;
import fr.pelnenia.math.geom3d.Point3D;
import fr.pelnenia.math.geom3d.Transformation3D;
import fr.pelnenia.math.geom3d.Vecteur3D;
import fr.pelnenia.v3d.base.objects.EContextSource;
import fr.pelnenia.v3d.base.objects.vtk.AV3DObjectVTK3D;
import fr.pelnenia.v3d.base.properties.V3DStandardProperties;
import fr.pelnenia.v3d.base.states.IV3DState;
import fr.pelnenia.v3d.base.states.V3DStateValueNode;
import fr.pelnenia.v3d.data.camera.CameraModel;
import fr.pelnenia.v3d.data.renderer.RendererModel;

import vtk.vtkActor;
import vtk.vtkArcSource;
import vtk.vtkAssembly;
import vtk.vtkPolyData;
import vtk.vtkPolyDataMapper;
import vtk.vtkProp3D;
import vtk.vtkSphereSource;
import vtk.vtkTextSource;
import vtk.vtkTransform;
import vtk.vtkTransformFilter;

public class V3DSandBoxVTK extends AV3DObjectVTK3D<IV3DState, V3DStandardProperties>
{

	public V3DSandBoxVTK()//
	{
		// The state node wraps an empty anonymous state, since the object has nothing to track.
		super(new V3DStateValueNode(new IV3DState() {}), new V3DStandardProperties());
		textActor = new vtkActor();
		sphere = new vtkActor();

		textActor.SetOrigin(textActor.GetCenter());
		listenToContextSource(EContextSource.Renderer, false);
	}

	@Override
	public vtkProp3D buildPropIntern()//
	{
		assembly = new vtkAssembly();

		// Sphere

		vtkSphereSource sphereSource = new vtkSphereSource();
		// The sphere sits at the origin with radius 3, below the text at z = 100.
		sphereSource.SetRadius(3);

		vtkPolyDataMapper sphereMapper = new vtkPolyDataMapper();
		sphereMapper.SetInputConnection(sphereSource.GetOutputPort());

		sphere.SetMapper(sphereMapper);

		// Text

		vtkTextSource textSrc = new vtkTextSource();
		textSrc.SetText("TextSource");
		textSrc.BackingOff();
		textSrc.SetForegroundColor(0, 0, 0);

		vtkTransform vtkText_AlignToFixedView_RelativeOffset = new vtkTransform();
		// The transform filter applies this shift to the text polygons themselves, so the actor
		// centre read afterwards already includes it.
		vtkText_AlignToFixedView_RelativeOffset.Translate(0, 0, 100);

		vtkTransformFilter vtkText_AlignToFixedView_AbsoluteOffset = new vtkTransformFilter();
		vtkText_AlignToFixedView_AbsoluteOffset.SetTransform(vtkText_AlignToFixedView_RelativeOffset);
		vtkText_AlignToFixedView_AbsoluteOffset.SetInputConnection(textSrc.GetOutputPort());

		vtkPolyDataMapper textMapper = new vtkPolyDataMapper();
		textMapper.SetInputConnection(vtkText_AlignToFixedView_AbsoluteOffset.GetOutputPort());

		textActor.SetMapper(textMapper);

		// Centre

		textCenter = new Point3D(textActor.GetCenter());

		// Both actors are parts of one assembly, so moving the assembly moves text and sphere
		// together.
		assembly.AddPart(textActor);
		assembly.AddPart(sphere);

		// Arc

		vtkArcSource arcSource = new vtkArcSource();
		arcSource.SetCenter(0, 0, 50);
		arcSource.SetPoint1(0, 10, 50);
		arcSource.SetPoint1(4, 3, 50);

		vtkPolyData vtkArcSourcePolyData = new vtkPolyData();

		return assembly;
	}

	@Override
	public void contextSourceChanged(EContextSource source)//
	{
	}

	public Transformation3D createTransformationFromState()
	{
		final RendererModel rendererModel = this.getContext().getRendererModelNode().getValue();
		final CameraModel cameraPoseState = rendererModel.getCamera();
		final Direction3D cameraLookVector = cameraPoseState.getCameraDirection();

		// The axis is the look direction crossed with +Z, and the angle is the one between the
		// look direction and -Z; a camera looking straight down -Z gives angle 0.
		final Direction3D rotationPlane = new Direction3D(cameraLookVector.getY(), -cameraLookVector.getX(), 0);
		final double rotationAngle = Math.acos(-cameraLookVector.getZ());

		// The rotation is about textCenter, so the text turns in place instead of around the scene
		// origin.
		final Transformation3D xyRot = Transformation3D.rotation(textCenter, rotationPlane, rotationAngle);

		// Re-apply the previous action.
		final Vecteur3D viewUpApplied = Vecteur3D.VY.transform(xyRot);

		// The real position and initial position could be different and
		// we have to consider this.
		final Vecteur3D frameViewUp = cameraPoseState.getViewUp().getVecteur();
		final double zRotationAngle = frameViewUp.angle(viewUpApplied);

		// The sign of the angle follows the orientation around the camera direction.
		final double negative = Math.signum(viewUpApplied.cross(frameViewUp).dot(cameraLookVector.getVecteur()));
		final double newAngle = negative < 0 ? -zRotationAngle : zRotationAngle;

		final Transformation3D zRotation = Transformation3D.rotation(textCenter, cameraLookVector, newAngle);

		return xyRot;
	}

	public void updatePropIntern(IV3DState oldState, IV3DState newState)//
	{
	}

	public void updateOpacityIntern()
	{
	}

	public void updateCut()
	{
	}

	//

	private vtkAssembly assembly;

	private vtkActor textActor;
	/**
	 * Origin until buildPropIntern replaces it with the centre of the mapped text.
	 */
	private Point3D textCenter = Point3D.ORIGINE;

	private vtkActor sphere;

}
