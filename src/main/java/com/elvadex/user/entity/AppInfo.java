package com.elvadex.user.entity;

/**
 * The newest app version and what it brings, as the version check returns it.
 */
public class AppInfo {
    /**
     * No setters: the fields are filled only from the version check's reply.
     */
    private String version;
    private String contents;

    public String getVersion() {
        return version;
    }

    public String getContents() {
        return contents;
    }
}
