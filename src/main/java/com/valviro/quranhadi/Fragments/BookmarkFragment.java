/*
 * Shows the last-read sure, taken from saved preferences, as a list of ayat loaded from the
 * database. It plays one mp3 file per ayah from a folder under the app's files directory and
 * fetches missing files over HTTP. onCreateView runs read() at most once per instance, and only
 * when the statePos argument is true; read() loads the saved sure and ayah, the ayat, the sorted
 * local file list and PosOfSongList, which holds the playback indices that have a file. Play,
 * next, previous, row taps and track completion all lead to playSong, which either plays a local
 * file and prefetches the next one or starts a SoundDownloader task; that task's onPostExecute
 * records the new file and plays currentSongIndex if the player is idle. For sures 1 and 9 a
 * playback index is one less than its ayah and file number. The player, the translation toggle and
 * the downloading flag are static, so every instance and outside code share them.
 */
package com.valviro.quranhadi.Fragments;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.isapanah.awesomespinner.AwesomeSpinner;
import com.valviro.quranhadi.Activities.BaseActivity;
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
import java.util.HashMap;

/**
 * The fragment is its own listener for track completion, seek-bar drags, player errors and audio
 * focus; read() attaches the completion and seek-bar listeners, and requestAudioFocus passes this
 * as the focus listener.
 */
public class BookmarkFragment extends Fragment implements MediaPlayer.OnCompletionListener, SeekBar.OnSeekBarChangeListener, MediaPlayer.OnErrorListener, AudioManager.OnAudioFocusChangeListener {

    /**
     * These image views are static and are reassigned in each onCreateView, so they always point
     * at the views of the most recently created instance.
     */
    public static ImageView imgNextSong = null;
    public static ImageView imgPreSong = null;
    public static ImageView imgPlayPauseSong = null;
    public static ImageView imgAds;
    public static ImageView back, translate, share;
    /**
     * Static and shared. stopMedia and onDestroy can set it to null.
     */
    public static MediaPlayer mediaPlayer = null;
    /**
     * True shows the translation line in every row; the translate button flips it and rebinds the
     * list. Because it is static, the choice outlives this fragment instance.
     */
    public static Boolean translate_show = true;
    private static String TAG = BookmarkFragment.class.getSimpleName();
    /**
     * Reset by read(). While showOnce is false, PrepareDownloading uses the fixed default folder
     * and base URL instead of the spinner-based path and URL.
     */
    private static Integer selectedLangPos;
    private static Integer selectedReaderPos;
    private static Boolean showOnce = false;
    LinearLayout play;
    TextView empty;
    private Utilities utils = null;
    private SeekBar songProgressBar = null;
    private ProgressBar PlayerProgress = null;
    private RecyclerView sureRecycler = null;
    private TextView txtSureName = null;
    private TextView txtSurePart = null;
    private SongsManager songsManager;
    private RelativeLayout rippleImgNextSong, rippleImgPreSong, rippleImgPlayPauseSong;
    private Handler mHandler = new Handler();
    /**
     * Current playback index. For sures 1 and 9 it equals the ayah number minus one; for other
     * sures it equals the ayah number, so index 0 is the file numbered 000.
     */
    private int currentSongIndex = 0;

    /**
     * The index last passed to playSong. PrePareNext prefetches from it, and a play tap scrolls
     * the list to it.
     */
    private int SongIndex = 0;

    private ArrayList<Aya> mAyatList;
    private ArrayList<Song> songList;

    private AllAyatsAdapter adapter;
    private LinearLayoutManagerWithSmoothScroller layoutmanager;

    /**
     * Scratch values rewritten by each PrepareDownloading call and then handed to a new
     * DownloadPath. folderName is reset at the start of each call because the name gets appended
     * to it.
     */
    private String fileName = "", path = "", url = "", folderName = "", fileNameInUrl = "";
    private ArrayList<DownloadPath> urlsToDownloadPath;
    private ParseXmlAsync parseXmlAsync;
    private Sure sure;
    private NotificationManager mNotifyManager;
    private NotificationCompat.Builder mBuilder;
    /**
     * A single fixed id, so every download updates the same notification instead of adding new
     * ones.
     */
    private int _id = 1;
    /**
     * Counts finished download tasks over the fragment's lifetime. onPostExecute compares it with
     * the queue size to tell whether a completion is the final one.
     */
    private int counter = 0;
    /**
     * Holds the tasks started by the latest handlingDownload call, so killTasks can cancel them.
     */
    private ArrayList<AsyncTask<String, String, String>> downloadTasks;
    private TelephonyManager mTelephonyManager;
    private PhoneStateListener mPhoneStateListener;
    // need to handle if cell phone ringing
    private boolean mOngoingCall = false;
    private AudioManager mAudioManager;
    private String[] languageArray;
    public SharedPreferences preferences;
    private AwesomeSpinner spinnerLanguageSetting;
    private AwesomeSpinner spinnerQuranReaderSetting;
    private String[] readersArray;
    /**
     * Static guard that allows only one download batch to start at a time. handlingDownload sets
     * it; read() and onPostExecute clear it.
     */
    private static boolean stateDownloading = false;
    private NotificationReceiver nReceiver;

    public boolean _LoadOnce = false;
    private String SureNumber;
    private String id;
    private String name;
    private String part;

    private int CountOfAyat;

    private boolean Repeate;
    private CheckBox repeatCheckBox;
    private String MEDIA_PATH;

    private DatabaseAccess databaseAccess;
    private SharedPrefManager prefManager;

    /**
     * Playback indices that have a local file. It is filled from the folder listing and from
     * finished downloads, and next, previous and playSong check it before they play.
     */
    private ArrayList<Integer> PosOfSongList;
    private ArrayList<Integer> Pos_NotDownload;

    /**
     * Highest playback index; getValues derives it from the saved ayah count.
     */
    private int lastSongIndex = 0;

    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            // Reschedules itself every 100 ms to move the seek bar. If the player has been stopped
            // or nulled, the call throws, the repost is skipped, and the loop ends until
            // updateProgressBar starts it again.
            try {
                long totalDuration = mediaPlayer.getDuration();
                long currentDuration = mediaPlayer.getCurrentPosition();
                // Updating progress bar
                int progress = Utilities.getProgressPercentage(currentDuration, totalDuration);
                songProgressBar.setProgress(progress);
                // Running this thread after 100 milliseconds
                mHandler.postDelayed(this, 100);
            } catch (Exception e) {
                Log.e("FSD", "run : " + e.getMessage());
            }
        }
    };
    private Boolean statePos;
    private Button btnSetSetting;

    public BookmarkFragment() {

    }

    /**
     * Called when the download notification is dismissed. It cancels each task from the latest
     * batch with interruption and clears the app's notifications. mNotifyManager is set here
     * because downloadTasks is only filled after handlingDownload has assigned it.
     */
    private void killTasks() {
        if (downloadTasks != null && downloadTasks.size() > 0) {
            for (AsyncTask<String, String, String> task : downloadTasks) {
                if (task != null) {
                    task.cancel(true);
                }
            }
            mNotifyManager.cancelAll();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // statePos decides in onCreateView whether read() loads the saved position.
        Bundle bundle = getArguments();
        if (bundle != null) {
            statePos = bundle.getBoolean("statePos", false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bookmark_fragment, container, false);

        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

        rippleImgPreSong = view.findViewById(R.id.rippleImgPreSong);
        rippleImgNextSong = view.findViewById(R.id.rippleImgNextSong);
        rippleImgPlayPauseSong = view.findViewById(R.id.rippleImgPlayPauseSong);
        imgPlayPauseSong = view.findViewById(R.id.imgPlayPauseSong);
        imgNextSong = view.findViewById(R.id.imgNextSong);
        imgPreSong = view.findViewById(R.id.imgPreSong);
        play = view.findViewById(R.id.play);
        imgAds = view.findViewById(R.id.ads);
        back = view.findViewById(R.id.back);
        translate = view.findViewById(R.id.translate);
        share = view.findViewById(R.id.share);
        txtSureName = view.findViewById(R.id.txtSureNameSingleSureActivity);
        txtSureName.setTypeface(App.typeface2);
        empty = view.findViewById(R.id.empty);
        empty.setTypeface(App.typeface2);
        txtSurePart = view.findViewById(R.id.txtSurePartSingleSureActivtiy);
        txtSurePart.setTypeface(App.typeface2);
        sureRecycler = view.findViewById(R.id.singleSureRecyclerView);
        PlayerProgress = view.findViewById(R.id.PlayerProgress);
        songProgressBar = view.findViewById(R.id.songProgressBar);

        // _LoadOnce is an instance field, so a recreated view does not run read() a second time
        // for the same fragment.
        if (!_LoadOnce && statePos) {
            _LoadOnce = true;
            read();
        }
        return view;
    }

    public void read() {
        // This value is overwritten by getValues below, which derives the playback index from the
        // saved ayah number.
        currentSongIndex = preferences.getInt("last_ayeh", 0);
        // SongIndex keeps the saved row position so the first play tap can scroll back to that
        // row.
        SongIndex = preferences.getInt("last_ayeh", 0);
        stateDownloading = false;
        // A finished download plays only while a player screen is up; SingleSureActivity sets it too.
        BaseActivity.activityVisible = true;
        // Fixed default folder. read() appends the sure folder once getValues has set SureNumber
        // and name.
        MEDIA_PATH = getActivity().getFilesDir().getPath() + "/Quran/Arabic/AbdullahBasfar/";
        nReceiver = new NotificationReceiver();
        IntentFilter filter = new IntentFilter();
        // This action matches the delete intent that handlingDownload attaches to the download
        // notification, so dismissing it reaches NotificationReceiver.
        filter.addAction("com.coderzheaven.NOTIFICATION_LISTENER");
        getActivity().registerReceiver(nReceiver, filter);
        prefManager = new SharedPrefManager(getActivity());
        getValues();
        databaseAccess = DatabaseAccess.getInstance(getActivity(), null);
        mAyatList = new ArrayList<>();
        songList = new ArrayList<>();
        urlsToDownloadPath = new ArrayList<>();
        PosOfSongList = new ArrayList<>();
        Pos_NotDownload = new ArrayList<>();
        // For example, sure 2 gives the default folder followed by "2_", the sure name and a
        // slash. This is the folder the songs manager is pointed at below.
        MEDIA_PATH = MEDIA_PATH + SureNumber + "_" + name + "/";

        songsManager = new SongsManager();
        songsManager.setPathSongs(MEDIA_PATH);

        // Assigned to the shared static field. Every later player call in this class goes through
        // it.
        mediaPlayer = new MediaPlayer();
        utils = new Utilities();
        Repeate = false;
        showOnce = false;
        selectedLangPos = 0;
        selectedReaderPos = 0;
        // The ayat have to be loaded before initialRecyclerView builds the adapter, which keeps
        // this same list.
        getAyatFromDB();

        setValuesToViews();
        eventRippleClick();

        songProgressBar.setOnSeekBarChangeListener(this);
        mediaPlayer.setOnCompletionListener(this);

        translate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent fileShareIntent = new Intent(Intent.ACTION_SEND);
                fileShareIntent.setType("*/*");

                    String url = "https://play.google.com/store/apps/details?id=";
                    switch (getString(R.string.market_type).toLowerCase()) {
                        case "m":
                            url =  "https://myket.ir/app/";
                            break;
                        case "p":
                            url = "https://play.google.com/store/apps/details?id=";
                            break;
                        case "c":
                            url = "https://cafebazaar.ir/app/";
                            break;
                    }

                    // The share text holds the app name and a store link built from the chosen
                    // base URL plus the package name. Any market_type letter other than the three
                    // cases keeps the first base URL.
                    fileShareIntent.putExtra(Intent.EXTRA_TEXT, "اپلیکیشن " + getString(R.string.app_name) + " \n" + "دریافت از:" + "\n" + url + App.app.getPackageName());
                fileShareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(fileShareIntent, "اشتراک گذاری با"));

                // An interstitial ad is requested right after the chooser is launched.
                PAManager.getInstance(getContext()).showPTAManagerInterstitialAd();
            }
        });

        // initialRecyclerView creates layoutmanager, so it must run before the scroll below.
        // getSoundsList needs the SureNumber that getValues set.
        initialRecyclerView();
        getSoundsList();

        callStateListener();
        requestAudioFocus();
        // Scrolls to the playback index, which the list also uses as the row position.
        layoutmanager.scrollToPosition(currentSongIndex);

    }

    /**
     * Reads the saved sure number (as both SureNumber and id), its name and part, and the ayah
     * count stored under "lastt". With nothing saved, SureNumber is "0" and name is empty.
     */
    private void getValues() {
        SureNumber = String.valueOf(preferences.getInt("last_soore_number", 0));
        id = String.valueOf(preferences.getInt("last_soore_number", 0));
        name = preferences.getString("last_soore", "");
        part = preferences.getString("last_soore_part", "");
        CountOfAyat = preferences.getInt("lastt", 0);
        // lastSongIndex is the last index that next and completion will advance to. For sure 1
        // and 9, which have no Bismillah file, it is one lower than the ayah count.
        if (SureNumber.equalsIgnoreCase("1") || SureNumber.equalsIgnoreCase("9")) {
            lastSongIndex = CountOfAyat - 1;
        } else {
            lastSongIndex = CountOfAyat;
        }

        // Turns the saved ayah number into its playback index by subtracting 1 for sure 1 and 9.
        // For example, ayah 5 of sure 2 starts at index 5 and ayah 5 of sure 1 at index 4.
        currentSongIndex = preferences.getInt("last_soore_number_ayeh", 0);

        if (Integer.valueOf(SureNumber) == 1 || Integer.valueOf(SureNumber) == 9) {
            currentSongIndex = currentSongIndex - 1;
        }
    }

    private void getAyatFromDB() {
        // The database is opened and closed around each query, the same pattern the adapter's tag
        // toggle uses.
        databaseAccess.open();
        mAyatList = databaseAccess.getAyatList(Integer.parseInt(id));
        databaseAccess.close();
    }


    private void setValuesToViews() {
        // An empty name means no position has been saved yet, so only the empty message is shown
        // and the list and player bar are hidden.
        if (name.length() == 0) {
            empty.setVisibility(View.VISIBLE);
            sureRecycler.setVisibility(View.GONE);
            play.setVisibility(View.GONE);
        } else {
            empty.setVisibility(View.GONE);
            sureRecycler.setVisibility(View.VISIBLE);
            play.setVisibility(View.VISIBLE);
            // The sure name and its part number are shown, each after a fixed text label.
            txtSureName.setText("سوره " + name);
            txtSurePart.setText("جزء " + part);
        }
    }

    private void eventRippleClick() {
        // Listeners go on the ripple containers around the player icons, so taps on the containers
        // drive playback.
        rippleImgPreSong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                eventClickImgPreSong();
            }
        });
        rippleImgNextSong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eventClickImgNext();
            }
        });

        rippleImgPlayPauseSong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eventClickImgPlayPauseSong();
            }
        });
        imgAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PAManager.getInstance(getContext()).showPTAManagerInterstitialAd();
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
    }

    private void initialRecyclerView() {
        adapter = new AllAyatsAdapter(getActivity(), mAyatList);
        // A fixed size and a view cache of 0 mean that rows scrolled back into view are bound
        // again. That rebind is what keeps the adapter's position-to-TextView maps current.
        sureRecycler.setHasFixedSize(true);
        sureRecycler.setItemViewCacheSize(0);
        sureRecycler.setNestedScrollingEnabled(false);
        layoutmanager = new LinearLayoutManagerWithSmoothScroller(getActivity());
        sureRecycler.setLayoutManager(layoutmanager);
        sureRecycler.setAdapter(adapter);
    }

    private void getSoundsList() {
        try {
            songList = songsManager.getSongsList();
            // Sorts by numeric title, so each local file title must parse as an integer. Only a
            // NullPointerException is caught below.
            Collections.sort(songList, new Comparator<Song>() {
                @Override
                public int compare(Song o1, Song o2) {
                    Integer number1 = Integer.parseInt(o1.getTitle());
                    Integer number2 = Integer.parseInt(o2.getTitle());
                    return number1.compareTo(number2);
                }

            });

            // Maps each file to its playback index using the last three digits of its title. For
            // example, "002005" becomes 5 for sure 2, and "001005" becomes 4 for sure 1.
            if (Integer.valueOf(SureNumber) == 1 || Integer.valueOf(SureNumber) == 9) {

                for (int i = 0; i < songList.size(); i++) {
                    Log.e(TAG, i + " : " + songList.get(i).getTitle());
                    PosOfSongList.add(getThreeLastChar(songList.get(i).getTitle()) - 1);
                }

            } else {
                for (int i = 0; i < songList.size(); i++) {
                    Log.e(TAG, i + " : " + songList.get(i).getTitle());
                    PosOfSongList.add(getThreeLastChar(songList.get(i).getTitle()));
                }
            }
        }catch (NullPointerException e){
            Log.e(TAG,e.getMessage());
        }
    }

    /**
     * Receives the ayah number of a tapped row and converts it to a playback index; for example,
     * ayah 3 of sure 9 plays index 2. The icon switches to pause even if playSong has to download
     * the file first.
     */
    public void playFromAdapter(int song_index) {
        if (SureNumber.equalsIgnoreCase("1") || SureNumber.equalsIgnoreCase("9")) {
            currentSongIndex = song_index - 1;
        } else {
            currentSongIndex = song_index;
        }

        playSong(currentSongIndex);
        imgPlayPauseSong.setImageResource(R.drawable.pause);
    }

    private void eventClickImgClosePlayer() {
        try {
            mediaPlayer.seekTo(0);
            mediaPlayer.pause();
            imgPlayPauseSong.setImageResource(R.drawable.play);
        } catch (NullPointerException e) {
            e.printStackTrace();

        }
    }

    private void eventClickImgNext() {
        // Moves forward only when the next file is already local; otherwise the tap does nothing,
        // because PrePareNext has usually started fetching that file.
        if (currentSongIndex < lastSongIndex) {
            if (PosOfSongList.contains(currentSongIndex + 1)) {
                playSong(++currentSongIndex);
            }
        } else {
            // Pause, not stopMedia: that releases the player, which is used again below.
            pauseMedia();
            mediaPlayer.seekTo(0);
            adapter.deSelectedItem();
            adapter.selectedPos = RecyclerView.NO_POSITION;
            currentSongIndex = 0;
            playSong(0);
        }
    }

    private void eventClickImgPreSong() {
        if (currentSongIndex > 0) {

            // A missing previous file is handled by PreparePrevious, which itself decrements
            // currentSongIndex and starts the download. The player is stopped and the bar zeroed
            // so that the finished download's onPostExecute, finding the player idle, plays that
            // index.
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
            // At index 0 the list wraps to lastSongIndex, which playSong downloads if it is
            // missing.
            playSong(currentSongIndex = lastSongIndex);
        }
    }

    private void eventClickImgPlayPauseSong() {
        try {
            // A non-empty songList means at least one local file exists. A null player, left by
            // stopMedia, makes the tap do nothing, and a null list lands in the catch.
            if (songList.size() > 0) {
                if (mediaPlayer != null)
                    if (mediaPlayer.isPlaying()) {
                        pauseMedia();
                        imgPlayPauseSong.setImageResource(R.drawable.play);
                    } else {
                        // Index 0 always restarts from the beginning through playSong. Other
                        // indices resume or start the saved verse as the nested comment describes,
                        // and the list is then scrolled to SongIndex.
                        if (currentSongIndex != 0) {
                            // The player read() made has no verse loaded yet, and no row is
                            // selected: the first tap starts the saved verse, later ones resume.
                            if (adapter.selectedPos == RecyclerView.NO_POSITION) {
                                playSong(currentSongIndex);
                            } else {
                                playMedia();
                            }

                            if (layoutmanager.findLastVisibleItemPosition() != SongIndex) {
                                layoutmanager.scrollToPosition(SongIndex);
                            }
                            Log.e(TAG, "LastVisibleItemPosition: " + layoutmanager.findLastVisibleItemPosition() + "\n" + "SongIndex: " + SongIndex);

                        } else {
                            currentSongIndex = 0;
                            playSong(0);
                        }
                        imgPlayPauseSong.setImageResource(R.drawable.pause);
                    }
            } else {
                // With no local files, the current ayah's file is downloaded. Sures 1 and 9 add
                // one to turn the playback index into a file number; without a connection a toast
                // appears instead.
                if (isNetWorkConected()) {
                    if (Integer.valueOf(SureNumber) == 1 || Integer.valueOf(SureNumber) == 9) {
                        PrepareDownloading(currentSongIndex + 1);

                        ShowSongProgressBar();
                    } else {
                        PrepareDownloading(currentSongIndex);
                        ShowSongProgressBar();
                    }
                } else {
                    HideSongProgressBar();
                    Toast.makeText(getActivity(), getResources().getString(R.string.connection_lost), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();

        }
    }


    private void ShowSongProgressBar() {
        PlayerProgress.setVisibility(View.VISIBLE);
    }

    private void HideSongProgressBar() {
        PlayerProgress.setVisibility(View.GONE);
    }

    /**
     * Builds the path from the spinner choices as Quran/<language>/<reader>/<sure>_<name>/. It is
     * used only when showOnce is true.
     */
    private String createPath() {
        String mPath = getActivity().getFilesDir().getPath() + "/Quran/" + getValueLangSelected(spinnerLanguageSetting.getSelectedItemPosition()) + "/" + getValueReaderSelected(spinnerQuranReaderSetting.getSelectedItemPosition(), spinnerLanguageSetting.getSelectedItemPosition()) + "/" + SureNumber + "_" + name + "/";

        return mPath;
    }

    /**
     * Positions 0, 1 and 2 map to fixed language folder names; any other position gives "".
     */
    private String getValueLangSelected(int pos) {
        String lang = "";
        if (pos == 0) {
            lang = "Arabic";
        } else if (pos == 1) {
            lang = "Persian";
        } else if (pos == 2)
            lang = "English";
        return lang;
    }

    /**
     * The reader folder depends on both positions. Combinations not listed, such as language 2
     * with reader 1, give "".
     */
    private String getValueReaderSelected(int pos, int poslangSelected) {
        String reader = "";
        if (poslangSelected == 0) {
            if (pos == 0) {
                reader = "AbdullahBasfar";
            } else if (pos == 1) {
                reader = "AbdulBasitMurattal";
            }
        } else if (poslangSelected == 1) {
            if (pos == 0) {
                reader = "Hedayatfar";
            } else if (pos == 1) {
                reader = "Kabiri";
            }
        } else if (poslangSelected == 2) {
            if (pos == 0) {
                reader = "IbrahimWalk";
            }
        }
        return reader;
    }


    @Override
    public void onCompletion(MediaPlayer mp) {
        try {
            // Advances to the next index; playSong either plays its file or downloads it.
            if (currentSongIndex < lastSongIndex) {
                playSong(++currentSongIndex);
            } else {
                // Past the last index, Repeate scrolls to the top and starts again from 0.
                // Otherwise the selection is cleared and the player is rewound.
                if (Repeate) {
                    sureRecycler.smoothScrollToPosition(0);
                    currentSongIndex = 0;
                    playSong(0);

                } else {
                    // At completion the player is no longer playing, so stopMedia leaves it
                    // unreleased and seekTo(0) can still rewind it. Any exception here is silently
                    // ignored.
                    stopMedia();
                    mediaPlayer.seekTo(0);
                    imgPlayPauseSong.setImageResource(R.drawable.play);
                    currentSongIndex = 0;
                    adapter.deSelectedItem();
                    adapter.selectedPos = RecyclerView.NO_POSITION;
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops the update loop while the thumb is dragged, so the timer does not move it under
        // the finger.
        mHandler.removeCallbacks(mUpdateTimeTask);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (mHandler != null || mUpdateTimeTask != null) {
            mHandler.removeCallbacks(mUpdateTimeTask);
        }

        if (mediaPlayer == null)
            return;
        // Seeks to the time that utils derives from the bar position and the track duration, then
        // restarts the update loop.
        int totalDuration = mediaPlayer.getDuration();
        int currentPosition = utils.progressToTimer(seekBar.getProgress(), totalDuration);

        // forward or backward to certain seconds
        mediaPlayer.seekTo(currentPosition);

        // update timer progress again
        updateProgressBar();
    }

    /**
     * Update timer on seekbar
     */
    public void updateProgressBar() {
        // Each call posts one more run of the self-rescheduling task.
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    /**
     * The playback index is used directly as the row position. setSelectedItem also saves that row
     * as the resume point.
     */
    public void setSelectedRow(int SongID) {
        sureRecycler.smoothScrollToPosition(SongID);
        adapter.setSelectedItem(SongID);
    }

    /**
     * Returns the last three digits of an all-digit title. For example, "002123" gives 123 and
     * "123" gives 123; titles shorter than three characters or containing non-digits throw
     * IllegalArgumentException.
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
     * Function to play a song
     *
     * @param Index - index of song
     */
    public void playSong(int Index) {
        // SongIndex is updated before the checks, so a download started below still leaves
        // SongIndex on the requested index.
        String path = getPathOfSong(Index);
        Log.e("FSD", "playSong : " + path);
        SongIndex = Index;
        try {
            // Plays only when a path exists, names an mp3 file, and its index is recorded as
            // local. Anything else goes to the download branch.
            if (path != null && new File(path).getName().contains(".mp3") && PosOfSongList.contains(SongIndex)) {
                if (songList.size() != 0) {
                    try {
                        //Ready The Mp3 File Path , Then Tell The MediaPlayer To Play It
                        Log.e(TAG, "PathOfMedia: " + path);
                        imgPlayPauseSong.setImageResource(R.drawable.pause);

                        // Highlighting the row also saves it to preferences, so each ayah that
                        // plays becomes the resume point.
                        setSelectedRow(SongIndex);

                        // reset() returns the player to idle from any state, including the stop()
                        // done by the previous-button path, so setDataSource can be called.
                        // prepare() runs synchronously on the calling thread.
                        mediaPlayer.reset();
                        mediaPlayer.setDataSource(path);
                        mediaPlayer.prepare();
                        playMedia();
                        // Prefetching starts only after playback has begun, so the next file
                        // downloads while this one plays.
                        PrePareNext();

                        // set Progress bar values
                        songProgressBar.setProgress(0);
                        songProgressBar.setMax(100);

                        // Updating progress bar
                        updateProgressBar();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else {


                songProgressBar.setMax(0);
                songProgressBar.setProgress(0);

                // Pause, not stopMedia: that releases the player the finished download plays on.
                pauseMedia();

                // Sures 1 and 9 add one to turn the playback index into a file number. When the
                // download finishes, onPostExecute plays currentSongIndex.
                if (isNetWorkConected()) {
                    if (Integer.valueOf(SureNumber) == 1 || Integer.valueOf(SureNumber) == 9) {
                        PrepareDownloading(Index + 1);
                    } else {
                        PrepareDownloading(Index);
                    }
                    ShowSongProgressBar();
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.connection_lost), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            Log.e("FSD", "playSong : " + e.getMessage());
        }
    }


    /**
     * Turns a playback index into a file number (adding one for sures 1 and 9) and scans songList
     * for a title with those last three digits. For example, sure 9 index 0 looks for a title
     * ending in 001; no match returns null.
     */
    private String getPathOfSong(int _index) {
        if (Integer.valueOf(SureNumber) == 1 || Integer.valueOf(SureNumber) == 9) {
            _index = _index + 1;
        }

        for (Song item : songList) {
            int lastCharThree = getThreeLastChar(item.getTitle());
            if (lastCharThree == _index) {
                return item.getPath();
            }
        }

        return null;
    }

    private void playMedia() {
        // The check keeps a running track from being started again.
        if (!mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    /**
     * Static, so code without a fragment reference can stop playback. Afterwards mediaPlayer may
     * be null, so callers must check it before use.
     */
    public static void stopMedia() {
        if (mediaPlayer == null)
            return;
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Does nothing when the player is not playing. It expects a non-null player.
     */
    private void pauseMedia() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            imgPlayPauseSong.setImageResource(R.drawable.play); // pause button
        }
    }

    /**
     * Moves currentSongIndex back by one and starts downloading that index's file if it is not
     * local. For example, sure 2 at index 10 downloads file 9 (002009.mp3), while sure 1 at index
     * 3 moves to index 2 and downloads file 3.
     */
    private void PreparePrevious() {
        urlsToDownloadPath.clear();
        currentSongIndex = currentSongIndex - 1;
        if (Integer.valueOf(SureNumber) == 1 || Integer.valueOf(SureNumber) == 9) {
            if (currentSongIndex <= CountOfAyat) {
                if (PosOfSongList.contains(currentSongIndex)) {
                    Log.e(TAG, currentSongIndex + "Is There;");
                } else {
                    PrepareDownloading(currentSongIndex + 1);
                    ShowSongProgressBar();
                }
            }
        } else {
            if (currentSongIndex < CountOfAyat) {
                if (PosOfSongList.contains(currentSongIndex)) {
                    Log.e(TAG, currentSongIndex + "Is There;");
                } else {
                    PrepareDownloading(currentSongIndex);
                    ShowSongProgressBar();
                }
            }
        }
    }

    private void PrePareNext() {
        urlsToDownloadPath.clear();

        if (Integer.valueOf(SureNumber) == 1 || Integer.valueOf(SureNumber) == 9) {

            // Sures 1 and 9: the last index is CountOfAyat - 1, so nothing is prefetched there.
            // Otherwise the file SongIndex + 2 is fetched; for example, sure 1 with 7 ayat at
            // index 5 fetches file 7.
            if (SongIndex + 1 == CountOfAyat) {
                Log.e(TAG, "SongIndex***" + SongIndex);
            } else {
                if (PosOfSongList.contains(SongIndex + 1)) {
                    Log.e(TAG, SongIndex + 1 + "Is There;");
                } else {
                    PrepareDownloading(SongIndex + 2);
                    ShowSongProgressBar();
                }
            }

        } else {

            // Other sures: the last index equals CountOfAyat, so prefetching stops at that point.
            // For example, sure 2 at index 285 fetches file 286.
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
     * index is a file number, not a playback index. Each call queues one DownloadPath and hands
     * the queue to handlingDownload.
     */
    private void PrepareDownloading(int index) {
        folderName = SureNumber;
        DownloadPath downloadPath;
        // Index 0 takes this branch, which saves the file under one fixed name while requesting a
        // different fixed name from the server, chosen by the language spinner.
        if ((Integer.valueOf(SureNumber) == 1 && Integer.valueOf(SureNumber) == 9) || index == 0) {
            fileNameInUrl = "010000.mp3";
            fileName = "001000.mp3";

            if (!showOnce) {
                folderName = folderName + "_" + name;

                path = getActivity().getFilesDir().getPath() + "/Quran/Arabic/AbdullahBasfar/" + folderName + "/";
                url = getString(R.string.urlAbdollahBasfar);
            } else {
                if (spinnerLanguageSetting.getSelectedItemPosition() == 1 || spinnerLanguageSetting.getSelectedItemPosition() == 2) {
                    fileNameInUrl = "001001.mp3";
                    fileName = "001000.mp3";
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
            downloadPath.setUrl(url + fileNameInUrl);

        } else {
            // The file name is the zero-padded sure number followed by the zero-padded index; for
            // example, sure 2 and index 5 give "002005.mp3", which is also appended to the base
            // URL.
            fileName = createFirstPartName() + createSecoundPartName(String.valueOf(index));

            if (!showOnce) {
                folderName = folderName + "_" + name;

                path = getActivity().getFilesDir().getPath() + "/Quran/Arabic/AbdullahBasfar/" + folderName + "/";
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
     * Picks a base URL string resource from the two spinner positions. Language 2 with any reader
     * other than 0 gives "".
     */
    private String createMainUrl() {
        String url = "";

        if (spinnerLanguageSetting.getSelectedItemPosition() == 0) {
            if (spinnerQuranReaderSetting.getSelectedItemPosition() == 0) {
                url = getString(R.string.urlAbdollahBasfar);
            } else {
                url = getString(R.string.urlAbdolBasitMorattal);
            }
        } else if (spinnerLanguageSetting.getSelectedItemPosition() == 1) {
            if (spinnerQuranReaderSetting.getSelectedItemPosition() == 0) {
                url = getString(R.string.urlHedayatFar);
            } else {
                url = getString(R.string.urlKabiri);
            }
        } else if (spinnerLanguageSetting.getSelectedItemPosition() == 2) {
            if (spinnerQuranReaderSetting.getSelectedItemPosition() == 0) {
                url = getString(R.string.urlIbrahimWalk);
            }
        }

        return url;
    }

    /**
     * Pads the sure number to three digits: "2" becomes "002" and "36" becomes "036". A longer
     * value gives "".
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
     * Pads to three digits and adds the extension: "5" becomes "005.mp3" and "42" becomes
     * "042.mp3". Values longer than three characters give ".mp3" alone.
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

    private void handlingDownload() {
        mNotifyManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);

        String channelID = "quran_channel_id";

        // Notification channels exist only from API 26, so older versions use the id without
        // creating a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelID = createNotificationChannel(channelID, getActivity().getPackageName());
        }

        mBuilder = new NotificationCompat.Builder(getActivity(), channelID);
        mBuilder.setContentTitle("Downloading Sound File")
                .setContentText("Download ...")
                .setSmallIcon(R.drawable.ic_in_progress)
                // Clearing the notification sends the broadcast that NotificationReceiver cancels on.
                .setDeleteIntent(PendingIntent.getBroadcast(getActivity(), 0, new Intent("com.coderzheaven.NOTIFICATION_LISTENER")
                        .putExtra("not_key", "REMOVED"), PendingIntent.FLAG_IMMUTABLE));

        // Each call posts a fresh progress notification under _id, even when the guard below
        // starts no task.
        mBuilder.setProgress(100, 0, false);
        mNotifyManager.notify(_id, mBuilder.build());

        // Auto-cancel is set after the first post, so it applies to the later updates made from
        // onPostExecute.
        mBuilder.setAutoCancel(true);
        // downloadTasks is replaced on every call, so killTasks can only cancel tasks started by the
        // most recent call.
        downloadTasks = new ArrayList<>();

        // While a batch is running, a new request starts no task; its queued paths stay in
        // urlsToDownloadPath.
        if (!stateDownloading) {
            stateDownloading = true;
            for (int incr = 0; incr < urlsToDownloadPath.size(); incr++) {
                SoundDownloader soundDownloader = new SoundDownloader(urlsToDownloadPath.get(incr));
                soundDownloader.execute();
                downloadTasks.add(soundDownloader);
            }
        }

    }

    @TargetApi(26)
    private String createNotificationChannel(String channelId, String channelName) {
        // Low importance keeps the channel quiet. Creating a channel whose id already exists does
        // not add a second one.
        NotificationChannel chan = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);
        chan.setLightColor(Color.BLUE);
        chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager service = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        service.createNotificationChannel(chan);
        return channelId;
    }

    /**
     * Runs on the task's worker thread and returns "1" on success or "0" on any failure. It
     * creates the folder, replaces any existing file, and copies the response in 1 KB chunks until
     * read reports the end.
     */
    private String downloadmp3Files(String downloadUrl, String path, String soundName) {
        Log.e(TAG, "downloadUrl: " + downloadUrl + "\n" + "path: " + path + "\n" + "soundName: " + soundName);

        String result = "0";
        try {
            URL url = new URL(downloadUrl);
            File myDir = new File(path);
            if (!myDir.exists()) {
                myDir.mkdirs();
                Log.e(TAG, "inside mkdir");
            }
            File file = new File(path, soundName);

            Log.e(TAG, "file===========path" + file);
            if (file.exists())
                file.delete();
            // For an HTTP error status, getInputStream throws IOException, so the catch below
            // returns "0" before any file is created.
            HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
            httpConn.setRequestMethod("GET");
            httpConn.connect();
            InputStream inputStream = httpConn.getInputStream();

            FileOutputStream fos = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int bufferLength = 0;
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
            result = "1";
            //successfully downloaded

        } catch (IOException io) {
            Log.e(TAG, "IOException Error: " + io.getMessage());
            result = "0";
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Exception Error: " + e.getMessage());
            result = "0";
        }
        return result;
    }

    /**
     * Unregisters the receiver, phone listener and audio focus only if read() created them, clears
     * download notifications and releases the player, playing or paused.
     */
    @SuppressWarnings("Deprecation")
    @Override
    public void onDestroy() {
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                stopMedia();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        // The shared player is released before the superclass teardown runs.
        super.onDestroy();
        BaseActivity.activityDestroyed();

        if (nReceiver != null) {
            // nReceiver is set only by read(), so a fragment that never loaded skips
            // unregistering.
            getActivity().unregisterReceiver(nReceiver);
        }

        if (mNotifyManager != null) {
            mNotifyManager.cancelAll();
        }

        stopMedia();
        // stopMedia releases only a playing player.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (mAudioManager != null) {
            removeAudioFocus();
        }
        // Stops call-state callbacks, so a call ending after the fragment is gone does not reach
        // the released player.
        if (mPhoneStateListener != null) {
            mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * A call that rings or goes off-hook pauses playback. mOngoingCall records that this happened
     * while a player existed, and only then does the return to idle call playMedia.
     */
    private void callStateListener() {
        mTelephonyManager = ((TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE));
        mPhoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                switch (state) {
                    case TelephonyManager.CALL_STATE_IDLE:

                        if ((mediaPlayer != null) && (mOngoingCall)) {
                            mOngoingCall = false;
                            playMedia();
                        }
                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                    case TelephonyManager.CALL_STATE_RINGING:

                        if (mediaPlayer != null) {
                            pauseMedia();
                            mOngoingCall = true;
                        }
                        break;
                }
            }
        };
        // Register the listener wit the telephony manager
        // Listen for changes to the device call state.
        mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * The fragment itself receives focus changes. The method returns true only when focus is
     * granted immediately.
     */
    private boolean requestAudioFocus() {
        mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        int result = mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            //Focus gained
            return true;
        }
        //Could not gain focus
        return false;
    }

    private boolean removeAudioFocus() {
        // Focus is given up using the same listener object that requested it.
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED ==
                mAudioManager.abandonAudioFocus(this);
    }

    // get call back from audio manager.
    @Override
    public void onAudioFocusChange(int focusChange) {
        try {
            // A gain restores full volume, a transient loss pauses, and a duckable loss drops the
            // volume to a tenth. A null player in these cases throws, and the exception is logged.
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    // Raise volume to normal, restart playback if necessary
                    if (mediaPlayer != null && !mediaPlayer.isPlaying()) mediaPlayer.start();
                    mediaPlayer.setVolume(1.0f, 1.0f);
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    // Lost focus for an unbounded amount of time: pause playback. The player is
                    // kept, so a later play tap resumes it; onDestroy releases it.
                    pauseMedia();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    // Lost focus for a short time, pause playback
                    if (mediaPlayer.isPlaying()) mediaPlayer.pause();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    // Lost focus for a short time, but it's ok to keep playing
                    // at an attenuated level
                    if (mediaPlayer.isPlaying()) mediaPlayer.setVolume(0.1f, 0.1f);
                    break;
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Logs the error kind together with its extra code. Returning false tells MediaPlayer the
        // error was not handled, and by its contract it then calls the completion listener.
        switch (what) {
            case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                Log.e(TAG, "MEDIA ERROR NOT VALID FOR PROGRESSIVE PLAYBACK " + extra);
                break;
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                Log.e(TAG, "MEDIA ERROR SERVER DIED " + extra);
                break;
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                Log.e(TAG, "MEDIA ERROR UNKNOWN " + extra);
                break;
        }
        return false;
    }

    /**
     * Only checks that an active network is connected, not that it can reach the server.
     */
    public boolean isNetWorkConected() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Rows for mAyatList. arabicTextViews and translationTextViews remember the Arabic and
     * translation TextViews last bound at each position, so the selection colour can change
     * without a rebind.
     */
    public class AllAyatsAdapter extends RecyclerView.Adapter<AllAyatsAdapter.ItemRowHolder> {

        private String TAG = AllAyatsAdapter.class.getSimpleName();
        private Context mContext;
        private ArrayList<Aya> mAyatList;
        public int selectedPos = RecyclerView.NO_POSITION;
        private SparseBooleanArray expandState = new SparseBooleanArray();
        private DatabaseAccess databaseAccess;
        private SharedPrefManager prefManager;
        public HashMap<Integer, TextView> arabicTextViews;
        public HashMap<Integer, TextView> translationTextViews;
        public HashMap<Integer, TextView> mMap2;

        /**
         * The adapter keeps the fragment's ayat list itself, so tag changes made here are visible
         * to the fragment.
         */
        public AllAyatsAdapter(Context context, ArrayList<Aya> ayatList) {
            mContext = context;
            mAyatList = ayatList;
            arabicTextViews = new HashMap<Integer, TextView>();
            translationTextViews = new HashMap<Integer, TextView>();
            mMap2 = new HashMap<Integer, TextView>();
            databaseAccess = DatabaseAccess.getInstance(mContext, null);

            for (int i = 0; i < mAyatList.size(); i++) {
                expandState.append(i, false);
            }

            prefManager = new SharedPrefManager(context);
        }

        @Override
        public int getItemCount() {
            return mAyatList.size();
        }

        @Override
        public ItemRowHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new ItemRowHolder(LayoutInflater.from(mContext).inflate(R.layout.row_ayat_list, null, false));
        }

        @Override
        public void onBindViewHolder(final ItemRowHolder holder, final int position) {
            // Recycled holders leave the key of the row they showed before and are registered again
            // under their new position, so each TextView sits under one key.
            arabicTextViews.values().remove(holder.txtArabicAyeRowAyat);
            translationTextViews.values().remove(holder.txtPersianTextRowAyat);
            arabicTextViews.put(position, holder.txtArabicAyeRowAyat);
            translationTextViews.put(position, holder.txtPersianTextRowAyat);

            holder.txtArabicAyeRowAyat.setTypeface(BaseActivity.arabic_font);
            holder.txtPersianTextRowAyat.setTypeface(BaseActivity.persian_font);

            holder.txtArabicAyeRowAyat.setTextSize(BaseActivity.arabic_size);
            holder.txtPersianTextRowAyat.setTextSize(BaseActivity.persian_size);

            // The highlight is taken from selectedPos on every bind, so a rebound row keeps it.
            if (position == selectedPos) {
                holder.txtArabicAyeRowAyat.setTextColor(App.app.getResources().getColor(R.color.main));
                holder.txtPersianTextRowAyat.setTextColor(App.app.getResources().getColor(R.color.main));
            } else {
                holder.txtArabicAyeRowAyat.setTextColor(App.app.getResources().getColor(R.color.text));
                holder.txtPersianTextRowAyat.setTextColor(App.app.getResources().getColor(R.color.text));
            }

            if (mAyatList.get(position).getTagState() == 1) {
                holder.imgTagRowAyat.setImageResource(R.drawable.heart);
            } else {
                holder.imgTagRowAyat.setImageResource(R.drawable.heart_empty);
            }

            // A row with ayah number 0 shows its text without a number and hides the tag icon.
            // Other rows add the number, as in "text (5)".
            if (mAyatList.get(position).getAyeNumber() == 0) {
                holder.txtArabicAyeRowAyat.setText(mAyatList.get(position).getAyeText());
                holder.rippleImgTagRowAyat.setVisibility(View.INVISIBLE);
            } else {
                holder.rippleImgTagRowAyat.setVisibility(View.VISIBLE);
                holder.txtArabicAyeRowAyat.setText(mAyatList.get(position).getAyeText() + " (" + mAyatList.get(position).getAyeNumber() + ")");
            }
            holder.txtPersianTextRowAyat.setText(mAyatList.get(position).getAyeTranslate());

            if (translate_show) {
                holder.txtPersianTextRowAyat.setVisibility(View.VISIBLE);
            } else {
                holder.txtPersianTextRowAyat.setVisibility(View.GONE);
            }
        }

        /**
         * Saves the selected row's sure and ayah to preferences so the next read() reopens here.
         * It then resets every remembered row to the text colour and sets the selected one to the
         * main colour. The loops go through the remembered views, as bound positions need not run
         * from 0; a selected row that is not bound throws, is logged, and is coloured when bound.
         */
        public void setSelectedItem(int position) {
            selectedPos = position;
            // "last_ayeh" stores the row position. The other keys store the sure and the ayah
            // number that getValues reads back.
            App.preferences.edit().putInt("last_ayeh", selectedPos).apply();
            App.preferences.edit().putString("last_soore", mAyatList.get(position).getSureName()).apply();
            App.preferences.edit().putInt("last_soore_number", mAyatList.get(position).getSureNumber()).apply();
            App.preferences.edit().putString("last_soore_part", mAyatList.get(position).getPart() + "").apply();
            App.preferences.edit().putInt("last_soore_number_ayeh", mAyatList.get(position).getAyeNumber()).apply();
            // Copies the count stored under "last" to "lastt", which getValues reads as the ayah
            // count.
            App.preferences.edit().putInt("lastt", App.preferences.getInt("last", 0)).apply();

            try {
                for (TextView view : arabicTextViews.values()) {
                    view.setTextColor(mContext.getResources().getColor(R.color.text));
                }
                for (TextView view : translationTextViews.values()) {
                    view.setTextColor(mContext.getResources().getColor(R.color.text));
                }

                arabicTextViews.get(position).setTextColor(mContext.getResources().getColor(R.color.main));
                translationTextViews.get(position).setTextColor(mContext.getResources().getColor(R.color.main));
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
        }

        /**
         * Only resets the colours. Callers reset selectedPos themselves, so the next bind does not
         * restore the highlight.
         */
        public void deSelectedItem() {
            for (TextView view : arabicTextViews.values()) {
                view.setTextColor(mContext.getResources().getColor(R.color.text));
            }
            for (TextView view : translationTextViews.values()) {
                view.setTextColor(mContext.getResources().getColor(R.color.text));
            }
        }

        public class ItemRowHolder extends RecyclerView.ViewHolder {
            View divider;
            ImageView imgTagRowAyat;
            TextView txtArabicAyeRowAyat;
            TextView txtPersianTextRowAyat;
            RelativeLayout layoutArabicText;
            ImageView rippleImgTagRowAyat;

            public ItemRowHolder(View itemView) {
                super(itemView);
                imgTagRowAyat = itemView.findViewById(R.id.imgTagRowAyat);
                txtArabicAyeRowAyat = itemView.findViewById(R.id.txtArabicAyeRowAyat);
                txtPersianTextRowAyat = itemView.findViewById(R.id.txtPersianTextRowAyat);
                // Both fields look up the same view id, so the tag listener below and the heart
                // image act on one view.
                rippleImgTagRowAyat = itemView.findViewById(R.id.imgTagRowAyat);
                layoutArabicText = itemView.findViewById(R.id.layoutRowAye);
                divider = itemView.findViewById(R.id.divider);

                rippleImgTagRowAyat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.e(TAG, "" + getAdapterPosition());
                        // Flips the row's tag, writes it to the database, updates the icon, and
                        // stores the new state in the model so that later binds show it.
                        int tagState;
                        if (mAyatList.get(getAdapterPosition()).getTagState() == 0) {
                            tagState = 1;
                        } else {
                            tagState = 0;
                        }
                        databaseAccess.open();
                        databaseAccess.updateTblQuran(mAyatList.get(getAdapterPosition()).getSureNumber(), mAyatList.get(getAdapterPosition()).getAyeNumber(), tagState);
                        databaseAccess.close();
                        if (tagState == 0) {
                            imgTagRowAyat.setImageResource(R.drawable.heart_empty);
                        } else {
                            imgTagRowAyat.setImageResource(R.drawable.heart);
                        }
                        mAyatList.get(getAdapterPosition()).setTagState(tagState);
                    }
                });

                layoutArabicText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the row's ayah number, not its position; playFromAdapter converts
                        // it into a playback index.
                        playFromAdapter(mAyatList.get(getAdapterPosition()).getAyeNumber());
                    }
                });
            }
        }
    }


    /**
     * Downloads a single file described by one DownloadPath. The work runs on a worker thread and
     * the result is handled on the main thread.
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
            return downloadmp3Files(url, path, name);
        }

        @Override
        protected void onProgressUpdate(String... values) {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // len is the current queue size, which PrePareNext or PreparePrevious may already
                // have cleared. With len 0, every completion counts as the final one.
                float len = urlsToDownloadPath.size();
                if (result.equalsIgnoreCase("1")) {


                    Song song = new Song();
                    // path ends with a slash in both PrepareDownloading branches, so the file path
                    // is the folder joined directly with the name.
                    song.setPath(path + name);
                    if (name.endsWith(".mp3")) {
                        name = name.substring(0, name.length() - 4); // strip the ".mp3" extension
                    }
                    // Turns the file name into a playback index: "002005" becomes 5 for sure 2,
                    // and "001007" becomes 6 for sure 1.
                    int threeLastChar = getThreeLastChar(name);
                    if (Integer.valueOf(SureNumber) == 1 || Integer.valueOf(SureNumber) == 9) {
                        threeLastChar = threeLastChar - 1;
                    }
                    song.setId(threeLastChar);
                    song.setTitle(name);

                    Log.e(TAG, "song: " + song.getTitle() + "\n;" + song.getPath() + "\n;" + song.getID() + "\nCurrentIndex: " + currentSongIndex + "\nthreeLastChar: " + threeLastChar);

                    // Only an index not recorded yet is added. It then ends the downloading state
                    // and starts currentSongIndex if the player is idle and a player screen is
                    // visible.
                    if (!PosOfSongList.contains(threeLastChar)) {
                        songList.add(song);
                        PosOfSongList.add(threeLastChar);

                        stateDownloading = false;

                        HideSongProgressBar();

                        Log.e(TAG, "mediaPlayer.isPlaying(): " + mediaPlayer.isPlaying() + "\n" + "isActivityVisible: " + BaseActivity.isActivityVisible());

                        if (!mediaPlayer.isPlaying() && BaseActivity.isActivityVisible()) {
                            playSong(currentSongIndex);
                        }
                    }


                } else {
                    // On failure the downloading state is cleared so that a later request can
                    // start a new task.
                    stateDownloading = false;
                    Toast.makeText(getActivity(), getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                }

                if (counter >= len - 1) {
                    if (result.equalsIgnoreCase("1"))
                        mBuilder.setContentTitle(getResources().getString(R.string.download_compelete));
                    else{
                        mBuilder.setContentTitle(getResources().getString(R.string.server_error_));
                    }
                    mBuilder.setContentText("")
                            .setProgress(0, 0, false)
                            .setSmallIcon(R.drawable.ic_progress_complete);
                    mNotifyManager.notify(_id, mBuilder.build());
                    urlsToDownloadPath.clear();
                    Pos_NotDownload.clear();
                    HideSongProgressBar();
                } else {
                    // Progress percentage of the batch: with len 4 and counter 1 it gives 100 × 2
                    // / 4 = 50.
                    int per = (int) (100 * ((counter + 1) / len));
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


    class NotificationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Fires for the broadcast sent when the download notification is dismissed. The
            // "REMOVED" value in "not_key" cancels the running downloads.
            String event = intent.getExtras().getString("not_key");
            if (event.trim().contentEquals("REMOVED")) {
                killTasks();
            }
        }
    }
}
