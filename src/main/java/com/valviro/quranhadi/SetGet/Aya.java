/*
 * Holds one verse record: its sura name and number, verse number, the text in two forms, two
 * translations, part and sect numbers, a prostration value held as text, and an int tag state.
 * Every getter and setter returns or stores its field unchanged with no checks, so nulls and any
 * int pass through. It is Serializable, so instances can go through Java serialization.
 */
package com.valviro.quranhadi.SetGet;

import java.io.Serializable;

public class Aya implements Serializable {

    private String SureName;

    private int SureNumber;

    private int AyeNumber;

    private String AyeText;

    private String AyeTranslate;

    private int Part;

    private int Sect;

    private String Prostrated;

    private String AyeTextWithoutMark;

    private String AyeEnglishTranslate;

    private String SuraEnglishName;

    /**
     * Starts at 0 when the no-argument constructor is used; the full constructor overwrites it
     * with its tagState argument.
     */
    private int TagState = 0;

    public Aya(){

    }
    /**
     * Arguments are positional and several share a type, so order matters. Part and sect sit
     * between ayeTranslate and prostrated, and tagState comes before the English translation and
     * sura English name. Swapping two String or two int arguments still compiles but stores the
     * values in the wrong fields.
     */
    public Aya(String sureName, int sureNumber, int ayeNumber, String ayeText, String ayeTranslate, int Part , int Sect , String prostrated , String ayeTextWithoutMark , int tagState , String ayeEngishTranslate , String suraEnglishName){


        SureName = sureName;

        SureNumber = sureNumber;

        AyeNumber = ayeNumber;

        AyeText = ayeText;

        AyeTranslate = ayeTranslate;

        // this. is needed because the parameters Part and Sect shadow the fields of the same name;
        // without it each parameter would be assigned to itself and the field would stay 0.
        this.Part = Part;

        this.Sect = Sect;
        
        Prostrated = prostrated;

        AyeTextWithoutMark = ayeTextWithoutMark;

        TagState = tagState;

        AyeEnglishTranslate = ayeEngishTranslate;

        SuraEnglishName = suraEnglishName;

    }


    public void setSureName(String sureName) {
        this.SureName = sureName;
    }

    public String getSureName() {
        return SureName;
    }



    public void setSureNumber(int sureNumber) {
        SureNumber = sureNumber;
    }

    public int getSureNumber() {
        return SureNumber;
    }



    public void setAyeNumber(int ayeNumber) {
        AyeNumber = ayeNumber;
    }

    public int getAyeNumber() {
        return AyeNumber;
    }



    public void setAyeText(String ayeText) {
        this.AyeText = ayeText;
    }

    public String getAyeText() {
        return AyeText;
    }



    public void setAyeTranslate(String ayeTranslate) {
        AyeTranslate = ayeTranslate;
    }

    public String getAyeTranslate() {
        return AyeTranslate;
    }



    public void setPart(int part){
        Part = part;
    }

    public int getPart(){
        return Part;
    }



    public void setSect(int sect){
        Sect = sect;
    }

    public int getSect(){
        return Sect;
    }



    public void setProstrated(String prostrated){
        Prostrated = prostrated;
    }

    public String getProstrated(){
        return Prostrated;
    }



    public void setAyeTextWithoutMark(String ayeTextWithoutMark){
        AyeTextWithoutMark = ayeTextWithoutMark;
    }

    public String getAyeTextWithoutMark(){
        return AyeTextWithoutMark;
    }



    public void setTagState(int tagState){
        TagState = tagState;
    }

    public int getTagState(){
        return TagState;
    }



    public String getAyeEnglishTranslate() {
        return AyeEnglishTranslate;
    }

    public void setAyeEnglishTranslate(String ayeEnglishTranslate) {
        AyeEnglishTranslate = ayeEnglishTranslate;
    }



    public String getSuraEnglishName() {
        return SuraEnglishName;
    }

    public void setSuraEnglishName(String suraEnglishName) {
        SuraEnglishName = suraEnglishName;
    }

}
