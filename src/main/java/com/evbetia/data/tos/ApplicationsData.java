/*
 * Serializable holder for an installed app's package name, version name, version code and system
 * flag, with plain getters and setters and no checks.
 */
package com.evbetia.data.tos;

import java.io.Serializable;

/**
 * What an installed application row carries beside its FileData.
 */
public class ApplicationsData implements Serializable {

    private String applicationPackageName;
    private String versionName;
    /**
     * A long, so version codes wider than an int still fit.
     */
    private long versionCode;
    private boolean isSystemApp;

    public String getApplicationPackageName() {
        return applicationPackageName;
    }

    public void setApplicationPackageName(String applicationPackageName) {
        this.applicationPackageName = applicationPackageName;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public long getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(long versionCode) {
        this.versionCode = versionCode;
    }

    public boolean isSystemApp() {
        return isSystemApp;
    }

    public void setSystemApp(boolean isSystemApp) {
        this.isSystemApp = isSystemApp;
    }
}
