/*
 * Exercises the main screen after sign-in. Every menu tab must show exactly one page in the tab
 * content, and the news line and the banner must load. Two back presses within two seconds must
 * leave for the home screen. In the sign-out popup, a long press on the change-user entry must
 * open the MQTT console, and a plain click must end the main screen. Screens are driven through
 * host, whose click, back, settle and runFor helpers run the app's queued work, and shown() finds
 * the visible page by its container id.
 */
package com.elvadex.lifecube.jobs.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvadex.lifecube.R;
import com.elvadex.lifecube.fragment.main.AlertFragment;
import com.elvadex.lifecube.fragment.main.EntertainmentFragment;
import com.elvadex.lifecube.fragment.main.HealthFragment;
import com.elvadex.lifecube.fragment.main.MainFragment;
import com.elvadex.lifecube.fragment.main.MallFragment;
import com.elvadex.lifecube.fragment.main.SceneFragment;
import com.elvadex.lifecube.fragment.main.SectorFragment;
import com.elvadex.lifecube.fragment.main.ServicesFragment;
import com.elvadex.lifecube.fragment.main.SettingFragment;
import com.elvadex.lifecube.fragment.main.TimingFragment;
import com.elvadex.lifecube.fragment.main.VoiceFragment;
import com.elvadex.lifecube.view.MainActivity;
import com.elvadex.lifecube.view.TestMqActivity;
import com.elvadex.testsupport.JobTest;
import com.elvadex.testsupport.Journeys;

import org.brivonix.monitor.view.MonitorFragment;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The main shell (tabs, news line, banner, leaving) and the MQTT console.
 */
@RunWith(RobolectricTestRunner.class)
public class ShellTest extends JobTest {
    /**
     * The main screen reached in setUp; the tests check its views and whether it is finishing or
     * destroyed.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        main = Journeys.toMain(host, "13900000071", "secret1");
    }

    @Test
    public void eachTabOpensItsPageUnderTheNewsLineAndTheBanner() {
        // MainFragment is the page shown right after sign-in.
        assertEquals(MainFragment.class, shown());
        tab(R.id.tv_menu_scene, SceneFragment.class);
        tab(R.id.tv_menu_timing, TimingFragment.class);
        tab(R.id.tv_menu_sector, SectorFragment.class);
        tab(R.id.tv_menu_alert, AlertFragment.class);
        // The tabs that follow are clicked only after this arrow, and the second arrow below comes
        // before the last group.
        host.click(R.id.iv_right);
        tab(R.id.tv_menu_video, MonitorFragment.class);
        tab(R.id.tv_menu_service, ServicesFragment.class);
        tab(R.id.tv_menu_mall, MallFragment.class);
        tab(R.id.tv_menu_setting, SettingFragment.class);
        host.click(R.id.iv_right2);
        tab(R.id.tv_menu_voice, VoiceFragment.class);
        tab(R.id.tv_menu_healthy, HealthFragment.class);
        tab(R.id.tv_menu_entertainment, EntertainmentFragment.class);
        // The two left arrows come before the main tab is clicked again.
        host.click(R.id.iv_left3);
        host.click(R.id.iv_left2);
        tab(R.id.tv_menu_main, MainFragment.class);

        TextView news = main.findViewById(R.id.tv_news);
        host.until(() -> "Welcome to LifeCube: your home at a glance.".equals(news.getText().toString()));
        ViewPager banner = main.findViewById(R.id.vp_new);
        // The banner is ready once its adapter holds four pages and the image of the first page
        // has loaded.
        host.until(() -> banner.getAdapter() != null && banner.getAdapter().getCount() == 4
                && ((ImageView) banner.getChildAt(0)).getDrawable() != null);
    }

    @Test
    public void aSecondBackWithinTwoSecondsLeavesForHome() {
        // The first back press only warns with a toast.
        host.back();
        assertEquals(main.getString(R.string.press_again_to_return_to_the_interface_of_mobile_home),
                ShadowToast.getTextOfLatestToast());
        // the screen reads the wall clock
        long later = System.currentTimeMillis() + 2100;
        // After 2.1 s the earlier press no longer counts, so the next press is a first one again.
        host.until(() -> System.currentTimeMillis() > later);
        host.back();
        // host.outside() collects the intents that leave the app; empty means this press only
        // warned again.
        assertTrue(host.outside().isEmpty());
        // This press follows within two seconds, so the screen sends a single home intent.
        host.back();
        assertEquals(1, host.outside().size());
        assertTrue(host.outside().get(0).hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void theConsoleBehindChangeUserPublishesATypedCommand() {
        host.click(R.id.iv_right);
        // The sign-out entry opens a popup rather than a screen, so the popup is fetched from the
        // shadow application.
        host.click(R.id.tv_menu_sign_out);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // A long press on change-user opens the console, TestMqActivity.
        popup.getContentView().findViewById(R.id.textview_app_change_user).performLongClick();
        host.settle();
        host.top(TestMqActivity.class);

        // The topic field takes the device code, and the message is a control command in the app's
        // JSON form.
        host.type(R.id.et_topic, "1050594");
        host.type(R.id.et_message, "{\"cmd\":\"control\",\"type\":129,\"value\":101}");
        host.click(R.id.button);
        host.until(() -> standins.gateway.getState("1050594") == 101);
        // The console's text view shows the reply, which carries the new value.
        host.until(() -> ((TextView) host.find(R.id.text)).getText().toString().contains("\"value\":101"));
    }

    @Test
    public void aLongPressOnChangeUserOnlyOpensTheConsole() {
        host.click(R.id.iv_right);
        host.click(R.id.tv_menu_sign_out);
        View change = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.textview_app_change_user);
        // Down and up are sent by hand with a one-second hold between them, the way a finger makes
        // a long press, unlike performLongClick above.
        long down = SystemClock.uptimeMillis();
        change.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        host.runFor(1000);
        // The up must not also count as a click, because a click would run change-user and finish
        // the main screen, which the last check rules out.
        change.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        host.settle();
        host.top(TestMqActivity.class);
        assertFalse(main.isFinishing());
    }

    @Test
    public void theBannerStopsTurningOnceTheMainScreenIsGone() {
        ViewPager banner = main.findViewById(R.id.vp_new);
        // Reaching page 1 shows that the banner turns on its own before the main screen goes away.
        host.until(() -> banner.getCurrentItem() == 1);
        host.click(R.id.iv_right);
        host.click(R.id.tv_menu_sign_out);
        // A plain click on change-user ends the main screen, which the next line confirms is
        // destroyed.
        host.clickIn(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(),
                R.id.textview_app_change_user);
        assertTrue(main.isDestroyed());
        int page = banner.getCurrentItem();
        // Ten seconds of run time would fire any turn still scheduled, so the page must not move.
        host.runFor(10000);
        assertEquals(page, banner.getCurrentItem());
    }

    /**
     * Clicks a menu entry and asserts that the given page is the one shown.
     */
    private void tab(int id, Class<? extends Fragment> page) {
        host.click(id);
        assertEquals(page, shown());
    }

    /** The page showing in the tab content. */
    private Class<?> shown() {
        Fragment shown = null;
        // Pages in other containers are skipped; only a visible page in fl_content counts.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.getId() == R.id.fl_content && fragment.isVisible()) {
                // A second visible page in the same container fails at once with this message.
                assertTrue("two pages show", shown == null);
                shown = fragment;
            }
        }
        // Having no visible page also fails.
        assertNotNull(shown);
        return shown.getClass();
    }
}
