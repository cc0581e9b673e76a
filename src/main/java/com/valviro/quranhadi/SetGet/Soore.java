/*
 * Groups a sura's id and name with its list of Aye entries, as SureHandler builds them. The list
 * starts empty, and setAyeList stores the caller's list object itself, so later changes made
 * through either reference show in both.
 */
package com.valviro.quranhadi.SetGet;

import java.io.Serializable;
import java.util.ArrayList;

public class Soore implements Serializable {
    public String sureID = "";
    public String sureName = "";
    ArrayList<Aye> ayeList = new ArrayList<>();

    public void setSureID(String sureID) {
        this.sureID = sureID;
    }

    public String getSureID() {
        return sureID;
    }
    public void setSureName(String sureName) {
        this.sureName = sureName;
    }

    public String getSureName() {
        return sureName;
    }
    public void setAyeList(ArrayList<Aye> ayeList) {
        this.ayeList = ayeList;
    }

    public ArrayList<Aye> getAyeList() {
        return ayeList;
    }

}
