/*
 * Downloads an XML document for one sura from a URL, parses it with SAX through SureHandler, and
 * returns its verses as a list of Aye. When the sura id is not "1" and the first verse's id is not
 * "0", a basmala entry with id "0" is inserted at the front. Malformed-URL, I/O, parser-setup and
 * SAX errors are logged. Each of these can only arise before the handler's list is taken, so in
 * those cases the empty starting list is returned.
 */
package com.valviro.quranhadi.Web;

import android.util.Log;

import com.valviro.quranhadi.SetGet.Aye;
import com.valviro.quranhadi.SetGet.Soore;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class Parser {
    public Parser() {
        super();
    }

    public static ArrayList<Aye> getAyat(String xmlUrl){

        SureHandler sHandler = null;
        Soore soore = null;
        ArrayList<Aye> ayatList = new ArrayList<>();

        try {

            URL url = new URL(xmlUrl);


            InputStream stream = url.openStream();
            InputSource is = new InputSource(stream);
            SAXParserFactory spf = SAXParserFactory.newInstance();
            // SureHandler matches on localName, which a parser fills only with namespaces on.
            spf.setNamespaceAware(true);
            SAXParser sp = spf.newSAXParser();
            XMLReader xr = sp.getXMLReader();
            // Turning off external entities stops the parser from loading other resources that the
            // document names. A reader without these features throws, and that is ignored.
            try {
                xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (SAXException ignored) {
                // the reader does not know these switches; parse as before
            }


            sHandler = new SureHandler();
            xr.setContentHandler(sHandler);
            try {
                xr.parse(is);
            } finally {
                // closed whether the parse succeeds or throws
                stream.close();
            }

            soore = sHandler.getSure();

            // This is the handler's own list object, so the insert below changes it in place.
            ayatList = soore.getAyeList();

            Log.e("sureID",soore.getSureID());
            // prepend the basmala unless this is sura 1 or the list already starts with aya 0
            if (!soore.getSureID().equalsIgnoreCase("1") && !ayatList.get(0).getAyeID().equalsIgnoreCase("0")) {
                // For example, a sura with id "2" whose first aya has id "1" gains this entry at
                // index 0, which shifts the rest up by one; sura "1" is left unchanged.
                Aye a = new Aye();
                a.setAyeID("0");
                a.setAyeText("In the Name of Allâh, the Most Beneficent, the Most Merciful.");
                ayatList.add(0, a);
            }


        } catch (MalformedURLException e) {
            e.printStackTrace();
            Log.e("parser",e.getMessage());
        }catch (IOException e) {
            e.printStackTrace();
            Log.e("parser",e.getMessage());
        }catch (ParserConfigurationException e) {
            e.printStackTrace();
            Log.e("parser",e.getMessage());
        }catch (SAXException e) {
            e.printStackTrace();
            Log.e("parser",e.getMessage());
        }

        return ayatList;

    }
}
