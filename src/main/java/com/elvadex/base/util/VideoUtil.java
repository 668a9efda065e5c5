/*
 * Static helpers that rotate or crop one YUV 4:2:0 frame held in a byte array. The first
 * width*height bytes are the Y plane, followed by half as many chroma bytes, either as interleaved
 * pairs or as two quarter-size planes. Each method allocates a new width*height*3/2 array and
 * reads the input without changing it.
 */
package com.elvadex.base.util;

public class VideoUtil {
    //旋转180度，适用于NV21
    public static byte[] rotate180Of420sp(byte [] src, int width, int height)
    {
        // Reversing every Y byte flips the image both ways, which is a 180-degree rotation.
        byte [] dst = new byte[width * height * 3 / 2];
        int n = 0;
        int wh = width * height;
        //copy y
        for(int j = wh - 1;j >= 0;j--)
        {
            dst[n++] = src[j];
        }
        //copy uv
        for(int j = wh * 3 / 2 - 1;j >= wh;j-=2)
        {
            dst[n++] = src[j - 1];
            dst[n++] = src[j];
        }

        return dst;
    }

    public static byte[] rotate180Of420p(byte[] data, int width, int height) {
        byte[] rotateData = new byte[width * height * 3 / 2];
        // 1. 旋转Y分量
        int startYPosition = width * height - 1;
        int desYPosition = 0;
        for (; startYPosition >= 0; startYPosition--) {
            rotateData[desYPosition++] = data[startYPosition];
        }

        // 2. 旋转UV分量
        int startUPosition = width * height * 5 / 4 - 1;
        int end = width * height - 1;
        for (; startUPosition > end; startUPosition--) {
            rotateData[desYPosition++] = data[startUPosition];
        }

        int startVPosition = width * height * 3 / 2 - 1;
        for (; startVPosition >= width * height * 5 / 4; startVPosition--) {
            rotateData[desYPosition++] = data[startVPosition];
        }
        return rotateData;
    }

    //顺时针旋转90
    public static byte[] rotate90(byte[] data, int width, int height)
    {
        byte[] result = new byte[width * height * 3 / 2];
        // Y
        int k = 0;
        // Each output row is one source column read bottom to top, giving a frame height wide and
        // width tall.
        for(int i = 0; i < width; ++i)
        {
            for(int j = height - 1; j >= 0; --j)
            {
                result[k++] = data[width * j + i];
            }
        }
        // UV，从末尾倒序写入
        int u = width * height;
        k = width * height * 3 / 2 - 1;
        for (int i = width - 1; i > 0; i -= 2)
        {
            for(int j = 0; j < height / 2; ++j)
            {
                result[k--] = data[j * width + u + i];
                result[k--] = data[j * width + u + i - 1];
            }
        }

        return result;
    }

    //顺时针旋转270
    public static byte[] rotate270(byte[] data, int width, int height)
    {
        byte[] result = new byte[width * height * 3 / 2];
        // Y
        int k = 0;
        // The first output row is the rightmost source column read top to bottom, which gives the
        // 270-degree clockwise turn.
        for(int i = width - 1; i >= 0; --i)
        {
            for(int j = 0; j < height; ++j)
            {
                result[k++] = data[width * j + i];
            }
        }
        // UV
        int u = width * height;
        k = u;
        for (int i = width - 1; i > 0; i -= 2)
        {
            for(int j = 0; j < height / 2; ++j)
            {
                result[k++] = data[j * width + u + i - 1];
                result[k++] = data[j * width + u + i];
            }
        }

        return result;
    }


    public static  byte[] crop(byte[] data, int width,int srcHeight,int desHeight) {
        byte[] result = new byte[width * desHeight * 3 / 2];

        // The kept band is centred vertically: start is half the rows dropped.
        int start = (srcHeight - desHeight)/2;
        int k = 0;
        for (int i = start; i < start + desHeight; i++) {
            for (int j = 0; j < width; j++) {
                result[k++] = data[i * width + j];
            }
        }
        // Chroma rows begin at row srcHeight and each covers two luma rows, so skipping start luma
        // rows skips start/2 chroma rows; e.g. srcHeight 480, desHeight 360 gives start 60, v 510,
        // and 180 chroma rows copied.
        int v = srcHeight + start/2;
        for (int i = v; i < v + desHeight/2; i++) {
            for (int j = 0; j < width; j++) {
                result[k++] = data[i * width + j];
            }
        }

        return result;
    }

}
