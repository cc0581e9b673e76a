package com.valviro.quranhadi.SetGet;

/**
 * One file to download: the name it is saved under, the folder it goes to and the URL it comes
 * from.
 */
public class DownloadPath {
    private String soundName;
    private String path;
    private String url;

    public void setSoundName(String soundName) {
        this.soundName = soundName;
    }

    public String getSoundName() {
        return soundName;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
