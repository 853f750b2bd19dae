/*
 * Presents the grid verification parameters popup as an edit over a GridVerificationContext, so
 * changes can be kept or rolled back. install binds the area offset, increment count, tolerance,
 * increment direction and auto/manual mode widgets to the context's grid verification node. It
 * enables the editable fields only outside AUTO mode, and lets a validator node drive the Valider
 * button. Valider resets the computed measures when the comparator sees a parameter change, then
 * validates. Annuler undoes instead. Both close the panel. A trigger reapplies the automatic
 * settings when the mode changes.
 */
package fr.pelnenia.impact.presenter.calibration.calibbal.ftp.gridVerification;

import fr.pelnenia.impact.comparator.ConfigGridVerificationParametersComparator;
import fr.pelnenia.impact.context.GridVerificationContext;
import fr.pelnenia.impact.core.AMultiInvalidationTrigger;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.ServicesCivaModel;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.INodeBinding;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.FTPNode;
import fr.pelnenia.impact.core.node.model.GridVerificationMeasureNode;
import fr.pelnenia.impact.core.node.model.GridVerificationNode;
import fr.pelnenia.impact.gui.calibration.calibbal.ftp.gridVerification.UiGridVerificationParametersPopup;
import fr.pelnenia.impact.presenter.converter.AForwardConverterWithNullSource;
import fr.pelnenia.impact.presenter.tools.AManageContextPresenter;
import fr.pelnenia.impact.presenter.tools.APresenter;
import fr.pelnenia.impact.uimodel.EnumAutoManualMode;
import fr.pelnenia.impact.uimodel.GridVerificationMeasure;

import org.bushe.swing.event.annotation.EventTopicSubscriber;
import org.jdesktop.beansbinding.Converter;

/**
 * Classe representant le popup pour le parametrage de la verification de grille.
 */
public class UiGridVerificationParametersPopupPr
		extends AManageContextPresenter<UiGridVerificationParametersPopup, GridVerificationContext> {

	/**
	 * Created lazily in getValidatorNode. Its state drives the enabled and validMode properties of
	 * the Valider button.
	 */
	private IMultiValidatorNode			validatorNode;
	private Converter<EnumAutoManualMode, Boolean>	autoManualEnableConverter;
	private AMultiInvalidationTrigger autoManualTrigger;

	/**
	 * Constructeur.
	 *
	 * @param component
	 *            le popup de parametrage de la verification de grille.
	 */
	public UiGridVerificationParametersPopupPr(UiGridVerificationParametersPopup component) {
		super(component);
	}

	public IMultiValidatorNode getValidatorNode()
	{
		if (validatorNode == null)
		{
			validatorNode = NodeFactory.getInstance().createMultiValidatorNode();
		}
		return validatorNode;
	}
	/**
	 * Donne le noeud de verification de grille du contexte.
	 *
	 * @return le noeud de verification de grille.
	 */
	private GridVerificationNode getGridVerificationNode() {
		// The node comes from the context made by createContext, which wraps the FTP node's grid
		// verification node.
		return getContext().getGridVerificationNode();
	}
	/** {@inheritDoc} */
	@Override
	public void install() {
		super.install();

		addAction("Settings_FocalLaws_Grid_Verification_ParametersPopup_Cancel", getComponent().getBtnAnnuler());
		addAction("Settings_FocalLaws_Grid_Verification_ParametersPopup_Valid", getComponent().getBtnValider());

		getComponent().getFtfAreaOffset().setModifyOnAdjusting(false);
		// The area offset is shown through a mm/inch node. The unit label next to it follows the
		// distance unit preference one way only.
		addSynchro(NodeFactory.getInstance().createMmInchNode(getGridVerificationNode().getAreaOffsetNode()).createSynchro(getComponent().getFtfAreaOffset(), "value"));
		addSynchro(getFacade().getPreferencesNode().getDistanceUnitNode().createUniSynchro(getComponent().getLblAreaOffsetUnit(), "value"));

		// Two-way bindings between the grid verification parameters and their widgets.
		addSynchro(getGridVerificationNode().getAutoManualModeNode().createSynchro(getComponent().getAutoManualBtn(), "selectedItem"));
		addSynchro(getGridVerificationNode().getNbIncrementNode().createSynchro(getComponent().getFtfNbIncrement(), "value"));
		addSynchro(getGridVerificationNode().getToleranceNode().createSynchro(getComponent().getFtfAmplitudeTolerance(), "value"));
		addSynchro(getGridVerificationNode().getEnumIncrementDirectionNode().createSynchro(getComponent().getCbbIncrementDirection(), "selectedItem"));

		// Each editable field's enabled state goes through the converter: manual mode enables it,
		// while AUTO or a null mode disables it.
		addSynchro(getGridVerificationNode().getAutoManualModeNode().createUniSynchro(getComponent().getFtfNbIncrement(), "enabled", getAutoManualEnableConverter()));
		addSynchro(getGridVerificationNode().getAutoManualModeNode().createUniSynchro(getComponent().getFtfAreaOffset(), "enabled", getAutoManualEnableConverter()));
		addSynchro(getGridVerificationNode().getAutoManualModeNode().createUniSynchro(getComponent().getFtfAmplitudeTolerance(), "enabled", getAutoManualEnableConverter()));
		addSynchro(getGridVerificationNode().getAutoManualModeNode().createUniSynchro(getComponent().getCbbIncrementDirection(), "enabled", getAutoManualEnableConverter()));

		// The same validator state sets both whether Valider can be clicked and its validMode
		// property.
		addSynchro(getValidatorNode().createUniSynchro(getComponent().getBtnValider(), "enabled"));
		addSynchro(getValidatorNode().createUniSynchro(getComponent().getBtnValider(), "validMode"));

		// Decimal formats come from the preferences. The tolerance and increment count request the
		// (2, 2) format, and the area offset requests (3, 4).
		addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 2).createSynchro(getComponent().getFtfAmplitudeTolerance(), "decimalFormat"));
		addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 2).createSynchro(getComponent().getFtfNbIncrement(), "decimalFormat"));
		addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(3, 4).createSynchro(getComponent().getFtfAreaOffset(), "decimalFormat"));


		// The trigger is registered with the presenter's activity updates and marked invalid once
		// at install, so the mode already set is handled too, not only later changes.
		addActivityUpdate(getAutoManualTrigger());
		getAutoManualTrigger().invalidate();
	}

	public Converter<EnumAutoManualMode, Boolean> getAutoManualEnableConverter() {
		if(autoManualEnableConverter == null) {
			// AUTO maps to false and any other mode to true. A null mode gives false through
			// getValueIfSourceNull. The converter is built once and shared by the four enabled
			// bindings.
			autoManualEnableConverter = new AForwardConverterWithNullSource<EnumAutoManualMode, Boolean>() {
				@Override
				public final Boolean convertForward(EnumAutoManualMode source) {
					if(source == EnumAutoManualMode.AUTO) {
						return false;
					}
					else {
						return true;
					}
				}

				@Override
				public Boolean getValueIfSourceNull() {
					return false;
				}
			};
		}
		return autoManualEnableConverter;
	}


	@EventTopicSubscriber(topic = "Settings_FocalLaws_Grid_Verification_ParametersPopup_Valid")
	public void onGridVerificationParametersPopupValid(String topic, UiGridVerificationParametersPopupPr uiGridVerificationParametersPopupPr) {
		//  - on teste si la configuration a ete modifiee
		//  - si c'est le cas, on efface la table des mesures et on invalide le modele
		if(getContext().isModified(ConfigGridVerificationParametersComparator.get())) {
			getGridVerificationNode().getCalibratedNode().setValue(false);
			((GridVerificationMeasureNode) getGridVerificationNode().getGridVerificationMeasureListNode().getNodeAt(GridVerificationMeasure.class, 0)).getRowsListNode().clear();
			// The status is held in the ServicesCiva model reached through the
			// UiGridVerificationPr returned by getUiGridVerificationPr.
			getUiGridVerificationPr().getModelImpact().getServicesCiva().getGridVerificationComputationStatusNode().setValue(ServicesCivaModel.GridVerificationComputationStatus.NotDone);
		}
		// Validation and closing happen whether or not anything changed.
		getContext().validate();
		getFrameImpact().removePanel(getComponent());
	}

	private UiGridVerificationPr getUiGridVerificationPr() {
		// Looks up the presenter attached to the grid verification component of the calibration
		// view.
		return APresenter.getUiPresenter(getFrameImpact().getUiCalibration().getUiGridVerification(), UiGridVerificationPr.class);
	}

	/**
	 * Action bouton Annuler
	 */
	@EventTopicSubscriber(topic = "Settings_FocalLaws_Grid_Verification_ParametersPopup_Cancel")
	public void onGridVerificationParametersPopupCancel(String topic, UiGridVerificationParametersPopupPr uiGridVerificationParametersPopupPr) {
		// Rolls the context back before the panel closes. Measures and computation status are not
		// touched.
		getContext().undo();
		getFrameImpact().removePanel(getComponent());
	}

	/** {@inheritDoc} */
	@Override
	public void preInitModel(){
		// nothing
	}
	private FTPNode getFTPNode() {
        // Reached through the DefaultContext global context. createContext uses it to build the
        // popup's context.
        return DefaultContext.getGlobalContext().getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getFTPNode();
    }

	@Override
	public GridVerificationContext createContext() {
		return new GridVerificationContext(getFTPNode().getGridVerificationNode());
	}

	public AMultiInvalidationTrigger getAutoManualTrigger() {
        if(autoManualTrigger == null) {
            autoManualTrigger = new AMultiInvalidationTrigger() {
                {
                    // Instance initializer: the trigger's only dependency is the auto/manual mode
                    // node.
                    addDependencies(new INodeBinding[]{getGridVerificationNode().getAutoManualModeNode()});
                }

                @Override
                public void invalidated() {
                    // Passes the grid verification node to UiGridVerificationPr.setAutoMode,
                    // together with the current salvo's BalayageNode, the parametric piece node
                    // and the current transducer node. All of these are read from the context at
                    // each invalidation.
                    UiGridVerificationPr.setAutoMode(getGridVerificationNode(),
                            getContext().getCurrentSalvoNode().getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode(),
                            getContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode(),
                            getContext().getCurrentTransducerNode());
                }
            };
        }
        return autoManualTrigger;
    }

}
