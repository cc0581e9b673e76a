package com.valviro.quranhadi.SetGet;

/**
 * One recitation file on disk: its title (the file name without ".mp3"), path, duration in
 * milliseconds and playback index.
 */
public class Song {
    private String title;
    private String path;
    private int duration;
    private int id;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getDuration() {
        return duration;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getID() {
        return id;
    }
}
