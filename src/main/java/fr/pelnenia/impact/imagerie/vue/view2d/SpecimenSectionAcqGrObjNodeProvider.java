/*
 * Supplies the specimen's cross-section, seen from the current transducer position, as a lazily
 * built list node of 2D segments. The node recomputes when an axis position, the transducer's or
 * group's scan and index offsets, the transducer orientation, the reflection display mode or the
 * skip count changes. Each computation places the transducer in the specimen from the piece,
 * codeur, motion and positioning values, cuts the specimen profile in that frame, and optionally
 * appends mirrored copies of the profile. The base class receives an overlay color node built on
 * the index offset node.
 */
package fr.pelnenia.impact.imagerie.vue.view2d;

import fr.pelnenia.impact.access.model.api.ModelRepereUT;
import fr.pelnenia.impact.access.specimen.ProfilProvider;
import fr.pelnenia.impact.core.ImpactDataModelServices;
import fr.pelnenia.impact.core.ObservableListCore;
import fr.pelnenia.impact.core.ServicesCivaModel;
import fr.pelnenia.impact.core.node.AComputeListNode;
import fr.pelnenia.impact.core.node.IListRONode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.core.node.model.AcquisitionTransducerReferenceNode;
import fr.pelnenia.impact.core.node.model.CodeurNode;
import fr.pelnenia.impact.core.node.model.MotionNode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.node.model.TransducerPositionningNode;
import fr.pelnenia.impact.imagerie.vue.common.ImpactProfilCaoAccessor;
import fr.pelnenia.impact.imagerie.vue.common.ImpactTrueProfilCaoAccessor;
import fr.pelnenia.impact.uimodel.Dxf;
import fr.pelnenia.impact.uimodel.EnumReflexionDisplay;
import fr.pelnenia.impact.uimodel.Geometrie;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.uimodel.TransducerPositionning;
import fr.pelnenia.impact.uimodel.Weld;
import fr.pelnenia.impact.util.ImpactReferenceTools;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.math.geom3d.AxeOrientation3D;
import fr.pelnenia.math.geom3d.Orientation3D;
import fr.pelnenia.math.geom3d.Permutation3D;
import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.math.geom3d.Transformation3D;
import fr.pelnenia.math.geom3d.Vecteur3D;
import fr.pelnenia.xtools.geom.g2d.Point2d;
import fr.pelnenia.xtools.geom.g2d.Segment2d;

import java.awt.geom.AffineTransform;
import java.util.List;

/**
 * This node provides the geometry of the specimen as a list of segments.
 */
public class SpecimenSectionAcqGrObjNodeProvider extends ASpecimenSectionGrObjNodeProvider {

	/**
	 * Built on the first call to getSegmentListNode and reused afterwards; null until then.
	 */
	private IListRONode<Segment2d> sectionListNode;
	private final PieceParametriqueNode pieceNode;
	private final TransducerPositionningNode positionningNode;
	private final CodeurNode codeurNode;
	private final MotionNode motionNode;
	private final TransducerNode transducerNode;
	private final ListPropertyNode<Transducer> listTransducerNode;
	private final IRONode<Double> firstAxisPositionNode;
	private final IRONode<Double> secondAxisPositionNode;
	private final IRONode<Double> thirdAxisPositionNode;
	private final IRONode<EnumReflexionDisplay> reflexionDisplayNode;
	private final IRONode<Integer> skipCountNode;

	/**
	 * Constructor
	 *
	 * @param piece
	 *            {@link PieceParametriqueNode}
	 * @param positionning
	 *            {@link TransducerPositionningNode}
	 * @param codeur
	 *            {@link CodeurNode}
	 * @param motion
	 *            {@link MotionNode}
	 * @param transducer
	 *            {@link TransducerNode}
	 * @param listTransducer
	 *            {@link ListPropertyNode} of {@link Transducer}
	 * @param xAxePosition
	 *            Value of the first axis position node.
	 * @param yAxePosition
	 *            Value of the second axis position node.
	 * @param zAxePosition
	 *            Value of the third axis position node.
	 * @param isReflexionDisplay
	 *            Reflection display mode.
	 * @param reflexionSkipCount
	 *            Number of reflections to display.
	 * @param indexOffsetNode
	 *            Node used for overlay color.
	 */
	public SpecimenSectionAcqGrObjNodeProvider(final PieceParametriqueNode piece, final TransducerPositionningNode positionning,
			final CodeurNode codeur, final MotionNode motion, final TransducerNode transducer,
			final ListPropertyNode<Transducer> listTransducer, final IRONode<Double> xAxePosition, final IRONode<Double> yAxePosition,
			final IRONode<Double> zAxePosition, final IRONode<EnumReflexionDisplay> isReflexionDisplay, final IRONode<Integer> reflexionSkipCount,
			final IRONode<Integer> indexOffsetNode) {
		super(new OverlayColorNode(indexOffsetNode));
		pieceNode = piece;
		positionningNode = positionning;
		codeurNode = codeur;
		motionNode = motion;
		transducerNode = transducer;
		listTransducerNode = listTransducer;
		firstAxisPositionNode = xAxePosition;
		secondAxisPositionNode = yAxePosition;
		thirdAxisPositionNode = zAxePosition;
		reflexionDisplayNode = isReflexionDisplay;
		skipCountNode = reflexionSkipCount;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public IListRONode<Segment2d> getSegmentListNode() {
		// The transducer reference is fetched once, keyed by the transducer node, and captured by
		// the computed node; the null check makes every later call return the same node.
		if (sectionListNode == null) {
			final AcquisitionTransducerReferenceNode transducerReference = motionNode.getReferencesNode().getMapTransducerReferenceNode()
					.getElementNode(transducerNode);
			sectionListNode = new AComputeListNode<Segment2d>() {
				{
					// Only these nodes trigger recomputation; the piece, codeur, trajectory,
					// transducer list and positioning values are only read during each
					// computation.
					addDependencies(firstAxisPositionNode);
					addDependencies(secondAxisPositionNode);
					addDependencies(thirdAxisPositionNode);
					addDependencies(transducerReference);
					addDependencies(transducerReference.getScanOffsetNode());
					addDependencies(transducerReference.getIndexOffsetNode());
					addDependencies(transducerReference.getOrientationNode());
					addDependencies(motionNode.getReferencesNode().getGroupReferenceNode().getScanOffsetNode());
					addDependencies(motionNode.getReferencesNode().getGroupReferenceNode().getIndexOffsetNode());
					addDependencies(reflexionDisplayNode);
					addDependencies(skipCountNode);
				}

				@Override
				public ObservableListCore<Segment2d> computePropertyValue() {
					// Origin frame of the transducer, derived from the piece, codeur, specimen and
					// group references, trajectory, transducer reference, transducer list,
					// inspection face and the three axis positions.
					final Repere3D repereDyDzInspectedZone = ImpactReferenceTools
							.computeTransducerOriginReference(pieceNode.getValue(), codeurNode.getValue(),
									motionNode.getReferencesNode().getSpecimenReferenceNode().getValue(),
									motionNode.getReferencesNode().getGroupReferenceNode().getValue(),
									motionNode.getTrajectoryNode().getValue(), transducerReference.getValue(), listTransducerNode.getValue(),
									positionningNode.getEnumInspectionFaceNode().getValue(), firstAxisPositionNode.getValue(),
									secondAxisPositionNode.getValue(), thirdAxisPositionNode.getValue());

					final Geometrie geometrie = pieceNode.getGeometrieNode().getValue();
					final Weld weld = pieceNode.getWeldNode().getValue();
					final List<Dxf> dxf = pieceNode.getDxfListNode().getValue();

					// Swap the Y and Z axes of the reference (Y inverted).
					final Repere3D repereDyDzTransducerRotation = new Repere3D(repereDyDzInspectedZone.getOrigine(),
							new Orientation3D(repereDyDzInspectedZone.getDx(), repereDyDzInspectedZone.getDz(), repereDyDzInspectedZone.getDy().inv()));
					// For ordinary geometries the profile is cut directly in this swapped frame;
					// nozzle and CAO 2.5D geometries use only its origin.
					final ObservableListCore<Segment2d> segments = new ObservableListCore<>();
					final double[][] profil;

					// Nozzle and CAO 2.5D geometries rebuild the frame from a ModelRepereUT placed
					// at that origin, with the probe angle equal to the reference orientation plus
					// the third axis position. The frame is then shifted along X by the transducer
					// offset, and X and Z are swapped before cutting.
					if (ImpactTools.isNozzle(geometrie) || ImpactTools.isCao2D5(geometrie)) {
						final Transducer transducer = transducerNode.getValue();
						final TransducerPositionning transducerPositionning = positionningNode.getValue();
						final double angleProbe = transducerReference.getOrientationNode().getValue() + thirdAxisPositionNode.getValue();
						final ModelRepereUT modelRepereUT = new ModelRepereUT(
								ImpactDataModelServices.computeLandingSpecimen(pieceNode.getValue()), transducer, transducerPositionning,
								repereDyDzTransducerRotation.getOrigine(), angleProbe);
						final Repere3D repereDyDzRotationProbe = ServicesCivaModel.getRepereControl(modelRepereUT, 0, 0, 0);

						final double offsetAxisRotation = ImpactTrueProfilCaoAccessor.computeTransducerOffset(transducer);

						final Transformation3D tTransform = Transformation3D.identity().mult(Transformation3D.repere(repereDyDzRotationProbe))
								.mult(Transformation3D.translation(new Vecteur3D(offsetAxisRotation, 0, 0)));
						final Repere3D repereDyDzTransducerPosition = Repere3D.ABSOLU.transformer(tTransform);

						final Repere3D direcRef = repereDyDzTransducerPosition.permute(new Permutation3D(AxeOrientation3D.X, AxeOrientation3D.Z));
						profil = ImpactDataModelServices.computeProfilPiece(Repere3D.toArray(direcRef), geometrie, weld, dxf,
								positionningNode.getEnumInspectionFaceNode().getValue());
					} else {
						profil = ImpactDataModelServices.computeProfilPiece(Repere3D.toArray(repereDyDzTransducerRotation), geometrie, weld, dxf,
								positionningNode.getEnumInspectionFaceNode().getValue());
					}

					// Each profile row holds one segment as x1, y1, x2, y2.
					for (final double[] current : profil) {
						final Point2d p1 = new Point2d(current[0], current[1]);
						final Point2d p2 = new Point2d(current[2], current[3]);
						segments.add(new Segment2d(p1, p2));
					}
					final boolean isReflexionDisplay = reflexionDisplayNode.getValue() == EnumReflexionDisplay.SPECIMEN_MIRROR;
					int iPa;
					// Mirrored copies are added only in SPECIMEN_MIRROR mode, one per unit of skip
					// count; any other mode adds none.
					if (isReflexionDisplay) {
						iPa = skipCountNode.getValue();
					} else {
						iPa = 0;
					}

					// Reflection i fills the block starting at i * profil.length. With 10 profile
					// segments and a skip count of 3, the array has 30 rows in blocks at 0, 10 and
					// 20, and the list ends with up to 40 segments.
					final double[][] profilTab = new double[iPa * profil.length][];
					for (int i = 0; i < iPa; ++i) {
						final AffineTransform transform = ImpactProfilCaoAccessor.getReflectionTransform(geometrie, i);
						// With no reflection transform, its block stays filled with null rows,
						// which the loop below skips.
						if (transform != null) {
							System.arraycopy(ProfilProvider.reflectProfil(profil, i, transform), 0, profilTab, i * profil.length, profil.length);
						}
					}
					for (final double[] current : profilTab) {
						if (current == null) {
							continue;
						}
						final Point2d p1 = new Point2d(current[0], current[1]);
						final Point2d p2 = new Point2d(current[2], current[3]);
						segments.add(new Segment2d(p1, p2));
					}
					// Each computation returns a new list, with the original segments first and
					// then the reflected ones in order of i.
					return segments;
				}
			};
		}
		return sectionListNode;
	}

	@Override
	public void releaseResources() {
		// Nothing is closed if getSegmentListNode was never called.
		if (sectionListNode != null) {
			sectionListNode.close();
		}
	}

}
