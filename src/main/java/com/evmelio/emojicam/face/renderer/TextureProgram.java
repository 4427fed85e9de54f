/*
 * Compiles one vertex shader with a 2D or an external fragment shader, links them and looks up the
 * uniform and attribute locations once. drawFrame binds the texture on unit 0, uploads the two
 * matrices, points the attributes at the shared static quad buffers, draws a four-vertex strip and
 * then unbinds everything. The MVP matrix scales the quad over the viewport and the texture matrix
 * maps the quad's coordinates into the texture. createTexture is the helper the renderer uses to
 * make the camera's OES texture. All GL calls, including release, need the context current on the
 * calling thread.
 */
package com.evmelio.emojicam.face.renderer;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * GL program that draws one texture on a full-viewport quad. The texture is a
 * GL_TEXTURE_EXTERNAL_OES one (camera) when external, else GL_TEXTURE_2D. Needs a current GL
 * context for construction, drawing and release.
 */
public class TextureProgram {
    private static final String TAG = "xxTextureProgram";

    /**
     * Position is scaled by uMVPMatrix; the texture coordinate passes through uTexMatrix, such as
     * a SurfaceTexture transform, and only its xy is used.
     */
    private static final String VERTEX_SHADER =
            "uniform mat4 uMVPMatrix;\n" +
            "uniform mat4 uTexMatrix;\n" +
            "attribute vec4 aPosition;\n" +
            "attribute vec4 aTextureCoord;\n" +
            "varying vec2 vTextureCoord;\n" +
            "void main() {\n" +
            "    gl_Position = uMVPMatrix * aPosition;\n" +
            "    vTextureCoord = (uTexMatrix * aTextureCoord).xy;\n" +
            "}\n";

    private static final String FRAGMENT_SHADER_2D =
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform sampler2D sTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
            "}\n";

    /**
     * The extension directive has to come before any other shader code for samplerExternalOES to
     * compile.
     */
    private static final String FRAGMENT_SHADER_EXT =
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform samplerExternalOES sTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
            "}\n";

    // Triangle strip covering the viewport; texture (0,0) is the bottom-left corner.
    private static final float[] VERTICES = {
            -1f, -1f,
            1f, -1f,
            -1f, 1f,
            1f, 1f,
    };
    /**
     * Paired with VERTICES, so an identity texture matrix maps the texture unflipped onto the
     * quad.
     */
    private static final float[] TEX_COORDS = {
            0f, 0f,
            1f, 0f,
            0f, 1f,
            1f, 1f,
    };

    /**
     * Direct buffers shared by all instances; GL reads them from position 0, which
     * createFloatBuffer sets and drawFrame leaves unchanged.
     */
    private static final FloatBuffer sVertexBuffer = createFloatBuffer(VERTICES);
    private static final FloatBuffer sTexCoordBuffer = createFloatBuffer(TEX_COORDS);

    private final int mTextureTarget;
    /**
     * Not final because release sets it to 0, which makes a second release do nothing.
     */
    private int mProgram;
    private final int mMVPMatrixLoc;
    private final int mTexMatrixLoc;
    private final int mPositionLoc;
    private final int mTextureCoordLoc;

    public TextureProgram(boolean external) {
        mTextureTarget = external ? GLES11Ext.GL_TEXTURE_EXTERNAL_OES : GLES20.GL_TEXTURE_2D;
        mProgram = createProgram(VERTEX_SHADER, external ? FRAGMENT_SHADER_EXT : FRAGMENT_SHADER_2D);
        // Looked up once after linking; a name the linker dropped gives -1.
        mMVPMatrixLoc = GLES20.glGetUniformLocation(mProgram, "uMVPMatrix");
        mTexMatrixLoc = GLES20.glGetUniformLocation(mProgram, "uTexMatrix");
        mPositionLoc = GLES20.glGetAttribLocation(mProgram, "aPosition");
        mTextureCoordLoc = GLES20.glGetAttribLocation(mProgram, "aTextureCoord");
    }

    public void drawFrame(int textureId, float[] texMatrix, float[] mvpMatrix) {
        GLES20.glUseProgram(mProgram);
        // Unit 0 matches the sampler uniform's default of 0, which is why sTexture is never set.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(mTextureTarget, textureId);

        GLES20.glUniformMatrix4fv(mMVPMatrixLoc, 1, false, mvpMatrix, 0);
        GLES20.glUniformMatrix4fv(mTexMatrixLoc, 1, false, texMatrix, 0);

        GLES20.glEnableVertexAttribArray(mPositionLoc);
        // Stride 8 is two 4-byte floats per vertex.
        GLES20.glVertexAttribPointer(mPositionLoc, 2, GLES20.GL_FLOAT, false, 8, sVertexBuffer);
        GLES20.glEnableVertexAttribArray(mTextureCoordLoc);
        GLES20.glVertexAttribPointer(mTextureCoordLoc, 2, GLES20.GL_FLOAT, false, 8, sTexCoordBuffer);

        // Four vertices in strip order form two triangles covering the quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        // Bindings and attribute arrays are reset after each draw, so none stay set for later GL
        // work on this thread.
        GLES20.glDisableVertexAttribArray(mPositionLoc);
        GLES20.glDisableVertexAttribArray(mTextureCoordLoc);
        GLES20.glBindTexture(mTextureTarget, 0);
        GLES20.glUseProgram(0);
    }

    public void release() {
        if (mProgram != 0) {
            GLES20.glDeleteProgram(mProgram);
            mProgram = 0;
        }
    }

    /**
     * A new texture of the given target with linear filtering and edge clamping, left unbound.
     */
    static int createTexture(int target) {
        // Linear filtering without mipmaps and clamp-to-edge wrapping are settings external OES
        // textures accept, so the same helper serves both targets.
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(target, textures[0]);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glBindTexture(target, 0);
        return textures[0];
    }

    private static FloatBuffer createFloatBuffer(float[] values) {
        // Four bytes per float in native byte order, as GL reads the memory directly.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    private static int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        // A link failure is only logged; the program id is still returned and used.
        if (status[0] != GLES20.GL_TRUE) {
            Log.e(TAG, "link program: " + GLES20.glGetProgramInfoLog(program));
        }
        // The linked program keeps the code; the shaders go once the program is deleted.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        // A status of 0 is GL_FALSE, a failed compile; the shader id is still returned.
        if (status[0] == 0) {
            Log.e(TAG, "compile shader " + type + ": " + GLES20.glGetShaderInfoLog(shader));
        }
        return shader;
    }
}
