/*
 * Starts the app from FirstActivity as on a fresh install and drives welcome, the three-page guide
 * and login through a Host. It then relaunches and checks that the guide is skipped.
 * host.screens() lists every screen started, in order, across both runs.
 */
package com.elvadex.lifecube.view;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;

import com.elvadex.host.Host;
import com.elvadex.lifecube.MyApplication;
import com.elvadex.testsupport.Singletons;
import com.elvadex.user.R;
import com.elvadex.user.view.AppGuideActivity;
import com.elvadex.user.view.LoginActivity;
import com.elvadex.user.view.WelcomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    @After
    public void tearDown() throws Exception {
        Singletons.reset();
    }

    @Test
    public void theFirstStartLeadsThroughWelcomeAndTheGuideToLoginAndLaterStartsSkipTheGuide() {
        Host host = new Host().quiet();
        host.launch(FirstActivity.class);
        // Three seconds of run time let the start screens move on by themselves to the guide.
        host.runFor(3000);
        ((ViewPager) host.find(R.id.viewpager)).setCurrentItem(2);
        host.settle();
        host.click(R.id.btn_immediate_experience);

        assertEquals(MyApplication.class, RuntimeEnvironment.getApplication().getClass());
        assertEquals(Arrays.asList(FirstActivity.class.getName(), WelcomeActivity.class.getName(),
                AppGuideActivity.class.getName(), LoginActivity.class.getName()), host.screens());
        host.top(LoginActivity.class);

        host.back();
        host.launch(FirstActivity.class);
        host.runFor(3000);
        // screens() still holds the first run's four entries, so the second run is read from index
        // 4 on; for example, a list of seven gives subList(4, 7).
        assertEquals(Arrays.asList(FirstActivity.class.getName(), WelcomeActivity.class.getName(),
                LoginActivity.class.getName()), host.screens().subList(4, host.screens().size()));
    }
}
