/*
 * Holds one verse as parsed from XML, an id string and its text. Both start as empty strings
 * rather than null.
 */
package com.valviro.quranhadi.SetGet;

import java.io.Serializable;

public class Aye implements Serializable{
    public String AyeID = "";
    public String AyeText = "";

    public void setAyeID(String ayeID) {
        this.AyeID = ayeID;
    }

    public String getAyeID() {
        return AyeID;
    }
    public void setAyeText(String ayeText) {
        this.AyeText = ayeText;
    }

    public String getAyeText() {
        return AyeText;
    }

}
