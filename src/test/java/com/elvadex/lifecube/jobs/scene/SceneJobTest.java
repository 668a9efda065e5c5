package com.elvadex.lifecube.jobs.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;

import com.elvadex.base.AppCache;
import com.elvadex.host.Host;
import com.elvadex.lifecube.R;
import com.elvadex.lifecube.db.cache.DataCache;
import com.elvadex.lifecube.fragment.main.SceneFragment;
import com.elvadex.lifecube.model.GatewayModel;
import com.elvadex.lifecube.model.ProfileModel;
import com.elvadex.lifecube.view.EditSceneActivity;
import com.elvadex.lifecube.view.MainActivity;
import com.elvadex.testsupport.Journeys;
import com.elvadex.testsupport.Standins;
import com.elvadex.user.entity.BaseEntity;
import com.example.mydatabaseutil.table.SceneTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Scenes on the scene tab: an admin adds, edits, runs and deletes; a member only runs. */
@RunWith(RobolectricTestRunner.class)
public class SceneJobTest extends SceneJob {
    @Test
    public void anAdminAddsEditsRunsAndDeletesAScene() throws Exception {
        Journeys.toMain(host, "13900000111", "secret1");
        // The gateway bound at sign-in; the cache is queried by this id.
        String gwid = AppCache.getInstance().getGwid();
        Journeys.addDevice(host, "1050593", 129, "Hall lamp", Journeys.firstRoomKey());
        // The blind goes into the second room and the lamp into the first, so the scene editor has
        // to switch rooms to reach both.
        Journeys.addDevice(host, "2040101", 130, "Blind", DataCache.getInstance(host.top()).getRoomsByGwid(gwid).get(1).getKey());
        // Five seconds of run time let the device adds finish before the wire starts listening.
        host.runFor(5000);
        wire = new Wire(standins.broker.getPort(), Standins.GWID);
        // Rows in the editor show the device name with its type label, for example "Hall lamp"
        // with the lamp label.
        String lamp = host.top().getString(R.string.name_and_type, "Hall lamp", host.top().getString(R.string.lamp));

        // add: a name is required; the lamp (first room) is included and set on, the blind (second room) off
        host.click(R.id.tv_menu_scene);
        host.until(() -> host.texts().contains("Add"));
        // On the tab, "Add" is the add-scene entry; inside the editor the same text is the save
        // button.
        Steps.clickRow(host, "Add");
        host.top(EditSceneActivity.class);
        // Saving with no name is refused with a toast, and the editor stays open.
        Steps.clickRow(host, "Add");
        assertEquals(host.top().getString(R.string.scene_name_not_null), ShadowToast.getTextOfLatestToast());
        host.type(R.id.et_scene_name, "Evening");
        View row = Steps.row(host, lamp);
        // The checkbox includes the lamp in the scene, and the switch sets its target to on.
        row.findViewById(R.id.cb).performClick();
        row.findViewById(R.id.sw_sector).performClick();
        // Opens the device list of the second room.
        Steps.clickRow(host, "Bedroom");
        Steps.row(host, host.top().getString(R.string.name_and_type, "Blind", host.top().getString(R.string.curtains)))
                .findViewById(R.id.cb).performClick();
        Steps.clickRow(host, "Add");
        // Saving returns to the main screen, whose list then shows the new scene.
        host.until(() -> host.top() instanceof MainActivity && host.texts().contains("Evening"));
        // The gateway's other apps get an update notice of type 1.
        wire.await(host, "/update/cmd", "\"cmd\":\"update\"", "\"type\":1");
        // A message also goes to this app's own topic, keyed by its app id.
        wire.await(host, "/" + AppCache.getInstance().getAppId() + "/app", "\"cmd\":\"app\"", "\"type\":1");
        List<SceneTable> scenes = DataCache.getInstance(host.top()).getProfileTablesByGwid(gwid);
        // The stored profile holds the lamp at 101 and the blind, included but never switched, at
        // 0; the profile text is the failure message.
        assertTrue(scenes.get(0).getProfile(), scenes.get(0).getProfile().contains("{\"deviceCode\":\"1050593\",\"value\":101}")
                && scenes.get(0).getProfile().contains("{\"deviceCode\":\"2040101\",\"value\":0}"));

        // edit: the saved state shows, the lamp is switched off
        Steps.row(host, "Evening").findViewById(R.id.btn_edit).performClick();
        // Lets the editor open with the saved scene loaded.
        host.settle();
        row = Steps.row(host, lamp);
        // The lamp's checkbox comes back checked from the saved profile.
        assertTrue(((CheckBox) row.findViewById(R.id.cb)).isChecked());
        row.findViewById(R.id.sw_sector).performClick();
        // In edit mode the save button reads "Edit".
        Steps.clickRow(host, "Edit");
        host.until(() -> host.top() instanceof MainActivity);
        // Polls the cache because the save may finish after the screen closes.
        host.until(() -> DataCache.getInstance(host.top()).getProfileTablesByGwid(gwid).get(0).getProfile().contains("\"1050593\",\"value\":0"));

        // run: confirm, and the gateway gets control type 1 value 101 on the scene's topic
        int pid = scenes.get(0).getProfileId();
        // Tapping the scene row asks for confirmation; pid, read from the cache after the add, is
        // the scene's segment in the topic.
        Steps.clickRow(host, "Evening");
        host.click(com.elvadex.base.R.id.dialog_positive_btn);
        // The run is a control of type 1 with value 101 on the scene's own cmd topic.
        wire.await(host, "/" + pid + "/cmd", "\"cmd\":\"control\"", "\"type\":1", "\"value\":101");

        // delete
        Steps.row(host, "Evening").findViewById(R.id.btn_delete).performClick();
        host.settle();
        // Deleting also asks for confirmation.
        host.click(com.elvadex.base.R.id.dialog_positive_btn);
        host.until(() -> DataCache.getInstance(host.top()).getProfileTablesByGwid(gwid).isEmpty());
        // Reads the front window's views, because the row must vanish from the screen as well as
        // from the cache.
        host.until(() -> !Host.texts(host.top().getWindow().getDecorView()).contains("Evening"));
    }

    @Test
    public void aMemberRunsScenesButCannotAddEditOrDeleteThem() throws Exception {
        Standins.signIn("13900000122", "secret2");
        Standins.signIn("13900000121", "secret1");
        // Account 121 binds the gateway as root.
        GatewayModel.getInstance().gatewayBindRoot(AppCache.getInstance().getUid(), "", Standins.GWID, "home").toBlocking().first();
        // The reply's data is the new scene's id, which is used below in the topic.
        BaseEntity scene = ProfileModel.getInstance().profileAdd(Standins.GWID, "Away", 1, "[]").toBlocking().first();
        // Adds account 122 to the gateway under the name "Kid".
        GatewayModel.getInstance().gatewayAddUser(Standins.GWID, "13900000122", "Kid", 0).toBlocking().first();
        // Only now does the member sign in on screen, so the app loads the scene from the cloud.
        Journeys.signIn(host, "13900000122", "secret2");
        wire = new Wire(standins.broker.getPort(), Standins.GWID);
        host.click(R.id.tv_menu_scene);
        host.until(() -> host.texts().contains("Away"));
        // A member sees neither the add entry nor the edit buttons.
        assertFalse(host.texts().contains("Add"));
        assertFalse(host.texts().contains("Edit"));
        Steps.clickRow(host, "Away");
        host.click(com.elvadex.base.R.id.dialog_positive_btn);
        // The member's run reaches the broker on the scene's topic, as the admin's does.
        wire.await(host, "/" + ((Number) scene.getData()).intValue() + "/cmd", "\"type\":1", "\"value\":101");
        // Running the scene leaves the main screen in front.
        host.top(MainActivity.class);
    }

    /** Scenes that arrive after the scene tab is gone are dropped, not a crash. */
    @Test
    public void scenesArrivingAfterTheTabIsGoneAreDropped() throws Exception {
        MainActivity main = Journeys.toMain(host, "13900000131", "secret1");
        host.click(R.id.tv_menu_scene);
        host.until(() -> host.texts().contains("Add"));
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab instanceof SceneFragment) {
                ((SceneFragment) tab).initData();
                main.getSupportFragmentManager().beginTransaction().remove(tab).commitNow();
            }
        }
        List<Throwable> crashes = new ArrayList<>();
        // Keeps the previous handler so it can be restored whatever happens.
        Thread.UncaughtExceptionHandler before = Thread.currentThread().getUncaughtExceptionHandler();
        // Exceptions thrown on the main thread while the load ends are collected instead of ending
        // the run.
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            // Two seconds of run time let the pending load finish.
            host.runFor(2000);
        } finally {
            Thread.currentThread().setUncaughtExceptionHandler(before);
        }
        // Comparing with an empty list puts any collected exceptions into the failure message.
        assertEquals(new ArrayList<Throwable>(), crashes);
    }
}
