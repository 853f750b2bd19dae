/*
 * Treats a folder containing an "acq_files" subfolder as an acquisition data file and converts it
 * into the inspection data-file layout. A lazily created singleton checks once, at construction,
 * whether the capture library class can be loaded. That flag gates isValid, isCorrupt and
 * isIncompatiblePlatform. Dates are read from the acq_files folder, and getName adds optional date
 * and size decoration. copy opens the acquisition and builds an Impact model from it. It then
 * writes the model file, platform and hardware properties, the copied acq_files data and an
 * acquisition-info XML, and closes the acquisition before returning or throwing.
 */
package fr.pelnenia.impact.core.utils.io;

import fr.pelnenia.impact.access.HardwareInfoProperties;
import fr.pelnenia.impact.access.PlateformProperties;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.uimodel.Impact;
import fr.pelnenia.impact.uimodel.crapi.ObjectFactoryFromCRAPI;
import fr.pelnenia.impact.util.ModelImpactFileHelper;
import fr.m2m.acquire.captureapi.AcquireAcquisition;
import fr.m2m.acquire.captureapi.model.AcquiInfoBuilder;
import fr.m2m.capture.modelacqui.AcquireUtil;
import fr.m2m.capture.review.IAcquisition;
import fr.m2m.capture.review.dataAccess.IStandardPeakDataAccess;
import fr.m2m.capture.review.dataAccess.IStandardSignalDataAccess;
import fr.m2m.capture.review.dataAccess.ITfmFmcChannelDataAccess;
import fr.m2m.capture.review.dataAccess.ITfmImageDataAccess;
import fr.m2m.capture.review.gate.IGate;
import fr.m2m.capture.review.gate.IGateRecording;
import fr.m2m.capture.review.platform.EProductType;
import fr.m2m.capture.review.salvo.IAtfmRecording;
import fr.m2m.capture.review.salvo.ISalvo;
import fr.m2m.capture.review.salvo.ITfmRecording;
import fr.m2m.hal.exceptions.HALFileAccessException;
import fr.m2m.hal.platform.access.acquiinfoimpl.PantherAcquiInfo;
import fr.m2m.hal.platform.access.acquimodel.AcquiInfo;
import fr.m2m.resources.IResourceBundle;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.xml.bind.JAXBException;

import org.apache.commons.io.FileUtils;

public class AcquireImpactDataFileController extends AImpactDataFileController
{

	/**
	 * Localized bundle used only to build the version-mismatch message in copy.
	 */
	private static final IResourceBundle resourceBundle = ResourceService
			.getDefault()
			.getBundle();

	private static final String EXTENSION = ".acquire_data";
	/**
	 * Files with this older extension are handed to the superclass alongside the current one.
	 */
	private static final List<String> OLD_EXTENSIONS = Arrays.asList(".m2k");
	private static final String ICON_FILENAME = "acquire_file.png";
	private static final String ACQ_FOLDERNAME = "acq_files";
	private static final String CONFIG_FILE = "M2kConfig.xml";
	private static final String ACQUI_INFO_FILE = "acquiInfo.xml";
	private static AcquireImpactDataFileController SINGLETON;

	/**
	 * Set once in the constructor and never changed afterwards.
	 */
	private boolean isAcquireSupported;

	public static AcquireImpactDataFileController getSingleton()
	{
		// The instance is created on the first call and reused on later calls.
		if ( SINGLETON == null )
		{
			SINGLETON = new AcquireImpactDataFileController();
		}
		return SINGLETON;
	}


	private AcquireImpactDataFileController()
	{
		super( EXTENSION, OLD_EXTENSIONS );
		try
		{
			// If the capture library class is absent from the system class loader,
			// ClassNotFoundException leaves the flag false and the controller reports files as
			// unsupported.
			ClassLoader.getSystemClassLoader().loadClass("fr.m2m.capture.modelacqui.AcquireUtil");
			isAcquireSupported = true;
		} catch (ClassNotFoundException e)
		{
			isAcquireSupported = false;
		}
	}

	@Override
	public IImpactDataFile getImpactDataFileFrom( File path )
	{
		// Returns an UnknownDataFile whatever the path holds.
		return new UnknownDataFile( path );
	}

	@Override
	public String getIconName( File file )
	{
		return ICON_FILENAME;
	}

	@Override
	public String getName( File file )
	{
		// Uses the default inspection options, so decoration follows their date and size flags.
		return getName( file, FormatOptionsFactory.getSingleton().getDefaultInspectionImpactDataFileOptions() );
	}

	@Override
	public final Date getCreationDate( File file )
	{
		// Both date methods read the acq_files folder's modification time, so creation and
		// last-modification dates are equal; a missing folder raises HALFileAccessException.
		File acqFolder = getAcqFolder(file);
		if ( acqFolder.exists() )
		{
			return new Date( acqFolder.lastModified() );
		}
		else
		{
			throw new HALFileAccessException( acqFolder );
		}
	}

	@Override
	public final Date getLastModificationDate( File file )
	{
		// Same source and failure rule as getCreationDate.
		File acqFolder = getAcqFolder(file);
		if ( acqFolder.exists() )
			return new Date( acqFolder.lastModified() );
		else throw new HALFileAccessException( acqFolder );
	}

	@Override
	public String getName(File file , IFormatOptions format)
	{
		String name = getNameWithoutDecoration(file);

		// The cast requires inspection options; any other IFormatOptions type throws
		// ClassCastException.
		IInspectionImpactDataFileOptions options = (IInspectionImpactDataFileOptions) format;
		// For a base name "scan": with both flags on the result is "scan [date - size]", with only
		// size "scan [size]", with neither just "scan".
		boolean decoration = options.useDateInName() || options.useSizeInName();
		if ( decoration ) name += " [";
		// getCreationDate throws here if acq_files is missing.
		if ( options.useDateInName() ) name += options.formatDate(getCreationDate(file));
		if ( options.useSizeInName() && options.useDateInName() ) name += " - ";
		if ( options.useSizeInName() ) name += options.formatSize(getFileSize(file));
		if ( decoration ) name += "]";

		return name;
	}

	public static File getAcqFolder(File file)
	{
		return new File(file, ACQ_FOLDERNAME);
	}

	public static File getConfigFile(File file)
	{
		return new File(file,CONFIG_FILE);
	}

	@Override
	public File copy( File file, File destinationFolder, boolean cr ) throws IOException
	{
		// The copy is named with the inspection controller's extension, not this one, because the
		// output is in inspection layout.
		File copyFolder = new File( destinationFolder, getNameWithoutDecoration( file ) + InspectionImpactDataFileController.getSingleton().getDefaultExtension() );

		// With cr false and the folder already present, Files.createDirectory throws
		// FileAlreadyExistsException.
		if ( cr && copyFolder.exists() )
			FileUtils.deleteDirectory( copyFolder );

		Files.createDirectory( copyFolder.toPath() );

		AcquireAcquisition acquisition = new AcquireAcquisition(file);
		// When the acquisition cannot be opened, the error message joins two localized fragments
		// with the library version and the file's version ("Unknow" if that cannot be read).
		if ( !acquisition.isFileOpenSuccessfull() )
		{
			String begin = resourceBundle.getString( LocalizedResources.General.PopUp.ImportExport.LBL_ACQUIRE_VERSION );
			String end = resourceBundle.getString( LocalizedResources.General.PopUp.ImportExport.LBL_ACQUIRE_VERSION_2 );
			String fileVersion = AcquireAcquisition.readAcquireSoftwareVersion(file);
			String msg = begin + AcquireAcquisition.getCurrentLibVersion() + end + ((fileVersion == null) ? "Unknow" : fileVersion);
			// Closed here because this branch lies outside the try/finally below.
			acquisition.close();
			throw new ImportException(msg);
		}

		try
		{
		Impact impact = ObjectFactoryFromCRAPI.createImpact( acquisition );
		// A null model removes the half-built folder and returns null; the finally block still
		// closes the acquisition.
		if ( impact  == null )
		{
			FileUtils.deleteDirectory( copyFolder );
			return null;
		}
		File expFile = InspectionImpactDataFileController.getSingleton().getRootFile( copyFolder );
		ModelImpactFileHelper.getSingleton().save( impact, Impact.class, expFile );

		createPlatformProperties( acquisition, copyFolder );
		createHardwareInfoProperties( acquisition, copyFolder );
		File dstM2kCfo = InspectionImpactDataFileController.getSingleton().getDataFile(copyFolder);
		// The data folder is created inside the freshly made copy folder, so it cannot already
		// exist.
		Files.createDirectory(dstM2kCfo.toPath());

		ImpactIOUtils.copyDir(getAcqFolder(file),dstM2kCfo);
		// The JAXBException is wrapped unchecked because copy declares only IOException.
		AcquiInfo acquiInfo = AcquiInfoBuilder.buildAcquiInfo(acquisition.getAcquireModel());
		try
		{
			PantherAcquiInfo.save(acquiInfo,dstM2kCfo.getAbsolutePath() + "/" + ACQUI_INFO_FILE);
		} catch (JAXBException e)
		{
			throw  new RuntimeException(e) ;
		}

		return copyFolder;
		}
		finally
		{
			// Runs on success, on the null-model return and on any exception after the acquisition
			// opened.
			acquisition.close();
		}
	}

	private void createPlatformProperties( IAcquisition acquisition, File dest ) throws IOException
	{
		// Records the product type and serial number, and marks the import source as "Acquire".
		PlateformProperties prop = new PlateformProperties();
		prop.setProductType( acquisition.getHardware().getProductType() );
		prop.setSN( acquisition.getHardware().getSerialNumber() );
		prop.setSWImportName("Acquire");
		prop.save( InspectionImpactDataFileController.getSingleton().getPlateformInfoFile( dest ) );
	}

	@Override
	public boolean isLicenseAvailable(ILicenseTools tool, File file)
	{
		// The licence check always succeeds for this format.
		return true;
	}

	@Override
	public boolean isValid(File file)
	{
		// Returns false for every file when the library class could not be loaded.
		return isAcquireSupported && super.isValid(file);

	}

	@Override
	public boolean isIncompatiblePlatform(EProductType productType, File file)
	{
		// Returns the support flag and ignores both productType and file.
		return isAcquireSupported;
	}

	@Override
	public String getLastModificationSoftwareVersion(File file)
	{
		return null;
	}

	@Override
	public String getCreationSoftwareVersion(File file)
	{
		return AcquireAcquisition.readSoftwareVersion(file);
	}

	@Override
	public boolean isCorrupt(File file)
	{
		// Only a valid file can be reported corrupt, either by the base check or because acq_files
		// is missing.
		return isValid(file) && (super.isCorrupt(file) || !getAcqFolder(file).exists());
	}

	@Override
	public boolean isIncompatibleVersion(File inspectionFile)
	{
		// An invalid file or an unreadable version counts as incompatible. Example, with library
		// version 2.1.0: a file at 2.3.0 is newer, so true; 0.9.0 is below 1.0.0, so true; 1.5.0
		// gives false.
		if ( !isValid(inspectionFile) ) return true;
		String fileVersion = AcquireAcquisition.readAcquireSoftwareVersion(inspectionFile);
		if (fileVersion == null) return true;
		// Files written by a newer library version are not supported
		if (AcquireUtil.compareVersions(fileVersion,AcquireAcquisition.getCurrentLibVersion())>0) return true;

		// Versions older than 1.0.0 are not supported
		return AcquireUtil.compareVersions(fileVersion, "1.0.0") < 0;
	}

	public boolean isIncompatibleAnalysisVersion(File inspectionFile)
	{
		// Analysis version is never treated as incompatible.
		return false;
	}

	private void createHardwareInfoProperties( IAcquisition acquisition, File dest ) throws IOException
	{
		// Every salvo writes into the same properties, so a later salvo of a matching type
		// overwrites values set by an earlier one.
		HardwareInfoProperties prop = new HardwareInfoProperties();

		for ( ISalvo salvo : acquisition.getSalvos() )
		{
			switch ( salvo.type() )
			{
				case STANDARD:
					// Only the first gate is read; an empty gate list makes get(0) throw.
					IGate gate = salvo.asStandardSalvo().getGates().get(0);
					IGateRecording rec = gate.getRecording();
					float maxAmpl,refAmpl,minAmpl;
					// Peak data is used in preference to signal data; a recording with neither
					// sets nothing.
					if ( rec.hasPeak() )
					{
						IStandardPeakDataAccess peak = rec.createPeakDataAccess();
						float amplMax = peak.getMaxSignalValue();
						float amplRef = peak.getRefSignalValue();
						float amplMin = peak.getMinSignalValue();
						// The reference is rescaled to the 16-bit range relative to the maximum.
						// Example: ref 50, max 100 gives round(32767 × 0.5) = 16384. Max is fixed
						// at 32767, and min is -32768 when the source minimum is non-zero,
						// otherwise 0.
						refAmpl = Math.round(Short.MAX_VALUE*(amplRef/amplMax));
						maxAmpl = Math.round(Short.MAX_VALUE);
						minAmpl = 0 !=  amplMin ? Math.round(Short.MIN_VALUE) : 0;
						prop.setPASumAmplitudeRefValue(refAmpl);
						prop.setPASumAmplitudeMaxValue(maxAmpl);
						prop.setPASumAmplitudeMinValue(minAmpl);
						// The same scaled values go to both the PA-sum and the conventional
						// amplitude fields.
						prop.setConvAmplitudeRefValue(refAmpl);
						prop.setConvAmplitudeMaxValue(maxAmpl);
						prop.setConvAmplitudeMinValue(minAmpl);
					}
					else if ( rec.hasSignal() )
					{
						IStandardSignalDataAccess signal = rec.createSignalDataAccess(1);
						float amplMax = signal.getMaxSignalValue();
						float amplRef = signal.getRefSignalValue();
						float amplMin = signal.getMinSignalValue();
						refAmpl = Math.round(Short.MAX_VALUE*(amplRef/amplMax));
						maxAmpl = Math.round(Short.MAX_VALUE);
						minAmpl = 0 !=  amplMin ? Math.round(Short.MIN_VALUE) : 0;
						prop.setPASumAmplitudeRefValue(refAmpl);
						prop.setPASumAmplitudeMaxValue(maxAmpl);
						prop.setPASumAmplitudeMinValue(minAmpl);
						prop.setConvAmplitudeRefValue(refAmpl);
						prop.setConvAmplitudeMaxValue(maxAmpl);
						prop.setConvAmplitudeMinValue(minAmpl);
					}
					break;
				case TFM:
					ITfmRecording recTFM = salvo.asTfmSalvo().getRecording();

					// Image values are stored unscaled, unlike the FMC branch, which rescales to
					// 16 bits.
					if ( recTFM.hasImage() )
					{
						ITfmImageDataAccess peakTFM = recTFM.createImageDataAccess();
						float amplMaxTFM = peakTFM.getMaxImageValue();
						float amplRefTFM = peakTFM.getRefImageValue();
						float amplMinTFM = peakTFM.getMinImageValue();
						prop.setTFMAmplitudeRefValue(amplRefTFM);
						prop.setTFMAmplitudeMaxValue(amplMaxTFM);
						prop.setTFMAmplitudeMinValue(amplMinTFM);
					}
					else if ( recTFM.hasFmc() )
					{
						ITfmFmcChannelDataAccess fmcTFM = recTFM.createFmcChannelDataAccess();
						float amplMaxFmcTFM = fmcTFM.getMaxSignalValue();
						float amplRefFmcTFM = fmcTFM.getRefSignalValue();
						float amplMinFmcTFM = fmcTFM.getMinSignalValue();
						refAmpl = Math.round(Short.MAX_VALUE*(amplRefFmcTFM/amplMaxFmcTFM));
						maxAmpl = Math.round(Short.MAX_VALUE);
						minAmpl = 0 !=  amplMinFmcTFM ? Math.round(Short.MIN_VALUE) : 0;
						// FMC amplitudes use the same 16-bit scaling as standard salvos but fill
						// the PA-element fields.
						prop.setPAElemAmplitudeRefValue(refAmpl);
						prop.setPAElemAmplitudeMaxValue(maxAmpl);
						prop.setPAElemAmplitudeMinValue(minAmpl);
					}
					break;
				case ATFM:
					IAtfmRecording recATFM = salvo.asAtfmSalvo().getRecording();
					// Specimen-image values fill the same TFM fields as a TFM salvo, so whichever
					// salvo comes last wins.
					if ( recATFM.hasSpecimenImage() )
					{
						ITfmImageDataAccess peakTFM = recATFM.createSpecimenImageDataAccess();
						float amplMaxTFM = peakTFM.getMaxImageValue();
						float amplRefTFM = peakTFM.getRefImageValue();
						float amplMinTFM = peakTFM.getMinImageValue();
						prop.setTFMAmplitudeRefValue(amplRefTFM);
						prop.setTFMAmplitudeMaxValue(amplMaxTFM);
						prop.setTFMAmplitudeMinValue(amplMinTFM);
					}
					break;
			// Other salvo types add nothing to the properties.
			default:
				break;

			}
		}
		// Saved even when no salvo set any value.
		prop.save( InspectionImpactDataFileController.getSingleton().getHardwareInfoFile( dest ) );
	}

}
