/*
 * Presents the external-cylinder geometry of a specimen. Length, thickness, diameter and angular
 * sector are bound to form fields with mm/inch conversion, and inch equivalents are shown in side
 * labels. The thickness field is colored by a check that the thickness stays below the outer
 * radius, and the radius and angular-sector fields by a weld heel-width check. The static
 * buildValidatorNode gathers the same geometry checks, plus an optional license check, for
 * presenters that validate the whole piece. The context is the one owned by UiPiecePr, so edits
 * land on the shared piece node.
 */
package fr.pelnenia.impact.presenter.prepverif.piece;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.context.SpecimenContext;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.node.ExternalValidatorNode;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.IValidatorNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.CylindreExterneNode;
import fr.pelnenia.impact.core.node.model.PieceNode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.node.operators.MultiplicationNode;
import fr.pelnenia.impact.gui.prepverif.piece.UiCylindreExterne;
import fr.pelnenia.impact.gui.tools.UnitStringUtilities;
import fr.pelnenia.impact.presenter.converter.AForwardConverterWithNullSource;
import fr.pelnenia.impact.presenter.tools.AContextPresenter;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.Piece;
import fr.m2m.capture.license.LICFeature;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.LocalizedStringConcat;
import fr.m2m.resources.LocalizedStringConstant;
import fr.m2m.resources.LocalizedStringEmpty;

import java.text.DecimalFormat;

import org.jdesktop.beansbinding.Converter;

/**
 * default presenter for cylinder specimen
 */
public class UiCylindreExternePr extends AContextPresenter<UiCylindreExterne,SpecimenContext> {

	/**
	 *
	 * @param node cylinder specimen node
	 * @param licenseAware true to use the license aware validator, false otherwise
	 * @return geometry validator node
	 */
    public static IMultiValidatorNode buildValidatorNode(PieceNode<Piece> node, boolean licenseAware) {
	    // A new aggregate is created on each call, so each caller gets its own validator.
	    final IMultiValidatorNode pieceValidatorNode = NodeFactory.getInstance().createMultiValidatorNode();

	    CylindreExterneNode cylinderNode = node.getPieceParametriqueNode().getGeometrieNode().getCylindreExterneNode();
	    pieceValidatorNode.addValidatorNode(cylinderNode.getLongueurNode().getValidatorNode());
	    pieceValidatorNode.addValidatorNode(buildThicknessValidatorNode(cylinderNode));
	    pieceValidatorNode.addValidatorNode(cylinderNode.getEpaisseurNode().getValidatorNode());

	    // Add the validation for "Specimen: Cylinder" license if requested
	    if (licenseAware) {
		    // The cylinder license feature validator is added only when licenseAware is true.
		    pieceValidatorNode.addValidatorNode(getApplication().getLicenseManager().getLicenseFeatureNode().getFeatureNode(LICFeature.LICF_Specimen_Cylinder).getValidatorNode());
	    }

	    return pieceValidatorNode;
    }

    //----------------------------------------------------------------------------------------------

    private static Converter<Double, ILocalizedString> inchConverter;
    private IValidatorNode<Double> thicknessValidatorNode;

    public UiCylindreExternePr(UiCylindreExterne uicylindreexterne) {
    	super(uicylindreexterne);
    }

    /**
     * @return converter for java el binding
     */
    public static Converter<Double, ILocalizedString> getInchConverter() {
    	// Built once and shared statically by every binding that uses it.
    	if (inchConverter == null) {
    		inchConverter = new AForwardConverterWithNullSource<Double, ILocalizedString>() {

    			@Override
    			public ILocalizedString getValueIfSourceNull() {
    				// A null source gives an empty label instead of failing.
    				return LocalizedStringEmpty.INSTANCE;
    			}

    			@Override
    			public ILocalizedString convertForward(Double value) {
    				// When the preferred distance unit is already inch, the label stays empty
    				// because the field itself shows inches.
    				if (GekkoUtil.getApplication().getImpactModelFacade().getPreferencesNode().getDistanceUnitNode().getValue() == EnumUnit.INCH) {
    					return LocalizedStringEmpty.INSTANCE;
    				}
    				// Millimetres are divided by 25.4 and formatted with the preference decimal
    				// format, then followed by a space and the inch unit; for example, 50.8 gives
    				// 2 inches.
    				String valueInchString = ((DecimalFormat)DefaultContext.getGlobalContext().getPreferencesNode().getDecimalFormatNode(3, 3).getValue()).format(value.doubleValue() / 25.4) + " ";
    				ILocalizedString cst = new LocalizedStringConstant(valueInchString);
    				ILocalizedString unii = UnitStringUtilities.createLocalizedUnit(EnumUnit.INCH);
    				return new LocalizedStringConcat(cst, unii);
    			}
    		};
    	}
    	return inchConverter;
	}

    /**
     * @return the thickness validator node of cylinder
     */
    public IValidatorNode<Double> getThicknessValidatorNode() {
    	// Built once per instance, separately from the validator that buildValidatorNode creates.
    	if(this.thicknessValidatorNode == null) {
    		this.thicknessValidatorNode = buildThicknessValidatorNode(getCylindreExterneNode());
    	}
		return this.thicknessValidatorNode;
	}

	/**
	 * build thickness validator node
	 * @param cylinderNode cylinder specimen node
	 * @return thickness validator node
	 */
	public static IValidatorNode<Double> buildThicknessValidatorNode(CylindreExterneNode cylinderNode) {
		// The check is attached to the thickness node, and the outer radius is added as a
		// dependency, so changing either value re-runs verify.
		return new ExternalValidatorNode<Double>(cylinderNode.getEpaisseurNode()) {

    		{
    			addDependency(cylinderNode.getRayonExterneNode());
    		}

    		@Override
    		public boolean verify(Double value) {
    			// A missing thickness is treated as valid.
    			if (value == null) {
    				return true;
    			}

    			double rayon = cylinderNode.getRayonExterneNode().getValue().doubleValue();
    			// The comparison is strict: with a radius of 10, a thickness of 9.9 passes and 10
    			// fails.
    			return value < rayon;
    		}
    	};
	}

    /*
     * (non-Javadoc)
     * @see fr.pelnenia.impact.presenter.tools.AContextPresenter#install()
     */
    @Override
    public void install()
    {
        super.install();

		addSynchro( NodeFactory.getInstance().createMmInchNode(getCylindreExterneNode().getLongueurNode(), 1, 2).createSynchro(getComponent().getFieldLongueur(), "value"));
		addSynchro( NodeFactory.getInstance().createMmInchNode(getCylindreExterneNode().getEpaisseurNode()).createSynchro(getComponent().getFieldEpaisseur(), "value"));
		// Colors the thickness field red or normal according to the thickness-versus-radius check.
		addSynchro(getThicknessValidatorNode().createUniColorSynchro(getComponent().getFieldEpaisseur()));

		// The radius field shows a node combining the external radius, its validator resolution and a factor two.
		double resolution = (Double) getCylindreExterneNode().getRayonExterneNode().getDefaultValidator().getResolution();
		// The same product node feeds both the radius field and the diameter inch label, so they
		// always show the same scaled value.
		MultiplicationNode resolutionDiamNode = new MultiplicationNode(getCylindreExterneNode().getRayonExterneNode(), NodeFactory.getInstance().createExternalNode(resolution), NodeFactory.getInstance().getTwoConstNode());
		addSynchro( NodeFactory.getInstance().createMmInchNode(resolutionDiamNode,1,2).createSynchro(getComponent().getFieldRayon(), "value"));

		addSynchro( resolutionDiamNode.createSynchro(getComponent().getLblDiameterInch(), "localizedString", getInchConverter()));
		addSynchro( getCylindreExterneNode().getEpaisseurNode().createSynchro(getComponent().getLblThicknessInch(), "localizedString", getInchConverter()));

		// The thickness field's display format comes from the preferences.
		addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 3).createSynchro(getComponent().getFieldEpaisseur(), "DecimalFormat"));
		addSynchro(getCylindreExterneNode().getSecteurAngulaireNode().createSynchro(getComponent().getFtfSecteurAngulaire(), "value"));

		// The three unit labels follow the distance-unit preference and change when it changes.
		addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getLblLengthUnit(), "value"));
		addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getLblDiameterUnit(), "value"));
		addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getLblThicknessUnit(), "value"));

		installWidgetConstraints();

		// The heel-width check reads the weld STS node together with the parametric piece; it
		// colors both the radius and the angular-sector fields.
		UiWeldPr.HeelWidthValidatorNode heelWidthValidatorNode = new UiWeldPr.HeelWidthValidatorNode(getPieceParametriqueNode().getWeldNode().getWeldSTSNode(), getPieceParametriqueNode());

		addSynchro(heelWidthValidatorNode.createUniColorSynchro(getComponent().getFieldRayon()));
		addSynchro(heelWidthValidatorNode.createUniColorSynchro(getComponent().getFtfSecteurAngulaire()));
    }

    private void installWidgetConstraints() {

	}

	private CylindreExterneNode getCylindreExterneNode() {
		return getPieceParametriqueNode().getGeometrieNode().getCylindreExterneNode();
	}

	private PieceParametriqueNode getPieceParametriqueNode() {
    	return getContext().getPieceParametriqueNode();
	}

	@Override
    public void preInitModel() {
    	//Do nothing
    }

	@Override
	public SpecimenContext createContext() {
		// Takes the context of the UiPiecePr attached to the prep-verif piece panel, so both
		// presenters work on the same specimen context.
		return getPresenter(getFrameImpact().getUiPrepVerif().getUiPiece(), UiPiecePr.class).getContext();
	}

}
