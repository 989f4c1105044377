/*
 * Holds one detected hand: an integer box given as left, top, width and height, a swipe code fixed
 * at construction, and a class code that the classifiers in NeuHand overwrite.
 */
package com.obvavio.NeuSDK;

public final class NeuHandNode {
    private int mLeft;
    private int mTop;
    private int mWidth;
    private int mHeight;
    private int mSwipeType;
    private int mClassType;

    public NeuHandNode(int left, int top, int width, int height, int handSwipe, int handClass){
        mLeft = left;
        mTop = top;
        mWidth = width;
        mHeight = height;
        mSwipeType = handSwipe;
        mClassType = handClass;
    }
    public int getLeft(){
        return mLeft;
    }
    public int getTop(){
        return mTop;
    }
    public int getWidth(){
        return mWidth;
    }
    public int getHeight(){
        return mHeight;
    }
    public int getHandSwipe(){
        return mSwipeType;
    }
    /**
     * The only mutable field; NeuHand writes a code from either class table here.
     */
    public void setHandClass(int classType){
        mClassType = classType;
    }
    public int getHandClass(){
        return mClassType;
    }
}
