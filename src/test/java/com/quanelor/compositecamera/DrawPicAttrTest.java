package com.quanelor.compositecamera;

import android.graphics.Bitmap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A 100 px sticker placed 20 px in, with a button of radius 40 and a minimum width of 30. */
@RunWith(RobolectricTestRunner.class)
public class DrawPicAttrTest {

    /**
     * The bottom-right corner is at 20 + 100 = 120 on both axes. Adding 40 / sqrt(2) on each axis
     * puts the button's centre 40 px out along the diagonal, at about 148.28.
     */
    private static final float CORNER = (float) (120 + 40 / Math.sqrt(2));

    private DrawPicAttr sticker;

    @Before
    public void setUp() {
        sticker = new DrawPicAttr(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888),
                new CommonPicParm(20, 40, 5, 30), 0);
    }

    @Test
    public void hitsFollowTheStickerAndItsButtonWhenMoved() {
        // The sticker covers 20 to 120 on both axes, with its centre at (70, 70).
        assertTrue(sticker.isHitPic(new float[] {70, 70}));
        assertFalse(sticker.isHitPic(new float[] {125, 70}));
        assertTrue(sticker.isHitCircle(CORNER, CORNER));
        assertFalse(sticker.isHitCircle(70, 70));

        // moveTo shifts by the given amounts, so the centre goes from (70, 70) to (80, 75).
        sticker.moveTo(10, 5);
        assertEquals(80, sticker.getCenterX(), 0.001);
        assertEquals(75, sticker.getCenterY(), 0.001);
        assertTrue(sticker.isHitPic(new float[] {125, 70}));
        assertFalse(sticker.isHitPic(new float[] {25, 70}));
        assertTrue(sticker.isHitCircle(CORNER + 10, CORNER + 5));
        // 40 px back on both axes is about 56.6 px from the button's centre, outside its 40 px
        // radius.
        assertFalse(sticker.isHitCircle(CORNER - 30, CORNER - 35));
    }

    @Test
    public void draggingTheButtonAcrossTurnsTheStickerTowardsIt() {
        assertTrue(sticker.opScaleRotate(30, -30));
        // the button moves from 45 degrees below the centre's horizontal to atan(48.28 / 108.28)
        double expected = 45 - Math.toDegrees(Math.atan2(CORNER - 30 - 70, CORNER + 30 - 70));
        // Turning towards a button dragged upward gives a negative angle.
        assertEquals(-expected, sticker.getmRotateDegree(), 0.01);
        assertTrue(sticker.isHitCircle(CORNER + 30, CORNER - 30));

        // Dragging back to the start restores a turn of 0 and a scale of 1.
        assertTrue(sticker.opScaleRotate(-30, 30));
        assertEquals(0, sticker.getmRotateDegree(), 0.01);
        assertEquals(1, sticker.getmScale(), 0.001);
    }

    @Test
    public void shrinkingBelowTheMinimumWidthIsRefused() {
        // the width is twice the button's offset from the centre on each axis, less radius * sqrt(2)
        assertTrue(sticker.opScaleRotate(-20, -20));
        // The offset 78.28 - 20 = 58.28 gives a width of 116.57 - 56.57 = 60 px, which is 0.6 of
        // 100.
        assertEquals(0.6, sticker.getmScale(), 0.001);
        // Another -20 would leave 20 px, below the 30 px minimum. The drag is refused, and the
        // scale and button stay as the first drag left them.
        assertFalse(sticker.opScaleRotate(-20, -20));
        assertTrue(sticker.isHitCircle(CORNER - 20, CORNER - 20));
        assertEquals(0.6, sticker.getmScale(), 0.001);
    }

    @Test
    public void theButtonSitsOffTheCornerOfATurnedOrOblongStickerAndTheFirstDragKeepsItsSize() {
        // The button's 40 px radius measured along each axis.
        float off = (float) (40 / Math.sqrt(2));
        CommonPicParm parm = new CommonPicParm(20, 40, 5, 30);
        // a turned 100 px square: the corner is 50 px right and 50 px down from the centre (70, 70)
        DrawPicAttr turned = new DrawPicAttr(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888), parm, 45);
        assertTrue(turned.isHitCircle(70, (float) (70 + Math.sqrt(2) * (50 + off))));
        // 100 x 50, centre (70, 45): the corner is 50 px right and 25 px down, or turned a quarter
        Bitmap oblongPicture = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
        // Turning (50, 25) a quarter gives (-25, 50) from the centre, plus the button's offset.
        assertTrue(new DrawPicAttr(oblongPicture, parm, 90).isHitCircle(70 - 25 - off, 45 + 50 + off));
        DrawPicAttr oblong = new DrawPicAttr(oblongPicture, parm, 0);
        assertTrue(oblong.isHitCircle(120 + off, 70 + off));
        // the size follows the button's distance from the centre, less the radius
        assertTrue(oblong.opScaleRotate(1, 1));
        // The first drag is measured against the starting distance, not against the picture's
        // size: (hypot(79.28, 54.28) - 40) / (hypot(78.28, 53.28) - 40) is 56.08 / 54.69, about
        // 1.025.
        assertEquals((Math.hypot(51 + off, 26 + off) - 40) / (Math.hypot(50 + off, 25 + off) - 40), oblong.getmScale(), 0.001);
    }

    @Test
    public void draggingTheButtonStraightOutwardScalesWithoutTurning() {
        sticker.moveTo(0.25f, 0);
        // A drag along the diagonal adds 3 px on each side: 106 / 100 with no turn.
        assertTrue(sticker.opScaleRotate(3, 3));
        assertEquals(0, sticker.getmRotateDegree(), 0.01);
        assertEquals(106 / 100f, sticker.getmScale(), 0.001);
        // The hit test follows the fractional move to x 70.25.
        assertTrue(sticker.isHitPic(new float[] {70.25f, 70}));
    }
}
