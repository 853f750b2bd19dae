/*
 * Imports a CIVA focal-law file and shows whether its law fits the current transducer and the
 * acquisition hardware. The import button opens a browse popup. Validating it parses the file into
 * a Reglages and checks it. The check either shows a warning or stores the law counts, wave type
 * and path in the current rafale's BalayageImportCivaLawsNode, then publishes an import event.
 * install() binds those stored values, the transducer offset and the orientation to the view. Two
 * lazily built compute nodes derive the orientation edition mode and the import status. Static
 * helpers read the nodes of the current rafale from the global context on each call.
 */
package fr.pelnenia.impact.presenter.calibration.calibbal;

import static fr.pelnenia.impact.resources.LocalizedResources.Specific.Settings.FocalLaws.Interior.CIVALaws.LBL_DIFF_RECT_NOT_ACCEPTED;
import static fr.pelnenia.impact.resources.LocalizedResources.Specific.Settings.FocalLaws.Interior.CIVALaws.LBL_ERROR_LAW_FILE;
import static fr.pelnenia.impact.resources.LocalizedResources.Specific.Settings.FocalLaws.Interior.CIVALaws.LBL_ES_MIX_NOT_ACCEPTED;
import static fr.pelnenia.impact.resources.LocalizedResources.Specific.Settings.FocalLaws.Interior.CIVALaws.LBL_LAW_RULES_EMITTERS_NOT_ACCEPTED;
import static fr.pelnenia.impact.resources.LocalizedResources.Specific.Settings.FocalLaws.Interior.CIVALaws.LBL_LAW_RULES_NOT_ACCEPTED;
import static fr.pelnenia.impact.resources.LocalizedResources.Specific.Settings.FocalLaws.Interior.CIVALaws.LBL_LAW_RULES_RECEIVERS_NOT_ACCEPTED;
import static fr.pelnenia.impact.resources.LocalizedResources.Specific.Settings.FocalLaws.Interior.CIVALaws.LBL_LAW_RULES_SHOTS_NOT_ACCEPTED;
import static fr.pelnenia.impact.util.ImpactTools.isNozzleSecondCylinder;

import fr.pelnenia.apiCivaUT.Reglages;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.constant.CivaLawImportStatus;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.ExternalValidatorNode;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.BalayageImportCivaLawsNode;
import fr.pelnenia.impact.core.node.model.BalayageNode;
import fr.pelnenia.impact.core.node.model.CodeurMecaNode;
import fr.pelnenia.impact.core.node.model.CodeurMecaNode.CoderMecaType;
import fr.pelnenia.impact.core.node.model.EnumConfigSonde;
import fr.pelnenia.impact.core.node.model.EnumOrientationNode;
import fr.pelnenia.impact.core.node.model.GeometrieNode;
import fr.pelnenia.impact.core.node.model.NozzleNode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.node.model.TransducerPositionningNode;
import fr.pelnenia.impact.gui.calibration.calibbal.UiBalayageSectoriel.EnumEditionMode;
import fr.pelnenia.impact.gui.calibration.calibbal.UiCivaLaws;
import fr.pelnenia.impact.gui.tools.WarningDisplayMessagePopup;
import fr.pelnenia.impact.gui.tools.popup.browse.ImportCivaLawBrowsePopup;
import fr.pelnenia.impact.presenter.converter.AForwardConverter;
import fr.pelnenia.impact.presenter.converter.ObjectNonExistenceConverter;
import fr.pelnenia.impact.presenter.tools.APresenter;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.uimodel.Balayage;
import fr.pelnenia.impact.uimodel.BalayageImportCivaLaws;
import fr.pelnenia.impact.uimodel.EnumNumberingDual;
import fr.pelnenia.impact.uimodel.EnumOrientation;
import fr.pelnenia.impact.uimodel.EnumTypeOnde;
import fr.pelnenia.impact.util.ImpactTools;
import fr.privenex.impact.laws.CaptureReglagesLawBuilder;
import fr.privenex.impact.laws.ICaptureLawImport;
import fr.privenex.impact.laws.civa.CaptureCivaLawImport;
import fr.privenex.impact.laws.civa.CaptureCivaLawPoiParser;
import fr.m2m.hal.fw.properties.IHALFirmwareProperties;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.LocalizedStringConstant;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.bushe.swing.event.EventBus;
import org.bushe.swing.event.annotation.EventTopicSubscriber;

import unnamed.Application2;

/**
 * UiCivaLawsPr is the presenter of the Import CIVA law window.
 */
public class UiCivaLawsPr extends APresenter<UiCivaLaws> {

	/**
	 * Validation node of the presenter.
	 */
	private static IMultiValidatorNode validatorNode;

	/**
	 * @return the validation node associated to current object.
	 */
	public static IMultiValidatorNode getValidatorNode() {
		// Built once and shared by every presenter instance, using the rafale that is current at
		// the first call; a later change of current rafale does not rebuild it.
		if ( validatorNode == null )
			validatorNode = buildValidatorNode( getCurrentRafaleNode() );
		return validatorNode;
	}

	/**
	 * @param rafaleNode Currently selected rafaleNode
	 * @return the validation node associated to input
	 */
	private static IMultiValidatorNode buildValidatorNode(RafaleNode rafaleNode) {
		IMultiValidatorNode multiValidatorNode = NodeFactory.getInstance().createMultiValidatorNode();
		// Walks from the given rafale down to its import node, so rafaleNode must have its
		// calibration shots, sectorial scan and scan nodes in place.
		BalayageImportCivaLawsNode balImportCivaNode = rafaleNode.getCalibrationTirsNode()
														.getCalibrationBalayageNode()
														.getBalayageNode()
														.getBalayageImportCivaLawsNode();

		ExternalValidatorNode<BalayageImportCivaLaws> validator = new ExternalValidatorNode<BalayageImportCivaLaws>( balImportCivaNode ) {
			@Override
			public boolean verify( BalayageImportCivaLaws data ) {
				// verify() passes only while the node holds no BalayageImportCivaLaws value; any
				// non-null value makes this validator fail.
				if ( data == null ) {
					return true;
				}
				return false;
			}
		};
		// The single external validator is wrapped in a multi-validator so callers get the
		// IMultiValidatorNode type.
		multiValidatorNode.addValidatorNode( validator );
		return multiValidatorNode;
	}

	/**
	 * Both fields cache compute nodes created on first use by their getters, so each presenter
	 * builds them at most once.
	 */
	private IRONode<EnumEditionMode> transducerOrientationEditionModeNode;
	private IRONode<CivaLawImportStatus> civaLawImportStatusNode;

	/**
	 * Constructor
	 *
	 * @param context Context of the application
	 * @param hostUI View associated to this presenter
	 */
	public UiCivaLawsPr( final IGlobalContext context, final UiCivaLaws hostUI ) {
		// Bindings and actions are not created here but in install().
		super( context, hostUI );
	}

	/**
	 * Nothing needs preparing before install(), which builds every binding.
	 */
	@Override
	public void preInitModel() {
	}

	/**
	 * Nothing to validate here; import checks happen in onImportCivaValider through
	 * checkImportReglages.
	 */
	@Override
	public void validateModel() {
	}

	@EventTopicSubscriber(topic = "Settings_FocalLaws_CIVALaws_ImportCIVAFile")
	public void onCivaLaws( final String arg0, final Object arg1 ) {
		// Runs when the import button is pressed, because install() maps this topic to that
		// button; it shows the browse popup as a panel.
		final ImportCivaLawBrowsePopup frame = getComponent().getImportCivaLawBrowsePopup();
		getFrameImpact().putPanel( frame );
	}

	@EventTopicSubscriber(topic = "Settings_FocalLaws_CIVALaws_ImportCIVAFilePopup_Validate")
	public void onImportCivaValider( final String arg0, final Object arg1 ) {
		// The popup is removed before the file is read, but its selected file is still taken from
		// the same popup instance. A null or missing file ends the method silently, leaving the
		// model unchanged.
		getFrameImpact().removePanel( getComponent().getImportCivaLawBrowsePopup() );
		final File file = getComponent().getImportCivaLawBrowsePopup().getSelectedFile();
		if ( file != null && file.exists() ) {
			try {
				// Parsing happens in two steps: the file becomes an ICaptureLawImport, which is
				// then turned into the Reglages that the checks and the model use. A malformed
				// file surfaces as FileStructInvalid, handled below.
				ICaptureLawImport captureLawImport = CaptureCivaLawImport.build( file );

				final Reglages reglages = CaptureReglagesLawBuilder.build( captureLawImport );

				//Checking the law against the accepted rules
				ILocalizedString error = checkImportReglages( reglages, captureLawImport );

				// A rule violation shows the warning popup with the text from checkImportReglages
				// and returns before anything is written to the model, so a previous valid import
				// stays in place.
				if ( error != null ) {
					final WarningDisplayMessagePopup popup = WarningDisplayMessagePopup.getSingleton();
					getFrameImpact().putPanel( popup );
					popup.setWarningDescription( error );
					return;
				}

				// Only sequence 0 and its shot count are kept. The mix check in
				// checkImportReglages has already ensured that these two values are not both above
				// one.
				final int nbSequences = reglages.getNbSequences( 0 );
				final int nbTirsE = reglages.getNbTirsE( 0, 0 );
				
				//Store the imported law settings in the model
				Application2.runVetoingSettings( () -> {
					getBalayageImportCivaLawsNode().getImportReglagesNode().setValue( null );
					getBalayageImportCivaLawsNode().getNbSequenceNode().setValue( nbSequences );
					getBalayageImportCivaLawsNode().getNbTirNode().setValue( nbTirsE );
					
					// An emission wave type of 0 maps to ONDE_L; any other value maps to ONDE_T.
					getBalayageImportCivaLawsNode().getTypeOndeNode().setValue(reglages.getReglageUs().getTypeOndeEmission() == 0 ? EnumTypeOnde.ONDE_L : EnumTypeOnde.ONDE_T);
					getBalayageImportCivaLawsNode().getPathFileNode().setValue( captureLawImport.getFileName() );
					getBalayageImportCivaLawsNode().getReglagesNode().setValue( reglages );
					getBalayageImportCivaLawsNode().getNativeTrajetNode().setValue( null );
					getBalayageImportCivaLawsNode().getNativeProfilNode().setValue( null );
					
					// These three counts, together with the Reglages set above, are the
					// dependencies of the import status node, so writing them makes the status
					// label recompute.
					getBalayageImportCivaLawsNode().getCountMaxEmittersNode().setValue( captureLawImport.getCountMaxEmitters() );
					getBalayageImportCivaLawsNode().getCountMaxReceiversNode().setValue( captureLawImport.getCountMaxReceivers() );
					getBalayageImportCivaLawsNode().getCountShotsNode().setValue( captureLawImport.getCountAbsoluteShots() );
				} );

				//Notify that a law was imported
				EventBus.publish( "Settings_FocalLaws_CIVALaws_Import", null );

			} catch ( CaptureCivaLawPoiParser.FileStructInvalid e ) {
				// The message is the localized law-file error label plus a period and newline,
				// shown in the exception popup that the ErrorPopup_Validate topic later closes.
				StringBuilder sb = new StringBuilder();
				sb.append( ResourceService.getDefault().getBundle().getString( LBL_ERROR_LAW_FILE ) ).append( ".\n" );
				getComponent().getInformationCivaLawExceptionPopup().setMessage( new LocalizedStringConstant( sb.toString() ) );
				getFrameImpact().putPanel( getComponent().getInformationCivaLawExceptionPopup() );
			} catch ( Exception e ) {
				// Any other failure during parsing, checking or storing is rethrown unchecked to
				// the event bus caller, with the model possibly left partly updated.
				throw new RuntimeException( e );
			}

		}
	}

	/**
	 * Closes only the exception popup; the model is not touched.
	 */
	@EventTopicSubscriber(topic = "Settings_FocalLaws_CIVALaws_ImportCIVAFileErrorPopup_Validate")
	public void onImportCivaErrorValider( final String arg0, final Object arg1 ) {
		getFrameImpact().removePanel( getComponent().getInformationCivaLawExceptionPopup() );
	}

	@EventTopicSubscriber(topic = "Settings_FocalLaws_CIVALaws_ImportCIVAFilePopup_Cancel")
	public void ImportCivaAnnuler( final String arg0, final Object arg1 ) {
		// Cancelling removes the browse popup without reading the selected file.
		getFrameImpact().removePanel( getComponent().getImportCivaLawBrowsePopup() );
	}

	@Override
	public void install() {
		super.install();
		// Each addAction ties a button to one of the topics the @EventTopicSubscriber methods
		// above listen to, so these four calls are what make those handlers run.
		addAction( "Settings_FocalLaws_CIVALaws_ImportCIVAFile", getComponent().getImportButton() );

		addAction( "Settings_FocalLaws_CIVALaws_ImportCIVAFilePopup_Cancel", getComponent().getImportCivaLawBrowsePopup().getBtnAnnuler() );
		addAction( "Settings_FocalLaws_CIVALaws_ImportCIVAFilePopup_Validate", getComponent().getImportCivaLawBrowsePopup().getBtnValider() );

		addAction( "Settings_FocalLaws_CIVALaws_ImportCIVAFileErrorPopup_Validate", getComponent().getInformationCivaLawExceptionPopup().getBtnValider() );

		// Shot count, emitter and receiver maxima, and file path from the import node are shown in
		// the read-only style fields with uni synchros.
		addSynchro( getBalayageImportCivaLawsNode().getCountShotsNode().createUniSynchro( getComponent().getFtf_NbTir(), "value" ) );
		addSynchro( getBalayageImportCivaLawsNode().getCountMaxEmittersNode().createUniSynchro( getComponent().getFtf_NbEmitters(), "value" ) );
		addSynchro( getBalayageImportCivaLawsNode().getCountMaxReceiversNode().createUniSynchro( getComponent().getFtf_NbReceivers(), "value" ) );
		addSynchro( getBalayageImportCivaLawsNode().getPathFileNode().createUniSynchro( getComponent().getFtf_CivaFileName(), "value" ) );
		// The computed VALID/FAIL status drives the options message label.
		addSynchro( getCivaLawImportStatusNode().createUniSynchro( getComponent().getLblOptionsMsg(), "value" ) );

		//Offset
		addSynchro( NodeFactory.getInstance().createMmInchNode( getTransducerPositionningNode().getOffsetNode(),
																1,
																2 ).createSynchro( getComponent().getFtfOffset(),
																					"value" ) );

		// The offset field is coloured by the tee-weld offset validator that
		// UiCalibrationBalayagePr builds for the same positioning node.
		addSynchro( UiCalibrationBalayagePr.buildOffsetTeeWeldValidatorNode( getTransducerPositionningNode() )
				.createUniColorSynchro( getComponent().getFtfOffset() ) );

		// The offset text field gets its decimal format from the preferences node, with the same
		// two arguments passed to the mm/inch node above.
		addSynchro( getContext().getPreferencesNode()
								.getDecimalFormatNode( 1, 2 )
								.createSynchro( getComponent().getFtfOffset(), "decimalFormat" ) );

		//ComboBox option (edition or selection mode)
		addSynchro( getTransducerOrientationEditionModeNode().createUniSynchro( getComponent().getCplOrientation(), "selectedItem" ) );

		//Orientation
		addSynchro( getContext().getPreferencesNode().
								getDecimalFormatNode( 1, 1 ).
								createSynchro( getComponent().getFtfOrientation(), "decimalFormat" ) );

		// The positioning orientation is bound to both the text field and the combo box, so both
		// edit one shared value. Which one the user sees depends on the edition-mode node bound
		// just above.
		addSynchro( getTransducerPositionningNode().getOrientationNode().createSynchro( getComponent().getFtfOrientation(), "value" ) );

		// The combo writes its selected angle into the same orientation node as the text field.
		addSynchro( getTransducerPositionningNode().getOrientationNode().createSynchro( getComponent().getCbxOrientation(), "selectedItem" ) );

		// The combo's choices follow the rafales orientation: ACROSS offers 0 and 180, ALONG
		// offers 90 and 270. Any other enum value throws UnsupportedOperationException during the
		// conversion.
		addSynchro( UiCivaLawsPr.getOrientationNode()
				.createUniSynchro( getComponent().getCbxOrientation(), "availableValues", new AForwardConverter<EnumOrientation, List<Double>>() {
					@Override
					public List<Double> convertForward( final EnumOrientation source ) {
						switch ( source ) {
							case ACROSS:
								return Arrays.asList( 0.0, 180.0 );

							case ALONG:
								return Arrays.asList( 90.0, 270.0 );

							default:
								throw new UnsupportedOperationException();
						}
					}
				} ) );

		// The three orientation controls take their visibility from the nozzle node through
		// ObjectNonExistenceConverter, so they show or hide together.
		addSynchro( getNozzleNode().createSynchro( getComponent().getCplOrientation(), "visible", new ObjectNonExistenceConverter() ) );
		addSynchro( getNozzleNode().createSynchro( getComponent().getLblOrientation(), "visible", new ObjectNonExistenceConverter() ) );
		addSynchro( getNozzleNode().createSynchro( getComponent().getLblOrientationUnit(), "visible", new ObjectNonExistenceConverter() ) );
	}

	private IRONode<EnumEditionMode> getTransducerOrientationEditionModeNode() {
		if ( transducerOrientationEditionModeNode == null ) {
			// Recomputed only when the external cylinder node or the coder type changes. The
			// geometry value read by isNozzleSecondCylinder is not a dependency.
			transducerOrientationEditionModeNode = new AComputeNode<EnumEditionMode>( EnumEditionMode.class ) {
				{
					//recomputed when the external cylinder or the coder type changes
					addDependency( getGeometrieNode().getCylindreExterneNode() );
					addDependency( getCodeurMecaNode().getTypeNode() );
				}

				@Override
				public EnumEditionMode computePropertyValue() {
					final CoderMecaType type = getCodeurMecaNode().getTypeNode().getValue();

					// Returns SELECTION if any of four conditions holds: a nozzle on the second
					// cylinder, a non-null external cylinder, a TwoAxis coder, or a BrasSinus
					// coder. Otherwise it returns EDITION. For example, a TwoAxis coder on plain
					// geometry gives SELECTION.
					return isNozzleSecondCylinder( getGeometrieNode().getValue() ) ||
							getGeometrieNode().getCylindreExterneNode().getValue() != null ||
							type == CodeurMecaNode.CoderMecaType.TwoAxis ||
							type == CodeurMecaNode.CoderMecaType.BrasSinus ?
									EnumEditionMode.SELECTION : EnumEditionMode.EDITION;
				};
			};
		}
		return transducerOrientationEditionModeNode;
	}

	private IRONode<CivaLawImportStatus> getCivaLawImportStatusNode() {
		if ( civaLawImportStatusNode == null ) {
			// The presenter is passed as the owner, and the node is registered for activity
			// updates so it refreshes with the presenter's activity.
			civaLawImportStatusNode = new AComputeNode<CivaLawImportStatus>( CivaLawImportStatus.class, this ) {
				{
					UiCivaLawsPr.this.addActivityUpdate( this );

					addDependency( getBalayageImportCivaLawsNode().getCountShotsNode() );
					addDependency( getBalayageImportCivaLawsNode().getCountMaxEmittersNode() );
					addDependency( getBalayageImportCivaLawsNode().getCountMaxReceiversNode() );
					addDependency( getBalayageImportCivaLawsNode().getReglagesNode() );
				}

				@Override
				public CivaLawImportStatus computePropertyValue() {

					final Reglages reglages = getBalayageImportCivaLawsNode().getReglagesNode().getValue();
					// No Reglages stored yet, as before the first import, means FAIL.
					if ( reglages == null ) {
						return CivaLawImportStatus.FAIL;
					}
					// Element count of the emission transducer, doubled for a TRL probe. For
					// example, a 32-element TRL probe gives 64, so any channel numbered 65 or more
					// fails.
					final int numberElements = computeNbElements();

					final int nbSequences = reglages.getNbSequences( 0 );
					// Re-checks every emission and reception channel of each sequence against the
					// current element count. A transducer changed after import can therefore turn
					// a stored law into FAIL.
					for ( int i = 0; i < nbSequences; i++ ) {

						final int[] emissionInSequence = reglages.getListVoiesEmissions( 0, i );
						for ( int j = 0; j < emissionInSequence.length; j++ ) {
							if ( emissionInSequence[j] > numberElements ) {
								return CivaLawImportStatus.FAIL;
							}
						}

						final int[] receptionInSequence = reglages.getListVoiesReceptions( 0, i );
						for ( int j = 0; j < receptionInSequence.length; j++ ) {
							if ( receptionInSequence[j] > numberElements ) {
								return CivaLawImportStatus.FAIL;
							}
						}
					}

					//number of active elements in emissions/receptions

					final Integer countMaxEmitters = getBalayageImportCivaLawsNode().getCountMaxEmittersNode().getValue();
					// The emitter maximum must be known and within both the platform's
					// phased-array emission channel limit and the element count.
					if ( countMaxEmitters == null
							|| countMaxEmitters > GekkoUtil.getApplication().getHAL().getPlatformProperties().getCountOfPAChannelEmissionMax()
							|| countMaxEmitters > numberElements ) {
						return CivaLawImportStatus.FAIL;
					}
					final Integer countMaxReceivers = getBalayageImportCivaLawsNode().getCountMaxReceiversNode().getValue();
					// The same rule applies to receivers, using the platform's reception channel
					// limit.
					if ( countMaxReceivers == null
							|| countMaxReceivers > GekkoUtil.getApplication().getHAL().getPlatformProperties().getCountOfPAChannelReceptionMax()
							|| countMaxReceivers > numberElements ) {
						return CivaLawImportStatus.FAIL;
					}

					final Integer countShots = getBalayageImportCivaLawsNode().getCountShotsNode().getValue();
					// A null or zero shot count fails; passing every earlier check plus at least
					// one shot gives VALID.
					return countShots == null || countShots == 0 ? CivaLawImportStatus.FAIL : CivaLawImportStatus.VALID;
				}
			};
		}
		return civaLawImportStatusNode;
	}

	/**
	 * Check if Civa Law is correctly defined
	 * @param data Law specifications instance
	 * @param _import Contains informations of Law if possible
	 * @return {@code null} if it is valid otherwise a rules not respected text is returned
	 */
	private ILocalizedString checkImportReglages( Reglages data, ICaptureLawImport _import ) {
		// Checks run in a fixed order and the first failure returns its message. The mix and
		// rectification checks return specific labels, while the hardware and channel checks
		// return the generic buildRules text.
		final int nbSequences = data.getNbSequences( 0 );
		final int nbTirsE = data.getNbTirsE( 0, 0 );
		// The product exceeds the larger factor only when both are above one. For example, 3
		// sequences with 1 shot gives 3 > 3, which is accepted; 2 sequences with 2 shots gives 4 >
		// 2, which is rejected.
		if ( nbSequences * nbTirsE > Math.max( nbSequences, nbTirsE ) ) {
			return new LocalizedStringConstant(
					ResourceService.getDefault().getBundle().getString( LBL_ES_MIX_NOT_ACCEPTED ) );
		}

		// More than one reception shot for the first emission shot of the first sequence is
		// rejected.
		if ( data.getNbTirsR( 0, 0, 0 ) > 1 ) {
			return new LocalizedStringConstant(
					ResourceService.getDefault().getBundle().getString( LBL_DIFF_RECT_NOT_ACCEPTED ) );
		}

		final IHALFirmwareProperties props = GekkoUtil.getApplication().getHAL().getFirmwareProperties();
		// The total number of shots must fit the firmware's maximum number of time slots; this
		// test runs before the per-shot loop.
		if ( _import.getCountAbsoluteShots() > props.getCountOfTimeSlotMax() ) {
			return buildRules();
		}
		final int nbElements = computeNbElements();
		// For each absolute shot, the emission and reception channel lists are turned into sets,
		// which removes duplicates, and passed to the platform's aperture check.
		for ( int i = 0; i < _import.getCountAbsoluteShots(); i++ ) {
			if ( !GekkoUtil.getApplication().getHAL().getPlatformTools()
					.checkAperture( _import.getEmissionChannels(i).stream().collect( Collectors.toSet() ),
							_import.getReceptionChannels(i).stream().collect( Collectors.toSet() ) ) ) {
				return buildRules();
			}
			for ( final Integer ch : _import.getEmissionChannels( i ) ) {
				if ( ch > nbElements ) {
					return buildRules();
				}
				// For a TRL probe, each emission channel must also lie in the emission face range
				// computed by isInRangeSondeTrl.
				if ( isConfigSondeTrl() ) {
					if ( !isInRangeSondeTrl( true, ch ) ) {
						return buildRules();
					}
				}
			}

			for ( final Integer ch : _import.getReceptionChannels( i ) ) {
				if ( ch > nbElements ) {
					return buildRules();
				}

				// Reception channels of a TRL probe are checked against the reception face range
				// instead.
				if ( isConfigSondeTrl() ) {
					if ( !isInRangeSondeTrl( false, ch ) ) {
						return buildRules();
					}
				}
			}
		}

		// The law's largest emitter count is limited both by the platform emission channel maximum
		// and by the transducer element count.
		if ( _import.getCountMaxEmitters()
				> GekkoUtil.getApplication().getHAL().getPlatformProperties().getCountOfPAChannelEmissionMax()
				|| _import.getCountMaxEmitters() > nbElements ) {
			return buildRules();
		}
		if ( _import.getCountMaxReceivers()
				> GekkoUtil.getApplication().getHAL().getPlatformProperties().getCountOfPAChannelReceptionMax()
				|| _import.getCountMaxReceivers() > nbElements ) {
			return buildRules();
		}
		// null means every rule passed and the caller may store the law.
		return null;
	}


	/**
	 * Builds a multi-line message: a general label, then the time-slot maximum, then the emission
	 * and reception channel maxima, each value followed by its label. The limits are read from the
	 * HAL when called, not from the law.
	 */
	private static ILocalizedString buildRules() {
		StringBuilder sb = new StringBuilder();
		sb.append( ResourceService.getDefault().getBundle().getString( LBL_LAW_RULES_NOT_ACCEPTED ) ).append( "\n" );
		sb.append( GekkoUtil.getApplication().getHAL().getFirmwareProperties().getCountOfTimeSlotMax() ).append( " " )
				.append( ResourceService.getDefault().getBundle().getString( LBL_LAW_RULES_SHOTS_NOT_ACCEPTED ) )
				.append( "\n" );
		sb.append( GekkoUtil.getApplication().getHAL().getPlatformProperties().getCountOfPAChannelEmissionMax() )
				.append( " " )
				.append( ResourceService.getDefault().getBundle().getString( LBL_LAW_RULES_EMITTERS_NOT_ACCEPTED ) )
				.append( "\n" );
		sb.append( GekkoUtil.getApplication().getHAL().getPlatformProperties()
				.getCountOfPAChannelReceptionMax() ).append( " " )
				.append( ResourceService.getDefault().getBundle().getString( LBL_LAW_RULES_RECEIVERS_NOT_ACCEPTED ) )
				.append( "\n" );
		return new LocalizedStringConstant( sb.toString() );
	}

	private static int computeNbElements() {
		// The element count is recomputed from the current rafale's emission transducer on every
		// call.
		final int numberElements = ImpactTools.computeNbElements( getTransducerNode().getValue() );

		// A TRL probe has two faces, so the count is doubled: channel numbers run over both faces.
		return isConfigSondeTrl() ? numberElements * 2 : numberElements;
	}

	private static boolean isConfigSondeTrl() {
		// Reads the probe configuration of the emission transducer; only ConfigSondeTRL enables
		// the TRL doubling and range checks.
		return getTransducerNode().getSondeNode().getConfigurationSondeNode().getEnumConfigSondeNode().getValue() == EnumConfigSonde.ConfigSondeTRL;
	}

	private static boolean isConfigWedgeTrlNumberingIndependant() {
		// Looks at the numbering mode of the TRL wedge; INDEPENDANT selects per-face channel
		// ranges in isInRangeSondeTrl.
		return getTransducerNode().getSabotNode().getGeometrieSabotNode().getWedgeTRLNode()
				.getNumberingModeNode().getValue() == EnumNumberingDual.INDEPENDANT;
	}

	/**
	 * With independent numbering, each face covers half the doubled element count, starting at its
	 * configured first channel. For example, 64 elements with a reception first channel of 33
	 * gives reception range 33..64. Otherwise both ranges are 1..element count.
	 */
	private static boolean isInRangeSondeTrl( boolean isEmission, int ch ) {
		int emStart = 1;
		int emEnd;
		int recStart = 1;
		int recEnd;
		if ( isConfigWedgeTrlNumberingIndependant() ) {
			// Dividing the doubled count by 2 gives the elements on one face.
			int nbElemByFace = computeNbElements() / 2;
			emStart = getTransducerNode().getSondeNode().getDecoupageNode().getDecMultiNode()
					.getFirstChannelEmissionNode().getValue();
			emEnd = emStart + nbElemByFace - 1;

			recStart = getTransducerNode().getSondeNode().getDecoupageNode().getDecMultiNode()
					.getFirstChannelReceptionNode().getValue();
			recEnd = recStart + nbElemByFace - 1;

		} else {
			int nbElem = computeNbElements();
			emEnd = nbElem;
			recEnd = nbElem;
		}
		if ( isEmission ) {
			if ( ch >= emStart && ch <= emEnd ) {
				return true;
			}
		} else {
			if ( ch >= recStart && ch <= recEnd ) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @return the coder node
	 */
	private static CodeurMecaNode getCodeurMecaNode() {
		// The coder type feeds the edition-mode computation.
		return getGlobalContext().getImpactNode().getPrepVerifNode().getCodeurNode().getCodeurMecaNode();
	}

	/**
	 * @return the piece parametric node
	 */
	private static PieceParametriqueNode getPieceParametriqueNode() {
		return getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode();
	}

	/**
	 * @return the geometry node
	 */
	private static GeometrieNode getGeometrieNode() {
		// The geometry supplies the external cylinder and nozzle tests of the edition mode.
		return getPieceParametriqueNode().getGeometrieNode();
	}

	/**
	 * @return the balayage node
	 */
	private static BalayageNode<Balayage> getBalayageNode() {
		// The current rafale is fetched on every call, unlike the cached validatorNode, so import
		// data always goes to the rafale current at that moment.
		return getGlobalContext().getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode()
				.getBalayageNode();
	}

	/**
	 * @return the Civa Law node
	 */
	private static BalayageImportCivaLawsNode getBalayageImportCivaLawsNode() {
		return getBalayageNode().getBalayageImportCivaLawsNode();
	}

	/**
	 * @return the positioning node
	 */
	private TransducerPositionningNode getTransducerPositionningNode() {
		// Delegates to the scan calibration presenter so both panels edit the same positioning
		// node of the current rafale.
		return UiCalibrationBalayagePr.getTransducerPositionningNode( getCurrentRafaleNode() );
	}

	/**
	 * @return the transducer node
	 */
	private static TransducerNode getTransducerNode() {
		// The emission transducer of the current rafale is the only transducer used for element
		// counts and TRL settings.
		return getGlobalContext().getCurrentRafaleNode().getTransducerEmissionNode();
	}

	/**
	 * @return the orientation node
	 */
	private static EnumOrientationNode getOrientationNode() {
		// This orientation belongs to the rafales node and only decides the angles offered in the
		// combo.
		return getGlobalContext().getImpactNode().getCalibrationNode().getRafalesNode().getOrientationNode();
	}

	/**
	 * @return the nozzle node
	 */
	private static NozzleNode getNozzleNode() {
		// Reaches the same geometry node as getGeometrieNode, through the full path.
		return getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode()
				.getGeometrieNode().getNozzleNode();
	}

}
