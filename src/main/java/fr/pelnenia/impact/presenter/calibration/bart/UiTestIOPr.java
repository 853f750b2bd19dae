/*
 * Drives the BART input/output test screen, which shows three encoder values. install binds three
 * lazily created value nodes to the screen's three encoder fields through their "value" property,
 * then posts invalidateSettings to the Swing event queue. During each settings invalidation,
 * onSettingsTriggerInvalidation_mustCreateScans reports true while any view is missing.
 * deleteScans releases and nulls the views, and createScans builds one EncoderView per encoder
 * index 0, 1 and 2, each feeding its own value node. When the invalidation ends, the algorithm
 * cache is cleared, and the data producer builds settings headers only.
 */
package fr.pelnenia.impact.presenter.calibration.bart;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.node.ANode;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.CalibrationBartNode;
import fr.pelnenia.impact.core.position.extractor.CoderPositionExtractor;
import fr.pelnenia.impact.gui.calibration.bart.UiTestIO;
import fr.pelnenia.impact.gui.tools.navigation.UiNavigationParameters;
import fr.pelnenia.impact.imagerie.algo.encoder.EncoderAlgo;
import fr.pelnenia.impact.imagerie.vue.common.IView;
import fr.pelnenia.impact.imagerie.vue.view0d.EncoderView;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.presenter.tools.AScanPresenter;
import fr.pelnenia.impact.presenter.tools.ISettingsDataProducer;
import fr.pelnenia.impact.presenter.tools.SettingsGeneratorDataProducerOnlyHeader;
import fr.pelnenia.impact.presenter.tools.navigation.UiNavigationParametersPr;
import fr.pelnenia.impact.swing.panel.IScanLayeredPane;
import fr.pelnenia.impact.uimodel.Gain;
import fr.m2m.hal.settings.data.interfaces.full.IFullSettingsData;

import java.util.Arrays;

import javax.swing.SwingUtilities;

/**
 * Presenter de BART Test I-O.
 *
 */
public final class UiTestIOPr extends AScanPresenter<UiTestIO, IFullSettingsData> {

	/**
	 * Noeud de valeur de codeur 1.
	 */
	private INode<Double> coder1Node;

	/**
	 * Noeud de valeur de codeur 2.
	 */
	private INode<Double> coder2Node;

	/**
	 * Noeud de valeur de codeur 3.
	 */
	private INode<Double> coder3Node;

	/**
	 * Validation des reglages.
	 */
	private static IMultiValidatorNode localSettingsValidatorNode;


	/**
	 * One view per encoder, in index order 0, 1, 2. Null means the view must be rebuilt:
	 * createScans sets all three, and onSettingsTriggerInvalidation_deleteScans clears them.
	 */
	private IView firstCoderView;
	private IView secondCoderView;
	private IView thirdCoderView;

	/**
	 * @param ctx le context
	 * @param comp le component
	 */
	public UiTestIOPr(final IGlobalContext ctx, UiTestIO comp) {
		super(ctx, comp);
	}

	@Override
	public ModelMode getCurrentMode() {
		return ModelMode.Calibration_Bart_IO;
	}

	@Override
	public void onSettingsTriggerInvalidation_end(boolean hasDeletedAlready) {
		super.onSettingsTriggerInvalidation_end(hasDeletedAlready);
		// hasDeletedAlready is passed on unchanged, and the cache is cleared whatever its value.
		clearAlgoCache();
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private UiNavigationParametersPr<?> getNavigationPresenter() {
		return (UiNavigationParametersPr) ((UiNavigationParameters) getFrameImpact().getUiCalibration().getUiCalibrationBart().getPanelNavigation()).getPresenter();
	}

	/**
	 * @return le noeud de valeur du codeur 1
	 */
	private INode<Double> getCoder1Node() {
		// The node starts at 0.0 and is never replaced afterwards. Each later createScans
		// therefore hands the same node to its new EncoderView, and the field binding made in
		// install keeps showing the current view's value.
		if (this.coder1Node == null) {
			this.coder1Node = NodeFactory.getInstance().createExternalNode(0.);
		}
		return this.coder1Node;
	}

	/**
	 * @return le noeud de valeur du codeur 2
	 */
	private INode<Double> getCoder2Node() {
		if (this.coder2Node == null) {
			this.coder2Node = NodeFactory.getInstance().createExternalNode(0.);
		}
		return this.coder2Node;
	}

	/**
	 * @return le noeud de valeur du codeur 3
	 */
	private INode<Double> getCoder3Node() {
		if (this.coder3Node == null) {
			this.coder3Node = NodeFactory.getInstance().createExternalNode(0.);
		}
		return this.coder3Node;
	}

	@Override
	public void leaveRoutine() {
		super.leaveRoutine();
	}

	@Override
	public void createEmptyScans() {
	}

	@Override
	public Gain getGain() {
		// The gain comes from the shared calibration BART node, not from this presenter.
		return getCalibrationBartNode().getGainNode().getValue();
	}

	private IMultiValidatorNode getLocalSettingsValidatorNode() {
		// The field is static, so every instance of this presenter shares one validator node,
		// created on the first call. No validator is added to it here.
		if (localSettingsValidatorNode == null) {
			localSettingsValidatorNode = NodeFactory.getInstance().createMultiValidatorNode();
		}
		return localSettingsValidatorNode;
	}

	@Override
	public boolean checkConfiguration() {
		// Both conditions must hold, so the configuration is refused while the component's
		// construction is not achieved, even if the validator reports true.
		return getLocalSettingsValidatorNode().getValue() && getComponent().isConstructionAchieved();
	}

	@Override
	public void validateModel() {
	}

	@Override
	public void preInitModel() {
	}

	@Override
	public void install() {
		super.install();

		// Affichage des codeurs.
		this.addSynchro(this.getCoder1Node().createUniSynchro(this.getComponent().getFtfCodeur1(), "value"));
		// Calling the getters here creates any missing nodes before a view exists, so createScans
		// later reuses these same nodes.
		this.addSynchro(this.getCoder2Node().createUniSynchro(this.getComponent().getFtfCodeur2(), "value"));
		this.addSynchro(this.getCoder3Node().createUniSynchro(this.getComponent().getFtfCodeur3(), "value"));

		// Deferring the call runs the first invalidation on the event dispatch thread after
		// install returns. The views are still null at that point, so
		// onSettingsTriggerInvalidation_mustCreateScans reports true.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				invalidateSettings();
			}
		});

	}

	private CalibrationBartNode getCalibrationBartNode() {
		// Walks from the impact node through the calibration node on every call, without caching
		// the result.
		return this.getGlobalContext().getImpactNode().getCalibrationNode().getCalibrationBartNode();
	}

	@Override
	public final ISettingsDataProducer<IFullSettingsData, IImmutableModelImpact[]> createDataProducer() {
		// The producer builds settings headers only.
		return new SettingsGeneratorDataProducerOnlyHeader();
	}

	@Override
	public boolean onSettingsTriggerInvalidation_mustCreateScans() {
		// True if even one of the three views is missing, for example after deleteScans or before
		// the first creation.
		return this.firstCoderView == null || this.secondCoderView == null || this.thirdCoderView == null;
	}

	/**
	 * Each encoder follows the same pattern: a CoderPositionExtractor for its index (0, 1 or 2),
	 * wrapped in an external node, goes into an EncoderAlgo reading from the frame reader manager.
	 * The algorithm and the encoder's value node then build an EncoderView. The three views go to
	 * setViews in index order.
	 */
	@Override
	public void createScans() {

		// Premier codeur.

		// Calcul de la position en fonction du layout actuel (view0D du codeur numero 0).
		ANode firstCoderPositionNode = NodeFactory.getInstance().createExternalNode(new CoderPositionExtractor(0, 0., 1.));

		// Creation de la vue.
		this.firstCoderView = new EncoderView("coder1", null, this.getCoder1Node(), new EncoderAlgo(getFrameReaderManager(), firstCoderPositionNode, false));

		// Second codeur.

		// Calcul de la position en fonction du layout actuel (view0D du codeur numero 1).
		ANode secondCoderPositionNode = NodeFactory.getInstance().createExternalNode(new CoderPositionExtractor(1, 0., 1.));

		// Creation de la vue.
		this.secondCoderView = new EncoderView("coder2", null, this.getCoder2Node(), new EncoderAlgo(getFrameReaderManager(), secondCoderPositionNode, false));

		// Troisieme codeur.

		// Calcul de la position en fonction du layout actuel (view0D du codeur numero 2).
		ANode thirdCoderPositionNode = NodeFactory.getInstance().createExternalNode(new CoderPositionExtractor(2, 0., 1.));

		// Creation de la vue.
		this.thirdCoderView = new EncoderView("coder3", null, this.getCoder3Node(), new EncoderAlgo(getFrameReaderManager(), thirdCoderPositionNode, false));

		// Ajout a lecran.
		this.setViews(Arrays.asList(this.firstCoderView, this.secondCoderView, this.thirdCoderView));
	}

	@Override
	public void onSettingsTriggerInvalidation_deleteScans() {
		// Each view releases its resources before its field is nulled. The null checks let this
		// run when views were never created or were already deleted.
		if (this.firstCoderView != null) {
			this.firstCoderView.releaseResources();
			this.firstCoderView = null;
		}

		if (this.secondCoderView != null) {
			this.secondCoderView.releaseResources();
			this.secondCoderView = null;
		}

		if (this.thirdCoderView != null) {
			this.thirdCoderView.releaseResources();
			this.thirdCoderView = null;
		}
	}

	@Override
	public IScanLayeredPane[] createArrayOfInternalScanLayeredPanes() {
		// No internal scan layered panes are provided, and callers receive null rather than an
		// empty array.
		return null;
	}
}
