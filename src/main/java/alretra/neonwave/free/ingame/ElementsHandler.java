/*
 * Runs the per-frame life cycle of the on-screen elements: each live element is updated with a
 * speed factor, explosion effects are queued through an EffectsHandler, and finished elements are
 * scored, recycled and removed. An ElementsGenerator shares this class's element list and blended
 * parent node. init attaches the parent and starts the generator and effects, update runs each
 * frame, and clear recycles everything and detaches.
 */
package alretra.neonwave.free.ingame;

import com.obsator.droidengine.core.Messenger;
import com.obsator.droidengine.graphics.Node;
import com.obsator.droidengine.graphics.SceneGraph;
import com.obsator.droidengine.graphics.renderstate.AlphaState;

import alretra.neonwave.free.ingame.effects.EffectsHandler;
import alretra.neonwave.free.ingame.elements.Element;
import alretra.neonwave.free.ingame.elements.ElementType1;
import alretra.neonwave.free.ingame.elements.ElementType10;
import alretra.neonwave.free.ingame.elements.ElementType2;
import alretra.neonwave.free.ingame.elements.ElementType3;
import alretra.neonwave.free.ingame.elements.ElementType4;
import alretra.neonwave.free.ingame.elements.ElementType5;
import alretra.neonwave.free.ingame.elements.ElementType6;
import alretra.neonwave.free.ingame.elements.ElementType7;
import alretra.neonwave.free.ingame.elements.ElementType8;
import alretra.neonwave.free.ingame.elements.ElementType9;

import java.util.ArrayList;

public class ElementsHandler {
	private ArrayList<Element> elements = new ArrayList<Element>();

	private Node elementsNode;
	private ElementsGenerator eg;
	private EffectsHandler effh;

	public ElementsHandler() {
		elementsNode = new Node("elementsNode");
		elementsNode.setTrasparency(true, AlphaState.BLENDING);
		// The generator gets this very list and node, so it works on the same collection that
		// update iterates and clear empties.
		eg = new ElementsGenerator(elements, elementsNode);
		effh = new EffectsHandler();
	}

	public void clear() {
		int size = elements.size();
		for (int i = 0; i < size; i++) {
			Element e = elements.get(i);
			e.reuse();
		}
		eg.clear();
		effh.clear();
		elements.clear();
		elementsNode.detachNode();
	}

	public void init() {
		SceneGraph.root.addChild(elementsNode);
		eg.init();
		effh.init();
	}

	/**
	 * Any state but ZOMBIE is updated; a ZOMBIE is removed. Only a ZOMBIE with hp at or below 0
	 * adds to destroyedCount and the score, so one removed with hp left scores nothing.
	 */
	public void update(float speedModifier) {
		int size = elements.size();
		for (int i = 0; i < size; i++) {
			Element e = elements.get(i);
			if (e.state != Element.ZOMBIE) {
				e.update(speedModifier);
				// trigger the element's effect at its position
				if (e.state == Element.DESTROYING
						&& e.node.getIntTagValue("element_event") == Element.EXPLODE) {
					// The tag is overwritten before the effect is queued, which consumes this
					// frame's explosion trigger. ElementType9 places its effect with
					// getSelfPosition, while every other type uses getPosition.
					e.node.setTag("element_event", 2);
					if (!(e instanceof ElementType9))
						effh.addEffect(EffectsHandler.EXPLODE_FX, e.node.getPosition(), e.id);
					else
						effh.addEffect(EffectsHandler.EXPLODE_FX, e.node.getSelfPosition(), e.id);
				}
			} else {
				if (e.hp <= 0) {
					Messenger.send("Explosion1", null);
					StageHandler.destroyedCount++;
					// The instanceof chain adds the SCORE of the matching type; an element of any
					// other class is still counted in destroyedCount but adds no score.
					if (e instanceof ElementType1)
						StageHandler.totalScore = StageHandler.totalScore + ElementType1.SCORE;
					else if (e instanceof ElementType2)
						StageHandler.totalScore = StageHandler.totalScore + ElementType2.SCORE;
					else if (e instanceof ElementType3)
						StageHandler.totalScore = StageHandler.totalScore + ElementType3.SCORE;
					else if (e instanceof ElementType4)
						StageHandler.totalScore = StageHandler.totalScore + ElementType4.SCORE;
					else if (e instanceof ElementType5)
						StageHandler.totalScore = StageHandler.totalScore + ElementType5.SCORE;
					else if (e instanceof ElementType6)
						StageHandler.totalScore = StageHandler.totalScore + ElementType6.SCORE;
					else if (e instanceof ElementType7)
						StageHandler.totalScore = StageHandler.totalScore + ElementType7.SCORE;
					else if (e instanceof ElementType8)
						StageHandler.totalScore = StageHandler.totalScore + ElementType8.SCORE;
					else if (e instanceof ElementType9)
						StageHandler.totalScore = StageHandler.totalScore + ElementType9.SCORE;
					else if (e instanceof ElementType10)
						StageHandler.totalScore = StageHandler.totalScore + ElementType10.SCORE;
				}
				// Removal shifts later elements left, so size and i are both decremented. With 3
				// elements and a removal at i = 1, the element from index 2 moves to 1 and is
				// visited next instead of skipped.
				e.reuse();
				elements.remove(i);
				size--;
				i--;
			}
		}
		// The effects receive the same speedModifier as the elements, while the generator takes
		// none.
		eg.update();
		effh.update(speedModifier);
	}

}
