package org.brivonix.monitor.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.elvadex.base.AppCache;
import com.elvadex.base.util.FileUtil;
import com.elvadex.host.Host;
import com.elvadex.ipcamera.interfaces.IpcamClientInterceptor;
import com.elvadex.ipcamera.interfaces.IpcamClientInterface;
import com.elvadex.lifecube.R;
import com.elvadex.lifecube.view.MainActivity;
import com.elvadex.testsupport.JobTest;
import com.elvadex.testsupport.Journeys;
import com.example.mydatabaseutil.table.CameraDeviceTable;
import com.google.gson.Gson;

import org.brivonix.monitor.control.CameraStatusUtil;
import org.brivonix.monitor.control.MyNativeCaller;
import org.brivonix.monitor.db.CameraDeviceControl;
import org.brivonix.monitor.model.ProfileModel;
import org.brivonix.monitor.presenter.CameraPresenter;
import org.brivonix.monitor.view.CameraSettingActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * What the camera job tests share: the stand-ins, the admin of the stand-in gateway on the main
 * screen, and steps through the camera screens. The cameras are those of the camera stand-in's
 * data file; its sessions outlive a test, so each test ends them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class CameraJob extends JobTest {
    static final String HALL = "VSTC000001LCUBE";
    static final String HALL_PWD = "888888";
    /** The password test changes this camera's password for the whole JVM; others only try a wrong one. */
    static final String GARDEN = "VSTG000002LCUBE";
    /**
     * Only this starting value is shared; CameraPasswordTest replaces it for the rest of the JVM.
     */
    static final String GARDEN_PWD = "garden2024";

    @Before
    public void toMain() throws Exception {
        Journeys.toMain(host, "13900000007", "secret7");
        // Gives the main screen's startup work one second to finish before each test begins.
        host.runFor(1000);
    }

    @After
    public void stop() throws Exception {
        // Camera sessions outlive a test, so both are stopped even when the test never opened
        // them.
        stopCameras();
    }

    /**
     * Registers a camera profile in the cloud, as another phone of the gateway would, and loads the
     * cameras into the local database through the app's presenter.
     */
    CameraDeviceTable addCamera(String code, String password, String name) {
        String gwid = AppCache.getInstance().getGwid();
        CameraDeviceTable camera = new CameraDeviceTable();
        // 127 is the camera device type, and 5 is the profile type it is stored under.
        camera.setdType(127);
        camera.setCode(code);
        camera.setName(name);
        camera.setPassword(password);
        camera.setGwid(gwid);
        camera.setRoom(Journeys.firstRoomKey());
        // For example "VSTC000001LCUBE-uuid"; AddCameraTest looks up the uuid in the cloud profile
        // JSON.
        camera.setUuid(code + "-uuid");
        ProfileModel.getInstance().profileAdd(gwid, code, 5, new Gson().toJson(camera)).toBlocking().first();
        new CameraPresenter(host.top()).profileDumpCamera(gwid, null);
        // The presenter stores the row asynchronously, so wait for it and then read it again.
        host.until(() -> local(code) != null);
        return local(code);
    }

    /** The local row of the camera, or null. */
    static CameraDeviceTable local(String code) {
        Map<String, Object> query = new HashMap<>();
        query.put("c_code", code);
        return CameraDeviceControl.getInstance(RuntimeEnvironment.getApplication()).queryForFieldValuesAndFirst(query);
    }

    /** The camera profiles (type 5) the cloud keeps for the gateway, as JSON. */
    static String cloudCameras() {
        // Serialised to JSON so tests can look for a code, uuid or password by substring.
        return new Gson().toJson(ProfileModel.getInstance().profileDump(AppCache.getInstance().getGwid(), 5)
                .toBlocking().first().getData());
    }

    /**
     * Settings tab -> the camera's cell in the cameras grid -> its settings screen, once its
     * connecting spinner is gone.
     */
    CameraSettingActivity openSettings(String name) {
        host.click(R.id.tv_menu_setting);
        clickCell((RecyclerView) host.find(R.id.fl_camera).findViewById(R.id.rv_devices), name);
        host.until(() -> host.top() instanceof CameraSettingActivity && !ShadowDialog.getLatestDialog().isShowing());
        return (CameraSettingActivity) host.top();
    }

    /** The view of the main screen's tab (a fragment of MainActivity). */
    View tab(Class<? extends Fragment> type) {
        for (Fragment fragment : host.top(MainActivity.class).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        // The tab's fragment has not been added to MainActivity.
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Waits until the player in the view shows the camera's frames. */
    void awaitFrames(View player) {
        host.until(() -> player.findViewById(R.id.surfaceView).getVisibility() == View.VISIBLE);
    }

    /** Taps the player's photo button and waits for the new PNG where FileUtil keeps images. */
    Bitmap snapshot(View player) {
        File dir = new File(FileUtil.getImagePath2SD());
        // Names taken before the tap, so the new PNG is whatever shows up in the second listing.
        List<String> before = names(dir);
        player.findViewById(R.id.iv_take_photos).performClick();
        host.until(() -> names(dir).size() > before.size());
        List<String> after = names(dir);
        after.removeAll(before);
        File png = new File(dir, after.get(0));
        // The file can appear before its bytes are complete; decode gives null until the PNG can
        // be read.
        host.until(() -> decode(png) != null);
        return decode(png);
    }

    private static List<String> names(File dir) {
        String[] names = dir.list();
        // list() returns null when the directory does not exist yet, which is treated as empty.
        return names == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(names));
    }

    private static Bitmap decode(File png) {
        try {
            byte[] bytes = Files.readAllBytes(png.toPath());
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IOException e) {
            // Rethrown unchecked so decode can be used inside the until lambda.
            throw new IllegalStateException(e);
        }
    }

    /** Waits until the camera library reports the camera online. */
    void awaitOnline(String code) {
        host.until(() -> CameraStatusUtil.getInstance(RuntimeEnvironment.getApplication()).isConnect(code));
    }

    /** Clicks the cell of a list that shows the text. */
    static void clickCell(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Host.texts(list.getChildAt(i)).contains(text)) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no cell \"" + text + "\" in " + Host.texts(list));
    }

    /** Clicks the row at the position in the drop-down list that shows last (SpinerPopWindow). */
    void pickFromDropDown(int position) {
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((ListView) content.findViewById(com.example.spinnertest.R.id.listview)).performItemClick(null, position, position);
        host.settle();
    }

    /** Clicks the button with the text on the screen in front (a title may show the same text). */
    void clickButton(String text) {
        // Searches only the front screen, and only Buttons, so a title TextView with the same text
        // is skipped.
        View button = find(host.top().getWindow().getDecorView(), text);
        if (button == null) {
            throw new AssertionError("no button \"" + text + "\" in " + host.texts());
        }
        button.performClick();
        host.settle();
    }

    private static View find(View view, String text) {
        // contentEquals compares the characters of any CharSequence, styled text included.
        if (view instanceof Button && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void stopCameras() {
        MyNativeCaller.StopPPPP(HALL);
        MyNativeCaller.StopPPPP(GARDEN);
    }

    /** Records the connection statuses the camera library reports, as the app's listeners get them. */
    static class Statuses implements IpcamClientInterface {
        /**
         * A copy-on-write list, so reads in host.until never clash with adds from the library's
         * callbacks.
         */
        final List<String> seen = new CopyOnWriteArrayList<>();

        Statuses() {
            IpcamClientInterceptor.getInstance().addInterceptor(this);
        }

        boolean has(String did, int status) {
            // Entries look like "VSTG000002LCUBE:8".
            return seen.contains(did + ":" + status);
        }

        @Override
        public void BSMsgNotifyData(String did, int type, int param) {
            // The status recorded is param, not type.
            seen.add(did + ":" + param);
        }

        @Override
        public void BSSnapshotNotify(String did, byte[] imgData, int len) {
        }

        @Override
        public void callBackUserParams(String a, String b, String c, String d, String e, String f, String g) {
        }

        @Override
        public void CameraStatus(String did, int status) {
        }
    }
}
