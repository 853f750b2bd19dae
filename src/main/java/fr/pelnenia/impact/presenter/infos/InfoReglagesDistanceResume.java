/*
 * Builds an HTML summary of a motion's trajectory settings: the trajectory type, the start, end
 * and step of the scan and index axes, and the transducer offsets. listen hands the inherited add
 * method the model nodes that the summary reads. createBodyResume then writes every section, in
 * order, into the caller's StringBuffer through one HTMLInfoBuilder, closing each startTable with
 * finishTable before the next section starts. Distance values pass through a converter chosen per
 * axis (index 0 for scan, 1 for index) and are printed with either the preference decimal format
 * or a two-digit formatter. The static getNumberFormat applies the same millimetre-versus-inch
 * rule when it picks a precision.
 */
package fr.pelnenia.impact.presenter.infos;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.context.MotionContext;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.LangUtils;
import fr.pelnenia.impact.core.node.model.GeometrieNode;
import fr.pelnenia.impact.core.node.model.MotionNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.gui.tools.EnumAxisName;
import fr.pelnenia.impact.gui.tools.UnitStringUtilities;
import fr.pelnenia.impact.presenter.accueil.ImpactModelPreviewBuilder;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.uimodel.AcquisitionTransducerReference;
import fr.pelnenia.impact.uimodel.Codeur;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.Motion;
import fr.pelnenia.impact.uimodel.TrajectoryEncodedAxis;
import fr.pelnenia.impact.uimodel.TrajectoryIncrementAxis;
import fr.pelnenia.impact.uimodel.TrajectoryTimeAxis;
import fr.pelnenia.impact.util.ImpactTools;
import fr.m2m.resources.IResourceBundle;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

import javax.swing.JComponent;

import org.jdesktop.beansbinding.Converter;

/**
 * Info tool bound to a MotionNode whose value is a Motion; AInfoTool supplies the model, the
 * facade and the add registration used here.
 */
public class InfoReglagesDistanceResume extends AInfoTool<MotionNode, Motion> {

	/**
	 * Resolved once when the class loads and shared by all instances; every label in the summary
	 * is looked up through it.
	 */
	private static final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();

	/**
	 * Pattern "0.##" keeps at most two fraction digits and drops trailing zeros, so 12.5 prints as
	 * 12.5 and 3.14159 as 3.14 (DecimalFormat rounds half-even by default). It is used for seconds
	 * and degrees, and by getNumberFormat.
	 */
	private static final DecimalFormat formatter2 = GekkoUtil.getApplication().getLangManager()
			.createLocalizedDecimalFormat("0.##");
	/**
	 * Pattern "0.###" keeps up to three fraction digits. Only getNumberFormat returns it, for
	 * millimetre values shown in inches, so a small value such as 0.0394 keeps 0.039 instead of
	 * collapsing to 0.04.
	 */
	private static final DecimalFormat formatter3 = GekkoUtil.getApplication().getLangManager()
			.createLocalizedDecimalFormat("0.###");

	/**
	 * Arguments go unchanged to AInfoTool.
	 */
	public InfoReglagesDistanceResume(final IActivity act, final MotionNode model, final JComponent pane) {
		super(act, model, pane);
	}

	/**
	 * The time, encoded and increment subtrees are registered whatever axis type the trajectory
	 * currently holds. The summary can therefore follow a change of axis type as well as a change
	 * of value. The PRF node comes from the current rafale in the global context, not from this
	 * motion.
	 */
	@Override
	public void listen() {
		// Trajectoire
		this.add(this.getModel().getTrajectoryNode().getOrientationNode());
		this.add(this.getModel().getTrajectoryNode().getFirstAxisNode().getTimeAxisNode().getDurationNode());
		this.add(this.getModel().getTrajectoryNode().getFirstAxisNode().getEncodedAxisNode().getDistanceNode());
		this.add(this.getModel().getTrajectoryNode().getFirstAxisNode().getEncodedAxisNode().getStepNode());
		this.add(this.getModel().getTrajectoryNode().getFirstAxisNode().getEncodedAxisNode().getUnitNode());
		this.add(this.getModel().getTrajectoryNode().getSecondAxisNode().getIncrementAxisNode().getDistanceNode());
		this.add(this.getModel().getTrajectoryNode().getSecondAxisNode().getIncrementAxisNode().getStepNode());
		this.add(this.getModel().getTrajectoryNode().getSecondAxisNode().getIncrementAxisNode().getUnitNode());
		this.add(this.getModel().getTrajectoryNode().getSecondAxisNode().getEncodedAxisNode().getDistanceNode());
		this.add(this.getModel().getTrajectoryNode().getSecondAxisNode().getEncodedAxisNode().getStepNode());
		this.add(this.getModel().getTrajectoryNode().getSecondAxisNode().getEncodedAxisNode().getUnitNode());
		this.add(this.getModel().getTrajectoryNode().getAutoStopNode());
		this.add(DefaultContext.getGlobalContext().getCurrentRafaleNode().getRafaleParamAcqNode().getPRFNode());
	}

	/**
	 * Writes, in order: the trajectory type table, the references heading, a scan axis table,
	 * index axis tables, and the transducer offsets table. placement is handed straight to
	 * HTMLInfoBuilder. A unit outside the handled cases throws UnsupportedOperationException
	 * partway through, after part of the HTML has already been appended to sb.
	 */
	@Override
	public void createBodyResume(final StringBuffer sb, final Motion value, final int placement) {
		// The encoder (codeur) setting is read only so that computeTypeTrajectory can tell
		// trajectory kinds apart.
		final Codeur codeur = this.getFacade().getGlobalContext().getImpactNode().getPrepVerifNode().getCodeurNode().getValue();

		final HTMLInfoBuilder builder = new HTMLInfoBuilder(sb, placement);

		builder.addPIVText(
				resourceBundle.getString(LocalizedResources.Specific.Configuration.Motion.Interior.LBL_TRAJECTORY)
						+ HTMLInfoBuilder.SEPARATOR);
		builder.startTable("cellspacing=\"0\" cellpadding=\"0\"", true);
		builder.addRow();

		builder.addColumn(resourceBundle.getString(
				LocalizedResources.Specific.Configuration.Motion.Interior.Trajectory.LBL_TYPE_SHORT));
		builder.addColumnSeparator();
		// The computed type goes through LangUtils to a bundle key, so the cell shows a localized
		// label rather than the enum value.
		builder.addColumn(resourceBundle.getString(LangUtils
				.getBundleKey(ImpactTools.computeTypeTrajectory(value.getTrajectory(), codeur))));
		builder.addEndRow();
		builder.finishTable();
		builder.addBreak();

		builder.addPIVText(
				resourceBundle.getString(LocalizedResources.Specific.Configuration.Motion.Interior.LBL_REFERENCES)
						+ HTMLInfoBuilder.SEPARATOR);
		builder.addBreak();

		/////////////////// AXIS
		if (value.getTrajectory().getFirstAxis() != null) {
			if (value.getTrajectory().getFirstAxis() instanceof TrajectoryTimeAxis) {

				final TrajectoryTimeAxis timeAxis = (TrajectoryTimeAxis) value.getTrajectory().getFirstAxis();
				// A time axis is always labelled in seconds and gets no converter; its values are
				// formatted as stored.
				final String unitLabel = UnitStringUtilities.createLocalizedUnit(EnumUnit.SECONDS).getValue();

				builder.addPIVIndentText(
						resourceBundle.getString(LangUtils.getBundleKeyAxisName(EnumAxisName.SCAN_AXIS)));
				builder.startTable("cellspacing=\"0\" cellpadding=\"0\"", true);
				builder.addRow();
				builder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Configuration.Motion.Interior.Trajectory.LBL_START) );
				builder.addColumnSeparator();
				// The start is always shown as 0. A 12.5 duration with a 0.5 step yields rows 0,
				// 12.5 and 0.5, each followed by the seconds label.
				builder.addColumn(formatter2.format(0L) + " " + unitLabel);
				builder.addEndRow();
				builder.addRow();
				builder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Configuration.Motion.Interior.Trajectory.LBL_END) );
				builder.addColumnSeparator();
				builder.addColumn(formatter2.format(timeAxis.getDuration()) + " " + unitLabel);
				builder.addEndRow();
				builder.addRow();
				builder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Configuration.Motion.Interior.Trajectory.LBL_STEP) );
				builder.addColumnSeparator();
				builder.addColumn(formatter2.format(timeAxis.getStep()) + " " + unitLabel);
				builder.addEndRow();
				builder.finishTable();

			} else if (value.getTrajectory().getFirstAxis() instanceof TrajectoryEncodedAxis) {

				final TrajectoryEncodedAxis encodedAxis = (TrajectoryEncodedAxis) value.getTrajectory().getFirstAxis();
				// Index 0 selects the scan-axis conversion; the index-axis branches below pass 1.
				final Converter converter = ImpactModelPreviewBuilder.getDistanceConverter(encodedAxis.getUnit(),
						DefaultContext.getGlobalContext().getImpactNode().getValue(), 0);

				String unitLabel = null;
				DecimalFormat format = null;
				// Only MILIMETER and DEGREE are handled. Any other unit, INCH included, reaches
				// default and throws.
				switch (encodedAxis.getUnit()) {
				case MILIMETER:
					// For millimetre data the label follows the distance display preference, so it
					// reads inch when the user prefers inches, while the number itself comes from
					// the converter built above.
					if (this.getFacade().getPreferencesNode().getDistanceUnitNode()
							.getValue() == EnumUnit.INCH) {
						unitLabel = UnitStringUtilities.createLocalizedUnit(EnumUnit.INCH).getValue();
					} else {
						unitLabel = UnitStringUtilities.createLocalizedUnit(EnumUnit.MILIMETER).getValue();
					}
					// The preference's format is cast to DecimalFormat; any other NumberFormat
					// held there would raise ClassCastException.
					format = (DecimalFormat) this.getFacade().getPreferencesNode().getDecimalFormatNode()
							.getValue();
					break;

				case DEGREE:
					unitLabel = UnitStringUtilities.createLocalizedUnit(EnumUnit.DEGREE).getValue();
					format = formatter2;
					break;
				default:
					throw new UnsupportedOperationException();
				}

				builder.addPIVIndentText(
						resourceBundle.getString(LangUtils.getBundleKeyAxisName(EnumAxisName.SCAN_AXIS)));
				builder.startTable("cellspacing=\"0\" cellpadding=\"0\"", true);
				builder.addRow();

				builder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Configuration.Motion.Interior.Trajectory.LBL_START) );
				builder.addColumnSeparator();
				// convertForward returns an Object, which DecimalFormat.format accepts when it is
				// a Number.
				builder.addColumn(format.format(converter.convertForward(encodedAxis.getStart()))
						+ " " + unitLabel);
				builder.addEndRow();

				builder.addRow();

				builder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Configuration.Motion.Interior.Trajectory.LBL_END) );
				builder.addColumnSeparator();
				builder.addColumn(format.format(converter.convertForward(encodedAxis.getEnd()))
						+ " " + unitLabel);
				builder.addEndRow();
				builder.addRow();

				builder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Configuration.Motion.Interior.Trajectory.LBL_STEP) );
				builder.addColumnSeparator();
				builder.addColumn(format.format(converter.convertForward(encodedAxis.getStep()))
						+ " " + unitLabel);
				builder.addEndRow();
				builder.finishTable();

			}
		}
		// The index section is two separate instanceof tests rather than an else-if chain.
		// Whichever type matches writes its own index-axis table, and an axis of neither type
		// writes none.
		if (value.getTrajectory().getSecondAxis() != null) {

			// Upcasting to Object lets this instanceof test and the cast compile whatever type
			// getSecondAxis is declared to return.
			if ((Object) value.getTrajectory().getSecondAxis() instanceof TrajectoryIncrementAxis) {
				final TrajectoryIncrementAxis incrementAxis = (TrajectoryIncrementAxis) (Object) value.getTrajectory()
						.getSecondAxis();
				// Index 1 selects the index-axis conversion, matching the scan branch's use of 0.
				final Converter converter = ImpactModelPreviewBuilder.getDistanceConverter(incrementAxis.getUnit(),
						DefaultContext.getGlobalContext().getImpactNode().getValue(), 1);

				String unitLabel = null;
				DecimalFormat format = null;
				switch (incrementAxis.getUnit()) {
				case MILIMETER:
					if (this.getFacade().getPreferencesNode().getDistanceUnitNode()
							.getValue() == EnumUnit.INCH) {
						unitLabel = UnitStringUtilities.createLocalizedUnit(EnumUnit.INCH).getValue();
					} else {
						unitLabel = UnitStringUtilities.createLocalizedUnit(EnumUnit.MILIMETER).getValue();
					}
					format = (DecimalFormat) this.getFacade().getPreferencesNode().getDecimalFormatNode()
							.getValue();
					break;

				case DEGREE:
					unitLabel = UnitStringUtilities.createLocalizedUnit(EnumUnit.DEGREE).getValue();
					format = formatter2;
					break;
				default:
					throw new UnsupportedOperationException();
				}

				builder.addPIVIndentText(
						resourceBundle.getString(LangUtils.getBundleKeyAxisName(EnumAxisName.INDEX_AXIS)));
				builder.startTable("cellspacing=\"0\" cellpadding=\"0\"", true);
				builder.addRow();

				builder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Configuration.Motion.Interior.Trajectory.LBL_START) );
				builder.addColumnSeparator();
				builder.addColumn(format.format(converter.convertForward(incrementAxis.getStart()))
						+ " " + unitLabel);
				builder.addEndRow();

				builder.addRow();
				builder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Configuration.Motion.Interior.Trajectory.LBL_END) );
				builder.addColumnSeparator();
				builder.addColumn(format.format(converter.convertForward(incrementAxis.getEnd()))
						+ " " + unitLabel);
				builder.addEndRow();

				builder.addRow();

				builder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Configuration.Motion.Interior.Trajectory.LBL_STEP) );
				builder.addColumnSeparator();
				builder.addColumn(format.format(converter.convertForward(incrementAxis.getStep()))
						+ " " + unitLabel);
				builder.addEndRow();
				builder.finishTable();

			}
			// Same unit handling as the increment branch, applied to an encoded index axis.
			if (value.getTrajectory().getSecondAxis() instanceof TrajectoryEncodedAxis) {

				final TrajectoryEncodedAxis encodedAxis = (TrajectoryEncodedAxis) value.getTrajectory()
						.getSecondAxis();
				final Converter converter = ImpactModelPreviewBuilder.getDistanceConverter(encodedAxis.getUnit(),
						DefaultContext.getGlobalContext().getImpactNode().getValue(), 1);

				String unitLabel = null;
				DecimalFormat format = null;
				switch (encodedAxis.getUnit()) {
				case MILIMETER:
					if (this.getFacade().getPreferencesNode().getDistanceUnitNode()
							.getValue() == EnumUnit.INCH) {
						unitLabel = UnitStringUtilities.createLocalizedUnit(EnumUnit.INCH).getValue();
					} else {
						unitLabel = UnitStringUtilities.createLocalizedUnit(EnumUnit.MILIMETER).getValue();
					}
					format = (DecimalFormat) this.getFacade().getPreferencesNode().getDecimalFormatNode()
							.getValue();
					break;

				case DEGREE:
					unitLabel = UnitStringUtilities.createLocalizedUnit(EnumUnit.DEGREE).getValue();
					format = formatter2;
					break;

				default:
					throw new UnsupportedOperationException();
				}

				builder.addPIVIndentText(
						resourceBundle.getString(LangUtils.getBundleKeyAxisName(EnumAxisName.INDEX_AXIS)));
				builder.startTable("cellspacing=\"0\" cellpadding=\"0\"", true);
				builder.addRow();
				builder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Configuration.Motion.Interior.Trajectory.LBL_START) );
				builder.addColumnSeparator();
				builder.addColumn(format.format(converter.convertForward(encodedAxis.getStart()))
						+ " " + unitLabel);
				builder.addEndRow();
				builder.addRow();
				builder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Configuration.Motion.Interior.Trajectory.LBL_END) );
				builder.addColumnSeparator();
				builder.addColumn(format.format(converter.convertForward(encodedAxis.getEnd()))
						+ " " + unitLabel);
				builder.addEndRow();
				builder.addRow();
				builder.addColumn(resourceBundle.getString(LocalizedResources.Specific.Configuration.Motion.Interior.Trajectory.LBL_STEP) );
				builder.addColumnSeparator();
				builder.addColumn(format.format(converter.convertForward(encodedAxis.getStep()))
						+ " " + unitLabel);
				builder.addEndRow();
				builder.finishTable();

			}

		}
		// The offsets table is always written, even when both axes are null and no axis table
		// appeared.
		builder.addPIVIndentText(
				resourceBundle.getString(LocalizedResources.Specific.Configuration.Motion.Interior.References.LBL_TRANSDUCER_OFFSETS));
		builder.startTable("cellspacing=\"0\" cellpadding=\"0\"", true);

		// The part geometry takes part, with the trajectory, in deciding which unit each offset is
		// expressed in.
		final GeometrieNode geometrieNode = DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode()
				.getPieceNode().getPieceParametriqueNode().getGeometrieNode();

		// Offset de balayage

		final EnumUnit scanOffsetUnit = MotionContext
				.computeOffsetUnit(value.getTrajectory(), geometrieNode.getValue(), 0);
		// The offset unit comes from MotionContext.computeOffsetUnit rather than from the axis, so
		// it can differ from the unit shown in the scan table above.
		final Converter scanConverter = ImpactModelPreviewBuilder.getDistanceConverter(scanOffsetUnit,
				DefaultContext.getGlobalContext().getImpactNode().getValue(), 0);

		String scanUnitLabel = null;
		DecimalFormat scanFormat = null;
		// Unlike the axis switches, this one also accepts INCH: the inch label with the preference
		// format. DEGREE still uses the two-digit formatter.
		switch (scanOffsetUnit) {
		case MILIMETER:
			if (this.getFacade().getPreferencesNode().getDistanceUnitNode()
					.getValue() == EnumUnit.INCH) {
				scanUnitLabel = UnitStringUtilities.createLocalizedUnit(EnumUnit.INCH).getValue();
			} else {
				scanUnitLabel = UnitStringUtilities.createLocalizedUnit(EnumUnit.MILIMETER).getValue();
			}
			scanFormat = (DecimalFormat) this.getFacade().getPreferencesNode().getDecimalFormatNode()
					.getValue();
			break;

		case DEGREE:
			scanUnitLabel = UnitStringUtilities.createLocalizedUnit(EnumUnit.DEGREE).getValue();
			scanFormat = formatter2;
			break;

		case INCH:
			scanUnitLabel = UnitStringUtilities.createLocalizedUnit(EnumUnit.INCH).getValue();
			scanFormat = (DecimalFormat) this.getFacade().getPreferencesNode().getDecimalFormatNode()
					.getValue();

			break;
		default:
			throw new UnsupportedOperationException();
		}

		// Offset de mouvement de la tête

		final EnumUnit indexOffsetUnit = MotionContext
				.computeOffsetUnit(value.getTrajectory(), geometrieNode.getValue(), 1);
		// Same derivation as the scan offset, with axis index 1 for both the unit and the
		// converter.
		final Converter indexConverter = ImpactModelPreviewBuilder.getDistanceConverter(indexOffsetUnit,
				DefaultContext.getGlobalContext().getImpactNode().getValue(), 1);

		String indexUnitLabel = null;
		DecimalFormat indexFormat = null;
		switch (indexOffsetUnit) {
		case MILIMETER:
			if (this.getFacade().getPreferencesNode().getDistanceUnitNode()
					.getValue() == EnumUnit.INCH) {
				indexUnitLabel = UnitStringUtilities.createLocalizedUnit(EnumUnit.INCH).getValue();
			} else {
				indexUnitLabel = UnitStringUtilities.createLocalizedUnit(EnumUnit.MILIMETER).getValue();
			}
			indexFormat = (DecimalFormat) this.getFacade().getPreferencesNode().getDecimalFormatNode()
					.getValue();
			break;

		case DEGREE:
			indexUnitLabel = UnitStringUtilities.createLocalizedUnit(EnumUnit.DEGREE).getValue();
			indexFormat = formatter2;
			break;

		case INCH:
			indexUnitLabel = UnitStringUtilities.createLocalizedUnit(EnumUnit.INCH).getValue();
			indexFormat = (DecimalFormat) this.getFacade().getPreferencesNode().getDecimalFormatNode()
					.getValue();
			break;
		default:
			throw new UnsupportedOperationException();
		}

		// These are the per-transducer references; the branch below chooses between them and the
		// group reference.
		final List<AcquisitionTransducerReference> listRef = value.getReferences().getMapTransducerReference().
				getTransducerReference();

		double scanOffset;
		double indexOffset;
		// Exactly one transducer shows its own offsets. An empty list or two or more transducers
		// fall back to the group reference, so with two probes the group scan and index offsets
		// are displayed.
		if (listRef.size() == 1) {
			final AcquisitionTransducerReference tar = listRef.get(0);
			scanOffset  = tar.getScanOffset();
			indexOffset  = tar.getIndexOffset();
		} else{ 
			scanOffset  = value.getReferences().getGroupReference().getScanOffset();
			indexOffset  = value.getReferences().getGroupReference().getIndexOffset();
		} 


		// Scan and index rows reuse the axis-name labels, so each offset is titled by its axis.
		builder.addRow();
		builder.addColumn(resourceBundle.getString(LangUtils.getBundleKeyAxisName(EnumAxisName.SCAN_AXIS)));
		builder.addColumnSeparator();
		builder.addColumn(scanFormat.format(scanConverter.convertForward(scanOffset))
				+ " " + scanUnitLabel);
		builder.addEndRow();

		builder.addRow();
		builder.addColumn(resourceBundle.getString(LangUtils.getBundleKeyAxisName(EnumAxisName.INDEX_AXIS)));
		builder.addColumnSeparator();
		builder.addColumn(indexFormat.format(indexConverter.convertForward(indexOffset))
				+ " " + indexUnitLabel);
		builder.addEndRow();
		builder.finishTable();

	}

	/**
	 * Returns the two-digit formatter unless the unit is MILIMETER and the display preference is
	 * INCH; then it returns the three-digit one, because inch values need a finer step. The
	 * preference is read from the global context, not through a facade, so the method can be
	 * called without an instance.
	 */
	public static NumberFormat getNumberFormat(final EnumUnit unit) {
		DecimalFormat format = formatter2;
		if (unit == EnumUnit.MILIMETER && DefaultContext.getGlobalContext().getPreferencesNode().getDistanceUnitNode().getValue() == EnumUnit.INCH) {
			format = formatter3;
		}
		return format;
	}

}
