// Stand-in for the phone's GL renderer, used by the tests only: a GL10 that reports OpenGL ES 2.0
// and draws nothing, and a GLES20 shadow that answers the queries libGDX makes.
package renderer;

import android.opengl.GLES20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * The GL10 proxy returns false, 0 or null from every method except glGetString.
 */
public class PhoneGL {
    public static final GL10 GL = (GL10) Proxy.newProxyInstance(PhoneGL.class.getClassLoader(),
            new Class<?>[]{GL10.class}, (proxy, method, args) -> {
                if (method.getName().equals("glGetString"))
                    return "OpenGL ES 2.0";
                Class<?> type = method.getReturnType();
                return type == boolean.class ? Boolean.FALSE : type == int.class ? Integer.valueOf(0) : null;
            });

    @Implements(GLES20.class)
    public static class ShadowPhoneGLES20 extends ShadowGLES20 {
        @Implementation
        protected static String glGetString(int name) {
            return name == GLES20.GL_VERSION ? "OpenGL ES 2.0" : "";
        }

        @Implementation
        protected static void glGetShaderiv(int shader, int pname, IntBuffer params) {
            // GL_TRUE is written whatever pname asks for, whereas real GLES writes that pname's
            // value.
            params.put(params.position(), GLES20.GL_TRUE);
        }

        @Implementation
        protected static void glGetProgramiv(int program, int pname, IntBuffer params) {
            params.put(params.position(), GLES20.GL_TRUE);
        }

        /** Names of active attributes and uniforms come back empty. */
        @Implementation
        protected static void glGetActiveAttrib(int program, int index, int bufsize, int[] length, int lengthOffset,
                int[] size, int sizeOffset, int[] type, int typeOffset, byte[] name, int nameOffset) {
            length[lengthOffset] = 0;
        }

        @Implementation
        protected static void glGetActiveUniform(int program, int index, int bufsize, int[] length, int lengthOffset,
                int[] size, int sizeOffset, int[] type, int typeOffset, byte[] name, int nameOffset) {
            length[lengthOffset] = 0;
        }
    }
}
