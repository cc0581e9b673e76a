/*
 * Runs Parser.getAyat for one URL on a background thread, then hands the verses back to the
 * activity that started it, together with the request id given at construction. The URL comes from
 * the constructor, and execute's arguments are ignored.
 */
package com.valviro.quranhadi.Web;

import android.os.AsyncTask;

import com.valviro.quranhadi.Activities.BaseActivity;
import com.valviro.quranhadi.SetGet.Aye;

import java.util.ArrayList;

public class ParseXmlAsync extends AsyncTask<String, String, ArrayList<Aye>> {
    private String _xmlUrl;
    private BaseActivity _context;
    private ArrayList<Aye> _ayatList;
    private int _requesId;

    public ParseXmlAsync(BaseActivity context, String xmlUrl , int requestId) {
        _xmlUrl = xmlUrl;
        _context = context;
        _ayatList = new ArrayList<>();
        _requesId = requestId;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected ArrayList<Aye> doInBackground(String... params) {
        _ayatList = Parser.getAyat(_xmlUrl);
        return _ayatList;
    }

    @Override
    protected void onPostExecute(ArrayList<Aye> result) {
        super.onPostExecute(result);
        // Runs on the UI thread; _ayatList is the same object doInBackground returned as result.
        _context.onActivityResult(true, _requesId , _ayatList);
    }
}
