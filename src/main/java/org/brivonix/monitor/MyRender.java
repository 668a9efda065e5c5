/*
 * Renders I420 camera frames on a GLSurfaceView. onSurfaceCreated builds the shader program and
 * three textures, then switches to render-on-request. writeSample, called from any thread, swaps
 * in the newest frame under the lock, and onDrawFrame copies that reference out, uploads the three
 * planes and draws one full-screen quad. A frame that arrives before the previous one is drawn
 * replaces it.
 */
package org.brivonix.monitor;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws I420 frames on a GLSurfaceView: the Y, U and V planes go up as three luminance textures
 * and a fragment shader turns them into RGB. writeSample only keeps the latest frame and asks for
 * a render; all GL work happens on the GL thread.
 */
public class MyRender implements GLSurfaceView.Renderer {
    /**
     * Passes the quad position through and hands the texture coordinate to the fragment shader.
     */
    private static final String VERTEX = "attribute vec4 pos; attribute vec2 tex; varying vec2 t;"
            + "void main() { gl_Position = pos; t = tex; }";
    /**
     * Standard BT.601 video-range YUV-to-RGB: luma is offset and scaled, and both chroma values
     * are centred on 0.5 before mixing.
     */
    private static final String FRAGMENT = "precision mediump float; varying vec2 t;"
            + "uniform sampler2D ty; uniform sampler2D tu; uniform sampler2D tv;"
            + "void main() { float y = 1.164 * (texture2D(ty, t).r - 0.0625);"
            + " float u = texture2D(tu, t).r - 0.5; float v = texture2D(tv, t).r - 0.5;"
            + " gl_FragColor = vec4(y + 1.596 * v, y - 0.391 * u - 0.813 * v, y + 2.018 * u, 1.0); }";
    /** A full-screen strip: x, y, then u, v with the picture's top row at the top. */
    private static final float[] QUAD = {-1, -1, 0, 1, 1, -1, 1, 1, -1, 1, 0, 0, 1, 1, 1, 0};

    /**
     * Used to request renders and set the render mode.
     */
    private final GLSurfaceView view;
    /**
     * Direct, native-order buffer, which GL needs for client-side vertex data.
     */
    private final FloatBuffer quad;
    private final int[] textures = new int[3];
    /**
     * Program handle; valid only after onSurfaceCreated, on the GL thread.
     */
    private int program;

    /**
     * Latest frame and its size; written by writeSample and read by onDrawFrame, both under this
     * object's lock.
     */
    private byte[] frame;
    private int width;
    private int height;

    public MyRender(GLSurfaceView view) {
        this.view = view;
        // GLSurfaceView needs the client version set before setRenderer, so build this object
        // before passing it to the view.
        view.setEGLContextClientVersion(2);
        // 16 floats at 4 bytes each give a 64-byte buffer.
        quad = ByteBuffer.allocateDirect(QUAD.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        quad.put(QUAD).position(0);
    }

    /**
     * Keeps the frame (w*h*3/2 bytes of I420) for the next draw.
     */
    public void writeSample(byte[] i420, int w, int h) {
        // Setting all three together keeps a draw from pairing the new frame with old dimensions.
        synchronized (this) {
            frame = i420;
            width = w;
            height = h;
        }
        // Under RENDERMODE_WHEN_DIRTY this is what triggers the next onDrawFrame.
        view.requestRender();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, shader(GLES20.GL_VERTEX_SHADER, VERTEX));
        GLES20.glAttachShader(program, shader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT));
        GLES20.glLinkProgram(program);
        GLES20.glGenTextures(3, textures, 0);
        for (int texture : textures) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        }
        // Unpack alignment 1 lets rows of any width upload; a 350-wide frame has 175-byte chroma
        // rows, which are not 4-byte aligned.
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
        view.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int w, int h) {
        GLES20.glViewport(0, 0, w, h);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        byte[] f;
        int w;
        int h;
        // Copies the shared fields under the lock so the upload below works on one consistent
        // frame.
        synchronized (this) {
            f = frame;
            w = width;
            h = height;
        }
        GLES20.glClearColor(0, 0, 0, 1);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // A frame needs w*h*3/2 bytes; 640x480 needs 460800. Shorter or missing frames leave the
        // screen black.
        if (f == null || f.length < w * h * 3 / 2) {
            return;
        }
        GLES20.glUseProgram(program);
        // Plane layout: Y from 0 for w*h bytes, U from w*h, V from w*h*5/4, each chroma plane
        // w*h/4 bytes. At 640x480, U starts at 307200 and V at 384000, each 76800 bytes long.
        upload(0, "ty", ByteBuffer.wrap(f, 0, w * h), w, h);
        upload(1, "tu", ByteBuffer.wrap(f, w * h, w * h / 4), w / 2, h / 2);
        upload(2, "tv", ByteBuffer.wrap(f, w * h * 5 / 4, w * h / 4), w / 2, h / 2);
        int pos = GLES20.glGetAttribLocation(program, "pos");
        int tex = GLES20.glGetAttribLocation(program, "tex");
        quad.position(0);
        // A stride of 16 bytes skips the 4 floats of each vertex; position 2 points the tex
        // attribute at the u, v pair.
        GLES20.glVertexAttribPointer(pos, 2, GLES20.GL_FLOAT, false, 16, quad);
        quad.position(2);
        GLES20.glVertexAttribPointer(tex, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(pos);
        GLES20.glEnableVertexAttribArray(tex);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    private void upload(int unit, String sampler, ByteBuffer plane, int w, int h) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[unit]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, w, h, 0,
                GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, plane.slice());
        // Points the sampler at this texture unit; the fragment shader reads ty, tu and tv from
        // units 0, 1 and 2.
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, sampler), unit);
    }

    /**
     * Compiles the source and returns the shader handle without checking its compile status.
     */
    private static int shader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }
}
