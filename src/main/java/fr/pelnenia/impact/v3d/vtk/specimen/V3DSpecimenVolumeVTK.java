/*
 * Renders a specimen volume as a VTK assembly of a textured surface, its wireframe, and the
 * section where a plane cuts the surface. buildPropIntern wires the pipelines once and fills them.
 * After that, updatePropIntern refreshes only the geometry, frame matrix or cut that changed,
 * Renderer notifications move the texture plane with the camera, and property events recolour the
 * actors. The view type decides which of these actors are shown.
 */
package fr.pelnenia.impact.v3d.vtk.specimen;

import fr.pelnenia.impact.v3d.statenodes.specimen.IV3DSpecimenVolumeStateNode;
import fr.pelnenia.impact.v3d.states.specimen.V3DSpecimenVolumeState;
import fr.pelnenia.math.geom3d.Direction3D;
import fr.pelnenia.math.geom3d.Plan3D;
import fr.pelnenia.math.geom3d.Point3D;
import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.math.geom3d.Transformation3D;
import fr.pelnenia.v3d.base.objects.EContextSource;
import fr.pelnenia.v3d.base.objects.vtk.AV3DObjectVTK3D;
import fr.pelnenia.v3d.base.objects.vtk.VTKUtil;
import fr.pelnenia.v3d.base.properties.V3DPropertiesWithColor;
import fr.pelnenia.v3d.data.ViewType;
import fr.pelnenia.v3d.data.camera.CameraModel;
import fr.pelnenia.v3d.data.renderer.RendererModel;
import fr.pelnenia.v3d.util.V3DColorHSL;
import fr.pelnenia.v3d.util.V3DColorRGB;
import fr.pelnenia.v3d.util.V3DMaterial;
import fr.pelnenia.viewer3d.vtkview.VtkConverterOld;

import java.beans.PropertyChangeEvent;
import java.util.Objects;

import vtk.vtkActor;
import vtk.vtkAssembly;
import vtk.vtkCutter;
import vtk.vtkImageData;
import vtk.vtkMatrix4x4;
import vtk.vtkPlane;
import vtk.vtkPolyData;
import vtk.vtkPolyDataMapper;
import vtk.vtkProp3D;
import vtk.vtkTexture;
import vtk.vtkTextureMapToPlane;

/**
 * Vue d'objet CAO Volume.
 */
public class V3DSpecimenVolumeVTK
       extends AV3DObjectVTK3D<V3DSpecimenVolumeState, V3DPropertiesWithColor>
{
  private final static V3DMaterial SurfaceMaterial = V3DMaterial.STEEL;
  /**
   * Derived from steel by multiplying ambient by 0.7, diffuse by 2.0 and specular by 1.5, while
   * keeping the same specular power.
   */
  private final static V3DMaterial WireMaterial = new V3DMaterial(SurfaceMaterial.getAmbient() * 0.7,
                                                                  SurfaceMaterial.getDiffuse() * 2.0,
                                                                  SurfaceMaterial.getSpecular() * 1.5,
                                                                  SurfaceMaterial.getSpecularPower());
  
  /**
   * Surface pipeline: polygon data passes through a plane texture mapping into the mapper, so
   * texture coordinates follow any change to the data or the plane.
   */
  private vtkPolyData surfacePolyData;
  private vtkTextureMapToPlane surfaceTexCoord;
  private vtkPolyDataMapper surfaceMapper;
  private vtkActor surfaceActor;
  
  private vtkPolyData wirePolyData;
  private vtkPolyDataMapper wireMapper;
  private vtkActor wireActor;
  
  /**
   * Cut pipeline: updateCut moves this plane, and the cutter built from it reads surfacePolyData
   * directly.
   */
  private vtkPlane cutPlane;
  private vtkPolyDataMapper cutMapper;
  private vtkActor cutActor;
  
  /**
   * Returned prop. Its user matrix holds the specimen frame, and updateCut decides which actors
   * are parts of it.
   */
  private vtkAssembly assembly;
  
  /**
   * Construit une vue VTK d'objet CAO Volume.
   * @param state
   * @param properties
   */
  public V3DSpecimenVolumeVTK(IV3DSpecimenVolumeStateNode state, V3DPropertiesWithColor properties)
  {
    super(state, properties);
    
    listenToContextSource(EContextSource.Renderer, false);
  }

  /**
   * Order matters: every field is created before the update calls, because those calls dereference
   * the actors and updateCut does nothing while assembly is null.
   */
  @Override
  public vtkProp3D buildPropIntern()
  {
    surfacePolyData = new vtkPolyData();
    
    surfaceTexCoord = new vtkTextureMapToPlane();
    surfaceTexCoord.SetInputData(surfacePolyData);
    
    surfaceMapper = new vtkPolyDataMapper();
    surfaceMapper.SetInputConnection(surfaceTexCoord.GetOutputPort());
    
    surfaceActor = new vtkActor();
    surfaceActor.SetMapper(surfaceMapper);
    VTKUtil.setMaterial(surfaceActor, SurfaceMaterial);
    
    // Environment-map texture, not repeated outside the mapped plane and linearly interpolated.
    vtkImageData textureData = VTKUtil.getImageEnvMapMetal();
    vtkTexture texture = VTKUtil.createTexture();
    texture.SetInputData(textureData);
    texture.RepeatOff();
    texture.InterpolateOn();
    texture.SetInputData(textureData);
    
    surfaceActor.SetTexture(texture);
    
    wirePolyData = new vtkPolyData();
    
    wireMapper = new vtkPolyDataMapper();
    wireMapper.SetInputData(wirePolyData);
    
    wireActor = new vtkActor();
    wireActor.SetMapper(wireMapper);
    VTKUtil.setMaterial(wireActor, WireMaterial);
    
    cutPlane = new vtkPlane();
    
    // Because the cutter reads surfacePolyData itself, each geometry refresh also refreshes the
    // section without a separate update.
    vtkCutter cutter = new vtkCutter();
    cutter.SetInputData(surfacePolyData);
    cutter.SetCutFunction(cutPlane);
    
    cutMapper = new vtkPolyDataMapper();
    cutMapper.SetInputConnection(cutter.GetOutputPort());
    
    cutActor = new vtkActor();
    cutActor.SetMapper(cutMapper);
    
    assembly = new vtkAssembly();
    
    // Build geometry
    updateGeometrie();

    // Build texture coordinate
    updateTexCoord();
    
    // Build cut
    updateCut();
    
    // Build material
    updateColor();
    
    // Build opacity
    updateOpacityIntern();
    
    // Build matrix
    updateMatrix();
    
    return assembly;
  }
  
  /**
   * A null previous state counts as a first update and rebuilds geometry, matrix and cut. Geometry
   * is compared with Objects.equals so that two null geometries match. Colour and texture
   * coordinates are not handled here.
   */
  @Override
  public void updatePropIntern(V3DSpecimenVolumeState previousState, V3DSpecimenVolumeState newState)
  {
    // Mise à jour de la géométrie
    if (previousState == null || !Objects.equals(previousState.getGeometry(), newState.getGeometry()) ||
                                  previousState.getPrecision() != newState.getPrecision())
      updateGeometrie();
    
    // Mise à jour de la matrice
    if (previousState == null || !previousState.getRepere().equals(newState.getRepere()))
      updateMatrix();
    
    // Mise à jour du plan de coupe.
    if (previousState == null ||
        !Objects.equals(previousState.getTransducerCuttingPlane(), newState.getTransducerCuttingPlane()))
      updateCut();
  }
  
  /**
   * Converts the geometry in place into both the surface and the wire polygon data at the state's
   * precision. A null geometry leaves the previous polygons untouched.
   */
  private void updateGeometrie()
  {
    if (getState().getGeometry() != null)
      VtkConverterOld.convert(getState().getGeometry(), surfacePolyData, wirePolyData, getState().getPrecision(), 0.1);
  }
  
  /**
   * A null frame keeps the previous matrix. Otherwise the frame's transformation moves every part
   * of the assembly together.
   */
  private void updateMatrix()
  {
    if (getState().getRepere() != null)
    {
      vtkMatrix4x4 matrix = VTKUtil.createMatrix(Transformation3D.repere(getState().getRepere()));
      assembly.SetUserMatrix(matrix);
    }
  }
  
  /**
   * Places a square texture plane facing the camera. Example: a parallel scale of 10 in an 800 by
   * 400 view gives scale 20, so origin is the camera position minus 20 along viewUp and minus 20
   * along normale, and the plane spans 40 along each axis. When height is at least width, the
   * scale is left unchanged.
   */
  private void updateTexCoord()
  {
    // Mise à jour des coordonnées de textures
    if (getContext() != null && surfaceTexCoord != null)
    {    
      CameraModel camera = getContext().getRendererModelNode().getValue().getCamera();
      
      double width = getContext().getRendererModelNode().getValue().getWidth();
      double height = getContext().getRendererModelNode().getValue().getHeight();
      
      Point3D position = camera.getPosition();
      Direction3D direction = camera.getCameraDirection();
      Direction3D viewUp = camera.getViewUp();
      // Axis across the view, perpendicular to direction and viewUp; it is checked for null below.
      Direction3D normale = direction.cross(viewUp);
      
      double scale = camera.getParallelScale();
      
      if (width > height)
        scale *= width / height;
      
      if (position != null && normale != null)
      {
        Point3D origin = position.add(viewUp.mult(-scale)).add(normale.mult(-scale));
        Point3D point1 = origin.add(viewUp.mult(2 * scale));
        Point3D point2 = origin.add(normale.mult(2 * scale));
        
        surfaceTexCoord.SetOrigin(origin.getX(), origin.getY(), origin.getZ());
        // Point1 takes the normale-side point and Point2 the viewUp-side point, so the texture's
        // first axis runs across the view and its second runs up it.
        surfaceTexCoord.SetPoint1(point2.getX(), point2.getY(), point2.getZ());
        surfaceTexCoord.SetPoint2(point1.getX(), point1.getY(), point1.getZ());
      }
    }
  }
  
  /**
   * The surface uses the property colour. The wire keeps that hue and saturation but takes the
   * square root of the lightness, so L 0.25 becomes 0.5 and L 0.81 becomes 0.9. The cut is always
   * black.
   */
  private void updateColor()
  {
    // Mise à jour de la couleur
    V3DColorRGB wireColor;
    
    V3DColorRGB color = getProperties().getColor();
    
    surfaceActor.GetProperty().SetColor(color.getR(), color.getG(), color.getB());
    
    V3DColorHSL colorHLS = getProperties().getColor().toHLS();
    wireColor = new V3DColorHSL(colorHLS.getH(), colorHLS.getS(), Math.pow(colorHLS.getL(), 0.5)).toRGB();
    
    wireActor.GetProperty().SetColor(wireColor.getR(), wireColor.getG(), wireColor.getB());
    
    V3DColorRGB cutColor = V3DColorRGB.BLACK;
    
    cutActor.GetProperty().SetColor(cutColor.getR(), cutColor.getG(), cutColor.getB());
  }

  /**
   * Applique l'opacité de la vue.
   */
  public void updateOpacityIntern()
  {
    // Cubing the opacity fades the surface faster, so 0.5 gives 0.125 and 0.9 gives about 0.73.
    // The wire is fully opaque only at exactly 1.0 and otherwise stays at 0.5, and the cut is
    // never translucent.
    surfaceActor.GetProperty().SetOpacity(Math.pow(getOpacity(), 3));
    wireActor.GetProperty().SetOpacity(getOpacity() == 1.0 ? 1.0 : 0.5);
    cutActor.GetProperty().SetOpacity(1.0);
  }
  
  /**
   * In Standard view the cut actor is present only when the state has a transducer plane, and
   * surface and wire are added alongside it. In Section and Cao2DEditor views the plane comes from
   * the context's cutting frame, using its origin and its Dz axis as normal, and only the cut
   * actor remains.
   */
  public void updateCut()
  {
    // This method does nothing before buildPropIntern runs, because assembly is still null then.
    if (assembly != null && getState() != null) 
    {
      ViewType vt = getContext().getViewTypeNode().getValue();
      
      switch (vt)
      {
      case Standard :
        Plan3D plan = getState().getTransducerCuttingPlane();
        
        if (plan != null)
        {
          cutPlane.SetOrigin(plan.getOrigine().toArray());
          cutPlane.SetNormal(plan.getNormale().toArray());
        
          assembly.AddPart(cutActor);
        }
        else
          assembly.RemovePart(cutActor);
          
        assembly.AddPart(surfaceActor);
        assembly.AddPart(wireActor);
        break;
        
      case Section :
      case Cao2DEditor :
        Repere3D repere = getContext().getCuttingFrameNode().getValue();
        
        Point3D origine = repere.getOrigine();
        cutPlane.SetOrigin(origine.getX(), origine.getY(), origine.getZ());
        
        Direction3D normale = repere.getDz();
        cutPlane.SetNormal(normale.getX(), normale.getY(), normale.getZ());
        
        assembly.RemovePart(surfaceActor);
        assembly.RemovePart(wireActor);
        
        assembly.AddPart(cutActor);
        break;
          
      default :
        throw new UnsupportedOperationException();
      }
    }
  }
  
  /**
   * Only Renderer notifications recompute texture coordinates, which keeps the environment texture
   * tied to the current camera and view size.
   */
  @Override
  public void contextSourceChanged(EContextSource source)
  {
    super.contextSourceChanged(source);

    if (source == EContextSource.Renderer)
      updateTexCoord();
  }

  /**
   * Any properties event routed here recolours all three actors, but opacity is not recomputed.
   */
  public void processOtherPropertiesEvents(PropertyChangeEvent evt)
  {
    updateColor();
  }
}
