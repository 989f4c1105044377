/*
 * Drives NeuHand's detection, swipe state and its two classifiers on hands drawn from a palm and
 * raised fingers. Each test gets a fresh engine, built with 2 as its third argument and released
 * after the test. Swipe results depend on the boxes of earlier detect calls on the same engine, so
 * the order of calls inside a test matters.
 */
package com.obvavio.NeuSDK;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Rect;

/**
 * Hand detection and both classifiers, on hands drawn bright on black, a palm 60 wide with its
 * fingers raised.
 */
public class NeuHandTest extends EngineTest {
    private NeuHand hand;

    @Before
    public void start() {
        // frame() needs OpenCV loaded, which only happens once the engine has started.
        grantPermissions();
        hand = new NeuHand(app, modelDir, 2);
        assertTrue(hand.getNeuSDKInitStatus());
    }

    @After
    public void stop() {
        hand.release();
    }

    /** A palm of 60 x 40 below the raised fingers, each 6 wide and 40 high; no finger is a fist. */
    private static void drawHand(Mat frame, int left, int top, int fingers) {
        // The palm sits 40 below top, under the fingers, so a hand with no fingers is just this 60
        // × 40 block.
        fill(frame, new Rect(left, top + 40, 60, 40), 250);
        for (int i = 0; i < fingers; i++) {
            // Fingers 41 high overlap the palm's top row, so each hand is one region. Spacing of
            // 12 keeps five fingers inside the palm: the last spans left + 50 to left + 55.
            fill(frame, new Rect(left + 2 + 12 * i, top, 6, 41), 250);
        }
    }

    private static int[] box(NeuHandNode node) {
        return new int[] {node.getLeft(), node.getTop(), node.getWidth(), node.getHeight()};
    }

    @Test
    public void detectFindsTheLargestHandsAndTheirSwipe() {
        Mat frame = frame(300, 120);
        // A third, 10 × 10 bright square. Only two hands are expected back, the two larger ones.
        fill(frame, new Rect(0, 0, 10, 10), 250);
        drawHand(frame, 60, 10, 3);
        drawHand(frame, 200, 10, 0);

        NeuHandNode[] hands = hand.neu_iva_hand_detect_bitmap(bitmap(frame));

        assertEquals(2, hands.length);
        // The three-finger hand spans from its fingertips at 10 to the bottom of its palm at 90,
        // so 80 high.
        assertArrayEquals(new int[] {60, 10, 60, 80}, box(hands[0]));
        // With no fingers only the palm is drawn, so its top is 10 + 40 = 50.
        assertArrayEquals(new int[] {200, 50, 60, 40}, box(hands[1]));
        assertEquals(NeuHandClass1.NEU_IVA_HAND_THREE, hands[0].getHandClass());
        assertEquals(NeuHandClass1.NEU_IVA_HAND_FIRST, hands[1].getHandClass());
        // The first call has no earlier position, so the swipe is unknown.
        assertEquals(NeuHandSwipe.NEU_IVA_STATE_UNKNOW, hands[0].getHandSwipe());

        Mat next = frame(300, 120);
        // The three-finger hand moved 40 px left, giving LEFT. The fist moved only 5 px right,
        // which stays unknown.
        drawHand(next, 20, 10, 3);
        drawHand(next, 205, 10, 0);
        hands = hand.neu_iva_hand_detect(next);
        assertEquals(NeuHandSwipe.NEU_IVA_STATE_LEFT, hands[0].getHandSwipe());
        assertEquals(NeuHandSwipe.NEU_IVA_STATE_UNKNOW, hands[1].getHandSwipe());

        Mat lower = frame(300, 200);
        // The hand stays at x 20 but its top drops from 10 to 100, so DOWN is expected. This
        // relies on the previous call's boxes still being held.
        drawHand(lower, 20, 100, 3);
        assertEquals(NeuHandSwipe.NEU_IVA_STATE_DOWN, hand.neu_iva_hand_detect(lower)[0].getHandSwipe());
    }

    @Test
    public void classifierOneCountsTheRaisedFingers() {
        Mat frame = frame(200, 100);
        drawHand(frame, 10, 10, 3);
        drawHand(frame, 120, 10, 0);
        NeuHandNode[] hands = hand.neu_iva_hand_detect(frame);
        // Class is preset to XU so the assert below shows that the classifier overwrote it.
        hands[0].setHandClass(NeuHandClass1.NEU_IVA_HAND_XU);

        // 0 means the classifier ran; it stores the class in the node as well.
        assertEquals(0, hand.neu_iva_hand_class_1_bitmap(bitmap(frame), hands[0]));
        assertEquals(NeuHandClass1.NEU_IVA_HAND_THREE, hands[0].getHandClass());
        assertEquals(0, hand.neu_iva_hand_class_1(frame, hands[1]));
        assertEquals(NeuHandClass1.NEU_IVA_HAND_FIRST, hands[1].getHandClass());
    }

    @Test
    public void classifierTwoTellsAPalm() {
        Mat frame = frame(100, 100);
        // All five fingers raised, which classifier two is expected to call a palm.
        drawHand(frame, 10, 10, 5);
        NeuHandNode palm = hand.neu_iva_hand_detect(frame)[0];

        assertEquals(0, hand.neu_iva_hand_class_2_bitmap(bitmap(frame), palm));
        assertEquals(NeuHandClass2.NEU_IVA_HAND_PALM, palm.getHandClass());
    }

    @Test
    public void noHandOrBadInputGivesNoClass() {
        Mat frame = frame(100, 100);
        // A node over a black frame, with nothing drawn under its box.
        NeuHandNode empty = new NeuHandNode(10, 10, 40, 40, NeuHandSwipe.NEU_IVA_STATE_UNKNOW, 0);
        // With no hand under the box, both classifiers return -1 and still set a class: XU for the
        // first, OTHERTHING for the second.
        assertEquals(-1, hand.neu_iva_hand_class_1(frame, empty));
        assertEquals(NeuHandClass1.NEU_IVA_HAND_XU, empty.getHandClass());
        assertEquals(-1, hand.neu_iva_hand_class_2(frame, empty));
        assertEquals(NeuHandClass2.NEU_IVA_HAND_OTHERTHING, empty.getHandClass());

        // A 4-channel Mat and an RGB_565 bitmap, each rejected alongside null and empty input.
        Mat rgba = Mat.zeros(100, 100, CvType.CV_8UC4);
        Bitmap rgb565 = Bitmap.createBitmap(100, 100, Bitmap.Config.RGB_565);
        assertEquals(0, hand.neu_iva_hand_detect_bitmap(null).length);
        assertEquals(0, hand.neu_iva_hand_detect_bitmap(rgb565).length);
        assertEquals(0, hand.neu_iva_hand_detect(new Mat()).length);
        assertEquals(0, hand.neu_iva_hand_detect(rgba).length);
        assertEquals(-1, hand.neu_iva_hand_class_1(rgba, empty));
        assertEquals(-1, hand.neu_iva_hand_class_2(new Mat(), empty));
        assertEquals(-1, hand.neu_iva_hand_class_1_bitmap(rgb565, empty));
        assertEquals(-1, hand.neu_iva_hand_class_2_bitmap(null, empty));
    }
}
