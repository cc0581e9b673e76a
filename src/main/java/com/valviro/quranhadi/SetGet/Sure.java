/*
 * Describes one sura for listing: its number, name, verse count, part and English name. Unlike
 * Aya, part is a String here rather than an int. The no-argument constructor leaves the strings
 * null and the ints zero, and the full constructor takes its five values in field order. The
 * setters and getters store and return values without checks.
 */
package com.valviro.quranhadi.SetGet;

import java.io.Serializable;

public class Sure implements Serializable {

    private int SureNumber;

    private String SureName;

    private int NumberOfAyat;

    private String Part;

    private String SureEnglishName;

    public Sure(){

    }
    public Sure(int sureNumber , String sureName , int numberOfAyat , String part , String sureEnglishName){
        SureNumber = sureNumber;

        SureName = sureName;

        NumberOfAyat = numberOfAyat;

        Part = part;

        SureEnglishName = sureEnglishName;
    }


    public void setSureNumber(int sureNumber) {
        this.SureNumber = sureNumber;
    }

    public int getSureNumber() {
        return SureNumber;
    }



    public void setSureName(String sureName) {
        this.SureName = sureName;
    }

    public String getSureName() {
        return SureName;
    }



    public void setNumberOfAyat(int numberOfAyat) {
        NumberOfAyat = numberOfAyat;
    }

    public int getNumberOfAyat() {
        return NumberOfAyat;
    }



    public void setPart(String part) {
        Part = part;
    }

    public String getPart() {
        return Part;
    }



    public String getSureEnglishName() {
        return SureEnglishName;
    }

    public void setSureEnglishName(String sureEnglishName) {
        SureEnglishName = sureEnglishName;
    }


}
