/*
 * Runs the app's presenters against the local broker and cloud server that Standins starts, using
 * a bare BaseActivity, Screen, as their context. Each presenter reply is appended to a list, and
 * the test waits on that list's size through Standins.await, which idles the main looper between
 * polls. The shared replies list is filled by gatewayView for both successes and failures. setUp
 * starts the servers before the activity is built. tearDown renews the app's static state before
 * the servers stop.
 */
package com.elvadex.lifecube.pressenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.elvadex.base.AppCache;
import com.elvadex.base.activity.BaseActivity;
import com.elvadex.lifecube.db.control.GatewayInfoControl;
import com.elvadex.lifecube.db.control.SceneControl;
import com.elvadex.lifecube.view.features.IGatewayView;
import com.elvadex.lifecube.view.features.ProfileView;
import com.elvadex.testsupport.Singletons;
import com.elvadex.testsupport.Standins;
import com.elvadex.user.entity.BaseEntity;
import com.elvadex.user.entity.LoginInfoEntity;
import com.elvadex.user.model.UserModelImpl;
import com.elvadex.user.presenter.UserPresenterImpl;
import com.elvadex.user.view.features.ILoginView;
import com.example.mydatabaseutil.table.GatewayInfoTable;
import com.example.mydatabaseutil.table.SceneTable;

import org.brivonix.monitor.db.RoomControl;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A plain Application is used here, so the app's own application class, which StartPathTest checks
 * is the default, is not created for these tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PresenterTest {
    /** The screen the presenters report to. */
    public static class Screen extends BaseActivity {
    }

    /** Stands for the login screen AppCache names. */
    public static class LoginScreen extends BaseActivity {
    }

    private Standins standins;
    private Screen screen;
    /**
     * The list is filled by gatewayView on every reply, so waits count list entries. Failures go
     * in as BaseEntity(-1), so a wait on the size also ends on failure, and the result-code
     * assertion then tells the two apart.
     */
    private final List<BaseEntity> replies = new ArrayList<>();
    private final IGatewayView.IGatewayBaseView gatewayView = new IGatewayView.IGatewayBaseView() {
        @Override
        public void onSuccess(BaseEntity baseEntity) {
            replies.add(baseEntity);
        }

        @Override
        public void onFail(String msg) {
            replies.add(new BaseEntity(-1));
        }
    };

    @Before
    public void setUp() throws Exception {
        // start() binds the broker and cloud server to free ports and sets the lifecube.server
        // property to the cloud's address before any presenter runs.
        standins = new Standins().start();
        screen = Robolectric.buildActivity(Screen.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        // Singletons.reset shuts the Host down and renews the app's static fields, so the next
        // test does not see this test's singletons; the servers are stopped after that.
        Singletons.reset();
        standins.stop();
    }

    @Test
    public void loginTellsAWrongPasswordFromARightOne() {
        // toBlocking().first() waits for the registration to finish, so the account exists before
        // either login is sent.
        UserModelImpl.getInstance().regist("13800000001", "secret1", "86", "1234").toBlocking().first();
        final List<LoginInfoEntity> logins = new ArrayList<>();
        ILoginView view = new ILoginView() {
            @Override
            public void onLoginSuccess(LoginInfoEntity entity) {
                logins.add(entity);
            }

            @Override
            public void onFail(String msg) {
            }
        };

        // Each login is awaited before the next one starts, so logins.get(0) is always the
        // wrong-password reply and logins.get(1) the right one.
        new UserPresenterImpl().login("13800000001", "wrong12", "000", view);
        Standins.await(() -> logins.size() == 1);
        new UserPresenterImpl().login("13800000001", "secret1", "000", view);
        Standins.await(() -> logins.size() == 2);

        assertEquals(40014, logins.get(0).getResultCode());
        assertEquals(20000, logins.get(1).getResultCode());
        assertEquals("13800000001", logins.get(1).getData().getTelphone());
    }

    @Test
    public void aGatewayBoundThenListedLandsInTheGatewayTableWithDefaultRooms() {
        Standins.signIn("13800000002", "secret2");
        String uid = AppCache.getInstance().getUid();
        GatewayPresenter presenter = new GatewayPresenter(screen);

        // The uid comes from the session that Standins.signIn stored in AppCache.
        presenter.gatewayBindRoot(uid, "", Standins.GWID, "home", gatewayView);
        Standins.await(() -> replies.size() == 1);
        assertEquals(20000, replies.get(0).getResultCode());
        // This call has no reply to count. Instead, the wait polls the room table until the
        // gateway has as many rooms as the default_room array has entries.
        presenter.listThisGateways(uid, gatewayView);
        RoomControl rooms = RoomControl.getInstance(screen);
        Standins.await(() -> rooms.queryForFieldValues(Collections.singletonMap("c_gwid", Standins.GWID)).size()
                == screen.getResources().getStringArray(com.elvadex.lifecube.R.array.default_room).length);

        List<GatewayInfoTable> gateways = GatewayInfoControl.getInstance(screen).queryForAll();
        assertEquals(1, gateways.size());
        assertEquals(Standins.GWID, gateways.get(0).getGwid());
        // The root user id is read as a number and turned into a string by appending "", so it can
        // be compared with AppCache's uid string.
        assertEquals(uid, gateways.get(0).getRootUserId() + "");
    }

    @Test
    public void aSceneWrittenIsDumpedBackIntoTheSceneTable() {
        Standins.signIn("13800000003", "secret3");
        new GatewayPresenter(screen).gatewayBindRoot(AppCache.getInstance().getUid(), "", Standins.GWID, "home", gatewayView);
        Standins.await(() -> replies.size() == 1);
        AppCache.getInstance().setGwid(Standins.GWID);
        final List<BaseEntity> done = new ArrayList<>();

        new ProfilePresenter(screen).profileAddScene(Standins.GWID, "Evening", 1, "[]", new ProfileView.IProfileBaseView() {
            @Override
            public void onSuccess(BaseEntity entity) {
                done.add(entity);
            }

            @Override
            public void onFail(String msg) {
            }
        });
        Standins.await(() -> done.size() == 1);

        List<SceneTable> scenes = SceneControl.getInstance(screen).queryForAll();
        assertEquals(1, scenes.size());
        assertEquals("Evening", scenes.get(0).getProfileKey());
        // The scene row keeps the gateway id as an int, so GWID "100001" is parsed to 100001
        // before comparing.
        assertEquals(Integer.parseInt(Standins.GWID), scenes.get(0).getGatewayId());
    }

    @Test
    public void anExpiredTokenReturnsToTheLoginScreen() {
        Standins.signIn("13800000004", "secret4");
        // Signing in again elsewhere gives the account a new token.
        UserModelImpl.getInstance().login("13800000004", "secret4", "000").toBlocking().first();
        // The token-failure path opens the class registered here, so the started intent can be
        // matched against LoginScreen by name.
        AppCache.getInstance().setLoginClass(LoginScreen.class);

        // This request still carries the token that signIn stored, which the second login has
        // replaced.
        new GatewayPresenter(screen).listThisGateways(AppCache.getInstance().getUid(), gatewayView);
        // The Screen finishes on the main looper once the token failure is handled, and await
        // keeps idling the looper until then.
        Standins.await(() -> screen.isFinishing());

        // The application shadow records the activities started, and this returns the earliest one
        // not yet taken.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginScreen.class.getName(), next.getComponent().getClassName());
    }
}
