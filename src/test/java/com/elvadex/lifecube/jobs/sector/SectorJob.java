package com.elvadex.lifecube.jobs.sector;

import android.app.Application;
import android.media.MediaPlayer;

import com.elvadex.lifecube.R;
import com.elvadex.lifecube.entity.ProfilEntity;
import com.elvadex.lifecube.model.ProfileModel;
import com.elvadex.lifecube.pressenter.ProfilePresenter;
import com.elvadex.lifecube.view.features.ProfileView;
import com.elvadex.testsupport.JobTest;
import com.elvadex.testsupport.Journeys;
import com.elvadex.testsupport.Standins;
import com.elvadex.user.entity.BaseEntity;
import com.example.mydatabaseutil.table.CameraDeviceTable;
import com.example.mydatabaseutil.table.SectorDeviceTable;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.brivonix.monitor.presenter.CameraPresenter;
import org.brivonix.monitor.view.features.CameraView;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * What the sector jobs start from: the stand-ins with the gateway, permissions granted, a new
 * account on the main screen with MQTT connected; sectors and cameras written to the cloud as
 * another phone would, through the app's own presenters.
 */
abstract class SectorJob extends JobTest {
    /** The media players the app made (the alarm sound). */
    protected final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the alarm loops: a track longer than any test keeps the shadow player from restarting it
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/"
                + R.raw.sound_alarm), new ShadowMediaPlayer.MediaInfo(120000, 0));
        // Every MediaPlayer made is recorded in order of creation. The tests read the alarm's
        // player as players.get(0).
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        Journeys.toMain(host, "13900000012", "secret1");
    }

    /** Saves a sector of the stand-in gateway in the first room. */
    protected void putSector(String code, int type, String name, int sectorType, String cameraId) {
        SectorDeviceTable sector = new SectorDeviceTable();
        sector.setCode(code);
        sector.setdType(type);
        // Each sector names the gateway's id, so the gateway's "update" read of the cloud list
        // includes it.
        sector.setGwid(Standins.GWID);
        sector.setName(name);
        sector.setRoom(Journeys.firstRoomKey());
        sector.setSectorType(sectorType);
        sector.setCameraId(cameraId);
        // A one-element array lets the callback set a flag that the lambda passed to until can
        // read.
        boolean[] done = {false};
        new ProfilePresenter(host.top()).profileModifySector(sector, new ProfileView.IProfileBaseView() {
            @Override
            public void onSuccess(BaseEntity baseEntity) {
                done[0] = true;
            }

            @Override
            public void onFail(String msg) {
                // A failed save stops the test here rather than leaving until to poll a flag that
                // never turns true.
                throw new AssertionError("sector not saved");
            }
        });
        host.until(() -> done[0]);
    }

    /** Adds the stand-in camera VSTC000001LCUBE under the given uuid and name. */
    protected void addCamera(String uuid, String name) {
        CameraDeviceTable camera = new CameraDeviceTable();
        camera.setUuid(uuid);
        camera.setCode("VSTC000001LCUBE");
        camera.setPassword("888888");
        camera.setGwid(Standins.GWID);
        camera.setName(name);
        camera.setRoom(Journeys.firstRoomKey());
        boolean[] done = {false};
        new CameraPresenter(host.top()).profileAddCamera(camera, new CameraView.CameraBaseView() {
            @Override
            public void onSuccess(BaseEntity baseEntity) {
                done[0] = true;
            }

            @Override
            public void onFail(String msg) {
                throw new AssertionError("camera not saved");
            }
        });
        host.until(() -> done[0]);
    }

    /** The sector list the cloud holds for the gateway (what the gateway reads on "update"). */
    protected static List<SectorDeviceTable> cloudSectors() {
        // toBlocking holds the test thread until the cloud answers.
        ProfilEntity dump = ProfileModel.getInstance().profileDump(Standins.GWID, 2).toBlocking().first();
        // A gateway whose list holds no records yields an empty list.
        if (dump.getData().isEmpty()) {
            return new ArrayList<>();
        }
        // The whole sector list is one JSON profile held in the first record.
        return new Gson().fromJson(dump.getData().get(0).getProfile(),
                new TypeToken<List<SectorDeviceTable>>() {}.getType());
    }

    protected static SectorDeviceTable cloudSector(String code) {
        for (SectorDeviceTable sector : cloudSectors()) {
            if (sector.getCode().equals(code)) {
                return sector;
            }
        }
        // Null when the cloud has no sector with this code. The delete check relies on it.
        return null;
    }
}
