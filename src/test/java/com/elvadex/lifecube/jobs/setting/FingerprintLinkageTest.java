/*
 * Checks the door lock's fingerprint linkage screen. One test enrolls a fingerprint, then links,
 * changes and deletes it. Another makes sure that selecting an entry without a scene or alarm user
 * clears the fields that a previous entry had filled. A third makes sure that picks made on one
 * entry are not saved onto another. open() builds the account, the scene, the lock and, if asked,
 * two saved linkages before opening the screen. list() reads the entries shown in the recycler
 * view.
 */
package com.elvadex.lifecube.jobs.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elvadex.base.AppCache;
import com.elvadex.host.Host;
import com.elvadex.lifecube.R;
import com.elvadex.lifecube.db.cache.DataCache;
import com.elvadex.lifecube.device.DeviceUtils;
import com.elvadex.lifecube.entity.LockLinkageInfo;
import com.elvadex.lifecube.model.ProfileModel;
import com.elvadex.lifecube.pressenter.ProfilePresenter;
import com.elvadex.lifecube.view.FingerprintLinkageActivity;
import com.elvadex.lifecube.view.MainActivity;
import com.elvadex.testsupport.JobTest;
import com.elvadex.testsupport.Journeys;

import ch.ielse.view.SwitchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * A fingerprint enrolled on the door lock shows up on the lock's linkage screen, where it is
 * given a name, a scene, an alarm user and an action, saved, changed and deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class FingerprintLinkageTest extends JobTest {
    @Test
    public void linkANewFingerprintThenChangeAndDeleteIt() throws Exception {
        // open(false) starts with no saved linkages, so the only entry is the one the gateway
        // enrolls.
        FingerprintLinkageActivity screen = open(false);

        // Fingerprint id 7 is enrolled on lock 4141831, and until it is given a name it is listed
        // under the new_text label.
        standins.gateway.addFingerprint("4141831", 7);
        host.until(() -> list(host).contains(screen.getString(R.string.new_text)));
        SettingScreens.clickRow(host, screen.getString(R.string.new_text));
        // The detail view shows the gateway's fingerprint id 7 as text.
        assertEquals("7", SettingScreens.text(host, R.id.tv_fingerprint_id));
        host.type(R.id.et_name, "Dad");
        host.click(R.id.tv_scene);
        SettingScreens.clickRow(host, "Welcome home");
        host.click(R.id.tv_alarm_push);
        SettingScreens.clickRow(host, "13900000091");
        host.click(R.id.sw_no_action);
        // The btn_edit button saves the linkage. After that the name appears in the list, and the
        // fields keep the values that were chosen.
        host.click(R.id.btn_edit);

        host.until(() -> list(host).contains("Dad"));
        assertEquals("Welcome home", SettingScreens.text(host, R.id.tv_scene));
        assertEquals("13900000091", SettingScreens.text(host, R.id.tv_alarm_push));
        assertTrue(((SwitchView) host.find(R.id.sw_no_action)).isOpened());

        host.type(R.id.et_name, "Dad, left hand");
        host.click(R.id.btn_edit);
        host.until(() -> list(host).contains("Dad, left hand"));
        // Deleting the only linkage leaves the list empty.
        host.click(R.id.btn_delete);
        host.until(() -> list(host).isEmpty());
    }

    @Test
    public void aLinkageWithNoSceneOrAlarmUserShowsNoneAfterOneThatHasThem() {
        open(true);
        SettingScreens.clickRow(host, "Dad");
        assertEquals("Welcome home", SettingScreens.text(host, R.id.tv_scene));
        SettingScreens.clickRow(host, "Mum");
        // Mum was saved with no scene and no alarm user, so both fields must be empty and not
        // still show Dad's values.
        assertEquals("", SettingScreens.text(host, R.id.tv_scene));
        assertEquals("", SettingScreens.text(host, R.id.tv_alarm_push));
    }

    @Test
    public void aSceneAndUserPickedOnOneLinkageAreNotSavedOntoAnother() {
        FingerprintLinkageActivity screen = open(true);
        SettingScreens.clickRow(host, "Dad");
        host.click(R.id.tv_scene);
        SettingScreens.clickRow(host, "Welcome home");
        host.click(R.id.tv_alarm_push);
        SettingScreens.clickRow(host, "13900000091");
        // Switching to Mum without saving first is the case under test.
        SettingScreens.clickRow(host, "Mum");
        host.type(R.id.et_name, "Mum, right hand");
        host.click(R.id.btn_edit);
        host.until(() -> list(host).contains("Mum, right hand"));
        // The screen's datas list holds the saved records. The wait above makes sure Mum's renamed
        // entry exists, so get() finds it.
        LockLinkageInfo mum = screen.datas.stream().filter(l -> "Mum, right hand".equals(l.getTouchName())).findFirst().get();
        // A scene id of 0 and null reportUsers show that the scene and user picked on Dad were not
        // carried over to Mum.
        assertEquals(0, mum.getSceneID());
        assertNull(mum.getReportUsers());
    }

    /**
     * Signs the owner in with a scene and the door lock, and opens the lock's linkage screen; with
     * dadAndMum, another phone has saved two linkages first: Dad with the scene and the owner as
     * alarm user, Mum with neither.
     */
    private FingerprintLinkageActivity open(boolean dadAndMum) {
        MainActivity main = SettingScreens.open(host, "13900000091");
        String gwid = AppCache.getInstance().getGwid();
        // The scene is added with a null callback, so the wait below checks for it in the local
        // cache instead.
        new ProfilePresenter(main).profileAddScene(gwid, "Welcome home", 1, "[]", null);
        host.until(() -> !DataCache.getInstance(main).getProfileTablesByGwid(gwid).isEmpty());
        Journeys.addDevice(host, "4141831", 135, "Front door", Journeys.firstRoomKey());
        if (dadAndMum) {
            // Dad's linkage refers to the first scene in the cache, which is the one just added.
            int scene = DataCache.getInstance(main).getProfileTablesByGwid(gwid).get(0).getProfileId();
            // Linkages are saved through ProfileModel as type 11 profiles whose JSON names the
            // fingerprint id, its name, an optional scene and alarm user, and the lock code.
            ProfileModel.getInstance().profileAdd(gwid, "fp7", 11, "{\"touchID\":\"7\",\"touchName\":\"Dad\",\"sceneID\":"
                    + scene + ",\"reportUsers\":\"13900000091\",\"deviceCode\":\"4141831\"}").toBlocking().first();
            ProfileModel.getInstance().profileAdd(gwid, "fp8", 11, "{\"touchID\":\"8\",\"touchName\":\"Mum\",\"deviceCode\":\"4141831\"}")
                    .toBlocking().first();
        }
        // The lock is reached through the settings row labelled for type 135, then through its own
        // row.
        SettingScreens.clickRow(host, DeviceUtils.getDeviceType(135, main));
        SettingScreens.clickRow(host, "Front door");
        host.click(R.id.tv_fingerprint_linkage);
        if (dadAndMum) {
            // When linkages were saved beforehand, the test waits for Mum, the later of the two,
            // before handing over the screen.
            host.until(() -> list(host).contains("Mum"));
        }
        return host.top(FingerprintLinkageActivity.class);
    }

    /** The entries of the linkage list. */
    private static List<String> list(Host host) {
        // Host.texts gathers the texts shown in the recycler_view.
        return Host.texts(host.find(R.id.recycler_view));
    }
}
