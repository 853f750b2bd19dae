/*
 * Renders a scanned surface as a VTK actor. The state's geometry becomes polygon data with texture
 * coordinates, its byte grid becomes a one-component texture, and its colour table becomes a
 * second gradient texture; both textures are bound to the actor's property as tex and texDeg.
 * buildPropIntern creates the pipeline and runs every update step once. updatePropIntern reruns
 * only the steps whose state fields changed. The view type decides whether the mapper draws the
 * whole surface or only its slice through the cutting plane.
 */
package fr.pelnenia.impact.v3d.vtk;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.v3d.states.V3DScanState;
import fr.pelnenia.math.geom2d.Point2DImm;
import fr.pelnenia.math.geom3d.Point3D;
import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.myvtk.VtkArrays;
import fr.pelnenia.v3d.base.nappe.Geometry3D;
import fr.pelnenia.v3d.base.objects.vtk.AV3DObjectVTK3D;
import fr.pelnenia.v3d.base.objects.vtk.VTKUtil;
import fr.pelnenia.v3d.base.properties.V3DStandardProperties;
import fr.pelnenia.v3d.base.states.IV3DStateNode;
import fr.pelnenia.v3d.util.V3DColorRGBA;
import fr.pelnenia.v3d.util.V3DColorTable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

import vtk.vtkActor;
import vtk.vtkCellArray;
import vtk.vtkCutter;
import vtk.vtkDoubleArray;
import vtk.vtkImageData;
import vtk.vtkLookupTable;
import vtk.vtkPlane;
import vtk.vtkPoints;
import vtk.vtkPolyData;
import vtk.vtkPolyDataMapper;
import vtk.vtkProp3D;
import vtk.vtkProperty;
import vtk.vtkTexture;
import vtk.vtkUnsignedCharArray;

public class V3DScanVTK extends AV3DObjectVTK3D<V3DScanState, V3DStandardProperties>
{
	private static final double AMBIENT_DEFAUT = 0.7;
	/**
	 * Material text read once when the class loads; see the static block.
	 */
	private static final String MaterialXML;

	private vtkPolyData polyData;
	private vtkCutter cutter;
	private vtkPolyDataMapper mapper;
	private vtkActor actor;

	/**
	 * Byte buffer used as the scalars of the image fed to texture, so refilling it updates the
	 * texture without building a new image.
	 */
	private vtkUnsignedCharArray dataArray;
	private vtkTexture texture;
	/**
	 * Texture of the colour gradient built from the colour table, sampled without interpolation.
	 */
	private vtkTexture textureDegrade;

	static {
		// Reads material.xml from the configuration folder and joins its lines with no separator.
		// It then replaces the first fragmentFileName and vertexFileName placeholders with the
		// absolute paths of the two shader files in that folder. An IOException is rethrown as a
		// RuntimeException, so a missing file makes class initialization fail.
		try {
			File fileFragment = null;
			File fileVertex = null;
			File fileMaterial = new File(GekkoUtil.getApplication().getAppProperties().getConfigurationFolder(), "material.xml");
			String materialXML = "";
			FileReader fr = new FileReader(fileMaterial);
			BufferedReader br = new BufferedReader(fr);
			{
				StringBuffer sb = new StringBuffer();
				String line;
				while((line = br.readLine()) != null)
					sb.append(line);
				materialXML = sb.toString();
			}
			fr.close();
			br.close();
			
			fileFragment = new File(GekkoUtil.getApplication().getAppProperties().getConfigurationFolder(),"fragmentshader.glsl");
			fileVertex      = new File(GekkoUtil.getApplication().getAppProperties().getConfigurationFolder(),"vertexshader.glsl");
			
			materialXML = StringUtils.replaceOnce(materialXML, "fragmentFileName", fileFragment.getAbsolutePath());
			materialXML = StringUtils.replaceOnce(materialXML, "vertexFileName", fileVertex.getAbsolutePath());
			MaterialXML = materialXML;
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public V3DScanVTK(IV3DStateNode<V3DScanState> stateNode, V3DStandardProperties properties)
	{
		super(stateNode, properties);
	}

	@Override
	public vtkProp3D buildPropIntern()
	{
		// The cutter reads polyData directly, so later edits to polyData reach both the full view
		// and the cut view.
		polyData = new vtkPolyData();
		cutter = new vtkCutter();
		cutter.SetInputData(polyData);
		mapper = new vtkPolyDataMapper();
		mapper.SetColorModeToDefault();
		mapper.SetScalarModeToUsePointData();
		actor = new vtkActor();
		actor.SetMapper(mapper);
		actor.GetProperty().SetAmbient(AMBIENT_DEFAUT);

		// The buffer must exist before updateImage sizes it and updateImageData fills it.
		dataArray = new vtkUnsignedCharArray();

		texture = VTKUtil.createTexture();
		texture.InterpolateOn();
		texture.RepeatOff();

		textureDegrade = VTKUtil.createTexture();
		textureDegrade.InterpolateOff();
		textureDegrade.RepeatOff();

		vtkProperty property = actor.GetProperty();
		// VTK 9 has no XML materials: the actor is drawn by VTK's own shaders with the textures
		// bound below.
		property.ShadingOn();
		
		// Sampler names are mapped to texture units 0 and 1: tex carries the scan bytes and texDeg
		// the colour gradient.
		property.AddShaderVariable("tex", 0);
		property.AddShaderVariable("texDeg", 1);
		property.SetTexture("tex", texture);
		property.SetTexture("texDeg", textureDegrade);

		// updateImage runs before updateImageData, so dataArray is sized to width times height
		// before bytes are copied into it.
		updateGeometry();
		updateTextureCoord();
		updateCut();
		updateImage();
		updateImageData();
		updateColors();
		updateMatrix();
		return actor;
	}

	public void updateOpacityIntern()
	{
		vtkProperty pr = actor.GetProperty();
		pr.SetOpacity(getProperties().getOpacity());
	}

	@Override
	public void updatePropIntern(V3DScanState oldState, V3DScanState newState)
	{
		// A null old state reruns every step, including updateCut, which the diff branch never
		// calls.
		if (oldState == null) {
			updateGeometry();
			updateTextureCoord();
			updateCut();
			updateImage();
			updateImageData();
			updateColors();
			updateMatrix();
		}
		else {
			// Texture coordinates are stored per point, so they are rebuilt whenever the geometry
			// differs.
			if (!Objects.equals(oldState.getGeometry(), newState.getGeometry())) {
				updateGeometry();
				updateTextureCoord();
			}
			if ((oldState.getDataWidth() != newState.getDataWidth()) || (oldState.getDataHeight() != newState.getDataHeight()))
				updateImage();
			// Data is compared by reference, so only a new array triggers a copy; a resize alone
			// does not refill the buffer.
			if (oldState.getData() != newState.getData())
				updateImageData();
			if (!oldState.getColorTable().equals(newState.getColorTable()))
				updateColors();
			if (!oldState.getRepere().equals(newState.getRepere()))
				updateMatrix();
		}
	}

	/**
	 * Standard view draws the whole polyData. Section and Cao2DEditor draw the cutter output: the
	 * surface sliced by a plane through the cutting frame's origin, with its z axis as normal.
	 * Other view types keep the previous input. The method returns early if called before
	 * buildPropIntern.
	 */
	public void updateCut()
	{
		if (mapper == null || cutter == null || polyData == null)
			return;

		switch(getContextValues().getViewType()) {
			case Standard:
				mapper.SetInputData(polyData);
				break;

			case Cao2DEditor:
			case Section:
				vtkPlane plane = new vtkPlane();
				plane.SetOrigin(getContextValues().getCuttingFrame().getOrigine().toArray());
				plane.SetNormal(getContextValues().getCuttingFrame().getDz().toArray());
				cutter.SetCutFunction(plane);
				mapper.SetInputConnection(cutter.GetOutputPort());
				break;
			default:
				break;
		}
	}

	/**
	 * Copies the points into a new vtkPoints, then rebuilds each polygon as its point count
	 * followed by its point indices. A null geometry keeps the previous points and polygons; a
	 * geometry without polygons clears them.
	 */
	private void updateGeometry()
	{
		Geometry3D geometry = getState().getGeometry();
		if (geometry == null)
			return;

		int nbPoints = geometry.getNumberOfPoints();
		vtkPoints points = new vtkPoints();
		points.SetNumberOfPoints(nbPoints);
		for (int i = 0 ; i < nbPoints ; i++) {
			Point3D pt = geometry.getPoint(i);
			points.SetPoint(i, pt.getX(), pt.getY(), pt.getZ());
		}
		polyData.SetPoints(points);

		if (geometry.hasPolys()) {
			int nbPolys = geometry.getNumberOfPolys();
			vtkCellArray polys = new vtkCellArray();
			polys.Allocate(nbPolys, 0);
			for (int i = 0 ; i < nbPolys ; i++) {
				int nb = geometry.getPolyNumberOfPoint(i);
				polys.InsertNextCell(nb);
				for (int j = 0 ; j < nb ; j++)
					polys.InsertCellPoint(geometry.getPolyPoint(i, j));
			}
			polyData.SetPolys(polys);
		}
		else {
			polyData.SetPolys(null);
		}
	}

	private void updateTextureCoord()
	{
		if (polyData == null)
			return;

		Geometry3D geometry = getState().getGeometry();
		// Without geometry, the previous texture coordinates are kept, as in updateGeometry.
		if (geometry == null)
			return;
		// Writes one (u, v) pair per point in point order, so the pairs match the points set by
		// updateGeometry; without coordinates, any old ones are removed.
		if (geometry.hasTextureCoords()) {
			int nbPoints = geometry.getNumberOfPoints();
			vtkDoubleArray coords = new vtkDoubleArray();
			coords.SetNumberOfComponents(2);
			coords.SetNumberOfTuples(nbPoints);
			for (int i = 0 ; i < nbPoints ; i++) {
				Point2DImm pt = geometry.getTextureCoords(i);
				coords.SetTuple2(i, pt.getX(), pt.getY());
			}
			polyData.GetPointData().SetTCoords(coords);
		}
		else {
			polyData.GetPointData().SetTCoords(null);
		}
	}

	/**
	 * Builds a w by h image with one value per pixel, backed by dataArray. For example, 640 by 480
	 * resizes the buffer to 307200 values. The texture takes this new image as its input.
	 */
	private void updateImage()
	{
		int w = getState().getDataWidth();
		int h = getState().getDataHeight();

		vtkImageData imageData = new vtkImageData();
		// 3 = VTK unsigned char scalar type
		imageData.SetPointDataActiveScalarInfo(imageData.GetInformation(), 3, 1);
		imageData.SetDimensions(w, h, 1);
		dataArray.SetNumberOfValues(w * h);
		imageData.GetPointData().SetScalars(dataArray);
		
		this.texture.SetInputData(imageData);
	}

	private void updateImageData()
	{
		byte[] data = getState().getData();
		if (data == null)
			return;
		// DataChanged and Modified mark the buffer and the texture as changed so the new bytes are
		// used at the next render; null data keeps the previous bytes.
		VtkArrays.copyUnsignedByteArray(data, this.dataArray);
		this.dataArray.DataChanged();
		this.texture.Modified();
	}

	/**
	 * Builds a one-row image holding a ramp from 0 to 1, one sample per colour, and maps it
	 * through a lookup table with range 0 to 1. With 5 colours the ramp is 0, 0.25, 0.5, 0.75, 1,
	 * so sample i falls on table entry i. A null table only removes the lookup table from
	 * textureDegrade.
	 */
	private void updateColors()
	{
		V3DColorTable colorTable = getState().getColorTable();
		if (colorTable == null) {
			this.textureDegrade.SetLookupTable(null);
			return;
		}

		int nbColors = colorTable.getNumberOfColors();

		vtkLookupTable table = new vtkLookupTable();
		table.SetNumberOfColors(nbColors);
		for (int i = 0 ; i < nbColors ; i++) {
			V3DColorRGBA color = colorTable.getColor(i);
			table.SetTableValue(i, color.getR(), color.getG(), color.getB(), color.getA());
		}

		vtkImageData data = new vtkImageData();
		data.SetDimensions(nbColors, 1, 1);
		
		vtkDoubleArray degradeData = new vtkDoubleArray ();
		degradeData.SetNumberOfValues(nbColors);
		for(int i = 0 ; i < nbColors ; i++)
			degradeData.SetValue(i, ((double) i) / ((double) (nbColors-1)));
		
		// 11 = VTK double scalar type
		data.SetPointDataActiveScalarInfo(data.GetInformation(), 11, 1);
		data.GetPointData().SetScalars(degradeData);
		data.Modified();
		
		this.textureDegrade.SetInputData(data);

		table.SetTableRange(0, 1);
		this.textureDegrade.SetLookupTable(table);
		this.textureDegrade.Modified();

	}

	/**
	 * Places the actor through its user matrix, taken from the state's frame.
	 */
	private void updateMatrix()
	{
		Repere3D repere = getState().getRepere();
		VTKUtil.setUserMatrixFromRepere3D(actor, repere);
	}
}
