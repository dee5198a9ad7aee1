/*
 * Plain data holder for one play source: a name, an enabled flag, an area name, a user agent and a
 * code, each filled in through its setter.
 */
package com.letv.browser.pad.videoplayer.parse;

public class PlaySource {
    private String name;
    /**
     * Defaults to false, so a source stays disabled until setEnabled(true) is called.
     */
    private boolean enabled;
    private String areaName;
    /**
     * Null until setUserAgent is called; it is stored exactly as given.
     */
    private String userAgent;
    private String code;

    public void setName(String name) {
        this.name = name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
