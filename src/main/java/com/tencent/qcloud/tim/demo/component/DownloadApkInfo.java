/*
 * A plain mutable holder with no checks; the code that fills it decides what each value means.
 */
package com.tencent.qcloud.tim.demo.component;

/**
 * The release offered by the update check: where its APK is, its notes, its size and its version.
 */
public class DownloadApkInfo {

    private String downloadUrl;
    private String description;
    /**
     * A float, so a fractional size such as 12.5 fits; this class does not fix the unit.
     */
    private float downloadSize;
    /**
     * Kept as text, so comparing versions means parsing them first.
     */
    private String versionName;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public float getDownloadSize() {
        return downloadSize;
    }

    public void setDownloadSize(float downloadSize) {
        this.downloadSize = downloadSize;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
