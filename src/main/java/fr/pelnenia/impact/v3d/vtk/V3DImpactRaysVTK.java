package fr.pelnenia.impact.v3d.vtk;

import fr.pelnenia.impact.core.utils.collection.CollectionUtil;
import fr.pelnenia.impact.uimodel.BeamCharacteristics;
import fr.pelnenia.impact.util.GeoTools;
import fr.pelnenia.impact.util.IRaysStateInfo;
import fr.pelnenia.impact.util.ImpactRaySegmentsBuilder;
import fr.pelnenia.impact.util.NativeRaypathTools;
import fr.pelnenia.impact.utils.intersection.BoundedCylinder;
import fr.pelnenia.impact.v3d.states.V3DImpactRaysState;
import fr.pelnenia.math.geom3d.Direction3D;
import fr.pelnenia.math.geom3d.Droite3D;
import fr.pelnenia.math.geom3d.Point3D;
import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.math.geom3d.Transformation3D;
import fr.pelnenia.v3d.base.objects.vtk.AV3DObjectVTK3D;
import fr.pelnenia.v3d.base.objects.vtk.VTKUtil;
import fr.pelnenia.v3d.base.properties.V3DBasicManipProperties;
import fr.pelnenia.v3d.base.states.IV3DStateNode;
import fr.pelnenia.v3d.basevtk.panel.IV3DPickingContextVTK;
import fr.pelnenia.v3d.objects.vtk.VTKRaysBuilder;
import fr.pelnenia.v3d.panel.vtk.PickingInfo;
import fr.pelnenia.v3d.util.V3DColorRGB;

import java.util.List;

import vtk.vtkActor;
import vtk.vtkAssembly;
import vtk.vtkCellArray;
import vtk.vtkPoints;
import vtk.vtkPolyData;
import vtk.vtkPolyDataMapper;
import vtk.vtkProp3D;
import vtk.vtkTransform;

/**
 * Draws the near and far field ray segments, focal points and an optional translucent beam spread
 * as parts of one VTK assembly placed at the state reference.
 */
public class V3DImpactRaysVTK extends AV3DObjectVTK3D<V3DImpactRaysState, V3DBasicManipProperties> {
	private static final double FOCALISATION_POINT_SIZE = 10.0;
	private vtkAssembly assembly;
	private vtkCellArray beamCellArray;
	private vtkPolyData beamPolyData;
	private vtkPolyDataMapper beamMapper;
	private vtkActor beamActor;
	private vtkActor beamSymetricActor;
	
	public V3DImpactRaysVTK(IV3DStateNode<V3DImpactRaysState> stateNode) {
		super(stateNode, new V3DBasicManipProperties());
		setUsingStandardHighlight(false);
	}
	
	public V3DImpactRaysVTK(V3DImpactRaysState state) {
		super(state, new V3DBasicManipProperties());
		setUsingStandardHighlight(false);
	}
	
	@Override
	public final void updatePropIntern(V3DImpactRaysState oldState, V3DImpactRaysState newState) {
		if (oldState == null) {
			updateRays();
			updatePosition();
		} else {
			if (!oldState.equalIntern(newState))
				updateRays();
			if (!oldState.equalReference(newState))
				updatePosition();
		}
	}
	
	public void updateCut() {
		// Do nothing
	}
	
	public final void updateOpacityIntern() {
	}
	
	@Override
	public vtkProp3D buildPropIntern() {
		assembly = new vtkAssembly();
		initBeamDrawing();
		updateRays();
		updatePosition();
		return assembly;
	}
	
	public double[] getBoundsIntern() {
		if (assembly != null)
			return assembly.GetBounds();
		else
			return new double[] {-1, 1, -1, 1, -1, 1};
	}
	
	/**
	 * Build the actor on the fly modifying assembly
	 */
	private void updateRays() {
		if (assembly != null && getState() != null) {
			final V3DColorRGB colorNear = getState().getColorNominal(V3DImpactRaysState.EnumField.NEAR_FIELD);
			final V3DColorRGB colorFar = getState().getColorNominal(V3DImpactRaysState.EnumField.FAR_FIELD);

			// All parts are removed before rebuilding, so the beam actors added later by
			// drawColoredBeam are never duplicated across updates.
			assembly.GetParts().RemoveAllItems();
			//Build rays with builder
			ImpactRaySegmentsBuilder builder = new ImpactRaySegmentsBuilder(getState().getRaysStateInfo(),
					getState().isTofd(), ((V3DImpactRaysState) getState()).getVitessePiece(),
					((V3DImpactRaysState) getState()).getVitesseSabot());
			builder.build();
			//	Build rays actor
			List<Double> nearSegments = builder.getNearFieldSegmentList();
			List<Double> farSegments = builder.getFarFieldSegmentList();

			// Empty or null segment lists add no actor, so VTKRaysBuilder never receives an empty
			// array here.
			if (nearSegments != null && nearSegments.size() != 0) {
				vtkActor nearRaysActor = VTKRaysBuilder
						.buildSegmentsActor(selectSegments(CollectionUtil.toDoubleArray(nearSegments)), colorNear);
				assembly.AddPart(nearRaysActor);
			}

			//Build FAR SURFACE SIDE
			if (farSegments != null && farSegments.size() != 0) {
				vtkActor farRaysActor = VTKRaysBuilder
						.buildSegmentsActor(selectSegments(CollectionUtil.toDoubleArray(farSegments)), colorFar);
				assembly.AddPart(farRaysActor);
			}

			// Focal points exist only for a finite focus; both lists are read without a null
			// check, so the builder is expected to return non-null lists in that case.
			if (getState().getRaysStateInfo().isFocusFinite()) {
				List<Double> nearRaysFp = builder.getNearFieldFpList();
				List<Double> farRaysFp = builder.getFarFieldFpList();

				//TODO Voir a mettre un ratio par rapport a la zoom de la split panel
				//build near field focal points
				if (nearRaysFp.size() != 0) {
					vtkActor nearFocalPointsActor = VTKRaysBuilder
							.buildPointsActor(selectPoints(CollectionUtil.toDoubleArray(nearRaysFp)), colorNear,
									V3DImpactRaysVTK.FOCALISATION_POINT_SIZE);
					assembly.AddPart(nearFocalPointsActor);
				}

				//build far field focal points
				if (farRaysFp.size() != 0) {
					vtkActor farFocalPointsActor = VTKRaysBuilder
							.buildPointsActor(selectPoints(CollectionUtil.toDoubleArray(farRaysFp)), colorFar,
									V3DImpactRaysVTK.FOCALISATION_POINT_SIZE);
					assembly.AddPart(farFocalPointsActor);
				}

			}
			// Added last so the beam spread joins the assembly after the rays have been rebuilt.
			if (getState().drawBeamSpread()) {
				drawColoredBeam();
			}
			// Marks the assembly dirty so the renderer picks up the new parts.
			assembly.Modified();
		}
	}

	/**
	 * The cell topology is fixed once: triangle 0-1-2 from the start point to the near limits,
	 * then quad 1-2-3-4 down to the far limits. Both mesh builders must keep writing exactly five
	 * points in that order.
	 */
	private void initBeamDrawing() {
		beamCellArray = new vtkCellArray();
		beamPolyData = new vtkPolyData();
		beamMapper = new vtkPolyDataMapper();
		beamActor = new vtkActor();
		beamSymetricActor = new vtkActor();
		beamPolyData.SetPolys(beamCellArray);
		beamMapper.SetInputData(beamPolyData);
		beamActor.SetMapper(beamMapper);
		// Both actors share one mapper and polydata, so the symmetric TOFD copy always shows the
		// same mesh with only its own transform.
		beamSymetricActor.SetMapper(beamMapper);

		//Triangle 1
		beamCellArray.InsertNextCell(3);
		beamCellArray.InsertCellPoint(0);
		beamCellArray.InsertCellPoint(1);
		beamCellArray.InsertCellPoint(2);
		//Quad 2
		beamCellArray.InsertNextCell(4);
		beamCellArray.InsertCellPoint(1);
		beamCellArray.InsertCellPoint(2);
		beamCellArray.InsertCellPoint(3);
		beamCellArray.InsertCellPoint(4);
		//init this ~20% opacity property settings once
		beamActor.GetProperty().SetOpacity(0.2);
		beamSymetricActor.GetProperty().SetOpacity(0.2);
	}
	
	private void drawColoredBeam() {
		IRaysStateInfo raysStateInfo = getState().getRaysStateInfo();
		// The beam is skipped when the ray path is invalid or has no beam characteristics; no
		// stale beam remains because updateRays has already cleared the parts.
		if (raysStateInfo != null && raysStateInfo.getBeamCharacteristics() != null && raysStateInfo.checkRaypathValidity()) {
			if (getState().isCylinderLongi())
				beamPolyData.SetPoints(getBeamCylinderMeshPoints(raysStateInfo));
			else
				beamPolyData.SetPoints(getBeamMeshPoints(raysStateInfo));
			beamPolyData.Modified();
			//Same color as the near field rays
			V3DColorRGB color = getState().getColorNominal(V3DImpactRaysState.EnumField.NEAR_FIELD);
			beamActor.GetProperty().SetColor(color.getR(), color.getG(), color.getB());
			assembly.AddPart(beamActor);

			//TOFD
			if (getState().isTofd()) {
				// Point 0 is the impact start point; its x coordinate is the mirror axis for the
				// TOFD copy.
				double[] section = beamPolyData.GetPoint(0);
				vtkTransform tofdSectionTransf = new vtkTransform();
				tofdSectionTransf.Translate(section[0], 0, 0);
				// Translate, rotate by 180 degrees about Z, then translate by the same x. With
				// section[0] = 10, a point at x = 12 maps to -(12 + 10) + 10 = -12 before the user
				// transform is combined with the assembly matrix.
				tofdSectionTransf.RotateZ(180);//Symetrie
				tofdSectionTransf.Translate(section[0], 0, 0);
				beamSymetricActor.SetUserTransform(tofdSectionTransf);
				beamSymetricActor.GetProperty().SetColor(color.getR(), color.getG(), color.getB());
				assembly.AddPart(beamSymetricActor);
			}
		} //else Do nothing when trajet is invalid
	}

	/**
	 * Compute the mesh of the rays of the shot
	 *
	 * @return the five points of the beam mesh
	 */
	private vtkPoints getBeamMeshPoints(IRaysStateInfo raysStateInfo) {
		// Builds a flat beam section in the XZ plane: the impact point, two surface limits and two
		// points at the far depth "thickness".
		BeamCharacteristics bp = raysStateInfo.getBeamCharacteristics();
		// In specimenMirrorMode, we take in account the virtual mirrors : the total thickness is equals to t(number of virtual mirrors+1)
		double thickness =
				raysStateInfo.isSpecimenMirrorMode() ? getState().getThickness() * (raysStateInfo.getNbSkips() + 1) :
						getState().getThickness();
		double leftWideAngle = bp.getLeftWideAngle();
		double rightWideAngle = bp.getRightWideAngle();
		double wideAngle = bp.getWideAngle();

		//have Direction 3D and impact point from trajet only on first point
		double[] trajet = raysStateInfo.getTrajet3DDirect(0, null);
		Direction3D beamDirection = NativeRaypathTools.getSegmentDirection(trajet, 0);
		Direction3D reflectedDirection = NativeRaypathTools.getSegmentDirection(trajet, 1);
		//Get beam Z angle
		double alpha = Math.acos(beamDirection.getZ());
		double beta = Math.acos(reflectedDirection.getZ());
		//Get impact point coordonate
		double[] startPoint = NativeRaypathTools.getStartPoints(trajet, 0);

		//TODO REPLACE MAGIC NUMBER BY 1/2 PIPE LENGTH / piece thickness
		//TODO ADAPT TO ATHENA
		//WE fixe a high numerotation to make sure  MAGIC NUMBER is out of the part we build beam surface on

		double leftLimitPt = startPoint[0] - (startPoint[2] * Math.tan(alpha + leftWideAngle));
		double[] leftLimitPtCo = new double[] {leftLimitPt, 0, 0};

		double rightLimitPt = startPoint[0] - (startPoint[2] * Math.tan(alpha + rightWideAngle));
		double[] rightLimitPtCo = new double[] {rightLimitPt, 0, 0};

		//TODO ADAPT TO ATHENA
		double beta2 = beta + wideAngle / 2;
		//Magic number for infinite value on XZ axis
		double rightRightLimit = beta2 < Math.PI / 2 ? Math.tan(beta2) : 1.0e5;//  Tan (beta2) only if beta2 < PI/2

		double rightLimitFarPt = rightLimitPt + (thickness * rightRightLimit);
		double[] rightFarLimitPtCo = new double[] {rightLimitFarPt, 0, thickness};

		// The left far edge uses the tangent without the guard; beta minus half the angle is
		// assumed to stay below 90 degrees.
		double leftLimitFarPt = leftLimitPt + (thickness * Math.tan(beta - wideAngle / 2));
		double[] leftFarLimitPtCo = new double[] {leftLimitFarPt, 0, thickness};

		vtkPoints pts = new vtkPoints();
		pts.SetNumberOfPoints(5);
		pts.SetPoint(0, startPoint);//First point
		pts.SetPoint(1, leftLimitPtCo);//second point
		pts.SetPoint(2, rightLimitPtCo);//third point
		pts.SetPoint(3, rightFarLimitPtCo);//4th point
		pts.SetPoint(4, leftFarLimitPtCo);//5th point
		return pts;
	}

	/**
	 * compute rays mesh with constants values if there is a cylinder
	 * can be a half-cylinder or just be a plate
	 * does not work for inside measures for now
	 *
	 * @param raysStateInfo contains all needed informations
	 * @return the set of points needed to build the beam mesh
	 */
	//TODO ADAPT THICKNESS TO NB SKIPS
	//TODO NB SKIPS
	//TODO ADAPT TO THE POSITION OF THE CYLINDER (inside or outside)
	private vtkPoints getBeamCylinderMeshPoints(IRaysStateInfo raysStateInfo) {
		BeamCharacteristics bp = raysStateInfo.getBeamCharacteristics();
		double leftWideAngle = bp.getLeftWideAngle();
		double rightWideAngle = bp.getRightWideAngle();
		double wideAngle = bp.getWideAngle();
		double cylinderRadius = getState().getCylinderDiameter() / 2;

		//have Direction 3D and impact point from trajet only on first point
		double[] trajet = raysStateInfo.getTrajet3DDirect(0, null);
		Direction3D beamDirection = NativeRaypathTools.getSegmentDirection(trajet, 0);
		Direction3D reflectedDirection = NativeRaypathTools.getSegmentDirection(trajet, 1);
		//Get impact point coordinates
		double[] startPoint = NativeRaypathTools.getStartPoints(trajet, 0);

		//Rotate the ray to match the intersection point and expand it manually
		BoundedCylinder cylinder = new BoundedCylinder(new Point3D(0, 0, cylinderRadius), cylinderRadius, 1000.0);
		// Bidirectional so that an intersection is found whichever way the rotated ray points
		// along its line.
		cylinder.setBidirectionality(true);

		//Compute the first left angle intersection
		Direction3D directionTemp =
				beamDirection.transform(Transformation3D.rotation(Direction3D.DY, leftWideAngle));
		Droite3D droiteLeft = new Droite3D(new Point3D(startPoint), directionTemp);
		double tLeft = cylinder.intersect(droiteLeft);
		//Translate it
		double[] leftPoint = GeoTools.addSegment(startPoint, droiteLeft.getDirection().mult(tLeft).toArray());



		//Do the same for the right side
		Direction3D directionTemp2 =
				beamDirection.transform(Transformation3D.rotation(Direction3D.DY, rightWideAngle));
		Droite3D droiteRight = new Droite3D(new Point3D(startPoint), directionTemp2);
		double tRight = cylinder.intersect(droiteRight);
		//Translate it
		double[] rightPoint = GeoTools.addSegment(startPoint, droiteRight.getDirection().mult(tRight).toArray());

		// The radius stands in as the depth of the far points, so the far edge length equals the
		// cylinder radius.
		double thicknessOfTheCylinder = cylinderRadius;

		//TODO WE SHOULD TAKE INTO ACCOUNT THE THICKNESS HERE (and have a cylinder thickness informations);
		//Compute the two additional points that close the drawing
		Direction3D directionTempLeftFar =
				reflectedDirection.transform(Transformation3D.rotation(Direction3D.DY, -wideAngle / 2));
		double[] leftFarPoint = GeoTools
				.addSegment(leftPoint, directionTempLeftFar.mult(thicknessOfTheCylinder).toArray());

		Direction3D directionTempRightFar =
				reflectedDirection.transform(Transformation3D.rotation(Direction3D.DY, wideAngle / 2));
		double[] rightFarPoint = GeoTools
				.addSegment(rightPoint, directionTempRightFar.mult(thicknessOfTheCylinder).toArray());


		vtkPoints pts = new vtkPoints();
		pts.SetNumberOfPoints(5);
		pts.SetPoint(0, startPoint);//First point
		pts.SetPoint(1, leftPoint);//second point
		pts.SetPoint(2, rightPoint);//third point
		pts.SetPoint(3, rightFarPoint);//4th point
		pts.SetPoint(4, leftFarPoint);//5th point
		return pts;
	}
	
	/**
	 * Returns the segment list through the cutting plane
	 */
	private double[] selectSegments(double[] segments) {
		// Without a cutting frame all segments are shown; otherwise only those crossing the
		// cutting plane within 1e-3 are kept.
		Repere3D cuttingFrame = getContextValues().getCuttingFrame();
		if (cuttingFrame == null) {
			return segments;
		} else {
			return VTKRaysBuilder.selectSegments(segments, cuttingFrame, 1.0e-3);
		}
	}
	
	/**
	 * Returns the points list through the cutting plane
	 */
	private double[] selectPoints(double[] points) {
		Repere3D cuttingFrame = getContextValues().getCuttingFrame();
		if (cuttingFrame == null) {
			return points;
		} else {
			return VTKRaysBuilder.selectPoints(points, cuttingFrame, 1.0e-3);
		}
	}
	
	/**
	 * Only the assembly matrix changes, so moving the reference never rebuilds the geometry.
	 */
	private void updatePosition() {
		if (assembly != null && getState() != null)
			VTKUtil.setUserMatrixFromRepere3D(assembly, getState().getReference());
	}
	
	/**
	 * The rays can not be picked
	 */
	@Override
	public PickingInfo[] getPickingInfos(IV3DPickingContextVTK pickingContext) {
		// An empty array keeps the rays out of picking.
		return new PickingInfo[] {};
	}
}
