/*
 * Plays recitations end to end: the sura screens and the bookmark tab download one mp3 per verse,
 * save it under the app's files folder and play it. As each file ends, they move the highlighted
 * row and the last-read preferences. Each test serves a temp folder of mp3 files from a local HTTP
 * server reached as the JVM's proxy. AsyncTasks queue on a paused executor, so downloads run only
 * when fetch() drains them. Every file plays for 2 s, so advancing the main looper by 2 s ends a
 * verse.
 */
package com.valviro.quranhadi;

import static com.valviro.quranhadi.SuraTest.open;
import static com.valviro.quranhadi.SuraTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import android.net.NetworkInfo;

import com.sun.net.httpserver.HttpServer;
import com.google.android.material.tabs.TabLayout;
import com.valviro.quranhadi.Activities.PartActivity;
import com.valviro.quranhadi.Activities.PartListActivity;
import com.valviro.quranhadi.Activities.SingleSureActivity;
import com.valviro.quranhadi.Activities.SooreActivity;
import com.valviro.quranhadi.Fragments.BookmarkFragment;

import archive.ReciterArchive;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Downloads go through the reciter archive stand-in (stubs/archive), reached as the JVM's proxy. */
public class RecitationTest extends AppTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private File archive;
    private HttpServer server;
    private final PausedExecutorService downloads = new PausedExecutorService();

    @Before
    public void startArchive() throws Exception {
        archive = folder.newFolder("archive");
        // Each file's body is its own name, so every served file is non-empty. The 112, 001 and
        // 009 names line up with the verses the tests below play.
        for (String name : new String[]{"010000", "112001", "112002", "112003", "112004", "001001", "001002", "001003", "009001", "009129"}) {
            Files.write(new File(archive, name + ".mp3").toPath(), name.getBytes());
        }
        // Port 0 lets the server pick a free port, which is then read back for the proxy setting.
        server = ReciterArchive.start(archive, 0);
        // With the JVM-wide HTTP proxy pointed at the local server, the app's plain-http downloads
        // are routed to it.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        // AsyncTasks are held on the paused executor instead of running at once, so each test
        // decides when downloads happen.
        ShadowPausedAsyncTask.overrideExecutor(downloads);
        // a device decodes the downloaded file; here every file plays for 2 s
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
    }

    @After
    public void stopArchive() {
        // System properties are JVM-wide, so the proxy settings are cleared for tests that run
        // later.
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /**
     * Reads a screen's private mediaPlayer field by reflection.
     */
    static MediaPlayer player(Object screen) {
        return ReflectionHelpers.getField(screen, "mediaPlayer");
    }

    /** Runs the queued downloads and their results on the main thread, until none is left. */
    private void fetch() {
        // A finished download can queue the next one from its main-thread result, so the loop
        // repeats until the executor stays empty.
        while (downloads.hasQueuedTasks()) {
            downloads.runAll();
            ShadowLooper.idleMainLooper();
        }
    }

    private File saved(String sura, String file) {
        // Downloads land under getFilesDir() in this reciter path, with one folder per sura such
        // as 112_ followed by its name.
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "Quran/Arabic/AbdullahBasfar/" + sura + "/" + file);
    }

    private SingleSureActivity sura(int position) {
        // Opens a sura as a user would, by tapping a card in SooreActivity and building the
        // SingleSureActivity it started. Position 111 is sura 112, 0 is sura 1 and 8 is sura 9.
        SooreActivity suras = Robolectric.buildActivity(SooreActivity.class).setup().get();
        row(suras, R.id.list_Sure_recycler, position).findViewById(R.id.cardView).performClick();
        return open(suras, SingleSureActivity.class);
    }

    /** The row last played: the adapter saves it as the last read position. */
    private int selected() {
        return App.preferences.getInt("last_ayeh", -1);
    }

    private Notification notification() {
        // Only the first posted notification is read; its title changes as the download
        // progresses.
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(manager).getAllNotifications();
        return all.isEmpty() ? null : all.get(0);
    }

    private String notificationTitle() {
        return notification() == null ? null : notification().extras.getString(Notification.EXTRA_TITLE);
    }

    @Test
    public void playDownloadsPlaysAndAdvancesThroughASura() {
        SingleSureActivity sura = sura(111);
        sura.findViewById(R.id.rippleImgPlayPauseSong).performClick();
        // The play click posts the downloading notification and shows the progress view before any
        // file is fetched.
        assertEquals("Downloading Sound File", notificationTitle());
        assertEquals(View.VISIBLE, sura.findViewById(R.id.PlayerProgress).getVisibility());
        fetch();
        // The first file of sura 112 is saved as 001000.mp3 and plays with row 0 highlighted. The
        // verse 1 file is saved too, so fetch() also ran that download.
        assertTrue(saved("112_الإخلاص", "001000.mp3").isFile());
        assertTrue(player(sura).isPlaying());
        assertEquals(0, selected());
        assertEquals(sura.getResources().getColor(R.color.main),
                ((TextView) row(sura, R.id.singleSureRecyclerView, 0).findViewById(R.id.txtArabicAyeRowAyat)).getCurrentTextColor());
        assertTrue(saved("112_الإخلاص", "112001.mp3").isFile());
        assertEquals(sura.getString(R.string.download_compelete), notificationTitle());

        // Advancing 2 s ends the playing file and moves to row 1, and the preferences then hold
        // sura 112, verse 1.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(1, selected());
        assertEquals(1, App.preferences.getInt("last_soore_number_ayeh", 0));
        assertEquals(112, App.preferences.getInt("last_soore_number", 0));
        // fetch() lets the next verse download before next and previous step the row to 2 and back
        // to 1.
        fetch();
        sura.findViewById(R.id.rippleImgNextSong).performClick();
        assertEquals(2, selected());
        sura.findViewById(R.id.rippleImgPreSong).performClick();
        assertEquals(1, selected());

        // Tapping row 4 jumps straight to verse 4, downloading it if needed, and plays it.
        row(sura, R.id.singleSureRecyclerView, 4).performClick();
        fetch();
        assertEquals(4, selected());
        assertTrue(player(sura).isPlaying());

        SeekBar seek = sura.findViewById(R.id.songProgressBar);
        // 50 percent of a 2000 ms file seeks to 1000 ms once the stop-touch handler runs and the
        // looper idles.
        seek.setProgress(50);
        sura.onStopTrackingTouch(seek);
        ShadowLooper.idleMainLooper();
        assertEquals(1000, player(sura).getCurrentPosition());
    }

    @Test
    public void aSuraOpenedFromItsPartPlaysToItsLastVerse() throws Exception {
        // Sura 114 gets six one-byte verse files, so each of its verses can be downloaded.
        for (int verse = 1; verse <= 6; verse++) {
            Files.write(new File(archive, "11400" + verse + ".mp3").toPath(), new byte[]{1});
        }
        PartActivity parts = Robolectric.buildActivity(PartActivity.class).setup().get();
        // Row 29 of the parts list leads to the part whose row 36 is sura 114, matching the files
        // added above.
        row(parts, R.id.list_Sure_recycler, 29).findViewById(R.id.cardView).performClick();
        PartListActivity part = open(parts, PartListActivity.class);
        row(part, R.id.list_Sure_recycler, 36).findViewById(R.id.cardView).performClick();
        SingleSureActivity sura = open(part, SingleSureActivity.class);
        sura.findViewById(R.id.rippleImgPlayPauseSong).performClick();
        fetch();
        // Each 2 s step finishes one verse and fetches the next; the stored row equals the verse,
        // from 1 up to 6.
        for (int verse = 1; verse <= 6; verse++) {
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            fetch();
            assertEquals(verse, selected());
        }
        // After verse 6 the sura ends: playback stops and the last row stays selected.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(player(sura).isPlaying());
        assertEquals(6, selected());
    }

    @Test
    public void suraOneStartsWithItsFirstVerseAndPreviousFetchesTheVerseBefore() {
        SingleSureActivity sura = sura(0);
        // Moving verse 2's file away keeps it from being downloaded ahead of time, so the later
        // previous press from verse 3 has to fetch it itself.
        File second = new File(archive, "001002.mp3");
        second.renameTo(new File(folder.getRoot(), "later.mp3"));
        sura.findViewById(R.id.rippleImgPlayPauseSong).performClick();
        fetch();
        // Sura 1 starts with 001001.mp3 and stores verse 1 while row 0 is selected.
        assertTrue(saved("1_الفاتحة", "001001.mp3").isFile());
        assertEquals(0, selected());
        assertEquals(1, App.preferences.getInt("last_soore_number_ayeh", 0));

        row(sura, R.id.singleSureRecyclerView, 2).performClick();
        fetch();
        // Row 2 of sura 1 is verse 3, one ahead of the row index, unlike sura 112, where the row
        // equals the verse.
        assertEquals(3, App.preferences.getInt("last_soore_number_ayeh", 0));
        new File(folder.getRoot(), "later.mp3").renameTo(second);
        sura.findViewById(R.id.rippleImgPreSong).performClick();
        fetch();
        assertEquals(2, App.preferences.getInt("last_soore_number_ayeh", 0));
        assertTrue(player(sura).isPlaying());
    }

    @Test
    public void suraNineEndsWithItsLastVerseAndNextThereWrapsToItsFirst() {
        SingleSureActivity sura = sura(8);
        // Row 128 holds verse 129 of sura 9, as the stored preference below shows.
        View last = row(sura, R.id.singleSureRecyclerView, 128);
        last.performClick();
        fetch();
        assertEquals(129, App.preferences.getInt("last_soore_number_ayeh", 0));
        // the rows bound after the scroll do not start at row 0
        assertEquals(sura.getResources().getColor(R.color.main), ((TextView) last.findViewById(R.id.txtArabicAyeRowAyat)).getCurrentTextColor());
        // When the last verse ends, playback stops with no download queued and no toast shown.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(player(sura).isPlaying());
        assertFalse(downloads.hasQueuedTasks());
        assertNull(ShadowToast.getTextOfLatestToast());

        row(sura, R.id.singleSureRecyclerView, 128).performClick();
        // as on a device, a call the player's state does not allow throws
        shadowOf(player(sura)).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        // Next from the last verse wraps to verse 1. With ASSERT behaviour, any player call its
        // state forbids would throw here.
        sura.findViewById(R.id.rippleImgNextSong).performClick();
        fetch();
        assertEquals(1, App.preferences.getInt("last_soore_number_ayeh", 0));
        assertTrue(player(sura).isPlaying());
    }

    @Test
    public void aDownloadCutShortLeavesNoFileBehind() throws Exception {
        // This server sends 100 bytes and then fails the exchange; it takes the archive's place
        // because the proxy port is repointed to it.
        HttpServer cut = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        cut.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(new byte[100]);
            exchange.getResponseBody().flush();
            throw new IOException("connection lost");
        });
        cut.start();
        System.setProperty("http.proxyPort", String.valueOf(cut.getAddress().getPort()));
        SingleSureActivity sura = sura(111);
        sura.findViewById(R.id.rippleImgPlayPauseSong).performClick();
        fetch();
        cut.stop(0);
        assertEquals(sura.getString(R.string.server_error), ShadowToast.getTextOfLatestToast());
        // The failed download shows the server error toast and leaves no partial file.
        assertFalse(saved("112_الإخلاص", "001000.mp3").exists());
    }

    @Test
    public void leavingTheSuraScreenEndsItsProgressUpdatesAndReleasesItsPlayer() {
        SooreActivity suras = Robolectric.buildActivity(SooreActivity.class).setup().get();
        row(suras, R.id.list_Sure_recycler, 111).findViewById(R.id.cardView).performClick();
        // An ActivityController is kept so the screen can be paused, stopped and destroyed.
        ActivityController<SingleSureActivity> screen = Robolectric.buildActivity(SingleSureActivity.class,
                shadowOf(suras).getNextStartedActivity()).setup();
        screen.get().findViewById(R.id.rippleImgPlayPauseSong).performClick();
        fetch();
        MediaPlayer player = player(screen.get());
        // The handler and the progress runnable are private fields, read by reflection to check
        // they are unscheduled on destroy.
        Handler handler = ReflectionHelpers.getField(screen.get(), "mHandler");
        Runnable progress = ReflectionHelpers.getField(screen.get(), "mUpdateTimeTask");
        assertTrue(handler.hasCallbacks(progress));
        screen.pause().stop().destroy();
        assertFalse(handler.hasCallbacks(progress));
        // Destroying the screen releases its player, which the shadow reports as the END state.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void theBookmarkTabPlaysFromTheLastVerseAndResumesAfterPause() {
        SooreActivity suras = Robolectric.buildActivity(SooreActivity.class).setup().get();
        row(suras, R.id.list_Sure_recycler, 111).findViewById(R.id.cardView).performClick();
        ActivityController<SingleSureActivity> screen = Robolectric.buildActivity(SingleSureActivity.class,
                shadowOf(suras).getNextStartedActivity()).setup();
        SingleSureActivity sura = screen.get();
        sura.findViewById(R.id.rippleImgPlayPauseSong).performClick();
        fetch();
        row(sura, R.id.singleSureRecyclerView, 2).performClick();
        fetch();
        screen.pause().stop().destroy();
        // Gives each saved file a 2000 ms duration for MediaMetadataRetriever before the bookmark
        // tab opens.
        for (File file : saved("112_الإخلاص", "").listFiles()) {
            ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(file.getPath()),
                    MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        }

        PartActivity parts = Robolectric.buildActivity(PartActivity.class).setup().get();
        ((TabLayout) parts.findViewById(R.id.sliding_tabs)).getTabAt(0).select();
        View play = parts.findViewById(R.id.rippleImgPlayPauseSong);
        play.performClick();
        assertTrue(BookmarkFragment.mediaPlayer.isPlaying());
        RecyclerView verses = parts.findViewById(R.id.singleSureRecyclerView);
        // The bookmark tab resumes at row 2, the last row played on the sura screen.
        assertEquals(2, ((BookmarkFragment.AllAyatsAdapter) verses.getAdapter()).selectedPos);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // After 1 s, pausing and playing again resumes from at least 1000 ms rather than from the
        // start.
        play.performClick();
        assertFalse(BookmarkFragment.mediaPlayer.isPlaying());
        play.performClick();
        assertTrue(BookmarkFragment.mediaPlayer.isPlaying());
        assertTrue(BookmarkFragment.mediaPlayer.getCurrentPosition() >= 1000);

        // Verse 4 was never fetched, so tapping its row in the bookmark tab has to download it
        // before playing.
        assertFalse(saved("112_الإخلاص", "112004.mp3").exists());
        row(parts, R.id.singleSureRecyclerView, 4).performClick();
        fetch();
        assertTrue(BookmarkFragment.mediaPlayer.isPlaying());
        assertEquals(4, App.preferences.getInt("last_soore_number_ayeh", 0));
    }

    @Test
    public void theBookmarkTabKeepsItsPlayerWhenFocusIsLostAndNextWrapsFromTheLastVerse() {
        SingleSureActivity sura = sura(8);
        // Plays the last verse of sura 9 so the bookmark tab reopens there.
        row(sura, R.id.singleSureRecyclerView, 128).performClick();
        fetch();
        PartActivity parts = Robolectric.buildActivity(PartActivity.class).setup().get();
        ((TabLayout) parts.findViewById(R.id.sliding_tabs)).getTabAt(0).select();
        View play = parts.findViewById(R.id.rippleImgPlayPauseSong);
        play.performClick();
        assertTrue(BookmarkFragment.mediaPlayer.isPlaying());

        AudioManager audio = (AudioManager) parts.getSystemService(Context.AUDIO_SERVICE);
        // A full focus loss pauses the bookmark player but keeps it, so play resumes it.
        shadowOf(audio).getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertFalse(BookmarkFragment.mediaPlayer.isPlaying());
        play.performClick();
        assertTrue(BookmarkFragment.mediaPlayer.isPlaying());

        // the list opened at the last verse, so row 0 was never bound
        row(parts, R.id.singleSureRecyclerView, 128);
        // Next from row 128 wraps to verse 1 even though row 0 was never bound.
        parts.findViewById(R.id.rippleImgNextSong).performClick();
        fetch();
        assertEquals(1, App.preferences.getInt("last_soore_number_ayeh", 0));
        assertTrue(BookmarkFragment.mediaPlayer.isPlaying());
    }

    @Test
    public void noNetworkOrAMissingFileIsTold() {
        SingleSureActivity sura = sura(111);
        ConnectivityManager network = (ConnectivityManager) sura.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = network.getActiveNetworkInfo();
        // With no active network, play only toasts and queues nothing; the saved NetworkInfo is
        // restored afterwards.
        shadowOf(network).setActiveNetworkInfo(null);
        sura.findViewById(R.id.rippleImgPlayPauseSong).performClick();
        assertEquals(sura.getString(R.string.connection_lost), ShadowToast.getTextOfLatestToast());
        assertFalse(downloads.hasQueuedTasks());

        shadowOf(network).setActiveNetworkInfo(connected);
        // Deleting the first file of sura 112 makes its download fail, which gives the error toast
        // and the error notification title.
        new File(archive, "010000.mp3").delete();
        sura.findViewById(R.id.rippleImgPlayPauseSong).performClick();
        fetch();
        assertEquals(sura.getString(R.string.server_error), ShadowToast.getTextOfLatestToast());
        assertEquals(sura.getString(R.string.server_error_), notificationTitle());
    }

    @Test
    public void clearingTheDownloadNotificationCancelsTheDownloads() throws Exception {
        SingleSureActivity sura = sura(111);
        sura.findViewById(R.id.rippleImgPlayPauseSong).performClick();
        // The delete intent must be immutable. Sending it, as clearing the notification does,
        // cancels the queued downloads before fetch() runs them.
        assertTrue(shadowOf(notification().deleteIntent).isImmutable());
        notification().deleteIntent.send();
        ShadowLooper.idleMainLooper();
        fetch();
        assertFalse(saved("112_الإخلاص", "001000.mp3").exists());
        assertNull(notificationTitle());
    }

    @Test
    public void callsAndAudioFocusPauseAndResume() {
        SingleSureActivity sura = sura(111);
        sura.findViewById(R.id.rippleImgPlayPauseSong).performClick();
        fetch();
        TelephonyManager phone = (TelephonyManager) sura.getSystemService(Context.TELEPHONY_SERVICE);
        // A ringing call pauses playback and an idle call state resumes it.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(player(sura).isPlaying());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(player(sura).isPlaying());

        AudioManager audio = (AudioManager) sura.getSystemService(Context.AUDIO_SERVICE);
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(audio).getLastAudioFocusRequest().listener;
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        // Ducking drops the volume to 0.1, a transient loss pauses, regaining focus resumes, and a
        // full loss pauses until play is pressed.
        assertEquals(0.1f, shadowOf(player(sura)).getLeftVolume(), 0.001);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(player(sura).isPlaying());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(player(sura).isPlaying());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertFalse(player(sura).isPlaying());
        sura.findViewById(R.id.rippleImgPlayPauseSong).performClick();
        assertTrue(player(sura).isPlaying());
    }
}
