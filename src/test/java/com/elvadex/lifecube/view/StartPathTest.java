package com.elvadex.lifecube.view;

import static org.junit.Assert.assertEquals;

import com.elvadex.host.Host;
import com.elvadex.lifecube.MyApplication;
import com.elvadex.testsupport.Singletons;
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
    public void theLauncherScreenLeadsThroughWelcomeToLogin() {
        Host host = new Host().quiet();
        host.launch(FirstActivity.class);
        host.runFor(3000);

        assertEquals(MyApplication.class, RuntimeEnvironment.getApplication().getClass());
        assertEquals(Arrays.asList(FirstActivity.class.getName(), WelcomeActivity.class.getName(),
                LoginActivity.class.getName()), host.screens());
        host.top(LoginActivity.class);
    }
}
