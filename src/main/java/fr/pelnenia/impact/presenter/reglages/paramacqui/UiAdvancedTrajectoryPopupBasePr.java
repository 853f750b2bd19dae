/*
 * Abstract presenter for the advanced trajectory popup, where a selector switches between the
 * first-axis and second-axis panels through the context's axis index node. The list of selectable
 * axis names is computed from the trajectory type. preInitModel clamps the stored index into that
 * list, and entryRoutine relabels the selector and shows one button per available axis. install
 * binds the selector and the panels' visibility to the index and asks the component to resize
 * whenever the index changes.
 */
package fr.pelnenia.impact.presenter.reglages.paramacqui;

import fr.pelnenia.impact.context.IAdvancedTrajectoryContext;
import fr.pelnenia.impact.core.LangUtils;
import fr.pelnenia.impact.core.converter.ForwardConverter;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.model.MotionTrajectoryNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.gui.reglages.paramacqui.UiAdvancedTrajectoryPopupBase;
import fr.pelnenia.impact.gui.tools.EnumAxisName;
import fr.pelnenia.impact.presenter.tools.AManageContextPresenter;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.panel.DynamicSelectOneButton;
import fr.pelnenia.impact.uimodel.EnumTypeTrajectory;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;

import java.util.Arrays;
import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

/**
 * Presenter abstrait de l'interface utilisateur Avancé d'une trajectoire.
 *
 */
public abstract class UiAdvancedTrajectoryPopupBasePr<C extends UiAdvancedTrajectoryPopupBase> extends AManageContextPresenter<C, IAdvancedTrajectoryContext> {

	/**
	 * A single bundle, shared across instances, supplies the localized axis names used as selector
	 * button labels.
	 */
	private static final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();

	/**
	 * Contrôleur de la fenetre popup de parametrage des trajectoires.
	 *
	 * @param uiAdvancedTrajectoryPopup Fenetre popup de parametrage des trajectoires.
	 */
	public UiAdvancedTrajectoryPopupBasePr(final C uiAdvancedTrajectoryPopup) {
		super(uiAdvancedTrajectoryPopup);
	}

	@Override
	public void install() {

		super.install();

		// This is a two-way binding, so clicking a selector button writes the axis index and a
		// change to the index moves the selection.
		addSynchro(this.getContext().getAxisIndexNode().createSynchro(this.getComponent().getAxisSelector(), "selectedItem"));

		// Index 0 shows the first-axis panel and index 1 shows the second-axis panel, so exactly
		// one panel is visible for either index.
		addSynchro(this.getContext().getAxisIndexNode().createUniSynchro(this.getComponent().getFirstAxisPanel(), "visible", new ForwardConverter<Integer, Boolean>() {
			@Override
			public Boolean convertForward(final Integer source) {
				return source == 0;
			}
		}));

		addSynchro(this.getContext().getAxisIndexNode().createUniSynchro(this.getComponent().getSecondAxisPanel(), "visible", new ForwardConverter<Integer, Boolean>() {
			@Override
			public Boolean convertForward(final Integer source) {
				return source == 1;
			}
		}));

		// The component is resized after each index change because the visible panel swaps.
		this.getContext().getAxisIndexNode().addListener(new ChangeListener<Integer>() {
			@Override
			public void changed(final ObservableValue<? extends Integer> observable, final Integer oldValue, final Integer newValue) {
				UiAdvancedTrajectoryPopupBasePr.this.getComponent().resizePreferredParameters();
			}
		});
	}

	/** Dependance. */
	private IRONode<List<EnumAxisName>> axisNameListNode;

	@Override
	public void preInitModel() {
		final INode<Integer> axisIndexNode = this.getContext().getAxisIndexNode();
		// The index is reset when it falls outside the available axes. For example, index 1 with a
		// TIME trajectory, where the list size is 1, becomes 0, so the selector never points at a
		// missing axis.
		if (axisIndexNode.getValue() >= this.getAxisNameListNode().getValue().size()) {
			axisIndexNode.setValue(0);
		}
	}

	@Override
	public void entryRoutine() {
		super.entryRoutine();
		// The selector buttons are rebuilt on each entry because the trajectory type, and so the
		// axis count, may have changed.
		this.updateAxisSelectorButtons();
	}


	/**
	 * @return la liste de nodes de nom d'axe possible en fonction du type de trajectoire.
	 */
	private IRONode<List<EnumAxisName>> getAxisNameListNode() {

		if (this.axisNameListNode == null) {
			// The node is built once from the trajectory type node and cached.
			this.axisNameListNode = UiAdvancedTrajectoryPopupBasePr.buildAxisNameListNode(this, this.getTrajectoryNode().getTypeTrajectoryNode());
		}
		return this.axisNameListNode;
	}

	/**
	 * @param activity activité de rattachement du node
	 * @param typeTrajectoryNode node du type de trajectoire
	 * @return le node de la liste des noms d'axe selon le type de trajectoire
	 */
	public static IRONode<List<EnumAxisName>> buildAxisNameListNode(
			final IActivity activity, final INode<EnumTypeTrajectory> typeTrajectoryNode) {

		return new AComputeNode<List<EnumAxisName>>(null, activity) {
			{
				// The dependency makes the list recompute when the trajectory type changes, and
				// registering with the activity ties its updates to that activity.
				this.addDependency(typeTrajectoryNode);
				activity.addActivityUpdate(this);
			}

			@Override
			public List<EnumAxisName> computePropertyValue() {

				final List<EnumAxisName> list;
				// TIME and ONE_LINE_SCAN yield only the scan axis, while PAINT_BRUSH and
				// RASTER_SCAN yield the scan and index axes. Any other type throws
				// UnsupportedOperationException.
				switch (typeTrajectoryNode.getValue()) {

					case TIME:
					case ONE_LINE_SCAN:
						list = Arrays.asList(EnumAxisName.SCAN_AXIS);
						break;


					case PAINT_BRUSH:
					case RASTER_SCAN:
						list = Arrays.asList(EnumAxisName.SCAN_AXIS, EnumAxisName.INDEX_AXIS);
						break;

					default:
						throw new UnsupportedOperationException();
				}
				return list;
			}
		};
	}

	/**
	 * Construit les boutons du sélecteur d'axe suivant le nombre d'axe.
	 */
	private void updateAxisSelectorButtons() {

		final List<EnumAxisName> axisNameList = this.getAxisNameListNode().getValue();

		final DynamicSelectOneButton axisSelector = this.getComponent().getAxisSelector();
		for (final int i : MathUtil.count(axisNameList.size())) {
			final EnumAxisName axisName = axisNameList.get(i);
			// Button i is labelled with the localized name of entry i of the list.
			axisSelector.setLabel(new LocalizedString(resourceBundle, LangUtils.getBundleKeyAxisName(axisName)), i);
		}
		// Only as many buttons as axes are shown. For example, a one-axis list leaves a single
		// button visible.
		axisSelector.setNbVisibleButtons(axisNameList.size());
	}

	/**
	 * @return le node de trajectoire.
	 */
	private MotionTrajectoryNode getTrajectoryNode() {
		return this.getContext().getMotionNode().getTrajectoryNode();
	}

}
