/*
 * Presenter for the software upgrade popup. It finds upgrade packages on the file roots and asks
 * an over-the-air updater for an online version, then writes each result into nodes that install()
 * binds to the popup's buttons, state and version labels. Button presses arrive as EventBus
 * topics: the validate topics show a release note, and the proceed topics check the license, power
 * and free space before an upgrade starts. Each upgrade runs external batch scripts whose exit
 * codes set the popup state, show a warning, or quit the application. The shared closeWaitPopup
 * flag is cleared when a waiting task starts and set by the script callbacks, which ends the
 * task's polling loop.
 */
package fr.pelnenia.impact.presenter.accueil;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.application.OtaUpdater;
import fr.pelnenia.impact.application.OtaUpdaterResponse;
import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.LogSettings;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.swing.button.JShapedButton;
import fr.pelnenia.impact.gui.accueil.UiUpgradePopup;
import fr.pelnenia.impact.gui.tools.MessageWaitingPopup;
import fr.pelnenia.impact.gui.tools.WarningDisplayMessagePopup;
import fr.pelnenia.impact.presenter.tools.APresenter;
import fr.pelnenia.impact.presenter.tools.ProcessListener;
import fr.pelnenia.impact.presenter.tools.ProcessNotificator;
import fr.pelnenia.impact.presenter.tools.WaitingTask;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.uimodel.EnumACPowerStatus;
import fr.pelnenia.impact.util.VersionTools;
import fr.m2m.capture.license.LICFeature;
import fr.m2m.capture.versions.VersionManager;
import fr.m2m.resources.LocalizedString;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import org.bushe.swing.event.EventBus;
import org.bushe.swing.event.annotation.EventTopicSubscriber;

import unnamed.Application2;

/**
 * USB results and network results are kept in separate nodes, so the popup can show both sources
 * at once. The two enable flags are not fields here: they are read from the global context.
 */
public class UiUpgradePopupPr extends APresenter<UiUpgradePopup>
{
    /**
     * Package chosen by the latest USB scan. It is reset to null at the start of every scan and
     * set only when the best package is not already installed and its version parses, so readers
     * such as onUpgradeValidate and updateFromUsb depend on such a scan having succeeded.
     */
    private GekFileInfo gekFileInfoSelected = null;

    /**
     * Both nodes are created lazily with the value true and tied to the "selected" property of a
     * release-note checkbox. Their value becomes the UpdateRepository:ON/OFF argument of the apply
     * script.
     */
    private INode<Boolean> updateRepositoryUsbNode;
    private INode<Boolean> updateRepositoryNetworkbNode;

    /**
     * USB-side display state: the popup state, the version name shown, and whether the USB package
     * is strictly newer than the running software.
     */
    private INode<UiUpgradePopup.UpgradeState> usbStateNode;
    /**
     * True only when the USB package's numeric version is strictly greater than the running
     * version. onUpgradeUsbProceed asks for a valid product-update license only in that case.
     */
    private INode<Boolean> usbVersionUpperNode;
    private INode<String> usbVersionNameNode;

    /**
     * Network-side display state, set by checkUpgradeFromNetwork and by the net-detection
     * callbacks.
     */
    private INode<UiUpgradePopup.UpgradeState> networkStateNode;
    private INode<String> networkVersionNameNode;

    public UiUpgradePopupPr(IGlobalContext context, UiUpgradePopup component)
    {
        super(context, component);
    }

    // Subscribe to USBDeviceAdded event
    @EventTopicSubscriber(topic = "USBDeviceAdded")
    public final void onUsbAdded(String topicName, Object eventObject)
    {
        // Plugging and unplugging both trigger a full rescan of every root, so the popup always
        // reflects the media attached right now.
        checkUpgradeFromUsb();
    }

    // Subscribe to USBDeviceRemoved event
    @EventTopicSubscriber(topic = "USBDeviceRemoved")
    public final void onUsbRemoved(String topicName, Object eventObject)
    {
        checkUpgradeFromUsb();
    }

    /**
     * Returns true when VersionManager lists a build whose name has the same numeric value as the
     * given name and also equals it, ignoring case. Two names that share a value but differ in
     * text therefore count as not installed. A null group or an empty list gives false, and an
     * installed name that fails to parse is skipped. Parsing the given name happens outside the
     * try, so an unparseable name throws to the caller, where checkUpgradeFromUsb turns it into a
     * state.
     */
    private boolean isVersionAlreadyInstalled(String softwareVersionName)
    {
        VersionManager.VersionGroup buildVersions = VersionManager.getInstance().buildListVersions();
        if (buildVersions == null)
            return false;
        if (buildVersions.getVersions().size() == 0)
            return false;

        long softwareVersionValue = VersionTools.getSoftwareVersionValue(softwareVersionName);
        for (VersionManager.Version version : buildVersions.getVersions())
        {
            try
            {
                if (VersionTools.getSoftwareVersionValue(version.getVersionName()) != softwareVersionValue)
                    continue;
                if (softwareVersionName.equalsIgnoreCase(version.getVersionName()))
                    return true;
            }
            catch (Exception e)
            {
                // Silent failure...
            }
        }
        return false;
    }

    /**
     * Matches on the numeric value alone, so any installed build sharing the value counts as
     * installed, whatever its text. It has the same empty, null and parse-failure rules as the
     * String overload.
     */
    private boolean isVersionAlreadyInstalled(long softwareVersionValue)
    {
        VersionManager.VersionGroup buildVersions = VersionManager.getInstance().buildListVersions();
        if (buildVersions == null)
            return false;
        if (buildVersions.getVersions().size() == 0)
            return false;

        for (VersionManager.Version version : buildVersions.getVersions())
        {
            try
            {
                if (VersionTools.getSoftwareVersionValue(version.getVersionName()) == softwareVersionValue)
                    return true;
            }
            catch (Exception e)
            {
                // Silent failure...
            }
        }
        return false;
    }

    /**
     * Scans every file root and keeps the most recent allowed package found. It then sets the USB
     * nodes to one of three outcomes: already installed, available (newer, or same-or-older), or
     * not compatible. It is called on entry, on USB add or remove, and after a USB release-note
     * cancel.
     */
    public boolean checkUpgradeFromUsb()
    {
        boolean detected = false;
        // Clearing the selection first means that removing the medium, or finding no package,
        // leaves no stale package for the USB upgrade path.
        gekFileInfoSelected = null;

        File [] fileRoots = File.listRoots();

        GekFileInfo lastVersion = null;
        try
        {
            for (File selectedFile : fileRoots)
            {
                // A root is searched if it is removable, or for every root when the fixed-drive
                // property is set.
                if (getApplication().getHAL().getHCMSystem().isRemovableDrive(selectedFile.getAbsolutePath()) || getAppProperties().isFixedDriveAllowed())
                {
                    // The dev-license feature flag and the PC-target flag are passed on to
                    // GekFileInfo.getVersion, which builds the candidate list for this root.
                    GekFileInfo[] upgradeFiles = GekFileInfo.getVersion(selectedFile, (Boolean) getLicenseFeatureNode(LICFeature.LICF_Dev).getValue(), isPCTarget());

                    for (GekFileInfo gekFileInfo : upgradeFiles)
                    {
                        // Every candidate is logged, including those that the next loop rejects as
                        // not allowed.
                        LogSettings.printLn(gekFileInfo.toString());
                    }

                    for (GekFileInfo element : upgradeFiles)
                    {
                        // The first allowed package seeds lastVersion, and later ones replace it
                        // only when more recent. Example: with allowed packages A, then a newer B,
                        // then an older C, B is kept. This comparison spans all roots, not just
                        // one drive.
                        if (element.isUpgradeAllowed() && (lastVersion == null || element.isMoreRecentThan(lastVersion)))
                        {
                            lastVersion = element;
                        }
                    }
                }
            }
        }
        catch (Throwable e)
        {
          // The try wraps the whole loop, so a failure on one root stops the scan of the rest.
          // Whatever lastVersion already holds is still evaluated below.
          LogSettings.printLn("Fail to search upgrade from USB:");
          e.printStackTrace();
        }
        if (lastVersion != null)
        {
          try {
            // Already installed (matched by exact name): the USB button is disabled and
            // gekFileInfoSelected stays null, so the USB upgrade path has nothing to act on.
            if (isVersionAlreadyInstalled(lastVersion.getSoftwareVersion()))
            {
              getUpgradeFromUsbNode().setValue(false);
              getUsbVersionUpperNode().setValue(false);

              getUsbStateNode().setValue(UiUpgradePopup.UpgradeState.AlreadyVersionInstalled);
            }
            else
            {
              // A package strictly newer than the running software enables the button and marks it
              // as newer. An equal-valued or older package enables the button only while the
              // presenter is active; otherwise the enable node keeps its previous value.
              if (VersionTools.getSoftwareVersionValue(lastVersion.getSoftwareVersion()) > VersionTools.getSoftwareVersionValue(GekkoUtil.getApplication().getAppProperties().getSoftwareVersion()))
              {
                getUpgradeFromUsbNode().setValue(true);
                getUsbVersionUpperNode().setValue(true);
              }
              else
              {

                detected = false;

                if (isActive())
                {
                  getUpgradeFromUsbNode().setValue(true);
                  getUsbVersionUpperNode().setValue(false);
                }
              }
              // The state and version name are published for both newer and older packages. Only
              // the upper flag tells them apart.
              getUsbStateNode().setValue(UiUpgradePopup.UpgradeState.VersionAvailbleOnUsb);
              getUsbVersionNameNode().setValue(lastVersion.getSoftwareVersion());

              gekFileInfoSelected = lastVersion;
            }
          }
          catch (Exception e)
          {
            // A version that cannot be compared disables the USB button. InvalidSoftwareVersion
            // shows LastestVersionNotCompatible with the name; any other exception shows
            // NotCompatibleVersion without a name.
            getUpgradeFromUsbNode().setValue(false);
            if (!(e instanceof VersionTools.InvalidSoftwareVersion))
              getUsbStateNode().setValue(UiUpgradePopup.UpgradeState.NotCompatibleVersion);
            else
            {
              getUsbStateNode().setValue(UiUpgradePopup.UpgradeState.LastestVersionNotCompatible);
              getUsbVersionNameNode().setValue(lastVersion.getSoftwareVersion());
            }
          }
        }
        else
        {
          // No allowed package was found, and detected is still false here, so the USB button is
          // disabled.
          getUpgradeFromUsbNode().setValue(detected);
          getUsbStateNode().setValue(UiUpgradePopup.UpgradeState.NotCompatibleVersion);
        }
        return detected;
    }

    /**
     * Registers two callbacks with the HAL's net detection. Each one hops to the Swing event
     * thread with invokeLater, because node changes drive Swing bindings. The detection is stopped
     * in leaveRoutine and again before either upgrade starts.
     */
    public void startDetectNetAvailable()
    {
        Runnable netAvailableRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                SwingUtilities.invokeLater(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // A network check runs only while the network button is not already
                        // enabled. Once an online upgrade is offered, repeated availability
                        // notices do not query again.
                        if (!(Boolean) getUpgradeFromNetworkNode().getValue())
                            checkUpgradeFromNetwork();
                    }
                });
            }
        };
        Runnable netNotAvailableRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                SwingUtilities.invokeLater(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        getUpgradeFromNetworkNode().setValue(false);
                        getNetworkStateNode().setValue(UiUpgradePopup.UpgradeState.NetworkNotDetected);
                    }
                });
            }
        };
        GekkoUtil.getApplication().getHAL().getHCMSystem().startNetDetection(netAvailableRunnable, netNotAvailableRunnable);
    }

    /**
     * Holds the most recent network version worker, so that overlapping calls share one run.
     */
    private SwingWorker<OtaUpdaterResponse, Void> versionChecker = null;
    public void checkUpgradeFromNetwork()
    {
        // A new worker is created when none exists or the previous one has finished, since a
        // SwingWorker runs only once. A call while a check is running reuses that instance.
        if (versionChecker == null || versionChecker.isDone())
        {

            final OtaUpdater otaUpdater = new OtaUpdater(getApplication());

            versionChecker = new SwingWorker<OtaUpdaterResponse, Void>()
            {
                @Override
                public OtaUpdaterResponse doInBackground() throws Exception
                {
                    // Blocks on the updater's future inside the background thread, so the event
                    // thread is not held while the service answers.
                    return otaUpdater.getVersion().get();
                }

                @Override
                public void done()
                {
                    try
                    {
                        OtaUpdaterResponse upgradeResponse = get();
                        if (upgradeResponse != null)
                        {
                            try
                            {
                                // get() on a completed worker returns the same cached response
                                // each time, so the repeated calls here all see one result. The
                                // target version is compared by numeric value only.
                                if (isVersionAlreadyInstalled(VersionTools.getSoftwareVersionValue(OtaUpdater.getTargetVersion(get().getVersion()))))
                                {
                                    getUpgradeFromNetworkNode().setValue(false);
                                    getNetworkStateNode().setValue(UiUpgradePopup.UpgradeState.LastVersionInstalled);
                                }
                                else
                                {
                                    getUpgradeFromNetworkNode().setValue(true);
                                    getNetworkStateNode().setValue(UiUpgradePopup.UpgradeState.LastestVersionOnline);
                                    getNetworkVersionNameNode().setValue(OtaUpdater.getTargetVersion(get().getVersion()));
                                }
                            }
                            catch (VersionTools.InvalidSoftwareVersion invalidSoftwareVersion)
                            {
                                // A target version that cannot be parsed disables the network
                                // button but still shows its name with
                                // LastestVersionNotCompatible.
                                getUpgradeFromNetworkNode().setValue(false);
                                getNetworkStateNode().setValue(UiUpgradePopup.UpgradeState.LastestVersionNotCompatible);
                                getNetworkVersionNameNode().setValue(OtaUpdater.getTargetVersion(get().getVersion()));
                            }
                        }
                        else
                        {
                            getUpgradeFromNetworkNode().setValue(false);
                            getNetworkStateNode().setValue(UiUpgradePopup.UpgradeState.LastVersionInstalled);
                        }
                    }
                    catch (ExecutionException | InterruptedException e)
                    {
                        getUpgradeFromNetworkNode().setValue(false);
                        getNetworkStateNode().setValue(UiUpgradePopup.UpgradeState.NetworkNotDetected);
                    }
                }
            };
        }
        // execute on a worker that is already running, or already ran, does not start
        // doInBackground again. A SwingWorker runs it at most once, which is why a fresh instance
        // is built above once the previous one is done.
        versionChecker.execute();
    }

    @Override
    public void entryRoutine()
    {
        // Only the USB scan runs on entry. The network check is driven by the
        // startDetectNetAvailable callbacks.
        checkUpgradeFromUsb();
    }
    @Override
    public void leaveRoutine()
    {
        // Stopping detection keeps the net callbacks from changing the network nodes after the
        // popup is left.
        GekkoUtil.getApplication().getHAL().getHCMSystem().stopNetDetection();
    }

    private boolean isPCTarget()
    {
        // The node's Boolean is unboxed, so the node must hold a non-null value.
        return (Boolean) getApplication().getImpactModelFacade().getGlobalContext().getPlatformPropertyNodesProvider().getIsPCTargetNode().getValue();
    }

    @Override
    public void install()
    {
        // The action topic names given here match the @EventTopicSubscriber topics of the handlers
        // in this class. Renaming one side breaks the link.
        super.install();

        addAction("Home_GeneralSettings_UpgradePopup_Cancel", getComponent().getBtnAnnuler());
        addAction("Home_GeneralSettings_UpgradePopup_ValidateUsb", getComponent().getBtnLocal());
        addAction("Home_GeneralSettings_UpgradePopup_ValidateNetwork", getComponent().getBtnCloud());


        addAction("Home_GeneralSettings_UpgradePopup_UsbCancel", getComponent().getReleaseNotePopupUsb().getBtnAnnuler());
        addAction("Home_GeneralSettings_UpgradePopup_UsbProceed", getComponent().getReleaseNotePopupUsb().getBtnValider());
        // Ties the USB release-note checkbox to the node whose value updateFromUsb passes as the
        // UpdateRepository argument.
        addSynchro(getUpdateRepositoryUsbNode().createSynchro(getComponent().getReleaseNotePopupUsb().getUpdateRepositoryCheckBox(), "selected"));

        addAction("Home_GeneralSettings_UpgradePopup_NetworkCancel", getComponent().getReleaseNotePopupNetwork().getBtnAnnuler());
        addAction("Home_GeneralSettings_UpgradePopup_NetworkProceed", getComponent().getReleaseNotePopupNetwork().getBtnValider());
        // Ties the network release-note checkbox to the node that extractAndUpdate reads when it
        // applies a downloaded package.
        addSynchro(getUpdateRepositoryNetworkNode().createSynchro(getComponent().getReleaseNotePopupNetwork().getUpdateRepositoryCheckBox(), "selected"));


        // The button "enabled" properties follow the global-context flags. Each check method
        // therefore enables or disables a button just by setting its node.
        addSynchro(getUpgradeFromUsbNode().createSynchro(getComponent().getBtnLocal(), "enabled"));
        // Each source drives its own component properties: "state" and "versionName" for USB,
        // "stateNetwork" and "versionNameNetwork" for network.
        addSynchro(getUsbStateNode().createSynchro(getComponent(), "state"));
        addSynchro(getUsbVersionNameNode().createSynchro(getComponent(), "versionName"));

        addSynchro(getUpgradeFromNetworkNode().createSynchro(getComponent().getBtnCloud(), "enabled"));
        addSynchro(getNetworkStateNode().createSynchro(getComponent(), "stateNetwork"));
        addSynchro(getNetworkVersionNameNode().createSynchro(getComponent(), "versionNameNetwork"));
    }

    private INode<Boolean> getUpdateRepositoryUsbNode()
    {
        if (updateRepositoryUsbNode == null)
            updateRepositoryUsbNode = NodeFactory.getInstance().createExternalNode(true);
        return updateRepositoryUsbNode;
    }
    private INode<Boolean> getUpdateRepositoryNetworkNode()
    {
        if (updateRepositoryNetworkbNode == null)
            updateRepositoryNetworkbNode = NodeFactory.getInstance().createExternalNode(true);
        return updateRepositoryNetworkbNode;
    }

    @EventTopicSubscriber(topic = "Home_GeneralSettings_UpgradePopup_ValidateUsb")
    public void onUpgradeValidate(String topicName, UiUpgradePopupPr gekCmp)
    {
        ((JShapedButton) getComponent().getBtnLocal()).setEnabled(false);
        extractReleaseNote(gekFileInfoSelected.getGekFile());
    }

    @EventTopicSubscriber(topic = "Home_GeneralSettings_UpgradePopup_UsbCancel")
    public void onUpgradeUsbCancel(String topicName, UiUpgradePopupPr gekCmp)
    {
        // The rescan restores the USB button's enabled state, which onUpgradeValidate turned off,
        // before the release note is closed.
        checkUpgradeFromUsb();
        getFrameImpact().removePanel(getComponent().getReleaseNotePopupUsb());
    }
    @EventTopicSubscriber(topic = "Home_GeneralSettings_UpgradePopup_ValidateNetwork")
    public void onUpgradeNetworkValidate(String topicName, UiUpgradePopupPr gekCmp)
    {
        // Queries the updater and downloads the release note on the calling thread before the
        // popup is shown. If the download fails, the popup still opens, just without a PDF.
        updateReleaseNoteFromNetwork();

        getFrameImpact().putPanel(getComponent().getReleaseNotePopupNetwork());
    }
    @EventTopicSubscriber(topic = "Home_GeneralSettings_UpgradePopup_NetworkCancel")
    public void onUpgradeNetworkCancel(String topicName, UiUpgradePopupPr gekCmp)
    {
        getFrameImpact().removePanel(getComponent().getReleaseNotePopupNetwork());
        // Removes the release note that updateReleaseNoteFromNetwork downloaded into the Download
        // directory.
        delFile(new File(getDownloadDir() + "\\releasenote.pdf"));
    }

    @EventTopicSubscriber(topic = "Home_GeneralSettings_UpgradePopup_Cancel")
    public void onUpgradeCancel(String topicName, UiUpgradePopupPr gekCmp)
    {
        getFrameImpact().removePanel(getComponent());
        // Closing the popup after a finished upgrade publishes Home_Quit, so a Done state ends the
        // application.
        if (getComponent().getState() == UiUpgradePopup.UpgradeState.Done)
            EventBus.publish("Home_Quit", null);
    }

    @EventTopicSubscriber(topic = "Home_GeneralSettings_UpgradePopup_UsbProceed")
    public void onUpgradeUsbProceed(String topicName, UiUpgradePopupPr gekCmp)
    {
      // A strictly newer USB package needs a valid product-update license; without one, the
      // subscribe popup is shown instead. A same-or-older package skips the license check and goes
      // straight to the power and space checks.
      if (getUsbVersionUpperNode().getValue())
      {
        if ((Boolean) getApplication().getLicenseManager().getProductUpdateValidityNode().getValue())
        {
          if (continueUpgrade())
          {
            getFrameImpact().removePanel(getComponent().getReleaseNotePopupUsb());
            updateFromUsb();
          }
        } else
          getFrameImpact().putPanel(getComponent().getSubscribePopup());
      } else if (continueUpgrade())
      {
        getFrameImpact().removePanel(getComponent().getReleaseNotePopupUsb());
        updateFromUsb();
      }
    }

    @EventTopicSubscriber(topic = "Home_GeneralSettings_UpgradePopup_NetworkProceed")
    public void onUpgradeNetworkProceed(String topicName, UiUpgradePopupPr gekCmp)
    {
        // A network upgrade always needs a valid product-update license, unlike the USB path,
        // which asks for it only for newer versions.
        if ((Boolean) getApplication().getLicenseManager().getProductUpdateValidityNode().getValue())
        {
          if (continueUpgrade())
          {
            getFrameImpact().removePanel(getComponent().getReleaseNotePopupNetwork());
            updateFromNetwork();
          }
        }
        else
            getFrameImpact().putPanel(getComponent().getSubscribePopup());
    }

    @Override
    public void validateModel()
    {
    }
    @Override
    public void preInitModel()
    {
    }

    private void delFile(File gekFile)
    {
        // Accepts a null or missing file without error. The result of delete is not checked.
        if (gekFile != null && gekFile.exists())
            gekFile.delete();
    }

    /**
     * Runs ApplyCaptureUpdate.bat with the package path, the type taken from the extension,
     * UpdateRepository:ON/OFF and PCTarget:YES/NO. Example: "pkg.cap" with repository update on,
     * on a device that is not a PC, gives the arguments path, CAP, UpdateRepository:ON,
     * PCTarget:NO. When deleteGekFile is true, the package is deleted after any outcome.
     */
    private void update(final File gekFile, final boolean updateRepository, final boolean deleteGekFile)
    {
      final String scriptFileName = getAppProperties().getScriptsDirPath() + "usr/ApplyCaptureUpdate.bat";
      String gedFileStr = gekFile.getPath();

      String gekFileType;
      // This runs before the try. A name without a dot makes substring(-1) throw, and an unknown
      // extension throws RuntimeException; both reach the caller directly.
      switch (gekFile.getName().substring(gekFile.getName().lastIndexOf(".")))
      {
      case ".gek":
        gekFileType = "GEK";
        break;
      case ".cap":
        gekFileType = "CAP";
        break;
      case ".exe":
        gekFileType = "EXE";
        break;
      default:
        throw new RuntimeException();
      }

      boolean isTargetPC = isPCTarget();

      String updateRepositoryArg = "UpdateRepository:" + (updateRepository ? "ON" : "OFF");
      String isTargetPcArg = "PCTarget:" + (isTargetPC ? "YES" : "NO");


      Process process = null;
      try
      {
        ProcessBuilder pb = new ProcessBuilder();
        pb.command(new String[] { scriptFileName, gedFileStr, gekFileType, updateRepositoryArg, isTargetPcArg });
        pb.inheritIO();
        getApplication().getHAL().unselectFirmware();
        ProcessNotificator pn = new ProcessNotificator(pb.start());

        pn.addProcessListener(new ProcessListener()
        {
          @Override
          public void processFinished(final Process process)
          {
            try
            {
              // invokeAndWait moves the result handling to the Swing event thread and blocks the
              // notifier thread until it is done.
              SwingUtilities.invokeAndWait(new Runnable()
              {
                @Override
                public void run()
                {
                  // Exit 0 marks Done and quits the application. Exit 1 shows the extract warning,
                  // and exit 2 the install warning. Any other code throws inside the runnable;
                  // invokeAndWait wraps that in an InvocationTargetException, which the catch
                  // below turns into a RuntimeException.
                  if (process.exitValue() != 0)
                  {
                    if (deleteGekFile)
                      delFile(gekFile);
                    // closeWaitPopup is set on every branch, so the polling loop in updateFromUsb
                    // or updateFromNetwork always ends once the script finishes.
                    closeWaitPopup = true;
                    getComponent().setState(UiUpgradePopup.UpgradeState.Fail);
                    if (process.exitValue() == 1)
                    {

                        WarningDisplayMessagePopup warning = WarningDisplayMessagePopup.getSingleton();
                        getFrameImpact().putPanel(warning);


                        warning.setWarningDescription(new LocalizedString(
                        								ResourceService.getDefault().getBundle(),
                        								LocalizedResources.Specific.Home.PopUpUpgrade.MSG_WARNING_EXTRACT), false);
                    }
                    else if (process.exitValue() == 2)
                    {

                      WarningDisplayMessagePopup warning = WarningDisplayMessagePopup.getSingleton();
                      getFrameImpact().putPanel(warning);

                      warning.setWarningDescription(new LocalizedString(
                      								ResourceService.getDefault().getBundle(),
                      								LocalizedResources.Specific.Home.PopUpUpgrade.MSG_WARNING_INSTALL), false);
                    }
                    else throw new RuntimeException("Fail to upgrade system (ErrCode=" + process.exitValue() + ")");
                  }
                  else
                  {
                      if (deleteGekFile)
                          delFile(gekFile);
                      closeWaitPopup = true;
                      getComponent().setState(UiUpgradePopup.UpgradeState.Done);

                      // A PC target shuts down, while other targets reboot, so the new version is
                      // loaded on the next start.
                      Application2.ShutdownReason reason = isTargetPC ? Application2.ShutdownReason.SHUTDOWN : Application2.ShutdownReason.REBOOT;
                      GekkoUtil.getApplication().quit(reason);
                  }
                }
              });
            }
            catch (InvocationTargetException | InterruptedException e)
            {
                // Reached when the event-thread handling threw or was interrupted. The package is
                // still deleted if requested, and the wait loop is still released, before the
                // error is rethrown.
                if (deleteGekFile)
                    delFile(gekFile);
                closeWaitPopup = true;
                throw new RuntimeException(e);
            }
          }
        });
        pn.start();

        // InProgress is set only after the notifier has started, so a process that fails to start
        // goes to Fail instead, through the catch below.
        getComponent().setState(UiUpgradePopup.UpgradeState.InProgress);
      }
      catch (Throwable e)
      {
          // Any failure to build or start the process releases the wait loop and shows Fail.
          closeWaitPopup = true;
          getComponent().setState(UiUpgradePopup.UpgradeState.Fail);
      }
    }

    /**
     * Called after the installer script succeeds. It shuts down or reboots with the same rule as
     * update().
     */
    private void updateInstaller()
    {
        closeWaitPopup = true;
        getComponent().setState(UiUpgradePopup.UpgradeState.Done);

        Application2.ShutdownReason reason = isPCTarget() ? Application2.ShutdownReason.SHUTDOWN : Application2.ShutdownReason.REBOOT;
        GekkoUtil.getApplication().quit(reason);
    }

    /**
     * Written by the script callbacks and the failure paths, and polled every 500 ms by the
     * waiting task's runnable to decide when that runnable ends.
     */
    private boolean closeWaitPopup = false;

    /**
     * Stops net detection, closes the popup and runs a WaitingTask. Its runnable applies the
     * selected USB package with deleteGekFile false, so the file on the medium is kept, then polls
     * until a callback sets closeWaitPopup. The second runnable does nothing.
     */
    private void updateFromUsb()
    {
        GekkoUtil.getApplication().getHAL().getHCMSystem().stopNetDetection();

        try {


            final MessageWaitingPopup waitPopup = getComponent().getMessageWaitingPopup();

            getFrameImpact().removePanel(getComponent());

            WaitingTask waitingTask = new WaitingTask(waitPopup,
                                                    new LocalizedString(ResourceService.getDefault().getBundle(),LocalizedResources.Specific.Home.PopUpCopy.LBL_COPY_INIT),
                                                                new Runnable()
                                                                {
                                                                    @Override
                                                                    public void run()
                                                                    {
                                                                        // The flag must be reset before update(). update()
                                                                        // can set it at once when the process fails to
                                                                        // start, and a reset afterwards would lose that and
                                                                        // block the loop.
                                                                        closeWaitPopup = false;
                                                                        waitPopup.setMessageHtml(new LocalizedString(ResourceService.getDefault().getBundle(),LocalizedResources.Specific.Home.PopUpUpgrade.MSG_INSTALL_IN_PROGRESS).getValue());
                                                                        update(gekFileInfoSelected.getGekFile(), (Boolean) getUpdateRepositoryUsbNode().getValue(), false);

                                                                        while (!closeWaitPopup)
                                                                        {
                                                                            try { Thread.sleep(500); } catch (InterruptedException e) {}
                                                                        }
                                                                    }
                                                                },
                                                                new Runnable()
                                                                {
                                                                    @Override
                                                                    public void run()
                                                                    {
                                                                    }
                                                                });
            waitingTask.runTask();
        }
        catch (Throwable e)
        {
            // Any failure while preparing or running the waiting task reaches the caller as a
            // RuntimeException.
            throw new RuntimeException(e);
        }
    }

  /**
   * Asks the updater for the current response again and downloads its release note to
   * Download\releasenote.pdf. The popup gets the PDF path only when downloadReleaseNote reports
   * success. Every exception is dropped, so the popup opens without a PDF.
   */
  private void updateReleaseNoteFromNetwork()
  {
    try
    {
      File relNoteFile = new File(getDownloadDir() + "\\releasenote.pdf");
      OtaUpdater otaUpdater = new OtaUpdater(getApplication());
      OtaUpdaterResponse upgradeResponse = otaUpdater.getVersion().get();
      if (otaUpdater.downloadReleaseNote(relNoteFile, upgradeResponse))
        getComponent().getReleaseNotePopupNetwork().setPDFfile(relNoteFile.getAbsolutePath());
    }
    catch (Exception localException)
    {
    }
  }

  /**
   * Runs a WaitingTask with a taller popup that downloads the online package into the Download
   * directory and hands it to a script. Any exception deletes the partial file, if one was
   * created, and shows the MSG_FAIL warning. A null response, or a download that returns false,
   * ends the runnable without a message or wait loop.
   */
  private void updateFromNetwork()
  {
        GekkoUtil.getApplication().getHAL().getHCMSystem().stopNetDetection();

        try {
            final MessageWaitingPopup waitPopup = getComponent().getMessageWaitingPopup();
            waitPopup.setHeight(200);

            getFrameImpact().removePanel(getComponent());
            WaitingTask waitingTask = new WaitingTask(  waitPopup,
                                                        new LocalizedString(ResourceService.getDefault().getBundle(),LocalizedResources.Specific.Home.PopUpCopy.LBL_COPY_INIT),
                                                        new Runnable()
                                                        {
                                                            @Override
                                                            public void run()
                                                            {
                                                                closeWaitPopup = false;
                                                                waitPopup.setMessage(new LocalizedString(ResourceService.getDefault().getBundle(),LocalizedResources.Specific.Home.PopUpUpgrade.MSG_DOWNLOAD_IN_PROGRESS).getValue());
                                                                OtaUpdater otaUpdater = new OtaUpdater(getApplication());
                                                                File gekFile = null;

                                                                try
                                                                {
                                                                    OtaUpdaterResponse upgradeResponse = otaUpdater.getVersion().get();
                                                                    if (upgradeResponse != null)
                                                                    {
                                                                        // The file name comes from the updater response, so
                                                                        // getFileInDir rejects any name that would resolve
                                                                        // outside the Download directory.
                                                                        gekFile = getFileInDir(getDownloadDir(), otaUpdater.getTargetName(upgradeResponse));
                                                                        if (otaUpdater.downloadVersion(gekFile, upgradeResponse))
                                                                        {
                                                                            // The check is done on the uppercased name, so
                                                                            // "install_x.exe" and "INSTALL_x.exe" both go to the
                                                                            // installer script. Any other name is extracted
                                                                            // first and then applied through update().
                                                                            if (gekFile.getName().toUpperCase().contains("INSTALL_"))
                                                                                extractInstalleur(gekFile, waitPopup);
                                                                            else
                                                                                extractAndUpdate(gekFile, waitPopup);


                                                                            // The download thread waits here until the extract
                                                                            // or installer callback sets closeWaitPopup. The
                                                                            // flag was cleared at the start of this runnable.
                                                                            while (!closeWaitPopup)
                                                                            {
                                                                                try { Thread.sleep(500); } catch (InterruptedException e) {}
                                                                            }
                                                                        }
                                                                    }
                                                                    else
                                                                    {
                                                                        // Current version is the last version
                                                                    }
                                                                }
                                                                catch (Exception e1)
                                                                {
                                                                    delFile(gekFile);

                                                                    WarningDisplayMessagePopup warning = WarningDisplayMessagePopup.getSingleton();
                                                                    getFrameImpact().putPanel(warning);

                                                                    warning.setWarningDescription(  new LocalizedString(ResourceService.getDefault().getBundle(),
                                                                                                                        LocalizedResources.Specific.Home.PopUpUpgrade.MSG_FAIL), false);

                                                                }
                                                            }
                                                        },
                                                        new Runnable()
                                                        {
                                                            @Override
                                                            public void run()
                                                            {
                                                            }
                                                        });
            waitingTask.runTask();
        }
        catch (Throwable e)
        {
            throw new RuntimeException(e);
        }
    }

    private String getDownloadDir()
    {
        // The path is built with backslashes under the home directory, and mkdir creates only that
        // last level, so the home directory must already exist. A failed mkdir is not reported.
        String downloadDir = GekkoUtil.getApplication().getAppProperties().getImpactHomeDirPath() + "\\Download";

        File df = new File(downloadDir);
        if (!df.exists())
            df.mkdir();

        return downloadDir;
    }

    /**
     * Resolves both paths canonically and keeps the file only when it lies strictly inside dir.
     * Example: "..\\x.gek" resolves to the parent of dir and is rejected, and so is an empty name,
     * which resolves to dir itself. Path.startsWith compares whole name elements, so a sibling
     * such as "Download2" does not count as inside "Download".
     */
    private File getFileInDir(String dir, String fileName) throws IOException
    {
        File file = new File(dir + "\\" + fileName);
        File base = new File(dir).getCanonicalFile();
        File canonical = file.getCanonicalFile();
        if (canonical.equals(base) || !canonical.toPath().startsWith(base.toPath()))
            throw new IOException("Invalid file name: " + fileName);
        return file;
    }

    private String getExtractDir()
    {
        // Same pattern as getDownloadDir, but for the tmp directory where the USB release note is
        // extracted.
        String downloadDir = GekkoUtil.getApplication().getAppProperties().getImpactHomeDirPath() + "\\tmp";

        File df = new File(downloadDir);
        if (!df.exists())
            df.mkdir();

        return downloadDir;
    }


    /**
     * Runs ExtractCaptureDownload.bat with the downloaded file and the Download directory. On exit
     * 0 it applies the extracted result through update() with deleteGekFile true. Exit 1 shows the
     * extract warning, and other nonzero codes throw from the listener after closeWaitPopup is
     * set.
     */
    private void extractAndUpdate(final File gekFile, final MessageWaitingPopup waitPopup)
    {
      final String scriptFileName = getAppProperties().getScriptsDirPath() + "usr/ExtractCaptureDownload.bat";
      String gedFileStr = gekFile.getPath();

      final String downloadDir = getDownloadDir();


      Process process = null;

      try
      {
        ProcessBuilder pb = new ProcessBuilder();
        pb.command(new String[] { scriptFileName, gedFileStr, downloadDir });
        pb.inheritIO();
        ProcessNotificator pn = new ProcessNotificator(pb.start());

        pn.addProcessListener(new ProcessListener()
        {
          @Override
          public void processFinished(Process process)
          {
            if (process.exitValue() != 0)
            {
              closeWaitPopup = true;
              getComponent().setState(UiUpgradePopup.UpgradeState.Fail);
              if (process.exitValue() == 1)
              {
                WarningDisplayMessagePopup warning = WarningDisplayMessagePopup.getSingleton();
                getFrameImpact().putPanel(warning);


                warning.setWarningDescription(new LocalizedString(
                                                                ResourceService.getDefault().getBundle(),
                                                                LocalizedResources.Specific.Home.PopUpUpgrade.MSG_WARNING_EXTRACT), false);
              }
              else
              {
                throw new RuntimeException("Fail to upgrade system (ErrCode=" + process.exitValue() + ")");
              }
            }
            else
            {
              waitPopup.setMessageHtml(new LocalizedString(ResourceService.getDefault().getBundle(),LocalizedResources.Specific.Home.PopUpUpgrade.MSG_INSTALL_IN_PROGRESS).getValue());
              // The path to apply is the download path with ".zip" removed. Example: "pkg.cap.zip"
              // becomes "pkg.cap", so update() sees the ".cap" type.
              File dirFile = new File(gekFile.getAbsolutePath().replace(".zip", ""));
              update(dirFile, (Boolean) getUpdateRepositoryNetworkNode().getValue(), true);
            }
          }
        });
        pn.start();


      }
      catch (Throwable e)
      {
          // A failure to start the script releases the wait loop but leaves the popup state
          // unchanged.
          closeWaitPopup = true;
      }
    }

    /**
     * Runs ExecuteCaptureInstaller.bat on the absolute path of the downloaded installer. Exit 0
     * leads to updateInstaller, which quits; exit 1 shows the extract warning; other nonzero codes
     * throw after the wait loop is released.
     */
    private void extractInstalleur(final File gekFile, final MessageWaitingPopup waitPopup)
    {
      final String scriptFileName = getAppProperties().getScriptsDirPath() + "usr/ExecuteCaptureInstaller.bat";
      String gedFileStr = gekFile.getAbsolutePath();


      Process process = null;

      try
      {
        ProcessBuilder pb = new ProcessBuilder();
        pb.command(new String[] { scriptFileName, gedFileStr });
        pb.inheritIO();
        ProcessNotificator pn = new ProcessNotificator(pb.start());

        pn.addProcessListener(new ProcessListener()
        {
          @Override
          public void processFinished(Process process)
          {
            if (process.exitValue() != 0)
            {
              closeWaitPopup = true;
              getComponent().setState(UiUpgradePopup.UpgradeState.Fail);
              if (process.exitValue() == 1)
              {
                WarningDisplayMessagePopup warning = WarningDisplayMessagePopup.getSingleton();
                getFrameImpact().putPanel(warning);


                warning.setWarningDescription(new LocalizedString(
                                                                ResourceService.getDefault().getBundle(),
                                                                LocalizedResources.Specific.Home.PopUpUpgrade.MSG_WARNING_EXTRACT), false);
              }
              else
              {
                throw new RuntimeException("Fail to upgrade system (ErrCode=" + process.exitValue() + ")");
              }
            }
            else
            {
              waitPopup.setMessageHtml(new LocalizedString(ResourceService.getDefault().getBundle(),LocalizedResources.Specific.Home.PopUpUpgrade.MSG_INSTALL_IN_PROGRESS).getValue());
              updateInstaller();
            }
          }
        });
        pn.start();


      }
      catch (Throwable e)
      {
          closeWaitPopup = true;
      }
    }

    /**
     * For .cap and .exe packages it runs ExtractCaptureReleaseNote.bat into the tmp directory,
     * then shows the USB release-note popup. The PDF is attached only when the exit code is 0 and
     * tmp\releasenote.pdf exists, but the popup is shown for any exit code. If the script cannot
     * start, nothing is shown.
     */
    private void extractReleaseNote(final File gekFile)
    {
      final String scriptFileName = getAppProperties().getScriptsDirPath() + "usr/ExtractCaptureReleaseNote.bat";
      String gedFileStr = gekFile.getPath();

      String gekFileType;
      // Only .cap and .exe packages carry a release note for this script. A .gek package selected
      // from USB opens the release-note popup without a PDF, before any process starts.
      switch (gekFile.getName().substring(gekFile.getName().lastIndexOf(".")))
      {
      case ".gek":
        getFrameImpact().putPanel(getComponent().getReleaseNotePopupUsb());
        return;
      case ".cap":
        gekFileType = "CAP";
        break;
      case ".exe":
        gekFileType = "EXE";
        break;
      default:
        throw new RuntimeException();
      }

      final String extractDir = getExtractDir();


      Process process = null;

      try
      {
        ProcessBuilder pb = new ProcessBuilder();
        pb.command(new String[] { scriptFileName, gedFileStr, gekFileType, extractDir });
        pb.inheritIO();
        ProcessNotificator pn = new ProcessNotificator(pb.start());

        pn.addProcessListener(new ProcessListener()
        {
          @Override
          public void processFinished(Process process)
          {
            {
              if (process.exitValue() == 0)
              {
                String relNotePdfFilePath = extractDir + "\\releasenote.pdf";
                File file = new File(relNotePdfFilePath);
                if (file.exists())
                {
                  getComponent().getReleaseNotePopupUsb().setPDFfile(file.getAbsolutePath());
                }
              }
              getFrameImpact().putPanel(getComponent().getReleaseNotePopupUsb());
            }
          }
        });
        pn.start();
      }
      catch (Throwable e)
      {
      }
    }

    /**
     * Checks power before free space, so a low battery warning takes priority. Each failed check
     * shows its own warning and returns false, and the caller then leaves the release-note popup
     * open.
     */
    private boolean continueUpgrade()
    {
      if (!isPowerOk())
      {
        WarningDisplayMessagePopup warning = WarningDisplayMessagePopup.getSingleton();
        getFrameImpact().putPanel(warning);

        warning.setWarningDescription(new LocalizedString(
                        ResourceService.getDefault().getBundle(),
                        LocalizedResources.Specific.Home.PopUpUpgrade.MSG_BATTERY_LEVEL_WARNING));
        return false;
      }
      if (!isStorageFreeSpaceOk())
      {
        WarningDisplayMessagePopup warning = WarningDisplayMessagePopup.getSingleton();
        getFrameImpact().putPanel(warning);

        warning.setWarningDescription(new LocalizedString(
                        ResourceService.getDefault().getBundle(),
                        LocalizedResources.Specific.Home.PopUpUpgrade.MSG_FREE_SPACE_WARNING));
        return false;
      }
      return true;
    }

    private boolean isPowerOk()
    {
      // A PC target, or a device running on AC power, always passes. On battery power the global
      // level must be at least 50. Example: 49 fails and 50 passes.
      if (!isPCTarget() && getContext().getHardwareInfoNode().getBatteriesInfoNode().getValue().getAcPowerStatus() != EnumACPowerStatus.ONLINE)
      {

        int batteryLevelThreshold = 50;
        if (getContext().getHardwareInfoNode().getBatteriesInfoNode().getValue().getGlobalLevel() < batteryLevelThreshold) return false;
      }
      return true;
    }

    private boolean isStorageFreeSpaceOk()
    {
      // 0x100000000L is 2^32 (4294967296), in the units that getStorageFreeSpace returns. Anything
      // below it blocks the upgrade.
      long requiredFreeSpace = 0x100000000L;
      if (getApplication().getHAL().getStorageFreeSpace() < requiredFreeSpace)
      {
        return false;
      }
      return true;
    }

    private INode<Boolean> getUpgradeFromUsbNode()
    {
        // The USB enable flag lives in the global context, so its value is shared outside this
        // presenter.
        return getGlobalContext().getUpgradeFromUsbNode();
    }

    public INode<UiUpgradePopup.UpgradeState> getUsbStateNode()
    {
        // Until the first scan, the popup shows NotCompatibleVersion for USB.
        if (usbStateNode == null)
            usbStateNode = NodeFactory.getInstance().createExternalNode(UiUpgradePopup.UpgradeState.NotCompatibleVersion);
        return usbStateNode;
    }

    public INode<Boolean> getUsbVersionUpperNode()
    {
        if (usbVersionUpperNode == null)
            usbVersionUpperNode = NodeFactory.getInstance().createExternalNode(false);
        return usbVersionUpperNode;
    }

    private INode<String> getUsbVersionNameNode()
    {
        if (usbVersionNameNode == null)
            usbVersionNameNode = NodeFactory.getInstance().createExternalNode(String.class);
        return usbVersionNameNode;
    }

    private INode<Boolean> getUpgradeFromNetworkNode()
    {
        // Like the USB flag, the network enable flag comes from the global context and is not
        // created here.
        return getGlobalContext().getUpgradeFromNetworkNode();
    }

    private INode<UiUpgradePopup.UpgradeState> getNetworkStateNode()
    {
        // The network side starts as NetworkNotDetected until the detection callback or the worker
        // reports otherwise.
        if (networkStateNode == null)
            networkStateNode = NodeFactory.getInstance().createExternalNode(UiUpgradePopup.UpgradeState.NetworkNotDetected);
        return networkStateNode;
    }

    private INode<String> getNetworkVersionNameNode()
    {
        if (networkVersionNameNode == null)
            networkVersionNameNode = NodeFactory.getInstance().createExternalNode(String.class);
        return networkVersionNameNode;
    }
}
