/*
 * Supplies the table column for an indication's salvo, shown as a label. The accessor looks up the
 * Rafale by salvo id in the global context's calibration. It labels ATFM rafales with a fixed
 * localized string. Other rafales get the salvo name, built from the emission transducer and the
 * prepared transducers, plus a skew suffix when the indication has a skew. The persistence object
 * stores that label with setSalvoName, and printing returns the stored label in both fields.
 */
package fr.pelnenia.impact.measurements.table.impl;

import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.ImpactModelUtilities;
import fr.pelnenia.impact.measurements.CaptureMeasIdentite;
import fr.pelnenia.impact.measurements.table.ACaptureTableMeasure;
import fr.pelnenia.impact.presenter.controle.relecture.indications.CaptureIndicationTools;
import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndication;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.CaptureCharacteristicUtil;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.ICaptureCharacteristic;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.ICaptureCharacteristicAccessor;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.ICaptureCharacteristicPersistance;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.ICaptureCharacteristicPrint;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.Indication;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.util.ImpactTools;
import fr.m2m.resources.LocalizedString;

import java.util.List;

public class CaptureTableMeasureGroupe extends ACaptureTableMeasure {
	public static final CaptureTableMeasureGroupe INSTANCE = new CaptureTableMeasureGroupe();
	
	public CaptureTableMeasureGroupe(){
		super(CaptureMeasIdentite.MEASURE_GROUPE, CaptureCharacteristicUtil.CaptureCharacteristic.id_Salvo);
	}
	
	@Override
	public ICaptureCharacteristicPersistance buildCaptureCharacteristicPersistance(ICaptureCharacteristic capt) {
		return new PersistanceString(capt) {
			
			@Override
			public void set(Indication node, ICaptureCharacteristicAccessor.Data value) {
				// Persists the built label, not the numeric salvo id.
				node.setSalvoName(value.valueFormat);
			}
		};
	}
	@Override
	public ICaptureCharacteristicPrint buildCaptureCharacteristicPrint(ICaptureCharacteristic capt) {
		return new ICaptureCharacteristicPrint() {
			
			@Override
			public ICaptureCharacteristicAccessor.Data printCaptureCharacteristic(Indication node, ICaptureCharacteristicAccessor.Data data) {
				data.resetData();
				data.value = node.getSalvoName();
				data.valueFormat = node.getSalvoName();
				return data;
			}
		};
	}
	@Override
	public ICaptureCharacteristicAccessor buildCaptureCharacteristicAccessor(EnumUnit unit) {
		return new ICaptureCharacteristicAccessor() {			
			
			@Override
			public Data getData(ICaptureIndication p) {
				return getData(p,new Data());
			}
			@Override
			public Data getData(ICaptureIndication p, Data data) {
				data.resetData();
				// The salvo id is kept as the value and also serves as the list index below.
				data.value = p.getSalvoId();
				List<Rafale> rafales = DefaultContext.getGlobalContext().getImpactNode().getValue().getCalibration().getRafales().getRafale();
				// The salvo id is used directly as a position in the calibration's rafale list, so
				// an id outside the list makes List.get throw IndexOutOfBoundsException.
				Rafale r = rafales.get(p.getSalvoId());
				// An ATFM rafale always gets the localized ATFM label, whatever its skew.
				if(ImpactTools.isBalayageATFM(r))
					data.valueFormat = new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Settings.FocalLaws.Summary.LBL_ATFM).getValue();
				else {
					int skewId = CaptureIndicationTools.getSkewId(p);
					String skewName = null;
					// A skew id of -1 means the indication has no skew, so the label is the plain
					// salvo name.
					if(skewId == -1) {
						 skewName = ImpactModelUtilities.getSalvoName(r,r.getTransducerEmission(),rafales,
								DefaultContext.getGlobalContext().getImpactNode().getValue().
								getPrepVerif().getTransducers().getTransducer()).getValue();
						data.valueFormat = skewName;
					} else {
						double skewAngle = ImpactModelUtilities.getSkew(r, skewId);
						skewName = ImpactModelUtilities.getSalvoName(r,r.getTransducerEmission(),rafales,
								DefaultContext.getGlobalContext().getImpactNode().getValue().
								getPrepVerif().getTransducers().getTransducer()).getValue();
						// With a salvo name "S1", a bundle text "Skew" and an angle of 15.0, this
						// gives "S1 - Skew 15.0°"; the angle is the raw double from getSkew.
						data.valueFormat = skewName + " - "+ ResourceService.getDefault().getBundle().getString(LocalizedResources.Specific.Configuration.Display.Interior.LBL_SKEW) +" "+ skewAngle + "°";
						
					}
					
				}
				return data;
			}
		};
	}

}
