/*
 * Shows a splash logo as a textured image node together with a prompt text view, fading the logo
 * in over 1000 ms, holding it for 3500 ms and fading it out over 1000 ms. updateState steps
 * through ANIM_TO_OPAQUE, WAITING and ANIM_TO_TRANSPARENT, reusing timerFade for both fades, and
 * once the fade out expires it sets event 25. exitState hides the prompt and frees both timers,
 * the logo texture and the node.
 */
package alretra.neonwave.free.loop;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.obsator.droidengine.core.GameState;
import com.obsator.droidengine.graphics.Node;
import com.obsator.droidengine.graphics.SceneGraph;
import com.obsator.droidengine.graphics.TextureManager;
import com.obsator.droidengine.graphics.primitive.Image;
import com.obsator.droidengine.graphics.renderstate.TextureState;
import com.obsator.droidengine.utility.Timer;
import com.obsator.droidengine.utility.TimerManager;

import alretra.neonwave.free.R;

public class PresentationState extends GameState {
	public static final int ANIM_TO_OPAQUE=0;
	public static final int ANIM_TO_TRANSPARENT=1;
	public static final int WAITING=2;
	
	private GameActivity ga;
	private Timer timerWait,timerFade;
	private Node ffgNode;
	private float alphaValue;
	private int animationState;
	private int event;
	private TextView t1;
	
	public PresentationState(int stateId,GameActivity ga){
		super(stateId);
		this.ga=ga;
		timerWait=TimerManager.createTimer("timerWait",3500);
		timerFade=TimerManager.createTimer("timerFade",1000);
		animationState=ANIM_TO_OPAQUE;
		alphaValue=0.0f;
		
		// Event 25, set when the fade out completes, pairs with state id 1.
		this.addTransition(25, 1);
		
		t1=(TextView)this.ga.findViewById(R.id.text_pleaseClick);
		
		this.ga.runOnUiThread(new Runnable(){
			public void run() {
				t1.setTextColor(Color.argb(0xff, 0x00, 0xff, 0xff));
	            t1.setShadowLayer(6, 2, 2, Color.argb(255, 255, 255, 255));	            
	            t1.setTypeface(GameActivity.font);	            
			}
		});
		
		ffgNode=new Node("ffg-node");
		ffgNode.setGeom(new Image("ffg-logo",R.drawable.ffg_logo,1.0f,3.0f));
		ffgNode.changeTextureProperties(R.drawable.ffg_logo, TextureState.WR_CLAMP, TextureState.WR_CLAMP, TextureState.FT_BILINEAR, TextureState.FT_BILINEAR);
		((TextureState)ffgNode.getRenderState(Node.TEXTURE_STATE)).setEnvMode(TextureState.ENV_MODULATE);
		ffgNode.setTrasparency(false, true);
	}

	public void clearState() {
		TimerManager.destroyTimer(timerFade);
		TimerManager.destroyTimer(timerWait);
	}

	public void enterState() {
		event=this.getStateId();
		// alphaValue is 0 on a fresh instance and after exitState, so the logo is attached fully
		// transparent.
		ffgNode.setColor(1.0f, 1.0f, 1.0f, alphaValue);
		SceneGraph.root.addChild(ffgNode);
		ga.runOnUiThread(new Runnable(){
			public void run() {
				t1.setVisibility(View.VISIBLE);
			}
		});
		timerWait.reset();
		timerFade.reset();
	}

	public void exitState() {
		animationState=ANIM_TO_OPAQUE;
		alphaValue=0.0f;
		ga.runOnUiThread(new Runnable(){
			public void run() {
				t1.setVisibility(View.GONE);
			}
		});
		TimerManager.destroyTimer(timerFade);
		TimerManager.destroyTimer(timerWait);
		// The texture is looked up through the node before deleteNode, while the node still holds
		// it.
		TextureManager.deleteTexture(ffgNode.getTexture(R.drawable.ffg_logo));
		ffgNode.deleteNode();
	}

	public int updateState() {		
		if(animationState==ANIM_TO_OPAQUE){
			// Alpha rises with the elapsed share of timerFade's 1000 ms; on expiry it is pinned to
			// 1 and timerWait restarts so the 3500 ms hold counts from full opacity.
			alphaValue=timerFade.getCurrentTime()/timerFade.getTimeToLive();
			ffgNode.setColor(1.0f, 1.0f, 1.0f, alphaValue);
			if(timerFade.updateTimer()){
				alphaValue=1.0f;
				ffgNode.setColor(1.0f, 1.0f, 1.0f, alphaValue);
				timerWait.reset();
				animationState=WAITING;
			}
		}
		else if(animationState==WAITING){
			if(timerWait.updateTimer()){
				animationState=ANIM_TO_TRANSPARENT;
				// timerFade is reset so the fade out begins from zero elapsed time.
				timerFade.reset();
			}
		}
		else if(animationState==ANIM_TO_TRANSPARENT){
			// Mirror of the fade in, 1 minus the elapsed share; on expiry alpha is pinned to 0 and
			// event 25 is set for onState.
			alphaValue=1.0f-timerFade.getCurrentTime()/timerFade.getTimeToLive();
			ffgNode.setColor(1.0f, 1.0f, 1.0f, alphaValue);
			if(timerFade.updateTimer()){
				alphaValue=0.0f;
				ffgNode.setColor(1.0f, 1.0f, 1.0f, alphaValue);
				event=25;
			}
		} 
		return this.onState(event);
	}
}
