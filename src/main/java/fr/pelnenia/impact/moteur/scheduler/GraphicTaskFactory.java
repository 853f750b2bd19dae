/*
 * Builds Runnable tasks that are queued and run later, split by type into GraphicTask and
 * DataTask. Graphic tasks change the view manager or reset frame grids. Data tasks read gate, FTP,
 * ATFM or encoder data from a frame reader manager and copy it into arrays the caller supplies.
 * Arguments are captured at creation, but nothing is read or changed until run is called, so the
 * outputs hold data as of run time. Callers own the output arrays and must size them before
 * scheduling.
 */
package fr.pelnenia.impact.moteur.scheduler;

import fr.pelnenia.impact.app.IFrameReaderManager;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.imagerie.vue.common.IView;
import fr.pelnenia.impact.model.data.frame.FrameReaderManager;
import fr.pelnenia.impact.model.data.frame.data.GateDataAccessor;
import fr.pelnenia.impact.model.data.frame.data.PeakGateData;
import fr.pelnenia.impact.model.data.frame.data.SignalGateData;
import fr.pelnenia.impact.model.data.frame.grid.base.IFrameGrid;
import fr.pelnenia.impact.moteur.vue.AcquisitionViewManager;
import fr.m2m.capture.collection.list.FloatList;
import fr.m2m.capture.collection.list.tools.FloatListTools;

/**
 * Only static factories are offered; the private constructor stops instances from being created.
 */
public final class GraphicTaskFactory {
    //==================================================================================================================
    private GraphicTaskFactory() {
    }

    //==================================================================================================================
    public static GraphicTask addView(final AcquisitionViewManager viewManager,
                                      final IView view) {
        // The short form always asks the view manager to update the UI when adding the view.
        return addView(viewManager,
                       view,
                       true);
    }

    //------------------------------------------------------------------------------------------------------------------
    public static GraphicTask addView(final AcquisitionViewManager viewManager,
                                      final IView view,
                                      final boolean updateUI) {
        return new GraphicTask() {
            @Override
            public void run() {
                // Both view and updateUI are captured at creation and passed on unchanged when the
                // task runs.
                viewManager.addView(view,updateUI);
            }
        };
    }

    //------------------------------------------------------------------------------------------------------------------
    public static GraphicTask removeView(final AcquisitionViewManager viewManager, final IView view) {
        return new GraphicTask() {
            @Override
            public void run() {
                // The view's id is read when the task runs, not when it is created, so an id
                // change in between is honoured.
                viewManager.removeView(view.getIdName());
            }
        };
    }

    //------------------------------------------------------------------------------------------------------------------
    public static GraphicTask removeViews(final AcquisitionViewManager viewManager) {
        return new GraphicTask() {
            @Override
            public void run() {
                viewManager.removeViews();
            }
        };
    }

    //------------------------------------------------------------------------------------------------------------------
    public static GraphicTask clearAlgoCache(final AcquisitionViewManager viewManager) {
        return new GraphicTask() {
            @Override
            public void run() {
                // Only forwards to the view manager; what the cache holds is decided there.
                viewManager.clearAlgoCache();
            }
        };
    }

    //------------------------------------------------------------------------------------------------------------------
    public static GraphicTask resetFrameGrids(final Iterable<IFrameGrid> grids) {
        return new GraphicTask() {
            @Override
            public void run() {
                // The iterable is walked at run time, so grids added to or removed from it before
                // the task runs are taken into account.
                for (IFrameGrid frameGrid : grids) {
                    frameGrid.reset();
                }
            }
        };
    }

    //------------------------------------------------------------------------------------------------------------------
    public static DataTask getCoderSnapshot(final FrameReaderManager frameReaderManager, final int[] coders) {
        return new DataTask() {
            @Override
            public void run() {
                // The coder count is read from the platform properties at run time. Both the
                // encoder array and coders need at least that many entries, or System.arraycopy
                // throws ArrayIndexOutOfBoundsException from run.
                final int countOfCoderMax = GekkoUtil.getApplication().getHAL().getPlatformProperties().getCountOfCoderMax();
                System.arraycopy(frameReaderManager.getEncoders(), 0, coders, 0, countOfCoderMax);
            }
        };
    }

    //==================================================================================================================

    public static DataTask getSamplesSnapShot(final IFrameReaderManager frameReaderManager,
                                              final int numRafale,
                                              final int firstTimeSlotNum,
                                              final int nbTimeslots,
                                              final int numPorte,
                                              final int decimationFactor,
                                              final float[][] echs) {
        return new DataTask() {
            @Override
            public void run() {
                // One SignalGateData is fetched for the salvo, gate and decimation factor, then
                // read for each time slot.
                final SignalGateData hgd = frameReaderManager.getDataAccessorProvider().getGateDataAccessor().getSignalGateData(numRafale, numPorte,
                                                                                                                        decimationFactor);
                for (int i = firstTimeSlotNum; i < firstTimeSlotNum + nbTimeslots; i++) {
                    // Slot i goes to row i - firstTimeSlotNum. For first 3 and count 2, slots 3
                    // and 4 land in echs[0] and echs[1]. Each row is a cloned array, so later
                    // writes by the reader cannot reach the snapshot. echs needs at least
                    // nbTimeslots rows.
                    echs[i - firstTimeSlotNum] = hgd.getSamples(i).clone();
                }
            }
        };
    }

    //==================================================================================================================
    public static DataTask getSamplesSnapShotPE(final IFrameReaderManager frameReaderManager,
                                                final int firstSalvo,
                                                final int lastSalvoCount,
                                                final int numPorte,
                                                final int decimationFactor, final float[][] echs) {
        return new DataTask() {
            @Override
            public void run() {
                final GateDataAccessor gda = frameReaderManager.getDataAccessorProvider().getGateDataAccessor();
                // Here the loop runs over salvos rather than time slots. For firstSalvo 5 and
                // count 3, salvos 5, 6 and 7 fill echs[0] to echs[2].
                for (int i = firstSalvo; i < firstSalvo + lastSalvoCount; i++) {
                    final SignalGateData sgd = gda.getSignalGateData(i, numPorte, decimationFactor);
                    // Only time slot 0 of each salvo is copied, again cloned so it is independent
                    // of the reader's buffers.
                    echs[i - firstSalvo] = sgd.getSamples(0).clone();
                }
            }
        };
    }

    //==================================================================================================================
    public static DataTask getFTPDataSnapShot(final FrameReaderManager frameReaderManager, final float[][] ftpData) {
        return new DataTask() {
            @Override
            public void run() {
                // Only FTP data index 0 is read.
                final float[] grid = frameReaderManager.getDataAccessorProvider().getFtpDataAccessor().getFtpData(0).getGrid();
                // A null grid leaves ftpData[0] as it was, so the caller may still see a previous
                // snapshot.
                if (grid != null) {
                    ftpData[0] = grid.clone();
                }
            }
        };
    }

    //==================================================================================================================
    public static DataTask getFTPSnapShot(final FrameReaderManager frameReaderManager,
                                          final int columnNbr,
                                          final float[][] samples) {
        return new DataTask() {
            @Override
            public void run() {
                for (int i = 0; i < columnNbr; ++i) {
                    // The FTP data is looked up again for every column. samples needs at least
                    // columnNbr rows.
                    final FloatList column = frameReaderManager.getDataAccessorProvider().getFtpDataAccessor().getFtpData(0).getColumn(i);
                    // A null column leaves samples[i] untouched instead of clearing it.
                    if (column != null) {
                        samples[i] = FloatListTools.copy(column);
                    }
                }
            }
        };
    }

    //==================================================================================================================
    public static DataTask getATFMInspectionDataSnapShot(final FrameReaderManager frameReaderManager, final float[][] ftpData) {
        return new DataTask() {
            @Override
            public void run() {
                // Reads the inspection grid of ATFM data index 0. As with FTP, a null grid leaves
                // ftpData[0] unchanged.
                final float[] gridInspection = frameReaderManager.getDataAccessorProvider().getAtfmDataAccessor().getAtfmData(0).getGridInspection();
                if (gridInspection != null) {
                    ftpData[0] = gridInspection.clone();
                }
            }
        };
    }

    //==================================================================================================================
    public static DataTask getATFMProfileDataSnapShot(final FrameReaderManager frameReaderManager, final float[][] ftpData) {
        return new DataTask() {
            @Override
            public void run() {
                // The profile grid follows the same null rule and writes to the same slot shape as
                // the inspection snapshot.
                final float[] grid = frameReaderManager.getDataAccessorProvider().getAtfmDataAccessor().getAtfmData(0).getGridProfil();
                if (grid != null) {
                    ftpData[0] = grid.clone();
                }
            }
        };
    }

    //===========================================================================
    public static DataTask getATFMDataSnapShot(final FrameReaderManager frameReaderManager, final float[][] ftpDataProfil, final float[][] ftpDataInspection) {
        return new DataTask() {
            @Override
            public void run() {
                // The profile and inspection grids are fetched and checked separately, so one can
                // be copied while the other stays unchanged.
                final float[] gridProfil = frameReaderManager.getDataAccessorProvider().getAtfmDataAccessor().getAtfmData(0).getGridProfil();
                if (gridProfil != null) {
                    ftpDataProfil[0] = gridProfil.clone();
                }
                // ATFM data 0 is fetched a second time here rather than reused from the profile
                // step.
                final float[] gridInspection = frameReaderManager.getDataAccessorProvider().getAtfmDataAccessor().getAtfmData(0).getGridInspection();
                if (gridInspection != null) {
                    ftpDataInspection[0] = gridInspection.clone();
                }
            }
        };
    }

    //===========================================================================
    public static DataTask getMaxSnapShot(final IFrameReaderManager frameReaderManager,
                                          final int numRafale,
                                          final int firstTimeSlotNum,
                                          final int nbTimeslots,
                                          final int numPorte,
                                          final float[] maxs) {
        return new DataTask() {
            @Override
            public void run() {
                final PeakGateData hpgd = frameReaderManager.getDataAccessorProvider().getGateDataAccessor().getPeakGateData(numRafale, numPorte);
                // maxs[i] receives the peak amplitude of slot firstTimeSlotNum + i. maxs needs at
                // least nbTimeslots entries.
                for (int i = 0; i < nbTimeslots; i++) {
                    maxs[i] = hpgd.getPeakAmplitude(firstTimeSlotNum + i);
                }
            }
        };
    }

    //===========================================================================
    public static DataTask getMaxTofSnapShot(final IFrameReaderManager frameReaderManager,
                                             final int numRafale,
                                             final int firstTimeSlotNum,
                                             final int nbTimeslots,
                                             final int numPorte,
                                             final int[] tofs) {
        return new DataTask() {
            @Override
            public void run() {
                final PeakGateData hpgd = frameReaderManager.getDataAccessorProvider().getGateDataAccessor().getPeakGateData(numRafale, numPorte);
                for (int i = 0; i < nbTimeslots; i++) {
                    // A slot with zero peak amplitude reports time of flight 0 instead of its
                    // stored sample index, so empty slots read as no echo.
                    if (hpgd.getPeakAmplitude(firstTimeSlotNum+i) != 0) {
                        tofs[i] = hpgd.getPeakSampleIndex(firstTimeSlotNum+i);
                    } else {
                        tofs[i] = 0;
                    }
                }
            }
        };
    }

    //===========================================================================
    public static DataTask getMaxPeakSnapShot(final IFrameReaderManager frameReaderManager,
                                              final int numRafale,
                                              final int firstTimeSlotNum,
                                              final int nbTimeslots,
                                              final int numPorte,
                                              final float[] maxs,
                                              final int[] tofs) {
        return new DataTask() {
            @Override
            public void run() {
                final PeakGateData hpgd = frameReaderManager.getDataAccessorProvider().getGateDataAccessor().getPeakGateData(numRafale, numPorte);
                for (int i = 0; i < nbTimeslots; i++) {
                    // The amplitude is read once per slot and stored in maxs[i]. That stored value
                    // then decides the time of flight, so both arrays stay consistent with each
                    // other.
                    maxs[i] = hpgd.getPeakAmplitude(firstTimeSlotNum + i);
                    if (maxs[i] != 0) {
                        tofs[i] = hpgd.getPeakSampleIndex(firstTimeSlotNum + i);
                    } else {
                        // With an amplitude of 0 (including -0.0f), the time of flight is forced
                        // to 0, matching getMaxTofSnapShot.
                        tofs[i] = 0;
                    }
                }
            }
        };
    }

    //==================================================================================================================

    public abstract static class GraphicTask implements Runnable {
    }

    //------------------------------------------------------------------------------------------------------------------
    public abstract static class DataTask implements Runnable {
    }

    //==================================================================================================================
}
