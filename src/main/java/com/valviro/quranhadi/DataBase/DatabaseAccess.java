/*
 * Reads verses and sura lists from a local SQLite database and writes each verse's tag state, all
 * through one shared DatabaseAccess instance. Callers must call open() before any query, because
 * every query uses the connection that open() stores, and should call close() afterwards. Each
 * read runs one raw SQL query, walks the cursor from the first row, builds an Aya, Sure or
 * FilterModel per row and returns them in a new list; an empty result gives an empty list. Verse
 * rows are read by column name through the KEY_ constants, while sura rows are read by column
 * position.
 */
package com.valviro.quranhadi.DataBase;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.valviro.quranhadi.SetGet.Aya;
import com.valviro.quranhadi.SetGet.FilterModel;
import com.valviro.quranhadi.SetGet.Sure;

import java.util.ArrayList;

/**
 * Wraps a DatabaseOpenHelper as a singleton; the constructor is private, so instances come only
 * from getInstance.
 */
public class DatabaseAccess
{

    /**
     * The sura table; its readers use column positions instead of names.
     */
    private static final String TABLE_SURE_LIST = "SureList";
    private static final String NUMBER = "Number";

    /**
     * Verse-table column names; the verse readers look columns up with getColumnIndex by these
     * names, so they must match the schema exactly.
     */
    private static final String TABLE_QURAN = "quran";
    private static final String KEY_SURE_NAME = "SureName";
    private static final String KEY_SURE_NUMBER = "SureNumber";
    private static final String KEY_AYE_NUMBER = "AyeNumber";
    private static final String KEY_AYE_TEXT = "AyeText";
    private static final String KEY_AYE_TRANSLATE = "AyeTranslate";
    private static final String KEY_PART = "Part";
    private static final String KEY_SECT = "Sect";
    private static final String KEY_PROSTRATED = "Prostrated";
    private static final String KEY_AYETEXT_WITHOUTMARK = "AyeTextWithoutMark";
    private static final String KEY_TAG_STATE = "TagState";
    private static final String KEY_AYE_ENGLISH_TRANSLATE = "AyeEnglishTranslate";
    private static final String KEY_SURA_ENGLISH_NAME = "SuraEnglishName";
    private static final String KEY_ENGLISH_SURA_NAME = "EnglishSuraName";



    /**
     * Set by open() and used by every query; it stays null until open() is first called.
     */
    private SQLiteDatabase database;
    private DatabaseOpenHelper openHelper;
    /**
     * The one shared instance, created by the first getInstance call and kept while the class
     * stays loaded.
     */
    private static DatabaseAccess instance;

    /**
     * Private constructor to aboid object creation from outside classes.
     */
    private DatabaseAccess(Context context, String databaseName)
    {

        Log.e("FSD", "DatabaseAccess : " + databaseName);
        // A null name uses DatabaseOpenHelper's one-argument constructor; any other name is passed
        // on to the two-argument one.
        if (databaseName == null)
            this.openHelper = new DatabaseOpenHelper(context);
        else
            this.openHelper = new DatabaseOpenHelper(context, databaseName);
    }

    /**
     * Return a singleton instance of DatabaseAccess.
     *
     * @param context the Context
     * @return the instance of DabaseAccess
     */
    public static DatabaseAccess getInstance(Context context, String databaseName)
    {
        // Only the first call builds the instance, so the context and name passed in later calls
        // are ignored.
        if (instance == null)
        {
            instance = new DatabaseAccess(context, databaseName);
        }
        return instance;
    }

    /**
     * Open the database connection.
     */
    public void open()
    {
        // getWritableDatabase gives a connection usable by both the queries and updateTblQuran;
        // each call replaces the stored reference.
        this.database = openHelper.getWritableDatabase();
    }

    /**
     * Close the database connection.
     */
    public void close()
    {
        // Does nothing when open() was never called.
        if (database != null)
        {
            this.database.close();
        }
    }

    public ArrayList<Sure> getSureList()
    {
        ArrayList<Sure> sureList = new ArrayList<>();
        String selectQuery = "SELECT * FROM SureList ORDER BY SureNumber";
        Cursor cursor = database.rawQuery(selectQuery, null);


        // moveToFirst returns false on an empty result, so the do-while body runs only when there
        // is at least one row.
        if (cursor.moveToFirst())
        {
            do
            {
                Sure sure = new Sure();
                // Columns are read by position: 0 sura number, 1 name, 2 verse count, 3 part, 4
                // English name, so this depends on the table's column order.
                sure.setSureNumber(cursor.getInt(0));
                sure.setSureName(cursor.getString(1));
                sure.setNumberOfAyat(cursor.getInt(2));
                sure.setPart(cursor.getString(3));

                sure.setSureEnglishName(cursor.getString(4));


                sureList.add(sure);
            }
            while (cursor.moveToNext());
        }

        cursor.close();
        // The cursor is closed only after the last read, since reading a column from a closed
        // cursor throws.
        return sureList;
    }

    public ArrayList<Sure> getPartSureList(String part)
    {
        ArrayList<Sure> sureList = new ArrayList<>();
        // Grouping by SureName yields one row per sura that has verses in the given part, ordered
        // by sura number; SQLite picks which verse row stands for each group.
        String selectQuery = "SELECT * FROM quran where Part=? group by SureName ORDER BY SureNumber";
        Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(part)});


        if (cursor.moveToFirst())
        {
            do
            {
                Sure sure = new Sure();
                // These positions index the quran table's columns, not SureList's, so a change to
                // that table's column order changes what lands in each field.
                sure.setSureNumber(cursor.getInt(2));
                sure.setSureName(cursor.getString(1));
                sure.setNumberOfAyat(cursor.getInt(3));
                sure.setPart(cursor.getString(7));
                sureList.add(sure);
            }
            while (cursor.moveToNext());
        }

        cursor.close();
        return sureList;
    }

    public ArrayList<Aya> getAyatList(int SureKey)
    {
        ArrayList<Aya> _AyatList = new ArrayList<>();
        // SureKey is an int, so only digits and a minus sign reach the SQL; for example, 2 gives
        // "... WHERE SureNumber = 2".
        String selectQuery = "SELECT * FROM " + TABLE_QURAN + " WHERE " + KEY_SURE_NUMBER + " = " + SureKey;


        Cursor cursor = database.rawQuery(selectQuery, null);
        if (cursor.moveToFirst())
        {
            do
            {
                Aya aya = new Aya();
                aya.setSureName(cursor.getString(cursor.getColumnIndex(KEY_SURE_NAME)));
                // SureNumber, AyeNumber, Part and Sect are read as text and parsed, so each must
                // hold decimal digits; parseInt throws NumberFormatException on anything else,
                // including an empty string.
                aya.setSureNumber(Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_SURE_NUMBER))));
                aya.setAyeNumber(Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_AYE_NUMBER))));
                aya.setAyeText(cursor.getString(cursor.getColumnIndex(KEY_AYE_TEXT)));
                aya.setAyeTranslate(cursor.getString(cursor.getColumnIndex(KEY_AYE_TRANSLATE)));
                aya.setPart(Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_PART))));
                aya.setSect(Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_SECT))));
                aya.setProstrated(cursor.getString(cursor.getColumnIndex(KEY_PROSTRATED)));
                aya.setAyeTextWithoutMark(cursor.getString(cursor.getColumnIndex(KEY_AYETEXT_WITHOUTMARK)));
                aya.setTagState(cursor.getInt(cursor.getColumnIndex(KEY_TAG_STATE)));
                aya.setAyeEnglishTranslate(cursor.getString(cursor.getColumnIndex(KEY_AYE_ENGLISH_TRANSLATE)));
                // The English sura name comes from the EnglishSuraName column.
                aya.setSuraEnglishName(cursor.getString(cursor.getColumnIndex(KEY_ENGLISH_SURA_NAME)));

                _AyatList.add(aya);
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        return _AyatList;
    }

    public ArrayList<Aya> getAyatListPart(int SureKey, String part)
    {
        ArrayList<Aya> _AyatList = new ArrayList<>();
        // Here the number is compared as a quoted literal; for example, SureKey 2 gives SureNumber
        // ='2'.
        String selectQuery = "SELECT * FROM " + TABLE_QURAN + " where  " + KEY_SURE_NUMBER + " " + "='" + SureKey + "'";

        Cursor cursor = database.rawQuery(selectQuery, null);
        if (cursor.moveToFirst())
        {
            do
            {
                Aya aya = new Aya();
                aya.setSureName(cursor.getString(cursor.getColumnIndex(KEY_SURE_NAME)));
                aya.setSureNumber(Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_SURE_NUMBER))));
                aya.setAyeNumber(Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_AYE_NUMBER))));
                aya.setAyeText(cursor.getString(cursor.getColumnIndex(KEY_AYE_TEXT)));
                aya.setAyeTranslate(cursor.getString(cursor.getColumnIndex(KEY_AYE_TRANSLATE)));
                aya.setPart(Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_PART))));
                aya.setSect(Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_SECT))));
                aya.setProstrated(cursor.getString(cursor.getColumnIndex(KEY_PROSTRATED)));
                aya.setAyeTextWithoutMark(cursor.getString(cursor.getColumnIndex(KEY_AYETEXT_WITHOUTMARK)));
                aya.setTagState(cursor.getInt(cursor.getColumnIndex(KEY_TAG_STATE)));
                aya.setAyeEnglishTranslate(cursor.getString(cursor.getColumnIndex(KEY_AYE_ENGLISH_TRANSLATE)));
                aya.setSuraEnglishName(cursor.getString(cursor.getColumnIndex(KEY_ENGLISH_SURA_NAME)));


                _AyatList.add(aya);
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        return _AyatList;
    }

    public Aya getTodayAya()
    {
        Aya aya = new Aya();
        // Skips rows with an empty SureNumber, sura 1, and verse numbers 0 and 1, then lets SQLite
        // shuffle the rest with Random() and keep one row.
        String selectQuery = "SELECT * FROM " + TABLE_QURAN + " WHERE " + KEY_SURE_NUMBER + " !='' " +
                "and " + KEY_SURE_NUMBER + " != 1 and" + " (AyeNumber != 0 and AyeNumber!= 1)" +
                "ORDER BY Random()LIMIT 1";
        Cursor cursor = database.rawQuery(selectQuery, null);


        // With LIMIT 1 the loop runs at most once; if no row matches, the empty Aya created above
        // is returned with its default field values.
        if (cursor.moveToFirst())
        {
            do
            {
                aya.setSureName(cursor.getString(cursor.getColumnIndex(KEY_SURE_NAME)));
                aya.setSureNumber(Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_SURE_NUMBER))));
                aya.setAyeNumber(Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_AYE_NUMBER))));
                aya.setAyeText(cursor.getString(cursor.getColumnIndex(KEY_AYE_TEXT)));
                aya.setAyeTranslate(cursor.getString(cursor.getColumnIndex(KEY_AYE_TRANSLATE)));
                aya.setPart(Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_PART))));
                aya.setSect(Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_SECT))));
                aya.setProstrated(cursor.getString(cursor.getColumnIndex(KEY_PROSTRATED)));
                // TagState and AyeTextWithoutMark are not read here, so the returned Aya keeps
                // their defaults.
                aya.setAyeEnglishTranslate(cursor.getString(cursor.getColumnIndex(KEY_AYE_ENGLISH_TRANSLATE)));
                aya.setSuraEnglishName(cursor.getString(cursor.getColumnIndex(KEY_ENGLISH_SURA_NAME)));

            }
            while (cursor.moveToNext());
        }
        cursor.close();
        return aya;
    }

    public ArrayList<FilterModel> getSureNameList()
    {
        ArrayList<FilterModel> sures = new ArrayList<>();
        Cursor cursor = database.rawQuery("SELECT * FROM SureList ORDER BY SureNumber", null);

        if (cursor.moveToFirst())
        {
            do
            {
                FilterModel sureFilter = new FilterModel();
                // Each sura becomes an unselected filter item holding its name from column 1 and
                // its part from column 3.
                sureFilter.setState(false);
                sureFilter.setItemValue(cursor.getString(1));
                sureFilter.setPartsSureFilter(cursor.getString(3));
                sures.add(sureFilter);

            }
            while (cursor.moveToNext());
        }
        cursor.close();
        return sures;
    }

    public ArrayList<Aya> searchRequest(String query)
    {
        ArrayList<Aya> resultSearch = new ArrayList<>();

        // The query is bound as a parameter and wrapped in %, so it matches anywhere in the
        // unmarked text: "abc" becomes "%abc%", and an empty query becomes "%%", which matches
        // every non-null text. A % or _ typed in the query still acts as a wildcard, and rows with
        // verse number 0 are excluded.
        Cursor cursor = database.rawQuery
                ("SELECT * FROM quran WHERE AyeTextWithoutMark like ? AND (NOT AyeNumber = '0')",
                        new String[]{"%" + query + "%"});

        if (cursor.moveToFirst())
        {
            do
            {
                // Rows with an empty SureNumber are skipped before parsing, since parseInt throws
                // on "".
                if (!cursor.getString(cursor.getColumnIndex(KEY_SURE_NUMBER)).equals(""))
                {
                    Aya aya = new Aya();
                    aya.setSureName(cursor.getString(cursor.getColumnIndex(KEY_SURE_NAME)));
                    aya.setSureNumber(Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_SURE_NUMBER))));
                    aya.setAyeNumber(Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_AYE_NUMBER))));
                    aya.setAyeText(cursor.getString(cursor.getColumnIndex(KEY_AYE_TEXT)));
                    aya.setAyeTranslate(cursor.getString(cursor.getColumnIndex(KEY_AYE_TRANSLATE)));
                    aya.setPart(Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_PART))));
                    aya.setSect(Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_SECT))));
                    aya.setProstrated(cursor.getString(cursor.getColumnIndex(KEY_PROSTRATED)));
                    aya.setAyeTextWithoutMark(cursor.getString(cursor.getColumnIndex(KEY_AYETEXT_WITHOUTMARK)));
                    aya.setTagState(cursor.getInt(cursor.getColumnIndex(KEY_TAG_STATE)));
                    aya.setAyeEnglishTranslate(cursor.getString(cursor.getColumnIndex(KEY_AYE_ENGLISH_TRANSLATE)));
                    aya.setSuraEnglishName(cursor.getString(cursor.getColumnIndex(KEY_ENGLISH_SURA_NAME)));

                    resultSearch.add(aya);
                }
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        return resultSearch;
    }

    /**
     * Each entry of sureNameList is compared exactly with the SureName column, so a name must
     * match the stored text.
     */
    public ArrayList<Aya> searchRequestBySelectedSure
            (ArrayList<String> sureNameList, String query)
    {
        ArrayList<Aya> resultSearch = new ArrayList<>();

        // Runs one query per sura name and appends the hits in the order the names are given. An
        // empty name list returns an empty list, and a name listed twice adds its verses twice.
        for (String s : sureNameList)
        {
            Cursor cursor = database.rawQuery
                    ("SELECT * FROM quran" +
                            " WHERE " + KEY_AYETEXT_WITHOUTMARK + " like ? " +
                            "AND " + KEY_SURE_NAME + " = ? AND (NOT AyeNumber = '0')",
                            new String[]{"%" + query + "%", String.valueOf(s)});


            if (cursor.moveToFirst())
            {
                do
                {
                    Aya aya = new Aya();
                    aya.setSureName(cursor.getString(cursor.getColumnIndex(KEY_SURE_NAME)));
                    aya.setSureNumber(Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_SURE_NUMBER))));
                    aya.setAyeNumber(Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_AYE_NUMBER))));
                    aya.setAyeText(cursor.getString(cursor.getColumnIndex(KEY_AYE_TEXT)));
                    aya.setAyeTranslate(cursor.getString(cursor.getColumnIndex(KEY_AYE_TRANSLATE)));
                    aya.setPart(Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_PART))));
                    aya.setSect(Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_SECT))));
                    aya.setProstrated(cursor.getString(cursor.getColumnIndex(KEY_PROSTRATED)));
                    aya.setAyeTextWithoutMark(cursor.getString(cursor.getColumnIndex(KEY_AYETEXT_WITHOUTMARK)));
                    aya.setTagState(cursor.getInt(cursor.getColumnIndex(KEY_TAG_STATE)));
                    aya.setAyeEnglishTranslate(cursor.getString(cursor.getColumnIndex(KEY_AYE_ENGLISH_TRANSLATE)));
                    aya.setSuraEnglishName(cursor.getString(cursor.getColumnIndex(KEY_ENGLISH_SURA_NAME)));

                    resultSearch.add(aya);
                }
                while (cursor.moveToNext());
            }
            // Closed inside the loop, so each query's cursor is released before the next one
            // opens.
            cursor.close();
        }
        return resultSearch;
    }

    /**
     * Each part is bound as text; String.valueOf returns a String unchanged, or "null" for a null
     * element.
     */
    public ArrayList<Aya> searchRequestBySelectedParts
            (ArrayList<String> parts, String query)
    {
        ArrayList<Aya> resultSearch = new ArrayList<>();


        // Follows the same per-item pattern as the sura search but matches on Part, so results
        // follow the order of the parts list.
        for (String s : parts)
        {
            Cursor cursor = database.rawQuery
                    ("SELECT * FROM quran" +
                            " WHERE " + KEY_AYETEXT_WITHOUTMARK + " like ? " +
                            "AND " + KEY_PART + " = ? AND (NOT AyeNumber = '0')",
                            new String[]{"%" + query + "%", String.valueOf(s)});


            if (cursor.moveToFirst())
            {
                do
                {
                    Aya aya = new Aya();
                    aya.setSureName(cursor.getString(cursor.getColumnIndex(KEY_SURE_NAME)));
                    aya.setSureNumber(Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_SURE_NUMBER))));
                    aya.setAyeNumber(Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_AYE_NUMBER))));
                    aya.setAyeText(cursor.getString(cursor.getColumnIndex(KEY_AYE_TEXT)));
                    aya.setAyeTranslate(cursor.getString(cursor.getColumnIndex(KEY_AYE_TRANSLATE)));
                    aya.setPart(Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_PART))));
                    aya.setSect(Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_SECT))));
                    aya.setProstrated(cursor.getString(cursor.getColumnIndex(KEY_PROSTRATED)));
                    aya.setAyeTextWithoutMark(cursor.getString(cursor.getColumnIndex(KEY_AYETEXT_WITHOUTMARK)));
                    aya.setTagState(cursor.getInt(cursor.getColumnIndex(KEY_TAG_STATE)));
                    aya.setAyeEnglishTranslate(cursor.getString(cursor.getColumnIndex(KEY_AYE_ENGLISH_TRANSLATE)));
                    aya.setSuraEnglishName(cursor.getString(cursor.getColumnIndex(KEY_ENGLISH_SURA_NAME)));

                    resultSearch.add(aya);

                }
                while (cursor.moveToNext());
            }
            cursor.close();
        }
        return resultSearch;
    }

    /**
     * Collects every tagged verse across all suras, in no defined order, since the query has no
     * ORDER BY.
     */
    public ArrayList<Aya> getTagedList()
    {
        ArrayList<Aya> _AyatTaged = new ArrayList<>();
        // Only rows whose TagState is exactly 1 are returned, which is the value the search-result
        // toggle writes when it sets a tag.
        String selectQuery = "SELECT * FROM " + TABLE_QURAN + " WHERE " + KEY_TAG_STATE + "" +
                " = 1";

        Cursor cursor = database.rawQuery(selectQuery, null);
        if (cursor.moveToFirst())
        {
            do
            {
                Aya aya = new Aya();
                aya.setSureName(cursor.getString(cursor.getColumnIndex(KEY_SURE_NAME)));
                aya.setSureNumber(Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_SURE_NUMBER))));
                aya.setAyeNumber(Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_AYE_NUMBER))));
                aya.setAyeText(cursor.getString(cursor.getColumnIndex(KEY_AYE_TEXT)));
                aya.setAyeTranslate(cursor.getString(cursor.getColumnIndex(KEY_AYE_TRANSLATE)));
                aya.setPart(Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_PART))));
                aya.setSect(Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_SECT))));
                aya.setProstrated(cursor.getString(cursor.getColumnIndex(KEY_PROSTRATED)));
                aya.setAyeTextWithoutMark(cursor.getString(cursor.getColumnIndex(KEY_AYETEXT_WITHOUTMARK)));
                aya.setTagState(cursor.getInt(cursor.getColumnIndex(KEY_TAG_STATE)));
                aya.setAyeEnglishTranslate(cursor.getString(cursor.getColumnIndex(KEY_AYE_ENGLISH_TRANSLATE)));
                aya.setSuraEnglishName(cursor.getString(cursor.getColumnIndex(KEY_ENGLISH_SURA_NAME)));

                _AyatTaged.add(aya);
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        return _AyatTaged;
    }

    /**
     * Requires open() first; the search adapter surrounds its call with open() and close().
     */
    public void updateTblQuran(int sureNumber, int ayeNumber, int tagState)
    {
        // The UPDATE goes through rawQuery, which only prepares it; moveToFirst makes SQLite run
        // the statement, and closing the cursor releases it. Every row with the given sura and
        // verse numbers gets the new tag state, and all three values are ints concatenated into
        // the SQL.
        Cursor cursor = database.rawQuery
                ("UPDATE quran set " + KEY_TAG_STATE + "=" + tagState + " WHERE " + KEY_SURE_NUMBER + "=" + sureNumber + " AND " + KEY_AYE_NUMBER + "=" + ayeNumber, null);
        cursor.moveToFirst();
        cursor.close();
    }

}
