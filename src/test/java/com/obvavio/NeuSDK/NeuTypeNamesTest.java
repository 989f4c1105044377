/*
 * Checks typeToString on the four code classes: a known code gives a fixed name, and an unknown
 * code throws UnsupportedOperationException.
 */
package com.obvavio.NeuSDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The names of the result codes. */
public class NeuTypeNamesTest {
    @Test
    public void codesHaveTheirNamesAndUnknownCodesThrow() {
        assertEquals("NEU_IVA_FACE_BRIGHTNESS_INSUFFICIENCY",
                NeuFaceQuality.typeToString(NeuFaceQuality.NEU_IVA_FACE_BRIGHTNESS_INSUFFICIENCY));
        // The name for COVERED is "NEU_IVA_FACE_MASK", not the constant's own name, so the assert
        // pins down the exact string.
        assertEquals("NEU_IVA_FACE_MASK", NeuFaceQuality.typeToString(NeuFaceQuality.NEU_IVA_FACE_COVERED));
        assertEquals("NEU_IVA_HAND_XU", NeuHandClass1.typeToString(NeuHandClass1.NEU_IVA_HAND_XU));
        assertEquals("NEU_IVA_HAND_PALM", NeuHandClass2.typeToString(NeuHandClass2.NEU_IVA_HAND_PALM));
        assertEquals("NEU_IVA_STATE_LEFT", NeuHandSwipe.typeToString(NeuHandSwipe.NEU_IVA_STATE_LEFT));
        // The name string is spelled UNKOWN while the constant is UNKNOW; callers matching on
        // names must use the string as given.
        assertEquals("NEU_IVA_STATE_UNKOWN", NeuHandSwipe.typeToString(NeuHandSwipe.NEU_IVA_STATE_UNKNOW));

        // The exception message names the class that rejected the code.
        assertTrue(assertThrows(UnsupportedOperationException.class, () -> NeuFaceQuality.typeToString(7))
                .getMessage().contains("NeuFaceQuality"));
        // 18, -1 and 5 are each expected to fall outside their class's codes.
        assertThrows(UnsupportedOperationException.class, () -> NeuHandClass1.typeToString(18));
        assertThrows(UnsupportedOperationException.class, () -> NeuHandClass2.typeToString(-1));
        assertThrows(UnsupportedOperationException.class, () -> NeuHandSwipe.typeToString(5));
    }
}
