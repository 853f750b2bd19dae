/*
 * Lists the installed software versions found as subfolders of the versions folder, rates each one
 * as active, bootable or obsolete, deletes chosen version folders, and switches to another
 * version. buildListVersions reads each subfolder's cfg/Version.properties into a Version and
 * wraps the results in a VersionGroup sorted newest first. reboot pairs the running home folder
 * with the chosen version, writes both names to Vars.bat in the scripts folder, then shuts the
 * application down with the reboot reason. Version is immutable except for its selection flag.
 */
package fr.m2m.capture.versions;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.IAppProperties;
import fr.pelnenia.impact.core.utils.io.ImpactIOUtils;
import fr.pelnenia.impact.util.VersionTools;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import org.apache.commons.io.FileUtils;

import unnamed.Application2;

public final class VersionManager {
    private static VersionManager instance;
    /**
     * Synchronized so that concurrent first calls create only one instance; with the private
     * constructor, this method is the only way to obtain one.
     */
    public static synchronized VersionManager getInstance() {
        if (instance == null) instance = new VersionManager();
        return instance;
    }

    private VersionManager() {}

    private static IAppProperties getAppProperties() {
        return GekkoUtil.getApplication().getAppProperties();
    }

    public boolean isAvailable() {
        return isVersionManagerAvailable();
    }

    private boolean isPCTarget() {
        return (Boolean) GekkoUtil.getApplication().getImpactModelFacade().getGlobalContext().getPlatformPropertyNodesProvider().getIsPCTargetNode().getValue();
    }

    public VersionGroup buildListVersions() {
        // isVersionManagerAvailable returns true, so this guard passes and only a missing versions
        // folder yields the empty group.
        if (!isVersionManagerAvailable()) return VersionGroup.buildEmptyGroup();
        String versionsFolder = getAppProperties().getVersionsFolder();
        File removableVersionsFolder = new File(versionsFolder);
        if (!removableVersionsFolder.exists()) return VersionGroup.buildEmptyGroup();
        final List<Version> versions = new ArrayList<Version>();
        // The filter runs once per directory entry and collects into versions as a side effect; an
        // entry is added only when its cfg/Version.properties loads and every value parses.
        removableVersionsFolder.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                if (!pathname.exists()) return false;

                File privateFolder = new File(pathname.getAbsolutePath() + "/cfg");
                if (!privateFolder.exists()) return false;

                File versionPropertiesFile = new File(privateFolder.getAbsolutePath() + "/Version.properties");
                if (!versionPropertiesFile.exists()) return false;

                Properties versionProperties = new Properties();
                // Any exception from loading, version parsing, the platform or HAL lookups, or
                // date parsing drops only this entry; the inner finally still closes the stream.
                try {
                    FileInputStream fileInputStream = new FileInputStream(versionPropertiesFile);
                    try {
                        versionProperties.load(fileInputStream);
                        String versionValue = versionProperties.getProperty("Version");
                        String releaseDateValue = versionProperties.getProperty("ReleaseDate");

                        long version = VersionTools.getSoftwareVersionValue(versionValue);
                        long bootableVersion;
                        // The minimum bootable version depends on the target: one threshold for PC
                        // targets and another otherwise.
                        if (isPCTarget()) bootableVersion = VersionTools.getSoftwareVersionValue("3.2 a15 dev");
                        else bootableVersion = VersionTools.getSoftwareVersionValue("3.1.4 b1");

                        // Status is decided in order: Bootable by default, Obsolete if below the
                        // threshold or rejected by the HAL compatibility check, then Active if
                        // this folder is the running home directory, which overrides both. The
                        // home check compares path strings exactly, so the same folder written
                        // differently is not seen as active.
                        VersionStatus vs = VersionStatus.Bootable;
                        if (version < bootableVersion) vs = VersionStatus.Obsolete;
                        if(!GekkoUtil.getApplication().getHAL().isSwVersionIdCompatible(new VersionTools.VersionId(version))) vs = VersionStatus.Obsolete;

                        if (getAppProperties().getImpactHomeDirPath().equals(pathname.getAbsolutePath())) vs = VersionStatus.Active;

                        // A missing ReleaseDate makes parse throw, and text not in day-month-year
                        // form with dashes fails to parse; either way the folder is skipped.
                        Date date = new SimpleDateFormat("dd-MM-yyyy").parse(releaseDateValue);

                        boolean releaseNoteExists = false;

                        File docs = new File(pathname.getAbsolutePath() + "/Docs");
                        if (docs.exists()) {
                            File releaseNote = new File(docs.getAbsolutePath()+"/releasenote.pdf");
                            if (releaseNote.exists()) releaseNoteExists = true;
                        }

                        versions.add(new Version(pathname.getAbsolutePath(), pathname.getName(), date,vs, releaseNoteExists));
                    } finally {
                        fileInputStream.close();
                    }
                } catch (Exception e) {
                    return false;
                }
                return true;
            }
        });
        return new VersionGroup(versions);
    }

    /**
     * Describes the running installation from the home path, with no release date and no release
     * note; reboot uses it only as the old version passed to buildVars.
     */
    private Version buildVersionActive() {
        File home = new File(getAppProperties().getImpactHomeDirPath());
        Version activeVersion = new Version(home.getAbsolutePath(), home.getName(), VersionStatus.Active);
        return activeVersion;
    }

    private boolean isVersionManagerAvailable() { return true; }

    /**
     * If exists will be delete.
     */
    public void deleteVersions(List<Version> versions) throws IOException {
        // Folders that no longer exist are skipped; an IOException from deleteDirectory stops the
        // loop and propagates, and folders earlier in the list stay deleted.
        for (Version version : versions) {
            File versionFolder = new File(version.getAbsolutePath());
            if (versionFolder.exists()) {
                ImpactIOUtils.deleteDirectory(versionFolder);
            }
        }
    }

    private boolean isScriptManagerAvailable() {
        File scriptManager = new File(getAppProperties().getScriptsFolder());
        if (!scriptManager.exists()) return false;
        return true;
    }

    public void reboot(Version versionFolder) {
        // Without the scripts folder there is nowhere to write Vars.bat, so the call does nothing
        // and the application keeps running.
        if(!isScriptManagerAvailable()) return;

        Version activeVersion = buildVersionActive();
        // Vars.bat is written before quit, so the file is complete when shutdown starts; if
        // buildVars throws, quit is never reached.
        buildVars(activeVersion, versionFolder);
        GekkoUtil.getApplication().quit(Application2.ShutdownReason.REBOOT_OTHER_VERSION);
    }

    private void buildVars(Version oldVersion, Version newVersion) {
        File varsBat = new File(getAppProperties().getScriptsFolder(),"Vars.bat");
        try {
            // The old file is removed first so none of its contents remain, leaving just the echo
            // line plus GEKKO_VERSION set to the chosen folder name and GEKKO_OLD_VERSION set to
            // the home folder name.
            if (varsBat.exists()) FileUtils.forceDelete(varsBat);

            FileOutputStream fileOutputStream = new FileOutputStream(varsBat);

            PrintWriter printWriter = new PrintWriter(fileOutputStream);
            printWriter.println("@echo off");
            printWriter.println("@set GEKKO_VERSION=" + newVersion.getVersionName());
            printWriter.println("@set GEKKO_OLD_VERSION=" + oldVersion.getVersionName());
            printWriter.flush();
            printWriter.close();
            fileOutputStream.close();

        } catch (FileNotFoundException e) {
            // Both checked exceptions are rethrown unchecked, which aborts reboot before it quits.
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }


    public static enum VersionStatus { Active, Bootable, Obsolete}

    public static class VersionGroup {
        private final List<Version> versions;

        public static VersionGroup buildEmptyGroup() {
            return new VersionGroup(new ArrayList<Version>()); }

        /**
         * Keeps the caller's list rather than a copy and sorts it in place; negating the ascending
         * date comparison puts the newest release first. Every Version passed here needs a
         * non-null date for compareTo.
         */
        public VersionGroup(List<Version> versions) {
            this.versions = versions;
            this.versions.sort(new Comparator<Version>() {
                @Override public int compare(Version o1, Version o2) {
                    return (o1.getVersionReleaseDate().compareTo(o2.getVersionReleaseDate())) * -1; }
            });
        }
        public List<Version> getVersions() { return versions; }
        /**
         * True when at least one version has been marked through setSelected; an empty group gives
         * false.
         */
        public boolean hasVersionSelected() {
            for (Version version : versions) { if (version.isSelected()) return true; }
            return false;
        }
    }

    public static class Version {
        private final String absolutePath;
        private final String versionName;
        private final VersionStatus versionStatus;
        private final Date date;
        private boolean versionSelected;
        private final boolean hasReleaseNote;

        public Version(String absolutePath, String versionName, Date date, VersionStatus versionStatus, boolean hasReleaseNote) {
            this.absolutePath = absolutePath;
            this.versionName = versionName;
            this.versionStatus = versionStatus;
            this.date = date;
            this.hasReleaseNote = hasReleaseNote;
        }
        public Version(String absolutePath, String versionName, VersionStatus versionStatus) {
            this(absolutePath, versionName, null, versionStatus, false);
        }

        public String getAbsolutePath() { return absolutePath; }
        public String getVersionName() { return versionName; }
        public VersionStatus getVersionStatus() { return versionStatus; }
        public boolean isSelected() { return versionSelected; }
        public void setSelected(boolean selected) { this.versionSelected = selected; }
        public boolean isActiveVersion() { return versionStatus == VersionStatus.Active; }
        public Date getVersionReleaseDate() { return date; }
        public boolean hasReleaseNote() { return hasReleaseNote; }
    }
}
