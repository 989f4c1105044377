/*
 * Holds one detected person: an integer box, a track id, and arrays of keypoint coordinates and
 * scores, with getters that return the stored arrays themselves, so edits through a getter change
 * the node.
 */
package com.obvavio.NeuSDK;

public final class NeuPoseNode {
    /**
     * 15个关节点的坐标 (x, y) 与分数
    */
    private int mLeft;
    private int mTop;
    private int mWidth;
    private int mHeight; 
    private float[] mOne_pose_keypoints = new float[30];
    private float[] mOne_pose_keypoints_score= new float[15]; 
    private float[] mPafMap = new float[33696]; 
    int mTrackId;
    public NeuPoseNode(int left, int top, int width, int height, int track_id, float[] one_pose_keypoints, float[] one_pose_keypoints_score){
        mLeft = left;
        mTop = top;
        mWidth = width;
        mHeight = height;
        mTrackId = track_id;
        // The constructor keeps the caller's arrays, so these replace the 30- and 15-float
        // defaults allocated above.
        mOne_pose_keypoints = one_pose_keypoints;
        mOne_pose_keypoints_score = one_pose_keypoints_score;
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
    public float[] getOne_pose_keypoints(){
        return mOne_pose_keypoints;
    }
    public float[] getOne_pose_keypoints_score(){
        return mOne_pose_keypoints_score;
    }
    public float[] getPafMap() {
        return mPafMap;
    }
    public int getTrackId(){
        return mTrackId;
    }
}
