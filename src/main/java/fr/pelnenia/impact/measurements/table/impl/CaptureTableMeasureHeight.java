/*
 * Supplies the three collaborators behind the height column of the indication table. The
 * persistence object stores a DataResult as the UI indication's height. The print object reads
 * that stored height back and formats it. The accessor computes the height live from the
 * indication's region of interest: it picks a computation by the ROI view type (Specimen, Vrai or
 * Index), takes the absolute extent of an interval on one axis, then converts it to the inch or
 * millimeter display unit it was built with. A missing axis context gives NaN, which goes through
 * formatterDataNAN like any other value.
 */
package fr.pelnenia.impact.measurements.table.impl;

import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.imagerie.ibst.unit.AImpactUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.MilimeterUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.distance.DistanceInchUnit;
import fr.pelnenia.impact.imagerie.ibst.unitFormatter.IUnitFormatter;
import fr.pelnenia.impact.imagerie.ibst.unitFormatter.UnitFormatterBuilder;
import fr.pelnenia.impact.measurements.CaptureMeasIdentite;
import fr.pelnenia.impact.measurements.table.ACaptureTableMeasure;
import fr.pelnenia.impact.measurements.table.CaptureTableUnitFormatterBuilder;
import fr.pelnenia.impact.presenter.controle.relecture.EnumDimension;
import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndication;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.CaptureCharacteristicUtil;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.ICaptureCharacteristic;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.ICaptureCharacteristicAccessor;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.ICaptureCharacteristicPersistance;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.ICaptureCharacteristicPrint;
import fr.pelnenia.impact.uimodel.DataResult;
import fr.pelnenia.impact.uimodel.EnumAscanUnit;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.Indication;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.visudck.us.ibst.ui.EIbstTypeView;
import fr.privenex.impact.roi.ICaptureAxisContext;
import fr.privenex.impact.roi.ICaptureRoiIdentifiant;
import fr.privenex.impact.roi.math.CaptureInterval1D;

/**
 * Measure manager of height.
 */
public class CaptureTableMeasureHeight extends ACaptureTableMeasure {
	// singleton
	public static final CaptureTableMeasureHeight INSTANCE = new CaptureTableMeasureHeight();

	/**
	 * Constructor.
	 */
	public CaptureTableMeasureHeight() {
		// Binds this manager to the height measure identity and to the height characteristic id,
		// both handed to the base class.
		super(CaptureMeasIdentite.MEASURE_HEIGHT, CaptureCharacteristicUtil.CaptureCharacteristic.id_Height);
	}

	@Override
	public ICaptureCharacteristicPersistance buildCaptureCharacteristicPersistance(final ICaptureCharacteristic _characteristic) {
		// PersistanceNumber provides the rest of the persistence behaviour; only where the number
		// lands on the UI indication and when it is valid are defined here.
		return new PersistanceNumber(_characteristic) {
			@Override
			public void set(final Indication _uiIndication, final DataResult _value) {
				_uiIndication.setHeight(_value);
			}

			@Override
			public boolean isValid() {
				// Validity follows the availability of the enclosing measure manager, so
				// persistence is off whenever the measure itself is unavailable.
				return CaptureTableMeasureHeight.this.isAvailable();
			}
		};
	}

	@Override
	public ICaptureCharacteristicPrint buildCaptureCharacteristicPrint(final ICaptureCharacteristic _characteristic) {
		return new ICaptureCharacteristicPrint() {
			@Override
			public ICaptureCharacteristicAccessor.Data printCaptureCharacteristic(final Indication _uiIndication, final ICaptureCharacteristicAccessor.Data _data) {
				// The Data object is reused by callers, so it is reset before the height value and
				// its formatted text are written.
				_data.resetData();
				// value :
				_data.value = _uiIndication.getHeight().getValue();
				// format :
				_data.valueFormat = CaptureTableMeasureHeight.this.format(_data.value);
				// renvoi :
				return _data;
			}
		};
	}

	@Override
	public ICaptureCharacteristicAccessor buildCaptureCharacteristicAccessor(final EnumUnit _unit) {
		// The unit is captured here but only resolved inside getData, so an unsupported unit fails
		// on each read rather than when the accessor is built.
		return new ICaptureCharacteristicAccessor() {
			@Override
			public Data getData(final ICaptureIndication _indication) {
				return this.getData(_indication, new Data());
			}

			// Cylindrical specimen types measure along the Scan axis and flat ones along the Depth
			// axis; any other specimen type yields NaN. Example: a valid interval from 12.5 to
			// 20.0 gives a height of 7.5.
			private double buildValueFromSpecimen(final ICaptureIndication _indication) {
				double measuredValue;
				if(_indication.getIndicationCtrlGrObj().getIbstTypeView().getSpecimenType() == EIbstTypeView.ESpecimenType.SPECIMEN_CYL
				|| _indication.getIndicationCtrlGrObj().getIbstTypeView().getSpecimenType() == EIbstTypeView.ESpecimenType.SPECIMEN_SECTION_CYL) {
					// retrieve value
					ICaptureAxisContext axisContext = _indication.getIndicationCtrlGrObj().getRoiViewContext().getRoiAxisContext().getAxisContext(EnumDimension.Scan);
					if(axisContext == null) {
						return Double.NaN;
					}
					final CaptureInterval1D value;
					// A valid interval node is used as is; otherwise the single fixed position
					// becomes a zero-width interval, so the height is 0.
					if(axisContext.isValidNode().getValue()) {
						value= (CaptureInterval1D)axisContext.getIntervalNode().getValue();
					} else {
						value= new CaptureInterval1D(axisContext.getFixedPositionNode().getValue(), axisContext.getFixedPositionNode().getValue());
					}
					// Math.abs keeps the height non-negative whatever sign getDelta returns.
					final double newValue = Math.abs(value.getDelta());
					measuredValue = newValue;
				} else if(_indication.getIndicationCtrlGrObj().getIbstTypeView().getSpecimenType() == EIbstTypeView.ESpecimenType.SPECIMEN
						  || _indication.getIndicationCtrlGrObj().getIbstTypeView().getSpecimenType() == EIbstTypeView.ESpecimenType.SPECIMEN_SECTION) {
					// retrieve value
					ICaptureAxisContext axisContext = _indication.getIndicationCtrlGrObj().getRoiViewContext().getRoiAxisContext().getAxisContext(EnumDimension.Depth);
					if(axisContext == null) {
						return Double.NaN;
					}
					final CaptureInterval1D value;
					// Same interval rule as the cylindrical branch, applied to the Depth axis.
					if(axisContext.isValidNode().getValue()) {
						value= (CaptureInterval1D)axisContext.getIntervalNode().getValue();
					} else {
						value= new CaptureInterval1D(axisContext.getFixedPositionNode().getValue(), axisContext.getFixedPositionNode().getValue());
					}
					final double newValue = Math.abs(value.getDelta());
					measuredValue = newValue;
				} else {
					// A specimen type outside both pairs has no defined height.
					measuredValue = Double.NaN;
				}
				return measuredValue;
			}

			// Index view: the height is a soundpath interval converted to true depth, with each
			// bound converted at the depth unit of a different shot, so the shot range must be
			// known first.
			private double buildValueFromNotSpecimen(final ICaptureIndication _indication) {
				double measuredValue;
				// retrieve value
				ICaptureAxisContext axisContext = _indication.getIndicationCtrlGrObj().getRoiViewContext().getRoiAxisContext().getAxisContext(EnumDimension.Soundpath);
				if(axisContext == null) {
					return Double.NaN;
				}
				final CaptureInterval1D value;
				if(axisContext.isValidNode().getValue()) {
					value= (CaptureInterval1D)axisContext.getIntervalNode().getValue();
				} else {
					value= new CaptureInterval1D(axisContext.getFixedPositionNode().getValue(), axisContext.getFixedPositionNode().getValue());
				}

				// retrieve Shot Count
				Integer shotCount = null;
				// Looks up the salvo by the indication's salvo id in the global calibration node.
				// When it is found, shotCount is the sequence count if that exceeds 1, else the
				// shot count. If the node or its value is null, shotCount stays null and the upper
				// shot clamp below is skipped.
				RafaleNode nodeRafale = (RafaleNode)DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode().getNodeAt(Rafale.class, _indication.getSalvoId());
				if(nodeRafale != null) {
					final Rafale rafale = nodeRafale.getValue();
					if(rafale != null) {
						if(ImpactTools.getSequenceCount(rafale) > 1) {
							shotCount = ImpactTools.getSequenceCount(rafale);
						} else {
							shotCount = ImpactTools.getShotCount(rafale);
						}
					}
				}
				// The same variable is reused for the Shot axis; without it the shots needed for
				// the depth conversion are unknown, so the result is NaN.
				axisContext = _indication.getIndicationCtrlGrObj().getRoiViewContext().getRoiAxisContext().getAxisContext(EnumDimension.Shot);
				if(axisContext == null) {
					// TODO : do something intelligent
					return Double.NaN;
				}
				// retrieve shot as value
				int shot;
				int shotMax;
				// Interval bounds are truncated to int shot indices; a fixed position gives a
				// single shot as both first and last.
				if(axisContext.isValidNode().getValue()) {
					// retrieve shot as value
					final CaptureInterval1D shotInterval = (CaptureInterval1D)axisContext.getIntervalNode().getValue();
					shot			= (int)shotInterval.getMin();
					shotMax		= (int)shotInterval.getMax();
				} else {
					shot			= (int)axisContext.getFixedPositionNode().getValue().doubleValue();
					shotMax		= shot;
				}
				// first shot : check min :
				if(shot < 0) {
					shot		= 0; // raz -1
				}
				// last shot : check valid :
				if(shotCount != null && shotMax >= shotCount) {
					shotMax		= shotCount - 1; // raz -1
				}

				// compute distance (shotMax - shot)
				// - compute 1st point
				IUnitFormatter formatterFirst = UnitFormatterBuilder.build(_indication.getProviderUnitNode().getDepthUnitNode(_indication, shot, EnumAscanUnit.TRUEDEPTH));
				// The soundpath maximum is converted with the first shot's formatter and the
				// minimum with the last shot's. Example: displayed values of 30 and 18 give a
				// height of 12.
				final double max = new CaptureCharacteristicUtil.CharaUnitFormatter(formatterFirst).getDisplayed(value.getMax());
				// - compute last point :
				IUnitFormatter formatterlast = UnitFormatterBuilder.build(_indication.getProviderUnitNode().getDepthUnitNode(_indication, shotMax, EnumAscanUnit.TRUEDEPTH));
				final double min = new CaptureCharacteristicUtil.CharaUnitFormatter(formatterlast).getDisplayed(value.getMin());
				// - compute difference :
				final double newValue = Math.abs(min - max);
				measuredValue = newValue;
				return measuredValue;
			}

			// Vrai view: the height is the absolute extent of the Depth axis interval, with no
			// specimen-type check and no unit conversion per shot.
			private double buildValueFromVrai(final ICaptureIndication _indication) {
				double measuredValue;
				// retrieve value
				ICaptureAxisContext axisContext = _indication.getIndicationCtrlGrObj().getRoiViewContext().getRoiAxisContext().getAxisContext(EnumDimension.Depth);
				if(axisContext == null) {
					return Double.NaN;
				}
				final CaptureInterval1D value;
				if(axisContext.isValidNode().getValue()) {
					value= (CaptureInterval1D)axisContext.getIntervalNode().getValue();
				} else {
					value= new CaptureInterval1D(axisContext.getFixedPositionNode().getValue(), axisContext.getFixedPositionNode().getValue());
				}
				final double newValue = Math.abs(value.getDelta());
				measuredValue = newValue;
				return measuredValue;
			}

			@Override
			public Data getData(final ICaptureIndication _indication, final Data _data) {
				// Reset first so that a failed dispatch or a NaN result never carries values from
				// a previous row.
				_data.resetData();
				final double measuredValue;

				// Only Specimen, Vrai and Index views are handled; any other view type throws
				// UnsupportedOperationException.
				if(_indication.getIndicationCtrlGrObj().getRoiViewContext().getIdentifiantView().getType() == ICaptureRoiIdentifiant.Type.Specimen) {
					measuredValue = this.buildValueFromSpecimen(_indication);
				} else if(_indication.getIndicationCtrlGrObj().getRoiViewContext().getIdentifiantView().getType() == ICaptureRoiIdentifiant.Type.Vrai) {
					measuredValue = this.buildValueFromVrai(_indication);
				} else if(_indication.getIndicationCtrlGrObj().getRoiViewContext().getIdentifiantView().getType() == ICaptureRoiIdentifiant.Type.Index) {
					measuredValue = this.buildValueFromNotSpecimen(_indication);
				} else {
					throw new UnsupportedOperationException();
				}

				// retrieve formatter UI :
				final AImpactUnit unit;
				// Only INCH and MILIMETER map to a display unit; every other EnumUnit throws,
				// after the height has already been computed.
				switch(_unit) {
					case INCH:		unit = DistanceInchUnit.get();		break;
					case MILIMETER:	unit = MilimeterUnit.get();			break;
					default:			throw new UnsupportedOperationException();
				}
				IUnitFormatter formatter = CaptureTableUnitFormatterBuilder.build(unit);
				// The numeric display value and the formatted text both come from the same
				// formatter, so they always agree on the unit.
				_data.value = formatter.getDisplayed(measuredValue);
				_data.valueFormat = formatter.format(measuredValue);
				// NaN results are handed to the base class to be turned into its not-a-number
				// representation.
				return CaptureTableMeasureHeight.this.formatterDataNAN(_data);
			}
		};
	}
}
