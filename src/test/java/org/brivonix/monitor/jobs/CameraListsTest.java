package org.brivonix.monitor.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;

import com.elvadex.base.AppCache;
import com.elvadex.host.Host;
import com.elvadex.lifecube.R;
import com.elvadex.lifecube.db.cache.DataCache;
import com.elvadex.lifecube.fragment.main.MainFragment;
import com.elvadex.lifecube.pressenter.ProfilePresenter;

import org.brivonix.monitor.model.ProfileModel;
import org.brivonix.monitor.view.MonitorFragment;
import org.junit.Test;

import java.util.List;

/**
 * The camera lists of the Settings tab, the home room strip and the video tab.
 */
public class CameraListsTest extends CameraJob {
    @Test
    public void theListsShowTheGatewaysCamerasButHomeAndVideoHideTheOnesTheAccountMayNotSee() {
        addCamera(HALL, HALL_PWD, "Hall");
        host.settle();
        assertEquals(List.of("Hall"), cameras(MainFragment.class));
        host.click(R.id.tv_menu_video);
        assertEquals(List.of("Hall"), cameras(MonitorFragment.class));
        host.click(R.id.tv_menu_setting);
        assertTrue(Host.texts(host.find(R.id.fl_camera).findViewById(R.id.rv_devices)).contains("Hall"));

        // After hiding, the Settings grid still lists Hall, but the video and home strips drop it.
        hide(HALL);
        assertTrue(Host.texts(host.find(R.id.fl_camera).findViewById(R.id.rv_devices)).contains("Hall"));
        host.click(R.id.tv_menu_video);
        assertEquals(List.of(), cameras(MonitorFragment.class));
        host.click(R.id.tv_menu_main);
        assertEquals(List.of(), cameras(MainFragment.class));
    }

    /** The video tab stops playing the camera once the account may no longer see it. */
    @Test
    public void theVideoTabStopsTheCameraTheAccountMayNoLongerSee() {
        addCamera(HALL, HALL_PWD, "Hall");
        host.click(R.id.tv_menu_video);
        View video = tab(MonitorFragment.class);
        awaitFrames(video);
        hide(HALL);
        // hide() has already settled, so the player is gone at once with no wait.
        assertEquals(View.GONE, video.findViewById(R.id.surfaceView).getVisibility());
    }

    /** The admin hides the camera from this account (a permission profile, type 4). */
    private void hide(String code) {
        String gwid = AppCache.getInstance().getGwid();
        // A type-4 profile keyed by the account's phone; for example {"VSTC000001LCUBE":1} hides
        // that camera.
        ProfileModel.getInstance().profileAdd(gwid, AppCache.getInstance().getTelphone(), 4,
                "{\"" + code + "\":1}").toBlocking().first();
        // Loads the permissions into DataCache; the wait below holds until the row is there.
        new ProfilePresenter(host.top()).profileGetPower(gwid, null);
        host.until(() -> DataCache.getInstance(host.top()).getPowerByAccountAndGwid(gwid, AppCache.getInstance().getTelphone()) != null);
        host.settle();
    }

    /** The names in the camera strip (rv_cameras) of the tab's fragment, which shows. */
    private List<String> cameras(Class<? extends Fragment> type) {
        // Only works for a tab whose fragment is added, or tab() throws.
        return Host.texts(tab(type).findViewById(R.id.rv_cameras));
    }
}
