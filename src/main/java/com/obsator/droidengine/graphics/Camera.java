package com.obsator.droidengine.graphics;

import android.opengl.GLU;
import android.opengl.Matrix;

import com.obsator.droidengine.utility.MatrixTrackingGL;
import com.obsator.droidengine.utility.Point3D;
import com.obsator.droidengine.utility.Timer;
import com.obsator.droidengine.utility.TimerManager;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public final class Camera {
	
	/** CAMERA LOCATION */
	private static int xBorder;						// x border of the viewport
	private static int yBorder;						// y border of the viewport
	private static int width;						// width of the viewport
	private static int height;						// height of the viewport
		
	public static float[] projectionMatrix;
	public static float[] projection_modelview_Matrix;

	/** PROJECTION */
	private static float fovy;				// field of view y
	private static float aspect;			// aspect ratio
	private static float zNear;				// minimum distance visible
	private static float zFar;				// maximum distance visible

	/** MANUAL MODE */
	private static float[] position;		// camera's position
	private static float[] direction;		// center to look at
	private static float[] upVector;		// camera's up
	
	public static final float[] START_POSITION = {0f,0f,20f};
	public static final float[] START_DIRECTION = {0f,0f,0f};
	public static final float[] START_UP_VECTOR = {0f,1f,0f};
		
	/** AUTO MODE */
	private static int cameraMode; // CAMERA_MODE: manual, auto or stick
	public static final int MANUAL_MODE = 0;
	public static final int AUTO_MODE = 1;
	public static final int STICK_MODE = 2;

	private static int updateType;
	public static final int SPACE_UPDATE = 0;
	public static final int TO_POINT_TIME_UPDATE = 1;
	public static final int TO_POINT_SPACE_UPDATE = 2;
	
	public static final int FOLLOW_UPDATE = 3;
	public static final int LOOK_AT_UPDATE = 4;
	public static final int LOOK_AND_FOLLOW_UPDATE = 5;
	
	private static ArrayList<Point3D> pointsToReach;
	private static float linearSpeed;

	private static Point3D startDirection;
	private static Point3D startPoint;
	private static Point3D endPoint;
	private static float k;
	private static float t;
	private static Timer timer;

	/** SPACE_UPDATE utility */
	private static float[] speed;
	// axis indices
	public static final int HORIZONTAL_MOVE = 0;
	public static final int VERTICAL_MOVE = 1;
	public static final int IN_DEPTH_MOVE = 2;
	
	/** STICK_MODE */
	private static Node toStick;
	private static float[] firstPosition;
	
	/** GENERAL STATUS */
	private static boolean run;
	
	 
	/**
	 * Initialize the camera with its default settings.
	 */
	public static final void init() {
		// The mode is set to MANUAL before the setters below run, because those setters ignore
		// calls in any other mode.
		cameraMode = MANUAL_MODE;
		updateType = SPACE_UPDATE;
		run = false;
		// camera's position
		setPosition(new float[] {START_POSITION[0],START_POSITION[1],START_POSITION[2]});
		// camera's view center
		setDirection(new float[] {START_DIRECTION[0],START_DIRECTION[1],START_DIRECTION[2]});
		// camera's up
		setUpVector(new float[] {START_UP_VECTOR[0],START_UP_VECTOR[1],START_UP_VECTOR[2]});
		fovy = 30f;
		zNear = 1f;
		zFar = 100f;
		// The combined matrix array is allocated once here and filled in place by multiplyMM from
		// then on.
		projection_modelview_Matrix = new float[16];
		// AUTO CAMERA UTILITIES
        speed = new float[] {0f,0f,0f};
        pointsToReach = new ArrayList<Point3D>();
        linearSpeed = 0f;
        k = 0f;
        t = 0f;
        startDirection = null;
        endPoint = null;
        startPoint = null;
        // This single shared timer drives TO_POINT_TIME_UPDATE. clear and stop reset it rather
        // than creating a new one.
        timer = TimerManager.createTimer("[Sys]CameraUpdateTimer", 0L);
        toStick = null;
        firstPosition = null;
	}
	
	/**
	 * Erase the movement of the camera.
	 */
	public static final void clear() {
		// MANUAL is set first so that the position, direction and up setters below take effect.
		cameraMode = MANUAL_MODE;
		updateType = SPACE_UPDATE;
		setPosition(new float[] {0f,0f,20f});
		setDirection(new float[] {0f,0f,0f});
		setUpVector(new float[] {0f,1f,0f});
		// AUTO CAMERA UTILITIES
        speed = new float[] {0f,0f,0f};
        pointsToReach = new ArrayList<Point3D>();
        linearSpeed = 0f;
        k = 0f;
        t = 0f;
        startDirection = null;
        endPoint = null;
        startPoint = null;
        timer.reset();
        timer.setTimeToLive(0L);
        run = false;
        toStick = null;
        firstPosition = null;
	}
	
	/**
	 * Add a new point for the path of the camera. 
	 * 
	 * @param point the next point for path
	 */
	public static final void addPointToReach(Point3D point) {
		// Points are appended only while a path is already queued. With an empty list this call
		// does nothing, so a path must be started with setPointToReach or setPointsToReach.
		if (pointsToReach.size() != 0) {
			pointsToReach.add(point);
		}
	}
	
	/**
	 * Add new points for the path of the camera. 
	 * 
	 * @param point the next points for path
	 */
	public static final void addPointsToReach(Point3D[] point) {
		// Same rule as addPointToReach: the call has no effect unless a path is already queued.
		if (pointsToReach.size() != 0) {
			for (int i = 0; i < point.length; i++) {
				pointsToReach.add(point[i]);
			}
		}
	}
	

	/**
	 * Remove all points of the camera's path. 
	 */
    public static final void clearPointsToReach() {
		pointsToReach.clear();
	}
    
	/**
	 * Get the aspect of the view.
	 * 
	 * @return aspect of the view
	 */
	public static final float getAspect() {
		return aspect;
	}
	
	/**
	 * Get the current camera mode.
	 * 
	 * @return the current mode of the camera: manual, auto or stick
	 */
	public static final int getCameraMode() {
		return cameraMode;
	}
	
	/**
	 * Get the current camera update type.
	 * 
	 * @return the current update type of the camera
	 */
	public static final int getCameraType() {
		return updateType;
	}

	/**
	 * Get the vector of the direction that the camera is facing.
	 * 
	 * @return the vector of the direction of the camera.
	 */
	public static final float[] getDirection() {
		return direction;
	}

	/**
	 * Get the field of view in the y direction.
	 * 
	 * @return the field of view in the y direction
	 */
	public static final float getFovy() {
		return fovy;
	}

	/**
	 * Get the height of the viewport in pixels.
	 * 
	 * @return height in pixels
	 */
	public static final int getHeight() {
		return height;
	}

	/**
	 * Get the linear speed of the camera.
	 * 
	 * @return linear speed of the camera
	 */
	public static final float getLinearSpeed() {
		// Outside AUTO_MODE with TO_POINT_SPACE_UPDATE, this returns 0 whatever value is stored.
		if (cameraMode == AUTO_MODE && updateType == TO_POINT_SPACE_UPDATE) {
			return linearSpeed;
		}
		else {
			return 0.0f;
		}
	}

	/**
	 * Get the path of the camera. 
	 * 
	 * @return points still to reach
	 */
	public static final ArrayList<Point3D> getPointsToReach() {
		// This returns the live list, not a copy, so changes made by callers alter the path. It
		// returns null in other modes.
		if (cameraMode == AUTO_MODE && (updateType == TO_POINT_SPACE_UPDATE || updateType == TO_POINT_TIME_UPDATE)) {
			return pointsToReach;
		}
		else {
			return null;
		}
	}
	
	/**
	 * Get the position of the camera.
	 * 
	 * @return vector of the position of the camera
	 */
	public static final float[] getPosition() {
		return position;
	}

	/**
	 * Get the speed at an axis of the camera if it's in AUTO_MODE.
	 * 
	 * @param axis the axis that speed has to be returned
	 * @return the speed on that axis
	 */
	public static final float getSpeed(int axis) {
		float speed = 0f;
		// An unknown axis, or any mode other than AUTO with SPACE_UPDATE, yields 0.
		if (cameraMode == AUTO_MODE && updateType == SPACE_UPDATE) {
			switch (axis) {
				case VERTICAL_MOVE:
					speed = Camera.speed[VERTICAL_MOVE];
					break;
				case HORIZONTAL_MOVE:
					speed = Camera.speed[HORIZONTAL_MOVE];
					break;
				case IN_DEPTH_MOVE:
					speed = Camera.speed[IN_DEPTH_MOVE];
					break;
			}
		}
		return speed;
	}
	
	/**
	 * Get the speeds on all axes of the camera if it's in AUTO_MODE with SPACE_UPDATE.
	 * 
	 * @return vector of the speeds of the camera
	 */
	public static final float[] getSpeeds() {
		if (cameraMode == AUTO_MODE && updateType == SPACE_UPDATE) {
			return speed;
		}
		else {
			return null;
		}
	}

	/**
	 * Get the vector of the up direction of the camera.
	 * 
	 * @return vector of the up direction of the camera
	 */
	public static final float[] getUpVector() {
		return upVector;
	}

	/**
	 * Get the width of the viewport in pixels.
	 * 
	 * @return width in pixels
	 */
	public static final int getWidth() {
		return width;
	}

	/**
	 * Get the x border gap of the viewport in pixels.
	 * 
	 * @return x border gap of the viewport in pixels
	 */
	public static final int getXBorder() {
		return xBorder;
	}

	/**
	 * Get the y border gap of the viewport in pixels.
	 * 
	 * @return y border gap of the viewport in pixels
	 */
	public static final int getYBorder() {
		return yBorder;
	}

	/**
	 * Get the distance in world coordinates of the far clipping
	 * plane of the projection.
	 * 
	 * @return the maximum distance visible
	 */
	public static final float getZFar() {
		return zFar;
	}

	/**
	 * Get the distance in world coordinates of the near clipping
	 * plane of the projection.
	 * 
	 * @return the nearest distance visible
	 */
	public static final float getZNear() {
		return zNear;
	}

	/**
	 * Check if the camera is running.
	 * 
	 * @return true if camera is running, false otherwise
	 */
	public static final boolean isRunning() {
		return run;
	}
	
	/**
	 * Move down the camera by a certain value that indicates the amount of movement.
	 * 
	 * @param down the entity of down movement 
	 */
	public static final void moveDown(float down) {
		// The manual moves shift both the position and the view center by the same amount, so the
		// viewing direction is kept. They are ignored in other modes.
		if (cameraMode == MANUAL_MODE) {
			position[VERTICAL_MOVE] -= down;
			direction[VERTICAL_MOVE] -= down;
		}
	}
	
	/**
	 * Move in depth the camera by a certain value that indicates the amount of movement.
	 * 
	 * @param in the entity of in depth movement 
	 */
	public static final void moveIn(float in) {
		if (cameraMode == MANUAL_MODE) {
			position[IN_DEPTH_MOVE] -= in;
			direction[IN_DEPTH_MOVE] -= in;
		}
	}

	/**
	 * Move left the camera by a certain value that indicates the amount of movement.
	 * 
	 * @param left the entity of left movement
	 */
	public static final void moveLeft(float left) {
		if (cameraMode == MANUAL_MODE) {
			position[HORIZONTAL_MOVE] -= left;
			direction[HORIZONTAL_MOVE] -= left;
		}
	}
	
	/**
	 * Move out the camera by a certain value that indicates the amount of movement.
	 * 
	 * @param out the entity of out movement
	 */
	public static final void moveOut(float out) {
		if (cameraMode == MANUAL_MODE) {
			position[IN_DEPTH_MOVE] += out;
			direction[IN_DEPTH_MOVE] += out;
		}
	}

	/**
	 * Move right the camera by a certain value that indicates the amount of movement.
	 * 
	 * @param right the entity of right movement
	 */
	public static final void moveRight(float right) {
		if (cameraMode == MANUAL_MODE) {
			position[HORIZONTAL_MOVE] += right;
			direction[HORIZONTAL_MOVE] += right;
		}
	}

	/**
	 * Move up the camera by a certain value that indicates the amount of movement.
	 * 
	 * @param up the entity of up movement 
	 */
	public static final void moveUp(float up) {
		if (cameraMode == MANUAL_MODE) {
			position[VERTICAL_MOVE] += up;
			direction[VERTICAL_MOVE] += up;
		}
	}
	
	/**
	 * Pause the movement of the camera if it's in AUTO_MODE.
	 */
	public static final void pause() {
		if (cameraMode == AUTO_MODE) {
			run = false;
		}
	}
	
	/**
	 * Play the movement of the camera if it's in AUTO_MODE.
	 */
	public static final void play() {
		if (cameraMode == AUTO_MODE) {
			run = true;
		}
	}
	
	/**
	 * Set the type of movement the Camera has to have.
	 * 
	 * @param cameraMode the camera's mode. Available ones:
	 * 		<br><i>MANUAL_MODE</i>
	 * 		<br><i>AUTO_MODE</i>
	 * 		<br><i>STICK_MODE</i>
	 * @param updateType the camera's update type. Available ones:
	 * 		<br><i>SPACE_UPDATE</i>
	 * 		<br><i>TO_POINT_TIME_UPDATE</i>
	 * 		<br><i>TO_POINT_SPACE_UPDATE</i>
	 * 		<br><i>FOLLOW_UPDATE</i>
	 * 		<br><i>LOOK_AT_UPDATE</i>
	 * 		<br><i>LOOK_AND_FOLLOW_UPDATE</i>
	 */
	public static final void setCamera(int cameraMode, int updateType) {
		Camera.cameraMode = cameraMode;
		Camera.updateType = updateType;
		// Leaving AUTO_MODE always stops playback. Entering AUTO_MODE leaves run unchanged, so
		// play must be called to start movement.
		if (Camera.cameraMode != AUTO_MODE) {
			run = false;
		}
	}

	/**
	 * Set the direction vector to look at.
	 * 
	 * @param x x component of the direction vector
	 * @param y y component of the direction vector
	 * @param z z component of the direction vector
	 */
	public static final void setDirection(float x, float y, float z) {
		if (cameraMode == MANUAL_MODE) {
			direction[0] = x;
			direction[1] = y;
			direction[2] = z;
		}
	}

	/**
	 * Set the direction vector to look at.
	 * 
	 * @param dir new vector of direction
	 */
	public static final void setDirection(float[] dir) {
		// The caller's array is stored itself, not copied, so later writes to it move the camera.
		if (cameraMode == MANUAL_MODE) {
			direction = dir;
		}
	}
	
	/**
	 * Set the linear speed of the camera movement.
	 * 
	 * @param linearSpeed the linear speed of the camera movement
	 */
	public static final void setLinearSpeed(float linearSpeed) {
		// The value is stored only in AUTO_MODE with TO_POINT_SPACE_UPDATE. It scales the
		// per-frame step of t.
		if (cameraMode == AUTO_MODE && updateType == TO_POINT_SPACE_UPDATE) {
			Camera.linearSpeed = linearSpeed;
		}
	}
	
	/**
	 * Set the mode of movement from the next update.
	 * 
	 * @param horizontalSpeed the horizontal speed for the new movement
	 * @param verticalSpeed the vertical speed for the new movement
	 * @param inDepthSpeed the in depth speed for the new movement
	 */
	public static final void setMovementType(float horizontalSpeed, float verticalSpeed, float inDepthSpeed) {
		if (cameraMode == AUTO_MODE && updateType == SPACE_UPDATE) {
			speed[HORIZONTAL_MOVE] = horizontalSpeed;
			speed[VERTICAL_MOVE] = verticalSpeed;
			speed[IN_DEPTH_MOVE] = inDepthSpeed;
		}
	}
	
	/**
	 * Set the speed of movement on one axis of coordinates.
	 * 
	 * @param axis the axis on which set the movement type
	 * @param axisSpeed the speed for the movement on that axis
	 */
	public static final void setMovementType(int axis, float axisSpeed) {
		if (cameraMode == AUTO_MODE && updateType == SPACE_UPDATE) {
			switch (axis) {
				case VERTICAL_MOVE:
					speed[VERTICAL_MOVE] = axisSpeed;
					break;
				case HORIZONTAL_MOVE:
					speed[HORIZONTAL_MOVE] = axisSpeed;
					break;
				case IN_DEPTH_MOVE:
					speed[IN_DEPTH_MOVE] = axisSpeed;
					break;
			}
		}
	}
	
	/**
	 * Set the perspective of the viewport.
	 * 
	 * @param fovy the viewer's field of view in the y direction.
	 * @param aspect the aspect ratio of <code>width</code> to 
	 * 		<code>height</code> that determines the field of view in 
	 * 		the x direction.
	 * @param zNear the distance from the viewer to the closest clipping plane.
	 *		This value must be positive.
	 * @param zFar the distance from the viewer to the farthest clipping plane.
	 *		This value must be positive.
	 */
	public static final void setPerspective(float fovy, float aspect, 
			float zNear, float zFar) {
		Camera.fovy = fovy;
		Camera.aspect = aspect;
		Camera.zNear = zNear;
		Camera.zFar = zFar;
	
		// The projection is rebuilt from identity and then read back, so projectionMatrix and the
		// combined matrix match what GL now holds.
		SceneGraph.mGL.glMatrixMode(GL10.GL_PROJECTION);
        SceneGraph.mGL.glLoadIdentity();
        GLU.gluPerspective(SceneGraph.mGL, fovy, aspect, zNear, zFar);
        SceneGraph.mg.getCurrentProjection(SceneGraph.mGL);
        projectionMatrix = SceneGraph.mg.mProjection;
        SceneGraph.mg.getCurrentModelView(SceneGraph.mGL);
 		// The combined matrix is projection times modelview. Argument order matters because matrix
 		// multiplication is not commutative.
 		Matrix.multiplyMM(projection_modelview_Matrix, 0, projectionMatrix, 0, SceneGraph.mg.mModelView, 0);
	}

	/**
	 * Set the next point of the path of the camera.
	 * 
	 * @param point the next point for path
	 * @param linearSpeed the desired linear speed
	 */
	public static final void setPointToReach(Point3D point, float linearSpeed) {
		// A new path is accepted only in AUTO_MODE with TO_POINT_SPACE_UPDATE, for a non-null
		// point, and only when no path is pending. Otherwise the call is ignored.
		if (cameraMode == AUTO_MODE && updateType == TO_POINT_SPACE_UPDATE && point != null && pointsToReach.size() == 0) {
			pointsToReach.add(point);
			// create points
			startPoint = new Point3D(position[HORIZONTAL_MOVE],position[VERTICAL_MOVE],position[IN_DEPTH_MOVE]);
			endPoint = new Point3D(point.getX(), point.getY(), point.getZ());
			startDirection = new Point3D(direction[HORIZONTAL_MOVE],direction[VERTICAL_MOVE],direction[IN_DEPTH_MOVE]);
			Camera.linearSpeed = linearSpeed;
			// calculation of parameter k
			float tempEnd[] = endPoint.getPosition();
			float tempStart[] = startPoint.getPosition();
			float res = Math.abs(tempEnd[HORIZONTAL_MOVE]-tempStart[HORIZONTAL_MOVE])+Math.abs(tempEnd[VERTICAL_MOVE]-tempStart[VERTICAL_MOVE]);
			res += Math.abs(tempEnd[IN_DEPTH_MOVE]-tempStart[IN_DEPTH_MOVE]);
			// k turns linear speed into a step of the segment parameter t, scaled by half the
			// Manhattan length of the segment. For start (0,0,20) and end (10,0,0), res is 30 and
			// k = 1/(30/2)/10 ≈ 0.00667, so with linearSpeed 1 the camera reaches the point after
			// 150 updates. If start equals end, res is 0 and k is infinite, so with a positive
			// speed the segment completes on the first update.
			k = (float) Math.abs((1f/(float)(res/2.0))/10.0);
			t = 0f;
		}
	}

	/**
	 * Set the next point of the path of the camera.
	 * 
	 * @param point the next point for path
	 * @param timeToReach the desired time to reach the next point
	 */
	public static final void setPointToReach(Point3D point, long timeToReach) {
		// A timed path is accepted only in AUTO_MODE with TO_POINT_TIME_UPDATE and when no path is
		// pending.
		if (cameraMode == AUTO_MODE && updateType == TO_POINT_TIME_UPDATE && point != null && pointsToReach.size() == 0) {
			pointsToReach.add(point);
			// create points
			startPoint = new Point3D(position[HORIZONTAL_MOVE],position[VERTICAL_MOVE],position[IN_DEPTH_MOVE]);
			endPoint = new Point3D(point.getX(), point.getY(), point.getZ());
			startDirection = new Point3D(direction[HORIZONTAL_MOVE],direction[VERTICAL_MOVE],direction[IN_DEPTH_MOVE]);
			// timer
			timer.reset();
			timer.setTimeToLive(timeToReach);
			t = 0f;
		}
	}

	/**
	 * Set the path of the camera.
	 * 
	 * @param point vector of points to reach
	 * @param linearSpeed the desired linear speed
	 */
	public static final void setPointsToReach(Point3D[] point, float linearSpeed) {
		// The whole array is queued, but only point[0] becomes the first segment end. Later points
		// are picked up by update as each one is reached.
		if (cameraMode == AUTO_MODE && updateType == TO_POINT_SPACE_UPDATE && point != null && point.length != 0 && pointsToReach.size() == 0) {
			for (int i = 0; i < point.length; i++) {
				pointsToReach.add(point[i]);
			}
			// create points
			startPoint = new Point3D(position[HORIZONTAL_MOVE],position[VERTICAL_MOVE],position[IN_DEPTH_MOVE]);
			endPoint = new Point3D(point[0].getX(), point[0].getY(), point[0].getZ());
			startDirection = new Point3D(direction[HORIZONTAL_MOVE],direction[VERTICAL_MOVE],direction[IN_DEPTH_MOVE]);
			Camera.linearSpeed = linearSpeed;
			// calculation of parameter k
			float res = Math.abs(endPoint.getX()-startPoint.getX())+Math.abs(endPoint.getY()-startPoint.getY())
						+Math.abs(endPoint.getZ()-startPoint.getZ());
			k = (float) Math.abs((1f/(float)(res/2.0))/10.0);
			t = 0f;
		}
	}
	
	/**
	 * Set the path of the camera.
	 * 
	 * @param point vector of points to reach
	 * @param timeToReach time to reach the next point
	 */
	public static final void setPointsToReach(Point3D[] point, long timeToReach) {
		if (cameraMode == AUTO_MODE && updateType == TO_POINT_TIME_UPDATE && point != null && point.length != 0 && pointsToReach.size() == 0) {
			for (int i = 0; i < point.length; i++) {
				pointsToReach.add(point[i]);
			}
			// create points
			startPoint = new Point3D(position[HORIZONTAL_MOVE],position[VERTICAL_MOVE],position[IN_DEPTH_MOVE]);
			endPoint = new Point3D(point[0].getX(), point[0].getY(), point[0].getZ());
			startDirection = new Point3D(direction[HORIZONTAL_MOVE],direction[VERTICAL_MOVE],direction[IN_DEPTH_MOVE]);
			// timer
			timer.reset();
			timer.setTimeToLive(timeToReach);
			t = 0f;
		}
	}
	
	/**
	 * Set the position of the Camera. 
	 * 
	 * @param x x coordinate of the position of the Camera
	 * @param y y coordinate of the position of the Camera
	 * @param z z coordinate of the position of the Camera
	 */
	public static final void setPosition(float x, float y, float z) {
		if (cameraMode == MANUAL_MODE) {
			position[0] = x;
			position[1] = y;
			position[2] = z;
		}
	}
	
	/**
	 * Set the position of the camera.
	 * 
	 * @param pos new vector of position
	 */
	public static final void setPosition(float[] pos) {
		if (cameraMode == MANUAL_MODE) {
			// The array is kept by reference and ignored outside MANUAL_MODE. The AUTO and STICK
			// updates then modify this same array in place.
			position = pos;
		}
	}
	
	/**
	 * Set the vector that controls the up direction of the camera.
	 * 
	 * @param up vector of the up direction of the camera
	 */
	public static final void setUpVector(float[] up) {
		if (cameraMode == MANUAL_MODE) {
			upVector = up;
		}
	}
	
	/**
	 * Set the viewport's measures.
	 * 
	 * @param xBorder x of the lower left corner of the viewport
	 * @param yBorder y of the lower left corner of the viewport
	 * @param width width of the viewport in pixels
	 * @param height height of the viewport in pixels
	 */
	public static final void setViewport(int xBorder, int yBorder, 
			int width, int height) {
		Camera.xBorder = xBorder;
		Camera.yBorder = yBorder;
		Camera.width = width;
		Camera.height = height;
		SceneGraph.mGL.glViewport(xBorder, yBorder, width, height);
	}
	
	/**
	 * Stick the Camera to a Node of the SceneGraph. It depends on what updateType 
	 * you set up with setCamera(int,int).
	 * 
	 * @param node the node to stick with the camera
	 */
	public static final void stickTo(Node node) {
		if (cameraMode == STICK_MODE) {
			toStick = node;
			// Copying the node position into firstPosition makes the first update see a delta of
			// zero.
			float[] pos = toStick.getPosition();
			if (firstPosition == null) {
				firstPosition = new float[3];
			}
			firstPosition[0] = pos[0];
			firstPosition[1] = pos[1];
			firstPosition[2] = pos[2];
		}
	}
	
	/**
	 * Stop the movement of the camera whatever it is.
	 */
	public static final void stop() {
		// This resets the movement but, unlike clear, leaves position, direction and up vector
		// where they are.
		cameraMode = MANUAL_MODE;
		updateType = SPACE_UPDATE;
		speed = new float[] {0f,0f,0f};
        pointsToReach = new ArrayList<Point3D>();
        linearSpeed = 0f;
        k = 0f;
        t = 0f;
        startDirection = null;
        endPoint = null;
        startPoint = null;
        timer.reset();
        timer.setTimeToLive(0L);
        run = false;
        toStick = null;
        firstPosition = null;
	}

	/**
	 * Set the camera in the specified control mode.
	 */
	public static final void update() {

		// A paused AUTO camera still reloads its current look-at every frame, so the view and the
		// combined matrix stay valid.
		if (!run && cameraMode == AUTO_MODE) {
			// paused: keep the current view
	        GLU.gluLookAt(SceneGraph.mGL, position[HORIZONTAL_MOVE], position[VERTICAL_MOVE], position[IN_DEPTH_MOVE],
	      		direction[HORIZONTAL_MOVE], direction[VERTICAL_MOVE], direction[IN_DEPTH_MOVE],
	      		upVector[HORIZONTAL_MOVE], upVector[VERTICAL_MOVE], upVector[IN_DEPTH_MOVE]);
	        updateMatrix(SceneGraph.mGL);
		}
		else if (cameraMode == MANUAL_MODE) {
			// do this all the time
			// update GLU Look At
			MatrixTrackingGL mGL = SceneGraph.mGL;
	        GLU.gluLookAt(mGL, position[HORIZONTAL_MOVE], position[VERTICAL_MOVE], position[IN_DEPTH_MOVE],
	        	direction[HORIZONTAL_MOVE], direction[VERTICAL_MOVE], direction[IN_DEPTH_MOVE],
	        	upVector[HORIZONTAL_MOVE], upVector[VERTICAL_MOVE], upVector[IN_DEPTH_MOVE]);
	        updateMatrix(mGL);
		}
		else if (cameraMode == AUTO_MODE) {
			// update type
			if (updateType == SPACE_UPDATE) {
				// update position
				position[HORIZONTAL_MOVE] += speed[HORIZONTAL_MOVE];
				position[VERTICAL_MOVE] += speed[VERTICAL_MOVE];
				position[IN_DEPTH_MOVE] += speed[IN_DEPTH_MOVE];
				// update direction
				direction[HORIZONTAL_MOVE] += speed[HORIZONTAL_MOVE];
				direction[VERTICAL_MOVE] += speed[VERTICAL_MOVE];
				direction[IN_DEPTH_MOVE] += speed[IN_DEPTH_MOVE];
				// update look at
				GLU.gluLookAt(SceneGraph.mGL, position[HORIZONTAL_MOVE], position[VERTICAL_MOVE], position[IN_DEPTH_MOVE],
		      		direction[HORIZONTAL_MOVE], direction[VERTICAL_MOVE], direction[IN_DEPTH_MOVE],
		      		upVector[HORIZONTAL_MOVE], upVector[VERTICAL_MOVE], upVector[IN_DEPTH_MOVE]);
		        updateMatrix(SceneGraph.mGL);
			}
			else if (updateType == TO_POINT_SPACE_UPDATE) {
				if (pointsToReach.size() > 0) {
					// update position
					if (Camera.t < 1f) {
						float oldX = position[HORIZONTAL_MOVE];
						float oldY = position[VERTICAL_MOVE];
						float oldZ = position[IN_DEPTH_MOVE];
						float[] startPos = startPoint.getPosition();
						float[] endPos = endPoint.getPosition();
						// t grows by k*linearSpeed each frame, not by elapsed time, so this
						// movement depends on the frame rate. The positions below interpolate from
						// startPoint, so rounding does not build up across frames.
						Camera.t += (k*linearSpeed);
						position[HORIZONTAL_MOVE] = startPos[HORIZONTAL_MOVE]+t*(endPos[HORIZONTAL_MOVE]-startPos[HORIZONTAL_MOVE]);
						position[VERTICAL_MOVE] = startPos[VERTICAL_MOVE]+t*(endPos[VERTICAL_MOVE]-startPos[VERTICAL_MOVE]);
						position[IN_DEPTH_MOVE] = startPos[IN_DEPTH_MOVE]+t*(endPos[IN_DEPTH_MOVE]-startPos[IN_DEPTH_MOVE]);
						// update view center
						direction[HORIZONTAL_MOVE] += position[HORIZONTAL_MOVE]-oldX;
						direction[VERTICAL_MOVE] += position[VERTICAL_MOVE]-oldY;
						direction[IN_DEPTH_MOVE] += position[IN_DEPTH_MOVE]-oldZ;
					}
					// This is a separate check rather than an else, so the frame where t first
					// reaches or passes 1 also snaps to the end point and never overshoots it.
					if (Camera.t >= 1f) {
						// reached the next point
						pointsToReach.remove(0);
						// to avoid mistakes...
						Camera.t = 0f;
						float[] endPos = endPoint.getPosition();
						float[] startPos = startPoint.getPosition();
						float[] startDirectionPos = startDirection.getPosition();
						position[HORIZONTAL_MOVE] = endPos[HORIZONTAL_MOVE];
						position[VERTICAL_MOVE] = endPos[VERTICAL_MOVE];
						position[IN_DEPTH_MOVE] = endPos[IN_DEPTH_MOVE];
						// update view center
						direction[HORIZONTAL_MOVE] = endPos[HORIZONTAL_MOVE]+startDirectionPos[HORIZONTAL_MOVE]-startPos[HORIZONTAL_MOVE];
						direction[VERTICAL_MOVE] = endPos[VERTICAL_MOVE]+startDirectionPos[VERTICAL_MOVE]-startPos[VERTICAL_MOVE];
						direction[IN_DEPTH_MOVE] = endPos[IN_DEPTH_MOVE]+startDirectionPos[IN_DEPTH_MOVE]-startPos[IN_DEPTH_MOVE];
						
						// Each following segment starts from the snapped position, and its k is
						// recomputed from its own length. An empty list leaves the camera at the
						// last point.
						if (pointsToReach.size() > 0) {
							// create points							
							startPoint = new Point3D(position[HORIZONTAL_MOVE],position[VERTICAL_MOVE],position[IN_DEPTH_MOVE]);
							Point3D tempPoint = pointsToReach.get(0);
							endPoint = new Point3D(tempPoint.getX(), tempPoint.getY(), tempPoint.getZ());
							startDirection = new Point3D(direction[HORIZONTAL_MOVE],direction[VERTICAL_MOVE],direction[IN_DEPTH_MOVE]);
							// calculation of parameter k
							float newEndPos[] = endPoint.getPosition();
							float newStartPos[] = startPoint.getPosition();
							float res = Math.abs(newEndPos[HORIZONTAL_MOVE]-newStartPos[HORIZONTAL_MOVE])+Math.abs(newEndPos[VERTICAL_MOVE]-newStartPos[VERTICAL_MOVE]);
							res +=	Math.abs(newEndPos[IN_DEPTH_MOVE]-newStartPos[IN_DEPTH_MOVE]);
							k = (float) Math.abs((1f/(float) (res/2.0))/10.0);
						}
					}
				}
				// update look at
				GLU.gluLookAt(SceneGraph.mGL, position[HORIZONTAL_MOVE], position[VERTICAL_MOVE], position[IN_DEPTH_MOVE],
			      		direction[HORIZONTAL_MOVE], direction[VERTICAL_MOVE], direction[IN_DEPTH_MOVE],
			      		upVector[HORIZONTAL_MOVE], upVector[VERTICAL_MOVE], upVector[IN_DEPTH_MOVE]);
				updateMatrix(SceneGraph.mGL);
			}
			else if (updateType == TO_POINT_TIME_UPDATE) {
				if (pointsToReach.size() > 0) {
					// update position
					if (!timer.updateTimer()) {
						float oldX = position[HORIZONTAL_MOVE];
						float oldY = position[VERTICAL_MOVE];
						float oldZ = position[IN_DEPTH_MOVE];
						float[] startPos = startPoint.getPosition();
						float[] endPos = endPoint.getPosition();
						// t is the fraction of the timer's life that has elapsed, so the segment
						// takes timeToReach regardless of frame rate.
						Camera.t = timer.getCurrentTime()/timer.getTimeToLive();
						position[HORIZONTAL_MOVE] = startPos[HORIZONTAL_MOVE]+t*(endPos[HORIZONTAL_MOVE]-startPos[HORIZONTAL_MOVE]);
						position[VERTICAL_MOVE] = startPos[VERTICAL_MOVE]+t*(endPos[VERTICAL_MOVE]-startPos[VERTICAL_MOVE]);
						position[IN_DEPTH_MOVE] = startPos[IN_DEPTH_MOVE]+t*(endPos[IN_DEPTH_MOVE]-startPos[IN_DEPTH_MOVE]);
						// update view center
						direction[HORIZONTAL_MOVE] += position[HORIZONTAL_MOVE]-oldX;
						direction[VERTICAL_MOVE] += position[VERTICAL_MOVE]-oldY;
						direction[IN_DEPTH_MOVE] += position[IN_DEPTH_MOVE]-oldZ;
					}
					else {
						// reached the next point
						pointsToReach.remove(0);
						// to avoid mistakes...
						Camera.t = 0f;
						float[] startPos = startPoint.getPosition();
						float[] endPos = endPoint.getPosition();
						float[] startDirectionPos = startDirection.getPosition();
						position[HORIZONTAL_MOVE] = endPos[HORIZONTAL_MOVE];
						position[VERTICAL_MOVE] = endPos[VERTICAL_MOVE];
						position[IN_DEPTH_MOVE] = endPos[IN_DEPTH_MOVE];
						// update view center
						direction[HORIZONTAL_MOVE] = endPos[HORIZONTAL_MOVE]+startDirectionPos[HORIZONTAL_MOVE]-startPos[HORIZONTAL_MOVE];
						direction[VERTICAL_MOVE] = endPos[VERTICAL_MOVE]+startDirectionPos[VERTICAL_MOVE]-startPos[VERTICAL_MOVE];
						direction[IN_DEPTH_MOVE] = endPos[IN_DEPTH_MOVE]+startDirectionPos[IN_DEPTH_MOVE]-startPos[IN_DEPTH_MOVE];
						
						// Only the segment points are rebuilt here. The timer is not reset, so the
						// next segment depends on the timer state that updateTimer leaves.
						if (pointsToReach.size() > 0) {
							// create points							
							startPoint = new Point3D(position[HORIZONTAL_MOVE],position[VERTICAL_MOVE],position[IN_DEPTH_MOVE]);
							Point3D tempPoint = pointsToReach.get(0);
							endPoint = new Point3D(tempPoint.getX(), tempPoint.getY(), tempPoint.getZ());
							startDirection = new Point3D(direction[HORIZONTAL_MOVE],direction[VERTICAL_MOVE],direction[IN_DEPTH_MOVE]);
						}
					}
				}
				// update look at
				GLU.gluLookAt(SceneGraph.mGL, position[HORIZONTAL_MOVE], position[VERTICAL_MOVE], position[IN_DEPTH_MOVE],
		      		direction[HORIZONTAL_MOVE], direction[VERTICAL_MOVE], direction[IN_DEPTH_MOVE],
		      		upVector[HORIZONTAL_MOVE], upVector[VERTICAL_MOVE], upVector[IN_DEPTH_MOVE]);
		        updateMatrix(SceneGraph.mGL);
			}
		}
		else if (cameraMode == STICK_MODE) {
			// STICK_MODE requires stickTo to have been called first. toStick and firstPosition are
			// null until then.
			float[] newPos = toStick.getPosition();
			float dx = newPos[0]-firstPosition[0];
			float dy = newPos[1]-firstPosition[1];
			float dz = newPos[2]-firstPosition[2];
			// firstPosition stores the node position from the previous frame, so dx, dy and dz are
			// per-frame deltas rather than totals since stickTo.
			firstPosition[0] = newPos[0];
			firstPosition[1] = newPos[1];
			firstPosition[2] = newPos[2];
			// FOLLOW moves the camera with the node but keeps the old view center. LOOK_AT keeps
			// the position and aims at the node. LOOK_AND_FOLLOW does both.
			if(updateType == FOLLOW_UPDATE){
				// update position
				position[0] += dx;
				position[1] += dy;
				position[2] += dz;
				// update look at
		        GLU.gluLookAt(SceneGraph.mGL, position[HORIZONTAL_MOVE], position[VERTICAL_MOVE], position[IN_DEPTH_MOVE],
		      		direction[HORIZONTAL_MOVE], direction[VERTICAL_MOVE], direction[IN_DEPTH_MOVE],
		      		upVector[HORIZONTAL_MOVE], upVector[VERTICAL_MOVE], upVector[IN_DEPTH_MOVE]);
		        updateMatrix(SceneGraph.mGL);
			}
			else if (updateType == LOOK_AT_UPDATE) {
				// update direction
				direction[0] = newPos[0];
				direction[1] = newPos[1];
				direction[2] = newPos[2];
				// update look at
		        GLU.gluLookAt(SceneGraph.mGL, position[HORIZONTAL_MOVE], position[VERTICAL_MOVE], position[IN_DEPTH_MOVE],
		      		direction[HORIZONTAL_MOVE], direction[VERTICAL_MOVE], direction[IN_DEPTH_MOVE],
		      		upVector[HORIZONTAL_MOVE], upVector[VERTICAL_MOVE], upVector[IN_DEPTH_MOVE]);
		        updateMatrix(SceneGraph.mGL);
			}
			else if (updateType == LOOK_AND_FOLLOW_UPDATE) {
				// update position
				position[0] += dx;
				position[1] += dy;
				position[2] += dz;
				// update direction
				direction[0] = newPos[0];
				direction[1] = newPos[1];
				direction[2] = newPos[2];
				// update look at
		        GLU.gluLookAt(SceneGraph.mGL, position[HORIZONTAL_MOVE], position[VERTICAL_MOVE], position[IN_DEPTH_MOVE],
		      		direction[HORIZONTAL_MOVE], direction[VERTICAL_MOVE], direction[IN_DEPTH_MOVE],
		      		upVector[HORIZONTAL_MOVE], upVector[VERTICAL_MOVE], upVector[IN_DEPTH_MOVE]);
		        updateMatrix(SceneGraph.mGL);
			}
		}
	}
	
	
	/**
	 * This method refreshes the combined projection-modelview matrix after a look-at change. It
	 * requires setPerspective to have set projectionMatrix beforehand.
	 */
	private static final void updateMatrix(GL10 gl) {
		SceneGraph.mg.getCurrentModelView(gl);
 		Matrix.multiplyMM(projection_modelview_Matrix, 0, projectionMatrix, 0, SceneGraph.mg.mModelView, 0);
	}
	


}
