package com.elvadex.lifecube.jobs.setting;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elvadex.host.Host;
import com.elvadex.lifecube.R;
import com.elvadex.testsupport.Singletons;
import com.elvadex.testsupport.Standins;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J12: rooms are added, renamed and deleted in settings, and the home room strip follows. */
@RunWith(RobolectricTestRunner.class)
public class RoomsTest {
    private Standins standins;

    @Before
    public void setUp() throws Exception {
        standins = new Standins().start().withGateway();
    }

    @After
    public void tearDown() throws Exception {
        standins.stop();
        Singletons.reset();
    }

    @Test
    public void addRenameAndDeleteARoom() {
        Host host = new Host().quiet();
        SettingScreens.open(host, "13900000011");

        SettingScreens.clickIn(host, R.id.fl_room, R.id.btn_add);
        host.type(R.id.et_input1, "Study");
        host.click(R.id.dialog_positive_btn);
        host.until(() -> host.texts().contains("Study"));

        SettingScreens.clickRow(host, "Study");
        host.type(R.id.et_input1, "Office");
        host.click(R.id.dialog_negative_btn);
        host.until(() -> host.texts().contains("Office"));
        assertFalse(host.texts().contains("Study"));

        host.click(R.id.tv_menu_main);
        assertTrue(host.texts().contains("Office"));
        host.click(R.id.tv_menu_setting);

        SettingScreens.clickRow(host, "Office");
        host.click(R.id.dialog_positive_btn);
        host.click(R.id.dialog_positive_btn);
        host.until(() -> !host.texts().contains("Office"));
        host.click(R.id.tv_menu_main);
        assertFalse(host.texts().contains("Office"));
        assertTrue(host.texts().contains("Kitchen"));
    }
}
