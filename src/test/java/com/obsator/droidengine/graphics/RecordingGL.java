package com.obsator.droidengine.graphics;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

import standin.DeviceGL;

/**
 * Test helper: the device GL stand-in, wrapped so that every gl* call is recorded as
 * "name(arg, arg, ...)" in {@link #calls}.
 */
public final class RecordingGL
{
	/**
	 * Grows in call order; tests clear it to look at one stretch of calls.
	 */
	public final List<String> calls = new ArrayList<String>();
	public final GL10 gl;

	public RecordingGL()
	{
		final GL10 device = DeviceGL.create();
		gl = (GL10) Proxy.newProxyInstance(RecordingGL.class.getClassLoader(),
				new Class<?>[] {GL10.class, GL11.class}, (proxy, method, args) -> {
					// Methods not named gl* are forwarded but not recorded; array arguments are
					// printed in full, with parentheses.
					if(method.getName().startsWith("gl"))
						calls.add(method.getName() + (args == null ? "()" : Arrays.deepToString(args).replace('[', '(').replace(']', ')')));
					try
					{
						return method.invoke(device, args);
					}
					catch(InvocationTargetException e)
					{
						// Unwraps the reflective wrapper so callers see the device GL's own
						// exception.
						throw e.getCause();
					}
				});
	}
}
