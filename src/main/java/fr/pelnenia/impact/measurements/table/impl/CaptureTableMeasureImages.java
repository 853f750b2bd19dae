/*
 * Keeps the list of image names attached to an indication. Persistence copies the list in both
 * directions: saving replaces the UI indication's list contents with the capture indication's
 * images, and loading passes the UI list to the capture indication. Print and the accessor render
 * the list the same way, joining the entries with ";" into both the value and the formatted text,
 * from the UI indication and from the live capture indication respectively.
 */
package fr.pelnenia.impact.measurements.table.impl;

import fr.pelnenia.impact.measurements.CaptureMeasIdentite;
import fr.pelnenia.impact.measurements.table.ACaptureTableMeasure;
import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndication;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.CaptureCharacteristicUtil;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.ICaptureCharacteristic;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.ICaptureCharacteristicAccessor;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.ICaptureCharacteristicPersistance;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.ICaptureCharacteristicPrint;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.Indication;

import java.util.ArrayList;
import java.util.List;

/**
 * Measure manager of image.
 */
public class CaptureTableMeasureImages extends ACaptureTableMeasure {
	// singleton
	public static final CaptureTableMeasureImages INSTANCE = new CaptureTableMeasureImages();

	/**
	 * Constructor.
	 */
	public CaptureTableMeasureImages() {
		// Binds this manager to the images measure identity and to the images characteristic id.
		super(CaptureMeasIdentite.MEASURE_IMAGES, CaptureCharacteristicUtil.CaptureCharacteristic.id_images);
	}

	@Override
	public ICaptureCharacteristicPersistance buildCaptureCharacteristicPersistance(final ICaptureCharacteristic _characteristic) {
		return new ICaptureCharacteristicPersistance() {
			@Override
			public void saveCaptureCharacteristic(final ICaptureIndication _indication, final Indication _uiIndication) {
				// Replaces the existing list content; a copy is taken first as both lists may be the same.
				final List<String> images = new ArrayList<String>(_indication.getImages());
				// Clearing and refilling changes the existing list held by the UI indication in
				// place rather than swapping in a new list object.
				_uiIndication.getImages().clear();
				_uiIndication.getImages().addAll(images);
			}

			@Override
			public void loadCaptureCharacteristic(final ICaptureIndication _indication, final Indication _uiIndication) {
				// Reverse of save: the UI indication's image list is handed to the capture
				// indication.
				_indication.setImages(_uiIndication.getImages());
			}
		};
	}

	@Override
	public ICaptureCharacteristicPrint buildCaptureCharacteristicPrint(final ICaptureCharacteristic _characteristic) {
		return new ICaptureCharacteristicPrint() {
			@Override
			public ICaptureCharacteristicAccessor.Data printCaptureCharacteristic(final Indication _uiIndication, final ICaptureCharacteristicAccessor.Data _data) {
				_data.resetData();
				// value and format :
				final List<String> images = _uiIndication.getImages();
				// A null list leaves the reset Data empty. Example: ["a.png", "b.png"] gives
				// "a.png;b.png", and an empty list gives "".
				if(images != null) {
					final StringBuilder buffer = new StringBuilder();
					for(int count = 0; count < images.size(); count++) {
						buffer.append(images.get(count));
						// The separator goes only between entries, so there is no trailing ";".
						if(count != (images.size() - 1))
							buffer.append(";");
					}
					_data.value = buffer.toString();
					_data.valueFormat = buffer.toString();
				}
				// renvoi :
				return _data;
			}
		};
	}

	@Override
	public ICaptureCharacteristicAccessor buildCaptureCharacteristicAccessor(final EnumUnit _unit) {
		return new ICaptureCharacteristicAccessor() {
			@Override
			public Data getData(final ICaptureIndication _indication) {
				return this.getData(_indication, new Data());
			}

			@Override
			public Data getData(final ICaptureIndication _indication, final Data _data) {
				_data.resetData();
				// value and format
				final List<String> images = _indication.getImages();
				// Same joining as print, so the live column and the printed output show identical
				// text for the same list.
				if(images != null) {
					final StringBuilder buffer = new StringBuilder();
					for(int count = 0; count < images.size(); count++) {
						buffer.append(images.get(count));
						if(count != (images.size() - 1))
							buffer.append(";");
					}
					_data.value = buffer.toString();
					_data.valueFormat = buffer.toString();
				}
				// renvoi :
				return _data;
			}
		};
	}
}
