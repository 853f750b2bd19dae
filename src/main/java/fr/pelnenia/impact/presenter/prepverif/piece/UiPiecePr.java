/*
 * Drives the specimen editing screen of the preparation step: it binds the screen's buttons to
 * event topics, mirrors validators and computed nodes onto widget properties, and reacts to each
 * topic with a handler method. A single 3D view is built in createScans and released in
 * leaveRoutine; the camera trigger replaces its camera whenever the selected tab, a geometry
 * dimension or a weld dimension changes. DXF profiles are imported in two steps: a waiting task
 * reads names and descriptions, then a second step adds them to the specimen's DXF list. On
 * validation the edited context is compared with its saved state, and the result decides which
 * salvo laws, coder settings, motion settings and display settings are cancelled, recomputed or
 * reset. Most nodes and validators are built lazily on first use and cached in fields, so each one
 * exists once per presenter.
 */
package fr.pelnenia.impact.presenter.prepverif.piece;

import fr.pelnenia.apiCivaUT.APICADGeometry2D;
import fr.pelnenia.apiCivaUT.APIPieceView;
import fr.pelnenia.apiCivaUT.ICADGeometryDXF2D;
import fr.pelnenia.impact.app.viewEssentials.common.others.Empty3DViewPieceEssentials;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.comparator.ConfigCircuCylComparator;
import fr.pelnenia.impact.comparator.ConfigGeometrieComparator;
import fr.pelnenia.impact.comparator.ConfigMaterialComparator;
import fr.pelnenia.impact.comparator.ConfigPieceComparator;
import fr.pelnenia.impact.comparator.ConfigPieceThicknessComparator;
import fr.pelnenia.impact.comparator.ConfigPieceWeldComparator;
import fr.pelnenia.impact.context.AChoiceContext;
import fr.pelnenia.impact.context.SpecimenChoiceContext;
import fr.pelnenia.impact.context.SpecimenContext;
import fr.pelnenia.impact.core.AMultiInvalidationTrigger;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.ForEachProcedures;
import fr.pelnenia.impact.core.HardwarePropertiesManager;
import fr.pelnenia.impact.core.IServicesCivaModelImpact;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.ServicesCivaModel;
import fr.pelnenia.impact.core.imaging.ImageProviderManager;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.AValidatorNode;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IValidatorNode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.BalayageNode;
import fr.pelnenia.impact.core.node.model.Cao2D5Node;
import fr.pelnenia.impact.core.node.model.ChamferNode;
import fr.pelnenia.impact.core.node.model.CodeurNode;
import fr.pelnenia.impact.core.node.model.EnumFamilleAppTypeNode;
import fr.pelnenia.impact.core.node.model.EnumOriginNode;
import fr.pelnenia.impact.core.node.model.GeometrieNode;
import fr.pelnenia.impact.core.node.model.MapTransducerPositionningNode;
import fr.pelnenia.impact.core.node.model.MateriauNode;
import fr.pelnenia.impact.core.node.model.MotionNode;
import fr.pelnenia.impact.core.node.model.NozzleNode;
import fr.pelnenia.impact.core.node.model.PieceNode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.node.model.PieceTeeWeldNode;
import fr.pelnenia.impact.core.node.model.PrepVerifNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.RafalesNode;
import fr.pelnenia.impact.core.node.model.SondeNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.node.model.WeldNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.core.utils.PresenterPropertyChangeListener;
import fr.pelnenia.impact.core.utils.io.ApplicationImpactDataFile;
import fr.pelnenia.impact.core.utils.io.DXFDataFileController;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.geom.Camera3D;
import fr.pelnenia.impact.gui.prepverif.UiPrepVerif.PrepVerifWizardType;
import fr.pelnenia.impact.gui.prepverif.piece.UiPiece;
import fr.pelnenia.impact.gui.prepverif.piece.UiPiece.EnumTab;
import fr.pelnenia.impact.gui.tools.MessageWaitingPopup;
import fr.pelnenia.impact.imagerie.IReleaseResources;
import fr.pelnenia.impact.imagerie.ibst.IbstViewContextImpact;
import fr.pelnenia.impact.imagerie.ibst.SrcNodeFactory;
import fr.pelnenia.impact.imagerie.vue.common.IImpactViewVTK3D;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.presenter.converter.AForwardConverter;
import fr.pelnenia.impact.presenter.converter.AForwardConverterWithNullSource;
import fr.pelnenia.impact.presenter.infos.AInfoTool;
import fr.pelnenia.impact.presenter.infos.InfoFactory;
import fr.pelnenia.impact.presenter.infos.InfoPiece;
import fr.pelnenia.impact.presenter.prepverif.codeur.UiCodeurPr;
import fr.pelnenia.impact.presenter.prepverif.piece.weld.TempChamferManager;
import fr.pelnenia.impact.presenter.reglages.paramacqui.UiReferencesPr;
import fr.pelnenia.impact.presenter.tools.AScanPresenterEx;
import fr.pelnenia.impact.presenter.tools.CancelProcedures;
import fr.pelnenia.impact.presenter.tools.ISettingsDataProducer;
import fr.pelnenia.impact.presenter.tools.SettingsGeneratorDataProducerGeneric;
import fr.pelnenia.impact.presenter.tools.WaitingTask;
import fr.pelnenia.impact.presenter.tools.popup.browse.ImportDXFBrowsePopupPr;
import fr.pelnenia.impact.presenter.tools.synchro.SynchroInfoPanelAsync;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.panel.APanel;
import fr.pelnenia.impact.swing.panel.IScanLayeredPane;
import fr.pelnenia.impact.swing.panel.ImpactNavigationPanel.StepNavigation;
import fr.pelnenia.impact.uimodel.Chamfer;
import fr.pelnenia.impact.uimodel.Dxf;
import fr.pelnenia.impact.uimodel.EnumEtatEtape;
import fr.pelnenia.impact.uimodel.EnumFTPMode;
import fr.pelnenia.impact.uimodel.EnumOrientation;
import fr.pelnenia.impact.uimodel.EnumOrigin;
import fr.pelnenia.impact.uimodel.EnumRebond;
import fr.pelnenia.impact.uimodel.EnumReflexionDisplay;
import fr.pelnenia.impact.uimodel.EnumTypeOnde;
import fr.pelnenia.impact.uimodel.Gain;
import fr.pelnenia.impact.uimodel.Geometrie;
import fr.pelnenia.impact.uimodel.Piece;
import fr.pelnenia.impact.uimodel.PieceParametrique;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.uimodel.Weld;
import fr.pelnenia.impact.util.FTPTools;
import fr.pelnenia.impact.util.ImpactCameraTools;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.impact.util.coherency.ModelCoherency_x_to_2_3;
import fr.pelnenia.impact.utils.ResetNode;
import fr.pelnenia.impact.v3d.context.V3DImpactSpecimenContext;
import fr.pelnenia.impact.v3d.context.base.IV3DImpactContext;
import fr.m2m.capture.license.LICFeature;
import fr.m2m.hal.exceptions.HALDataFileCorruptedException;
import fr.m2m.hal.settings.data.interfaces.full.IFullSettingsData;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;

import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.bushe.swing.event.annotation.EventTopicSubscriber;

/**
 * The presenter of UiPiece class.
 */
public class UiPiecePr extends
		AScanPresenterEx<UiPiece, SpecimenContext, IFullSettingsData, IImmutableModelImpact[]> {

	/**
	 * Shared bundle that the DXF import task uses to build its progress message for each file.
	 */
	private static final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();

	/**
	 * Created in install, so it stays null until then; updateI18n checks for that.
	 */
	private AInfoTool<PieceNode<Piece>, Piece> infoImpactPiece;
	/**
	 * Gates onSave. It is set to false when the user leaves for the velocity calibration
	 * sub-screen and set back to true on each entry.
	 */
	private boolean discardEnabled = true;
	/**
	 * Built in createScans and released and nulled in leaveRoutine. A null value makes
	 * onSettingsTriggerInvalidation_mustRecreateScans ask for new scans, and it also makes the
	 * camera trigger do nothing.
	 */
	private IImpactViewVTK3D view3D;

	/**
	 * Holds the tab currently shown. It drives both the camera choice in createCamera3D and the
	 * visibility of the velocity calibration button.
	 */
	private INode<EnumTab> selectedTabNode;

	/**
	 * Built lazily in getCameraTrigger. Each of its dependencies causes the 3D view's camera to be
	 * rebuilt.
	 */
	private AMultiInvalidationTrigger cameraTrigger;
	private AComputeNode<Boolean> visibleDXFNode;
	private AComputeNode<Boolean> velocityCalibratedNode;
	private PresenterPropertyChangeListener vitesseOndeLCalibratedTrigger;
	private PresenterPropertyChangeListener vitesseOndeTCalibratedTrigger;
	/**
	 * Validator with license checks, bound to the enabled state of the Validate button.
	 */
	private IMultiValidatorNode validatorNode;
	/**
	 * Same composition without license checks. It is handed to the 3D specimen context.
	 */
	private IMultiValidatorNode validatorWithoutLicenseNode;
	/**
	 * Geometry-only validator that drives the validMode of the geometry tab button.
	 */
	private IMultiValidatorNode geometrieValidatorNode;
	/**
	 * Weld validator without license checks that drives the validMode of the weld tab button and
	 * of the modify-weld button.
	 */
	private IMultiValidatorNode weldValidatorNoLicenseNode;
	/**
	 * True only when the DXF import license is available and at least one DXF is loaded.
	 */
	private AComputeNode<Boolean> enabledBtnDeleteDXF;

	/**
	 * Convenience overload that always includes the license checks.
	 */
	public static IMultiValidatorNode buildValidatorNode(PieceNode<Piece> pieceNode, IActivity activity) {
		return buildValidatorNode(pieceNode, true, activity);
	}

	/**
	 * Build a multi-validator for specimen edition.
	 *
	 * @param pieceNode Piece node.
	 * @return Constructed multi-validator.
	 */
	public static IMultiValidatorNode buildValidatorNode(PieceNode<Piece> pieceNode, boolean checkLicense, IActivity activity) {
		// Groups four validators, in this order: specimen type against the probes, geometry, weld
		// and material. The checkLicense flag only reaches the geometry and weld validators.
		IMultiValidatorNode multi = NodeFactory.getInstance().createMultiValidatorNode();
		multi.addValidatorNode(buildSpecimenTypeValidatorNode(pieceNode.getPieceParametriqueNode()));
		multi.addValidatorNode(UiGeometriePr.buildValidatorNode(pieceNode, checkLicense));
		multi.addValidatorNode(UiWeldPr.buildValidatorNode(pieceNode, checkLicense, activity));
		multi.addValidatorNode(UiMateriauPr.buildValidatorNode(pieceNode));
		return multi;
	}

	/**
	 * Builds a validator that checks the specimen against every probe declared in preparation. A
	 * null specimen counts as valid, and an empty probe list also yields true, because the loop
	 * never runs.
	 */
	public static IValidatorNode<PieceParametrique> buildSpecimenTypeValidatorNode(PieceParametriqueNode pieceParametriqueNode) {
		EnumFamilleAppTypeNode familleApplicationTypeNode = DefaultContext.getGlobalContext().getFamilleAppTypeNode();

		final ListPropertyNode rafales = DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode();
		final ListPropertyNode sondes = DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getTransducersNode().getListTransducerNode();

		AValidatorNode<PieceParametrique> validatorNode = new AValidatorNode<PieceParametrique>(pieceParametriqueNode) {
			@Override
			public boolean verify(PieceParametrique specimen) {
				if (specimen == null) {
					return true; // If no specimen, nothing is to validate ...
				} else {
					boolean result = true;
					// The &= operator does not stop early, so every probe is tested. For example,
					// with three probes where only the second mismatches, the result is true &
					// false & true = false.
					for (Transducer probe : (Iterable<Transducer>) sondes) {
						result &= ImpactTools.matchSpecimenWithProbe(specimen, probe);
					}
					return result;
				}
			}
		};
		// Revalidates when the application family or the geometry changes, not only when the
		// specimen value itself is replaced.
		validatorNode.addDependencies(familleApplicationTypeNode, pieceParametriqueNode.getGeometrieNode());

		// The validator depends on the settings of every salvo and of its probe
		for (int i : MathUtil.count(HardwarePropertiesManager.getCountOfSalvoMax())) {
			// Dependencies are registered for each index up to the hardware maximum number of
			// salvos, not just for the salvos currently in the list.
			RafaleNode rafaleNode = (RafaleNode) rafales.getNodeAt(Rafale.class, i);
			SondeNode sondeNode = rafaleNode.getTransducerEmissionNode().getSondeNode();
			validatorNode.addDependencies(
					rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode(),
					sondeNode.getDecoupageNode(),
					sondeNode.getConfigurationSondeNode()
			);
		}

		return validatorNode;
	}

	/**
	 * Constructor.
	 *
	 * @param piece UiPiece.
	 */
	public UiPiecePr(final UiPiece piece) {
		super(piece);
	}

	/**
	 * Lazily built once and reused by install, so the Validate button always follows the same
	 * validator instance.
	 */
	private IMultiValidatorNode getValidatorNode() {
		if (validatorNode == null) {
			validatorNode = buildValidatorNode(getPieceNode(), this);
		}
		return validatorNode;
	}

	/**
	 * Public so callers can check the specimen without license restrictions;
	 * createV3DImpactContext uses it.
	 */
	public IMultiValidatorNode getValidatorWithoutLicenseNode() {
		if (validatorWithoutLicenseNode == null) {
			validatorWithoutLicenseNode = buildValidatorNode(getPieceNode(), false, this);
		}
		return validatorWithoutLicenseNode;
	}

	/**
	 * Cached so that repeated installs do not stack several geometry validators.
	 */
	private IMultiValidatorNode getGeometrieValidator() {
		if (geometrieValidatorNode == null) {
			geometrieValidatorNode = UiGeometriePr.buildValidatorNode(getPieceNode());
		}
		return geometrieValidatorNode;
	}

	/**
	 * Weld validator built without license checks; it is shared by two button synchros.
	 */
	private IMultiValidatorNode getWeldValidatorNoLicenseNode() {
		if (weldValidatorNoLicenseNode == null) {
			weldValidatorNoLicenseNode = UiWeldPr.buildValidatorNode(getPieceNode(), false, this);
		}
		return weldValidatorNoLicenseNode;
	}

	@Override
	public void entryRoutine() {
		// The superclass routine runs first; the presenter's own state is then reset on top of it.
		super.entryRoutine();
		// Re-enables saving in case the last exit went through the velocity calibration
		// sub-screen.
		discardEnabled = true;
		getFrameImpact().getUiImpact().getImpactNavigationPanel().show(getStepNavigation());
		// Navigation is disabled while editing; the user leaves through Validate or Cancel.
		getFrameImpact().getUiImpact().getImpactNavigationPanel().setEnabledNavigationBar(false);
		// Overwrites the default tab chosen at lazy creation with the item currently selected in
		// the screen's parameter. The camera trigger and the button synchro then follow it.
		getSelectedTabNode().setValue(getComponent().getParameter().getSelectedItem());
	}

	@Override
	public void leaveRoutine() {
		// Drops the values the piece node had remembered for this editing session before the
		// screen is left.
		getPieceNode().clearLastValues();
		if (view3D != null) {

			// The view is released only when it offers resource release; otherwise a message is
			// printed to stderr and the reference is still dropped.
			if (view3D instanceof IReleaseResources) {
				view3D.releaseResources();
			} else {
				System.err.println("No resource released !");
			}
			// A null reference makes the next settings invalidation recreate the scans and makes
			// the camera trigger skip its update.
			view3D = null;
		}
		// TODO Ce code est trop peu ocnnu pour comprendre ce qui se passe mais
		// ca me parait etre une mauvaise pratique.
		if (this.getComponent().getParameter().getDefaultTab() != null) {
			// Restores the calibration button's visibility from the default tab, not from the tab
			// last selected.
			this.getComponent().getBtnEtalonnageVitesse().setVisible(this.getComponent().getParameter().getDefaultTab() == EnumTab.MATERIAU);
		}
		// The superclass leave routine runs last, after the view has been released.
		super.leaveRoutine();
	}

	@EventTopicSubscriber(topic = "Equipment_Specimen_GeometryTab")
	public void onPieceGeometrie(String topicName, Object data) {
		// Changing the tab node triggers the camera rebuild and the calibration-button synchro; no
		// other state is touched.
		getSelectedTabNode().setValue(EnumTab.GEOMETRIE);
	}

	@EventTopicSubscriber(topic = "Equipment_Specimen_MaterialTab")
	public void onPieceMateriau(String topicName, Object data) {
		// Selecting the material tab is the only case that shows the velocity calibration button.
		getSelectedTabNode().setValue(EnumTab.MATERIAU);
	}

	@EventTopicSubscriber(topic = "Equipment_Specimen_WeldTab")
	public void onPieceWeld(String topicName, Object data) {
		// The weld tab switches the 3D camera to the profile view built in createCamera3D.
		getSelectedTabNode().setValue(EnumTab.WELD);
	}

	private WeldNode<Weld> getWeldNode() {
		// Weld node of the parametric specimen. The camera trigger, the chamfer accessors and
		// createCamera3D all read it.
		return getPieceNode().getPieceParametriqueNode().getWeldNode();
	}

	/**
	 * Treatment of the codeur taking into account the updated specimen.
	 *
	 * @param pieceParametriqueNode specimen node.
	 * @param codeurNode            Codeur node.
	 * @param recreate              Whether the offsets of the non-TOFD probes are to be re-initialised.
	 */
	public static void modelCorehency(final PieceParametriqueNode pieceParametriqueNode,
										  final CodeurNode codeurNode, boolean recreate) {
		// The comparison is exact: only a shear velocity of exactly 0.0 forces longitudinal waves
		// everywhere. In that case every salvo's sectorial and electronic scans become L waves,
		// its FTP mode becomes LL, and every inclined wedge becomes an L-wave wedge.
		if (pieceParametriqueNode.getMateriauNode().getVitesseOndeTNode().getValue() == 0.0) {
			// no shear velocity is declared, it is automatically set to longitudinal
			// mode
			ForEachProcedures.rafaleNodes(new ForEachProcedures.IForEachProcess<RafaleNode>() {
				@Override
				public ProcessState processItem(RafaleNode rafaleNode) {
					rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getBalayageSectorielNode().getTypeOndeNode()
							.setValue(EnumTypeOnde.ONDE_L);
					rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getBalayageElectroniqueNode().getTypeOndeNode()
							.setValue(EnumTypeOnde.ONDE_L);
					// Besides the wave type, the FTP mode of each salvo is also set to
					// longitudinal-longitudinal.
					rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getFTPNode().getModeNode().setValue(EnumFTPMode.LL);
					// CONTINUE makes the procedure visit every salvo; no salvo stops the loop.
					return ProcessState.CONTINUE;
				}
			});

			ForEachProcedures.transducerNodes(new ForEachProcedures.IForEachProcess<TransducerNode>() {
				@Override
				public ProcessState processItem(TransducerNode t) {
					// Only wedges that have an inclined-wedge value are changed; other wedge types
					// are left as they are.
					if (t.getSabotNode().getGeometrieSabotNode().getSabotInclineNode().getValue() != null) {
						t.getSabotNode().getGeometrieSabotNode().getSabotInclineNode().getTypeOndeNode().setValue(EnumTypeOnde.ONDE_L);
					}
					return ProcessState.CONTINUE;
				}
			});
		}

		// The coder is checked against the new specimen. If they do not match, it falls back to a
		// mechanical coder and its step is marked not valid, so the user has to validate it again.
		boolean validScanner = ImpactTools.matchSpecimenWithScanner(pieceParametriqueNode.getValue(), codeurNode.getValue());
		if (!validScanner) {
			codeurNode.getTypeNode().setValue(CodeurNode.CoderType.Mechanic);
			codeurNode.getEtatNode().setValue(EnumEtatEtape.NONVALIDE);
		}

		// Offsets are reinitialised only when the caller asks for it; onPieceValider passes true
		// when the piece or weld configuration changed or the specimen was not valid before.
		if (recreate) {
			ForEachProcedures.transducerNodes(new ForEachProcedures.IForEachProcess<TransducerNode>() {
				@Override
				public ProcessState processItem(TransducerNode t) {
					// TOFD probes keep their offsets; only probes without a TOFD configuration get
					// new ones.
					if (t.getSondeNode().getConfigurationSondeNode().getConfigSondeTOFDNode().getValue() == null) {
						ImpactTools.initOffset(getFacade().getImpactNode().getValue(), pieceParametriqueNode.getValue(), t.getValue());
					}
					return ProcessState.CONTINUE;
				}
			});
		}
	}

	private static PrepVerifNode getPrepVerifNode() {
		// Reads the preparation node from the global context, which is why static helpers can use
		// it.
		return DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode();
	}

	@EventTopicSubscriber(topic = "Equipment_Specimen_SaveSpecimenPopup")
	public void onSaveSpecimen(String topicName, Object data) {
		// Shows the popup used to pick a folder and file for saving the specimen.
		getFrameImpact().putPanel(getComponent().getSpecimenSaveFileFolderPopup());
	}

	@EventTopicSubscriber(topic = "Equipment_Specimen_LoadSpecimenPopup")
	public void onChoisirAutrePiece(String topicName, Object data) {
		// The choice popup's context is switched to INTERNAL mode before the popup is shown.
		SpecimenChoiceContext context = (SpecimenChoiceContext) getPresenter(getComponent().getUiChoixPiecePopUp(),
				UiChoixPiecePr.class).getContext();
		context.setMode(AChoiceContext.ChoiceMode.INTERNAL);
		getFrameImpact().putPanel(getComponent().getUiChoixPiecePopUp());
	}

	private INode<EnumTab> getSelectedTabNode() {
		// First use takes the parameter's default tab; entryRoutine later replaces it with the
		// selected item.
		if (selectedTabNode == null) {
			selectedTabNode = NodeFactory.getInstance().createExternalNode(getComponent().getParameter().getDefaultTab());
		}
		return selectedTabNode;
	}

	private AMultiInvalidationTrigger getCameraTrigger() {
		if (cameraTrigger == null) {
			// Rebuilds the camera for the current tab on any dependency change. It does nothing
			// while no 3D view exists.
			cameraTrigger = new AMultiInvalidationTrigger(this) {

				@Override
				public void invalidated() {
					if (view3D != null)
						view3D.getCameraNode().setValue(createCamera3D());
				}
			};

			// A tab change alone is enough to switch between the profile camera and the global
			// camera.
			cameraTrigger.addDependencies(getSelectedTabNode());

			// Geometry node
			GeometrieNode geometrieNode = getGeometrieNode();
			// The geometry node itself is a dependency, so replacing the geometry type also
			// refreshes the camera, besides the individual dimensions below.
			cameraTrigger.addDependencies(geometrieNode);
			// - Parallelepiped
			cameraTrigger.addDependencies(geometrieNode.getParallelepipedeNode().getLongueurNode());
			cameraTrigger.addDependencies(geometrieNode.getParallelepipedeNode().getLargeurNode());
			cameraTrigger.addDependencies(geometrieNode.getParallelepipedeNode().getEpaisseurNode());
			// - Cylinder
			cameraTrigger.addDependencies(geometrieNode.getCylindreExterneNode().getLongueurNode());
			cameraTrigger.addDependencies(geometrieNode.getCylindreExterneNode().getSecteurAngulaireNode());
			cameraTrigger.addDependencies(geometrieNode.getCylindreExterneNode().getRayonExterneNode());
			cameraTrigger.addDependencies(geometrieNode.getCylindreExterneNode().getEpaisseurNode());
			cameraTrigger.addDependencies(geometrieNode.getCylindreExterneNode().getOrientationNode());
			// - Nozzle
            cameraTrigger.addDependencies(geometrieNode.getNozzleNode().getControlTypeNode());
			cameraTrigger.addDependencies(geometrieNode.getNozzleNode().getFirstCylinderNode().getLongueurNode());
			cameraTrigger.addDependencies(geometrieNode.getNozzleNode().getFirstCylinderNode().getRayonExterneNode());
			cameraTrigger.addDependencies(geometrieNode.getNozzleNode().getFirstCylinderNode().getEpaisseurNode());
            cameraTrigger.addDependencies(geometrieNode.getNozzleNode().getSecondCylinderNode().getLongueurNode());
            cameraTrigger.addDependencies(geometrieNode.getNozzleNode().getSecondCylinderNode().getRayonExterneNode());
            cameraTrigger.addDependencies(geometrieNode.getNozzleNode().getSecondCylinderNode().getEpaisseurNode());
			cameraTrigger.addDependencies(geometrieNode.getNozzleNode().getOuterConnectionNode());
			// - Pipe tee weld
			cameraTrigger.addDependencies(geometrieNode.getPieceTeeWeldNode().getAngleNode());
			cameraTrigger.addDependencies(geometrieNode.getPieceTeeWeldNode().getE1Node());
			cameraTrigger.addDependencies(geometrieNode.getPieceTeeWeldNode().getE2Node());
			cameraTrigger.addDependencies(geometrieNode.getPieceTeeWeldNode().getL1Node());
			cameraTrigger.addDependencies(geometrieNode.getPieceTeeWeldNode().getL2Node());
			cameraTrigger.addDependencies(geometrieNode.getPieceTeeWeldNode().getL3Node());
			cameraTrigger.addDependencies(geometrieNode.getPieceTeeWeldNode().getL4Node());

			// - Cao
			cameraTrigger.addDependencies(geometrieNode.getCao2D5Node().getDxfContentNode());
			cameraTrigger.addDependencies(geometrieNode.getCao2D5Node().getMinXNode());
			cameraTrigger.addDependencies(geometrieNode.getCao2D5Node().getMinYNode());
			cameraTrigger.addDependencies(geometrieNode.getCao2D5Node().getMinZNode());
			cameraTrigger.addDependencies(geometrieNode.getCao2D5Node().getMaxXNode());
			cameraTrigger.addDependencies(geometrieNode.getCao2D5Node().getMaxYNode());
			cameraTrigger.addDependencies(geometrieNode.getCao2D5Node().getMaxZNode());
			cameraTrigger.addDependencies(geometrieNode.getCao2D5PlaneNode().getDirectionNode());
			cameraTrigger.addDependencies(geometrieNode.getCao2D5PlaneNode().getDimExtrusionNode());
			cameraTrigger.addDependencies(geometrieNode.getCao2D5CylNode().getRayonRevolNode());
			cameraTrigger.addDependencies(geometrieNode.getCao2D5CylNode().getSecteurAngulaireNode());

            // Weld dimensions matter because the profile camera is built from both the geometry
            // and the weld.
            cameraTrigger.addDependencies(getWeldNode());
            cameraTrigger.addDependencies(getWeldNode().getTeeWeldNode().getA1Node());
            cameraTrigger.addDependencies(getWeldNode().getTeeWeldNode().getA2Node());
            cameraTrigger.addDependencies(getWeldNode().getTeeWeldNode().getHC1Node());
            cameraTrigger.addDependencies(getWeldNode().getTeeWeldNode().getHC2Node());
            cameraTrigger.addDependencies(getWeldNode().getTeeWeldNode().getBackStrip1Node().getHNode());
            cameraTrigger.addDependencies(getWeldNode().getTeeWeldNode().getBackStrip1Node().getLNode());
            cameraTrigger.addDependencies(getWeldNode().getTeeWeldNode().getBackStrip2Node().getHNode());
            cameraTrigger.addDependencies(getWeldNode().getTeeWeldNode().getBackStrip2Node().getLNode());

            // Chamfer heel width and heat-affected zone width of the STS weld also move the
            // framing.
            cameraTrigger.addDependencies(getWeldNode().getWeldSTSNode().getChamferNode().getHeelWidthNode());
            cameraTrigger.addDependencies(getWeldNode().getWeldSTSNode().getHazNode().getWidthNode());
		}
		return cameraTrigger;
	}

	@Override
	public void install() {
		// Each addAction pairs a topic name with a button. Each topic is handled by the
		// @EventTopicSubscriber method with the same name in this presenter.
		super.install();

		this.addAction("Equipment_Specimen_MaterialTab_VelocityCalibration", getComponent().getBtnEtalonnageVitesse());

		this.addAction("Equipment_Specimen_Cancel", getComponent().getBtnAnnuler());
		this.addAction("Equipment_Specimen_LoadSpecimenPopup", getComponent()
				.getBtnChooseSpecimens());
		this.addAction("Equipment_Specimen_Validate", getComponent().getBtnValider());
		this.addAction("Equipment_Specimen_SaveSpecimenPopup", getComponent().getBtnSaveSpecimen());

		this.addAction("Equipment_Specimen_GeometryTab", getComponent().getBtnGeometrie());
		this.addAction("Equipment_Specimen_MaterialTab", getComponent().getBtnMateriau());
		this.addAction("Equipment_Specimen_WeldTab", getComponent().getBtnWeld());

		// Info panel for the piece node, refreshed asynchronously through the synchro added below.
		infoImpactPiece = InfoFactory.createInfo( //
				this, //
				InfoPiece.class, //
				getPieceNode(), //
				getComponent().getEPPiece()//
		);
		this.addSynchro(new SynchroInfoPanelAsync(infoImpactPiece, getComponent().getEPPiece()));

		// Weld STS Image
		{
			// Converts the STS weld chamfer into its picture; a null chamfer shows the shared null
			// visual instead of leaving the panel empty.
			AForwardConverterWithNullSource<Chamfer, Image> converter = new AForwardConverterWithNullSource<Chamfer, Image>() {
				@Override
				public Image convertForward(Chamfer chamfer) {
					return TempChamferManager.getChamferImage(chamfer);
				}

				@Override
				public Image getValueIfSourceNull() {
					return ImageProviderManager.getVisuelNull();
				}
			};
			this.addSynchro(getImpactChamferNode().createSynchro(getComponent().getWeldImagePanel(), "image", converter));
		}
		{
			// The weld image panel is visible only when a chamfer exists. A null source yields
			// false through getValueIfSourceNull.
			AForwardConverterWithNullSource<Chamfer, Boolean> converter = new AForwardConverterWithNullSource<Chamfer, Boolean>() {
				@Override
				public Boolean convertForward(Chamfer chamfer) {
					return chamfer != null;
				}

				@Override
				public Boolean getValueIfSourceNull() {
					return false;
				}
			};
			this.addSynchro(getImpactChamferNode().createSynchro(getComponent().getWeldImagePanel(), "visible", converter));
		}

        // Validate is enabled from the license-checking validator, so a specimen that is valid but
        // not licensed cannot be confirmed.
        this.addSynchro(getValidatorNode().createUniSynchro(getComponent().getBtnValider(), "enabled"));
		// The calibration button appears checked when either the longitudinal or the shear
		// velocity is marked calibrated.
		this.addSynchro(getVelocityCalibratedNode().createUniSynchro(getComponent().getBtnEtalonnageVitesse(), "checked"));

		// The tab buttons show their validity through the validMode property, and each one follows
		// only its own part of the specimen.
		this.addSynchro(getGeometrieValidator().createUniSynchro(getComponent().getBtnGeometrie(), "validMode"));
		this.addSynchro(getWeldValidatorNoLicenseNode().createUniSynchro(getComponent().getBtnWeld(), "validMode"));
		this.addSynchro(getWeldValidatorNoLicenseNode().createUniSynchro(getComponent().getUiWeld().getUiButtWeldParameters().getBtnModifyWeld(), "validMode"));
		// The material validator comes from a static accessor on the material presenter rather
		// than from a cached field here.
		this.addSynchro(UiMateriauPr.getValidatorNode().createUniSynchro(getComponent().getBtnMateriau(), "validMode"));

		this.addAction("Equipment_Specimen_GeometryTab_ImportDXF",
				getComponent().getUiGeometrie().getBtnImportDXF());
		this.addAction("Equipment_Specimen_GeometryTab_ImportDXFPopup_Validate",
				getComponent().getImportDXFPopup().getBtnValider());
		this.addAction("Equipment_Specimen_GeometryTab_ImportDXFPopup_Cancel",
				getComponent().getImportDXFPopup().getBtnAnnuler());
		this.addAction("Equipment_Specimen_GeometryTab_DeleteDXF",
				getComponent().getUiGeometrie().getBtnDeleteDXF());
		this.addAction("Equipment_Specimen_GeometryTab_DeleteDXFPopup_Validate",
				getComponent().getDeletePopup().getBtnValider());
		this.addAction("Equipment_Specimen_GeometryTab_DeleteDXFPopup_Cancel",
				getComponent().getDeletePopup().getBtnAnnuler());

        // The DXF panel is hidden for nozzle, tee-weld and CAO geometries; see getVisibleDXFNode.
        this.addSynchro(getVisibleDXFNode().createUniSynchro(getComponent().getUiGeometrie().getPnlDXF(), "visible"));

		// One-way synchro: the velocity calibration button is visible only while the material tab
		// is selected.
		this.addSynchro(getSelectedTabNode().createUniSynchro(getComponent().getBtnEtalonnageVitesse(), "visible", new AForwardConverter<EnumTab, Boolean>() {
			@Override
			public Boolean convertForward(EnumTab enumTab) {
				return enumTab == EnumTab.MATERIAU;
			}
		}));

		// Widget constraints and the two velocity triggers are set up after the synchros, at the
		// end of install.
		installWidgetConstraints();
		initVitesseOndeLCalibratedTrigger();
		initVitesseOndeTCalibratedTrigger();
	}

	/**
	 * Binds the DXF buttons to the DXF license and to the DXF list.
	 */
	private void installWidgetConstraints() {
		// Import is enabled by the license alone. Delete also needs at least one loaded DXF.
		addSynchro(//
				getLicenseFeatureNode(LICFeature.LICF_Import_DXF).//
						createUniSynchro(getComponent().getUiGeometrie().getBtnImportDXF(), "enabled")//
		);

		addSynchro(//
				getEnabledBtnDeleteDXF().//
						createUniSynchro(getComponent().getUiGeometrie().getBtnDeleteDXF(), "enabled")//
		);

		// Both DXF buttons also receive the raw license state through licenseAvailable, separately
		// from their enabled state.
		addSynchro(//
				getLicenseFeatureNode(LICFeature.LICF_Import_DXF).//
						createUniSynchro(getComponent().getUiGeometrie().getBtnImportDXF(), "licenseAvailable")//
		);

		addSynchro(//
				getLicenseFeatureNode(LICFeature.LICF_Import_DXF).//
						createUniSynchro(getComponent().getUiGeometrie().getBtnDeleteDXF(), "licenseAvailable")//
		);
	}

	private ChamferNode<Chamfer> getImpactChamferNode() {
		// Chamfer of the STS weld; it feeds the weld image synchros in install.
		return getWeldNode().getWeldSTSNode().getChamferNode();
	}

	private GeometrieNode getGeometrieNode() {
		return getPieceNode().getPieceParametriqueNode().getGeometrieNode();
	}

	private ListPropertyNode<Dxf> getDxfListNode() {
		return getPieceNode().getPieceParametriqueNode().getDxfListNode();
	}

	private PieceNode<Piece> getPieceNode() {
		// The context is always a SpecimenContext created by createContext, so the cast holds.
		return ((SpecimenContext) getContext()).getPieceNode();
	}

	private CodeurNode getCodeurNode() {
		return getPrepVerifNode().getCodeurNode();
	}

	@EventTopicSubscriber(topic = "Equipment_Specimen_Cancel")
	public void onPieceAnnuler(String topicName, UiPiecePr presenter) {
		// Listening is switched off before the edits are cancelled; createScans switches it on
		// again.
		setListening(false);

		this.onCancel();

		// After cancelling, the preparation wizard returns to its summary step.
		getFrameImpact().getUiPrepVerif().showProcess(PrepVerifWizardType.ResumePrepVerif, true);
	}

	/**
	 * Returns true as soon as one salvo uses FTP scanning; an empty salvo list gives false.
	 */
	private boolean hasTfmSalvo() {
		final ListPropertyNode rafales = DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode();
		for (int i = 0; i < rafales.size(); i++) {
			RafaleNode rafaleNode = (RafaleNode) rafales.getNodeAt(Rafale.class, i);
			if (ImpactTools.isBalayageFTP(rafaleNode.getValue()))
				return true;
		}
		return false;
	}

	@EventTopicSubscriber(topic = "Equipment_Specimen_Validate")
	public void onPieceValider(String topicName, UiPiecePr presenter) {
		// Each comparator compares the edited context with its saved state for one aspect of the
		// specimen: the whole piece, the weld, the thickness, the material, the geometry and the
		// circumferential cylinder.
		boolean configChanged = ((SpecimenContext) getContext()).isModified(ConfigPieceComparator.get());
		// With any FTP salvo present, weld changes are treated as unchanged, so they neither
		// trigger offset reinitialisation nor count as a configuration change.
		boolean weldConfigChanged = hasTfmSalvo() ? false : ((SpecimenContext) getContext()).isModified(ConfigPieceWeldComparator.get());
		boolean thicknessConfigChanged = ((SpecimenContext) getContext()).isModified(ConfigPieceThicknessComparator.get());
		boolean materialConfigChanged = ((SpecimenContext) getContext()).isModified(ConfigMaterialComparator.get());
		boolean geometryConfigChanged = ((SpecimenContext) getContext()).isModified(ConfigGeometrieComparator.get());
		boolean cylinderConfigChanged = ((SpecimenContext) getContext()).isModified(ConfigCircuCylComparator.get());
		boolean lawsCalculated = false;

		// TODO à tester en conditions pour voir si les différents cas sont
		// corrects
		MotionNode motionNode = DefaultContext.getGlobalContext().getImpactNode().getReglageNode().getMotionNode();
		// Read before the piece is marked valid below, so it reflects the state before this
		// validation.
		boolean validated = getContext().getPieceParametriqueNode().getEtatNode().getValue() == EnumEtatEtape.VALIDE;

		// For example, a specimen that was never validated and has no other change still gets its
		// non-TOFD offsets reinitialised, because validated is false.
		boolean configChange = configChanged || weldConfigChanged || !validated;
		modelCorehency(getContext().getPieceParametriqueNode(), getCodeurNode(), configChange);

		// Only a change in the cylinder configuration moves the mechanical coder's trajectory.
		if (cylinderConfigChanged)
			UiCodeurPr.adjustCylinderTrajectory(getContext().getPieceParametriqueNode(), getCodeurNode().getCodeurMecaNode(), motionNode);

		// The step is marked valid before onValidate, which runs with that state already set.
		getPieceNode().getEtatNode().setValue(EnumEtatEtape.VALIDE);
		onValidate();

		// Inspection-face coherency is checked on the whole model after the specimen has been
		// committed.
		ModelCoherency_x_to_2_3.checkInspectionFace(DefaultContext.getGlobalContext().getImpactNode().getValue());

		RafalesNode rafalesNode = DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode().getRafalesNode();
		MapTransducerPositionningNode transducerOrientations = rafalesNode.getMapTransducerPositionningNode();
		boolean isNozzle = ImpactTools.isNozzle(getGeometrieNode().getValue());
		final ListPropertyNode rafales = rafalesNode.getListRafaleNode();
		// Per-salvo pass. Laws and the AVG amplitude calibration are cancelled when the piece or
		// the material changed, or when the thickness changed on a PWI salvo. Laws are recomputed
		// when the piece configuration is unchanged but the material or thickness changed, except
		// for direct FTP salvos that are not PWI.
		for (int i = 0; i < rafales.size(); i++) {
			final RafaleNode rafaleNode = (RafaleNode) rafales.getNodeAt(Rafale.class, i);
			boolean isFTP = ImpactTools.isBalayageFTP(rafaleNode.getValue());
			boolean FTPdirect = isFTP && (FTPTools.getTypeRebond(rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getFTPNode()
					.getValue()) == EnumRebond.DIRECT);
			boolean isPWI = ImpactTools.isPWI(rafaleNode.getValue());
			// For example, a material-only change on a phased-array salvo cancels its laws here
			// and then recomputes them below; a piece configuration change only cancels them.
			if (configChanged || materialConfigChanged || (isPWI && thicknessConfigChanged)) {
				CancelProcedures.cancelLaws(rafaleNode);
				CancelProcedures.cancelCalibrationAmplitudeAVG(rafaleNode);
			}
			if (!configChanged && (materialConfigChanged || thicknessConfigChanged)
					&& (!FTPdirect || isPWI)) {
				// lawsCalculated is overwritten on each pass, so it keeps the result of the last
				// salvo for which computeLaws ran.
				lawsCalculated = computeLaws(rafaleNode, i);
			}
			// FTP salvos on a nozzle get their emitter orientation set to 90 on every validation,
			// whatever else changed.
			if (isFTP && isNozzle) {
				transducerOrientations.getElementNode(rafaleNode.getTransducerEmissionNode()).getOrientationNode().setValue(90.0);
			}
		}

		if (geometryConfigChanged) {
			// reset motion configuration
			if (motionNode.getTrajectoryNode().getOrientationNode().getValue() != EnumOrientation.ALONG) {
				motionNode.getTrajectoryNode().getOrientationNode().setValue(EnumOrientation.ALONG);
				transducerOrientations.getElementNode(DefaultContext.getGlobalContext().getCurrentTransducerNode()).getOrientationNode()
						.setValue(90.0);
				rafalesNode.getOrientationNode().setValue(EnumOrientation.ALONG);
			}

			// Reflection display and skip count are reset for any geometry change, even when the
			// orientation was already ALONG.
			DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode()
					.getLayoutAcquisitionNode().getEnumReflexionDisplayNode().setValue(EnumReflexionDisplay.NONE);

			DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getNbSkipsNode()
					.setValue(0);

			// The specimen origin is revalidated against the origins the new geometry allows.
			adjustSpecimenOrigin(getGeometrieNode(), motionNode);
		}

		if (lawsCalculated) {
			// When laws were computed, showing the summary is queued on the computing thread. The
			// task then hands the panel change to the Swing event thread with invokeAndWait and
			// waits for it to finish.
			ServicesCivaModel.getComputingThread().submit(new Runnable() {
				@Override
				public void run() {
					// show the preparation summary in the UI thread
					try {
						SwingUtilities.invokeAndWait(new Runnable() {
							@Override
							public void run() {
								getFrameImpact().getUiPrepVerif().showProcess(PrepVerifWizardType.ResumePrepVerif, true);
							}
						});
					} catch (InterruptedException | InvocationTargetException e) {
						// Interruption or a failure while showing the panel is rethrown unchecked
						// on the computing thread.
						throw new RuntimeException(e);
					}
				}
			});
		} else {
			// Without law computation the summary is shown right away on the calling thread.
			getFrameImpact().getUiPrepVerif().showProcess(PrepVerifWizardType.ResumePrepVerif, true);
		}
	}

	private static void adjustSpecimenOrigin(GeometrieNode geometrieNode, MotionNode motionNode) {
		// A null origin is left untouched. An origin that the new geometry does not support is
		// replaced by the first available origin, and the motion step goes back to pending.
		List<EnumOrigin> availableOrigins = UiReferencesPr.getAvailableOrigins(geometrieNode.getValue());
		EnumOriginNode specimenOriginNode = motionNode.getReferencesNode().getSpecimenReferenceNode().getOriginNode();
		EnumOrigin currentOrigin = specimenOriginNode.getValue();
		if (currentOrigin == null)
			return;
		if (!availableOrigins.contains(currentOrigin)) {
			specimenOriginNode.setValue(availableOrigins.get(0));
			motionNode.getEtatNode().setValue(EnumEtatEtape.ENATTENTE);
		}
	}

	@EventTopicSubscriber(topic = "Equipment_Specimen_MaterialTab_VelocityCalibration")
	public void onModifierCalibrationTemps(String topicName, Object data) {
		// The time calibration node's state is saved before the sub-screen opens. discardEnabled
		// is set to false so that onSave does not run while the user is away from this screen.
		getPrepVerifNode().getCalibrationTempsNode().save();
		discardEnabled = false;
		getComponent().enterInSubUi();
		getFrameImpact().getUiPrepVerif().showProcess(PrepVerifWizardType.CalibrationTemps, true);
	}

	@Override
	public void onSave() {
		// The superclass save is skipped while the calibration sub-screen is open; entryRoutine
		// turns saving back on.
		if (discardEnabled) {
			super.onSave();
		}
	}

	@Override
	public void updateI18n() {
		super.updateI18n();
		// The info tool exists only after install, so language updates before that are ignored.
		if (infoImpactPiece != null) {
			infoImpactPiece.updateI18n();
		}
	}

	@Override
	public void preInitModel() {

	}

	@Override
	public ModelMode getCurrentMode() {
		// Identifies this presenter's model as the specimen step of preparation.
		return ModelMode.PrepVerif_Piece;
	}

	/*
	 * ////////////////////////////////////////////////////////////////////////// -
	 * Scan 3D
	 * //////////////////////////////////////////////////////////////////////////
	 */

	@Override
	public IScanLayeredPane[] createArrayOfInternalScanLayeredPanes() {
		// A single 3D pane hosts the specimen view; no 2D scans are created.
		return new IScanLayeredPane[] { //
				getComponent().getFormulairePanelDoubleVisuel3D().getScanLayeredPane3D() //
		};
	}

	@Override
	public void createScans() {
		// 3D scan view
		IbstViewContextImpact context = new IbstViewContextImpact(new SrcNodeFactory(this, new ResetNode()));
		view3D = new Empty3DViewPieceEssentials(context, createV3DImpactContext(), this, createCamera3D()).createView();

		// Listening turned off on cancel is turned on again here, once the new view is about to be
		// installed.
		setListening(true);
		getComponent().getFormulairePanelDoubleVisuel3D().setScanView(view3D, getIdFromView(view3D));
		setViews(view3D);
		getCameraTrigger();

		// The view is activated last, after it has been registered and its camera trigger exists.
		view3D.setActive(true);
	}

	private IV3DImpactContext createV3DImpactContext() {
		// The 3D context receives the validator without license checks, so the view follows
		// specimen validity regardless of licensing.
		return new V3DImpactSpecimenContext(this, getContext(), getValidatorWithoutLicenseNode());
	}

	@Override
	public Gain getGain() {
		// A new default gain; this screen does not use acquisition gain.
		return new Gain();
	}

	@Override
	public boolean useFirmware() {
		// The specimen screen works without firmware, and checkConfiguration below always reports
		// false.
		return false;
	}

	@Override
	public boolean checkConfiguration() {
		return false;
	}

	@Override
	public APanel getAnimationSupport() {
		return getFrameImpact().getUiImpact().getUiPrepVerif();
	}

	@Override
	public boolean onSettingsTriggerInvalidation_mustRecreateScans() {
		// Scans are recreated only after leaveRoutine has released the view.
		return view3D == null;
	}

	private void importDXFFiles(final List<File> fileList) {

		// Shared controller used to read each DXF file's display name.
		final DXFDataFileController browseDXFFileController = DXFDataFileController.getSingleton();

		final MessageWaitingPopup messageWaitingPopup = this.getComponent().getMessageWaitingPopup();

		// Both arrays are indexed like fileList. An entry stays null for a file already in the
		// list, and the second runnable skips such entries.
		final String[] names = new String[fileList.size()];
		final String[] descs = new String[fileList.size()];

		try {
			// Only the first selected file is parsed to check DXF compatibility; the other files
			// are not checked.
			String source = fileList.get(0).getPath();

			ICADGeometryDXF2D geometry = APICADGeometry2D.readDXFPath(source);
			// An incompatible first file shows the failure popup and removes the temporary DXF
			// files without importing anything.
			if (geometry.getDXFCompatibility() == ICADGeometryDXF2D.DXFCompatibility.None) {
				getFrameImpact().putPanel(getComponent().getImportDXFFailPopup());
				deleteTmpDxfFiles();
			} else {
				// The first runnable reads a name and a description for each file while the
				// waiting popup is shown. The second one adds the results to the DXF list, closes
				// the import popup and removes the temporary files.
				new WaitingTask(messageWaitingPopup, //
						new LocalizedString(
								ResourceService.getDefault().getBundle(), //
								LocalizedResources.Specific.Equipment.Specimen.Interior.DXF.LBL_COPY_INIT //
						),
						new Runnable() {
							@Override
							public void run() {
								// Localized pattern that String.format fills with the name of each
								// file being imported.
								String messageInit = resourceBundle.getString(LocalizedResources.Specific.Equipment.Specimen.Interior.DXF.LBL_IMPORT_DXF);

								for (int i = 0; i < fileList.size(); i++) {
									File file = fileList.get(i);
									// If the controller reports the file as corrupted, the plain
									// name without decoration is used, so the import goes on.
									try {
										names[i] = (browseDXFFileController
												.getName(file));
									} catch ( HALDataFileCorruptedException ex )
									{
										names[i] = (browseDXFFileController
												.getNameWithoutDecoration(file));
									}

									// Files whose name already matches a loaded DXF get no
									// description and are not added again.
									if (!isDxfAlreadyLoaded(names[i])) {
										messageWaitingPopup.setMessage(String.format(messageInit, names[i]));
										descs[i] = APIPieceView.getProfileDescription(file);

									}
								}

							}

						}, //
						new Runnable() {

							@Override
							public void run() {
								for (int i = 0; i < fileList.size(); i++) {
									// Only files that received a description in the first runnable
									// become Dxf entries.
									if (descs[i] != null) {
										Dxf modelDxf;

										modelDxf = new Dxf();
										modelDxf.setName(names[i]);
										modelDxf.setDescription(descs[i]);

										// Each add updates the DXF list size node, which in turn
										// enables the delete button.
										getDxfListNode().add(modelDxf);
									}
								}

								getFrameImpact().removePanel(getComponent().getImportDXFPopup());
								deleteTmpDxfFiles();
							}

						}).runTask();
			}
		} catch (IOException e) {
			e.printStackTrace();
			getFrameImpact().putPanel(getComponent().getImportDXFFailPopup());
			deleteTmpDxfFiles();

		}
	}

	@EventTopicSubscriber(topic = "Equipment_Specimen_GeometryTab_ImportDXFFail_OK")
	public void onImportDXFFailOK(String topic, Object data) {
		// Only closes the failure popup; the temporary files were already removed when the failure
		// occurred.
		getFrameImpact().removePanel(getComponent().getImportDXFFailPopup());
	}

	@EventTopicSubscriber(topic = "Equipment_Specimen_GeometryTab_ImportDXFPopup_Validate")
	public void onImportDXFValider(String topicName, Object data) {

		// The browse popup's presenter holds the files the user selected.
		ImportDXFBrowsePopupPr presenter = (ImportDXFBrowsePopupPr) getComponent().getImportDXFPopup().getPresenter();

		List<File> selectedFiles = presenter.getSelectedFiles();

		importDXFFiles(selectedFiles);
	}

	private void deleteTmpDxfFiles() {
		// Every .dxf file in the root folder is deleted once the import has finished or failed.
		File rootFolder = ((ApplicationImpactDataFile) ((SpecimenContext) getContext()).getApplicationImpactDataFileNode().getValue()).getRootFolder();

		// The filter is case-sensitive, so only names ending in lowercase .dxf are removed.
		// File.list returns null when the folder cannot be listed, and the check below covers
		// that.
		String[] tmpdxfFiles = rootFolder.list(new FilenameFilter() {

			@Override
			public boolean accept(File dir, String name) {
				return name.endsWith(".dxf");
			}
		});

		if (tmpdxfFiles != null) {
			for (String dxftoDel : tmpdxfFiles) {
				File fileToDel = new File(rootFolder, dxftoDel);
				// Checks existence first; a failed delete returns false and is ignored.
				if (fileToDel.exists()) {
					fileToDel.delete();
				}
			}
		}
	}

	/**
	 * Matches by suffix, not equality. For example, with a loaded name of "part_b.dxf", a new name
	 * "b.dxf" also counts as loaded.
	 */
	private boolean isDxfAlreadyLoaded(String fileName) {
		for (Dxf dxf : getDxfListNode()) {
			if (dxf.getName().endsWith(fileName)) {
				return true;
			}
		}
		return false;
	}

	@EventTopicSubscriber(topic = "Equipment_Specimen_GeometryTab_DeleteDXF")
	public void onDeleteDXF(String topic, Object data) {
		getFrameImpact().putPanel(getComponent().getDeletePopup());
	}

	@EventTopicSubscriber(topic = "Equipment_Specimen_GeometryTab_DeleteDXFPopup_Validate")
	public void onDeleteDXFValider(String topic, Object data) {
		// The selected entries are collected first and removed in one call, so removing one entry
		// cannot shift the indexes of the others.
		int[] indexes = getComponent().getDeletePopup().getSliderList().getSelectedIndices();
		List<Dxf> dxfList = new ArrayList<Dxf>(indexes.length);

		for (int index : indexes) {
			Dxf dxf = getDxfListNode().get(index);
			dxfList.add(dxf);
		}
		getDxfListNode().removeAll(dxfList);
		// The delete popup is closed after removal. The size node update then refreshes the delete
		// button's enabled state.
		getFrameImpact().removePanel(getComponent().getDeletePopup());
	}

	@EventTopicSubscriber(topic = "Equipment_Specimen_GeometryTab_DeleteDXFPopup_Cancel")
	public void onDeleteDXFAnnuler(String topic, Object data) {
		// Cancelling deletion only closes the popup; the list is unchanged.
		getFrameImpact().removePanel(getComponent().getDeletePopup());
	}

	public AComputeNode<Boolean> getEnabledBtnDeleteDXF() {
		if (enabledBtnDeleteDXF == null) {
			// Computes license AND at least one DXF. For example, with the license available and
			// zero DXF it gives false.
			enabledBtnDeleteDXF = new AComputeNode<Boolean>(Boolean.class, this) {
				@Override
				public Boolean computePropertyValue() {
					final Boolean buttonVisible = (Boolean) getLicenseFeatureNode(LICFeature.LICF_Import_DXF).getValue();
					final Boolean dxfLoaded = (Integer) getDxfListNode().getSizeNode().getValue() > 0;
					return buttonVisible && dxfLoaded;
				}
			};
			// Recomputed when the list size or the license state changes; registering it as an
			// activity update ties its refresh to this presenter.
			enabledBtnDeleteDXF.addDependency(getDxfListNode().getSizeNode());
			enabledBtnDeleteDXF.addDependency(getLicenseFeatureNode(LICFeature.LICF_Import_DXF));
			addActivityUpdate(enabledBtnDeleteDXF);
		}
		return enabledBtnDeleteDXF;
	}

	private AComputeNode<Boolean> getVisibleDXFNode() {
		if (visibleDXFNode == null) {
			final GeometrieNode geometrieNode = getGeometrieNode();
			final NozzleNode nozzleNode = geometrieNode.getNozzleNode();
			final PieceTeeWeldNode pieceTeeWeldNode = geometrieNode.getPieceTeeWeldNode();
			final Cao2D5Node cao2D5Node = geometrieNode.getCao2D5Node();

			// The nozzle, tee-weld and CAO nodes are passed as dependencies, and the instance
			// initializer registers the node for activity updates.
			visibleDXFNode = new AComputeNode<Boolean>(Boolean.class, this, nozzleNode, pieceTeeWeldNode, cao2D5Node) {

				{
					UiPiecePr.this.addActivityUpdate(this);
				}

				@Override
				public Boolean computePropertyValue() {
					// The DXF panel shows only for plain geometries. Any of nozzle, tee-weld or
					// CAO hides it.
					boolean isNozzle = ImpactTools.isNozzle(geometrieNode.getValue());
					boolean isTeeWeld = pieceTeeWeldNode.getValue() != null;
					boolean isCao = cao2D5Node.getValue() != null;
					return !isNozzle && !isTeeWeld && !isCao;
				}
			};
		}
		return visibleDXFNode;
	}

	@Override
	public final ISettingsDataProducer<IFullSettingsData, IImmutableModelImpact[]> createDataProducer() {
		// Uses the generic settings producer; the method is final, so subclasses cannot change it.
		return new SettingsGeneratorDataProducerGeneric();
	}

	@Override
	public SpecimenContext createContext() {
		// The context wraps the preparation's piece node, which getPieceNode reads back through
		// the cast.
		return new SpecimenContext(getFacade().getImpactNode().getPrepVerifNode().getPieceNode());
	}

	private Camera3D createCamera3D() {
		Geometrie geometrie = getGeometrieNode().getValue();
		Weld weld = getWeldNode().getValue();
		Camera3D camera3D = null;

		// The weld tab uses a profile camera. The geometry and material tabs share a global camera
		// with fixed angle and scale arguments. Any other tab value throws
		// UnsupportedOperationException.
		switch (getSelectedTabNode().getValue()) {
			case WELD:
				camera3D = ImpactCameraTools.createSpecimenProfileCamera(geometrie, weld, 0.7);
				break;

			case GEOMETRIE:
			case MATERIAU:
				camera3D = ImpactCameraTools.createSpecimenGlobalCamera(geometrie, weld, 45, 30, 0.5);
				break;

			default:
				throw new UnsupportedOperationException();
		}
		return camera3D;
	}

	private AComputeNode<Boolean> getVelocityCalibratedNode() {
		if (velocityCalibratedNode == null) {
			// True when either the longitudinal or the shear velocity is marked calibrated; it
			// drives the calibration button's checked state.
			velocityCalibratedNode = new AComputeNode<Boolean>(Boolean.class, this) {
				{
					addDependency(getMateriauNode().getVitesseOndeLCalibratedNode());
					addDependency(getMateriauNode().getVitesseOndeTCalibratedNode());
				}

				@Override
				public Boolean computePropertyValue() {
					return getMateriauNode().getVitesseOndeLCalibratedNode().getValue() //
							|| getMateriauNode().getVitesseOndeTCalibratedNode().getValue();
				}
			};
			addActivityUpdate(velocityCalibratedNode);
		}
		return velocityCalibratedNode;
	}

	/**
	 * Marks the longitudinal velocity as not calibrated when it is changed.
	 */
	private void initVitesseOndeLCalibratedTrigger() {
		if (vitesseOndeLCalibratedTrigger == null) {
			// Any new longitudinal velocity value clears its calibrated flag, which the velocity
			// calibrated node then reflects on the button.
			vitesseOndeLCalibratedTrigger = new PresenterPropertyChangeListener(this) {

				{
					getMateriauNode().getVitesseOndeLNode().addPropertyChangeListener("value", this);
				}

				@Override
				public void propertyChangeRoutine(PropertyChangeEvent evt) {
					// The listener is registered for "value" only; the name check keeps the
					// routine limited to that property.
					if (evt.getPropertyName().equals("value")) {
						getMateriauNode().getVitesseOndeLCalibratedNode().setValue(false);
					}
				}
			};
		}
	}

	/**
	 * Marks the transversal velocity as not calibrated when it is changed.
	 */
	private void initVitesseOndeTCalibratedTrigger() {
		if (vitesseOndeTCalibratedTrigger == null) {
			// Same rule for the shear velocity: editing it marks it as not calibrated.
			vitesseOndeTCalibratedTrigger = new PresenterPropertyChangeListener(this) {

				{
					getMateriauNode().getVitesseOndeTNode().addPropertyChangeListener("value", this);
				}

				@Override
				public void propertyChangeRoutine(PropertyChangeEvent evt) {
					if (evt.getPropertyName().equals("value")) {
						getMateriauNode().getVitesseOndeTCalibratedNode().setValue(false);
					}
				}
			};
		}
	}

	private MateriauNode getMateriauNode() {
		// Material node of the edited parametric specimen, read through the context.
		return getContext().getPieceParametriqueNode().getMateriauNode();
	}

	/**
	 * Returns true only when laws or a path were actually computed. TOFD cases (FTP without direct
	 * rebound, or TOFD mode) cancel the laws and return false. Non-FTP, non-ATFM salvos with
	 * settings have their laws invalidated and then recomputed. Otherwise a mono-element emitter
	 * gets its native path computed.
	 */
	public static boolean computeLaws(RafaleNode rafaleNode, int tab) {
		boolean lawsCalculated = false;

		{
			final BalayageNode balayageNode = rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode();
			Rafale rafale = rafaleNode.getValue();
			boolean isFTP = ImpactTools.isBalayageFTP(rafale);
			boolean isATFM = ImpactTools.isBalayageATFM(rafale);
			boolean FTPdirect = isFTP && (FTPTools.getTypeRebond(balayageNode.getFTPNode().getValue()) == EnumRebond.DIRECT);
			boolean TOFD = isFTP && !FTPdirect;
			boolean isTOFD = ImpactTools.isTOFDMode(rafale);
			// A direct FTP salvo skips this branch, and because isFTP is true it also skips the
			// next one; only the mono-element case can still compute for it.
			if (TOFD || isTOFD) {
				CancelProcedures.cancelLaws(rafaleNode);
			} else {
				if (balayageNode.getReglagesNode().getValue() != null && !isFTP && !isATFM) {
					// The laws are marked not valid before the model computes focusing and then
					// laws and path.
					balayageNode.getLawsValidityNode().setValue(false);
					// The model is looked up by calibration mode and by the salvo index passed as
					// tab.
					IServicesCivaModelImpact serverModel = getApplication().getModelImpact(ModelMode.Calibration_PosBal, tab)
							.getServicesCiva();
					serverModel.computeFocusingModel();
					serverModel.calculerLoisEtTrajet();
					lawsCalculated = true;
				} else if (ImpactTools.isMonoPE(rafale.getTransducerEmission())) {
					// it's case of monoElement.
					ServicesCivaModel serverModel = (ServicesCivaModel) GekkoUtil.getApplication()
							.getModelImpact(ModelMode.Calibration_PosBal, tab).getServicesCiva();
					serverModel.computePENativeTrajet();
					lawsCalculated = true;
				}
			}
		}
		return lawsCalculated;
	}

	public static boolean computeLaws() {
		boolean lawsCalculated = false;

		ListPropertyNode listNode = DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode();
		// Each salvo is processed, but the returned value is that of the last one. For example,
		// with two salvos where only the first computes, the result is false.
		for (int tab = 0; tab < listNode.size(); tab++) {
			RafaleNode rafaleNode = (RafaleNode) listNode.getNodeAt(Rafale.class, tab);
			lawsCalculated = computeLaws(rafaleNode, tab);
		}

		return lawsCalculated;
	}

	private StepNavigation getStepNavigation() {
		// This screen always shows the main navigation steps.
		return StepNavigation.MAIN_STEPS;
	}

}
