package com.obsator.droidengine.graphics.renderstate;

import com.obsator.droidengine.graphics.RSStateController;

import javax.microedition.khronos.opengles.GL10;

/**
 * ZState.class - contains parameters and information about how the renderer
 * should handle the depth (3rd) dimension. Whether objects should be drawn
 * based on writing to the depth (Z-pos) buffer or if this function should be
 * turned off, thus allowing rendering in any order.
 */
public final class ZState extends RenderState {

      /**
       * ZState switches depth testing on or off through RSStateController, which caches the
       * current GL state so that the GL call is skipped when nothing would change.
       */
      private boolean enable;

      /**
       * Default constructor; will enable Z-position information when rendering
       * pipeline is applied.
       */
      public ZState() {
            enable = true;
      }

      /**
       * Z-buffer state with the given enabled flag.
       * 
       * @param enable
       *            -- Whether this depth state is enabled
       */
      public ZState(boolean enable) {
            this.enable = enable;
      }

      /*
       * (non-Javadoc)
       * @see
       * com.obsator.droidengine.graphics.renderstate.RenderState#
       * applyRenderState(javax.microedition.khronos.opengles.GL10)
       */
      public final void applyRenderState(GL10 gl) {
            boolean zbufferenabled = RSStateController.queryState(RSStateController.DEPTH_ENABLE);

            // When firstRun[5] is false, the GL call is issued even if the cached flag already
            // matches. Enabling also sets the LEQUAL depth function, so pixels at equal depth pass
            // the test.
            if (enable && (zbufferenabled == false || RSStateController.firstRun[RSStateController.DEPTH_ENABLE] == false)) {

                  gl.glEnable(GL10.GL_DEPTH_TEST);
                  gl.glDepthFunc(GL10.GL_LEQUAL);
                  RSStateController.setState(RSStateController.DEPTH_ENABLE, true);
            } else if (!enable && (zbufferenabled || RSStateController.firstRun[RSStateController.DEPTH_ENABLE] == false)) {
                  gl.glDisable(GL10.GL_DEPTH_TEST);
                  RSStateController.setState(RSStateController.DEPTH_ENABLE, false);
            }
      }

      /*
       * (non-Javadoc)
       * @see com.obsator.droidengine.graphics.renderstate.RenderState#
       * equals
       * (com.obsator.droidengine.graphics.renderstate.RenderState)
       */
      public final boolean equals(RenderState rs) {
            if (rs instanceof ZState == false)
                  return false;

            if (this == rs)
                  return true;

            ZState zState = (ZState) rs;

            return zState.enable == enable;
      }

      /**
       * Returns whether this z-buffer state is enabled or not.
       * 
       * @return boolean -- True if enabled, false if not
       */
      public final boolean isEnable() {
            return enable;
      }

      /**
       * @param enable
       *            - enabled state of this instance
       */
      public final void setEnable(boolean enable) {
            this.enable = enable;
      }
}
