/*
 * Covers pose detection with tracking, and per-pixel segmentation, on upright figures or boxes
 * drawn bright on black. start builds both engines once both permissions are granted. The
 * bad-input test shows the Mat and Bitmap pose calls answering differently: null against an empty
 * array.
 */
package com.obvavio.NeuSDK;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Rect;

/** Pose and segmentation, on figures drawn bright on black. */
public class NeuPoseSegmentTest extends EngineTest {
    private NeuPose pose;
    private NeuSegment segment;

    @Before
    public void start() {
        grantPermissions();
        pose = new NeuPose(app, modelDir);
        segment = new NeuSegment(app, modelDir);
        // frame() needs an engine started so that OpenCV is loaded.
        assertTrue(pose.getNeuSDKInitStatus() && segment.getNeuSDKInitStatus());
    }

    /** A figure of 50 x 100 with a bar cut out across its hips, between its wrists. */
    private static void drawFigure(Mat frame, int left, int top) {
        fill(frame, new Rect(left, top, 50, 100), 250);
        // The black bar runs from left + 10 to left + 39 within the 50-wide figure, so the sides
        // still join and the figure stays one region.
        fill(frame, new Rect(left + 10, top + 50, 30, 4), 0);
    }

    @Test
    public void poseFindsEachFigureAndTracksIt() {
        Mat frame = frame(200, 120);
        drawFigure(frame, 10, 10);
        drawFigure(frame, 120, 10);

        NeuPoseNode[] figures = pose.neu_iva_pose_detect_bitmap(bitmap(frame), true);

        assertEquals(2, figures.length);
        for (NeuPoseNode figure : figures) {
            float[] points = figure.getOne_pose_keypoints();
            // 15 keypoints, each an x then a y.
            assertEquals(30, points.length);
            for (int i = 0; i < 30; i += 2) {
                // Each point must lie in its figure's box, with the right and bottom edges
                // excluded.
                assertTrue(figure.getLeft() <= points[i] && points[i] < figure.getLeft() + figure.getWidth());
                assertTrue(figure.getTop() <= points[i + 1] && points[i + 1] < figure.getTop() + figure.getHeight());
            }
            float[] scores = figure.getOne_pose_keypoints_score();
            assertEquals(15, scores.length);
            assertEquals(1f, scores[NeuPose.Head], 0);
            assertEquals(1f, scores[NeuPose.LWrist], 0);
            // The test expects RHip to score 0, where the bar is cut out, while Head and LWrist
            // score 1.
            assertEquals(0f, scores[NeuPose.RHip], 0);
        }

        Mat next = frame(200, 120);
        // The figure at (0, 12) has its centre (25, 62) inside the old first box (10 to 60, 10 to
        // 110), so it keeps id 0. The one at (60, 10) has its centre (85, 60) inside neither old
        // box, so it gets a new id, 2, not the freed 1.
        drawFigure(next, 0, 12);
        drawFigure(next, 60, 10);
        figures = pose.neu_iva_pose_detect(next, true);
        assertEquals(0, figures[0].getTrackId());
        assertEquals(2, figures[1].getTrackId());
    }

    @Test
    public void segmentMarksExactlyTheFiguresPixels() {
        Mat frame = frame(40, 30);
        fill(frame, new Rect(5, 6, 10, 20), 250);
        // One byte per pixel, laid out row by row: index y × 40 + x.
        byte[] mask = new byte[40 * 30];

        assertEquals(0, segment.neu_iva_segment_detect(frame, mask));

        for (int y = 0; y < 30; y++) {
            for (int x = 0; x < 40; x++) {
                boolean figure = x >= 5 && x < 15 && y >= 6 && y < 26;
                // Inside the filled rectangle (x 5 to 14, y 6 to 25) each byte is 1, and
                // everywhere else 0.
                assertEquals(figure ? 1 : 0, mask[y * 40 + x]);
            }
        }
    }

    @Test
    public void badInputGivesNoPoseAndNoMask() {
        Mat rgba = Mat.zeros(30, 30, CvType.CV_8UC4);
        // A bad Mat gives null from the Mat call, while a null bitmap gives an empty array.
        assertNull(pose.neu_iva_pose_detect(new Mat(), false));
        assertNull(pose.neu_iva_pose_detect(rgba, false));
        assertArrayEquals(new NeuPoseNode[0], pose.neu_iva_pose_detect_bitmap(null, false));
        // Segmentation reports bad input as -1 and leaves the mask as it was given.
        assertEquals(-1, segment.neu_iva_segment_detect(new Mat(), new byte[900]));
        assertEquals(-1, segment.neu_iva_segment_detect(rgba, new byte[900]));
    }
}
