/*
 * The start of the program on this machine, in the host's place: launches GameActivity under
 * Robolectric with the device stand-ins for the seconds given (-Dseconds=N, 60 by default) and
 * prints once a second the current state id and the texts of the visible views.
 * Run: mvn -B -q test -Dtest=Launcher -Dsurefire.failIfNoSpecifiedTests=false -Dseconds=60
 */
package standin;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import alretra.neonwave.free.loop.GameActivity;

import com.obsator.droidengine.core.GameState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Launcher
{
	@Test
	public void run()
	{
		int seconds = Integer.getInteger("seconds", 60);
		Host<GameActivity> host = Host.start(GameActivity.class);
		try
		{
			for(int s = 1; s <= seconds; s++)
			{
				host.run(1000);
				GameState state = host.activity.getFSMTask().getCurrentState();
				StringBuilder line = new StringBuilder(s + "s state " + (state == null ? "-" : state.getStateId()) + ":");
				texts(host.activity.getWindow().getDecorView(), line);
				System.out.println(line);
			}
		}
		finally
		{
			host.stop();
		}
	}

	private static void texts(View view, StringBuilder line)
	{
		if(!view.isShown())
			return;
		if(view instanceof TextView && ((TextView) view).getText().length() > 0)
			line.append(" [").append(((TextView) view).getText()).append(']');
		if(view instanceof ViewGroup)
			for(int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts(((ViewGroup) view).getChildAt(i), line);
	}
}
