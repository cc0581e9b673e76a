/*
 * Collects the .mp3 files under a folder, subfolders included, into a list of Song items with
 * title, path and duration. setPathSongs must be called before getSongsList. getSongsList walks
 * the folder through scanDirectory and hands each plain file to addSongToList. The Song items
 * gather in one list field, which getSongsList returns.
 */
package com.valviro.quranhadi.MediaManager;

import android.media.MediaMetadataRetriever;
import android.util.Log;

import com.valviro.quranhadi.SetGet.Song;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class SongsManager {
    /**
     * Filled by addSongToList and returned as it stands by getSongsList; it is only ever appended
     * to.
     */
    private ArrayList<Song> songsList = new ArrayList<Song>();
    public String mPathSongs;
    private String mp3Pattern = ".mp3";


    public void setPathSongs(String pathSongs) {
        this.mPathSongs = pathSongs;
    }


    public String getmPathSongs() {
        return mPathSongs;
    }

    public ArrayList<Song> getSongsList() {
        // With no path set, or a path where listFiles gives null because it is not a readable
        // directory, nothing is added.
        if (mPathSongs != null) {
            File home = new File(mPathSongs);

            File[] listFile = home.listFiles();
            if (listFile != null && listFile.length > 0) {
                for (File file : listFile) {
                    if (file.isDirectory()) {
                        scanDirectory(file);
                    } else {
                        addSongToList(file);
                    }
                }
            }
        }
        // return songs list array
        return songsList;
    }

    private void scanDirectory(File directory) {
        if (directory != null) {
            File[] listFiles = directory.listFiles();
            if (listFiles != null && listFiles.length > 0) {
                for (File file : listFiles) {
                    if (file.isDirectory()) {
                        scanDirectory(file);
                    } else {
                        addSongToList(file);
                    }
                }
            }
        }
    }

    private void addSongToList(File song) {
        // Only names ending exactly in ".mp3" are taken, since the match is case-sensitive. The
        // title drops those four characters, so "surah1.mp3" gives "surah1".
        if (song.getName().endsWith(mp3Pattern)) {
            Song songItem = new Song();
            songItem.setTitle(song.getName().substring(0, (song.getName().length() - 4)));
            songItem.setPath(song.getPath());

            MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
            String time, secound;
            try {
                metaRetriever.setDataSource(song.getPath());

                // METADATA_KEY_DURATION comes back as a millisecond string, for example "125000".
                time = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                // A file without duration metadata is still listed, with a duration of 0.
                if (time == null) {
                    time = "0";
                }
                // secound is the seconds within the current minute and is used only for the log:
                // 125000 % 3600000 % 60000 / 1000 = 5.
                secound = String.valueOf((Long.parseLong(time) % (1000 * 60 * 60) % (1000 * 60) / 1000));

                // duration in milliseconds
                songItem.setDuration(Integer.parseInt(time));
            } finally {
                // The retriever is released even when setDataSource throws; a failed release is
                // logged, not thrown.
                try {
                    metaRetriever.release();
                } catch (IOException e) {
                    Log.e("songsManager", "release: " + e.getMessage());
                }
            }

            // These lines run only if the try block finished, so time and secound are set here.
            Log.e("songsManager", "time" + time + " ,secound: " + secound);
            Log.e("songsManager", "Name: " + song.getName().substring(0, (song.getName().length() - 4)));
            Log.e("songsManager", "Path: " + song.getPath());
            // Adding each song to SongList
            songsList.add(songItem);
        }
    }
}
