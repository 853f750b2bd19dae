/*
 * Builds a V3DDataImage from the SEE sensitivity-map grid instead of measured signals.
 * computePropertyValue rereads the SEE properties and builds one ray path per map column, each
 * limited to the FTP time window. It fits a coordinate system to the column geometry, then derives
 * image bounds, widens them by the height and width ratios and shifts them for a centered origin.
 * Finally, it invalidates and reads the SEE data node and copies its grid, divided by the
 * amplitude reference, into the image. The result is null when the rafale has no SEE data or the
 * SEE data node yields null.
 */
package fr.pelnenia.impact.v3d.datanodes;

import fr.pelnenia.civa.math.CoordSystemImm;
import fr.pelnenia.civavisu.core.util.MathAlgo;
import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.ImpactRaypathTools;
import fr.pelnenia.impact.core.NativeTrajetFTP;
import fr.pelnenia.impact.core.SEEPropertiesManager;
import fr.pelnenia.impact.core.ServicesCivaModel;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.model.FTPNode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.SensitivityMapNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.model.data.frame.data.SEEData;
import fr.pelnenia.impact.uimodel.EnumFTPMode;
import fr.pelnenia.impact.uimodel.EnumFTPOrigin;
import fr.pelnenia.impact.uimodel.FTP;
import fr.pelnenia.impact.uimodel.FtpInfo;
import fr.pelnenia.impact.uimodel.Geometrie;
import fr.pelnenia.impact.uimodel.Materiau;
import fr.pelnenia.impact.uimodel.PieceParametrique;
import fr.pelnenia.impact.util.FTPTools;
import fr.pelnenia.impact.util.SEETools;
import fr.pelnenia.impact.v3d.context.base.IV3DImpactContext;
import fr.pelnenia.impact.v3d.data.V3DDataImage;
import fr.pelnenia.impact.v3d.data.V3DDataTools;

import java.util.ArrayList;
import java.util.List;

/**
 * V3DDataImage node built from the SEE sensitivity map data.
 */
public class V3DSeeDataImageNode extends AComputeNode<V3DDataImage> implements IV3DDataImageNode {

	/**
	 * Its property file is read again at the start of every computation, so ratio changes apply to
	 * the next image.
	 */
	private final SEEPropertiesManager propertiesManager = new SEEPropertiesManager();

	private final RafaleNode rafaleNode;

	private final SensitivityMapNode sensitivityMapNode;

	private final FTPNode ftpNode;

	private final PieceParametriqueNode pieceParametriqueNode;
	
	private final IV3DImpactContext context;

	public V3DSeeDataImageNode(IV3DImpactContext context, RafaleNode rafaleNode, IActivity activity) {
		super(V3DDataImage.class);

		this.context = context;
		this.rafaleNode = rafaleNode;
		this.ftpNode = rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode()
				.getFTPNode();
		this.sensitivityMapNode = ftpNode.getSensitivityMapNode();
		this.pieceParametriqueNode = DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode();

		
		addDependency(context.getSEEVisibilityNode());
		
		addDependency(rafaleNode);
		addDependency(rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getFTPNode());
		
		addDependency(rafaleNode//
				.getCalibrationTirsNode()//
				.getCalibrationBalayageNode()//
				.getBalayageNode()//
				.getFTPNode()//
				.getSensitivityMapNode()
				.getSeeBBNode()
				);

		addDependency(rafaleNode//
				.getCalibrationTirsNode()//
				.getCalibrationBalayageNode()//
				.getBalayageNode()//
				.getFTPNode()//
				.getSensitivityMapNode()
				.getSEEDataNode()
				);
	}

	public boolean isValid() {
		return SEETools.hasSEEData(rafaleNode.getValue());
	}

	/**
	 * Collects, for each column path, its start point and the ends of at most its first two
	 * segments. It then fits an orthogonal-distance regression plane through those points and
	 * builds the coordinate system from that plane. These paths are rebuilt here without the time
	 * limit applied in computePropertyValue.
	 */
	public CoordSystemImm computeCoordSystem() {
		int firstLocalShotNum = getFirstTrajetNum();
		int nbLocalShots = getNbTrajets();

		List<double[]> points = new ArrayList<>();
		for (int rr_shot=0; rr_shot<nbLocalShots;rr_shot++) {
			RayPath3D raypath3D = getRayPath3D(firstLocalShotNum+rr_shot);
			points.add(new double[]{raypath3D.startX(0),raypath3D.startY(0),raypath3D.startZ(0)});
			for (int i = 0, limit = Math.min(raypath3D.getNbSegments(), 2); i < limit; i++) {
				points.add(new double[]{raypath3D.endX(i),raypath3D.endY(i),raypath3D.endZ(i)});
			}
		}

		// Compute plane points.
		double[][] planePoints = new double[points.size()][];
		for (int i = 0; i < points.size(); i++) {
			planePoints[i] = points.get(i);
		}
		double[] pp = MathAlgo.orthDistRegressionPlane(planePoints, planePoints.length, null);
		CoordSystemImm coordSystem = new CoordSystemImm(MathAlgo.getProjCoordSysYPerp(pp, null));
			
		return coordSystem;

	}

	/**
	 * Columns are numbered from 0, so index i matches column i of the sensitivity map.
	 */
	private int getFirstTrajetNum() {
		return 0;
	}

	private int getNbTrajets() {
		// There is one ray path per X column of the sensitivity map.
		return SEETools.getCountX(sensitivityMapNode.getValue());
	}

	private RayPath3D getRayPath3D(int i) {
		// Get enumerated fields.
		FTP ftp = this.rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode()
				.getFTPNode().getValue();
		double lineWidth = ftp.getLargeur();
		PieceParametrique piece = DefaultContext.getGlobalContext().getImpactNode()
				.getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getValue();
		final RayPath3D raypath3D = getSeeRayPath3D(
				lineWidth,
				i,
				sensitivityMapNode.getValue().getSeeInfo(),
				ServicesCivaModel.computePieceSimpleSEE(piece, 1e5, true).getGeometrie(),
				piece.getMateriau(),
				ftp.getMode(),
				ftp.getOffsetX(),
				ftp.getSkewAngle()
				);
		return raypath3D;
	}

	private RayPath3D getSeeRayPath3D(double largeurLigne, int x, FtpInfo seeInfo, Geometrie geometrie, Materiau materiau, EnumFTPMode typeBalayage, double offsetX, double inclinaisonPalpeur) {
		final RayPath3D raypathSEE3D = ImpactRaypathTools.convertTrajetToRayPath3D(NativeTrajetFTP.getFTPTrajet(
				largeurLigne,
				x,
				seeInfo,
				geometrie,
				materiau, 
				typeBalayage, 
				offsetX, 
				inclinaisonPalpeur));
		return raypathSEE3D;
	}

	@Override
	public V3DDataImage computePropertyValue() {
		propertiesManager.readPropertyFile();

		V3DDataImage image = null;

		if (isValid()) {
			int imageWidth = SEETools.getCountX(sensitivityMapNode.getValue());
			int imageHeight = SEETools.getCountY(sensitivityMapNode.getValue());

			RayPath3D[] lazyLocalRaypaths = null;

			double[] imageBounds;
			CoordSystemImm coordSystem = null;

			// Each column path is clipped to [t0, t0 + range], so the bounds computed below cover
			// only this time window.
			final double t0 = FTPTools.getT0(pieceParametriqueNode.getMateriauNode().getValue(), ftpNode.getValue());
			final double range = FTPTools.getRange(pieceParametriqueNode.getMateriauNode().getValue(), ftpNode.getValue());
			
			int nbLocalShots = getNbTrajets();
			
			lazyLocalRaypaths = new RayPath3D[nbLocalShots];
			for (int i : MathUtil.count(nbLocalShots)) {
				lazyLocalRaypaths[i] = getRayPath3D(i)
						.limit(t0, t0 + range);
			}
			
			// Compute coordinate system.
			coordSystem = computeCoordSystem();
			
			// Compute image bounds.
			imageBounds = V3DDataTools.computeImageBounds(lazyLocalRaypaths, coordSystem);
			
			// Both extents are taken before any bound is changed, so the ratio and origin
			// adjustments use the unadjusted sizes.
			final double dx = imageBounds[2]-imageBounds[0];
			final double dy = imageBounds[3]-imageBounds[1];
			// Create data image.
			double originCenterShift = 0;
			if (ftpNode.getOriginNode().getValue() == EnumFTPOrigin.CENTER) {
				originCenterShift = dy/2.;
			}
			// For example, a height ratio of 1.5 and dy = 10 give ratioShift = 0.25, which moves
			// each vertical bound outward by 2.5. A CENTER origin then adds 5 to both bounds, so
			// the window also shifts upward by half its height.
			double ratioShift = (propertiesManager.getHeightRatio()-1)/2.;
			imageBounds[1] -= dy*ratioShift-originCenterShift;
			imageBounds[3] += dy*ratioShift+originCenterShift;
			ratioShift = (propertiesManager.getWidthRatio()-1)/2.;
			imageBounds[0] -= dx*ratioShift;
			imageBounds[2] += dx*ratioShift;
			image = new V3DDataImage(imageWidth, imageHeight, imageBounds[0], imageBounds[1], imageBounds[2], imageBounds[3]);
			float[] values = image.getValues();

			// The SEE data node is invalidated immediately before its value is read below.
			rafaleNode//
			.getCalibrationTirsNode()//
			.getCalibrationBalayageNode()//
			.getBalayageNode()//
			.getFTPNode()//
			.getSensitivityMapNode()
			.getSEEDataNode().invalidate();
			
			SEEData seeData = rafaleNode//
					.getCalibrationTirsNode()//
					.getCalibrationBalayageNode()//
					.getBalayageNode()//
					.getFTPNode()//
					.getSensitivityMapNode()
					.getSEEDataNode()//
					.getValue();
			
			// An image with valid bounds has already been built at this point, but it is dropped
			// and null is returned.
			if (seeData == null) {
				return null;
			}
			
			float[] localData = seeData.getGrid();
			
			final boolean hideData = context.getSEEVisibilityNode().getValue();

			// The loops cover imageWidth × imageHeight cells, which are taken from the X and Y
			// counts of the sensitivity map.
			for (int i = 0; i < imageWidth; i++) {
				for (int j = 0; j < imageHeight; j++) {
					// The grid is column-major with a column height of imageHeight, and it is
					// copied into the row-major values buffer. With hideData set, every value becomes
					// NaN but the bounds stay valid.
					values[j * imageWidth + i] = hideData ? Float.NaN : localData[i * imageHeight + j] / seeData.getAmpRef();
				}
			}

		}

		// This is null when isValid was false, so the null result has two causes: no SEE data on
		// the rafale, or a null SEE data value.
		return image;
	}
}
