/*
 * Stand-in for the device's OpenGL ES 1.x (not rebuilt here: this machine has no GPU).
 * A GL10 and GL11 object that answers glGetString with vendor, renderer and extension
 * strings and hands out texture and buffer names from 1 with glGenTextures/glGenBuffers;
 * every other call does nothing.
 */
package standin;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public final class DeviceGL implements InvocationHandler
{
	private int nextTexture = 1, nextBuffer = 1;

	/** A new device GL, as a surface's context gives it. */
	public static GL10 create()
	{
		return (GL10) Proxy.newProxyInstance(DeviceGL.class.getClassLoader(),
				new Class<?>[] {GL10.class, GL11.class}, new DeviceGL());
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args)
	{
		String name = method.getName();
		if(name.equals("glGetString"))
		{
			int which = (Integer) args[0];
			if(which == GL10.GL_VENDOR) return "Stand-in GPU vendor";
			if(which == GL10.GL_RENDERER) return "Stand-in GPU renderer";
			if(which == GL10.GL_VERSION) return "OpenGL ES-CM 1.1";
			return "GL_OES_vertex_buffer_object GL_OES_draw_texture";
		}
		if(name.equals("glGenTextures"))
			nextTexture = handOut(args, nextTexture);
		else if(name.equals("glGenBuffers"))
			nextBuffer = handOut(args, nextBuffer);
		else if(name.equals("hashCode"))
			return System.identityHashCode(proxy);
		else if(name.equals("equals"))
			return proxy == args[0];
		else if(name.equals("toString"))
			return "DeviceGL";
		// Other calls return false, 0 or null and fill nothing, so a glGet* array keeps its old
		// contents, unlike a device GL.
		Class<?> type = method.getReturnType();
		if(type == boolean.class) return false;
		if(type == int.class) return 0;
		if(type == float.class) return 0f;
		return null;
	}

	/** Fills glGen*(n, int[] names, offset) or glGen*(n, IntBuffer names) from next; returns the next free name. */
	private static int handOut(Object[] args, int next)
	{
		int n = (Integer) args[0];
		for(int i = 0; i < n; i++)
		{
			if(args[1] instanceof int[])
				((int[]) args[1])[(Integer) args[2] + i] = next++;
			else
			{
				IntBuffer names = (IntBuffer) args[1];
				names.put(names.position() + i, next++);
			}
		}
		return next;
	}
}
