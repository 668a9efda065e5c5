package com.elvadex.lifecube.jobs.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.elvadex.base.AppCache;
import com.elvadex.host.Host;
import com.elvadex.lifecube.R;
import com.elvadex.lifecube.db.cache.DataCache;
import com.elvadex.lifecube.entity.ScenePanel;
import com.elvadex.lifecube.model.GatewayModel;
import com.elvadex.lifecube.model.ProfileModel;
import com.elvadex.lifecube.view.SmartPanelActivity;
import com.elvadex.testsupport.Journeys;
import com.elvadex.testsupport.Standins;
import com.example.mydatabaseutil.table.ScenePanelTable;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Smart panels: a panel saved before (from another phone) shows at sign-in;
 * one the gateway announces is named and given button scenes; a saved one is edited and deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartPanelJobTest extends SceneJob {
    private static final String GW = Standins.GWID;
    @Test
    public void panelsAreListedNamedGivenScenesEditedAndDeleted() throws Exception {
        // before this phone signs in: the gateway is bound, two scenes and one panel are saved
        Standins.signIn("13900000113", "secret1");
        GatewayModel.getInstance().gatewayBindRoot(AppCache.getInstance().getUid(), "", GW, "home").toBlocking().first();
        // Scenes are saved as profiles of type 1, panels as profiles of type 10.
        int morning = add("Morning", 1, "[]");
        int night = add("Night", 1, "[]");
        ScenePanel hall = new ScenePanel();
        hall.setDeviceCode("9000001");
        hall.setName("Hall panel");
        hall.setButton1(morning);
        // The panel's body is the ScenePanel as JSON, with button 1 holding Morning's record id.
        add("p1", 10, new Gson().toJson(hall));
        Journeys.signIn(host, "13900000113", "secret1");
        DataCache cache = DataCache.getInstance(host.top());
        // Sign-in loads the cloud data; one panel and two scenes must be stored before the screen
        // opens.
        host.until(() -> cache.getScenePanelTablesByGwid(GW).size() == 1 && cache.getProfileTablesByGwid(GW).size() == 2);
        host.runFor(5000);
        // Opened after 5 s of run time, so the Wire hears only the panel steps.
        wire = new Wire(standins.broker.getPort(), GW);
        host.click(R.id.tv_menu_setting);
        host.click(R.id.btn_remote_type_control);
        host.top(SmartPanelActivity.class);
        assertTrue(host.texts().contains("Hall panel"));
        assertEquals("Morning", text(host, R.id.tv_scene1));

        // the gateway announces a panel: it shows as new; named, buttons 2 and 3 set, added
        standins.gateway.announceScenePanel("9000002");
        host.until(() -> host.texts().contains("New"));
        Steps.clickRow(host, "New");
        host.type(R.id.et_device_name, "Door panel");
        pick(host, R.id.tv_scene2, "Night");
        pick(host, R.id.tv_scene3, "Morning");
        host.click(R.id.btn_edit);
        host.until(() -> host.texts().contains("Door panel") && !host.texts().contains("New"));
        // Saving a panel tells other apps with an update of type 10.
        wire.await(host, "/update/cmd", "\"cmd\":\"update\"", "\"type\":10");
        ScenePanel door = panel(host, "9000002");
        assertEquals("Door panel", door.getName());
        // Button 1 was never set and reads 0.
        assertEquals(0, door.getButton1());
        assertEquals(night, door.getButton2());
        assertEquals(morning, door.getButton3());

        // the saved panel gets a third button
        Steps.clickRow(host, "Hall panel");
        pick(host, R.id.tv_scene3, "Night");
        host.click(R.id.btn_edit);
        host.until(() -> panel(host, "9000001").getButton3() == night);
        // Changing button 3 keeps button 1.
        assertEquals(morning, panel(host, "9000001").getButton1());

        // delete
        Steps.clickRow(host, "Door panel");
        host.click(R.id.btn_delete);
        // Only Hall panel is left.
        host.until(() -> cache.getScenePanelTablesByGwid(GW).size() == 1);
        host.until(() -> !Host.texts(host.top().getWindow().getDecorView()).contains("Door panel"));
    }

    /** Saves a profile in the cloud as another phone would; returns its record id. */
    private static int add(String name, int type, String profile) {
        // getData is read through Number, so any numeric type the response holds works.
        return ((Number) ProfileModel.getInstance().profileAdd(GW, name, type, profile).toBlocking().first().getData()).intValue();
    }

    /** Opens the scene dropdown of a button and picks the scene. */
    private static void pick(Host host, int button, String scene) {
        host.click(button);
        host.pick(scene);
        assertEquals(scene, text(host, button));
    }

    private static String text(Host host, int id) {
        return ((TextView) host.find(id)).getText().toString();
    }

    /** The panel of the device as stored on this phone. */
    private static ScenePanel panel(Host host, String code) {
        for (ScenePanelTable t : DataCache.getInstance(host.top()).getScenePanelTablesByGwid(GW)) {
            ScenePanel p = new Gson().fromJson(t.getProfile(), ScenePanel.class);
            if (code.equals(p.getDeviceCode())) {
                return p;
            }
        }
        // A missing panel fails the test with its code.
        throw new AssertionError("no panel " + code);
    }
}
