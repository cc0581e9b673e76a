/*
 * Shows the verses of one sure, loaded from the database into a RecyclerView, and plays one mp3
 * per verse from the app's files folder, downloading missing files over HTTP with a progress
 * notification. onCreate reads the Sure extra, loads the ayat, lists the local files into songList
 * and records their player indices in PosOfSongList. playSong maps an index to a file path and
 * plays it. When the file is missing, PrepareDownloading queues a DownloadPath and
 * handlingDownload starts a SoundDownloader task, whose onPostExecute registers the new file and
 * plays currentSongIndex again. The index scheme is shared by every method: for sures 1 and 9
 * index = aya number - 1; for the others index = aya number, with 0 as the Bismillah file.
 */
package com.valviro.quranhadi.Activities;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.isapanah.awesomespinner.AwesomeSpinner;
import com.valviro.quranhadi.Adapters.AllAyatsAdapter;
import com.valviro.quranhadi.App;
import com.valviro.quranhadi.CustomView.LinearLayoutManagerWithSmoothScroller;
import com.valviro.quranhadi.DataBase.DatabaseAccess;
import com.valviro.quranhadi.MediaManager.SongsManager;
import com.valviro.quranhadi.MediaManager.Utilities;
import com.valviro.quranhadi.PAManager;
import com.valviro.quranhadi.R;
import com.valviro.quranhadi.SetGet.Aya;
import com.valviro.quranhadi.SetGet.DownloadPath;
import com.valviro.quranhadi.SetGet.Song;
import com.valviro.quranhadi.SetGet.Sure;
import com.valviro.quranhadi.SharedPref.SharedPrefManager;
import com.valviro.quranhadi.Web.ParseXmlAsync;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The activity registers itself as the player's completion listener, the seek bar's listener and
 * the audio focus listener, so these callbacks all work on the same mediaPlayer and index fields.
 */
public class SingleSureActivity extends BaseActivity implements MediaPlayer.OnCompletionListener,
        SeekBar.OnSeekBarChangeListener, MediaPlayer.OnErrorListener, AudioManager.OnAudioFocusChangeListener {

    private static String TAG = SingleSureActivity.class.getSimpleName();

    private TextView txtSureName, txtSurePart;
    private RecyclerView sureRecycler;
    private ArrayList<Aya> mAyatList;
    private ImageView imgPlayPauseSong, back, imgNextSong, imgPreSong, imgAds;
    private ProgressBar PlayerProgress;
    /**
     * Scratch values that PrepareDownloading rewrites on every call; each SoundDownloader copies
     * its own url, path and name from a DownloadPath, so a later rewrite does not change a running
     * download.
     */
    private String fileName = "", path = "", url = "", folderName = "", fileNameInUrl = "";

    private String name, SureNumber;
    private String activity, part, id;
    private int CountOfAyat;

    private Utilities utils;
    private Handler mHandler = new Handler();
    /**
     * currentSongIndex is the index the player is on or moving to, in the file's index scheme.
     * SongIndex is the index last passed to playSong, used for row selection and for prefetching
     * the next file.
     */
    private int currentSongIndex = 0, SongIndex = 0;
    /**
     * The last playable index: aya count - 1 for sures 1 and 9, aya count for the rest, because
     * those start with the Bismillah at 0.
     */
    private int lastSongIndex = 0;
    /**
     * Repeate is set false in initialViews and read only by onCompletion. mOngoingCall marks a
     * pause made by the call listener, so an idle phone resumes only playback that a call
     * interrupted.
     */
    private boolean Repeate, mOngoingCall = false;
    /**
     * While false, PrepareDownloading uses the default Arabic reader folder and URL; when true it
     * builds both from the two spinners.
     */
    private static Boolean showOnce = false;
    /**
     * Static, so it outlives an activity instance; onCreate resets it. While true,
     * handlingDownload starts no new tasks. onPostExecute clears it after a new file is added or a
     * download fails.
     */
    private static boolean stateDownloading = false;
    private PhoneStateListener mPhoneStateListener;
    private TelephonyManager mTelephonyManager;
    private MediaPlayer mediaPlayer;
    private SongsManager songsManager;
    private ArrayList<Song> songList;
    /**
     * Folder scanned for files already on disk. onCreate sets the reader folder and initialViews
     * appends the sure folder, so it is complete only after both have run.
     */
    private String MEDIA_PATH;
    private CheckBox repeatCheckBox;
    private SeekBar songProgressBar;
    private AudioManager mAudioManager;
    private static Integer selectedLangPos, selectedReaderPos;


    /**
     * Tasks of the latest handlingDownload call; killTasks cancels them when the notification is
     * cleared.
     */
    private ArrayList<AsyncTask<String, String, String>> downloadTasks;
    /**
     * Player indices whose files are on disk. getSoundsList fills it at start and onPostExecute
     * adds each new download; playSong plays only indices listed here.
     */
    private ArrayList<Integer> PosOfSongList;
    private ArrayList<Integer> Pos_NotDownload;
    private String[] languageArray, readersArray;
    private Sure sure;
    /**
     * Downloads of the current batch. PrepareNext, PreparePrevious and PrepareDownloading leave
     * one entry, and its size is the len used for the notification percentage.
     */
    private ArrayList<DownloadPath> urlsToDownloadPath;
    private LinearLayoutManagerWithSmoothScroller layoutmanager;
    private AllAyatsAdapter adapter;
    private DatabaseAccess databaseAccess;
    private SharedPrefManager prefManager;
    private ParseXmlAsync parseXmlAsync;
    private ImageView translate, share;
    /**
     * Toggled by the translate button; the adapter is told to rebind after each change.
     */
    public static Boolean translate_show = true;

    private RelativeLayout rippleImgNextSong, rippleImgPreSong, rippleImgPlayPauseSong;

    /**
     * Cancels only the tasks started by the latest handlingDownload call, since downloadTasks is
     * replaced on every call. A cancelled AsyncTask never reaches onPostExecute, so counter and
     * stateDownloading are left as they were. Nothing happens when downloadTasks is null or empty,
     * not even clearing notifications.
     */
    private void killTasks() {

        if (downloadTasks != null && downloadTasks.size() > 0) {
            for (AsyncTask<String, String, String> task : downloadTasks) {
                if (task != null) {
                    task.cancel(true);
                }
            }
            // cancelAll removes every notification this app posted, not only the download one.
            mNotifyManager.cancelAll();
        }

    }

    private Button btnSetSetting;
    private AwesomeSpinner spinnerLanguageSetting, spinnerQuranReaderSetting;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order below matters: getValues sets SureNumber and name, which initialViews uses for
        // MEDIA_PATH; initialViews replaces mAyatList before initialRecyclerView hands it to the
        // adapter; getSoundsList needs the songsManager path that initialViews sets.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sure);
        PAManager.getInstance(this).showPTAManagerInterstitialAd();
        PAManager.getInstance(this).showPTAManagerBannerAd(findViewById(R.id.Banner));

        // Clears a flag that a previous instance may have left true.
        stateDownloading = false;
        activityVisible=true;

        MEDIA_PATH = getFilesDir().getPath() + "/Quran/Arabic/AbdullahBasfar/";

        // Catches the broadcast that the download notification's delete intent sends; onDestroy
        // unregisters it.
        nReceiver = new NotificationReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.coderzheaven.NOTIFICATION_LISTENER");
        registerReceiver(nReceiver, filter);

        prefManager = new SharedPrefManager(this);
        getValues();
        initialViews();
        initialRecyclerView();
        getSoundsList();
        callStateListener();
        requestAudioFocus();

    }

    /**
     * The "selectedSure" extra must be present, since its number and name are read at once.
     * SureNumber and id hold the same number as text. activity chooses the query in getAyatFromDB.
     */
    private void getValues() {
        sure = (Sure) getIntent().getSerializableExtra("selectedSure");
        activity = getIntent().getStringExtra("activity");
        SureNumber = String.valueOf(sure.getSureNumber());
        id = String.valueOf(sure.getSureNumber());
        name = sure.getSureName();
        part = sure.getPart();

    }

    /**
     * Builds the lists, player and views, loads the ayat and derives the index bounds from them.
     * For example sure 2 named X scans files/Quran/Arabic/AbdullahBasfar/2_X/.
     */
    private void initialViews() {

        databaseAccess = DatabaseAccess.getInstance(this, null);
        mAyatList = new ArrayList<>();
        songList=new ArrayList<>();
        urlsToDownloadPath = new ArrayList<>();
        PosOfSongList = new ArrayList<>();
        Pos_NotDownload = new ArrayList<>();

        MEDIA_PATH = MEDIA_PATH + SureNumber + "_" + name + "/";
        songsManager = new SongsManager();
        songsManager.setPathSongs(MEDIA_PATH);
        mediaPlayer = new MediaPlayer();
        utils = new Utilities();
        Repeate = false;
        showOnce = false;
        // These two statics are only set here in this class.
        selectedLangPos=0;
        selectedReaderPos=0;


        // Binding Player

        rippleImgPreSong = findViewById(R.id.rippleImgPreSong);
        rippleImgNextSong = findViewById(R.id.rippleImgNextSong);
        rippleImgPlayPauseSong = findViewById(R.id.rippleImgPlayPauseSong);
        imgPlayPauseSong = findViewById(R.id.imgPlayPauseSong);
        imgNextSong = findViewById(R.id.imgNextSong);
        imgPreSong = findViewById(R.id.imgPreSong);
        imgAds=findViewById(R.id.ads);
        back = findViewById(R.id.back);
        translate = findViewById(R.id.translate);
        share = findViewById(R.id.share);
        txtSureName = findViewById(R.id.txtSureNameSingleSureActivity);
        txtSureName.setTypeface(App.typeface2);
        txtSurePart = findViewById(R.id.txtSurePartSingleSureActivtiy);
        txtSurePart.setTypeface(App.typeface2);
        sureRecycler = findViewById(R.id.singleSureRecyclerView);
        PlayerProgress = findViewById(R.id.PlayerProgress);
        songProgressBar = findViewById(R.id.songProgressBar);
        getAyatFromDB();
        // The last loaded verse's number: a sure from a part's list carries the number of one of
        // its verses, not its count.
        CountOfAyat = mAyatList.get(mAyatList.size() - 1).getAyeNumber();
        // lastSongIndex is the last playable index. Sure 1 and 9 have no separate Bismillah file,
        // so their indices run 0..count-1; other sures use 0 for the Bismillah and 1..count for the
        // ayat.
        if (SureNumber.equalsIgnoreCase("1") || SureNumber.equalsIgnoreCase("9")) {
            lastSongIndex = CountOfAyat - 1;
        } else {
            lastSongIndex = CountOfAyat;
        }
        // Stores the last verse number under "last" in the app preferences.
        App.preferences.edit().putInt("last",CountOfAyat).apply();

        // Throws if the database returned no ayat. The first row's index: its aya number, less one
        // for sure 1 and 9, where aya 1 is index 0.
        currentSongIndex = mAyatList.get(0).getAyeNumber();
        if (SureNumber.equalsIgnoreCase("1") || SureNumber.equalsIgnoreCase("9")) {
            currentSongIndex--;
        }
        setValuesToViews();
        eventRippleClick();
        songProgressBar.setOnSeekBarChangeListener(this); // Important
        mediaPlayer.setOnCompletionListener(this); // Important


        // The icon shows the state to switch to; notifyDataSetChanged rebinds every row so each
        // one reads translate_show again.
        translate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (translate_show) {
                    translate.setImageResource(R.drawable.with_translate);
                    translate_show = false;
                    sureRecycler.getAdapter().notifyDataSetChanged();
                } else {
                    translate.setImageResource(R.drawable.no_translate);
                    translate_show = true;
                    sureRecycler.getAdapter().notifyDataSetChanged();
                }
            }
        });

        // Sends plain text with a store link for this package, picked by the market_type string
        // resource: "p", "c" and "m" each have a link, and any other value falls back to the "p"
        // link.
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent fileShareIntent = new Intent(Intent.ACTION_SEND);
                fileShareIntent.setType("*/*");
                String link = "";
                switch (getString(R.string.market_type).toLowerCase()) {
                    case "p":
                        link = "https://play.google.com/store/apps/details?id=";
                        break;
                    case "c":
                        link = "https://cafebazaar.ir/app/";
                        break;
                    case "m":
                        link = "https://myket.ir/app/";
                        break;
                    default:
                        link = "https://play.google.com/store/apps/details?id=";
                        break;
                }
                fileShareIntent.putExtra(Intent.EXTRA_TEXT, "اپلیکیشن " + getString(R.string.app_name) + " \nدریافت از:\n" + link + App.app.getPackageName());

                fileShareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(fileShareIntent, "اشتراک گذاری با"));
                // An interstitial ad is requested after the chooser opens.
                PAManager.getInstance(getApplicationContext()).showPTAManagerInterstitialAd();
            }
        });
    }

    /**
     * Opens the database only for the query and closes it right after. mAyatList is replaced by a
     * new list, so the adapter must be built after this call.
     */
    private void getAyatFromDB() {
        databaseAccess.open();

        // "part" gives only this sure's verses that lie in the given part, so the first aya number
        // can be above 1; any other value loads the whole sure.
        if (activity.equals("part")) {
            mAyatList = databaseAccess.getAyatListPart(Integer.parseInt(id), part);
        } else {
            mAyatList = (databaseAccess.getAyatList(Integer.parseInt(id)));
        }
        databaseAccess.close();
    }


    private void setValuesToViews() {
        txtSureName.setText("سوره " + name);
        txtSurePart.setText("جزء " + part);
    }

    private void eventRippleClick() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        rippleImgPreSong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                eventClickImgPreSong();
            }
        });

        rippleImgNextSong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                eventClickImgNext();
            }
        });

        rippleImgPlayPauseSong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                eventClickImgPlayPauseSong();
            }
        });
        imgAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PAManager.getInstance(getApplicationContext()).showPTAManagerInterstitialAd();
            }
        });
    }

    /**
     * A view cache size of 0 makes rows scrolled back into view rebind through the adapter, so
     * selection and translate changes show on them.
     */
    private void initialRecyclerView() {
        adapter = new AllAyatsAdapter(this, mAyatList);
        sureRecycler.setHasFixedSize(true);
        sureRecycler.setItemViewCacheSize(0);
        sureRecycler.setNestedScrollingEnabled(false);
        layoutmanager = new LinearLayoutManagerWithSmoothScroller(this);
        sureRecycler.setLayoutManager(layoutmanager);
        sureRecycler.setAdapter(adapter);
    }

    /**
     * Titles must be all digits of length 3 or more, or parseInt and getThreeLastChar throw. A
     * null list from the manager makes the sort throw NullPointerException, caught below, so
     * PosOfSongList stays empty.
     */
    private void getSoundsList() {
        try {
            songList = songsManager.getSongsList();
            //get path of songs on local sd card if they already exist

            Collections.sort(songList, new Comparator<Song>() {
                @Override
                public int compare(Song lhs, Song rhs) {
                    Integer number1 = Integer.parseInt(lhs.getTitle());
                    Integer number2 = Integer.parseInt(rhs.getTitle());
                    return number1.compareTo(number2);
                }
            });

            // Converts each file's last three digits to a player index: for sure 1 title "001003"
            // gives 3 - 1 = 2; for sure 2 title "002005" gives 5.
            if (Integer.valueOf(SureNumber) == 1 || Integer.valueOf(SureNumber) == 9) {
                for (int i = 0; i < songList.size(); i++) {
                    Log.e(TAG,i+" : "+songList.get(i).getTitle());
                    PosOfSongList.add(getThreeLastChar(songList.get(i).getTitle()) - 1);
                }
            } else {
                for (int i = 0; i < songList.size(); i++) {
                    Log.e(TAG,i+" : "+songList.get(i).getTitle());
                    PosOfSongList.add(getThreeLastChar(songList.get(i).getTitle()));
                }
            }

        } catch (NullPointerException e1) {
            Log.e(TAG, e1.getMessage());
        }
    }

    /**
     * song_index follows aya numbering and gets the same conversion as in initialViews, e.g. aya 4
     * of sure 9 plays index 3.
     */
    public void playFromAdapter(int song_index) {
        if (SureNumber.equalsIgnoreCase("1") || SureNumber.equalsIgnoreCase("9")) {
            currentSongIndex = song_index - 1;
        } else {
            currentSongIndex = song_index;
        }
        playSong(currentSongIndex);
        imgPlayPauseSong.setImageResource(R.drawable.pause); // Changing button image to pause button
    }

    // Next Button Click Listener
    private void eventClickImgNext() {

        // check if next song there or not
        if (currentSongIndex < lastSongIndex) {
            if (PosOfSongList.contains(currentSongIndex + 1)) {
                playSong(++currentSongIndex);
            }
        } else {
            // Past the last index the player wraps to index 0 and restarts. Pause, not stopMedia:
            // a stopped player cannot seek.
            pauseMedia();
            mediaPlayer.seekTo(0);
            adapter.deSelectedItem();
            adapter.selectedPos = RecyclerView.NO_POSITION;
            currentSongIndex = 0;
            playSong(0);
        }
    }

    // Previous Button Click Listener
    private void eventClickImgPreSong() {
        // A missing previous file is handled by PreparePrevious, which moves currentSongIndex back
        // and starts its download. The bar is emptied and the player stopped, so onPostExecute,
        // which plays only when the player is idle, starts that index once the file arrives.
        if (currentSongIndex > 0) {
            if (PosOfSongList.contains(currentSongIndex - 1)) {
                playSong(--currentSongIndex);
            } else {
                PreparePrevious();
                songProgressBar.setMax(0);
                songProgressBar.setProgress(0);
                imgPlayPauseSong.setImageResource(R.drawable.play);
                mediaPlayer.stop();
            }
        } else {
            // From index 0 the button wraps to the last index; playSong downloads that file if it
            // is not on disk.
            currentSongIndex = lastSongIndex;
            playSong(currentSongIndex);
        }

    }

    // Play Button Click Listener
    private void eventClickImgPlayPauseSong() {
        try {
            // check for already playing
            if (songList.size() > 0) {
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        pauseMedia();
                        imgPlayPauseSong.setImageResource(R.drawable.play); // Changing button image to play button
                    } else {
                        // playSong(0) sets SongIndex to 0, so the list scrolls to the top unless
                        // the last visible row is already row 0.
                        if (currentSongIndex != 0) {
                            // Play from the start
                            currentSongIndex = 0;
                            playSong(currentSongIndex);
                            if (layoutmanager.findLastVisibleItemPosition() != SongIndex) {
                                layoutmanager.scrollToPosition(SongIndex);
                            }
                        } else {
                            // Play from the start
                            currentSongIndex = 0;
                            playSong(currentSongIndex);

                        }
                        imgPlayPauseSong.setImageResource(R.drawable.pause); // Changing button image to pause button
                    }
                }

            } else {             //the songlist contains no songs.so.download now!
                if (isNetWorkConected()) {

                    // The download takes a file number, not an index: for sures 1 and 9 index 0 is
                    // file 1.
                    if (Integer.valueOf(SureNumber) == 1 || Integer.valueOf(SureNumber) == 9) {
                        PrepareDownloading(currentSongIndex + 1);
                        ShowSongProgressBar();
                    } else {
                        PrepareDownloading(currentSongIndex);
                        ShowSongProgressBar();
                    }


                } else {
                    HideSongProgressBar();
                    Toast.makeText(this, getResources().getString(R.string.connection_lost), Toast.LENGTH_SHORT).show();
                }
            }

        } catch (NullPointerException e2) {
            e2.printStackTrace();
        }
    }

    private void ShowSongProgressBar() {
        PlayerProgress.setVisibility(View.VISIBLE);
    }

    private void HideSongProgressBar() {
        PlayerProgress.setVisibility(View.GONE);
    }

    /**
     * Example: language position 1 and reader position 0 for sure 2 named X give
     * files/Quran/Persian/Hedayatfar/2_X/. Positions outside the tables give empty folder names.
     */
    private String createPath() {

        String mPath = getFilesDir().getPath() + "/Quran/" + getValueLangSelected
                (spinnerLanguageSetting.getSelectedItemPosition()) + "/"
                +
                getValueReaderSelected(spinnerQuranReaderSetting.getSelectedItemPosition(),
                        spinnerLanguageSetting.getSelectedItemPosition()) + "/" + SureNumber + "_" + name + "/";

        return mPath;

    }

    /**
     * Maps a spinner position to a folder name; any position other than 0, 1 or 2 gives an empty
     * string.
     */
    private String getValueLangSelected(int pos) {
        String lang = "";
        if (pos == 0)
            lang = "Arabic";
        else if (pos == 1)
            lang = "Persian";
        else if (pos == 2)
            lang = "English";

        return lang;
    }

    /**
     * The reader list depends on the language: two readers for positions 0 and 1, one for position
     * 2, and an empty name for anything else.
     */
    private String getValueReaderSelected(int pos, int poslangSelected) {
        String reader = "";
        if (poslangSelected == 0) {
            if (pos == 0)
                reader = "AbdullahBasfar";
            else if (pos == 1)
                reader = "AbdulBasitMurattal";
        } else if (poslangSelected == 1) {
            if (pos == 0)
                reader = "Hedayatfar";
            else if (pos == 1)
                reader = "Kabiri";
        } else if (poslangSelected == 2) {
            if (pos == 0)
                reader = "IbrahimWalk";
        }
        return reader;
    }

    /**
     * When Song Ends these functions work
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        // Advances while an index is left; after the last one it either restarts at index 0 with
        // the list scrolled to the top, or stops and clears the selection. Any exception is
        // swallowed, so a failure leaves the player where it stopped.
        try {
            if (currentSongIndex < lastSongIndex) {
                // play next song
                playSong(++currentSongIndex);
            } else {
                // check for repeat is ON or OFF
                if (Repeate) {
                    // repeat is on, start over from the first verse
                    sureRecycler.smoothScrollToPosition(0);
                    currentSongIndex = 0;
                    playSong(currentSongIndex);
                } else {
                    stopMedia();
                    mediaPlayer.seekTo(0);

                    imgPlayPauseSong.setImageResource(R.drawable.play);
                    currentSongIndex = 0;
                    adapter.deSelectedItem();
                    adapter.selectedPos = RecyclerView.NO_POSITION;


                }
            }
        } catch (
                Exception e) {
        }
    }

    // Handling SeekBar
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    /**
     * When user starts moving the progress handler
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // remove message Handler from updating progress bar
        mHandler.removeCallbacks(mUpdateTimeTask);
    }

    /**
     * When user stops moving the progress hanlder
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (mHandler != null || mUpdateTimeTask != null) {
            mHandler.removeCallbacks(mUpdateTimeTask);
        }
        if (mediaPlayer == null) {
            return;
        } else {

            // The bar runs 0..100 after playSong; with the track duration this gives the
            // millisecond position to seek to.
            int totalDuration = mediaPlayer.getDuration();
            int currentPosition = utils.progressToTimer(seekBar.getProgress(), totalDuration);

            // forward or backward to certain seconds
            mediaPlayer.seekTo(currentPosition);

            // update timer progress again
            updateProgressBar();
        }
    }

    /**
     * Runs mUpdateTimeTask after 100 ms; the task then reposts itself every 100 ms.
     */
    public void updateProgressBar() {
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    /**
     * Copies the play position into the bar as a percentage. Any exception, such as a null player
     * after onDestroy, is logged and ends the chain, since the repost is then skipped.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            try {
                long totalDuration = mediaPlayer.getDuration();
                long currentDuration = mediaPlayer.getCurrentPosition();
                int progress = Utilities.getProgressPercentage(currentDuration, totalDuration);
                songProgressBar.setProgress(progress);
                // Running this thread after 100 milliseconds
                mHandler.postDelayed(this, 100);
            } catch (Exception e) {
                Log.e("FSD", "run : " + e.getMessage());
            }
        }
    };

    /**
     * The player index is used directly as the adapter position for scrolling and highlighting.
     */
    public void setSelectedRow(int SongID) {
        sureRecycler.smoothScrollToPosition(SongID);
        adapter.setSelectedItem(SongID);
    }

    /**
     * Returns the last three digits as a number: "002005" gives 5, "005" gives 5. Shorter or
     * non-digit titles throw IllegalArgumentException.
     */
    private int getThreeLastChar(String title) {
        if (title.matches("[0-9]+") && title.length() == 3) {
            return Integer.parseInt(title);
        } else if (title.matches("[0-9]+") && title.length() > 3) {
            return Integer.parseInt(title.substring(title.length() - 3));
        } else {
            throw new IllegalArgumentException("word has less than 3 characters!");
        }
    }

    /**
     * Plays Index if its file is on disk and listed; otherwise stops, empties the bar and
     * downloads it when online, and onPostExecute plays it later. SongIndex is set first, so
     * PrepareNext and the row selection use the new index.
     */
    public void playSong(int Index) {

        String path = getPathOfSong(Index);
        Log.e("FSD","playSong : "+path);

        SongIndex = Index;

        try {
            // A null path means no listed file has this number, which sends control to the
            // download branch.
            if (path != null && new File(path).getName().contains(".mp3") && PosOfSongList.contains(SongIndex)) {
                if (songList.size() != 0) {
                    try {
                        Log.e(TAG,"PathOfMedia: "+path);

                        imgPlayPauseSong.setImageResource(R.drawable.pause); // Changing button image to pause button
                        setSelectedRow(SongIndex);
                        // reset returns the player to idle from any earlier state, which
                        // setDataSource needs. prepare runs synchronously on the main thread
                        // before start.
                        mediaPlayer.reset();
                        mediaPlayer.setDataSource(path);
                        mediaPlayer.prepare();
                        playMedia();
                        // Starts downloading the next file while this one plays.
                        PrePareNext();
                        songProgressBar.setProgress(0);
                        songProgressBar.setMax(100);
                        updateProgressBar();
                    } catch (IllegalArgumentException e1) {
                        e1.printStackTrace();
                    } catch (IllegalStateException e1) {
                        e1.printStackTrace();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }

            } else {

                // A max of 0 shows an empty bar while the file downloads.
                songProgressBar.setMax(0);
                songProgressBar.setProgress(0);
                stopMedia();

                if (isNetWorkConected()) {

                    // Converts the index to a file number, e.g. index 0 of sure 9 downloads file
                    // 1.
                    if (Integer.valueOf(SureNumber) == 1 || Integer.valueOf(SureNumber) == 9) {
                        PrepareDownloading(Index + 1);
                    } else {
                        PrepareDownloading(Index);
                    }

                    ShowSongProgressBar();

                } else {
                    Toast.makeText(this, getResources().getString(R.string.connection_lost), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e1) {

            Log.e("FSD", "playSong : " + e1.getMessage());
        }

    }

    /**
     * Example: sure 1, index 0 becomes file number 1 and matches title "001001". Searches songList
     * linearly and returns null when no title has that number.
     */
    private String getPathOfSong(int _index) {

        if (Integer.valueOf(SureNumber) == 1 || Integer.valueOf(SureNumber) == 9) {
            _index++;
        }
        for (Song song : songList) {
            int threeLastChar = getThreeLastChar(song.getTitle());
            if (threeLastChar == _index) {
                return song.getPath();
            }
        }
        return null;
    }

    private void playMedia() {

        if (!mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    /**
     * Stops only a playing player; a paused one stays paused.
     */
    private void stopMedia() {

        if (mediaPlayer == null) {
            return;
        }

        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
    }

    /**
     * Also switches the button to the play icon, but only if the player was playing.
     */
    private void pauseMedia() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            imgPlayPauseSong.setImageResource(R.drawable.play); // Changing button image to play button
        }
    }


    /**
     * Moves currentSongIndex back one and downloads that file if it is not listed. Example: sure 2
     * at index 5 goes to 4 and fetches 002004.mp3; sure 1 at index 3 goes to 2 and fetches file 3.
     */
    private void PreparePrevious() {
        urlsToDownloadPath.clear();
        currentSongIndex = currentSongIndex - 1;

        if (Integer.valueOf(SureNumber) == 1 || Integer.valueOf(SureNumber) == 9) {
            if (currentSongIndex <= CountOfAyat) {
                if (PosOfSongList.contains(currentSongIndex)) {
                    Log.e(TAG, currentSongIndex +  "Is There;");
                } else {
                    PrepareDownloading(currentSongIndex + 1);
                    ShowSongProgressBar();
                }
            }

        } else {
            if (currentSongIndex < CountOfAyat) {
                if (PosOfSongList.contains(currentSongIndex)) {
                    Log.e(TAG, currentSongIndex +  "Is There;");
                } else {
                    PrepareDownloading(currentSongIndex);
                    ShowSongProgressBar();
                }
            }

        }
    }


    /**
     * Prefetches the file after SongIndex unless SongIndex is the last one. For sures 1 and 9,
     * SongIndex 2 needs index 3, which is file 4; for sure 2, SongIndex 5 fetches file 6. The
     * cleared list leaves one entry per batch.
     */
    private void PrePareNext() {
        urlsToDownloadPath.clear();
        if (Integer.valueOf(SureNumber) == 1 || Integer.valueOf(SureNumber) == 9) {
            if (SongIndex + 1 == CountOfAyat) {
                Log.e(TAG, "SongIndex***" + SongIndex);
            } else {
                if (PosOfSongList.contains(SongIndex + 1)) {
                    Log.e(TAG, SongIndex + 1 +  "Is There;");
                } else {
                    PrepareDownloading(SongIndex + 2);
                    ShowSongProgressBar();
                }
            }
        } else {
            if (SongIndex + 1 > CountOfAyat) {
                Log.e(TAG, "SongIndex***" + SongIndex);
            } else {
                if (PosOfSongList.contains(SongIndex + 1)) {
                    Log.e(TAG, SongIndex + 1 + "Is There;");
                } else {
                    PrepareDownloading(SongIndex + 1);
                    ShowSongProgressBar();
                }
            }

        }

    }


    /**
     * index is a file number: the aya number, with 0 taking the Bismillah branch. Ayat are saved
     * as three-digit sure plus three-digit aya, e.g. sure 2 aya 5 gives 002005.mp3, fetched under
     * the same name.
     */
    private void PrepareDownloading(int index) {

        folderName = SureNumber;
        DownloadPath downloadPath;

        // index 0 is the Bismillah file
        if (!(Integer.valueOf(folderName) == 1 && Integer.valueOf(SureNumber) == 9) && index == 0) {

            // The Bismillah is saved locally as 001000.mp3 in this sure's folder, while the remote
            // file has a different name.
            fileNameInUrl = "010000.mp3";
            fileName = "001000.mp3"; // Bismillah
            if (!showOnce) {
                // Gives the same folder as MEDIA_PATH, e.g. 2_X, so a file downloaded now is also
                // found by getSoundsList on the next start.
                folderName = folderName + "_" + name;
                path = getFilesDir().getPath() + "/Quran/Arabic/AbdullahBasfar/" + folderName + "/";
                url = getString(R.string.urlAbdollahBasfar);
            } else {

                // Language positions 1 and 2 fetch their Bismillah from 001001.mp3; position 0
                // keeps 010000.mp3.
                if (spinnerLanguageSetting.getSelectedItemPosition() == 1 ||
                        spinnerLanguageSetting.getSelectedItemPosition() == 2) {
                    fileNameInUrl = "001001.mp3";
                    fileName = "001000.mp3"; // Bismillah
                } else {
                    fileNameInUrl = "010000.mp3";
                    fileName = "001000.mp3";
                }

                path = createPath();
                url = createMainUrl();
            }

            downloadPath = new DownloadPath();
            downloadPath.setSoundName(fileName);
            downloadPath.setPath(path);
            // The remote file name is fileNameInUrl.
            downloadPath.setUrl(url + fileNameInUrl);

        } else {
            fileName = createFirstPartName() + createSecoundPartName(String.valueOf(index));
            if (!showOnce) {
                folderName = folderName + "_" + name;
                path = getFilesDir().getPath() + "/Quran/Arabic/AbdullahBasfar/" + folderName + "/";
                url = getString(R.string.urlAbdollahBasfar);
            } else {
                path = createPath();
                url = createMainUrl();
            }
            downloadPath = new DownloadPath();
            downloadPath.setSoundName(fileName);
            downloadPath.setPath(path);
            downloadPath.setUrl(url + fileName);

        }
        urlsToDownloadPath.add(downloadPath);
        handlingDownload();
    }

    /**
     * Picks the reader's base URL resource from the two spinner positions; the caller appends the
     * file name. Language position 2 with any reader but 0, or an unknown language, gives an empty
     * string.
     */
    private String createMainUrl() {
        String url = "";
        if (spinnerLanguageSetting.getSelectedItemPosition() == 0) {
            if (spinnerQuranReaderSetting.getSelectedItemPosition() == 0)
                url = getString(R.string.urlAbdollahBasfar);
            else
                url = getString(R.string.urlAbdolBasitMorattal);
        } else if (spinnerLanguageSetting.getSelectedItemPosition() == 1) {
            if (spinnerQuranReaderSetting.getSelectedItemPosition() == 0)
                url = getString(R.string.urlHedayatFar);
            else
                url = getString(R.string.urlKabiri);
        } else if (spinnerLanguageSetting.getSelectedItemPosition() == 2) {
            if (spinnerQuranReaderSetting.getSelectedItemPosition() == 0)
                url = getString(R.string.urlIbrahimWalk);

        }

        return url;
    }


    /**
     * Pads the sure number to three digits: "2" gives "002", "14" gives "014"; a longer number
     * gives an empty prefix.
     */
    private String createFirstPartName() {
        String firstPart = "";

        if (SureNumber.length() == 3) {

            firstPart = SureNumber;

        } else if (SureNumber.length() == 2) {

            firstPart = "0" + SureNumber;
        } else if (SureNumber.length() == 1) {

            firstPart = "00" + SureNumber;
        }

        return firstPart;
    }


    /**
     * Pads the aya number to three digits and adds the extension: "5" gives "005.mp3", "42" gives
     * "042.mp3".
     */
    private String createSecoundPartName(String value) {

        String secoundPart = "";

        if (value.length() == 1) {
            secoundPart = "00" + value;
        } else if (value.length() == 2) {
            secoundPart = "0" + value;
        } else if (value.length() == 3) {
            secoundPart = value;
        }

        return secoundPart + ".mp3";
    }

    /**
     * mNotifyManager and mBuilder are set by handlingDownload and reused by onPostExecute. _id is
     * the only notification id, so each batch updates the same notification. counter counts
     * finished downloads; it is only ever incremented.
     */
    private NotificationManager mNotifyManager;
    private NotificationCompat.Builder mBuilder;
    private int _id = 1;
    private int counter = 0;
    private NotificationReceiver nReceiver;

    /**
     * Posts the download notification at 0% and starts one SoundDownloader per queued path. While
     * stateDownloading is true the notification is still posted, but no task starts and the queued
     * entries stay in urlsToDownloadPath.
     */
    private void handlingDownload() {

        mNotifyManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        String channelID;
        // Notification channels exist from Android 8.0 on; creating one with an id that already
        // exists leaves its settings in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            channelID = createNotificationChannel("quran_channel_id", getPackageName());
        else
            channelID = "quran_channel_id";
        mBuilder = new NotificationCompat.Builder(this, channelID);
        mBuilder.setContentTitle("Downloading Sound File")
                .setContentText("Download ...")
                .setSmallIcon(R.drawable.ic_in_progress)
                // Clearing the notification sends the broadcast that NotificationReceiver cancels on.
                .setDeleteIntent(PendingIntent.getBroadcast(this, 0, new Intent("com.coderzheaven.NOTIFICATION_LISTENER")
                        .putExtra("not_key", "REMOVED"), PendingIntent.FLAG_IMMUTABLE));
        //Initialize the notification
        mBuilder.setProgress(100, 0, false);
        // setAutoCancel is set after this first notify, so it applies only to the notifications
        // built later by onPostExecute.
        mNotifyManager.notify(_id, mBuilder.build());
        mBuilder.setAutoCancel(true);
        downloadTasks = new ArrayList<AsyncTask<String, String, String>>();
        if (!stateDownloading) {
            stateDownloading = true;
            for (int incr = 0; incr < urlsToDownloadPath.size(); incr++) {
                SoundDownloader soundDownloader = new SoundDownloader(urlsToDownloadPath.get(incr));
                soundDownloader.execute();
                downloadTasks.add(soundDownloader);
            }
        }
    }

    /**
     * IMPORTANCE_LOW shows the progress notification without sound or peeking; IMPORTANCE_NONE
     * would block it.
     */
    private String createNotificationChannel(String channelId, String channelName) {
        // The package name is used as the channel's visible name.
        NotificationChannel chan = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);
        chan.setLightColor(Color.BLUE);
        chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(chan);
        return channelId;
    }

    /**
     * Downloads one file on a background thread and, on the main thread, registers it and updates
     * the notification.
     */
    private class SoundDownloader extends AsyncTask<String, String, String> {

        String url, path, name;
        DownloadPath downloadPath;

        public SoundDownloader(DownloadPath downloadPath) {
            this.downloadPath = downloadPath;
            this.url = downloadPath.getUrl();
            this.path = downloadPath.getPath();
            this.name = downloadPath.getSoundName();
            Log.e(TAG, "url: " + url);
        }

        @Override
        protected String doInBackground(String... param) {
            // Returns "1" when the file was written in full and "0" on any failure.
            return downloadmp3Files(url, path, name);
        }

        @Override
        protected void onProgressUpdate(String... values) {
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(String result) {
            try {
                float len = urlsToDownloadPath.size();

                if (result.equalsIgnoreCase("1")) {
                    Song song = new Song();
                    // Example: "002005.mp3" is cut to "002005", giving index 5; for sure 1,
                    // "001003" gives index 2.
                    song.setPath(path + name);

                    if (name.endsWith(".mp3")) {
                        name = name.substring(0, name.length() - 4);
                    }

                    int threeLastChar = getThreeLastChar(name);


                    if (Integer.valueOf(SureNumber) == 1 || Integer.valueOf(SureNumber) == 9) {
                        threeLastChar = threeLastChar - 1;
                    }
                    song.setId(threeLastChar);
                    song.setTitle(name);
                    Log.e(TAG, "song: " + song.getTitle() + "\n;" + song.getPath() + "\n;" + song.getID() + "\nCurrentIndex: " + currentSongIndex + "\nthreeLastChar: " + threeLastChar);
                    // A file already listed adds nothing, so replays are not triggered twice for
                    // the same index.
                    if (!PosOfSongList.contains(threeLastChar)) {

                        songList.add(song);
                        PosOfSongList.add(threeLastChar);
                        stateDownloading = false;
                        HideSongProgressBar();
                        Log.e(TAG, "mediaPlayer.isPlaying(): " + mediaPlayer.isPlaying() + "\nisActivityVisible: " + BaseActivity
                                .isActivityVisible());
                        // Plays the index the user is on, not necessarily the file just fetched,
                        // and only when the player is idle and the activity is reported visible.
                        if (!mediaPlayer.isPlaying() && BaseActivity.isActivityVisible()) {
                            playSong(currentSongIndex);
                        }
                    }
                } else {

                    stateDownloading = false;
                    Toast.makeText(SingleSureActivity.this, getResources().getString(R.string.server_error),
                            Toast.LENGTH_SHORT).show();
                }

                // Example with a batch of one: counter 0 >= 0, so the notification switches to
                // finished at once.
                if (counter >= len - 1) {
                    if (result.equalsIgnoreCase("1")) {
                        mBuilder.setContentTitle(getResources().getString(R.string.download_compelete));
                    } else {
                        mBuilder.setContentTitle(getResources().getString(R.string.server_error_));
                    }
                    mBuilder.setContentText("").
                            setProgress(0, 0, false)
                            .setSmallIcon(R.drawable.ic_progress_complete);
                    mNotifyManager.notify(_id, mBuilder.build());
                    urlsToDownloadPath.clear();
                    Pos_NotDownload.clear();
                    HideSongProgressBar();
                } else {
                    int per = (int) (((counter + 1) / len) * 100);  //for example if there are 2 sound for download 0+1 / 2.
                    Log.e(TAG, "CounterCounter : " + counter + ", per : " + per);
                    mBuilder.setContentText(per + getResources().getString(R.string.download_percent));
                    mBuilder.setProgress(100, per, false);
                    mNotifyManager.notify(_id, mBuilder.build());
                }

                counter++;
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates the folder if needed, deletes an old copy, then streams the response into the file 1
     * KB at a time. An HTTP error status makes getInputStream throw before the file is opened, so
     * "0" is returned and no file is left.
     */
    private String downloadmp3Files(String downloadUrl, String path, String soundName) {
        Log.e(TAG, "downloadUrl: " + downloadUrl + "\npath: " + path + "\nsoundName: " + soundName);
        try {

            URL url = new URL(downloadUrl);
            File myDir = new File(path);
            if (!myDir.exists()) {
                myDir.mkdirs();
                Log.e(TAG, "inside mkdir");
            }
            File file = new File(path, soundName);

            Log.e(TAG, "file===========path" + file);
            if (file.exists()) {
                file.delete();
            }

            // Open a connection to that URL.

            HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
            httpConn.setRequestMethod("GET");
            httpConn.connect();
            InputStream inputStream = httpConn.getInputStream();
            FileOutputStream fos = new FileOutputStream(file);
            int bufferLength;
            byte[] buffer = new byte[1024];
            try {
                while ((bufferLength = inputStream.read(buffer)) > 0) {
                    fos.write(buffer, 0, bufferLength);
                }
            } catch (IOException io) {
                // A copy cut short leaves no part of the file to be listed and played later.
                file.delete();
                throw io;
            } finally {
                inputStream.close();
                fos.close();
                httpConn.disconnect();
            }
            return "1";

        } catch (IOException io) {
            Log.e(TAG, "IOException Error: " + io.getMessage());
            return "0";

        } catch (Exception e1) {
            e1.printStackTrace();
            Log.e(TAG, "Exception Error: " + e1.getMessage());
            return "0";
        }
    }

    /**
     * Tears down what onCreate set up: the receiver, notifications, the progress updater, the
     * player, audio focus and the call listener.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        activityDestroyed();
        if (nReceiver != null)
            unregisterReceiver(nReceiver);
        if (mNotifyManager != null)
            mNotifyManager.cancelAll();
        mHandler.removeCallbacks(mUpdateTimeTask);
        stopMedia();
        mediaPlayer.release();
        // A download that finishes later finds no player and leaves playback alone.
        mediaPlayer = null;
        removeAudioFocus();
        if (mPhoneStateListener != null) {
            mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * When the "list" preference is "soore" (its default is "joz"), opens SooreActivity and
     * finishes; otherwise it uses the normal back action. Playback is stopped in both cases.
     */
    @Override
    public void onBackPressed() {
        if (App.preferences.getString("list", "joz").equals("soore")) {
            startActivity(new Intent(this, SooreActivity.class));
            finish();

            try {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    stopMedia();
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }


        } else {

            try {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    stopMedia();
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            super.onBackPressed();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Pauses on a ringing phone or an active call and resumes once the phone is idle again, but
     * only playback that the call paused.
     */
    private void callStateListener() {
        // get the telephony manager
        mTelephonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
        // start listening for PhoneState changes
        mPhoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                switch (state) {
                    // if at least one call exists or the phone is ringing
                    // pause the MediaPlayer
                    case TelephonyManager.CALL_STATE_OFFHOOK:

                    // CALL_STATE_OFFHOOK has no break and falls through to this case, so both
                    // states pause.
                    case TelephonyManager.CALL_STATE_RINGING:
                        if (mediaPlayer != null) {
                            pauseMedia();
                            mOngoingCall = true;
                        }
                        break;
                    case TelephonyManager.CALL_STATE_IDLE:
                        // phone idle. start playing.
                        if (mediaPlayer != null) {
                            if (mOngoingCall) {
                                mOngoingCall = false;
                                playMedia();
                            }
                        }
                        break;
                }
            }
        };
        // Register the listener wit the telephony manager
        // Listen for changes to the device call state.
        mTelephonyManager.listen(mPhoneStateListener,
                PhoneStateListener.LISTEN_CALL_STATE);
    }

    // Request and Remove Audio Focus
    private boolean requestAudioFocus() {
        // onCreate ignores the returned flag, so playback works the same whether or not focus was
        // granted.
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int result = mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            return true;
        }
        return false;
    }

    private boolean removeAudioFocus() {
        // True only when the system reports the release as granted.
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED ==
                mAudioManager.abandonAudioFocus(this);
    }

    @Override
    public void onAudioFocusChange(int focusChange) {

        switch (focusChange) {
            // Full volume is restored after a duck, and a player that is not playing is started.
            case AudioManager.AUDIOFOCUS_GAIN:
                // resume playback
                try {
                    if (mediaPlayer != null) {
                        if (!mediaPlayer.isPlaying()) {
                            mediaPlayer.start();
                        }
                        mediaPlayer.setVolume(1.0f, 1.0f);
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }

                break;

            case AudioManager.AUDIOFOCUS_LOSS:
                // Lost focus for an unbounded amount of time: pause playback. The player is kept
                // for the play, next and previous buttons; onDestroy releases it.
                try {
                    pauseMedia();
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }


                break;

            // Unlike a full loss, the play/pause icon is not switched here.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                // Lost focus for a short time, but we have to stop
                // playback. We don't release the media player because playback
                // is likely to resume
                try {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }

                break;

            // Playback goes on at 10% volume until focus returns.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                // Lost focus for a short time, but it's ok to keep playing
                // at an attenuated level
                try {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.setVolume(0.1f, 0.1f);
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }

                break;
        }

    }


    /**
     * Only an intent whose "not_key" extra, trimmed, is "REMOVED" cancels the downloads; other
     * values are ignored.
     */
    class NotificationReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String event = intent.getExtras().getString("not_key");
            if (event.trim().contentEquals("REMOVED")) {
                killTasks();
            }
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        switch (what) {
            case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK: {
                Log.e(TAG, "MEDIA ERROR NOT VALID FOR PROGRESSIVE PLAYBACK " + extra);
                break;
            }
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED: {
                Log.e(TAG, "MEDIA ERROR SERVER DIED " + extra);
                break;
            }
            case MediaPlayer.MEDIA_ERROR_UNKNOWN: {
                Log.e(TAG, "MEDIA ERROR UNKNOWN " + extra);
                break;
            }
        }
        return false;
    }
}
