package fr.pelnenia.impact.presenter.controle;

import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.ObservableListCore;
import fr.pelnenia.impact.core.node.AComputeListNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.model.BalayageImportCivaLawsNode;
import fr.pelnenia.impact.core.node.model.DecoupageNode;
import fr.pelnenia.impact.core.node.model.GeometrieSabotNode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.core.utils.TrueActivity;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.uimodel.Decoupage;
import fr.pelnenia.impact.uimodel.EnumReflexionDisplay;
import fr.pelnenia.impact.uimodel.EnumRepereSabot;
import fr.pelnenia.impact.uimodel.GeometrieSabot;
import fr.pelnenia.impact.util.INativeTrajet;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.impact.util.NativeRaypathTools;

/**
 * Définir la classe {@code RaypathListNode} (les raypaths de toutes les séquences d'une chaîne composée).
 */
public class RaypathListNode extends AComputeListNode<RayPath3D> {
	/**
	 * Fields are final and set once in the last constructor; the other constructors only resolve
	 * them from the rafale, transducer and piece and then delegate.
	 */
	private final IRONode<INativeTrajet> nativeTrajetNode;
	private final BalayageImportCivaLawsNode biclNode;
	private final IRONode<EnumReflexionDisplay> reflexionNode;
	private final IRONode<Integer> skipCountNode;
	private final GeometrieSabotNode<GeometrieSabot> geometrieSabotNode;
	private final IRONode<EnumRepereSabot> repereSabotNode;
	private final DecoupageNode<Decoupage> decNode;
	private final IRONode<Double> specimenLWSpeed;
	private final IRONode<Double> specimenSWSpeed;

	/**
	 * Créer une instance de la classe {@code RaypathListNode}.
	 * @param rafale un objet de la classe {@code RafaleNode}.
	 * @param piece un objet de la classe {@code PieceParametriqueNode}.
	 */
	public RaypathListNode(RafaleNode rafale, PieceParametriqueNode piece) {
		this(rafale, piece, TrueActivity.get());
	}

	/**
	 * Créer une instance de la classe {@code RaypathListNode}.
	 * @param rafale un objet de la classe {@code RafaleNode}.
	 * @param piece un objet de la classe {@code PieceParametriqueNode}.
	 * @param activity un objet de l'interface {@code IActivity}.
	 */
	public RaypathListNode(RafaleNode rafale, PieceParametriqueNode piece, IActivity activity) {
		// Reflection mode and skip count come from the global acquisition layout, so this node
		// follows whatever that layout holds when built.
		this(rafale, piece, DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getEnumReflexionDisplayNode(), DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getNbSkipsNode(), activity);
	}

	/**
	 * Créer une instance de la classe {@code RaypathListNode}.
	 * @param rafale un objet de la classe {@code RafaleNode}.
	 * @param piece un objet de la classe {@code PieceParametriqueNode}.
	 * @param reflexionNode un noeud de l'énumération {@code EnumReflexionDisplay}.
	 * @param skipCountNode un noeud de l'entier.
	 */
	public RaypathListNode(RafaleNode rafale, PieceParametriqueNode piece, IRONode<EnumReflexionDisplay> reflexionNode, IRONode<Integer> skipCountNode) {
		this(rafale, piece, reflexionNode, skipCountNode, TrueActivity.get());
	}

	/**
	 * Créer une instance de la classe {@code RaypathListNode}.
	 * @param rafale un objet de la classe {@code RafaleNode}.
	 * @param piece un objet de la classe {@code PieceParametriqueNode}.
	 * @param reflexionNode un noeud de l'énumération {@code EnumReflexionDisplay}.
	 * @param skipCountNode un noeud de l'entier.
	 * @param activity un objet de l'interface {@code IActivity}.
	 */
	public RaypathListNode(RafaleNode rafale, PieceParametriqueNode piece, IRONode<EnumReflexionDisplay> reflexionNode, IRONode<Integer> skipCountNode, IActivity activity) {
		this(rafale, rafale.getTransducerEmissionNode(), piece, reflexionNode, skipCountNode, activity);
	}

	/**
	 * Créer une instance de la classe {@code RaypathListNode}.
	 * @param rafale un objet de la classe {@code RafaleNode}.
	 * @param transducer un objet de la classe {@code TransducerNode}.
	 * @param piece un objet de la classe {@code PieceParametriqueNode}.
	 * @param reflexionNode un noeud de l'énumération {@code EnumReflexionDisplay}.
	 * @param skipCountNode un noeud de l'entier.
	 * @param activity un objet de l'interface {@code IActivity}.
	 */
	public RaypathListNode(RafaleNode rafale, TransducerNode transducer, PieceParametriqueNode piece, IRONode<EnumReflexionDisplay> reflexionNode, IRONode<Integer> skipCountNode, IActivity activity) {
		// A mono rafale takes its nominal trajectory from the PE calibration; any other rafale
		// takes it from the scan calibration.
		this(
				ImpactTools.isMono(rafale.getValue())
						? rafale.getCalibrationTirsNode().getCalibrationPENode().getNativeTrajetNominalNode()
						: rafale.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getNativeTrajetNode(),
				rafale.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getBalayageImportCivaLawsNode(),
				transducer.getSabotNode().getGeometrieSabotNode(), transducer.getRepereTransducerNode().getEnumRepereSabotNode(),
				transducer.getSondeNode().getDecoupageNode(), piece.getMateriauNode().getVitesseOndeLNode(),
				piece.getMateriauNode().getVitesseOndeTNode(), reflexionNode, skipCountNode, activity);
	}

	/**
	 * Créer une instance de la classe {@code RaypathListNode}.
	 * @param nativeTrajetNode un noeud de l'interface {@code INativeTrajet}.
	 * @param biclNode un objet de la classe {@code BalayageImportCivaLawsNode}.
	 * @param geometrieSabotNode un objet de la classe {@code GeometrieSabotNode<GeometrieSabot>}.
	 * @param repereSabotNode un noeud de l'énumération {@code EnumRepereSabot}.
	 * @param decNode un objet de la classe {@code DecoupageNode<Decoupage>}.
	 * @param specimenLWSpeed un noeud du réel.
	 * @param specimenSWSpeed un noeud du réel.
	 * @param reflexionNode un noeud de l'énumération {@code EnumReflexionDisplay}.
	 * @param skipCountNode un noeud de l'entier.
	 */
	public RaypathListNode(IRONode<INativeTrajet> nativeTrajetNode, BalayageImportCivaLawsNode biclNode, GeometrieSabotNode<GeometrieSabot> geometrieSabotNode, IRONode<EnumRepereSabot> repereSabotNode, DecoupageNode<Decoupage> decNode, IRONode<Double> specimenLWSpeed, IRONode<Double> specimenSWSpeed, IRONode<EnumReflexionDisplay> reflexionNode, IRONode<Integer> skipCountNode) {
		this(nativeTrajetNode, biclNode, geometrieSabotNode, repereSabotNode, decNode, specimenLWSpeed, specimenSWSpeed, reflexionNode, skipCountNode, TrueActivity.get());
	}

	/**
	 * Créer une instance de la classe {@code RaypathListNode}.
	 * @param nativeTrajetNode un noeud de l'interface {@code INativeTrajet}.
	 * @param biclNode un objet de la classe {@code BalayageImportCivaLawsNode}.
	 * @param geometrieSabotNode un objet de la classe {@code GeometrieSabotNode<GeometrieSabot>}.
	 * @param repereSabotNode un noeud de l'énumération {@code EnumRepereSabot}.
	 * @param decNode un objet de la classe {@code DecoupageNode<Decoupage>}.
	 * @param specimenLWSpeed un noeud du réel.
	 * @param specimenSWSpeed un noeud du réel.
	 * @param reflexionNode un noeud de l'énumération {@code EnumReflexionDisplay}.
	 * @param skipCountNode un noeud de l'entier.
	 * @param activity un objet de l'interface {@code IActivity}.
	 */
	public RaypathListNode(IRONode<INativeTrajet> nativeTrajetNode, BalayageImportCivaLawsNode biclNode, GeometrieSabotNode<GeometrieSabot> geometrieSabotNode, IRONode<EnumRepereSabot> repereSabotNode, DecoupageNode<Decoupage> decNode, IRONode<Double> specimenLWSpeed, IRONode<Double> specimenSWSpeed, IRONode<EnumReflexionDisplay> reflexionNode, IRONode<Integer> skipCountNode, IActivity activity) {
		super(activity);
		this.nativeTrajetNode = nativeTrajetNode;
		this.biclNode = biclNode;
		this.geometrieSabotNode = geometrieSabotNode;
		this.repereSabotNode = repereSabotNode;
		this.decNode = decNode;
		this.specimenLWSpeed = specimenLWSpeed;
		this.specimenSWSpeed = specimenSWSpeed;
		this.reflexionNode = reflexionNode;
		this.skipCountNode = skipCountNode;
		// Every node read in computePropertyValue is registered here so that a change to it
		// triggers a recompute.
		addDependency(nativeTrajetNode);
		addDependency(biclNode);
		addDependency(biclNode.getNbTirNode());
		addDependency(biclNode.getNbSequenceNode());
		addDependency(reflexionNode);
		addDependency(skipCountNode);

		// Only these sub-nodes are watched: the matrix sub-nodes' own values are read later but
		// not registered.
		addDependency(geometrieSabotNode.getVitesseNode());
		addDependency(geometrieSabotNode.getSabotPlatNode().getHauteurNode());
		addDependency(geometrieSabotNode.getSabotPlatNode().getLongueurNode());
		addDependency(geometrieSabotNode.getSabotInclineNode().getAngleNode());
		addDependency(geometrieSabotNode.getSabotInclineNode().getANode());
		addDependency(geometrieSabotNode.getSabotInclineNode().getLongueurNode());
		addDependency(geometrieSabotNode.getSabotInclineNode().getHaNode());
		addDependency(geometrieSabotNode.getSabotInclineNode().getTypeOndeNode());
		addDependency(repereSabotNode);
		addDependency(decNode.getDecMonoNode().getDecMonoRectangleNode().getLongueurNode());
		addDependency(decNode.getDecMonoNode().getDecMonoCirculaireNode().getDiametreNode());
		addDependency(decNode.getDecMultiNode().getDecMultiLineaireNode().getNbElementNode());
		addDependency(decNode.getDecMultiNode().getDecMultiLineaireNode().getPitchNode());
		addDependency(decNode.getDecMultiNode().getDecMultiLineaireNode().getEspaceInterNode());
		addDependency(decNode.getDecMultiNode().getDecMultiMatricielNode().getNbEltLongueurNode());
		addDependency(decNode.getDecMultiNode().getDecMultiMatricielNode().getPitchLongueurNode());
		addDependency(decNode.getDecMultiNode().getDecMultiMatricielNode().getEspaceInterLongueurNode());
		addDependency(specimenLWSpeed);
		addDependency(specimenSWSpeed);
	}

	@Override
	public ObservableListCore<RayPath3D> computePropertyValue() {
		// Branch order sets priority: a native trajectory wins, then imported laws, then a plain
		// probe with no wedge, then a flat wedge, then an inclined wedge; if none applies the list
		// stays empty.
		INativeTrajet nativeTrajet = nativeTrajetNode.getValue();
		// Without a probe cut the result is always an empty list, even when a native trajectory
		// exists.
		if (decNode.getValue() == null) {
			return new ObservableListCore<>();
		}
		ObservableListCore<RayPath3D> result = new ObservableListCore<>();
		EnumReflexionDisplay ref = reflexionNode.getValue();
		if (nativeTrajet != null) {
			int nbTir = nativeTrajet.getNbTir();
			int nbSeq = nativeTrajet.getNbSeq();
			double[] trajet = null;
			// Index i walks sequence-major: sequence i / nbTir, shot i % nbTir; with nbTir 3, i =
			// 7 is sequence 2, shot 1.
			for (int i : MathUtil.count(nbTir * nbSeq)) {
				if (ref == EnumReflexionDisplay.RAYPATH_REFLEXION) {
					// The previous array is handed back for reuse, so trajet must not be stored;
					// the loop below copies it into fresh arrays.
					trajet = NativeRaypathTools.convertRaypath(nativeTrajet.getTrajet3D(0, i / nbTir, i % nbTir, trajet), skipCountNode.getValue(), true);
				} else {
					trajet = nativeTrajet.getTrajet3DDirect(0, i / nbTir, i % nbTir, trajet);
				}
				// Each point holds four doubles, x, y, z then a state value: 8 doubles give 6
				// coords and 2 states; a trailing partial group is dropped.
				double[] coords = new double[trajet.length * 3 / 4];
				double[] states = new double[trajet.length / 4];
				for (int j=0; j<trajet.length/4; ++j) {
					System.arraycopy(trajet, 4*j, coords, 3*j, 3);
					states[j] = trajet[4*j+3];
				}

				result.add(new RayPath3D(coords, states));
			}
		} else if (biclNode.getValue() != null) {
			// Imported laws give no geometry, so each shot becomes a vertical stub at x = i from
			// depth 0 to 100000.
			for (int i : MathUtil.count(biclNode.getNbTirNode().getValue() * biclNode.getNbSequenceNode().getValue())) {
				double x = i;
				double[] coords = { x, 0, 0, x, 0, 100000 };
				double[] states = { 0, 100000 };
				result.add(new RayPath3D(coords, states));
			}
		} else if (geometrieSabotNode.getValue() == null) {
			// lg is the active aperture length along x: for linear arrays nbElement * pitch - gap,
			// e.g. 16 * 0.6 - 0.1 = 9.5.
			double lg;
			if (decNode.getDecMonoNode().getDecMonoRectangleNode().getValue() != null) {
				lg = decNode.getDecMonoNode().getDecMonoRectangleNode().getLongueurNode().getValue();
			} else if (decNode.getDecMonoNode().getDecMonoCirculaireNode().getValue() != null) {
				lg = decNode.getDecMonoNode().getDecMonoCirculaireNode().getDiametreNode().getValue();
			} else if (decNode.getDecMultiNode().getDecMultiLineaireNode().getValue() != null) {
				lg = decNode.getDecMultiNode().getDecMultiLineaireNode().getNbElementNode().getValue() *
						decNode.getDecMultiNode().getDecMultiLineaireNode().getPitchNode().getValue() -
						decNode.getDecMultiNode().getDecMultiLineaireNode().getEspaceInterNode().getValue();
			} else if (decNode.getDecMultiNode().getDecMultiMatricielNode().getValue() != null) {
				lg = decNode.getDecMultiNode().getDecMultiMatricielNode().getNbEltLongueurNode().getValue() *
						decNode.getDecMultiNode().getDecMultiMatricielNode().getPitchLongueurNode().getValue() -
						decNode.getDecMultiNode().getDecMultiMatricielNode().getEspaceInterLongueurNode().getValue();
			} else {
				// A cut of none of the four kinds cannot be placed and aborts the compute.
				throw new UnsupportedOperationException();
			}

			double x;
			// The reference point sets x: AVANT puts the ray at -lg / 2, ARRIERE at +lg / 2 and
			// EMERGENCE at the centre.
			switch (repereSabotNode.getValue()) {
				case AVANT: {
					x = -lg / 2;
					break;
				}
				case ARRIERE: {
					x = lg / 2;
					break;
				}
				case EMERGENCE: {
					x = 0;
					break;
				}
				default: {
					throw new UnsupportedOperationException();
				}
			}

			double vitesseLWSpecimen = specimenLWSpeed.getValue();

			double[] coords = { x, 0, 0, x, 0, 100000};
			// The state scales the 100000 depth by 2000 / speed, so at 5900 the end state is about
			// 33898; a zero speed gives infinity.
			double[] states = { 0, 100000 * (2000 / vitesseLWSpecimen)};
			result.add(new RayPath3D(coords, states));
		} else if (geometrieSabotNode.getSabotPlatNode().getValue() != null) {
			double lg = geometrieSabotNode.getSabotPlatNode().getLongueurNode().getValue();
			double h = geometrieSabotNode.getSabotPlatNode().getHauteurNode().getValue();

			double x;
			switch (repereSabotNode.getValue()) {
				case AVANT: {
					x = -lg / 2;
					break;
				}
				case ARRIERE: {
					x = lg / 2;
					break;
				}
				case EMERGENCE: {
					x = 0;
					break;
				}
				default: {
					throw new UnsupportedOperationException();
				}
			}

			double vitesseLWSabot = geometrieSabotNode.getVitesseNode().getValue();
			double vitesseLWSpecimen = specimenLWSpeed.getValue();

			// A flat wedge adds a leg from depth -h to the surface at 0 before the specimen leg.
			double[] coords = { x, 0, -h, x, 0, 0, x, 0, 100000};
			// States add up along the ray: the wedge leg h * 2000 / wedge speed, then the specimen
			// leg on top of it.
			double[] states = { 0, h * (2000 / vitesseLWSabot), h * (2000 / vitesseLWSabot) + 100000 * (2000 / vitesseLWSpecimen)};
			result.add(new RayPath3D(coords, states));
		} else if (geometrieSabotNode.getSabotInclineNode().getValue() != null) {
			double angle = geometrieSabotNode.getSabotInclineNode().getAngleNode().getValue();
			double lg = geometrieSabotNode.getSabotInclineNode().getLongueurNode().getValue();
			double a = geometrieSabotNode.getSabotInclineNode().getANode().getValue();
			double ha = geometrieSabotNode.getSabotInclineNode().getHaNode().getValue();

			double x;
			switch (repereSabotNode.getValue()) {
				case AVANT: {
					// For an inclined wedge the offsets come from a and lg rather than from a
					// centred length.
					x = -a;
					break;
				}
				case ARRIERE: {
					x = lg - a;
					break;
				}
				case EMERGENCE: {
					x = 0;
					break;
				}
				default: {
					throw new UnsupportedOperationException();
				}
			}

			double vitesseLWSabot = geometrieSabotNode.getVitesseNode().getValue();
			double vitesseSpecimen;
			// The wave type picks the longitudinal or shear specimen speed for the refracted leg.
			switch (geometrieSabotNode.getSabotInclineNode().getTypeOndeNode().getValue()) {
				case ONDE_L: {
					vitesseSpecimen = specimenLWSpeed.getValue();
					break;
				}
				case ONDE_T: {
					vitesseSpecimen = specimenSWSpeed.getValue();
					break;
				}
				default: {
					throw new UnsupportedOperationException();
				}
			}

			// Snell's law: sin(op) = specimen speed / wedge speed * sin(angle); above the critical
			// angle asin returns NaN and so do the coordinates.
			double op = Math.asin(vitesseSpecimen / vitesseLWSabot * Math.sin(Math.toRadians(angle)));

			// The entry point lies ha back along the incident direction, so both offsets are split
			// by the wedge angle.
			double intermediary_x = ha * Math.sin(Math.toRadians(angle));
			double intermediary_Y = ha * Math.cos(Math.toRadians(angle));

			// The ray goes from the wedge entry to the surface at x, then 100000 along the
			// refracted angle op.
			double[] coords = { x - intermediary_x, 0, -intermediary_Y, x, 0, 0, x + 100000 * Math.sin(op), 0, 100000 * Math.cos(op)};
			double[] states = {
					0,
					ha * (2000 / vitesseLWSabot),
					ha * (2000 / vitesseLWSabot) + 100000 * (2000 / vitesseSpecimen)};
			result.add(new RayPath3D(coords, states));
		}
		return result;
	}
}
