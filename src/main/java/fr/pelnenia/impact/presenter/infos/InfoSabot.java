/*
 * Builds an HTML info table for a Sabot and gives AInfoTool, through add(), the nodes that the
 * table is read from. listen() registers the geometry node and its children, both the flat and the
 * inclined sub-nodes, the name node and the material wave-speed nodes. createBodyResume writes the
 * name, opens a table and picks the inclined or flat writer from the geometry's runtime type. Both
 * writers end in makeSourceGeometrieSabotText for the height, length, width and velocity rows. TRL
 * rows are appended when present, and then the table is closed. Distances and speeds go through
 * the mm/inch and speed converters and are labelled with the distance unit from the preferences.
 */
package fr.pelnenia.impact.presenter.infos;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.node.model.GeometrieSabotNode;
import fr.pelnenia.impact.core.node.model.MateriauNode;
import fr.pelnenia.impact.core.node.model.SabotInclineNode;
import fr.pelnenia.impact.core.node.model.SabotNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.gui.tools.UnitStringUtilities;
import fr.pelnenia.impact.presenter.converter.unit.MmInchConverter;
import fr.pelnenia.impact.presenter.converter.unit.SpeedMeterInchConverter;
import fr.pelnenia.impact.presenter.converter.unit.SpeedUnitConverter;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.uimodel.EnumRepereConvention;
import fr.pelnenia.impact.uimodel.EnumTypeOnde;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.GeometrieSabot;
import fr.pelnenia.impact.uimodel.Piece;
import fr.pelnenia.impact.uimodel.Sabot;
import fr.pelnenia.impact.uimodel.SabotIncline;
import fr.pelnenia.impact.uimodel.SabotPlat;
import fr.pelnenia.impact.uimodel.WedgeTRL;
import fr.pelnenia.impact.util.ImpactTools;
import fr.m2m.resources.IResourceBundle;

import java.text.DecimalFormat;

import javax.swing.JComponent;

public class InfoSabot extends AInfoTool<SabotNode, Sabot> {
	private static final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();
	/**
	 * Pattern "0.#" keeps at most one fractional digit and drops a trailing zero, so 30.0 prints
	 * "30" and 12.34 prints "12.3". It is used for degree values only.
	 */
	private static final DecimalFormat formatter = GekkoUtil.getApplication().getLangManager().createLocalizedDecimalFormat("0.#");

	public InfoSabot(IActivity activity, SabotNode model, JComponent owner) {
		super(activity, model, owner);
	}

	@Override
	public void listen() {
		// Every getGeometrieSabotNode() call goes back through getModel(), so these nodes belong
		// to the current model. Flat-height and inclined nodes are both registered whatever
		// geometry type the Sabot holds.
		add(getGeometrieSabotNode());
		add(getGeometrieSabotNode().getVitesseNode());
		add(getGeometrieSabotNode().getLargeurNode());
		add(getGeometrieSabotNode().getLongueurNode());
		add(getGeometrieSabotNode().getSabotPlatNode().getHauteurNode());
		add(getGeometrieSabotNode().getWedgeTRLNode());
		add(getGeometrieSabotNode().getWedgeTRLNode().getRoofAngleNode());
		add(getGeometrieSabotNode().getWedgeTRLNode().getGapNode());
		add(getGeometrieSabotNode().getWedgeTRLNode().getSquintNode());		
		add(getSabotInclineNode().getHaNode());
		add(getSabotInclineNode().getHbNode());
		add(getSabotInclineNode().getHcNode());
		add(getSabotInclineNode().getEnumRepereConventionNode());
		add(getSabotInclineNode().getAngleNode());
		add(getModel().getIdNomNode());
		// The wave-speed nodes come from the material of the piece reached through the facade, not
		// from the Sabot model.
		add(getMateriauNode().getVitesseOndeLNode());
		add(getMateriauNode().getVitesseOndeTNode());
		
	}

	private MateriauNode getMateriauNode() {
		// Walks the facade's node tree from the impact node down to the parametric piece's
		// material. Each link must be non-null at listen time.
		return getFacade().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getMateriauNode();
	}

	private SabotInclineNode getSabotInclineNode() {
		return getGeometrieSabotNode().getSabotInclineNode();
	}

	@Override
	public void createBodyResume(StringBuffer sb, Sabot source, int depth) {
		HTMLInfoBuilder builder = new HTMLInfoBuilder(sb, depth);
		Sabot sabot = source;

		// A null source writes nothing at all, not even the name or an empty table.
		if (sabot != null) {
			GeometrieSabot geoSab = sabot.getGeometrieSabot();
			builder.addPIVText(sabot.getIdNom());
			builder.startTable("cellspacing=\"0\" cellpadding=\"0\"", true);
			
			// Only one of the two writers runs. A geometry that is neither type gets no geometry
			// rows, only TRL rows if it has any.
			if (geoSab instanceof SabotIncline) {
				makeSourceSabotInclineText((SabotIncline)geoSab, builder);
			} else if (geoSab instanceof SabotPlat) {
				makeSourceSabotPlatText((SabotPlat)geoSab, builder);
			}
			// TRL rows go after the geometry rows, inside the same table, before finishTable
			// closes it.
			if (geoSab.getTrl() != null ) {
				createInfoTRLWedge(geoSab.getTrl(), builder);
			}
			
			
			builder.finishTable();

			
		}
	}

	private void makeSourceSabotInclineText(SabotIncline sinc, HTMLInfoBuilder builder) {
		
		// Angle incident
		builder.addRow(resourceBundle.getString(LocalizedResources.Specific.Equipment.Probe.Interior.Wedge.Angled.Info.LBL_ANGLE_INCIDENT), formatter.format(sinc.getAngle())+" "+UnitStringUtilities.createLocalizedUnit(EnumUnit.DEGREE).getValue());
		// Angle de refraction
		String typeOnde =sinc.getTypeOnde()==EnumTypeOnde.ONDE_L?resourceBundle.getString(LocalizedResources.Specific.Equipment.Probe.Interior.Wedge.Angled.LBL_LW):resourceBundle.getString(LocalizedResources.Specific.Equipment.Probe.Interior.Wedge.Angled.LBL_SW);
		// The piece is taken from the facade's piece node and cast, because the refraction angle
		// depends on the inspected part as well as the Sabot.
		Piece piece = (Piece)  getFacade().getImpactNode().getPrepVerifNode().getPieceNode().getValue();
		
		// The row reads as the wave label, " - ", the angle that ImpactTools computes from this
		// Sabot, the piece and the incident angle, then the degree unit.
		builder.addRow(resourceBundle.getString(LocalizedResources.Specific.Equipment.Probe.Interior.Wedge.Angled.Info.LBL_ANGLE_REFRACTION), typeOnde + " - "+ formatter.format(ImpactTools.computeRefractionAngle(sinc,piece,sinc.getAngle() ))+" "+ UnitStringUtilities.createLocalizedUnit(EnumUnit.DEGREE).getValue());

		// The common height, length, width and velocity rows follow the two angle rows.
		makeSourceGeometrieSabotText(sinc, builder);
	}

	private void createInfoTRLWedge(WedgeTRL trl, HTMLInfoBuilder builder) {
		
		// The distance unit is read from the preferences on each call, so a change in the
		// preference shows up on the next render.
		EnumUnit distanceUnit = ((EnumUnit) getFacade().getPreferencesNode().getDistanceUnitNode().getValue());

		// The preference formatter is used here for the gap distance. The angles use the static
		// "0.#" formatter.
		DecimalFormat formatterAngle = (DecimalFormat) getFacade().getPreferencesNode().getDecimalFormatNode(2, 3).getValue();

		
		builder.addRow();
		builder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Equipment.Probe.Interior.Wedge.TRL.LBL_ROOF_ANGLE));
		builder.addColumnSeparator();
		builder.addColumn(formatter.format(trl.getRoofAngle())+" "+UnitStringUtilities.createLocalizedUnit(EnumUnit.DEGREE).getValue());
		builder.addEndRow();
		
		builder.addRow();
		builder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Equipment.Probe.Interior.Wedge.TRL.LBL_GAP));
		builder.addColumnSeparator();

		// The gap is converted by MmInchConverter before formatting and is labelled with the
		// preference distance unit, not a fixed unit.
		builder.addColumn(formatterAngle.format(MmInchConverter.get().convertForward(trl.getGap()))+" "+ UnitStringUtilities.createLocalizedUnit(distanceUnit).getValue());
		builder.addEndRow();
		
		builder.addRow();
		builder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Equipment.Probe.Interior.Wedge.TRL.LBL_SQUINT));
		builder.addColumnSeparator();
		builder.addColumn(formatter.format(trl.getSquint() )+" "+UnitStringUtilities.createLocalizedUnit(EnumUnit.DEGREE).getValue());
		builder.addEndRow();
		
	}


	private void makeSourceSabotPlatText(SabotPlat splat, HTMLInfoBuilder builder) {
		// A flat Sabot adds no rows of its own, only the common geometry rows.
		makeSourceGeometrieSabotText(splat, builder);
	}

	private void makeSourceGeometrieSabotText(GeometrieSabot gSabot, HTMLInfoBuilder builder) {
		EnumUnit distanceUnit = ((EnumUnit) getFacade().getPreferencesNode().getDistanceUnitNode().getValue());
		DecimalFormat formatterAngle = (DecimalFormat) getFacade().getPreferencesNode().getDecimalFormatNode(2, 3).getValue();
		
		// The height comes from the whole Sabot model through ImpactTools, not from gSabot, so it
		// can reflect more than the geometry object passed in.
		double h = ImpactTools.computeHauteurSabot(getModel().getValue());
		EnumRepereConvention refrenceHauteur = ImpactTools.getRepereConventionSabotIncline(gSabot);
		String refrenceHauteurAfficher = "";
		// A null convention leaves the suffix empty. For example, convention B turns the height
		// label into "label (B)".
		if(refrenceHauteur !=null) {
		switch (refrenceHauteur) {
			case A:
				refrenceHauteurAfficher = " (A)";
				break;
			case B:
				refrenceHauteurAfficher = " (B)";
				break;
			case C:
				refrenceHauteurAfficher = " (C)";
				break;
			// Any constant other than A, B or C also leaves the suffix empty.
			default:
				break;
		}
		}

		builder.addRow();
		builder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Equipment.Probe.Interior.Wedge.L0.Info.LBL_HEIGHT) +refrenceHauteurAfficher);
		builder.addColumnSeparator();

		builder.addColumn(formatterAngle.format(MmInchConverter.get().convertForward(h))+" "+ UnitStringUtilities.createLocalizedUnit(distanceUnit).getValue());
		builder.addEndRow();

		builder.addRow();
		builder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Equipment.Probe.Interior.Wedge.Info.LBL_LENGTH));
		builder.addColumnSeparator();
		// Length and width follow the same path: mm/inch conversion, the preference formatter,
		// then the distance-unit label.
		builder.addColumn(formatterAngle.format(MmInchConverter.get().convertForward(gSabot.getLongueur()))+" "+ UnitStringUtilities.createLocalizedUnit(distanceUnit).getValue());
		builder.addEndRow();

		builder.addRow();
		builder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Equipment.Probe.Interior.Wedge.Info.LBL_WIDTH));
		builder.addColumnSeparator();

		builder.addColumn(formatterAngle.format(MmInchConverter.get().convertForward(gSabot.getLargeur()))+" "+ UnitStringUtilities.createLocalizedUnit(distanceUnit).getValue());
		builder.addEndRow();

		
		builder.addRow();
		builder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Equipment.Probe.Interior.Wedge.L0.Info.LBL_VELOCITY));
		builder.addColumnSeparator();

		// The speed is converted by SpeedMeterInchConverter. Its unit label is derived from the
		// distance unit through SpeedUnitConverter, so it always matches the distance unit in use.
		builder.addColumn(formatterAngle.format(SpeedMeterInchConverter.get().convertForward(gSabot.getVitesse()))+" "+ UnitStringUtilities.createLocalizedUnit(SpeedUnitConverter.get().convertForward(distanceUnit)).getValue());
		builder.addEndRow();
		

	}

	/**
	 * The geometry node is reached through the model on each call. Nothing is cached, so the
	 * latest geometry node is always used.
	 */
	private GeometrieSabotNode<GeometrieSabot> getGeometrieSabotNode() {
		return getModel().getGeometrieSabotNode();
	}
	
	

}
