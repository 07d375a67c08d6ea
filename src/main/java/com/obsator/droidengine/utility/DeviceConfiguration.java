package com.obsator.droidengine.utility;

import android.app.Activity;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * A utility class containing useful information about the device OpenGL and hardware configuration.
 */
public class DeviceConfiguration {
	// Screen densities
	public static final int DENSITY_LOW = 120;
	public static final int DENSITY_MEDIUM = 160;
	public static final int DENSITY_HIGH = 240;
	
	// OpenGL versions
	public static final int GL_10 = 0;
	public static final int GL_11 = 1;
	public static final int GL_20 = 2;
	
	// General Android system information
	public static String manufacturer;
	public static String model;
	public static int androidVersion;
	public static String cpuType;
	public static long heapSize;
	public static int widthPixels;
	public static int heightPixels;
	public static int densityDPI;
	public static float xDPI;
	public static float yDPI;
	
	// OpenGL information
	public static String glVendor;
	public static String gpuType;
	public static int glVersion;
	public static boolean hasHWGL;
	public static boolean supportsDrawTex;
	public static boolean supportsVBO;
	
	/**
	 * Extracts and stores in the class attributes all the OpenGL information of the current session
	 * 
	 * @param gl GL10 or GL11 object from which to extract the information
	 */
	public static final void grabGLInfo(GL10 gl){
		// Only runs once; glVendor being non-null marks the information as already collected.
		if(glVendor == null){
			// Check GL version
			if(gl instanceof GL11)
				glVersion = GL_11;
			else if(gl instanceof GL10)
				glVersion = GL_10;
			
			// Extract GL/GPU vendor and type
			glVendor = gl.glGetString(GL10.GL_VENDOR);
			gpuType = gl.glGetString(GL10.GL_RENDERER);
			
			// Renderers reported as Android or PixelFlinger are treated as software rendering.
			if(glVendor.contains("Android") || gpuType.contains("PixelFlinger"))
				hasHWGL = false;
			else
				hasHWGL = true;
			
			// Extension checks are plain substring matches on the extension string.
			String extensions = gl.glGetString(GL10.GL_EXTENSIONS);
			
			// VBOs are enabled on GL 1.1 or when the extension is reported
			if(glVersion == GL_11 || extensions.contains("vertex_buffer_object"))
				supportsVBO = true;
			
			// supportsDrawTex is only ever set to true, never cleared, here.
			if(extensions.contains("draw_texture"))
				supportsDrawTex = true;
		}
	}
	
	/**
	 * Loads all the information about the running Android, JVM and hardware.
	 * 
	 * @param context an Activity object of the current Activity context
	 */
	public static void init(Activity context){
		manufacturer = Build.MANUFACTURER;
		model = Build.MODEL;
		androidVersion = Build.VERSION.SDK_INT;
		cpuType = Build.CPU_ABI;
		heapSize = Runtime.getRuntime().maxMemory();
		
		DisplayMetrics metrics = new DisplayMetrics();
		// The real display size in pixels is read from the window's default display.
		context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		widthPixels = metrics.widthPixels;
		heightPixels = metrics.heightPixels;
		densityDPI = metrics.densityDpi;
		xDPI = metrics.xdpi;
		yDPI = metrics.ydpi;
	}
	
	/**
	 * Prints all the collected information about the system into the log window.
	 */
	public static final void printDeviceInfo(){
		Log.d("d", "Manufacturer="+manufacturer);
		Log.d("d", "Model="+model);
		Log.d("d", "Android API Version="+androidVersion);
		Log.d("d", "CPU type="+cpuType);
		Log.d("d", "Heap max size="+heapSize);
		Log.d("d", "Display width="+widthPixels+" heigth="+heightPixels);
		
		// Densities other than the three constants log nothing.
		if(densityDPI == DENSITY_LOW)
			Log.d("d", "Display densityDPI=LOW");
		else if(densityDPI == DENSITY_MEDIUM)
			Log.d("d", "Display densityDPI=MEDIUM");
		else if(densityDPI == DENSITY_HIGH)
			Log.d("d", "Display densityDPI=HIGH");
		
		Log.d("d", "Display xDPI="+xDPI);
		Log.d("d", "Display yDPI="+yDPI);
		Log.d("d", "GL vendor="+glVendor);
		
		if(glVersion == GL_10)
			Log.d("d", "GL version=OpenGL-1.0");
		else if(glVersion == GL_11)
			Log.d("d", "GL version=OpenGL-1.1");
		else if(glVersion == GL_20)
			Log.d("d", "GL version=OpenGL-2.0");
		
		Log.d("d", "GPU type="+gpuType);
		Log.d("d", "3D hardware acceleration="+hasHWGL);
	}
}
