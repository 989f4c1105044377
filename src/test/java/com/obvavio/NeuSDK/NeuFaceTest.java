/*
 * Drives NeuFace's detection, recognition, liveness, registration, similarity and distance calls
 * on frames drawn with EngineTest's helpers, calling both the Mat and the Bitmap forms. Each test
 * gets a fresh engine, started in start and released in stop. The expected results assume faces
 * come back in order of their left edge, and that a face is a bright region of the frame.
 */
package com.obvavio.NeuSDK;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Rect;

/** The face calls, on faces drawn bright on black. */
public class NeuFaceTest extends EngineTest {
    private NeuFace face;

    /**
     * frame() needs OpenCV, which is only loaded once an engine has started, so this must run
     * before any test draws a frame.
     */
    @Before
    public void start() {
        grantPermissions();
        face = new NeuFace(app, modelDir);
        // Failing here stops a test before its face calls run on an engine that never started.
        assertTrue(face.getNeuSDKInitStatus());
    }

    @After
    public void stop() {
        face.release();
    }

    /** A bright face with dimmer eyes and mouth, all of it foreground. */
    private static void drawFace(Mat frame, Rect box) {
        // Both 250 and 160 lie above the middle gray, so eyes and mouth stay inside one bright
        // region and the box is found whole.
        fill(frame, box, 250);
        // For a 60-wide face, eye = 10; the left eye of the box at (20, 20) lands at x = 20 + 18 -
        // 5 = 33, y = 20 + 24 = 44.
        int eye = box.width / 6;
        fill(frame, new Rect(box.x + box.width * 3 / 10 - eye / 2, box.y + box.height * 2 / 5, eye, eye), 160);
        fill(frame, new Rect(box.x + box.width * 7 / 10 - eye / 2, box.y + box.height * 2 / 5, eye, eye), 160);
        fill(frame, new Rect(box.x + box.width / 3, box.y + box.height * 3 / 4, box.width / 3, eye), 160);
    }

    private static int[] box(NeuFaceRecgNode node) {
        return new int[] {node.getLeft(), node.getTop(), node.getWidth(), node.getHeight()};
    }

    @Test
    public void detectFindsTheFacesAndTracesThem() {
        Mat frame = frame(200, 120);
        drawFace(frame, new Rect(20, 20, 60, 60));
        // This box and the black one below leave a ring 6 px wide: 1600 - 784 = 816 bright pixels.
        // Its mean gray, 816 × 250 / 1600 = 127.5, falls just under half brightness, which gives
        // the quality asserted below.
        fill(frame, new Rect(120, 30, 40, 40), 250);
        fill(frame, new Rect(126, 36, 28, 28), 0);

        // Tracing is on, so the boxes of this call are kept for the next call.
        NeuFaceRecgNode[] faces = face.neu_iva_face_detect_bitmap(bitmap(frame), true);

        assertEquals(2, faces.length);
        assertArrayEquals(new int[] {20, 20, 60, 60}, box(faces[0]));
        assertArrayEquals(new int[] {120, 30, 40, 40}, box(faces[1]));
        assertEquals(NeuFaceQuality.NEU_IVA_FACE_OK, faces[0].getQuality());
        assertEquals(NeuFaceQuality.NEU_IVA_FACE_BRIGHTNESS_INSUFFICIENCY, faces[1].getQuality());
        // Every pixel of the drawn face is bright, so its score is the full 1.
        assertEquals(1f, faces[0].getFaceScore(), 1e-6);
        // Plain detection computes no feature, so none is valid and none is returned.
        assertFalse(faces[0].getFeatureValid());
        assertNull(faces[0].getFeature());

        // Both moved a little, and a new face came in on their left.
        Mat next = frame(200, 120);
        // The new face is 16 wide, so it sorts first by its left edge. The two old faces' centres,
        // (54, 52) and (136, 50), lie in the first call's boxes, so they keep ids 0 and 1. The new
        // face's centre (8, 8) lies in neither box, so it gets the next id, 2.
        drawFace(next, new Rect(0, 0, 16, 16));
        drawFace(next, new Rect(24, 22, 60, 60));
        drawFace(next, new Rect(116, 30, 40, 40));
        faces = face.neu_iva_face_detect(next, true);
        assertEquals(3, faces.length);
        assertEquals(2, faces[0].getTraceID());
        assertEquals(0, faces[1].getTraceID());
        assertEquals(1, faces[2].getTraceID());
    }

    @Test
    public void detectRecognizeGivesEachFaceAFeature() {
        Mat frame = frame(200, 100);
        drawFace(frame, new Rect(10, 10, 60, 60));
        drawFace(frame, new Rect(110, 20, 50, 50));

        NeuFaceRecgNode[] faces = face.neu_iva_face_detect_recognize_bitmap(bitmap(frame), false);

        assertEquals(2, faces.length);
        for (NeuFaceRecgNode node : faces) {
            assertTrue(node.getFeatureValid());
            // 524 values per feature; the bad-input test below uses the same length.
            assertEquals(524, node.getFeature().length);
            // This call runs no liveness check, so no face is marked live.
            assertFalse(node.getIslive());
        }
    }

    @Test
    public void similarityIsOneForTheSameFaceAndLessForAnother() {
        Mat frame = frame(300, 100);
        drawFace(frame, new Rect(10, 10, 60, 60));
        drawFace(frame, new Rect(110, 20, 60, 60));
        // A flat bright box with a dimmer 20-wide strip on its left, unlike the drawn face's eyes
        // and mouth.
        fill(frame, new Rect(210, 10, 60, 60), 250);
        fill(frame, new Rect(210, 10, 20, 60), 160);

        NeuFaceRecgNode[] faces = face.neu_iva_face_detect_recognize(frame, false);

        // The first two faces are the same drawing at the same size, so their features match and
        // the similarity is 1.
        assertEquals(1f, face.neu_iva_face_similarity(faces[0].getFeature(), faces[1].getFeature()), 1e-4);
        assertTrue(face.neu_iva_face_similarity(faces[0].getFeature(), faces[2].getFeature()) < 0.5f);
    }

    @Test
    public void monoLiveTellsATexturedFaceFromAFlatPrint() {
        Mat frame = frame(200, 100);
        drawFace(frame, new Rect(10, 10, 60, 60));
        // A flat box of a single gray, like a print, beside the textured drawn face.
        fill(frame, new Rect(110, 10, 60, 60), 250);

        NeuFaceRecgNode[] faces = face.neu_iva_face_detect_mono_live_bitmap(bitmap(frame), false);

        assertEquals(2, faces.length);
        assertTrue(faces[0].getIslive());
        assertFalse(faces[1].getIslive());
        // Mono liveness also fills in the feature.
        assertTrue(faces[0].getFeatureValid());
    }

    @Test
    public void liveNeedsTheFaceLitInTheNirImage() {
        Mat rgb = frame(200, 100);
        drawFace(rgb, new Rect(10, 10, 60, 60));
        drawFace(rgb, new Rect(110, 10, 60, 60));
        Mat nir = frame(200, 100);
        // Only the first face is lit in the NIR frame. The second is just as textured in RGB but
        // dark in NIR.
        fill(nir, new Rect(10, 10, 60, 60), 200);

        NeuFaceRecgNode[] faces = face.neu_iva_face_detect_live_bitmap(bitmap(rgb), bitmap(nir), false);

        assertEquals(2, faces.length);
        assertTrue(faces[0].getIslive());
        assertFalse(faces[1].getIslive());
        // A face judged not live still gets its feature.
        assertTrue(faces[1].getFeatureValid());
    }

    @Test
    public void pictureFeatureIsTheLargestFaces() {
        Mat frame = frame(200, 100);
        drawFace(frame, new Rect(10, 10, 40, 40));
        // 70 × 70 = 4900 against 40 × 40 = 1600, so the second face is the larger one and is
        // registered.
        drawFace(frame, new Rect(100, 10, 70, 70));

        NeuFaceRegisterNode node = face.neu_iva_get_picture_face_feature_bitmap(bitmap(frame));

        assertTrue(node.getFeatureValid());
        assertArrayEquals(new int[] {100, 10, 70, 70},
                new int[] {node.getLeft(), node.getTop(), node.getWidth(), node.getHeight()});
        assertEquals(NeuFaceQuality.NEU_IVA_FACE_OK, node.getQuality());
        assertEquals(524, node.getFeature_v2().length);
        // The mask feature is shorter than feature_v2: 516 values against 524.
        assertEquals(516, node.getMaskFeature().length);
    }

    @Test
    public void distanceGrowsAsTheFaceGetsSmaller() {
        Mat frame = frame(200, 100);
        drawFace(frame, new Rect(10, 10, 80, 80));
        drawFace(frame, new Rect(110, 10, 40, 40));

        NeuFaceRecgNode[] faces = face.neu_iva_face_detect(frame, false);

        // 6.3 cm between the eyes, 0.4 of the face's width apart, at a focal length of 500 px.
        assertEquals(6.3f * 500 / 32, face.neu_iva_face_evaluate_distance(faces[0]), 1e-3);
        // Halving the face width halves the eye gap to 16 px, so the distance doubles: 3150 / 16 =
        // 196.875, against 3150 / 32 = 98.4375.
        assertEquals(6.3f * 500 / 16, face.neu_iva_face_evaluate_distance(faces[1]), 1e-3);
    }

    @Test
    public void badInputGivesNoFace() {
        // A black frame of the right type: valid input, but with no face in it.
        Mat rgb = frame(20, 20);
        Mat rgba = Mat.zeros(20, 20, CvType.CV_8UC4);
        // RGB_565 rather than the ARGB_8888 that bitmap() produces.
        Bitmap rgb565 = Bitmap.createBitmap(20, 20, Bitmap.Config.RGB_565);

        assertEquals(0, face.neu_iva_face_detect_bitmap(null, false).length);
        assertEquals(0, face.neu_iva_face_detect_recognize_bitmap(rgb565, false).length);
        assertEquals(0, face.neu_iva_face_detect_mono_live(new Mat(), false).length);
        assertEquals(0, face.neu_iva_face_detect(rgba, false).length);
        assertFalse(face.neu_iva_get_picture_face_feature_bitmap(null).getFeatureValid());
        assertFalse(face.neu_iva_get_picture_face_feature(rgba).getFeatureValid());
        // The input is valid but holds no face, so the registration node comes back without a
        // valid feature.
        assertFalse(face.neu_iva_get_picture_face_feature(rgb).getFeatureValid());
        assertEquals(0, face.neu_iva_face_detect_live(rgb, null, false).length);
        assertEquals(0, face.neu_iva_face_detect_live(rgb, new Mat(), false).length);
        assertEquals(0, face.neu_iva_face_detect_live_bitmap(bitmap(rgb), null, false).length);
        // A null feature gives a similarity of 0 rather than an exception.
        assertEquals(0f, face.neu_iva_face_similarity(null, new short[524]), 0);
    }
}
