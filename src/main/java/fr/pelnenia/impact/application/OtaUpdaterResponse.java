package fr.pelnenia.impact.application;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The answer of the update web service: the version offered, where to download it and where its
 * release note is. Read from JSON by OtaUpdater.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OtaUpdaterResponse {

    private String version;
    private String storageURL;
    private String releaseNoteUrl;

    /**
     * Jackson builds the object through this constructor and the setters; fields absent from the
     * JSON stay null, and unknown ones are skipped.
     */
    public OtaUpdaterResponse() {
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getStorageURL() {
        return storageURL;
    }

    public void setStorageURL(String storageURL) {
        this.storageURL = storageURL;
    }

    public String getReleaseNoteUrl() {
        return releaseNoteUrl;
    }

    public void setReleaseNoteUrl(String releaseNoteUrl) {
        this.releaseNoteUrl = releaseNoteUrl;
    }
}
