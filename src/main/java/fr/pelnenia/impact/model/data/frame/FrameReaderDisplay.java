package fr.pelnenia.impact.model.data.frame;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.IFacade;
import fr.pelnenia.impact.core.KeyboardShortcuts;
import fr.pelnenia.impact.core.ServicesCivaModel;
import fr.pelnenia.impact.core.constant.SaturationStatus;
import fr.pelnenia.impact.model.data.frame.data.ATFMData;
import fr.pelnenia.impact.model.data.frame.data.DataAccessorProvider;
import fr.pelnenia.impact.model.data.frame.data.DataStatisticData;
import fr.pelnenia.impact.model.data.frame.data.EncodersAccessor;
import fr.pelnenia.impact.model.data.frame.data.FTPData;
import fr.pelnenia.impact.model.data.frame.data.PeakGateData;
import fr.pelnenia.impact.model.data.frame.data.SaturationAccessor;
import fr.pelnenia.impact.model.data.frame.data.ShotStatisticData;
import fr.pelnenia.impact.model.data.frame.data.SignalGateData;
import fr.pelnenia.impact.uimodel.Codeur;
import fr.m2m.hal.IFrame;
import fr.m2m.hal.access.IFrameExtractor;
import fr.m2m.hal.access.IFrameInfo;

import java.awt.event.KeyEvent;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.Set;
import java.util.SortedSet;

/**
 * Cette classe implémente la lecture des frames à afficher.
 * </p>
 * Les données décodées par cette classe sont écrites dans les 
 * accesseurs fournis par le {@link DataAccessorProvider}.
 */
public class FrameReaderDisplay implements IFrameReaderDisplay {
	
	/**
	 * Les dernières valeurs codeurs au format binaire brut
	 */
	private int[] lastCoders = null;
	
	/**
	 * Le dernier temps brut
	 */
	private float lastTime;
	
	/**
	 * La vitesse de déplacement maximale
	 * Initialisée par {@link #getMaxSpeed()}
	 */
	private double maxSpeed = -1.0;

	/**
	 * L'initialiseur
	 */
	public FrameReaderDisplay() {
		// Active les raccourcis claviers de réinitialisation 
		// des statistiques de mesure de FPS
		KeyboardShortcuts.addKeyboardShorcut(
			"Reset FPS Monitoring", 
			true, true, false, 
			KeyEvent.VK_Z,
			new Runnable() {
				// The Runnable only clears the statistics. It does not change whether monitoring
				// is enabled.
				@Override
				public void run() {
					fpsStatReset();
				}
			}
		);
	}
	
	/**
	 * @see IFrameReaderDisplay#readDataDisplay(int, IFrameInfo, IFrameExtractor, IFrame, DataAccessorProvider)
	 */
	@Override
	public void readDataDisplay(int frameIndex, IFrameInfo frameInfo, IFrameExtractor frameExtractor, IFrame frame, DataAccessorProvider dataProvider) {
		// Data
		readTriggerData(frameIndex, frameInfo, frameExtractor, frame, dataProvider);
		
		// The trigger is read first so that the encoder time is up to date before the FPS and
		// speed updates at the end of this method use it.
		readFrameStatisticsData(frameIndex, frameInfo, frameExtractor, frame, dataProvider);
		
		// Every kind of data is read independently for each salvo and data id. Per-shot kinds
		// repeat once for each shot in the salvo.
		for (int salvoID : frameInfo.getSalvoIds()) {
			for (int dataID : frameInfo.getDataIds(salvoID)) {
				if (frameInfo.hasSignalData(salvoID, dataID)) {
					for (int scanIndex = 0; scanIndex < frameInfo.getShotCount(salvoID); scanIndex++) {						
						readSignalData(frameIndex, frameInfo, frameExtractor, frame, salvoID, dataID, scanIndex, dataProvider);
					}
				}
				
				if (frameInfo.hasPeakData(salvoID, dataID)) {
					for (int scanIndex = 0; scanIndex < frameInfo.getShotCount(salvoID); scanIndex++) {
						readPeakData(frameIndex, frameInfo, frameExtractor, frame, salvoID, dataID, scanIndex, dataProvider);
					}
				}
				
				if (frameInfo.hasChannelSaturationData(salvoID, dataID)) {
					for (int scanIndex = 0; scanIndex < frameInfo.getShotCount(salvoID); scanIndex++) {						
						readChannelSaturationData(frameIndex, frameInfo, frameExtractor, frame, salvoID, dataID, scanIndex, dataProvider);
					}
				}
				
				if (frameInfo.hasSampleSaturationData(salvoID, dataID)) {
					for (int scanIndex = 0; scanIndex < frameInfo.getShotCount(salvoID); scanIndex++) {
						readSampleSaturationData(frameIndex, frameInfo, frameExtractor, frame, salvoID, dataID, scanIndex, dataProvider);
					}
				}
				
				if (frameInfo.hasShotStatistics(salvoID, dataID)) {
					for (int scanIndex = 0; scanIndex < frameInfo.getShotCount(salvoID); scanIndex++) {
						readShotStatisticsData(frameIndex, frameInfo, frameExtractor, frame, salvoID, dataID, scanIndex, dataProvider);
					}
				}
				
				if (frameInfo.hasImageData(salvoID, dataID)) {
					readImageData(frameIndex, frameInfo, frameExtractor, frame, salvoID, dataID, dataProvider);
				}
				
				if (frameInfo.hasHEchoData(salvoID, dataID)) {
					readHEchoData(frameIndex, frameInfo, frameExtractor, frame, salvoID, dataID, dataProvider);
				}
				
				if (frameInfo.hasVEchoData(salvoID, dataID)) {
					readVEchoData(frameIndex, frameInfo, frameExtractor, frame, salvoID, dataID, dataProvider);
				}
				
				if(frameInfo.hasProfileData(salvoID, dataID)) {
					readProfileData(frameIndex, frameInfo, frameExtractor, frame, salvoID, dataID, dataProvider);
				}
				
				if(frameInfo.hasDataStatistics(salvoID, dataID)) {
					readDataStatisticsData(frameIndex, frameInfo, frameExtractor, frame, salvoID, dataID, dataProvider);
				}
			}
		}
		
		// FPS is sampled only while monitoring is on. The sample uses the trigger time just read
		// for this frame.
		if (fpsStatEnabled) {
			updateFPSStat(dataProvider.getEncodersAccessor().getTime(), frameIndex);
		}
		
		// Speed printing reads the encoders only after readTriggerData has filled them for this
		// frame.
		if(GekkoUtil.getApplication().getAppProperties().showSpeed()) {
			this.printSpeed(dataProvider.getEncodersAccessor().getTime(), dataProvider.getEncodersAccessor().getEncoders());
		}
	}

	/**
	 * Parses the SW block of a raw frame buffer. The offset is at byte 44 and the size at byte 48.
	 * Returns false as soon as a tag or layout check fails; fields read before the failure stay
	 * written.
	 */
	private boolean readBlockSW(ByteBuffer buffer,DataAccessorProvider dataProvider) {
		
		//get position of SW
		int swOffset = buffer.getInt(44);

		//check if present
		int sizeSW = buffer.getInt(48);
		// An empty or absent SW block is not an error: the method reports success without touching
		// the provider.
		if(sizeSW<=0) return true;

		//jump to SW
		buffer.position(swOffset);

		//check SW Tag
		int swTag = buffer.getInt();
		
		// The tag must match this exact value. Otherwise the offset does not point at an SW block
		// and the method returns false.
		if(swTag!=-1851016679 /* (SW) */) {
			return false;
		}

		//Discard size
		buffer.getInt();

		// For each scan group, the header fields are read and dropped only to keep the buffer
		// position aligned with the data that follows.
		short scanGroupQty = buffer.getShort();
		for(int sc = 0; sc<scanGroupQty; sc++) {
			buffer.getShort(); //up / tdc
			buffer.getInt(); //angle theta
			buffer.getInt(); //sound path
			buffer.getInt(); //bottom X
			short compressedSpanQty = buffer.getShort();
			// Only uncompressed spans are handled. A nonzero span count stops the parse, because
			// the layout that would follow is not read here.
			if(compressedSpanQty!=0) return false;
		 	 
			short dataQty =buffer.getShort();
			for(int d=0; d<dataQty;d++) {
				
				buffer.getShort(); //data id
				short colQty = buffer.getShort();
				short rowQty = buffer.getShort();
				short dataFlag = buffer.getShort();
				short temporalCompressionCoef = buffer.getShort();
				DataStatisticData dataStatistics = dataProvider.getStatisticDataAccessor().getDataStatisticData(sc, d);
				// The temporal compression coefficient is stored as the data duration, and the HT
				// status is always cleared.
				dataStatistics.setDataDuration(temporalCompressionCoef);
				dataStatistics.setDataHTStatus(false);
				
				FTPData ftpData = dataProvider.getFtpDataAccessor().getFtpData(sc);
				// Bit 1 of the flag marks a grid, bit 2 the horizontal echodyn and bit 4 the
				// vertical echodyn. They are read in that order because the blocks are laid out
				// back to back.
				if((dataFlag & 1) ==1 ) {
					int lengthData = colQty*rowQty;  
					
					short SHORT = 6; //For T=6 , a same parameter can described for various length
					// Every array is preceded by a short type tag. Here the tag must be 6 for the
					// int array that follows; any other tag stops the parse and returns false.
					if(buffer.getShort() !=SHORT) return false;
					
					int[] grid = new int[ftpData.getGrid().length];
					// asIntBuffer views the bytes from the current position without moving the
					// parent buffer, so the position is advanced by hand afterwards.
					IntBuffer floatBuffer = buffer.asIntBuffer();
					floatBuffer.get(grid);
						
					for(int i =0; i<grid.length;i++) {
							
						ftpData.getGrid()[i] = grid[i];
					}
					// Advance past the ints just read, at 4 bytes each. For example, a 100-cell
					// grid moves the position forward 400 bytes.
					int position = buffer.position() + grid.length*4;
					buffer.position(position);
				}
				
				// Echodyn horizontal
				if((dataFlag & 2) ==2) {
					
					short SHORT_VALUE = 6;
					if(buffer.getShort() !=SHORT_VALUE) return false;
					
					int[] value = new int[ftpData.getEchoDynHAmplitudes().length];
					buffer.asIntBuffer().get(value);
					// The view buffer leaves the parent position unchanged, so skip the amplitude
					// ints by hand before reading the next type tag.
					int position = buffer.position() + value.length*4;
					buffer.position(position);
					
					 SHORT_VALUE = 5;
					// The index array that follows must carry tag 5. A mismatch stops the parse
					// and returns false.
					if(buffer.getShort() !=SHORT_VALUE) return false;
					
					short[] dynindex = new short[ftpData.getEchoDynHRowIndices().length];
					buffer.asShortBuffer().get(dynindex);
					 // Skip the shorts just read, at 2 bytes each, so that the next block starts
					 // after the index array.
					 position = buffer.position() + dynindex.length*2;
					buffer.position(position);
					
					for(int i = 0; i<ftpData.getEchoDynHAmplitudes().length; i++) {
						
						ftpData.getEchoDynHAmplitudes()[i]=value[i];
						// Each row index read as a 16-bit short is shifted left by 16 bits before
						// it is stored in the int array. For example, 3 becomes 196608.
						ftpData.getEchoDynHRowIndices()[i]=dynindex[i]<<16;
					}
					
				}
				// Echodyn vertical
				if ((dataFlag & 4) ==4 ) {
					int SHORT_VALUE = 6;
					if(buffer.getShort() !=SHORT_VALUE) return false;
					
					int[] value = new int[ftpData.getEchoDynVAmplitudes().length];
					buffer.asIntBuffer().get(value);
					int position = buffer.position() + value.length*4;
					buffer.position(position);
					
					SHORT_VALUE = 5;
					if(buffer.getShort() !=SHORT_VALUE) return false;
					
					short[] dynindex = new short[ftpData.getEchoDynVColumnIndices().length];
					buffer.asShortBuffer().get(dynindex);
					 position = buffer.position() + dynindex.length*2;
					buffer.position(position);
					for(int i = 0; i<ftpData.getEchoDynVColumnIndices().length; i++) {
						
						ftpData.getEchoDynVAmplitudes()[i]=value[i];
						// Each column index read as a 16-bit short is shifted left by 16 bits
						// before it is stored, as in the horizontal block.
						ftpData.getEchoDynVColumnIndices()[i]=dynindex[i]<<16;
					}
				}
			}
	
		}
		return true;
	}



	/**
	 * Lit les statistiques de la frame (durée du déclenchement).
	 * </p>
	 * Ces données sont écrites dans l'accesseur de statistiques associé.
	 */
	private void readFrameStatisticsData(int frameIndex, IFrameInfo frameInfo, IFrameExtractor frameExtractor, IFrame frame, DataAccessorProvider dataProvider) {
		if(frameInfo.hasFrameStatistics()) {
			IFrameExtractor.IFrameStatistics frameStatisticsData = frameExtractor.extractFrameStatisticsData(frame.getBufferView(frameInfo.getFrameStatisticsDataAddress(frameIndex), frameInfo.getFrameStatisticsDataSize(frameIndex)));
			{
				// The raw duration is divided by one million, then truncated to an int.
				int duration = (int) (frameStatisticsData.getDuration() / (Float) 1e6f);
				dataProvider.getStatisticDataAccessor().setTriggerDuration(duration);
			}
		}
	}
	
	private void readShotStatisticsData(int frameIndex, IFrameInfo frameInfo, IFrameExtractor frameExtractor, IFrame frame, int salvoIndex, int dataIndex, int scanIndex, DataAccessorProvider dataProvider) {
		if(frameInfo.hasShotStatistics(salvoIndex, dataIndex)) {
			IFrameExtractor.IShotStatistics shotStatisticsData = frameExtractor.extractShotStatisticsData(frame.getBufferView(frameInfo.getShotStatisticsDataAddress(frameIndex, salvoIndex, dataIndex, scanIndex), frameInfo.getShotStatisticsDataSize(frameIndex, salvoIndex, dataIndex, scanIndex)), salvoIndex, dataIndex, scanIndex);
			{
				ShotStatisticData shotStatisticData = dataProvider.getStatisticDataAccessor().getShotStatisticData(salvoIndex);
				{
					int duration = (int) (shotStatisticsData.getDuration() / (Float) 1e6f);
					shotStatisticData.getShotDuration()[scanIndex] = duration;
					shotStatisticData.getShotHTStatus()[scanIndex] = shotStatisticsData.getHVStatus();
				}
			}
		}
	}
	
	private void readDataStatisticsData(int frameIndex, IFrameInfo frameInfo, IFrameExtractor frameExtractor, IFrame frame, int salvoIndex, int dataIndex, DataAccessorProvider dataProvider) {
		IFrameExtractor.IDataStatistics dataStatisticsData = frameExtractor.extractDataStatisticsData(frame.getBufferView(frameInfo.getDataStatisticsDataAddress(frameIndex, salvoIndex, dataIndex), frameInfo.getDataStatisticsDataSize(frameIndex, salvoIndex, dataIndex)), salvoIndex, dataIndex);
		{
			DataStatisticData dataStatisticData = dataProvider.getStatisticDataAccessor().getDataStatisticData(salvoIndex, dataIndex);
			{
				// Unlike the frame and shot durations, this one keeps its fraction and is not
				// truncated.
				dataStatisticData.setDataDuration(dataStatisticsData.getDuration() / (Float) 1e6f);
				dataStatisticData.setDataHTStatus(dataStatisticsData.getHVStatus());
			}
		}
	}

	/**
	 * Lit les données relatives à la saturation des voies.
	 * </p>
	 * Ces données sont écrites dans l'instance de
	 * {@link SaturationAccessor#getSaturation() Saturation} 
	 * associée.
	 */	
	private void readChannelSaturationData(int frameIndex, IFrameInfo frameInfo, IFrameExtractor frameExtractor, IFrame frame, int salvoIndex, int dataIndex, int scanIndex, DataAccessorProvider dataProvider) {
		IFrameExtractor.IChannelSaturationData saturationData = frameExtractor.extractChannelSaturationData(frame.getBufferView(frameInfo.getChannelSaturationDataAddress(frameIndex, salvoIndex, dataIndex, scanIndex), frameInfo.getChannelSaturationDataSize(frameIndex, salvoIndex, dataIndex, scanIndex)), salvoIndex, dataIndex, scanIndex);
		{
			SaturationAccessor.Saturation saturation = dataProvider.getSaturationAccessor().getSaturation()[salvoIndex][scanIndex];
			// The frame may carry more channels than the accessor expects, but not fewer. Only the
			// frame count is looped over below.
			if (saturation.channelCount > saturationData.getChannelCount()) {
				throw new RuntimeException("Saturation channel count is different from expected : frame value : " + saturationData.getChannelCount() + " expected value : " + saturation.channelCount);
			}
			
			boolean hasStatus = false;
			for (int channelIndex = 0; channelIndex < saturationData.getChannelCount(); channelIndex++) {
				boolean status = saturationData.getSaturation(channelIndex);
				saturation.statusBitPerChannel[channelIndex] = status;
				if(status) {
					hasStatus |= true;
				}
			}
			saturation.status = hasStatus ? SaturationStatus.SATURATION : SaturationStatus.NO_STATURATION;
		}
	}
	
	private void readSampleSaturationData(int frameIndex, IFrameInfo frameInfo, IFrameExtractor frameExtractor, IFrame frame, int salvoIndex, int dataIndex, int scanIndex, DataAccessorProvider dataProvider) {
		IFrameExtractor.ISampleSaturationData saturationData = frameExtractor.extractSampleSaturationData(frame.getBufferView(frameInfo.getSampleSaturationDataAddress(frameIndex, salvoIndex, dataIndex, scanIndex), frameInfo.getSampleSaturationDataSize(frameIndex, salvoIndex, dataIndex, scanIndex)), salvoIndex, dataIndex, scanIndex);
		{
			SaturationAccessor.Saturation saturation = dataProvider.getSaturationAccessor().getSaturation()[salvoIndex][scanIndex];
			// Sample counts must match exactly. Otherwise the per-sample array could be overrun or
			// left partly stale.
			if (saturation.sampleCount != saturationData.getSampleCount()) {
				throw new RuntimeException("Saturation sample count is different from expected : frame value : " + saturationData.getSampleCount() + " expected value : " + saturation.sampleCount);
			}
			for (int sampleIndex = 0; sampleIndex < saturationData.getSampleCount(); sampleIndex++) {
				saturation.statusBitPerSample[sampleIndex] = saturationData.getSaturation(sampleIndex);
			}
		}
	}
	
	/**
	 * Lit les données relatives aux échos (écho max, position).
	 * </p>
	 * Ces données sont écrites dans l'instance de
	 * PeakGateData associée.
	 */
	private void readPeakData(int frameIndex, IFrameInfo frameInfo, IFrameExtractor frameExtractor, IFrame frame, int salvoIndex, int dataIndex, int scanIndex, DataAccessorProvider dataProvider) {
		IFrameExtractor.IPeakData peakData = frameExtractor.extractPeakData(frame.getBufferView(frameInfo.getPeakDataAddress(frameIndex, salvoIndex, dataIndex, scanIndex), frameInfo.getPeakDataSize(frameIndex, salvoIndex, dataIndex, scanIndex)), salvoIndex, dataIndex, scanIndex);
		{
			PeakGateData peakGateData = dataProvider.getGateDataAccessor().getPeakGateData(salvoIndex, dataIndex);
			// A data id with no peak gate is skipped silently.
			if (peakGateData != null) {
				peakGateData.setPeak(scanIndex, peakData.getSampleIndex(), peakData.getValue(), peakData.isValid());
			}
		}
	}
	
	/**
	 * Lit les données d'un signal pour chaque facteur de compression.
	 * <p>
	 * Ces données sont écrites dans l'instance de
	 * SignalGateData associée.
	 */
	private void readSignalData(int frameIndex, IFrameInfo frameInfo, IFrameExtractor frameExtractor, IFrame frame, int salvoIndex, int dataIndex, int scanIndex, DataAccessorProvider dataProvider) {
		// One buffer is read for each compression factor. Factors with no signal gate are skipped.
		for (int compression : frameInfo.getSignalCompressionFactors(salvoIndex, dataIndex)) {
			IFrameExtractor.ICurveData curveData = frameExtractor.extractSignalData(frame.getBufferView(frameInfo.getSignalDataAddress(frameIndex, salvoIndex, dataIndex, compression, scanIndex), frameInfo.getSignalDataSize(frameIndex, salvoIndex, dataIndex, compression, scanIndex)), salvoIndex, dataIndex, compression, scanIndex);
			SignalGateData signalGateData = dataProvider.getGateDataAccessor().getSignalGateData(salvoIndex, dataIndex, compression);
			if (signalGateData != null) {
				float[] samples = signalGateData.getSamples(scanIndex);
				fillSignalArrayFromCurveData(samples, curveData);
			}
		}		
	}
	
	/**
	 * Lit les données d'image.
	 * </p>
	 * Ces données sont écrites dans la grille ATFM ou FTP associée.
	 */
	private void readImageData(int frameIndex, IFrameInfo frameInfo, IFrameExtractor frameExtractor, IFrame frame, int salvoIndex, int dataIndex, DataAccessorProvider dataProvider) {
		IFrameExtractor.IImageData imageData = frameExtractor.extractImageData(frame.getBufferView(frameInfo.getImageDataAddress(frameIndex, salvoIndex, dataIndex), frameInfo.getImageDataSize(frameIndex, salvoIndex, dataIndex)), salvoIndex, dataIndex);
		{
			// The expected pixel count is columns times rows. For example, 64 columns and 32 rows
			// give 2048 pixels, which must equal the target array length.
			int length = imageData.getColumnCount() * imageData.getRowCount();
			// Data id 30 is the ATFM profile image, 29 the ATFM inspection image, and 200 the raw
			// FTP grid. Any other id fills the FTP grid.
			if (dataIndex == 30) { // ATFM - profil
				float[] pixels = dataProvider.getAtfmDataAccessor().getAtfmData(salvoIndex).getGridProfil();
				if (pixels.length != length) {
					throw new RuntimeException("ATFM pixel count (Profil image) is different from expected : frame value : " + length + " expected value : " + pixels.length);
				}
				fillGridArrayFromImageData(pixels, imageData);
				
			} else if (dataIndex == 29) { // ATFM - inspection
				float[] pixels = dataProvider.getAtfmDataAccessor().getAtfmData(salvoIndex).getGridInspection();
				if (pixels.length != length) {
					throw new RuntimeException("ATFM pixel count (Specimen image) is different from expected : frame value : " + length + " expected value : " + pixels.length);
				}
				fillGridArrayFromImageData(pixels, imageData);
				
			} else if (dataIndex == 200) { // Données brutes
				float[] pixels = dataProvider.getFtpDataAccessor().getFtpDataRaw(salvoIndex).getGrid();
				if (pixels.length != length) {
					throw new RuntimeException("FTP pixel count is different from expected : frame value : " + length + " expected value : " + pixels.length);
				}
				fillGridArrayFromImageData(pixels, imageData);
				
			} else { // FTP
				float[] pixels = dataProvider.getFtpDataAccessor().getFtpData(salvoIndex).getGrid();
				if (pixels.length != length) {
					throw new RuntimeException("FTP pixel count is different from expected : frame value : " + length + " expected value : " + pixels.length);
				}
				fillGridArrayFromImageData(pixels, imageData);
			}
		}
	}
	
	/**
	 * Lit les données relatives aux échodyns horizontaux.
	 * </p>
	 * Ces données sont écrites dans l'instance de
	 * {@link ATFMData} ou {@link FTPData} associée.
	 */
	private void readHEchoData(int frameIndex, IFrameInfo frameInfo, IFrameExtractor frameExtractor, IFrame frame, int salvoIndex, int dataIndex, DataAccessorProvider dataProvider) {
		IFrameExtractor.IEchoData hEchoData = frameExtractor.extractHEchoData(frame.getBufferView(frameInfo.getHEchoDataAddress(frameIndex, salvoIndex, dataIndex), frameInfo.getHEchoDataSize(frameIndex, salvoIndex, dataIndex)), salvoIndex, dataIndex);
		{
			int length = hEchoData.getPeakCount();
			// Id 30 carries no echodyn, so receiving one is treated as an illegal state.
			if (dataIndex == 30) { // ATFM - profil : non supporté
				throw new IllegalStateException();
				
			} else if (dataIndex == 29) { // ATFM - inspection
				ATFMData atfmData = dataProvider.getAtfmDataAccessor().getAtfmData(salvoIndex);
				float[] amplitudes = atfmData.getEchoDynHAmplitudes();
				int[] sampleIndices = atfmData.getEchoDynHSampleIndices();
				// Both the amplitude and index arrays must exactly match the peak count from the
				// frame.
				if (amplitudes.length != length || sampleIndices.length != length) {
					throw new RuntimeException("ATFM EchodynH peak count is different from expected : frame value : " + length + " expected value : " + amplitudes.length);
				}
				fillEchoDynArrayFromEchodynData(amplitudes, sampleIndices, hEchoData);
				
			} else { // FTP
				FTPData ftpData = dataProvider.getFtpDataAccessor().getFtpData(salvoIndex);
				float[] amplitudes = ftpData.getEchoDynHAmplitudes();
				int[] rowIndices = ftpData.getEchoDynHRowIndices();
				if (amplitudes.length != length || rowIndices.length != length) {
					throw new RuntimeException("TFM EchodynH peak count is different from expected : frame value : " + length + " expected value : " + amplitudes.length);
				}
				fillEchoDynArrayFromEchodynData(amplitudes, rowIndices, hEchoData);
			}
		}
	}

	/**
	 * Lit les données relatives aux échodyns verticaux.
	 * </p>
	 * Ces données sont écrites dans l'instance de
	 * {@link ATFMData} ou {@link FTPData} associée.
	 */
	private void readVEchoData(int frameIndex, IFrameInfo frameInfo, IFrameExtractor frameExtractor, IFrame frame, int salvoIndex, int dataIndex, DataAccessorProvider dataProvider) {
		IFrameExtractor.IEchoData vEchoData = frameExtractor.extractVEchoData(frame.getBufferView(frameInfo.getVEchoDataAddress(frameIndex, salvoIndex, dataIndex), frameInfo.getVEchoDataSize(frameIndex, salvoIndex, dataIndex)), salvoIndex, dataIndex);
		{
			int length = vEchoData.getPeakCount();
			if (dataIndex == 30) { // ATFM - profil : non supporté
				throw new IllegalStateException();
				
			} else if (dataIndex == 29) { // ATFM - inspection
				ATFMData atfmData = dataProvider.getAtfmDataAccessor().getAtfmData(salvoIndex);
				float[] amplitudes = atfmData.getEchoDynVAmplitudes();
				int[] sampleIndices = atfmData.getEchoDynVSampleIndices();
				if (amplitudes.length != length || sampleIndices.length != length) {
					throw new RuntimeException("ATFM EchodynV peak count is different from expected : frame value : " + length + " expected value : " + amplitudes.length);
				}
				fillEchoDynArrayFromEchodynData(amplitudes, sampleIndices, vEchoData);
				
			} else { // FTP
				FTPData ftpData = dataProvider.getFtpDataAccessor().getFtpData(salvoIndex);
				float[] amplitudes = ftpData.getEchoDynVAmplitudes();
				int[] columnIndices = ftpData.getEchoDynVColumnIndices();
				if (amplitudes.length != length || columnIndices.length != length) {
					throw new RuntimeException("TFM EchodynV peak count is different from expected : frame value : " + length + " expected value : " + amplitudes.length);
				}
				fillEchoDynArrayFromEchodynData(amplitudes, columnIndices, vEchoData);
			}
		}
	}

	/**
	 * Lit les données du profil.
	 * </p>
	 * Ces données sont écrites dans la profondeur de profil
	 * de l'instance de {@link ATFMData} associée.
	 */
	private void readProfileData(int frameIndex, IFrameInfo frameInfo, IFrameExtractor frameExtractor, IFrame frame, int salvoIndex, int dataIndex, DataAccessorProvider dataProvider) {
		IFrameExtractor.ICurveData curveData = frameExtractor.extractProfileData(frame.getBufferView(frameInfo.getProfileDataAddress(frameIndex, salvoIndex, dataIndex), frameInfo.getProfileDataSize(frameIndex, salvoIndex, dataIndex)), salvoIndex, dataIndex);
		{
			if (dataIndex == 30) { // ATFM - profil
				float[] profilDepth = dataProvider.getAtfmDataAccessor().getAtfmData(salvoIndex).getProfilDepth();
				if (profilDepth.length != curveData.getSampleCount()) {
					throw new RuntimeException("ATFM profil sample count is different from expected : frame value : " + curveData.getSampleCount() + " expected value : " + profilDepth.length);
				}
				fillSignalArrayFromCurveData(profilDepth, curveData);
				
			} else {
				// Profile data is accepted only for id 30. Any other id is an illegal state.
				throw new IllegalStateException();
			}
		}
	}
	
	/**
	 * Lit les données du déclenchement (temps et positions 
	 * des codeurs).
	 * </p>
	 * Ces données sont écrites dans l'instance de
	 * {@link EncodersAccessor} associée.
	 */
	private void readTriggerData(int frameIndex, IFrameInfo frameInfo, IFrameExtractor frameExtractor, IFrame frame, DataAccessorProvider dataProvider) {
		IFrameExtractor.ITrigger trigger = frameExtractor.extractTrigger(frame.getBufferView(frameInfo.getTriggerAddress(frameIndex), frameInfo.getTriggerSize(frameIndex)));
		{
			EncodersAccessor encodersAccessor = dataProvider.getEncodersAccessor();
			int[] coders = encodersAccessor.getEncoders();
			// A frame with fewer coders than the accessor is allowed; a frame with more throws.
			if (trigger.getCoderCount() > coders.length) {
				throw new RuntimeException("Coder count in frame " + frameIndex + " is different from expected : frame value : " + trigger.getCoderCount() + " expected value : " + coders.length);
			}
			encodersAccessor.setTime(trigger.getTime());
			// All slots of the accessor array are filled, up to its own length, not the coder
			// count in the frame.
			for (int coderIndex = 0, length = coders.length; coderIndex < length; coderIndex++ ) {
				coders[coderIndex] = trigger.getCoderValue(coderIndex);
			}
		}
	}
	
	/**
	 * Remplit le tableau de données passé en paramètre avec les echantillons de l'échodyn.
	 * @param amplitudes le tableau à remplir
	 * @param sampleIndices le tableau des indices à remplir
	 * @param echoData les données venant du buffer
	 */
	private void fillEchoDynArrayFromEchodynData(float[] amplitudes, int[] sampleIndices, IFrameExtractor.IEchoData echoData) {
		for (int i = 0; i < echoData.getPeakCount(); i++) {
			amplitudes[i] = echoData.getValue(i);
			sampleIndices[i] = echoData.getSampleIndex(i);
		}
	}

	/**
	 * Remplit le tableau de données passé en paramètre avec les echantillons du signal.
	 * @param samples le tableau à remplir
	 * @param curveData les données venant du buffer
	 */
	private void fillSignalArrayFromCurveData(float[] samples, IFrameExtractor.ICurveData curveData) {
		for (int i = 0; i < curveData.getSampleCount(); i++) {
			samples[i] = curveData.getValue(i);
		}
	}
	
	/**
	 * Remplit le tableau de données passé en paramètre avec les pixels.
	 * @param pixels le tableau à remplir
	 * @param imageData les données venant du buffer
	 */
	private void fillGridArrayFromImageData(float[] pixels, IFrameExtractor.IImageData imageData) {
		for (int rowIdx = 0; rowIdx < imageData.getRowCount(); rowIdx++) {
			for (int colIdx = 0; colIdx < imageData.getColumnCount(); colIdx++) {
				// Pixels are stored row-major. For example, row 2, column 5 with 10 columns goes
				// to index 25.
				pixels[rowIdx*imageData.getColumnCount() + colIdx] = imageData.getValue(colIdx, rowIdx);
			}
		}
	}

	/**
	 * @see IFrameReader#getFrameSize(ByteBuffer)
	 */
	@Override
	public int getFrameSize(ByteBuffer frame) {
		// The frame size is the 32-bit int at byte offset 4.
		int post = frame.getInt(4); // [32bits = taille de la frame]
		return post;
	}
	

	
	
	/*
	 ** (FPS) METHODES DE CALCUL DES FRAMES PAR SECONDE *****************************************
	 */

	/**
	 * Indique si les données sur les statistiques de FPS sont mise à jour ou si elles sont figes.
	 */
	private boolean fpsStatEnabled = false;
	
	/**
	 * Les indices des deux dernières frames
	 */
	private int fpsStatIdx0 = 0;
	private int fpsStatIdx1 = 0;
	
	/**
	 * Le temps au déclenchement des deux dernières frames
	 */
	private float fpsStatT0 = Float.NaN;
	private float fpsStatT1 = Float.NaN;
	
	/**
	 * La frame per second (FPS)
	 */
	private double fpsStatDelta = 0d;
		
	/**
	 * Le minima et le maxima du FPS observé
	 */
	private double fpsStatDeltaMin = Double.MAX_VALUE;
	private double fpsStatDeltaMax = Double.MIN_VALUE;
		
	/**
	 * Remet a zéro des statistiques de mesure de FPS
	 */
	
	private void fpsStatReset() {
		// NaN times make the next update skip the rate calculation until two finite times are
		// present.
		fpsStatT0 = Float.NaN;
		fpsStatT1 = Float.NaN;
		fpsStatDelta = 0d;
		// These sentinels make the getters return 0 until a first rate is measured.
		fpsStatDeltaMin = Double.MAX_VALUE;
		fpsStatDeltaMax = Double.MIN_VALUE;
	}
	
	/**
	 * Met à jour les statistiques de FPS
	 * Les données brutes décrit les temps (en secondes) du dernier trigger et l'indice de la frame.
	 */
	private void updateFPSStat(float tIdx, int idx) {
		fpsStatT0 = fpsStatT1;
		fpsStatT1 = tIdx;
		
		fpsStatIdx0 = fpsStatIdx1;
		fpsStatIdx1 = idx;
		
		// A frame index that does not increase, such as a wrap from 59 to 0, clears the statistics
		// instead of producing a negative rate.
		if (this.fpsStatIdx1 <= fpsStatIdx0) {
			// La nouvelle frame ne suit pas la précédente (ex. 59, 0, 1...) 
			fpsStatReset();
			
		} else if (Float.isFinite(fpsStatT0) && Float.isFinite(fpsStatT1) && fpsStatT1 > fpsStatT0) {
			// La nouvelle frame suit la frame précédente
			fpsStatDelta = (this.fpsStatIdx1 - fpsStatIdx0) / (fpsStatT1 - fpsStatT0);
			if (fpsStatDeltaMin > fpsStatDelta) fpsStatDeltaMin = fpsStatDelta;
			if (fpsStatDeltaMax < fpsStatDelta) fpsStatDeltaMax = fpsStatDelta;
		}
	}
	
	/**
	 * Démarre le calcul des statistiques de FPS
	 */
	@Override
	public void startFPSStat() {
		fpsStatEnabled = true;
	}
	
	/**
	 * Stoppe le calcul des statistiques de FPS
	 */
	@Override
	public void stopFPSStat() {
		fpsStatEnabled = false;
	}
	
	/**
	 * @return <code>true</code> si le calcul des statistiques de FPS est actif
	 */
	@Override
	public boolean isFPSStatEnabled() {
		return fpsStatEnabled;
	}
	
	/**
	 * @return La dernière valeur de FPS courante
	 */
	@Override
	public double getFPSStatCurrent() {
		return fpsStatDelta;
	}

	/**
	 * @return La dernière valeur de FPS minimale
	 */
	@Override
	public double getFPSStatMin() {
		// The untouched sentinel is reported as 0.
		return fpsStatDeltaMin == Double.MAX_VALUE ? 0 : fpsStatDeltaMin;
	}
	
	/**
	 * @return La dernière valeur de FPS maximale
	 */
	@Override
	public double getFPSStatMax() {
		return fpsStatDeltaMax == Double.MIN_VALUE ? 0 : fpsStatDeltaMax;
	}
	
	
	/**
	 * Calculate and print the speed of the coder
	 * @param time
	 * @param coders
	 */
	public void printSpeed(float time, int[] coders) {
		// The first call only captures a baseline. Speed is printed from the second call with a
		// different time onward.
		if (lastCoders == null) {
			lastCoders = new int[6];
			lastTime = 0;
			System.arraycopy(coders, 0, lastCoders, 0, GekkoUtil.getApplication().getHAL().getPlatformProperties().getCountOfCoderMax());
		} else if (time != lastTime) {
			Codeur codeur = getFacade().getImpactNode().getPrepVerifNode().getCodeurNode().getValue();
			int input = codeur.getInput();
			double scalingFactor = codeur.getResolution();
			// Speed is the encoder delta divided by the resolution and then by the time delta. For
			// example, 500 counts at resolution 100 over 0.5 s gives 10.
			double speed = (coders[input] - lastCoders[input])/scalingFactor/(time-lastTime);
			double ms = getMaxSpeed();
			System.out.println("vitesse = "+speed+" / "+ms+((speed > ms)?" [too fast!]":""));
			System.arraycopy(coders, 0, lastCoders, 0, 5);
			lastTime = time;
		}
	}
	
	/**
	 * @return la vitesse maximale autorisée {@link ServicesCivaModel#getMaxMovingSpeed()}
	 */
	private double getMaxSpeed() {
		// A negative value means not yet loaded. The maximum is fetched once and then cached.
		if (maxSpeed < 0) {
			maxSpeed = ServicesCivaModel.getMaxMovingSpeed();
		}
		return maxSpeed;
	}
	
	private IFacade getFacade() {
		return GekkoUtil.getApplication().getImpactModelFacade();
	}
}
