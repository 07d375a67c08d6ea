package com.obsator.droidengine.graphics.renderstate;

import com.obsator.droidengine.graphics.RSStateController;
import com.obsator.droidengine.graphics.Texture;
import com.obsator.droidengine.graphics.VBOData;
import com.obsator.droidengine.graphics.VBOManager;
import com.obsator.droidengine.utility.DeviceConfiguration;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * Holds the textures, texture-coordinate source and environment mode for one draw, and applies
 * them through RSStateController so that GL calls are issued only when the cached state differs.
 */
public final class TextureState extends RenderState {

      /*
       * Texture Wrapping and Filtering Constants
       */

      public static final int WR_CLAMP = 0;

      public static final int WR_REPEAT = 1;

      public static final int FT_POINT = 2;
      public static final int FT_BILINEAR = 3;
      public static final int FT_TRILINEAR = 4;

      /*
       * Texture Environment Constants
       */

      public static final int ENV_REPLACE = 5;
      public static final int ENV_MODULATE = 6;
      public static final int ENV_ADD = 7;
      public static final int ENV_DECAL = 14;
      public static final int ENV_BLEND = 15;

      /*
       * Default Mappings Constants
       */

      public static final int MAP_TO_TRIANGLE = 8;
      public static final int MAP_TO_QUAD = 9;
      public static final int MAP_TO_TILE = 10;
      public static final int MAP_TO_SPHERE1 = 11;
      public static final int MAP_TO_SPHERE2 = 12;
      public static final int MAP_TO_OTHER = 13;

      /**
       * Every default VBO field is set to the same VBOData instance by
       * createDefaultTexCoordBuffers, so the default mappings share one VBO object.
       */
      public static VBOData triBufferVBO;
      public static VBOData quadBufferVBO;
      public static VBOData tileBufferVBO;
      public static VBOData sphereBufferVBO1;
      public static VBOData sphereBufferVBO2;

      /**
       * Shared by every TextureState that picks a default mapping. Instances keep a reference to
       * these buffers, not a copy, so changing one of them changes all such states.
       */
      public static FloatBuffer triCoordBuffer = null;
      public static FloatBuffer quadCoordBuffer = null;
      public static FloatBuffer tileCoordBuffer = null;
      public static FloatBuffer sphereCoordBuffer1 = null;
      public static FloatBuffer sphereCoordBuffer2 = null;

      /**
       * Call this before building any TextureState with a mapping mode. Until it runs, the
       * constructor and setTexCoords(int) copy null buffers, and applyRenderState then treats the
       * state as disabled.
       */
      public static final void createDefaultTexCoordBuffers() {
            VBOData defaultVBO = new VBOData();
            triBufferVBO = defaultVBO;
            quadBufferVBO = defaultVBO;
            tileBufferVBO = defaultVBO;
            sphereBufferVBO1 = defaultVBO;
            sphereBufferVBO2 = defaultVBO;

            // The VBO fields are reassigned before this check, so every call replaces them, but
            // the float buffers are built only once.
            if (triCoordBuffer != null && quadCoordBuffer != null && tileCoordBuffer != null && sphereCoordBuffer1 != null && sphereCoordBuffer2 != null)
                  return;

            float defaultTriTexCoords[] = {
                        1.0f, 1.0f, 0.0f, 1.0f, 0.5f, 0.0f
            };

            // Four bytes per float. Native byte order is needed because GL reads the direct buffer
            // as raw memory; for example, 6 triangle floats take 24 bytes.
            ByteBuffer vbb = ByteBuffer.allocateDirect(defaultTriTexCoords.length * 4);
            vbb.order(ByteOrder.nativeOrder());
            triCoordBuffer = vbb.asFloatBuffer();

            float defaultQuadTexCoords[] = {
                        0.0f, 1.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 0.0f
            };

            vbb = ByteBuffer.allocateDirect(defaultQuadTexCoords.length * 4);
            vbb.order(ByteOrder.nativeOrder());
            quadCoordBuffer = vbb.asFloatBuffer();

            float defaultTileTexCoords[] = {
                        0.0f, 1.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f,
                        0.0f, 0.0f, 1.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f,
                        0.0f, 0.0f, 1.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f,
                        0.0f
            };

            vbb = ByteBuffer.allocateDirect(defaultTileTexCoords.length * 4);
            vbb.order(ByteOrder.nativeOrder());
            tileCoordBuffer = vbb.asFloatBuffer();

            // Four copies of the triangle pattern of three (u,v) pairs: 24 floats, 12 vertices.
            // The second sphere buffer repeats the same pattern 80 times, giving 480 floats.
            float defaultSphereTexCoords1[] = new float[24];
            for (int i = 0; i < defaultSphereTexCoords1.length; i += 6) {
                  defaultSphereTexCoords1[i] = 1.0f;
                  defaultSphereTexCoords1[i + 1] = 1.0f;
                  defaultSphereTexCoords1[i + 2] = 0.0f;
                  defaultSphereTexCoords1[i + 3] = 1.0f;
                  defaultSphereTexCoords1[i + 4] = 0.5f;
                  defaultSphereTexCoords1[i + 5] = 0.0f;
            }

            vbb = ByteBuffer.allocateDirect(defaultSphereTexCoords1.length * 4);
            vbb.order(ByteOrder.nativeOrder());
            sphereCoordBuffer1 = vbb.asFloatBuffer();

            float defaultSphereTexCoords2[] = new float[480];
            for (int i = 0; i < defaultSphereTexCoords2.length; i += 6) {
                  defaultSphereTexCoords2[i] = 1.0f;
                  defaultSphereTexCoords2[i + 1] = 1.0f;
                  defaultSphereTexCoords2[i + 2] = 0.0f;
                  defaultSphereTexCoords2[i + 3] = 1.0f;
                  defaultSphereTexCoords2[i + 4] = 0.5f;
                  defaultSphereTexCoords2[i + 5] = 0.0f;
            }

            vbb = ByteBuffer.allocateDirect(defaultSphereTexCoords2.length * 4);
            vbb.order(ByteOrder.nativeOrder());
            sphereCoordBuffer2 = vbb.asFloatBuffer();

            // The buffers are filled only after all of them are allocated, and each is then
            // rewound to 0 so that GL reads from the first coordinate.
            triCoordBuffer.put(defaultTriTexCoords);
            quadCoordBuffer.put(defaultQuadTexCoords);
            tileCoordBuffer.put(defaultTileTexCoords);
            sphereCoordBuffer1.put(defaultSphereTexCoords1);
            sphereCoordBuffer2.put(defaultSphereTexCoords2);

            triCoordBuffer.position(0);
            quadCoordBuffer.position(0);
            tileCoordBuffer.position(0);
            sphereCoordBuffer1.position(0);
            sphereCoordBuffer2.position(0);
      }

      private boolean enable;
      private Texture activeTex;
      private ArrayList<Texture> textures;
      private int envMode;
      private float[] envColor;
      private FloatBuffer texCoordBuffer;
      private VBOData texVBO;
      private boolean useVBO;

      /**
       * Default constructor for the TextureState class. The TextureState will be
       * disabled by default.
       */
      public TextureState() {
            enable = false;
            activeTex = null;
            textures = new ArrayList<Texture>();

            envMode = ENV_REPLACE;
            envColor = new float[] { 1.0f, 1.0f, 1.0f, 1.0f };
            texCoordBuffer = null;
            texVBO = new VBOData();

            useVBO = DeviceConfiguration.supportsVBO;
      }

      /**
       * If the mapping mode is not one of the MAP_TO_ constants, the coordinate buffer stays null
       * and the state draws as disabled until coordinates are set. An invalid envMode falls back
       * to ENV_REPLACE.
       */
      public TextureState(Texture texture, int mappingMode, int envMode) {
            enable = true;
            textures = new ArrayList<Texture>();
            textures.add(texture);
            activeTex = texture;
            texVBO = new VBOData();

            useVBO = DeviceConfiguration.supportsVBO;

            if (envMode == ENV_REPLACE || envMode == ENV_MODULATE || envMode == ENV_ADD || envMode == ENV_DECAL || envMode == ENV_BLEND)
                  this.envMode = envMode;
            else
                  this.envMode = ENV_REPLACE;

            this.envColor = new float[] { 1.0f, 1.0f, 1.0f, 1.0f };

            switch (mappingMode) {
            case MAP_TO_TRIANGLE:
                  texCoordBuffer = triCoordBuffer;
                  texVBO = triBufferVBO;
                  break;
            case MAP_TO_QUAD:
                  texCoordBuffer = quadCoordBuffer;
                  texVBO = quadBufferVBO;
                  break;
            case MAP_TO_TILE:
                  texCoordBuffer = tileCoordBuffer;
                  texVBO = tileBufferVBO;
                  break;
            case MAP_TO_SPHERE1:
                  texCoordBuffer = sphereCoordBuffer1;
                  texVBO = sphereBufferVBO1;
                  break;
            case MAP_TO_SPHERE2:
                  texCoordBuffer = sphereCoordBuffer2;
                  texVBO = sphereBufferVBO2;
                  break;
            default:
                  break;
            }
      }

      /**
       * TextureState constructor. Takes a texture coordinate list to specify
       * mappings:
       * <p>
       * Coordinates must be in (u,v) form. NO W COORDINATE IS ALLOWED!
       * </p>
       * 
       * @param texture
       *            -- The active texture to be used
       * @param texCoords
       *            -- The array containing tex coords
       * @param envMode
       *            -- The texture environment mode
       */
      public TextureState(Texture texture, float[] texCoords, int envMode) {
            enable = true;
            textures = new ArrayList<Texture>();
            textures.add(texture);
            activeTex = texture;
            texVBO = new VBOData();

            useVBO = DeviceConfiguration.supportsVBO;

            if (envMode == ENV_REPLACE || envMode == ENV_MODULATE || envMode == ENV_ADD || envMode == ENV_DECAL || envMode == ENV_BLEND)
                  this.envMode = envMode;
            else
                  this.envMode = ENV_REPLACE;

            this.envColor = new float[] { 1.0f, 1.0f, 1.0f, 1.0f };

            // The caller's array is copied into a new direct buffer, so changing the array later
            // has no effect. When VBOs are supported, a VBO is also built from the copy.
            ByteBuffer byteBuffer = ByteBuffer.allocateDirect(texCoords.length * 4);
            byteBuffer.order(ByteOrder.nativeOrder());

            texCoordBuffer = byteBuffer.asFloatBuffer();
            texCoordBuffer.put(texCoords);
            texCoordBuffer.position(0);

            if (useVBO) {
                  texVBO = VBOManager.createVBO(texCoordBuffer);
            }
      }

      /**
       * Adds a texture to the TextureState array of Textures. Must have no
       * indices duplicated
       * 
       * @param texture
       *            -- The Texture to add
       * @return boolean -- true if added, false if already exists
       */
      public final boolean addTexture(Texture texture) {
            // contains uses equals, so the same texture cannot be added twice. The first texture
            // added becomes the active one.
            if (textures.contains(texture)) {
                  return false;
            } else {
                  if (textures.size() == 0)
                        activeTex = texture;

                  textures.add(texture);
                  return true;
            }
      }

      /*
       * (non-Javadoc)
       * @see
       * com.obsator.droidengine.graphics.renderstate.RenderState#
       * applyRenderState(javax.microedition.khronos.opengles.GL10)
       */
      public final void applyRenderState(GL10 gl) {
            // With nothing to draw, the coordinate array and 2D texturing are turned off and
            // texture 0 is bound. firstRun set to false forces the GL call even when the cached
            // flag already matches.
            if (enable == false || activeTex == null || texCoordBuffer == null) {
                  if (RSStateController.queryState(RSStateController.TEXTURE_ARRAY_ENABLE) || RSStateController.firstRun[RSStateController.TEXTURE_ARRAY_ENABLE] == false) {
                        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
                        RSStateController.setState(RSStateController.TEXTURE_ARRAY_ENABLE, false);
                  }

                  if (RSStateController.queryState(RSStateController.TEXTURE_ENABLE) || RSStateController.firstRun[RSStateController.TEXTURE_ENABLE] == false) {
                        gl.glDisable(GL10.GL_TEXTURE_2D);
                        RSStateController.setState(RSStateController.TEXTURE_ENABLE, false);
                  }

                  // Variable 31 caches the bound texture id, so the bind to 0 happens only if
                  // something else is currently bound.
                  if (RSStateController.queryVariable(RSStateController.TEX_ID, 0.0f) == false) {
                        gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);
                        RSStateController.setVariable(RSStateController.TEX_ID, 0.0f);
                  }
                  return;
            }

            int textureID = activeTex.getId();

            // An id of -1 makes the active texture unusable. It is dropped and the first remaining
            // texture takes its place. If none remain, texturing is turned off as with no texture.
            if (textureID == -1) {
                  removeTexture(activeTex);

                  if (textures.size() > 0) {
                        activeTex = textures.get(0);
                  } else {
                        applyRenderState(gl);
                        return;
                  }

                  textureID = activeTex.getId();
            }

            /*
             * Enabling Textures
             */
            if (!RSStateController.queryState(RSStateController.TEXTURE_ARRAY_ENABLE) || !RSStateController.firstRun[RSStateController.TEXTURE_ARRAY_ENABLE]) {

                  gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
                  RSStateController.setState(RSStateController.TEXTURE_ARRAY_ENABLE, true);
            }

            // With a VBO, the pointer is an offset of 0 into the bound buffer. Variable 36 caches
            // the bound VBO id so that the bind and pointer calls are skipped when it is
            // unchanged.
            if (useVBO && texVBO.id != -1) {

                  GL11 gl11 = (GL11) gl;

                  if (!RSStateController.queryVariable(RSStateController.VBO_TEX_ID, texVBO.id)) {
                        gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, texVBO.id);
                        gl11.glTexCoordPointer(2, GL10.GL_FLOAT, 0, 0);
                        RSStateController.setVariable(RSStateController.VBO_TEX_ID, texVBO.id);
                  }
            } else {

                  // Unbinding the array buffer is required before pointing at client memory;
                  // otherwise GL would read the buffer reference as an offset into the VBO. Both
                  // caches are reset so the next call of either kind issues its GL calls again.
                  if (useVBO) {
                        ((GL11) gl).glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);
                        RSStateController.setVariable(RSStateController.VBO_TEX_ID, -1.0f);
                        RSStateController.setVariable(RSStateController.CURRENT_TEX_BUFFER, -1.0f);
                  }

                  if (!RSStateController.queryVariable(RSStateController.CURRENT_TEX_BUFFER, texCoordBuffer)) {
                        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
                        RSStateController.setVariable(RSStateController.CURRENT_TEX_BUFFER, texCoordBuffer);
                  }
            }

            if (!RSStateController.queryState(RSStateController.TEXTURE_ENABLE) || !RSStateController.firstRun[RSStateController.TEXTURE_ENABLE]) {
                  // Enable Textures
                  gl.glEnable(GL10.GL_TEXTURE_2D);
                  RSStateController.setState(RSStateController.TEXTURE_ENABLE, true);
            }

            // Variable 32 caches the environment mode. The BLEND colour is sent each time, since
            // each state in BLEND mode has its own.
            boolean envModeFlag = RSStateController.queryVariable(RSStateController.ENV_MODE, envMode);

            if (envMode == ENV_REPLACE && !envModeFlag) {
                  gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);
                  RSStateController.setVariable(RSStateController.ENV_MODE, envMode);
            } else if (envMode == ENV_MODULATE && !envModeFlag) {
                  gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
                  RSStateController.setVariable(RSStateController.ENV_MODE, envMode);
            } else if (envMode == ENV_ADD && !envModeFlag) {
                  gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL11.GL_ADD);
                  RSStateController.setVariable(RSStateController.ENV_MODE, envMode);
            } else if (envMode == ENV_DECAL && !envModeFlag) {
                  gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_DECAL);
                  RSStateController.setVariable(RSStateController.ENV_MODE, envMode);

            } else if (envMode == ENV_BLEND) {
                  if (!envModeFlag) {
                        gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_BLEND);
                        RSStateController.setVariable(RSStateController.ENV_MODE, envMode);
                  }
                  gl.glTexEnvfv(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_COLOR, envColor, 0);
            }

            if (!RSStateController.queryVariable(RSStateController.TEX_ID, textureID)) {
                  // Bind the active texture
                  gl.glBindTexture(GL10.GL_TEXTURE_2D, textureID);
                  RSStateController.setVariable(RSStateController.TEX_ID, textureID);
            }
      }

      /**
       * Apply the render state, notifying about whether or not this texture is
       * used
       * 
       * @param gl
       *            -- The active graphics API
       * @param consider
       *            -- Whether or not to lower priority count (select lower
       *            priority textures first)
       */
      public final void applyRenderState(GL10 gl, boolean consider) {

            // Lowers the active texture's priority only when this call will actually draw with it,
            // using the same tests that applyRenderState uses for its early return.
            if (consider && enable && activeTex != null && texCoordBuffer != null) {
                  activeTex.decreasePriority(1);
            }

            applyRenderState(gl);
      }

      /**
       * Clear all textures from this state
       */
      public final void clearTextures() {
            // Puts the state back to the same values the default constructor sets.
            enable = false;
            activeTex = null;
            textures.clear();
            envMode = ENV_REPLACE;
            envColor = new float[] { 1.0f, 1.0f, 1.0f, 1.0f };
            texCoordBuffer = null;
            texVBO = new VBOData();
      }

      /*
       * (non-Javadoc)
       * @see com.obsator.droidengine.graphics.renderstate.RenderState#
       * equals
       * (com.obsator.droidengine.graphics.renderstate.RenderState)
       */
      public final boolean equals(RenderState rs) {
            if (rs instanceof TextureState == false)
                  return false;

            if (this == rs)
                  return true;

            TextureState textureState = (TextureState) rs;

            // Compares the texture and the coordinate buffer by reference. The environment mode,
            // colour and VBO are not compared, so two states that differ only in those count as
            // equal.
            return textureState.enable == enable && textureState.activeTex == activeTex && textureState.texCoordBuffer == texCoordBuffer;
      }

      /**
       * Finds a texture and returns it if in state
       * 
       * @param ID
       *            -- Texture name of object to find
       * @return Texture from name if found, NULL if not
       */
      public final Texture findTexture(int ID) {
            Texture texture = null;

            // The active texture is checked first. The loop over the list then checks it again,
            // because the active texture is also in the list.
            if (activeTex != null && activeTex.getName() == ID)
                  return activeTex;

            int size = textures.size();
            for (int i = 0; i < size; i++) {
                  texture = textures.get(i);

                  if (texture.getName() == ID)
                        return texture;
            }
            return null;
      }

      /**
       * Get the active texture for this state. Will be NULL by default,
       * therefore returns a NULL texture if no texture is set as an active
       * texture
       * 
       * @return Texture -- The active texture
       */
      public final Texture getActiveTexture() {
            return activeTex;
      }

      /**
       * Get the id of the default mapping that is set
       * 
       * @return int They type
       */
      public final int getDefaultMappings() {
            // Matches by reference against the shared default buffers. Any other buffer, including
            // null, returns MAP_TO_OTHER.
            return texCoordBuffer == triCoordBuffer ? MAP_TO_TRIANGLE
                        : texCoordBuffer == quadCoordBuffer ? MAP_TO_QUAD
                                    : texCoordBuffer == tileCoordBuffer ? MAP_TO_TILE
                                                : texCoordBuffer == sphereCoordBuffer1 ? MAP_TO_SPHERE1 : texCoordBuffer == sphereCoordBuffer2 ? MAP_TO_SPHERE2 : MAP_TO_OTHER;
      }

      /**
       * Returns the texture's environment color
       * 
       * @return float[]
       */
      public final float[] getEnvColor() {
            return envColor;
      }

      /**
       * Returns the texture's environment mode
       * 
       * @return int
       */
      public final int getEnvMode() {
            return envMode;
      }

      /**
       * @return the texCoordBuffer
       */
      public final FloatBuffer getTexCoordBuffer() {
            return texCoordBuffer;
      }

      /**
       * @return the texVBO
       */
      public final VBOData getTexVBO() {
            return texVBO;
      }

      /**
       * Returns a duplicate of the textures this state holds
       * 
       * @return ArrayList<Texture>
       */
      public final ArrayList<Texture> getTextures() {
            // A shallow copy: the list can be changed freely, but the Texture objects are shared
            // with this state.
            return (ArrayList<Texture>) textures.clone();
      }

      /**
       * Returns whether or not this state is enabled
       * 
       * @return boolean
       */
      public final boolean isEnable() {
            return enable;
      }

      /**
       * Removes given texture
       * 
       * @param ID
       *            -- The name of the texture to remove
       * @return boolean -- Whether or not something was removed
       */
      public final boolean removeTexture(int ID) {
            Texture texture;

            int size = textures.size();
            for (int i = 0; i < size; i++) {
                  texture = textures.get(i);

                  if (texture.getName() == ID) {
                        if (activeTex == texture)
                              activeTex = null;

                        textures.remove(i);
                        return true;
                  }
            }
            return false;
      }

      /**
       * Removes given texture
       * 
       * @param texture
       *            -- The texture to remove
       * @return boolean -- Whether or not something was removed
       */
      public final boolean removeTexture(Texture texture) {
            // Removing the active texture leaves activeTex null, and applyRenderState will then
            // draw nothing until another texture is selected.
            if (textures.size() > 0) {
                  if (activeTex == texture)
                        activeTex = null;
                  return textures.remove(texture);
            }
            return false;
      }

      /**
       * Picks a texture from the list of textures and sets that to the active
       * texture
       * 
       * @param ID
       *            -- Texture name of texture to search for
       * @return boolean -- Whether something was found
       */
      public final boolean selectActiveTexture(int ID) {
            Texture texture;

            if (textures.size() == 0)
                  return false;

            int size = textures.size();
            for (int i = 0; i < size; i++) {
                  texture = textures.get(i);

                  if (texture.getName() == ID) {
                        activeTex = texture;
                        return true;
                  }
            }
            return false;
      }

      /**
       * Picks a texture from the list of textures and sets that to the active
       * texture
       * 
       * @param texture
       *            -- Texture of texture to search for
       * @return boolean -- Whether something was found
       */
      public final boolean selectActiveTexture(Texture texture) {
            if (textures.size() == 0 || !textures.contains(texture))
                  return false;

            int size = textures.size();
            for (int i = 0; i < size; i++) {

                  if (textures.get(i) == texture) {
                        activeTex = texture;
                        return true;
                  }
            }
            return false;
      }

      /**
       * Sets whether this state is enabled
       * 
       * @param enable
       */
      public final void setEnable(boolean enable) {
            this.enable = enable;
      }

      /**
       * Set the environment color for the texture
       * 
       * @param r
       *            -- red (0..1)
       * @param g
       *            -- green (0..1)
       * @param b
       *            -- blue (0..1)
       * @param a
       *            -- alpha (0..1)
       */
      public final void setEnvColor(float r, float g, float b, float a) {
            envColor[0] = r;
            envColor[1] = g;
            envColor[2] = b;
            envColor[3] = a;
      }

      /**
       * Sets the environment mode for the texture
       * 
       * @param envMode
       *            -- Constant indicating the environment
       */
      public final void setEnvMode(int envMode) {
            // An invalid value leaves the current mode unchanged. This differs from the
            // constructors, which fall back to ENV_REPLACE.
            if (envMode == ENV_REPLACE || envMode == ENV_MODULATE || envMode == ENV_ADD || envMode == ENV_DECAL || envMode == ENV_BLEND)
                  this.envMode = envMode;
      }

      /**
       * @param texCoordBuffer
       *            the texCoordBuffer to set
       */
      public final void setTexCoordBuffer(FloatBuffer texCoordBuffer) {
            this.texCoordBuffer = texCoordBuffer;
      }

      /**
       * @param texCoordBuffer
       * @param texVBO
       */
      public final void setTexCoordBuffer(FloatBuffer texCoordBuffer, VBOData texVBO) {
            this.texCoordBuffer = texCoordBuffer;
            this.texVBO = texVBO;
      }

      /**
       * @param type
       */
      public final void setTexCoords(int type) {
            // An unknown type leaves the current buffer and VBO as they are.
            switch (type) {
            case MAP_TO_TRIANGLE:
                  texCoordBuffer = triCoordBuffer;
                  texVBO = triBufferVBO;
                  break;
            case MAP_TO_QUAD:
                  texCoordBuffer = quadCoordBuffer;
                  texVBO = quadBufferVBO;
                  break;
            case MAP_TO_TILE:
                  texCoordBuffer = tileCoordBuffer;
                  texVBO = tileBufferVBO;
                  break;
            case MAP_TO_SPHERE1:
                  texCoordBuffer = sphereCoordBuffer1;
                  texVBO = sphereBufferVBO1;
                  break;
            case MAP_TO_SPHERE2:
                  texCoordBuffer = sphereCoordBuffer2;
                  texVBO = sphereBufferVBO2;
                  break;
            default:
                  break;
            }
      }

      /**
       * Sets the texture mapping coordinates of the Texture
       * <p>
       * Coordinates must be in (u,v) form. NO W COORDINATE IS ALLOWED!
       * </p>
       * 
       * @param texCoords
       *            -- The coordinates of the texture
       */
      public final void setTexCoords(float[] texCoords) {
            ByteBuffer byteBuffer = ByteBuffer.allocateDirect(texCoords.length * 4);
            byteBuffer.order(ByteOrder.nativeOrder());

            texCoordBuffer = byteBuffer.asFloatBuffer();
            texCoordBuffer.put(texCoords);
            texCoordBuffer.position(0);

            // When VBOs are not supported, texVBO keeps its previous value and the client buffer
            // is used instead.
            if (useVBO) {
                  texVBO = VBOManager.createVBO(texCoordBuffer);
            }
      }

      /**
       * @param texVBO
       *            the texVBO to set
       */
      public final void setTexVBO(VBOData texVBO) {
            this.texVBO = texVBO;
      }

      /**
       * Enables or disables texturing, and replaces the current texture with the
       * specified one
       * 
       * @param enable
       * @param texture
       * @param mappingType
       * @param envMode
       */
      public final void setTexturing(boolean enable, Texture texture, int mappingType, int envMode) {
            this.enable = enable;
            activeTex = texture;

            // The new texture becomes active even if it was already in the list. The previously
            // active texture stays in the list.
            if (!textures.contains(texture)) {
                  textures.add(texture);
            }

            setTexCoords(mappingType);
            setEnvMode(envMode);
      }

      /**
       * Enables or disables texturing. This allows you to set the texture and
       * texture coordinates directly
       * 
       * @param enable
       * @param texture
       * @param texCoords
       * @param envMode
       */
      public final void setTexturing(boolean enable, Texture texture, float[] texCoords, int envMode) {
            this.enable = enable;
            activeTex = texture;

            if (!textures.contains(texture)) {
                  textures.add(texture);
            }

            setTexCoords(texCoords);
            setEnvMode(envMode);
      }
}
