/*
 * Loads a binary sprite description and draws its frames from one image. The description holds
 * source rectangles, frames built from parts with body and attack boxes, and animations made of
 * (frame id, duration) pairs. load() must run before any other method, since every array is filled
 * there. A frame id indexes partLists, bodyBoxes and attackBoxes; each part indexes sourceRects.
 * drawRegion blits one rectangle of the image through clipping and Nokia DirectGraphics flips.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteSheet {

    public short[] sourceRects;
    public byte[] frameCounts;
    public byte[][] frames;
    public short[] extraData;
    public byte[] frameFlags;
    public byte[][] partLists;
    public byte[] bodyBoxes;
    public byte[] attackBoxes;

    /**
     * Reads three sections in order, rectangles, frames and animations, each prefixed by an
     * unsigned short count. It closes the caller's stream at the end.
     */
    public final void load(DataInputStream stream) throws Exception {
        stream.readUnsignedShort();
        stream.readUnsignedShort();
        int rectCount = stream.readUnsignedShort();
        sourceRects = new short[rectCount * 4];
        for (int idx = 0; idx < rectCount; idx++) {
            // Rectangle fields are stored as unsigned bytes (0..255) in x, y, width, height order.
            sourceRects[4 * idx] = (short) (stream.readByte() & 0xff);
            sourceRects[4 * idx + 1] = (short) (stream.readByte() & 0xff);
            sourceRects[4 * idx + 2] = (short) (stream.readByte() & 0xff);
            sourceRects[4 * idx + 3] = (short) (stream.readByte() & 0xff);
        }
        int partCount = stream.readUnsignedShort();
        System.out.println("count =" + partCount);
        bodyBoxes = new byte[partCount * 4];
        attackBoxes = new byte[partCount * 4];
        partLists = new byte[partCount][];
        for (int idx = 0; idx < partCount; idx++) {
            // Frame record: one skipped byte, a part count, 4 bytes per part, then 4 signed
            // body-box bytes and 4 signed attack-box bytes.
            stream.readUnsignedByte();
            int partLen = stream.readUnsignedByte();
            partLists[idx] = new byte[partLen * 4];
            stream.readFully(partLists[idx], 0, partLen * 4);
            // Boxes are packed 4 bytes per frame at idx * 4, as getBox and getAltBox expect.
            stream.readFully(bodyBoxes, idx << 2, 4);
            stream.readFully(attackBoxes, idx << 2, 4);
        }
        int animationCount = stream.readUnsignedShort();
        frameCounts = new byte[animationCount];
        frames = new byte[animationCount][];
        frameFlags = new byte[animationCount];
        extraData = new short[animationCount * 4];
        for (int idx = 0; idx < animationCount; idx++) {
            // recordSize is the record's byte size. Whatever remains after the frame pairs and the
            // flag byte holds shorts, and only their high byte is kept. extraData holds 4 per
            // animation.
            int recordSize = stream.readUnsignedByte();
            int frameCount = stream.readUnsignedByte();
            frameCounts[idx] = (byte) frameCount;
            frames[idx] = new byte[frameCount * 2];
            stream.readFully(frames[idx], 0, frameCount * 2);
            frameFlags[idx] = (byte) stream.readUnsignedByte();
            // Subtracts the record's frame-count byte, the frame pairs and the flag byte, then
            // halves the rest. For example, recordSize 10 with 3 frames gives (10 - 1 - 6 - 1) / 2
            // = 1 short.
            int extra = (recordSize - 1 - frameCount * 2 - 1) / 2;
            for (int k = 0; k < extra; k++) {
                extraData[idx * 4 + k] = (short) (stream.readShort() >> 8);
            }
        }
        stream.close();
    }

    /**
     * Returns -1 for an animation or frame outside the loaded ranges; otherwise it returns the
     * unsigned frame id from the even slot of the pair.
     */
    public final int getFrameId(int animation, int frame) {
        if (animation < 0 || animation >= frameCounts.length) {
            return -1;
        }
        if (frame < 0 || frame >= frameCounts[animation]) {
            return -1;
        }
        return frames[animation][frame << 1] & 0xff;
    }

    /**
     * Returns a new array of signed [left, top, right, bottom] offsets, so callers may modify it.
     */
    public final int[] getBox(int index) {
        int[] result = new int[4];
        for (int i = 0; i < 4; i++) {
            result[i] = bodyBoxes[index * 4 + i];
        }
        return result;
    }

    public final int[] getAltBox(int index) {
        int[] result = new int[4];
        for (int i = 0; i < 4; i++) {
            result[i] = attackBoxes[index * 4 + i];
        }
        return result;
    }

    /**
     * Each part holds 4 bytes: a source rectangle index, flags (bit 0 mirrors X, bit 1 mirrors Y),
     * and signed x and y offsets. Flipping the whole frame negates the offsets and toggles the
     * part's own mirror bits through XOR.
     */
    public final void drawFrame(Graphics graphics, Image image, int x, int y, boolean flipX, boolean flipY, int partListIndex) {
        byte[] parts = partLists[partListIndex];
        int index = 0;
        for (int p = 0; p < parts.length; p += 4) {
            int srcIndex = (parts[p] & 0xff) << 2;
            int flags = parts[p + 1] & 0xff;
            short sx = sourceRects[srcIndex] ;
            short sy = sourceRects[srcIndex + 1];
            short sw = sourceRects[srcIndex + 2];
            short sh = sourceRects[srcIndex + 3];
            boolean mirrorX = flipX ^ (flags & 1) != 0;
            boolean mirrorY = flipY ^ (flags & 2) != 0;
            int frameX = x;
            int frameY = y;
            int posX = flipX ? frameX - parts[p + 2] : frameX + parts[p + 2];
            int posY = 	flipY ? frameY - parts[p + 3] : frameY + parts[p + 3];
            // A mirrored part is shifted back by its width so it covers the mirrored span. For dx
            // 5 and width 8 with flipX, posX is x - 5 and drawX is x - 13, covering x-13..x-5
            // instead of x+5..x+13.
            int drawX = posX - (mirrorX ? sw : 0);
            int drawY = posY - (mirrorY ? sh : 0);
            drawRegion(image, sx, sy, sw, sh, getFlipFlags(mirrorX, mirrorY), drawX, drawY, Graphics.TOP | Graphics.LEFT, graphics);
        }
    }

    /**
     * Draws one rectangle of the image by clipping to the destination and drawing the whole image
     * shifted. Under a horizontal flip the region sits at width - srcX - w in the mirrored image:
     * width 100, srcX 10, w 20 gives destX = x - 70.
     */
    public static void drawRegion(Image image, int srcX, int srcY, int width, int height, int transform, int x, int y, int anchor, Graphics graphics) {
        int destX = x;
        int destY = y;
        if ((transform & DirectGraphics.FLIP_HORIZONTAL) != 0) {
            destX -= image.getWidth() - srcX - width;
        } else {
            destX -= srcX;
        }
        if ((transform & DirectGraphics.FLIP_VERTICAL) != 0) {
            destY -= image.getHeight() - srcY - height;
        } else {
            destY -= srcY;
        }
        if ((anchor & Graphics.HCENTER) != 0) {
            destX -= width / 2;
        } else if ((anchor & Graphics.RIGHT) != 0) {
            destX -= width;
        }
        if ((anchor & Graphics.VCENTER) != 0) {
            destY -= height / 2;
        } else if ((anchor & Graphics.BOTTOM) != 0) {
            destY -= height;
        }
        // The clip uses the unadjusted x and y, so only the image offset reacts to the anchor.
        graphics.setClip(x, y, width, height);
        DirectGraphics directGraphics = DirectUtils.getDirectGraphics(graphics);
        directGraphics.drawImage(image, destX, destY, anchor, transform);
        // Resets the clip to the full 240x320 screen, replacing any clip the caller had set.
        graphics.setClip(0, 0, 240, 320);
    }

    /**
     * Maps the two mirror booleans onto the DirectGraphics flip constants, or 0 when neither is
     * set.
     */
    public static int getFlipFlags(boolean flipX, boolean flipY) {
        if (!flipX && !flipY) {
            return 0;
        }
        if (flipX && !flipY) {
            return DirectGraphics.FLIP_HORIZONTAL;
        }
        if (!flipX && flipY) {
            return DirectGraphics.FLIP_VERTICAL;
        }
        return DirectGraphics.FLIP_HORIZONTAL | DirectGraphics.FLIP_VERTICAL;
    }

}
