/*
 * Inflates the main layout under the game's theme and checks that each view id the game looks up
 * resolves to a view of the expected class. It also checks that the fixed labels carry their text
 * and that the start button starts gone. Two last checks cover the "Start!" string resource and
 * the engine library's generated id for the stat counter.
 */
package alretra.neonwave.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.admob.android.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LayoutTest
{
	@Test
	public void mainLayoutHoldsEveryViewTheStatesLookUp()
	{
		// The theme wrapper gives the inflater the same style the game uses, so views that take
		// attributes from CustomTheme inflate as they do in the activity.
		Context ctx = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.CustomTheme);
		// With a null parent the root stays detached; only lookups by id are checked, so its
		// missing layout params do not matter.
		View root = LayoutInflater.from(ctx).inflate(R.layout.main, null);

		// instanceof is false for null, so each of these checks also fails when the id is absent
		// from the layout.
		assertTrue(root.findViewById(R.id.glview) instanceof GLSurfaceView);
		assertTrue(root.findViewById(R.id.text_statCounter) instanceof TextView);
		assertTrue(root.findViewById(R.id.text_pleaseClick) instanceof TextView);
		assertTrue(root.findViewById(R.id.image_title) instanceof ImageView);
		assertTrue(root.findViewById(R.id.image_planet) instanceof ImageView);
		assertTrue(root.findViewById(R.id.adView1) instanceof AdView);
		assertTrue(root.findViewById(R.id.adView2) instanceof AdView);
		assertEquals("Start", ((Button) root.findViewById(R.id.button_start)).getText().toString());
		assertEquals("Highscores", ((Button) root.findViewById(R.id.button_highscores)).getText().toString());
		assertEquals("More games", ((Button) root.findViewById(R.id.button_moreGames)).getText().toString());
		assertEquals("score:", ((TextView) root.findViewById(R.id.text_score)).getText().toString());
		assertEquals("wave:", ((TextView) root.findViewById(R.id.text_wave)).getText().toString());
		assertEquals("Ready", ((TextView) root.findViewById(R.id.text_msg)).getText().toString());
		// The start button is gone as inflated; GameStartTest shows that the menu reveals it only
		// after its fade.
		assertEquals(View.GONE, root.findViewById(R.id.button_start).getVisibility());
		assertEquals("Start!", ctx.getString(R.string.start_2));
		// Both generated R classes give text_statCounter the same value, so engine code that looks
		// up the stat line through its own R finds this app's view.
		assertEquals(com.obsator.droidengine.R.id.text_statCounter, R.id.text_statCounter);
	}
}
