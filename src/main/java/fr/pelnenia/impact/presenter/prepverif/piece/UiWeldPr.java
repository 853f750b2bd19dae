/*
 * Presents the weld tab of the specimen editor by binding it to the node model of the current
 * piece. It shows or hides the butt weld, nozzle weld and heat-affected-zone widgets according to
 * which nodes hold a value, mirrors heel width, spacing and HAZ width into fields through mm/inch
 * nodes, and colours those fields with validator nodes. The static builders create the gap, HAZ
 * width, nozzle heel and nozzle height validators, so buildValidatorNode can combine them for a
 * piece without a presenter instance. Every instance accessor reaches the model through
 * getContext(), which createContext takes from the piece presenter. install() wires a
 * multi-invalidation trigger that recomputes the heel width, rounded to 0.1, whenever spacing, a
 * chamfer shape value or a specimen dimension changes.
 */
package fr.pelnenia.impact.presenter.prepverif.piece;

import fr.pelnenia.impact.context.SpecimenContext;
import fr.pelnenia.impact.core.AMultiInvalidationTrigger;
import fr.pelnenia.impact.core.ImpactDataModelServices;
import fr.pelnenia.impact.core.LangUtils;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.ANode;
import fr.pelnenia.impact.core.node.AValidatorNode;
import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.ExternalValidatorNode;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.INodeBinding;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IValidatorNode;
import fr.pelnenia.impact.core.node.MmInchValidatedNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.WeldShapeValidator;
import fr.pelnenia.impact.core.node.model.AsymmetricChamferNode;
import fr.pelnenia.impact.core.node.model.Cao2D5Node;
import fr.pelnenia.impact.core.node.model.ChamferDoubleUNode;
import fr.pelnenia.impact.core.node.model.ChamferDoubleVNode;
import fr.pelnenia.impact.core.node.model.ChamferJNode;
import fr.pelnenia.impact.core.node.model.ChamferKNode;
import fr.pelnenia.impact.core.node.model.ChamferNode;
import fr.pelnenia.impact.core.node.model.ChamferNotStraightNode;
import fr.pelnenia.impact.core.node.model.ChamferUNode;
import fr.pelnenia.impact.core.node.model.ChamferVNode;
import fr.pelnenia.impact.core.node.model.ChamferXNode;
import fr.pelnenia.impact.core.node.model.ChamferXUUNode;
import fr.pelnenia.impact.core.node.model.ChamferXUUUNode;
import fr.pelnenia.impact.core.node.model.ChamferXUUVNode;
import fr.pelnenia.impact.core.node.model.ChamferXVVUNode;
import fr.pelnenia.impact.core.node.model.ChamferYNode;
import fr.pelnenia.impact.core.node.model.CylindreExterneNode;
import fr.pelnenia.impact.core.node.model.GeometrieNode;
import fr.pelnenia.impact.core.node.model.HazNode;
import fr.pelnenia.impact.core.node.model.MateriauNode;
import fr.pelnenia.impact.core.node.model.NozzleNode;
import fr.pelnenia.impact.core.node.model.NozzleWeldNode;
import fr.pelnenia.impact.core.node.model.ParallelepipedeNode;
import fr.pelnenia.impact.core.node.model.PieceNode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.node.model.SymmetricChamferNode;
import fr.pelnenia.impact.core.node.model.WeldNode;
import fr.pelnenia.impact.core.node.model.WeldSTSNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.core.utils.TrueActivity;
import fr.pelnenia.impact.core.utils.validator.BasicDoubleValidator;
import fr.pelnenia.impact.gui.prepverif.piece.UiWeld;
import fr.pelnenia.impact.presenter.converter.AConverterWithNullSource;
import fr.pelnenia.impact.presenter.converter.AForwardConverter;
import fr.pelnenia.impact.presenter.converter.AForwardConverterWithNullSource;
import fr.pelnenia.impact.presenter.converter.ObjectExistenceConverter;
import fr.pelnenia.impact.presenter.prepverif.piece.teeweld.TeeWeldValidatorNode;
import fr.pelnenia.impact.presenter.prepverif.piece.weld.UiModifyWeldPr;
import fr.pelnenia.impact.presenter.tools.AContextPresenter;
import fr.pelnenia.impact.presenter.tools.APresenterEx;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.uimodel.AsymmetricChamfer;
import fr.pelnenia.impact.uimodel.Chamfer;
import fr.pelnenia.impact.uimodel.ChamferK;
import fr.pelnenia.impact.uimodel.ChamferNotStraight;
import fr.pelnenia.impact.uimodel.ChamferV;
import fr.pelnenia.impact.uimodel.ChamferX;
import fr.pelnenia.impact.uimodel.EnumOrientation;
import fr.pelnenia.impact.uimodel.NozzleWeld;
import fr.pelnenia.impact.uimodel.NozzleWeldK;
import fr.pelnenia.impact.uimodel.NozzleWeldSetInK;
import fr.pelnenia.impact.uimodel.NozzleWeldSetInV;
import fr.pelnenia.impact.uimodel.NozzleWeldSetOnV;
import fr.pelnenia.impact.uimodel.NozzleWeldV;
import fr.pelnenia.impact.uimodel.Piece;
import fr.pelnenia.impact.uimodel.PieceParametrique;
import fr.pelnenia.impact.uimodel.SymmetricChamfer;
import fr.pelnenia.impact.uimodel.TeeWeld;
import fr.pelnenia.impact.uimodel.Weld;
import fr.pelnenia.impact.uimodel.WeldSTS;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.impact.util.ObjectFactoryEx;
import fr.pelnenia.impact.util.TempGapCalculator;
import fr.pelnenia.impact.util.equals.EqualsTools;
import fr.m2m.resources.IResourceBundle;

import org.bushe.swing.event.annotation.EventTopicSubscriber;

public class UiWeldPr extends AContextPresenter<UiWeld, SpecimenContext>
{
	/* --- Constants -------------------------------------------------------- */

	public static final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();

	/**
	 * Resolves the localization keys that the nozzle weld type and profile converters in install()
	 * produce, turning model objects into displayed labels.
	 */
	private final IResourceBundle bundle = ResourceService.getDefault().getBundle();

	// static final fields

	private static final double heelWidthResolution = Math.pow(10, -1);

	/**
	 * Backing values for the boolean bean properties that the uni-synchros in install() write by
	 * name; each setter also shows or hides the matching widgets, so the value stored here mirrors
	 * what is on screen.
	 */
	private boolean parametersNozzleWeldVisible;
	private boolean parametersWeldSTSVisible;
	private boolean parametersHazVisible;
	/**
	 * Exposed under the property names visiblePnlWeldDir and visiblePnlControl, which are the
	 * names the synchros in install() target, not the field names.
	 */
	private boolean pnlWeldDirVisible ;
	private boolean pnlWeldControlVisible ;

	// simple nodes
	
	private IValidatorNode<Double> gapValidatorNode;
	/**
	 * Built lazily by getWidthHazValidatorNode and cached, so the field synchro and any other
	 * caller share one instance.
	 */
	private IValidatorNode<Double> widthHazValidatorNode;
	// computed nodes
	private AComputeNode<Boolean> selectWithWeldOrNotEnabledNode;
	/**
	 * Built lazily by getPseudoChamferNode; it stays null until the profile field synchro first
	 * asks for it in install().
	 */
	private AComputeNode<Chamfer> pseudoChamferNode;

	// --- Business --------------------------------------------------------------

	public static IMultiValidatorNode buildValidatorNode(PieceNode<Piece> pieceNode, boolean teeWeldFlag, IActivity activity)
	{
		// Gathers the weld validators of a piece into one multi-validator, so a single node
		// reports whether the weld data as a whole is valid; being static, it needs only the piece
		// node and an activity, not an installed presenter.
		IMultiValidatorNode multiValidatorNode = NodeFactory.getInstance().createMultiValidatorNode();

		PieceParametriqueNode pieceParametriqueNode = pieceNode.getPieceParametriqueNode();
		GeometrieNode geometrieNode = pieceParametriqueNode.getGeometrieNode();
		MateriauNode materiauNode = pieceParametriqueNode.getMateriauNode();
		WeldNode weldNode = pieceParametriqueNode.getWeldNode();
		WeldSTSNode weldSTSNode = weldNode.getWeldSTSNode();
				
		// The heel width check here is the node's own validator, unlike the specimen-size check
		// that HeelWidthValidatorNode adds to the heel width field colour.
		IValidatorNode<Double> heelWidthValNode = weldSTSNode.getChamferNode().getHeelWidthNode().getValidatorNode();
		multiValidatorNode.addValidatorNode(heelWidthValNode);
				
		// Gap and HAZ width validators are built fresh here, apart from the instances a presenter
		// caches in its fields, so this aggregate does not depend on install() having run.
		IValidatorNode<Double> gapValidationNode = buildGapValidatorNode(weldSTSNode, pieceParametriqueNode);
		multiValidatorNode.addValidatorNode(gapValidationNode);
				
		IValidatorNode<Double> widthHazValidatorNode = buildWidthHazValidatorNode(weldSTSNode, pieceParametriqueNode);
				
		multiValidatorNode.addValidatorNode(widthHazValidatorNode);

		// Validators owned by the modify-weld screen are added as a nested multi-validator, so the
		// weld tab counts as invalid when that screen's data is invalid.
		IMultiValidatorNode uiModifyWeldVN = UiModifyWeldPr.buildValidatorNode(geometrieNode, weldNode, materiauNode, activity);
		multiValidatorNode.addValidatorNode(uiModifyWeldVN);

		// Checks the weld shape against the geometry and material together, which no single field
		// validator above covers.
		WeldShapeValidator weldShapeValidator = new WeldShapeValidator(weldNode, geometrieNode, materiauNode);
		multiValidatorNode.addValidatorNode(weldShapeValidator);

		// Tee weld
		IMultiValidatorNode teePieceParametersValidatorNode = UiTeeWeldParametersPr.buildValidatorNode(pieceNode);
		IMultiValidatorNode teeWeldValidatorNode = UiPieceTeeWeldPr.buildValidatorNode(pieceNode, teeWeldFlag);
		// The tee piece parameters validator and the tee weld validator are handed together, with
		// the parametric piece node, to one aggregated node, and only that node joins the
		// multi-validator.
		TeeWeldValidatorNode teeWeldAggregatedValidatorNode = new TeeWeldValidatorNode(pieceParametriqueNode, teePieceParametersValidatorNode, teeWeldValidatorNode);
		multiValidatorNode.addValidatorNode(teeWeldAggregatedValidatorNode);

		return multiValidatorNode;
	}

	public IValidatorNode<Double> getGapValidatorNode()
	{
		// Built on first call and cached; getWeldNode and getPieceNode go through getContext(), so
		// the first call must come once the context exists, as it does in install().
		if (gapValidatorNode == null)
		{
			gapValidatorNode = buildGapValidatorNode(getWeldNode().getWeldSTSNode(), getPieceNode().getPieceParametriqueNode());
		}
		return gapValidatorNode;
	}

	public static IValidatorNode<NozzleWeld> buildNozzleWeldHeelValidatorNode(NozzleWeldNode<NozzleWeld> nozzleWeldNode, final NozzleNode nozzleNode)
	{
		// These four nodes are read inside verify, so they are captured here and also registered
		// as dependencies below; a change to either chamfer heel or either cylinder thickness then
		// re-runs verify.
		final DoublePropertyNode chamferVHeelNode = nozzleWeldNode.getNozzleWeldVNode().getChamferNode().getSNode();
		final DoublePropertyNode chamferKHeelNode = nozzleWeldNode.getNozzleWeldKNode().getChamferNode().getSNode();
		final DoublePropertyNode epaisseurPrincipalNode = nozzleNode.getFirstCylinderNode().getEpaisseurNode();
		final DoublePropertyNode epaisseurSecondaireNode = nozzleNode.getSecondCylinderNode().getEpaisseurNode();
		return new ExternalValidatorNode<NozzleWeld>(nozzleWeldNode)
		{
			{
				// Instance initializer of the anonymous validator: it runs once at construction
				// and registers the nodes whose changes must trigger re-validation.
				addDependencies(nozzleNode, chamferVHeelNode, chamferKHeelNode);
				addDependencies(epaisseurPrincipalNode, epaisseurSecondaireNode);
			}

			@Override
			public boolean verify(NozzleWeld weld)
			{
				// Starts valid, so the check passes when there is no nozzle geometry or when the
				// weld is none of the three kinds tested below.
				boolean valid = true;

				if (nozzleNode.getValue() != null)
				{
					// The heel S must be strictly below the thickness of the cylinder it is cut
					// into, the first cylinder for the two set-in kinds and the second for set-on,
					// and the chamfer's own S validator must pass too; with a thickness of 10, S
					// 9.9 passes and S 10 fails.
					if (weld instanceof NozzleWeldSetInV)
						valid = (((NozzleWeldSetInV)weld).getChamfer().getS() < epaisseurPrincipalNode.getValue()) && chamferVHeelNode.getValidatorNode().getValue();
					else if (weld instanceof NozzleWeldSetInK)
						valid = (((NozzleWeldSetInK)weld).getChamfer().getS() < epaisseurPrincipalNode.getValue()) && chamferKHeelNode.getValidatorNode().getValue();
					else if (weld instanceof NozzleWeldSetOnV)
						valid = (((NozzleWeldSetOnV)weld).getChamfer().getS() < epaisseurSecondaireNode.getValue()) && chamferVHeelNode.getValidatorNode().getValue();
				}
				return valid;
			}
		};
	}

	public static IValidatorNode<NozzleWeld> buildNozzleWeldHeightValidatorNode(NozzleWeldNode<NozzleWeld> nozzleWeldNode, final NozzleNode nozzleNode)
	{
		// Only the K chamfer height matters here, as only the set-in K weld is checked below.
		final DoublePropertyNode chamferKHeightNode = nozzleWeldNode.getNozzleWeldKNode().getChamferNode().getHNode();
		final DoublePropertyNode epaisseurPrincipalNode = nozzleNode.getFirstCylinderNode().getEpaisseurNode();
		return new ExternalValidatorNode<NozzleWeld>(nozzleWeldNode)
		{
			{
				addDependencies(nozzleNode, chamferKHeightNode);
				addDependencies(epaisseurPrincipalNode);
			}

			@Override
			public boolean verify(NozzleWeld weld)
			{
				// Valid unless a nozzle is present and the weld is a set-in K weld; every other
				// nozzle weld kind passes this check unchanged.
				boolean valid = true;

				if (nozzleNode.getValue() != null)
				{
					// The K chamfer height H must be strictly below the first cylinder thickness
					// and also satisfy its own node validator; H 8 with thickness 10 passes, H 10
					// fails.
					if (weld instanceof NozzleWeldSetInK)
						valid = (((NozzleWeldSetInK)weld).getChamfer().getH() < epaisseurPrincipalNode.getValue()) && chamferKHeightNode.getValidatorNode().getValue();
				}
				return valid;
			}
		};
	}

	public static IValidatorNode<Double> buildGapValidatorNode(WeldSTSNode weldSTSNode, final PieceParametriqueNode pieceNode)
	{
		// Validates the chamfer spacing; the outer radius and thickness are dependencies so the
		// spacing field's colour changes when the pipe dimensions change, not only when the
		// spacing is edited.
		return new ExternalValidatorNode<Double>(weldSTSNode.getChamferNode().getSpacingNode())
		{
			{
				addDependency(pieceNode.getGeometrieNode().getCylindreExterneNode().getRayonExterneNode());
				addDependency(pieceNode.getGeometrieNode().getCylindreExterneNode().getEpaisseurNode());
			}

			@Override
			public boolean verify(Double spacing)
			{
				// An empty spacing is treated as valid, so a blank field is not coloured as an
				// error.
				if (spacing == null)
					return true;
				CylindreExterneNode cylindreExterneNode = pieceNode.getGeometrieNode().getCylindreExterneNode();

				// The default double validator is applied first; the pipe limit below can only
				// narrow the result further through the and-assignment.
				boolean verify = BasicDoubleValidator.defaultValidator.verify(spacing);
				// The extra limit applies only to a pipe oriented ALONG; plates, pipes oriented
				// ACROSS and pieces with no external cylinder get the default check alone.
				if (cylindreExterneNode.getValue() != null && cylindreExterneNode.getOrientationNode().getValue() == EnumOrientation.ALONG)
				{
					// The bound is twice the difference between outer radius and thickness: radius
					// 50 and thickness 5 give 90, so spacing 89.9 passes while 90 fails, the
					// comparison being strict.
					double rayonExterneMax = 2 * (cylindreExterneNode.getRayonExterneNode().getValue() - cylindreExterneNode.getEpaisseurNode().getValue());
					verify &= (spacing < rayonExterneMax);
				}
				return verify;
			}
		};
	}

	public IValidatorNode<Double> getWidthHazValidatorNode()
	{
		if (widthHazValidatorNode == null)
		{
			// Same lazy caching as getGapValidatorNode, with the same need for the context to
			// exist first.
			widthHazValidatorNode = buildWidthHazValidatorNode(getWeldNode().getWeldSTSNode(), getPieceNode().getPieceParametriqueNode());
		}
		return widthHazValidatorNode;
	}

	public static IValidatorNode<Double> buildWidthHazValidatorNode(WeldSTSNode weldSTSNode, final PieceParametriqueNode pieceNode)
	{
		// Validates the HAZ width; the dependencies list the plate length, heel width, pipe
		// length, sector angle, outer radius, thickness and spacing, so a change to any of these
		// re-runs verify.
		return new ExternalValidatorNode<Double>(weldSTSNode.getHazNode().getWidthNode())
		{
			{
				addDependency(pieceNode.getGeometrieNode().getParallelepipedeNode().getLongueurNode());
				addDependency(pieceNode.getWeldNode().getWeldSTSNode().getChamferNode().getHeelWidthNode());
				addDependency(pieceNode.getGeometrieNode().getCylindreExterneNode().getLongueurNode());
				addDependency(pieceNode.getGeometrieNode().getCylindreExterneNode().getSecteurAngulaireNode());
				addDependency(pieceNode.getGeometrieNode().getCylindreExterneNode().getRayonExterneNode());
				addDependency(pieceNode.getGeometrieNode().getCylindreExterneNode().getEpaisseurNode());
				addDependency(pieceNode.getWeldNode().getWeldSTSNode().getChamferNode().getSpacingNode());
			}

			@Override
			public boolean verify(Double hazWidth)
			{
				// An empty HAZ width is accepted, so an unset field is not flagged.
				if (hazWidth== null)
					return true;
				ParallelepipedeNode parallelepipedeNode = pieceNode.getGeometrieNode().getParallelepipedeNode();
				CylindreExterneNode cylindreExterneNode = pieceNode.getGeometrieNode().getCylindreExterneNode();
				ChamferNode chamferNode = pieceNode.getWeldNode().getWeldSTSNode().getChamferNode();
				// Read before the null checks below. An unset spacing is read as no gap, 0.
				Double spacingValue = (Double) chamferNode.getSpacingNode().getValue();
				double spacing = spacingValue != null ? spacingValue : 0.0;

				// The basic double check is combined with whichever geometric bound applies below;
				// when no chamfer is set it is the whole result.
				boolean verify = BasicDoubleValidator.defaultValidator.verify(hazWidth);
				// Without a chamfer there is no heel width to measure against, so only the basic
				// check at the end applies.
				if (chamferNode.getValue() != null)
				{
					if (parallelepipedeNode.getValue() != null)
					{
						//Plate
						double plaqueLongueur = parallelepipedeNode.getLongueurNode().getValue();
						// For a plate the HAZ may take at most half of the length left beside the
						// heel: length 100 and heel 10 give (100 - 10) / 2 = 45.
						double doubleMaxWidthHaz = (plaqueLongueur - chamferNode.getHeelWidthNode().getValue()) / 2.0;
						double heelWidth = chamferNode.getHeelWidthNode().getValue();
						// Asymmetric chamfers use half the plate length minus the heel reduced by
						// half the spacing instead: length 100, heel 10 and spacing 2 give 50 -
						// (10 - 1) = 41.
						if (AsymmetricChamfer.class.isAssignableFrom(chamferNode.getValue().getClass()))
							doubleMaxWidthHaz = plaqueLongueur / 2.0 - (heelWidth - spacing / 2.0);
						// The bound is inclusive, so a HAZ width equal to the limit is accepted.
						return verify && hazWidth <= doubleMaxWidthHaz;
					}
					else if (cylindreExterneNode.getValue() != null)
					{
						//Pipe
						double heelWidth = chamferNode.getHeelWidthNode().getValue();
						// A pipe oriented ACROSS is treated like a plate, with the pipe length in
						// place of the plate length and the same symmetric and asymmetric
						// formulas.
						if (cylindreExterneNode.getOrientationNode().getValue() == EnumOrientation.ACROSS)
						{
							double pipeLongueur = cylindreExterneNode.getLongueurNode().getValue();
							double doubleMaxWidthHaz = (pipeLongueur - heelWidth) / 2.0;
							if (AsymmetricChamfer.class.isAssignableFrom(chamferNode.getValue().getClass()))
								doubleMaxWidthHaz = pipeLongueur / 2.0 - (heelWidth - spacing / 2.0);
							return verify && hazWidth <= doubleMaxWidthHaz;
						}
						else
						{
							// For a pipe oriented ALONG the widths become arcs: pi - 2·acos(c /
							// 2R) equals 2·asin(c / 2R), the angle subtended by a chord of length
							// c on radius R.
							if (AsymmetricChamfer.class.isAssignableFrom(chamferNode.getValue().getClass()))
							{
								double pipeRayonExterne = cylindreExterneNode.getRayonExterneNode().getValue();
								// alpha is the angle of the chord heel - spacing/2 and beta that
								// of the chord HAZ width; with R 100 and both chords 20, each is
								// about 0.2003 rad, totalling about 22.96 degrees, so the sector
								// must exceed about 45.9 degrees, as the sum is compared with half
								// of it.
								double base = 2 * Math.acos((heelWidth - spacing / 2.0) / (2 * pipeRayonExterne));
								double alpha = Math.PI - base;
								base = 2 * Math.acos((hazWidth / 2.0) / pipeRayonExterne);
								double beta = Math.PI - base;
								// If a chord exceeds the diameter, Math.acos receives an argument
								// above 1 and returns NaN; any comparison with NaN is false, so
								// such widths are reported invalid.
								return verify && alpha + beta < Math.toRadians(cylindreExterneNode.getSecteurAngulaireNode().getValue() / 2.0);
							}
							else
							{
								// Symmetric chamfer on a pipe oriented ALONG: two HAZ arcs (alpha
								// and theta, equal) plus the heel arc (beta) must fit strictly
								// inside the full sector angle.
								double pipeRayonExterne = cylindreExterneNode.getRayonExterneNode().getValue();
								double base = 2 * Math.acos((hazWidth / 2.0) / pipeRayonExterne);
								double alpha = Math.PI - base;
								// With R 100, HAZ 20 and heel 20, each arc is about 0.2003 rad and
								// the three sum to about 0.601 rad, roughly 34.4 degrees, which
								// passes a 40 degree sector and fails a 30 degree one.
								double heelSecteurAngulaire = 2 * Math.acos((chamferNode.getHeelWidthNode().getValue() / 2.0) / pipeRayonExterne);
								double beta = Math.PI - heelSecteurAngulaire;
								double haz = 2 * Math.acos((hazWidth / 2.0) / pipeRayonExterne);
								double theta = Math.PI - haz;
								return verify && alpha + beta + theta < Math.toRadians(cylindreExterneNode.getSecteurAngulaireNode().getValue());
							}
						}
					}
				}
				// Reached when there is no chamfer, or when there is a chamfer but neither a plate
				// nor an external cylinder; only the basic check then applies.
				return verify;
			}
		};
	}
	
	// --- Constructor -----------------------------------------------------------
	
	public UiWeldPr(UiWeld component)
	{
		super(component);
	}
	
	@EventTopicSubscriber(topic = "Equipment_WeldTab_ModifyWeld")
	public void onModifyWeld(String topic, Object event)
	{
		// Replaces the displayed frame panel with the modify-weld screen; the button bound in
		// install() publishes the topic this method subscribes to.
		getFrameImpact().putPanel(getComponent().getUiButtWeldParameters().getUiModifyWeld());
	}

	@Override
	public void install()
	{
		// The base install runs first; the bindings below assume it has completed.
		super.install();


		// Two-way binding between the weld node and the with/without weld selector; a null weld
		// shows as unselected through getValueIfSourceNull.
		addSynchro(getWeldNode().createSynchro(getComponent().getSelectWithWeldOrNot(), "selectedItem", new AConverterWithNullSource<Weld, Boolean>()
		{
			@Override
			public Boolean getValueIfSourceNull()
			{
				return false;
			}

			@Override
			public Boolean convertForward(Weld source)
			{
				// A non-null weld counts as present, except that on a tee piece a TeeWeld equal to
				// a freshly constructed TeeWeld counts as absent, so the selector stays unchecked
				// for a blank tee weld.
				boolean flag = source != null;
				if (flag)
				{
					if (getPieceNode().getPieceParametriqueNode().getGeometrieNode().getPieceTeeWeldNode().getValue() != null)
					{
						if (source instanceof TeeWeld)
							flag = !isEmptyTeeWeld((TeeWeld) source);
					}
				}
				return flag;
			}

			@Override
			public Weld convertReverse(Boolean ui)
			{
				// Checking the selector creates a default weld matching the geometry: a TeeWeld
				// for a tee piece, a set-in V nozzle weld built from the nozzle for a nozzle,
				// otherwise a butt weld STS.
				if (ui)
				{
					if (getGeometrieNode().getPieceTeeWeldNode().getValue() != null)
						return APresenterEx.getFacade().createModel(TeeWeld.class);
					else if (getGeometrieNode().getNozzleNode().getValue() != null)
						return ObjectFactoryEx.createNozzleWeldSetInV(getGeometrieNode().getNozzleNode().getValue());
					else
						return APresenterEx.getFacade().createModel(WeldSTS.class);
				}
				else
				{
					// Unchecking on a tee piece keeps a TeeWeld object in the model, with both
					// chamfers and both back strips cleared; on any other piece the weld becomes
					// null.
					if (getGeometrieNode().getPieceTeeWeldNode().getValue() != null)
					{
						TeeWeld teeWeld = APresenterEx.getFacade().createModel(TeeWeld.class);
						teeWeld.setTeeWeldChamfer1(null);
						teeWeld.setTeeWeldChamfer2(null);
						teeWeld.setBackStrip1(null);
						teeWeld.setBackStrip2(null);
						return teeWeld;
					}
					else
						return null;
				}
			}
		}));
		// Each of these uni-synchros passes the node's value through ObjectExistenceConverter into
		// the named boolean property of this presenter, whose setter then shows or hides the
		// related widgets.
		addSynchro(getNozzleWeldNode().createUniSynchro(this, "parametersNozzleWeldVisible", new ObjectExistenceConverter()));

		// --- WeldSTS ---

		addSynchro(getImpactWeldSTSNode().createUniSynchro(this, "parametersWeldSTSVisible", new ObjectExistenceConverter()));

		// The weld direction panel follows the external cylinder node and the control panel
		// follows the nozzle node, using the same mechanism.
		addSynchro(getGeometrieNode().getCylindreExterneNode().createUniSynchro(this, "visiblePnlWeldDir", new ObjectExistenceConverter()));
		addSynchro(getGeometrieNode().getNozzleNode().createUniSynchro(this, "visiblePnlControl", new ObjectExistenceConverter()));
		addSynchro(getGeometrieNode().getCylindreExterneNode().getOrientationNode().createSynchro(getComponent().getBgSens(), "selectedItem"));
		// Heel width goes one way, model to field, through an mm/inch node; the value shown comes
		// from the model, where the heel width trigger writes it.
		addSynchro(NodeFactory.getInstance().createMmInchNode(getWeldSTSChamferNode().getHeelWidthNode()).createUniSynchro(getComponent().getUiButtWeldParameters().getFieldHeelWidth(), "value"));
		// Colours the heel width field with a new HeelWidthValidatorNode, which checks the heel
		// width against the specimen size; this node is held only by the synchro.
		addSynchro(new HeelWidthValidatorNode(getImpactWeldSTSNode(), getPieceNode().getPieceParametriqueNode()).createUniColorSynchro(getComponent().getUiButtWeldParameters().getFieldHeelWidth()));
		// Spacing, unlike heel width, is bound both ways, so user edits reach the model and fire
		// the heel width trigger.
		addSynchro(NodeFactory.getInstance().createMmInchNode(getWeldSTSChamferNode().getSpacingNode()).createSynchro(getComponent().getUiButtWeldParameters().getFieldSpacing(), "value"));
		addSynchro(getGapValidatorNode().createUniColorSynchro(getComponent().getUiButtWeldParameters().getFieldSpacing()));

		// Both fields take the same decimal format node from the preferences, so they follow the
		// user's number format.
		addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 3).createSynchro(getComponent().getUiButtWeldParameters().getFieldHeelWidth(),"DecimalFormat"));
		addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 3).createSynchro(getComponent().getUiButtWeldParameters().getFieldSpacing(),"DecimalFormat"));

		// Shows the nozzle weld as a localized positioning label; the field is disabled further
		// down, so in practice it only displays.
		addSynchro(getNozzleWeldNode().createSynchro(getComponent().getUiButtWeldParameters().getFieldNozzleWeldType(), "value", new AForwardConverter<NozzleWeld, String>()
		{
			@Override
			public String convertForward(NozzleWeld source)
			{
				return bundle.getString(LangUtils.getPositioningBundleKey(source));
			}
		}));

		// Shows the profile label of the pseudo chamfer, which covers both butt welds and nozzle
		// welds.
		addSynchro(getPseudoChamferNode().createUniSynchro(getComponent().getUiButtWeldParameters().getFieldProfile(), "value", new AForwardConverter<Chamfer, String>()
		{
			@Override
			public String convertForward(Chamfer source)
			{
				return bundle.getString(LangUtils.getBundleKey(source));
			}
		}));
		addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createUniSynchro(getComponent().getUiHazParameters().getLblUnitWidth(), "value"));

		// The HAZ width field goes through an mm/inch validated node, and the width validator
		// passed to the synchro lets the field reflect the geometric bounds from
		// buildWidthHazValidatorNode.
		MmInchValidatedNode mmInchNode = new MmInchValidatedNode(getHazNode().getWidthNode(), 2, 3, this);
		addSynchro(mmInchNode.createSynchro(getComponent().getUiHazParameters().getFieldWidth(), "value", getWidthHazValidatorNode()));

		addSynchro(getHazNode().getHazTypeNode().createSynchro(getComponent().getUiHazParameters().getCBXTypeHaz(), "selectedItem"));

		// The HAZ parameter panel appears only while the HAZ node holds a value, through
		// setParametersHazVisible.
		addSynchro(getHazNode().createUniSynchro(this, "parametersHazVisible", new ObjectExistenceConverter()));

		addSynchro(getHazNode().getTypeNode().createSynchro(getComponent().getSelectWithHazWeldOrNot(), "selectedItem"));

		// Type and profile are derived values, so both fields are disabled and only display.
		getComponent().getUiButtWeldParameters().getFieldNozzleWeldType().setEnabled(false);
		getComponent().getUiButtWeldParameters().getFieldProfile().setEnabled(false);

		// The modify-weld button publishes this topic, which onModifyWeld receives.
		addAction("Equipment_WeldTab_ModifyWeld", getComponent().getUiButtWeldParameters().getBtnModifyWeld());

		//Constraints propertyTrigger between gap and heelWidth
		AMultiInvalidationTrigger propertyTrigger = createHeelWidthUpdateTrigger(getPieceNode()
				.getPieceParametriqueNode(), getPieceNode().getPieceParametriqueNode().getWeldNode().getWeldSTSNode());
		// The trigger is created first and then given its dependencies: spacing, the chamfer shape
		// values and the specimen dimensions; it is then registered with this presenter through
		// addActivityUpdate so it runs while the presenter is active.
		setHeelWidthUpdateTrigger(getGeometrieNode(), getPieceNode().getPieceParametriqueNode().getWeldNode(),
				propertyTrigger);

		// propertyTrigger between piece parameters
		addActivityUpdate(propertyTrigger);
		addSynchro(getGeometrieNode().getNozzleNode().getControlTypeNode().createSynchro(getComponent().getBgControl(), "selectedItem"));
		// Enables the with/without weld selector according to the computed node from
		// getSelectWithWeldOrNotEnabledNode.
		addSynchro(getSelectWithWeldOrNotEnabledNode().createUniSynchro(getComponent().getSelectWithWeldOrNot(), "enabled"));
		addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getUiButtWeldParameters().getLblUnitHeelWidth(), "value"));
		addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getUiButtWeldParameters().getLblUnitSpacing(), "value"));
		// Picks the parameter card for the weld kind: a null weld gives NONE, a tee weld gives
		// TEE_WELD, and any other weld gives BUTT_WELD.
		addSynchro(getContext().getPieceParametriqueNode().getWeldNode().createSynchro(getComponent().getPanelParametre(), "selectedItem", new AForwardConverterWithNullSource<Weld, UiWeld.EnumWeld>()
		{
			@Override
			public UiWeld.EnumWeld getValueIfSourceNull()
			{
				return UiWeld.EnumWeld.NONE;
			}

			@Override
			public UiWeld.EnumWeld convertForward(Weld weld)
			{
				if (weld != null)
				{
					if (weld instanceof TeeWeld)
					{
						// Reads the selector widget directly, so a tee weld shows no card while
						// the selector is unchecked; the result depends on the widget state when
						// the conversion runs.
						if(!getComponent().getSelectWithWeldOrNot().getSelectedItem()) return UiWeld.EnumWeld.NONE;
						return UiWeld.EnumWeld.TEE_WELD;
					}
					else
						return UiWeld.EnumWeld.BUTT_WELD;
				}
				else
					return UiWeld.EnumWeld.NONE;
			}
		}));
	}

	@Override
	public void preInitModel()
	{
		// nothing
	}

	@Override
	public void entryRoutine()
	{
		// Adds nothing to the inherited entry routine.
		super.entryRoutine();
	}

	private boolean isEmptyTeeWeld(TeeWeld source)
	{
		// A blank tee weld is defined as equal, through EqualsTools, to a TeeWeld built by its
		// no-argument constructor.
		TeeWeld emptyTeeWeldInstance = new TeeWeld();
		return EqualsTools.INSTANCE.isEqual(source, emptyTeeWeldInstance);
	}

	/* --- Context Creation ------------------------------------------------------ */

	@Override
	public SpecimenContext createContext()
	{
		// Shares the context of the piece presenter, so this tab and the piece tab work on the
		// same piece nodes.
		return getPresenter(getFrameImpact().getUiPrepVerif().getUiPiece(), UiPiecePr.class).getContext();
	}

	// --- Accessors

	private GeometrieNode getGeometrieNode()
	{
		return getPieceNode().getPieceParametriqueNode().getGeometrieNode();
	}

	private IRONode<Boolean> getSelectWithWeldOrNotEnabledNode()
	{
		// Built once on first use; the three nodes captured here are both the inputs and the
		// dependencies of the computation.
		if (selectWithWeldOrNotEnabledNode == null)
		{
			final NozzleNode nozzleNode = getGeometrieNode().getNozzleNode();
			final DoublePropertyNode nozzleAngleNode = nozzleNode.getNozzleAngleNode();
			final Cao2D5Node cao2D5Node = getGeometrieNode().getCao2D5Node();

			selectWithWeldOrNotEnabledNode = new AComputeNode<Boolean>(Boolean.class, UiWeldPr.this, nozzleNode, nozzleAngleNode, cao2D5Node)
			{
				{
					// Instance initializer: registers the compute node with the presenter through
					// addActivityUpdate, as install does for the heel width trigger.
					UiWeldPr.this.addActivityUpdate(this);
				}

				@Override
				public Boolean computePropertyValue()
				{
					// Enabled only when there is no nozzle or the nozzle angle equals exactly 90,
					// and the Cao2D5 node holds no value; a nozzle at 45 disables the selector,
					// and any Cao2D5 value disables it whatever the nozzle.
					return (nozzleNode.getValue() == null || nozzleAngleNode.getValue() == 90) && cao2D5Node.getValue() == null;
				}

			};
		}
		return selectWithWeldOrNotEnabledNode;
	}

	public boolean isVisiblePnlWeldDir() {
		return pnlWeldDirVisible;
	}

	public void setVisiblePnlWeldDir(boolean visiblePnlWeldDir) {
		// Stores the flag and toggles the direction label and panel together, so they never differ
		// in visibility.
		this.pnlWeldDirVisible = visiblePnlWeldDir;
		getComponent().getLblSens().setVisible(visiblePnlWeldDir);
		getComponent().getSensPanel().setVisible(visiblePnlWeldDir);
	}
	
	public boolean isVisiblePnlControl() {
		return pnlWeldControlVisible;
	}

	public void setVisiblePnlControl(boolean visiblePnlControl) {
		// Stores the flag and toggles the control label and panel together.
		this.pnlWeldControlVisible = visiblePnlControl;
		getComponent().getLblControl().setVisible(visiblePnlControl);
		getComponent().getPnlControl().setVisible(visiblePnlControl);
	}
	
	public boolean isParametersNozzleWeldVisible()
	{
		return parametersNozzleWeldVisible;
	}

	public void setParametersNozzleWeldVisible(boolean parametersNozzleWeldVisible)
	{
		// Shows or hides the nozzle weld type label and field as a pair.
		this.parametersNozzleWeldVisible = parametersNozzleWeldVisible;
		getComponent().getUiButtWeldParameters().getLblNozzleWeldType().setVisible(parametersNozzleWeldVisible);
		getComponent().getUiButtWeldParameters().getFieldNozzleWeldType().setVisible(parametersNozzleWeldVisible);
	}

	public boolean isParametersWeldSTSVisible()
	{
		return parametersWeldSTSVisible;
	}

	public void setParametersWeldSTSVisible(boolean parametersWeldSTSVisible)
	{
		// Besides the heel width and spacing widgets, the HAZ separator, selector and label follow
		// this flag, so HAZ options are hidden whenever there is no weld STS.
		this.parametersWeldSTSVisible = parametersWeldSTSVisible;
		getComponent().getUiButtWeldParameters().getFieldHeelWidth().setVisible(parametersWeldSTSVisible);
		getComponent().getUiButtWeldParameters().getFieldSpacing().setVisible(parametersWeldSTSVisible);
		getComponent().getUiButtWeldParameters().getLblUnitSpacing().setVisible(parametersWeldSTSVisible);
		getComponent().getUiButtWeldParameters().getLblUnitHeelWidth().setVisible(parametersWeldSTSVisible);
		getComponent().getUiButtWeldParameters().getLblHeelWidth().setVisible(parametersWeldSTSVisible);
		getComponent().getUiButtWeldParameters().getLblSpacing().setVisible(parametersWeldSTSVisible);
		getComponent().getSeparator_haz().setVisible(parametersWeldSTSVisible);
		getComponent().getSelectWithHazWeldOrNot().setVisible(parametersWeldSTSVisible);
		getComponent().getLblHaz().setVisible(parametersWeldSTSVisible);
	}

	public boolean isParametersHazVisible()
	{
		return parametersHazVisible;
	}

	public void setParametersHazVisible(boolean parametersHazVisible)
	{
		this.parametersHazVisible = parametersHazVisible;
		// Hides the whole HAZ parameter panel at once rather than each widget.
		getComponent().getUiHazParameters().setVisible(parametersHazVisible);
	}

	private PieceNode<Piece> getPieceNode()
	{
		// Every model accessor of this presenter starts here, so each depends on the context being
		// available.
		return getContext().getPieceNode();
	}

	private WeldSTSNode getImpactWeldSTSNode()
	{
		// The accessors below only walk the node tree; they return nodes, not values, so they work
		// even when a node currently holds no value.
		return getWeldNode().getWeldSTSNode();
	}

	private WeldNode<Weld> getWeldNode()
	{
		return getPieceNode().getPieceParametriqueNode().getWeldNode();
	}

	private NozzleWeldNode<NozzleWeld> getNozzleWeldNode()
	{
		return getWeldNode().getNozzleWeldNode();
	}

	private static void constraintToPropertyTrigger(ANode<?> node, AMultiInvalidationTrigger multiTrigger)
	{
		// Registers one node as a dependency of the trigger; a change to that node then calls the
		// trigger's invalidated().
		multiTrigger.addDependency(node);
	}

	public static void setHeelWidthUpdateTrigger(GeometrieNode geometrieNode, WeldNode weldNode, AMultiInvalidationTrigger multiTrigger)
	{
		// Registers the spacing, then the S, H, angle and radius nodes of the chamfer variants in
		// both the asymmetric and symmetric branches, then the chamfer node itself, and finally
		// plate thickness and pipe thickness and length; a change to any registered node
		// recomputes the heel width.
		constraintToPropertyTrigger(weldNode.getWeldSTSNode().getChamferNode().getSpacingNode(), multiTrigger);
		constraintToPropertyTrigger(weldNode.getWeldSTSNode().getChamferNode().getAsymmetricChamferNode().getSNode(), multiTrigger);
		constraintToPropertyTrigger(weldNode.getWeldSTSNode().getChamferNode().getSymmetricChamferNode().getChamferNotStraightNode().getSNode(), multiTrigger);
		constraintToPropertyTrigger(weldNode.getWeldSTSNode().getChamferNode().getAsymmetricChamferNode().getChamferKNode().getHNode(), multiTrigger);
		constraintToPropertyTrigger(weldNode.getWeldSTSNode().getChamferNode().getSymmetricChamferNode().getChamferNotStraightNode().getChamferXNode().getHNode(), multiTrigger);
		constraintToPropertyTrigger(weldNode.getWeldSTSNode().getChamferNode().getAsymmetricChamferNode().getChamferJNode().getAngleNode(), multiTrigger);
		constraintToPropertyTrigger(weldNode.getWeldSTSNode().getChamferNode().getAsymmetricChamferNode().getChamferYNode().getAngleNode(), multiTrigger);
		constraintToPropertyTrigger(weldNode.getWeldSTSNode().getChamferNode().getSymmetricChamferNode().getChamferNotStraightNode().getChamferUNode().getAngleNode(), multiTrigger);
		constraintToPropertyTrigger(weldNode.getWeldSTSNode().getChamferNode().getSymmetricChamferNode().getChamferNotStraightNode().getChamferVNode().getAngleNode(), multiTrigger);
		constraintToPropertyTrigger(weldNode.getWeldSTSNode().getChamferNode().getAsymmetricChamferNode().getChamferKNode().getAngle1Node(), multiTrigger);
		constraintToPropertyTrigger(weldNode.getWeldSTSNode().getChamferNode().getAsymmetricChamferNode().getChamferKNode().getAngle2Node(), multiTrigger);
		constraintToPropertyTrigger(weldNode.getWeldSTSNode().getChamferNode().getAsymmetricChamferNode().getChamferKNode().getAngle2Node(), multiTrigger);
		constraintToPropertyTrigger(weldNode.getWeldSTSNode().getChamferNode().getSymmetricChamferNode().getChamferNotStraightNode().getChamferXNode().getAngle1Node(), multiTrigger);
		constraintToPropertyTrigger(weldNode.getWeldSTSNode().getChamferNode().getSymmetricChamferNode().getChamferNotStraightNode().getChamferXNode().getAngle2Node(), multiTrigger);
		constraintToPropertyTrigger(weldNode.getWeldSTSNode().getChamferNode().getSymmetricChamferNode().getChamferNotStraightNode().getChamferDoubleUNode().getAngle1Node(), multiTrigger);
		constraintToPropertyTrigger(weldNode.getWeldSTSNode().getChamferNode().getSymmetricChamferNode().getChamferNotStraightNode().getChamferDoubleUNode().getAngle2Node(), multiTrigger);
		constraintToPropertyTrigger(weldNode.getWeldSTSNode().getChamferNode().getSymmetricChamferNode().getChamferNotStraightNode().getChamferDoubleVNode().getAngle1Node(), multiTrigger);
		constraintToPropertyTrigger(weldNode.getWeldSTSNode().getChamferNode().getSymmetricChamferNode().getChamferNotStraightNode().getChamferDoubleVNode().getAngle2Node(), multiTrigger);
		constraintToPropertyTrigger(weldNode.getWeldSTSNode().getChamferNode().getAsymmetricChamferNode().getChamferKNode().getChamferKUVNode().getRNode(), multiTrigger);
		constraintToPropertyTrigger(weldNode.getWeldSTSNode().getChamferNode().getAsymmetricChamferNode().getChamferKNode().getChamferKUVNode().getAngle2Node(), multiTrigger);
		constraintToPropertyTrigger(weldNode.getWeldSTSNode().getChamferNode().getAsymmetricChamferNode().getChamferKNode().getChamferKVUNode().getRNode(), multiTrigger);
		constraintToPropertyTrigger(weldNode.getWeldSTSNode().getChamferNode().getAsymmetricChamferNode().getChamferKNode().getChamferKVUNode().getAngle2Node(), multiTrigger);
		constraintToPropertyTrigger(weldNode.getWeldSTSNode().getChamferNode().getAsymmetricChamferNode().getChamferKNode().getChamferKUUNode().getR1Node(), multiTrigger);
		constraintToPropertyTrigger(weldNode.getWeldSTSNode().getChamferNode().getAsymmetricChamferNode().getChamferKNode().getChamferKUUNode().getR2Node(), multiTrigger);
		constraintToPropertyTrigger(weldNode.getWeldSTSNode().getChamferNode().getAsymmetricChamferNode().getChamferKNode().getChamferKUUNode().getAngle2Node(), multiTrigger);
		constraintToPropertyTrigger(weldNode.getWeldSTSNode().getChamferNode().getSymmetricChamferNode().getChamferNotStraightNode().getChamferDoubleUNode().getR1Node(), multiTrigger);
		constraintToPropertyTrigger(weldNode.getWeldSTSNode().getChamferNode().getSymmetricChamferNode().getChamferNotStraightNode().getChamferDoubleUNode().getR2Node(), multiTrigger);
		constraintToPropertyTrigger(weldNode.getWeldSTSNode().getChamferNode().getSymmetricChamferNode().getChamferNotStraightNode().getChamferXNode().getChamferXUUNode().getR1Node(), multiTrigger);
		constraintToPropertyTrigger(weldNode.getWeldSTSNode().getChamferNode().getSymmetricChamferNode().getChamferNotStraightNode().getChamferXNode().getChamferXUUNode().getR2Node(), multiTrigger);
		constraintToPropertyTrigger(weldNode.getWeldSTSNode().getChamferNode().getSymmetricChamferNode().getChamferNotStraightNode().getChamferXNode().getChamferThreeFloorsNode().getChamferXUUUNode().getR1Node(), multiTrigger);
		constraintToPropertyTrigger(weldNode.getWeldSTSNode().getChamferNode().getSymmetricChamferNode().getChamferNotStraightNode().getChamferXNode().getChamferThreeFloorsNode().getChamferXUUUNode().getR2Node(), multiTrigger);
		constraintToPropertyTrigger(weldNode.getWeldSTSNode().getChamferNode().getSymmetricChamferNode().getChamferNotStraightNode().getChamferXNode().getChamferThreeFloorsNode().getChamferXUUUNode().getAngle3Node(), multiTrigger);
		constraintToPropertyTrigger(weldNode.getWeldSTSNode().getChamferNode().getSymmetricChamferNode().getChamferNotStraightNode().getChamferXNode().getChamferThreeFloorsNode().getChamferXUUUNode().getR3Node(), multiTrigger);
		constraintToPropertyTrigger(weldNode.getWeldSTSNode().getChamferNode().getSymmetricChamferNode().getChamferNotStraightNode().getChamferXNode().getChamferThreeFloorsNode().getChamferXUUUNode().getH2Node(), multiTrigger);
		constraintToPropertyTrigger(weldNode.getWeldSTSNode().getChamferNode().getSymmetricChamferNode().getChamferNotStraightNode().getChamferXNode().getChamferThreeFloorsNode().getChamferXUUVNode().getR1Node(), multiTrigger);
		constraintToPropertyTrigger(weldNode.getWeldSTSNode().getChamferNode().getSymmetricChamferNode().getChamferNotStraightNode().getChamferXNode().getChamferThreeFloorsNode().getChamferXUUVNode().getR2Node(), multiTrigger);
		constraintToPropertyTrigger(weldNode.getWeldSTSNode().getChamferNode().getSymmetricChamferNode().getChamferNotStraightNode().getChamferXNode().getChamferThreeFloorsNode().getChamferXUUVNode().getAngle3Node(), multiTrigger);
		constraintToPropertyTrigger(weldNode.getWeldSTSNode().getChamferNode().getSymmetricChamferNode().getChamferNotStraightNode().getChamferXNode().getChamferThreeFloorsNode().getChamferXUUVNode().getH2Node(), multiTrigger);
		constraintToPropertyTrigger(weldNode.getWeldSTSNode().getChamferNode().getSymmetricChamferNode().getChamferNotStraightNode().getChamferXNode().getChamferXUVNode().getRNode(), multiTrigger);
		constraintToPropertyTrigger(weldNode.getWeldSTSNode().getChamferNode().getSymmetricChamferNode().getChamferNotStraightNode().getChamferXNode().getChamferXVUNode().getRNode(), multiTrigger);
		constraintToPropertyTrigger(weldNode.getWeldSTSNode().getChamferNode().getSymmetricChamferNode().getChamferNotStraightNode().getChamferXNode().getChamferThreeFloorsNode().getChamferXVVUNode().getRNode(), multiTrigger);
		constraintToPropertyTrigger(weldNode.getWeldSTSNode().getChamferNode().getSymmetricChamferNode().getChamferNotStraightNode().getChamferXNode().getChamferThreeFloorsNode().getChamferXVVUNode().getAngle3Node(), multiTrigger);
		constraintToPropertyTrigger(weldNode.getWeldSTSNode().getChamferNode().getSymmetricChamferNode().getChamferNotStraightNode().getChamferXNode().getChamferThreeFloorsNode().getChamferXVVUNode().getH2Node(), multiTrigger);
		constraintToPropertyTrigger(weldNode.getWeldSTSNode().getChamferNode().getSymmetricChamferNode().getChamferNotStraightNode().getChamferXNode().getChamferThreeFloorsNode().getChamferXVVVNode().getAngle3Node(), multiTrigger);
		constraintToPropertyTrigger(weldNode.getWeldSTSNode().getChamferNode().getSymmetricChamferNode().getChamferNotStraightNode().getChamferXNode().getChamferThreeFloorsNode().getChamferXVVVNode().getH2Node(), multiTrigger);
		constraintToPropertyTrigger(weldNode.getWeldSTSNode().getChamferNode(), multiTrigger);
		// The specimen dimensions are registered too, as updateHeelWidth passes the specimen
		// thickness to the calculator.
		constraintToPropertyTrigger(geometrieNode.getParallelepipedeNode().getEpaisseurNode(), multiTrigger);
		constraintToPropertyTrigger(geometrieNode.getCylindreExterneNode().getEpaisseurNode(), multiTrigger);
		constraintToPropertyTrigger(geometrieNode.getCylindreExterneNode().getLongueurNode(), multiTrigger);
	}

	private static final double roundToPrecision(double value, double resolution)
	{
		// Rounds to the nearest multiple of resolution: 12.37 with 0.1 gives Math.round(123.7) =
		// 124, hence 12.4; as 0.1 has no exact binary form, the result can carry a tiny floating
		// error.
		return Math.round(value / resolution) * resolution;
	}

	// --- Groups

	public static class HeelWidthValidatorNode extends AValidatorNode<WeldSTS>
	{
		/**
		 * Geometry node read by verify to decide which specimen dimension bounds the heel width.
		 */
		public GeometrieNode geoNode;

		public HeelWidthValidatorNode(WeldSTSNode weldnode, PieceParametriqueNode pp)
		{
			// The validated value is the weld STS; the heel width node and the piece data
			// dependencies are added so that editing the geometry, weld or material re-runs
			// verify.
			super(weldnode);
			geoNode = pp.getGeometrieNode();
			addDependency(weldnode.getChamferNode().getHeelWidthNode());
			for (INodeBinding dataNode : ImpactDataModelServices.getDataPieceDependencies(pp.getGeometrieNode(), pp.getWeldNode(), pp.getMateriauNode()))
			{
				addDependency(dataNode);
			}
		}

		@Override
		public boolean verify(WeldSTS sts)
		{
			// A missing weld STS counts as valid, so the heel width field is not flagged for welds
			// of other kinds.
			if (sts == null)
				return true;
			double heelWidth = sts.getChamfer().getHeelWidth();
			// Stays 0 when the geometry is neither a plate nor an external cylinder, in which case
			// only a heel width of 0 or less passes.
			double specimenSize = 0;
			if (geoNode.getParallelepipedeNode().getValue() != null)
			{
				specimenSize = ImpactTools.getSpecimenLength(geoNode.getValue());
			}
			else if (geoNode.getCylindreExterneNode().getValue() != null)
			{
				// A pipe oriented ACROSS is bounded by the specimen length, like a plate; one
				// oriented ALONG is bounded by the specimen width.
				if (geoNode.getCylindreExterneNode().getOrientationNode().getValue() == EnumOrientation.ACROSS)
					specimenSize = ImpactTools.getSpecimenLength(geoNode.getValue());
				else
					specimenSize = ImpactTools.getSpecimenWidth(geoNode.getValue());
			}
			// Inclusive bound: a heel width equal to the specimen size is accepted.
			return heelWidth <= specimenSize;
		}

	}

	// --- Chamfers
	private ChamferXUUNode getChamferXUUNode()
	{
		// Shortcuts into the chamfer node tree of the weld STS: the X, U, V, double U and double V
		// nodes sit under the symmetric, not-straight branch, while J, Y and K sit under the
		// asymmetric branch.
		return getChamferXNode().getChamferXUUNode();
	}
	private ChamferXUUUNode getChamferXUUUNode()
	{
		return getChamferXNode().getChamferThreeFloorsNode().getChamferXUUUNode();
	}

	private ChamferXUUVNode getChamferXUUVNode()
	{
		return getChamferXNode().getChamferThreeFloorsNode().getChamferXUUVNode();
	}
	private ChamferXVVUNode getChamferXVVUNode()
	{
		return getChamferXNode().getChamferThreeFloorsNode().getChamferXVVUNode();
	}
	private ChamferJNode getChamferJNode()
	{
		return getAsymmetricChamferNode().getChamferJNode();
	}

	private ChamferYNode getChamferYNode()
	{
		return getAsymmetricChamferNode().getChamferYNode();
	}

	private ChamferUNode getChamferUNode()
	{
		return getSymmetricChamferNode().getChamferNotStraightNode().getChamferUNode();
	}

	private ChamferVNode getChamferVNode()
	{
		return getSymmetricChamferNode().getChamferNotStraightNode().getChamferVNode();
	}

	private ChamferKNode<ChamferK> getChamferKNode()
	{
		return getAsymmetricChamferNode().getChamferKNode();
	}

	private ChamferXNode<ChamferX> getChamferXNode()
	{
		return getSymmetricChamferNode().getChamferNotStraightNode().getChamferXNode();
	}

	private ChamferDoubleUNode getChamferDoubleUNode()
	{
		return getSymmetricChamferNode().getChamferNotStraightNode().getChamferDoubleUNode();
	}

	private ChamferDoubleVNode getChamferDoubleVNode()
	{
		return getSymmetricChamferNode().getChamferNotStraightNode().getChamferDoubleVNode();
	}

	private ChamferNotStraightNode<ChamferNotStraight> getChamferNotStraightNode()
	{
		return getSymmetricChamferNode().getChamferNotStraightNode();
	}

	private SymmetricChamferNode<SymmetricChamfer> getSymmetricChamferNode()
	{
		return getWeldSTSChamferNode().getSymmetricChamferNode();
	}

	private AsymmetricChamferNode<AsymmetricChamfer> getAsymmetricChamferNode()
	{
		return getImpactWeldSTSNode().getChamferNode().getAsymmetricChamferNode();
	}

	private ChamferNode<Chamfer> getWeldSTSChamferNode()
	{
		return getImpactWeldSTSNode().getChamferNode();
	}

	// --- Miscellaneous

	/**
	 * @return the pseudoChamfer needed for compatibility between WeldSTS and NozzleWeld.
	 */
	private IRONode<Chamfer> getPseudoChamferNode()
	{
		// Built once on first use; weld STS, its chamfer, the nozzle weld and both nozzle chamfers
		// are dependencies, so the profile label refreshes when any of them changes.
		if (pseudoChamferNode == null)
		{
			final WeldSTSNode weldSTSNode = getImpactWeldSTSNode();
			final ChamferNode weldSTSChamferNode = weldSTSNode.getChamferNode();
			final NozzleWeldNode nozzleWeldNode = getNozzleWeldNode();
			final ChamferKNode chamferNode1 = nozzleWeldNode.getNozzleWeldKNode().getChamferNode();
			final ChamferYNode chamferNode2 = nozzleWeldNode.getNozzleWeldVNode().getChamferNode();
			pseudoChamferNode = new AComputeNode<Chamfer>(Chamfer.class, UiWeldPr.this, weldSTSNode, weldSTSChamferNode, nozzleWeldNode, chamferNode1, chamferNode2)
			{
				{
					// Registered with the presenter through addActivityUpdate, like the
					// selector-enabled node.
					UiWeldPr.this.addActivityUpdate(this);
				}

				@Override
				public Chamfer computePropertyValue()
				{
					Chamfer chamfer = null;
					// A weld STS takes priority and its own chamfer is used directly; otherwise a
					// nozzle weld is converted by getPseudoChamfer; with neither, the result is
					// null.
					if (weldSTSNode.getValue() != null)
						chamfer = (Chamfer) weldSTSChamferNode.getValue();
					else if (nozzleWeldNode.getValue() != null)
						chamfer = getPseudoChamfer((NozzleWeld) nozzleWeldNode.getValue());

					return chamfer;
				}
			};

		}
		return pseudoChamferNode;
	}

	public static Chamfer getPseudoChamfer(NozzleWeld nozzleWeld)
	{
		// A K nozzle weld yields its own chamfer and a V nozzle weld a new, default ChamferV; any
		// nozzle weld that is neither NozzleWeldK nor NozzleWeldV throws
		// UnsupportedOperationException.
		if (nozzleWeld instanceof NozzleWeldK)
			return ((NozzleWeldK)nozzleWeld).getChamfer();
		else if (nozzleWeld instanceof NozzleWeldV)
			return new ChamferV();
		throw new UnsupportedOperationException();
	}

	private HazNode getHazNode()
	{
		return getImpactWeldSTSNode().getHazNode();
	}

	// --- Triggers
	public static AMultiInvalidationTrigger createHeelWidthUpdateTrigger(final PieceParametriqueNode pParametriqueNode, final WeldSTSNode weldSTSNode)
	{
		// The trigger's invalidated() only recomputes the heel width; its dependencies are added
		// by setHeelWidthUpdateTrigger, so both calls are needed, as install makes them.
		return new AMultiInvalidationTrigger(TrueActivity.get())
		{
			@Override
			public void invalidated()
			{
				updateHeelWidth(pParametriqueNode, weldSTSNode);
			}
		};
	}

	private static void updateHeelWidth(PieceParametriqueNode pPiece, WeldSTSNode weldSTSNode)
	{
		PieceParametrique pieceParametrique = pPiece.getValue();
		// Tee weld and Cao2D5 specimens are left alone; their heel width is not recomputed here.
		if (ImpactTools.isSpecimenTeeWeld(pieceParametrique) || ImpactTools.isCao2D5(pieceParametrique))
			return;
		WeldSTS weldSTS = weldSTSNode.getValue();
		if (weldSTS != null)
		{
			// The heel width is computed from the chamfer shape, the chamfer spacing and the
			// specimen thickness.
			Double computedHeelWidth = TempGapCalculator.calculateHeelWidth(weldSTS.getChamfer(), weldSTS.getChamfer().getSpacing(), ImpactTools.getSpecimenThickness(pieceParametrique));
			// A null result from the calculator becomes UnsupportedOperationException, raised from
			// inside the trigger's invalidated().
			if (computedHeelWidth == null)
				throw new UnsupportedOperationException();
			// The computed value is rounded to 0.1 before being written, so the heel width field
			// shows the rounded figure; for example 7.46 is stored as 7.5.
			weldSTSNode.getChamferNode().getHeelWidthNode().setValue(roundToPrecision(computedHeelWidth, heelWidthResolution));
		}
	}

}
