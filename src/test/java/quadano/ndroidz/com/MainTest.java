/*
 * Drives Main under Robolectric through its screens (splash, menu, help pages, game setup and
 * options) and checks visibility, enabled state, button labels, loaded help URLs and stored
 * settings. Most tests use Host.start, which resets stored settings and then waits past the
 * splash. Help pages are checked by reading the last URL loaded into the WebView.
 */
package quadano.ndroidz.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import domino.ndroidz.com.controllers.SettingsManagerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	private static String shownUrl(Main main) {
		// The help WebView is taken as the first child of the content root; any other view there
		// makes this cast fail.
		WebView page = (WebView) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
		return shadowOf(page).getLastLoadedUrl();
	}

	private static void assertHelpPage(Main main, String page) throws Exception {
		assertEquals("file:///android_asset/" + page, shownUrl(main));
		// Opening the asset checks that the page file exists, not just that the URL string
		// matches, since open throws when it is missing.
		main.getAssets().open(page).close();
	}

	private static boolean enabled(Main main, int id) {
		return main.findViewById(id).isEnabled();
	}

	@Test
	public void startShowsTheSplashThenTheMenuWithoutContinue() throws Exception {
		SettingsManagerTest.resetSettings();
		// Built directly instead of through Host.start so the splash is still present to check.
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		assertNotNull(main.findViewById(R.id.splashView));
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

		Host.passSplash(main);
		assertEquals(View.VISIBLE, main.findViewById(R.id.playBtn).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.continueBtn).getVisibility());
	}

	@Test
	public void howToPlayShowsIndexAndBackReturnsToTheMenu() throws Exception {
		Main main = Host.start();
		Host.click(main, R.id.howtoBtn);
		assertHelpPage(main, "index.html");
		Host.back(main);
		assertNotNull(main.findViewById(R.id.playBtn));
	}

	@Test
	public void setupScreenChoosesOpponentsAndRulesAndShowsEachRulePage() throws Exception {
		Main main = Host.start();
		Host.click(main, R.id.playBtn);
		// A disabled choice is the selected one; right after a reset the defaults are ai_n1 and
		// gt_muggins.
		assertFalse(enabled(main, R.id.ai_n1));
		assertFalse(enabled(main, R.id.gt_muggins));

		Host.click(main, R.id.ai_n3);
		Host.click(main, R.id.gt_block);
		assertTrue(enabled(main, R.id.ai_n1));
		assertFalse(enabled(main, R.id.ai_n3));
		assertFalse(enabled(main, R.id.gt_block));
		assertTrue(enabled(main, R.id.gt_muggins));

		// Each info button is paired by index with its page; after back, newgame_btn shows setup
		// is on screen again.
		int[] infos = { R.id.block_info, R.id.draw_info, R.id.mug_info };
		String[] pages = { "block.html", "draw.html", "muggins.html" };
		for (int i = 0; i < infos.length; i++) {
			Host.click(main, infos[i]);
			assertHelpPage(main, pages[i]);
			Host.back(main);
			assertNotNull(main.findViewById(R.id.newgame_btn));
		}
		Host.back(main);
		assertNotNull(main.findViewById(R.id.playBtn));
	}

	@Test
	public void optionsChangeTheirLabelsAndTheStoredSettings() throws Exception {
		Main main = Host.start();
		Host.click(main, R.id.optionsBtn);
		Button sound = (Button) main.findViewById(R.id.soundBtn);
		Button moves = (Button) main.findViewById(R.id.opt_moves);
		// The sound label names the action a click would take: sound_off while sound is on, and
		// sound_on once getSound is false.
		assertEquals(main.getString(R.string.sound_off), sound.getText().toString());
		assertEquals(main.getString(R.string.opt_hig_moves_on), moves.getText().toString());
		assertFalse(enabled(main, R.id.opt_score100));

		sound.performClick();
		moves.performClick();
		Host.click(main, R.id.opt_score200);
		assertEquals(main.getString(R.string.sound_on), sound.getText().toString());
		assertEquals(main.getString(R.string.opt_hig_moves_off), moves.getText().toString());
		assertFalse(main.settingsManager.getSound());
		assertTrue(main.settingsManager.getHighMoves());
		assertEquals(200, main.settingsManager.getMaxScore());
		// Score buttons follow the setup rule: the chosen 200 is disabled and 100 is enabled
		// again.
		assertTrue(enabled(main, R.id.opt_score100));
		assertFalse(enabled(main, R.id.opt_score200));
	}
}
