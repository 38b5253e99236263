/*
 * Stands in for the phone's GPU (OpenGL ES 2.0), which Robolectric does not have. libGDX's GL20
 * calls (Gdx.gl, Gdx.gl20) and the GL10 handed to the renderer go to this proxy: shaders compile
 * and programs link, each glCreate* and glGen* call hands out a fresh handle, glGetString names
 * the version, and every other call draws nothing and answers zero.
 */
package com.mibevex.wario.android.device;

import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

public class StandInGL implements InvocationHandler {
	private int lastHandle;

	/** A GL20 that is also a GL10. */
	public static Object create () {
		return Proxy.newProxyInstance(StandInGL.class.getClassLoader(), new Class<?>[] {GL20.class, GL10.class},
			new StandInGL());
	}

	@Override
	public Object invoke (Object proxy, Method method, Object[] args) {
		String name = method.getName();
		Class<?> type = method.getReturnType();
		if (name.equals("equals")) return proxy == args[0];
		if (name.equals("hashCode")) return System.identityHashCode(proxy);
		if (name.equals("toString")) return "OpenGL ES 2.0 stand-in";
		if (name.startsWith("glCreate") || name.startsWith("glGen")) {
			if (type == int.class) return ++lastHandle;
			if (args.length == 2 && args[1] instanceof IntBuffer) {
				// glGenTextures(n, handles) and the like: n fresh handles from the buffer's position
				IntBuffer handles = (IntBuffer)args[1];
				for (int i = 0; i < (Integer)args[0]; i++) {
					handles.put(handles.position() + i, ++lastHandle);
				}
			}
			return null;
		}
		if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) {
			int parameter = (Integer)args[1];
			IntBuffer result = (IntBuffer)args[2];
			boolean ok = parameter == GL20.GL_COMPILE_STATUS || parameter == GL20.GL_LINK_STATUS;
			result.put(result.position(), ok ? 1 : 0);
			return null;
		}
		if (name.equals("glGetString")) {
			switch ((Integer)args[0]) {
			case GL20.GL_VERSION:
				return "OpenGL ES 2.0 stand-in";
			case GL20.GL_VENDOR:
			case GL20.GL_RENDERER:
				return "stand-in";
			default:
				return "";
			}
		}
		if (type == String.class) return "";
		if (type == boolean.class) return false;
		if (type == int.class) return 0;
		if (type == float.class) return 0f;
		return null;
	}
}
