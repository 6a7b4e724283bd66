package com.tech.connect.util.update;

/**
 * The answer of /v1/app/version: version name, dialog text, whether the update is required (1)
 * and where the package is downloaded from. FastJson fills it through the setters.
 */
public class VersionCodeBean {
    private String version;
    private String title;
    private int isRequired;
    private String url;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIsRequired() {
        return isRequired;
    }

    public void setIsRequired(int isRequired) {
        this.isRequired = isRequired;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
