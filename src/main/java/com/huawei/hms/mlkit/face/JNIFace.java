/*
 * Plain holder that the native face engine fills through setters and Java code reads through
 * getters. It does no checks or conversions, so each getter returns exactly what was last set, or
 * the field's default.
 */
package com.huawei.hms.mlkit.face;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

/**
 * A face found by the native face engine.
 */
public class JNIFace {
    /**
     * Every primitive field reads 0 until it is set, so a face that was never filled cannot be
     * told apart from one reported with zeros.
     */
    private int id;

    private float width;

    private float height;

    /**
     * Null until setPosition is called; no default point is created.
     */
    private PointF position;

    /**
     * The three Euler values are stored as given, with no unit conversion or range check here.
     */
    private float eulerX;

    private float eulerY;

    private float eulerZ;

    /**
     * None of the probability fields is clamped, so values outside 0 to 1 pass through unchanged.
     */
    private float isLeftEyeOpenProbability;

    private float isRightEyeOpenProbability;

    private float isSmilingProbability;

    private float neutralProbability;

    private float angryProbability;

    private float disgustProbability;

    private float fearProbability;

    private float sadProbability;

    private float surpriseProbability;

    private float sunGlassProbability;

    private float sexProbability;

    private float hatProbability;

    private float moustacheProbability;

    /**
     * A 0 here may mean either an age of 0 or that no age was set.
     */
    private int age;

    /**
     * Starts as an empty list, so getAllPoints returns null only if setAllPoints was given null.
     */
    private List<PointF> allPoints = new ArrayList<>();

    /**
     * Starts empty like allPoints, so a face without contours can be iterated without a null
     * check.
     */
    private List<JNIContour> contours = new ArrayList<>();

    /**
     * Starts empty like the other lists, so a face without landmarks yields an empty list.
     */
    private List<JNILandmark> landmarks = new ArrayList<>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public PointF getPosition() {
        return position;
    }

    public void setPosition(PointF position) {
        this.position = position;
    }

    public float getEulerX() {
        return eulerX;
    }

    public void setEulerX(float eulerX) {
        this.eulerX = eulerX;
    }

    public float getEulerY() {
        return eulerY;
    }

    public void setEulerY(float eulerY) {
        this.eulerY = eulerY;
    }

    public float getEulerZ() {
        return eulerZ;
    }

    public void setEulerZ(float eulerZ) {
        this.eulerZ = eulerZ;
    }

    public float getIsLeftEyeOpenProbability() {
        return isLeftEyeOpenProbability;
    }

    public void setIsLeftEyeOpenProbability(float isLeftEyeOpenProbability) {
        this.isLeftEyeOpenProbability = isLeftEyeOpenProbability;
    }

    public float getIsRightEyeOpenProbability() {
        return isRightEyeOpenProbability;
    }

    public void setIsRightEyeOpenProbability(float isRightEyeOpenProbability) {
        this.isRightEyeOpenProbability = isRightEyeOpenProbability;
    }

    public float getIsSmilingProbability() {
        return isSmilingProbability;
    }

    public void setIsSmilingProbability(float isSmilingProbability) {
        this.isSmilingProbability = isSmilingProbability;
    }

    public float getNeutralProbability() {
        return neutralProbability;
    }

    public void setNeutralProbability(float neutralProbability) {
        this.neutralProbability = neutralProbability;
    }

    public float getAngryProbability() {
        return angryProbability;
    }

    public void setAngryProbability(float angryProbability) {
        this.angryProbability = angryProbability;
    }

    public float getDisgustProbability() {
        return disgustProbability;
    }

    public void setDisgustProbability(float disgustProbability) {
        this.disgustProbability = disgustProbability;
    }

    public float getFearProbability() {
        return fearProbability;
    }

    public void setFearProbability(float fearProbability) {
        this.fearProbability = fearProbability;
    }

    public float getSadProbability() {
        return sadProbability;
    }

    public void setSadProbability(float sadProbability) {
        this.sadProbability = sadProbability;
    }

    public float getSurpriseProbability() {
        return surpriseProbability;
    }

    public void setSurpriseProbability(float surpriseProbability) {
        this.surpriseProbability = surpriseProbability;
    }

    public float getSunGlassProbability() {
        return sunGlassProbability;
    }

    public void setSunGlassProbability(float sunGlassProbability) {
        this.sunGlassProbability = sunGlassProbability;
    }

    public float getSexProbability() {
        return sexProbability;
    }

    public void setSexProbability(float sexProbability) {
        this.sexProbability = sexProbability;
    }

    public float getHatProbability() {
        return hatProbability;
    }

    public void setHatProbability(float hatProbability) {
        this.hatProbability = hatProbability;
    }

    public float getMoustacheProbability() {
        return moustacheProbability;
    }

    public void setMoustacheProbability(float moustacheProbability) {
        this.moustacheProbability = moustacheProbability;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public List<PointF> getAllPoints() {
        // Returns the stored list itself, so a caller that adds to or clears it changes this face.
        return allPoints;
    }

    public void setAllPoints(List<PointF> allPoints) {
        // Keeps the caller's list by reference; later changes the caller makes to it show up in
        // this face.
        this.allPoints = allPoints;
    }

    public List<JNIContour> getContours() {
        return contours;
    }

    public void setContours(List<JNIContour> contours) {
        // Replaces the initial empty list with the caller's list, by reference; passing null makes
        // getContours return null.
        this.contours = contours;
    }

    public List<JNILandmark> getLandmarks() {
        return landmarks;
    }

    public void setLandmarks(List<JNILandmark> landmarks) {
        this.landmarks = landmarks;
    }
}
