/*
 * Builds a Soore from SAX events. A sura start tag creates the Soore with its id and name, each
 * aya start tag adds an Aye to one list kept by the handler, and the sura end tag attaches that
 * list to the Soore. Values come only from attributes, so the character data gathered into
 * currentValue does not reach what getSure returns. getSure returns null until a sura element has
 * been seen.
 */
package com.valviro.quranhadi.Web;

import android.util.Log;

import com.valviro.quranhadi.SetGet.Aye;
import com.valviro.quranhadi.SetGet.Soore;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SureHandler extends DefaultHandler {
    Boolean currentElement = false,inItem = false;
    String currentValue = "";
    private static String TAG = SureHandler.class.getSimpleName();
    boolean sureState = false;
    boolean ayeState = false;
    Soore soore;
    Aye aye;
    ArrayList<Aye> ayatList = new ArrayList<>();
    public Soore getSure() {
        return soore;
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {

        currentElement = true;
        currentValue = "";
        // 'sura' starts a new sura, 'aya' carries its id and text as attributes


        if (localName.equalsIgnoreCase("sura")) {

            sureState = true;

            soore = new Soore();
            // Attributes are read by position, so the XML must list the id first and the name
            // second; if there are fewer attributes, getValue returns null.
            soore.setSureID(attributes.getValue(0));
            soore.setSureName(attributes.getValue(1));

            Log.e(TAG, "attr lenght: "+attributes.getLength()+" ,ID: "+attributes.getValue(0)+" ,Name: "+attributes.getValue(1));
        } else if (localName.equals("aya")) {

            ayeState = true;
            inItem = true;
            aye = new Aye();
            aye.setAyeID(attributes.getValue(0));
            aye.setAyeText(attributes.getValue(1));

            ayatList.add(aye);
            Log.e(TAG, "attr lenght aya: "+attributes.getLength()+" ,ID: "+attributes.getValue(0)+" ,Name: "+attributes.getValue(1));
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        currentElement = false;
        if (qName.equalsIgnoreCase("sura")) {

            soore.setAyeList(ayatList);

            Log.e(TAG, "size::: "+ayatList.size());
        }

    }

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        if (currentElement) {
            currentValue = currentValue + new String(ch, start, length);

        }


    }
}
