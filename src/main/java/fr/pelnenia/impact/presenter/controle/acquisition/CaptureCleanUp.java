/*
 * Cleans up a recorded inspection so that its data file keeps only the frames still needed,
 * rebuilds the peak cache files for those frames and writes a clean-up marker file.
 * buidCleanUpTask picks one of two Runnables: when a frame list file already exists the basic task
 * reuses that list; otherwise the advanced task works the list out itself. It does so either by
 * keeping the first frame of a snapshot or by loading the inspection model on the Swing thread,
 * building frame grids for each configured view and collecting every frame id those grids point
 * at. Both tasks then ask the HAL to regenerate the data files from the kept ids, using the
 * platform read from the platform info file. They report failures through an ICleanUpException
 * callback and mark the named file as corrupted when the HAL rejects its data.
 */
package fr.pelnenia.impact.presenter.controle.acquisition;

import fr.pelnenia.impact.access.GeneralPlatformProperties;
import fr.pelnenia.impact.access.HardwareInfoProperties;
import fr.pelnenia.impact.access.PlateformProperties;
import fr.pelnenia.impact.access.dataAccess.PeakCacheDataAccess;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.node.model.MotionNode;
import fr.pelnenia.impact.core.utils.collection.CollectionUtil;
import fr.pelnenia.impact.core.utils.io.InspectionImpactDataFile;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.model.data.IModelImpact;
import fr.pelnenia.impact.model.data.ModelImpact;
import fr.pelnenia.impact.model.data.ModelImpactCleanUp;
import fr.pelnenia.impact.model.data.frame.grid.CScanCartoGrid;
import fr.pelnenia.impact.model.data.frame.grid.CScanCumulGrid;
import fr.pelnenia.impact.model.data.frame.grid.CScanGrid;
import fr.pelnenia.impact.model.data.frame.grid.CScanIndexGrid;
import fr.pelnenia.impact.model.data.frame.grid.DScanIndexGrid;
import fr.pelnenia.impact.model.data.frame.grid.SideViewGrid;
import fr.pelnenia.impact.model.data.frame.grid.TopViewGrid;
import fr.pelnenia.impact.model.data.frame.grid.accessor.ShotIndexCursorAccessor;
import fr.pelnenia.impact.model.data.frame.grid.accessor.base.IShotIndexAccessor;
import fr.pelnenia.impact.model.data.frame.grid.base.IFrameGrid;
import fr.pelnenia.impact.model.data.frame.info.data.AtfmDataInfoAccessor;
import fr.pelnenia.impact.model.data.frame.info.data.AtfmProfileDataInfoAccessor;
import fr.pelnenia.impact.model.data.frame.info.data.DeltaGateDataInfoAccessor;
import fr.pelnenia.impact.model.data.frame.info.data.GateDataFromDigitInfoAccessor;
import fr.pelnenia.impact.model.data.frame.info.data.GateDataInfoAccessor;
import fr.pelnenia.impact.model.data.frame.info.data.LinearizedDigitGateDataInfoAccessor;
import fr.pelnenia.impact.model.data.frame.info.data.SynchronizedGateDataFromDigitInfoAccessor;
import fr.pelnenia.impact.model.data.frame.info.data.TfmDataInfoAccessor;
import fr.pelnenia.impact.model.data.frame.info.data.base.IDataInfoAccessor;
import fr.pelnenia.impact.model.data.frame.info.grid.AtfmGridInfoAccessor;
import fr.pelnenia.impact.model.data.frame.info.grid.AtfmProfileGridInfoAccessor;
import fr.pelnenia.impact.model.data.frame.info.grid.GateGridInfoAccessor;
import fr.pelnenia.impact.model.data.frame.info.grid.TfmGridInfoAccessor;
import fr.pelnenia.impact.model.data.frame.info.grid.base.IImageGridInfoAccessor;
import fr.pelnenia.impact.presenter.controle.relecture.CursorGrObjNodeManager;
import fr.pelnenia.impact.uimodel.CleanUp;
import fr.pelnenia.impact.uimodel.EnumScanType;
import fr.pelnenia.impact.uimodel.Impact;
import fr.pelnenia.impact.uimodel.Motion;
import fr.pelnenia.impact.util.FullDiskException;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.impact.util.ModelConstants;
import fr.pelnenia.impact.util.ModelImpactFileHelper;
import fr.m2m.hal.IFrame;
import fr.m2m.hal.access.IFrameAccess;
import fr.m2m.hal.access.IFrameExtractor;
import fr.m2m.hal.exceptions.HALInvalidDataException;
import fr.m2m.hal.fw.EnumFirmwareCategory;
import fr.m2m.hal.platform.EnumPlatform;
import fr.m2m.hal.settings.data.interfaces.base.IGate;
import fr.m2m.resources.AcquisitionInfoProperties;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.SwingUtilities;

public final class CaptureCleanUp
{
    /**
     * Marker value for the clean-up file: setClean(!CLEAN) stores true once the HAL has
     * regenerated the data files, and setClean(CLEAN) stores false when no frame could be kept or
     * the advanced task failed.
     */
    public static final boolean CLEAN = false;
   
	/**
	 * Supplies every path the tasks read or write (data file, frame list, clean-up file, hardware,
	 * platform and acquisition info files, peak cache files) and is the target of markAsCorrupted.
	 */
	private final InspectionImpactDataFile inspectionImpactDataFile;

    /**
     * Receives one InspectException per failed run; both tasks catch their exceptions and push
     * them here, though a failed marker save in the advanced task can still escape run().
     */
    private final ICleanUpException cleanUpException;

    /**
     * Callback for errors met while cleaning; push has an empty default body, so an implementation
     * that does not override it drops every error it receives.
     */
    public interface ICleanUpException
    {
       
        default void push(final InspectException inspectException)
        {
            
        }

        /**
         * Pairs the inspection's name with the localized message of the exception that stopped the
         * clean-up.
         */
        class InspectException
        {
            private final String name;

            private final String erreur;

            public InspectException(final String name, final String erreur)
            {
                this.name = name;
                this.erreur = erreur;
            }

            public String getName()
            {
                return name;
            }

            public String getErreur()
            {
                return erreur;
            }
        }
    }

    public CaptureCleanUp(final InspectionImpactDataFile inspectionImpactDataFile, final ICleanUpException cleanUpException)
    {
        this.inspectionImpactDataFile = inspectionImpactDataFile;
        this.cleanUpException = cleanUpException;
    }

    /**
     * Uses an anonymous ICleanUpException that keeps the no-op push, so errors show up only
     * through the corruption mark and the clean-up file.
     */
    public CaptureCleanUp(final InspectionImpactDataFile inspectionImpactDataFile)
    {
        this(inspectionImpactDataFile,
            new ICleanUpException()
            {
            });
    }

    private File getDataFile()
    {
        return inspectionImpactDataFile.getDataFile();
    }

    
    private File getDataFramesListFile()
    {
        return inspectionImpactDataFile.getDataFramesListFile();
    }

    /**
     * A frame list file on disk means the ids to keep are already known, so the basic task only
     * replays them; without it the advanced task has to derive the ids from the data file and the
     * inspection settings. Each call returns a new Runnable and nothing runs until the caller runs
     * it.
     */
    public Runnable buidCleanUpTask()
    {
        if (getDataFramesListFile().exists())
        {
            return new CleanUpBasicRunnable(this, cleanUpException);
        }
        else
        {
            return new CleanUpAdvancedRunnable(this, cleanUpException);
        }
    }

    
    /**
     * Removes the frame list file and the clean-up file, so a later buidCleanUpTask call would
     * choose the advanced task again; deleteIfExists makes a missing file a no-op and any other
     * IOException is rethrown unchecked.
     */
    private class CleanUpBase implements Runnable
    {
        @Override
        public void run()
        {
            try
            {
                Files.deleteIfExists(getDataFramesListFile().toPath());
                Files.deleteIfExists(inspectionImpactDataFile.getCleanUpFile().toPath());
            }
            catch (final IOException exception)
            {
                throw new RuntimeException(exception);
            }
        }
    }

    /**
     * Builds a fresh PlateformProperties on each call and loads it from the platform info file
     * when that file exists; a read failure becomes HALInvalidDataException carrying that file,
     * which the runnables catch to mark it as corrupted.
     */
    private EnumPlatform getPlatform()
    {
        final PlateformProperties plateformProperties = new PlateformProperties();

        if (inspectionImpactDataFile.getPlateformInfoFile().exists())
        {
            try
            {
                plateformProperties.load(inspectionImpactDataFile.getPlateformInfoFile());
            }
            catch (final IOException exception)
            {
                throw new HALInvalidDataException(inspectionImpactDataFile.getPlateformInfoFile(), exception);
            }
        }

        final EnumPlatform platform;

        // Several product types share one HAL platform: for example GEKKO_32x128 and GEKKO_64x128
        // both map to SALAMANDER while GEKKO_64x64 maps to GEKKO; any type not listed throws
        // UnsupportedOperationException, which the runnables report as an ordinary failure.
        switch (plateformProperties.getProductType())
        {
            case MANTIS_16x64:
                {
                    platform = EnumPlatform.MANTIS;

                    break;
                }

            case GEKKO_64x64:
                {
                    platform = EnumPlatform.GEKKO;

                    break;
                }

            case GEKKO_32x128:
            case GEKKO_64x128:
                {
                    platform = EnumPlatform.SALAMANDER;

                    break;
                }

            case PANTHER_16x64:
            case PANTHER_32x64:
            case PANTHER_64x64:
            case PANTHER_32x128:
            case PANTHER_64x128:
            case PANTHER_128x128:
            case PANTHER_64x256:
            case PANTHER_128x256:
            case PANTHER_256x256:
                {
                    platform = EnumPlatform.PANTHER;

                    break;
                }

            default:
                {
                    throw new UnsupportedOperationException();
                }
        }

        return platform;
    }

    /**
     * Replays a frame list written earlier: it reads the ids, rebuilds the peak caches for them
     * and has the HAL regenerate the data files from the same ids.
     */
    private class CleanUpBasicRunnable implements Runnable
    {
        public final CaptureCleanUp captureCleanUp;

        public final ICleanUpException cleanUpException;

        public CleanUpBasicRunnable(final CaptureCleanUp captureCleanUp, final ICleanUpException cleanUpException)
        {
            this.captureCleanUp = captureCleanUp;
            this.cleanUpException = cleanUpException;
        }

        @Override
        public void run()
        {
            try
            {
            	// The ids come from the frame list file whose presence made buidCleanUpTask choose
            	// this task; collecting them in a HashSet drops duplicates.
            	final Set<Integer> frameIdSet = inspectionImpactDataFile.getBuilderFramesListFile().buildListFromFile(new HashSet<Integer>());

            	// Without a hardware info file the properties keep their defaults and are still
            	// passed to the HAL for both the open and the regeneration.
            	final HardwareInfoProperties hardwareInfoProperties = new HardwareInfoProperties();

            	if (inspectionImpactDataFile.getHardwareInfoFile().exists())
            	{
            		hardwareInfoProperties.load(inspectionImpactDataFile.getHardwareInfoFile());
            	}

                // Resolved before the data file is opened, so an unknown product type or an
                // unreadable platform file stops the task before any cache is rebuilt.
                final EnumPlatform platform = getPlatform();

                // Only cache files that exist are rebuilt, each with the same id set; the frame
                // access stays open for all of them and try-with-resources closes it before the
                // data files are regenerated.
                try (IFrameAccess frameAccess = GekkoUtil.getApplication().getHAL().openDataFile(platform, captureCleanUp.getDataFile(), GeneralPlatformProperties.build(hardwareInfoProperties)))
                {
                   for (final File cacheDataFile : inspectionImpactDataFile.getDataCacheFiles())
                    {
                        if (cacheDataFile.exists())
                        {
                        	PeakCacheDataAccess.reBuild(cacheDataFile, frameIdSet, frameAccess);
                        }
                    }
                }

                // Runs only after every cache rebuild succeeded, since any exception above jumps
                // straight to the catch blocks; when it returns false this task writes no clean-up
                // file.
                final boolean cleaned = GekkoUtil.getApplication().getHAL().generateNewDataFiles(platform, captureCleanUp.getDataFile(), frameIdSet,
                                    GeneralPlatformProperties.build(hardwareInfoProperties));

                                if (cleaned)
                                {
                                	// ecrire le cleanup pour dire que c'est clean
                                	final CleanUp cleanUp = new CleanUp();
                                	cleanUp.setClean(!CLEAN);

                                	ModelImpactFileHelper.getSingleton().save(cleanUp, CleanUp.class, inspectionImpactDataFile.getCleanUpFile());
                                }
            }
            catch (final HALInvalidDataException exception)
            {
                // The exception names the file that held invalid data, which may be the platform
                // info file or a file read by the HAL.
                inspectionImpactDataFile.markAsCorrupted(exception.getFile());

                cleanUpException.push(new ICleanUpException.InspectException(inspectionImpactDataFile.getName(), exception.getLocalizedMessage()));
            }
            catch (final Exception exception)
            {
                // Any other failure, including an IOException from the frame list or hardware info
                // file, is only reported; the clean-up file is left untouched here.
                cleanUpException.push(new ICleanUpException.InspectException(inspectionImpactDataFile.getName(), exception.getLocalizedMessage()));
            }
        }
    }
    
    /**
     * Works out which frames to keep when no frame list exists yet. A snapshot keeps only its
     * first available frame; otherwise the inspection model is loaded on the Swing thread, grids
     * are built for the configured views, every frame is fed to them, and the ids they point at
     * become the frame list.
     */
    private class CleanUpAdvancedRunnable implements Runnable {
	// vue en lecture seule sur le buffer de la trame courante
	private class Frame implements IFrame {
	    /**
	     * Read-only, zero-based view on the shared read buffer; it shares content with that
	     * buffer, so each readFrame into the buffer is visible here without calling setBuffer
	     * again.
	     */
	    private ByteBuffer butab;
	    /**
	     * Called only when the read buffer is reallocated. slice starts at the buffer's current
	     * position, which is zero right after allocate, and the order must be copied because
	     * ByteBuffer views created by asReadOnlyBuffer and slice start out big-endian whatever the
	     * source order is.
	     */
	    public void setBuffer(final ByteBuffer buffer) {
		this.butab = buffer.asReadOnlyBuffer().slice();
		this.butab.order(buffer.order());
	    }

	    @Override
	    public ByteBuffer getBufferView(final long frameOffset, final int size) {
		this.butab.position((int) frameOffset);
		this.butab.limit((int) (frameOffset + size));
		final ByteBuffer result = this.butab.slice();
		this.butab.clear();
		result.order(this.butab.order());
		return result;
	    }
	}
        public final CaptureCleanUp captureCleanUp;

        public final ICleanUpException cleanUpException;

        public CleanUpAdvancedRunnable(final CaptureCleanUp captureCleanUp, final ICleanUpException cleanUpException)
        {
            this.captureCleanUp = captureCleanUp;
            this.cleanUpException = cleanUpException;
        }

        @Override
        public void run()
        {
            try
            {
                // Filled inside the Swing task below; invokeAndWait blocks this thread until that
                // task ends, so the list is complete before it is checked.
                final List<IFrameGrid> gridList = new ArrayList<>();

                final AcquisitionInfoProperties acquisitionInfoProperties = new AcquisitionInfoProperties();

                // Missing info files leave the properties at their defaults, and those defaults
                // then decide snapshot mode and axis inversion below.
                if (inspectionImpactDataFile.getAcqInfoFile().exists())
                {
                	acquisitionInfoProperties.load(inspectionImpactDataFile.getAcqInfoFile());
                }

                final HardwareInfoProperties hardwareInfoProperties = new HardwareInfoProperties();

                if (inspectionImpactDataFile.getHardwareInfoFile().exists()) {
                    hardwareInfoProperties.load(inspectionImpactDataFile.getHardwareInfoFile());
                }
                
                final boolean snapshot = acquisitionInfoProperties.isSnapshot();

                final boolean hardwareAxisInversion = acquisitionInfoProperties.getHardwareAxisInversion();

                // Snapshot recordings skip model loading: only the frame at index 0 is kept, and
                // no peak cache file is rebuilt on this path.
                if (snapshot)
                {
                    final Set<Integer> frameIdSet = new HashSet<>();

                    // This open call passes no platform, unlike the basic task and the
                    // regeneration below, which both use getPlatform.
                    try (final IFrameAccess frameAccess = GekkoUtil.getApplication().getHAL().openDataFile(inspectionImpactDataFile.getDataFile(),GeneralPlatformProperties.build(hardwareInfoProperties)
                    		))
                    {

                        // getAvailableFrameId(0) is asked for only when at least one frame exists,
                        // so an empty data file leaves the set empty.
                        if (frameAccess.getAvailableFrameCount() > 0)
                        {
                            frameIdSet.add(frameAccess.getAvailableFrameId(0));
                        }
                    }

                    // With an empty id set nothing is regenerated; the clean-up file records false
                    // instead.
                    if (!frameIdSet.isEmpty())
                    {
                        // The frame list file is written before regeneration, so even if the HAL
                        // returns false a later buidCleanUpTask call finds the list and picks the
                        // basic task.
                        inspectionImpactDataFile.getBuilderFramesListFile().buildFileFromList(frameIdSet);

                        final boolean cleaned = GekkoUtil.getApplication().getHAL().generateNewDataFiles(getPlatform(), captureCleanUp.getDataFile(), frameIdSet,
                            GeneralPlatformProperties.build(hardwareInfoProperties));

                        if (cleaned)
                        {
                        	// ecrire le cleanup pour dire que c'est clean
                        	final CleanUp cleanUp = new CleanUp();
                        	cleanUp.setClean(!CLEAN);

                        	ModelImpactFileHelper.getSingleton().save(cleanUp, CleanUp.class, inspectionImpactDataFile.getCleanUpFile());
                        }
                    }
                    else
                    {
                    	// ecrire le cleanup pour dire que ce n'est pas clean
                    	final CleanUp cleanUp = new CleanUp();
                    	cleanUp.setClean(CLEAN);

                    	ModelImpactFileHelper.getSingleton().save(cleanUp, CleanUp.class, inspectionImpactDataFile.getCleanUpFile());
                    }
                }
                else
                {
                    // Model loading, firmware selection and grid building run on the Swing event
                    // thread; an exception thrown there is wrapped by invokeAndWait and reaches
                    // the generic catch below.
                    SwingUtilities.invokeAndWait(new Runnable() {
            		
            		        @Override
            		        public void run()
            		        {
                    				GekkoUtil.getApplication().getImpactModelFacade().loadControl(inspectionImpactDataFile.getRootFolder());
                    				final Impact impact = GekkoUtil.getApplication().getImpactModelFacade().getImpactNode().getValue();

                        			// on selectionne le firmware STANDARD si aucun n'est selectionne
                        			boolean selected = false;

                        			// When no firmware is selected, STANDARD is selected for the
                        			// duration of the model building and unselected afterwards; a
                        			// firmware chosen earlier is left as it is.
                        			if (!GekkoUtil.getApplication().getHAL().isFirmwareSelected())
                        			{
                        				GekkoUtil.getApplication().getHAL().selectFirmware(EnumFirmwareCategory.STANDARD);
                        			
                        				selected = true;
                        			}

                        			// One model is built per rafale, and the array index doubles
                        			// as the rafale index handed to each ModelImpact and to every
                        			// accessor in populateDataAccessorProvider.
                        			final int rafaleCount = ImpactTools.getCountRafaleForImpactFile(impact);

                        			// A standalone node holding the loaded inspection's motion
                        			// settings, shared by every model built below.
                        			final MotionNode motionNode = new MotionNode(null, null, Motion.class);
                        			motionNode.setValue(impact.getReglage().getMotion());

                        			final IModelImpact[] modelImpacts = new IModelImpact[rafaleCount];

                        			for (int i = 0; i < rafaleCount; i++) {
                          
                        				modelImpacts[i] = ModelImpactCleanUp.buildModelImpactCleanUp(
                        						new ModelImpact(ModelMode.Acquisition_Enregistrement,
                        								GekkoUtil.getApplication().getImpactModelFacade(),
                        								motionNode, GekkoUtil.getApplication().getHAL().getPlatformProperties(),
                        								GekkoUtil.getApplication().getImpactModelFacade().getGlobalContext().getPlatformPropertyNodesProvider().getCurrentHALFwPropertiesNode(), i, hardwareAxisInversion), impact,
                        								inspectionImpactDataFile, acquisitionInfoProperties);
                        			}

                        			populateDataAccessorProvider(gridList, modelImpacts,impact);

                        			if (selected)
                        			{
                        				GekkoUtil.getApplication().getHAL().unselectFirmware();
                        			}
                          }
                     });

                    // With no grid there is nothing to select frames from, so the clean-up file
                    // records false and no frame list file is written.
                    if (!gridList.isEmpty()) {
                	// One Frame view and one buffer are reused for every frame; the view is
                	// rebound only when a larger buffer is allocated.
                	final CleanUpAdvancedRunnable.Frame frame = new CleanUpAdvancedRunnable.Frame();
                        final Set<Integer> frameIdSet = new HashSet<>();
                    	try (final IFrameAccess frameAccess = GekkoUtil.getApplication().getHAL().openDataFile(inspectionImpactDataFile.getDataFile(), GeneralPlatformProperties.build(hardwareInfoProperties)))
                        {
                    	    final IFrameExtractor frameExtractor = frameAccess.createFrameExtractor();
                    	    ByteBuffer buffer = null;
                    	    
                    	    // Frames are read one at a time and handed to every grid; each grid
                    	    // records what it needs from the frame, its info and the extractor.
                    	    for (int frameIndex = 0; frameIndex < frameAccess.getAvailableFrameCount(); ++frameIndex) {
                    		final int frameId = frameAccess.getAvailableFrameId(frameIndex);
                    		// Example: frame sizes 1000, 800 then 1200 allocate 1000 bytes, reuse
                    		// them for 800 after clear, then allocate 1200 and rebind the view. A
                    		// reused buffer can be larger than the current frame, so the view then
                    		// also covers bytes past the frame.
                    		final int frameSize = (int) frameAccess.getFrameInfo().getFrameSize(frameId);
                    		
                    		// le buffer n'est realloue que si la trame ne tient pas dedans
                    		if (buffer == null || buffer.capacity() < frameSize) {
                    		    buffer = ByteBuffer.allocate(frameSize);
                    	    	    // Native order is set on the buffer and copied into the view
                    	    	    // by setBuffer, so both read multi-byte values the same way.
                    	    	    buffer.order(ByteOrder.nativeOrder());

                    	    	    frame.setBuffer(buffer);
                    		} else {
                    		    buffer.clear();
                    		}
                    		
                    		frameAccess.readFrame(frameId, buffer);
                    		
                    	    	for (final IFrameGrid grid : gridList) {
                    	    	    grid.registerFrame(frameId, frameAccess.getFrameInfo(), frameExtractor, frame);
                    	    	}
                    	    }

                    	    // The frames to keep are those that some cell of some grid points at;
                    	    // for example a 3x2 grid contributes six ids, and ids shared by
                    	    // several cells or grids are kept once by the set.
                    	    for (final IFrameGrid grid : gridList) {
                    		final int xSize = grid.getXSize();
                    		final int ySize = grid.getYSize();
                    		
                    		for (int x = 0; x < xSize; ++x) {
                    		    for (int y = 0; y < ySize; ++y) {
                    			frameIdSet.add(grid.getFrameIdAt(x, y));
                    		    }
                    		}
                    	    }
                    	        
                    		// The cache rebuild stays inside the try block because it needs the
                    		// open frame access; only cache files that exist are rebuilt.
                    		for (final File cacheDataFile : inspectionImpactDataFile.getDataCacheFiles())
                    		{
                    			if (cacheDataFile.exists())
                    			{
                    				PeakCacheDataAccess.reBuild(cacheDataFile, frameIdSet, frameAccess);
                    			}
                    		}
                        }
                    	
                    	// Written after the frame access is closed and before regeneration, so a
                    	// later run after a failed regeneration can replay this list with the
                    	// basic task.
                    	inspectionImpactDataFile.getBuilderFramesListFile().buildFileFromList(frameIdSet);

                    	// The clean-up file is written only when the HAL reports true; a false
                    	// result leaves it as it was.
                    	final boolean cleaned = GekkoUtil.getApplication().getHAL().generateNewDataFiles(getPlatform(), captureCleanUp.getDataFile(), frameIdSet,GeneralPlatformProperties.build(hardwareInfoProperties));

                    	if (cleaned)
                    	{
                    		final CleanUp cleanUp = new CleanUp();
                    		cleanUp.setClean(!CLEAN);

                    		ModelImpactFileHelper.getSingleton().save(cleanUp, CleanUp.class, inspectionImpactDataFile.getCleanUpFile());
                    	}
                    }
                    else
                    {
                    	// ecrire le cleanup pour dire que ce n'est pas clean
                    	final CleanUp cleanUp = new CleanUp();
                    	cleanUp.setClean(CLEAN);

                    	ModelImpactFileHelper.getSingleton().save(cleanUp, CleanUp.class, inspectionImpactDataFile.getCleanUpFile());
                    }
                    
                    // Reached on both branches of the grid check unless an exception was thrown,
                    // so the model loaded for grid building is released on the Swing thread.
                    SwingUtilities.invokeAndWait(new Runnable() {
                        

                    	@Override
                    	public void run()
                    	{
                    		GekkoUtil.getApplication().getImpactModelFacade().unloadModel();
                    	}
                    });
                }
            }
            catch (final HALInvalidDataException exception)
            {
                // Unlike other failures, invalid HAL data marks the named file as corrupted and
                // writes no clean-up file.
                inspectionImpactDataFile.markAsCorrupted(exception.getFile());

                cleanUpException.push(new ICleanUpException.InspectException(inspectionImpactDataFile.getName(), exception.getLocalizedMessage()));
            }
            catch (final Exception exception)
            {
                // Every other failure is reported and then recorded as not clean, so the clean-up
                // file reflects the failed attempt.
                cleanUpException.push(new ICleanUpException.InspectException(inspectionImpactDataFile.getName(), exception.getLocalizedMessage()));
                
                // ecrire le cleanup pour dire que ce n'est pas clean
            	final CleanUp cleanUp = new CleanUp();
            	
            	cleanUp.setClean(CLEAN);
            	
            	try
            	{
            		ModelImpactFileHelper.getSingleton().save(cleanUp, CleanUp.class, inspectionImpactDataFile.getCleanUpFile());
            	}
            	catch (final IOException exception2)
            	{
            		// A full disk only shows the warning panel; any other IOException from saving
            		// the marker escapes run() unchecked.
            		if (!(exception2 instanceof FullDiskException))
            		{
            			throw new RuntimeException(exception2);
            		}

            		GekkoUtil.getFrame().putErrorPanel(GekkoUtil.getFrame().getUiImpact().getFullDiskWarningPopup());

            	}
            }

        }

        /**
         * Adds to gridList a grid for each scan type a rafale's model uses, choosing accessors by
         * the model's kind: FTP, ATFM, or gate-based. A grid is added only when its accessor
         * reports the echo or signal data it needs, so a view with nothing recorded contributes no
         * frames.
         */
        private void populateDataAccessorProvider(final List<IFrameGrid> gridList, final IImmutableModelImpact[] modelImpacts, final Impact impact) {

            // One cursor manager is shared by every cursor-based shot index accessor built here.
            final CursorGrObjNodeManager cursorGrObjNodeManager = new CursorGrObjNodeManager();

            for (int i = 0; i < modelImpacts.length; ++i) {
                final IImmutableModelImpact modelImpact = modelImpacts[i];

                if (modelImpact.isFTP()) {
                    final TfmGridInfoAccessor gridInfoAccessor = new TfmGridInfoAccessor(modelImpact);

                    final IDataInfoAccessor dataInfoAccessor = new TfmDataInfoAccessor(modelImpact, i);

                    // For FTP the C-scan check uses id 0; carto models get a carto grid and the
                    // others a plain C-scan grid.
                    if (modelImpact.isUsedForScan(i, 0, EnumScanType.C_SCAN) && dataInfoAccessor.isShotEchoAvailable()) {
                        if (modelImpact.isCarto()) {
                            gridList.add(new CScanCartoGrid(gridInfoAccessor, dataInfoAccessor));
                        } else {
                            gridList.add(new CScanGrid(gridInfoAccessor, dataInfoAccessor));
                        }
                    }

                    // Folder ids 32 and 0 are both tested, so a view enabled under both adds two
                    // grids of the same kind; the D-scan cursor accessor is built with id 32 for
                    // either folder.
                    for (final int folderId : Arrays.asList(32, 0)) {
                        if (modelImpact.isUsedForScan(i, folderId, EnumScanType.TOP_VIEW) && dataInfoAccessor.isDistanceEchoAvailable()) {
                            gridList.add(new TopViewGrid(gridInfoAccessor, dataInfoAccessor));
                        }

                        if (modelImpact.isUsedForScan(i, folderId, EnumScanType.D_SCAN_CUMUL) && dataInfoAccessor.isDepthEchoAvailable()) {
                            gridList.add(new SideViewGrid(gridInfoAccessor, dataInfoAccessor));
                        }

                        if (modelImpact.isUsedForScan(i, folderId, EnumScanType.D_SCAN) && dataInfoAccessor.isDepthEchoAvailable()) {
                            final IShotIndexAccessor shotIndexAccessor = new ShotIndexCursorAccessor(
                                cursorGrObjNodeManager, i, 32);

                            gridList.add(new DScanIndexGrid(gridInfoAccessor, dataInfoAccessor, shotIndexAccessor));
                        }
                    }
                } else if (modelImpact.isATFM()) {
                    // ATFM checks folder 30 with the profile accessors and folder 29 with the
                    // plain ATFM accessors.
                    final List<Integer> folderIdList = new ArrayList<>();

                    folderIdList.add(30);
                    folderIdList.add(29);

                    for (final int folderId : folderIdList) {
                        final IImageGridInfoAccessor gridInfoAccessor;
                        final IDataInfoAccessor dataInfoAccessor;

                        if (folderId == 30) {
                            gridInfoAccessor = new AtfmProfileGridInfoAccessor(modelImpact);
                            dataInfoAccessor = new AtfmProfileDataInfoAccessor(modelImpact, i);
                        } else {
                            gridInfoAccessor = new AtfmGridInfoAccessor(modelImpact);
                            dataInfoAccessor = new AtfmDataInfoAccessor(modelImpact, i);
                        }

                        // ATFM C-scan grids are added only for carto models; a non-carto ATFM
                        // model gets no C-scan grid.
                        if (modelImpact.isUsedForScan(i, folderId, EnumScanType.C_SCAN) && dataInfoAccessor.isShotEchoAvailable() && modelImpact.isCarto()) {
                            gridList.add(new CScanCartoGrid(gridInfoAccessor, dataInfoAccessor));
                        }

                        if (modelImpact.isUsedForScan(i, folderId, EnumScanType.TOP_VIEW) && dataInfoAccessor.isDistanceEchoAvailable()) {
                            gridList.add(new TopViewGrid(gridInfoAccessor, dataInfoAccessor));
                        }

                        if (modelImpact.isUsedForScan(i, folderId, EnumScanType.D_SCAN_CUMUL) && dataInfoAccessor.isDepthEchoAvailable()) {
                            gridList.add(new SideViewGrid(gridInfoAccessor, dataInfoAccessor));
                        }

                        // Unlike the FTP branch, the D-scan here needs signal data rather than
                        // depth echoes, and the cursor accessor uses the current folder id.
                        if (modelImpact.isUsedForScan(i, folderId, EnumScanType.D_SCAN) && dataInfoAccessor.isSignalAvailable()) {
                            final IShotIndexAccessor shotIndexAccessor = new ShotIndexCursorAccessor(
                                cursorGrObjNodeManager, i, folderId);

                            gridList.add(new DScanIndexGrid(gridInfoAccessor, dataInfoAccessor, shotIndexAccessor));
                        }
                    }
                } else {
                	
            		// The gate count comes from rafale i of the loaded inspection; ids are visited
            		// in order: 32, then the ids from MathUtil.count(gateCount), then the delta
            		// gate ids for that count.
            		final int gateCount = ImpactTools.getRafaleForImpactFile(impact,i).getPortes().getPorte().size();

                    final Iterable<Integer> idsIterable = CollectionUtil.join(
                        Collections.singleton(32),
                        MathUtil.count(gateCount),
                        ImpactTools.getDeltaGateIds(gateCount));

                    // Gate 32 is the digitized gate; its accessor is built once and reused when
                    // gate 32 itself is visited without linearization.
                    final IGate digitizeGate = modelImpact.getGateForId(32);
                    final IGate gate31 = modelImpact.getGateForId(ModelConstants.SYNCHRO_GATE_ID);

                    final IDataInfoAccessor digitizeDataInfoAccessor = new GateDataInfoAccessor(modelImpact, GekkoUtil.getApplication().getHAL().getPlatformTools(),
                    		i, digitizeGate, digitizeGate.getMaxDecimationFactor());

                    for (final int gateId : idsIterable) {
                        final IGate modelGate = modelImpact.getGateForId(gateId);

                        final GateGridInfoAccessor gridInfoAccessor = new GateGridInfoAccessor(modelImpact);

                        final IDataInfoAccessor dataInfoAccessor;

                        // Branch order matters: delta ids read two source gates, and a gate whose
                        // own signal is off at its maximum decimation while gate 32's is on reads
                        // from gate 32, the synchronized variant also using the synchro gate. For
                        // gate 32 itself both tests of that second branch query gate 32, so it
                        // falls through to the next branch.
                        if (ImpactTools.isDeltaGateId(gateId)) {
                            final IGate firstModelGate = modelImpact.getGateForId(ImpactTools.getDeltaFirstGateId(gateId));
                            final IGate secondModelGate = modelImpact.getGateForId(ImpactTools.getDeltaSecondGateId(gateId));

                            dataInfoAccessor = new DeltaGateDataInfoAccessor(modelImpact, GekkoUtil.getApplication().getHAL().getPlatformTools(), i, firstModelGate, secondModelGate);
                        } else if (!modelGate.isSignalEnabled(modelGate.getMaxDecimationFactor())
                            && digitizeGate.isSignalEnabled(digitizeGate.getMaxDecimationFactor())) {
                            if (modelGate.isSynchronized()) {
                                dataInfoAccessor = new SynchronizedGateDataFromDigitInfoAccessor(modelImpact, GekkoUtil.getApplication().getHAL().getPlatformTools(), i, modelGate, gate31, digitizeGate);
                            } else {
                                dataInfoAccessor = new GateDataFromDigitInfoAccessor(modelImpact, GekkoUtil.getApplication().getHAL().getPlatformTools(), i, modelGate, digitizeGate);
                            }
                        } else if (modelGate.getId() == 32) {
                        	// Gate 32 gets a linearized accessor when the rafale's gate settings
                        	// ask for linearization, and the shared digitize accessor otherwise.
                        	if(ImpactTools.getRafaleForImpactFile(impact,i).getPortes().isLinearize()) dataInfoAccessor = new LinearizedDigitGateDataInfoAccessor(modelImpact, GekkoUtil.getApplication().getHAL().getPlatformTools(), i, modelGate, gate31, false);
                        else
                        dataInfoAccessor = digitizeDataInfoAccessor;
                        } else {
                            dataInfoAccessor = new GateDataInfoAccessor(modelImpact, GekkoUtil.getApplication().getHAL().getPlatformTools(), i, modelGate, modelGate.getMaxDecimationFactor());
                        }

                        // Non-carto C-scans use an index grid whose getShotIndex returns a
                        // constant 0 for single-element models, and a plain C-scan grid for
                        // multi-element ones.
                        if (modelImpact.isUsedForScan(i, gateId, EnumScanType.C_SCAN) && dataInfoAccessor.isShotEchoAvailable()) {
                            if (modelImpact.isCarto()) {
                                gridList.add(new CScanCartoGrid(gridInfoAccessor, dataInfoAccessor));
                            } else {
                                if (!modelImpact.isMultiElem()) {
                                    gridList.add(new CScanIndexGrid(gridInfoAccessor, dataInfoAccessor, cursorGrObjNodeManager, i, gateId) {
                                        @Override
                                        public int getShotIndex() {
                                            return 0;
                                        }
                                    });
                                } else {
                                    gridList.add(new CScanGrid(gridInfoAccessor, dataInfoAccessor));
                                }
                            }
                        }

                        if (modelImpact.isUsedForScan(i, gateId, EnumScanType.C_SCAN_TIR_FIXE) && dataInfoAccessor.isShotEchoAvailable()) {
                            gridList.add(new CScanIndexGrid(gridInfoAccessor, dataInfoAccessor, cursorGrObjNodeManager, i, gateId) {
                                @Override
                                public int getShotIndex() {
                                    return 0;
                                }
                            });
                        }

                        if (modelImpact.isUsedForScan(i, gateId, EnumScanType.C_SCAN_CUMUL) && dataInfoAccessor.isShotEchoAvailable()) {
                            gridList.add(new CScanCumulGrid(gridInfoAccessor, dataInfoAccessor));
                        }

                      
                        // D_SCAN and B_SCAN_MECA both need signal data and both add a
                        // DScanIndexGrid whose shot index accessor returns a constant 0.
                        if (modelImpact.isUsedForScan(i, gateId, EnumScanType.D_SCAN) && dataInfoAccessor.isSignalAvailable()) {
                            final IShotIndexAccessor shotIndexAccessor = new IShotIndexAccessor() {
                                @Override
                                public int getShotIndex() {
                                    return 0;
                                }
                            };

                            gridList.add(new DScanIndexGrid(gridInfoAccessor, dataInfoAccessor, shotIndexAccessor));
                        }

                        if (modelImpact.isUsedForScan(i, gateId, EnumScanType.B_SCAN_MECA) && dataInfoAccessor.isSignalAvailable()) {
                            final IShotIndexAccessor shotIndexAccessor = new IShotIndexAccessor() {
                                @Override
                                public int getShotIndex() {
                                    return 0;
                                }
                            };

                            gridList.add(new DScanIndexGrid(gridInfoAccessor, dataInfoAccessor, shotIndexAccessor));
                        }
                    }
                }
            }
        }
    }
}
