/*
 * Exercises the non-screen helpers against the bundled database and files in a temporary folder.
 * It covers the XML verse parser and its async wrapper, the daily verse, searches limited to
 * chosen suras or parts, the sura filter built from parts, the recursive mp3 scan and the progress
 * arithmetic.
 */
package com.valviro.quranhadi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.media.MediaMetadataRetriever;

import com.valviro.quranhadi.Activities.BaseActivity;
import com.valviro.quranhadi.Activities.SooreActivity;
import com.valviro.quranhadi.DataBase.DatabaseAccess;
import com.valviro.quranhadi.Fragments.SearchFragment;
import com.valviro.quranhadi.MediaManager.SongsManager;
import com.valviro.quranhadi.MediaManager.Utilities;
import com.valviro.quranhadi.SetGet.Aya;
import com.valviro.quranhadi.SetGet.Aye;
import com.valviro.quranhadi.SetGet.FilterModel;
import com.valviro.quranhadi.SetGet.Song;
import com.valviro.quranhadi.Web.ParseXmlAsync;
import com.valviro.quranhadi.Web.Parser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

public class LibraryTest extends AppTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes a sura file with the given index and a run of verses each holding the text "verse i".
     * It returns the file as a URI string for Parser. For index "112" and 4 verses, the file holds
     * aya 1 to 4.
     */
    private String suraXml(String index, int ayat) throws Exception {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<sura index=\"" + index + "\" name=\"S" + index + "\">");
        for (int i = 1; i <= ayat; i++) {
            xml.append("<aya index=\"").append(i).append("\" text=\"verse ").append(i).append("\"/>");
        }
        File file = folder.newFile("sura" + index + ".xml");
        Files.write(file.toPath(), xml.append("</sura>").toString().getBytes(StandardCharsets.UTF_8));
        return file.toURI().toString();
    }

    @Test
    public void parserPrependsTheBasmalaExceptForSuraOne() throws Exception {
        ArrayList<Aye> ayat = Parser.getAyat(suraXml("112", 4));
        // Four verses of sura 112 come back as five entries: a leading entry with ID "0", then
        // verses 1 to 4, so verse 4 sits at index 4. Sura 1 gets no extra entry: 7 in, 7 out.
        assertEquals(5, ayat.size());
        assertEquals("0", ayat.get(0).getAyeID());
        assertEquals("verse 4", ayat.get(4).getAyeText());
        assertEquals(7, Parser.getAyat(suraXml("1", 7)).size());
    }

    /**
     * A minimal BaseActivity that records what onActivityResult receives, so the test can poll for
     * the parser's callback.
     */
    public static class Receiver extends BaseActivity {
        int requestId;
        ArrayList<Aye> result;

        @Override
        public void onActivityResult(boolean isHashClicked, int posClicked, ArrayList<Aye> ayeList) {
            requestId = posClicked;
            result = ayeList;
        }
    }

    @Test
    public void parseXmlAsyncHandsTheVersesToTheActivity() throws Exception {
        Receiver activity = Robolectric.buildActivity(Receiver.class).setup().get();
        new ParseXmlAsync(activity, suraXml("108", 3), 7).execute();
        // Polls up to 100 times, 20 ms apart, so the background parse can finish and its result
        // can run on the main looper. After that, the asserts below run whatever the outcome.
        for (int i = 0; i < 100 && activity.result == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // The 7 given to ParseXmlAsync comes back as posClicked, and three verses plus the leading
        // entry make four.
        assertEquals(7, activity.requestId);
        assertEquals(4, activity.result.size());
    }

    private DatabaseAccess openDatabase() {
        DatabaseAccess db = DatabaseAccess.getInstance(RuntimeEnvironment.getApplication(), null);
        db.open();
        return db;
    }

    @Test
    public void todayAyaIsAVerseBeyondTheFirstOfASuraOtherThanTheFirst() {
        Aya aya = openDatabase().getTodayAya();
        assertNotEquals(1, aya.getSureNumber());
        assertTrue(aya.getAyeNumber() > 1);
        assertTrue(aya.getAyeText().length() > 0);
    }

    @Test
    public void searchesNarrowToTheSelectedSurasOrParts() {
        DatabaseAccess db = openDatabase();
        // Searching two suras returns only sura 112 matches, two of them, and none from sura 114.
        ArrayList<Aya> bySura = db.searchRequestBySelectedSure(new ArrayList<>(Arrays.asList("الإخلاص", "الناس")), "الله");
        assertEquals(2, bySura.size());
        for (Aya aya : bySura) {
            assertEquals(112, aya.getSureNumber());
        }
        // The same search by part: part 30 holds one match, verse 2, and part 29 holds none.
        ArrayList<Aya> byPart = db.searchRequestBySelectedParts(new ArrayList<>(Arrays.asList("30")), "الصمد");
        assertEquals(1, byPart.size());
        assertEquals(2, byPart.get(0).getAyeNumber());
        assertEquals(0, db.searchRequestBySelectedParts(new ArrayList<>(Arrays.asList("29")), "الصمد").size());
    }

    @Test
    public void selectedPartsGiveTheirSurasOnce() {
        SooreActivity activity = Robolectric.buildActivity(SooreActivity.class).setup().get();
        SearchFragment search = (SearchFragment) activity.fragments[2];
        ArrayList<FilterModel> suras = openDatabase().getSureNameList();
        // Parts 2 and 3 share suras, yet each sura appears once, in sura order.
        ArrayList<FilterModel> inParts = search.handleSelectionSure(new ArrayList<>(Arrays.asList("2", "3")), suras);
        assertEquals(2, inParts.size());
        assertEquals("البقرة", inParts.get(0).getItemValue());
        assertEquals("آل عمران", inParts.get(1).getItemValue());
    }

    @Test
    public void songsManagerFindsTheMp3FilesOfAFolderTree() throws Exception {
        File sura = folder.newFolder("112_sura");
        File sub = new File(sura, "more");
        sub.mkdirs();
        // Two mp3 files, one of them in a subfolder, and a text file all get a 125000 ms duration.
        // The text file must still be left out.
        for (File file : new File[]{new File(sura, "112001.mp3"), new File(sub, "112002.mp3"), new File(sura, "notes.txt")}) {
            file.createNewFile();
            ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(file.getPath()),
                    MediaMetadataRetriever.METADATA_KEY_DURATION, "125000");
        }
        // a file whose duration cannot be read is listed too
        new File(sura, "112003.mp3").createNewFile();
        SongsManager manager = new SongsManager();
        manager.setPathSongs(sura.getPath());
        ArrayList<Song> songs = manager.getSongsList();
        // Three songs: both nested mp3 files found by the recursive scan, plus the one without
        // metadata, whose duration reads as 0.
        assertEquals(3, songs.size());
        for (Song song : songs) {
            assertTrue(song.getTitle().matches("11200[123]"));
            assertEquals(song.getTitle().equals("112003") ? 0 : 125000, song.getDuration());
        }
    }

    @Test
    public void utilitiesConvertBetweenPositionAndPercent() {
        // The expected values fit a whole-seconds computation. 90500 ms counts as 90 s of 181 s,
        // which is 49.7 percent, truncated to 49. 50 percent of 181 s is 90.5 s, truncated to 90
        // s, so 90000 ms.
        assertEquals(49, Utilities.getProgressPercentage(90500, 181000));
        assertEquals(90000, new Utilities().progressToTimer(50, 181000));
    }
}
