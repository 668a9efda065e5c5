/*
 * Wraps each gateway server request from GatewayModel in an RxJava subscription that sends it on
 * the IO scheduler, handles the reply on the Android main thread and reports to an IGatewayView
 * callback. A reply with result code 70000 makes the current activity's tokenFail() run and
 * returns without telling the view. A 20000 reply to the gateway list, user dump or device dump
 * replaces the matching local tables and raises a DataEvent. Room edits, user add or delete, and
 * device login or delete send an MQ update on 20000 and then re-run the matching dump or list
 * method, which answers the view, so each change and its refresh form one chain. Transport errors
 * reach the view as onFail with an empty string.
 */
package com.elvadex.lifecube.pressenter;

import android.content.Context;

import com.example.mydatabaseutil.table.DeviceTable;
import com.example.mydatabaseutil.table.GatewayInfoTable;
import com.example.mydatabaseutil.table.GatewayUserTable;
import com.example.mydatabaseutil.table.RoomTable;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvadex.base.AppCache;
import com.elvadex.base.AppManager;
import com.elvadex.base.event.DataEvent;
import com.elvadex.base.util.Utils;
import com.elvadex.lifecube.R;
import com.elvadex.lifecube.db.control.AlertControl;
import com.elvadex.lifecube.db.control.DeviceControl;
import com.elvadex.lifecube.db.control.GatewayInfoControl;
import com.elvadex.lifecube.db.control.GatewayUserControl;
import com.elvadex.lifecube.entity.AlertInfo;
import com.elvadex.lifecube.entity.GatewayDeviceEntity;
import com.elvadex.lifecube.entity.GatewayInfoEntity;
import com.elvadex.lifecube.entity.GatewayUserEntity;
import com.elvadex.lifecube.entity.MqInfo;
import com.elvadex.lifecube.entity.RoomInfo;
import com.elvadex.lifecube.model.GatewayModel;
import com.elvadex.lifecube.mqtt.MqUtil;
import com.elvadex.lifecube.view.features.IGatewayView;
import com.elvadex.user.entity.BaseEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.brivonix.monitor.db.RoomControl;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 网关请求
 */
public class GatewayPresenter {

    /**
     * Kept for resources: listThisGateways reads the default room name array from it when a
     * gateway comes back with no rooms.
     */
    private Context context;

    /**
     * Device rows; gatewayDeviceDump is the only method in this class that writes them, and it
     * replaces one gateway's rows at a time.
     */
    private DeviceControl deviceControl;

    /**
     * Gateway info rows; listThisGateways clears the whole table and rewrites it from the server
     * list.
     */
    private GatewayInfoControl gwInfoControl;

    private AlertControl alertControl;

    /**
     * Room rows, queried by gateway id (c_gwid) and room key (c_key); listThisGateways syncs them
     * against each gateway's room JSON.
     */
    private RoomControl roomControl;

    /**
     * Gateway user rows; gatewayDumpUser clears the whole table before storing a dump, so it holds
     * only the users of the last successful dump.
     */
    private GatewayUserControl gwUserControl;

    /**
     * Source of every server request; each method here subscribes to one of its observables.
     */
    private GatewayModel gatewayModel;

    /**
     * Supplies the app id and gateway id sent with every MQ update notice, whatever gateway id the
     * calling method was given.
     */
    private AppCache appCache;

    /**
     * Only gathers the helpers; no request or database work happens until a method is called.
     */
    public GatewayPresenter(Context context) {
        this.context = context;
        this.gatewayModel = GatewayModel.getInstance();
        this.deviceControl = DeviceControl.getInstance(context);
        this.gwInfoControl = GatewayInfoControl.getInstance(context);
        this.alertControl = AlertControl.getInstance(context);
        this.roomControl = RoomControl.getInstance(context);
        this.gwUserControl = GatewayUserControl.getInstance(context);
        this.appCache = AppCache.getInstance();
    }

    /**
     * 列出本用户所有网关
     *
     * @param iGatewayView
     */
    public void listThisGateways(final String uid, final IGatewayView.IGatewayBaseView iGatewayView) {
        // The request runs on the IO scheduler and onNext runs on the main thread, so all of the
        // database sync below also runs on the main thread.
        gatewayModel.listThisGateways(uid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<GatewayInfoEntity>() {
                    // Empty here and in every observer: the view is only notified from onNext or
                    // onError, so a stream that completes without an item leaves the view
                    // unanswered.
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Every method reports transport errors this way, a null-checked onFail
                        // with an empty message, so a view cannot tell errors apart by this text.
                        if (iGatewayView != null) {
                            iGatewayView.onFail("");
                        }
                    }

                    @Override
                    public void onNext(GatewayInfoEntity infoEntity) {
                        // Only 20000 rebuilds local data; any code other than 20000 and 70000
                        // skips to the onSuccess at the end carrying that code, so the view must
                        // check it.
                        if (infoEntity.getResultCode() == 20000) {
                            // Cleared before the data null check, so a 20000 reply with no data
                            // leaves the gateway table empty and raises no DataEvent.
                            gwInfoControl.deleteAll();
                            List<GatewayInfoEntity.DataBean> fromData = infoEntity.getData();
                            // One query map reused for all gateways; it is cleared per gateway so
                            // a c_key left by the previous gateway's room loop cannot narrow the
                            // next room query.
                            Map<String, Object> args = new HashMap<>();
                            if (fromData == null) {
                                if (iGatewayView != null) {
                                    BaseEntity baseEntity = new BaseEntity();
                                    baseEntity.setResultCode(infoEntity.getResultCode());
                                    iGatewayView.onSuccess(baseEntity);
                                }
                                return;
                            }
                            List<GatewayInfoTable> gatewayList = new ArrayList<>();
                            GatewayInfoTable table;
                            // Each server gateway becomes a row tagged with the uid passed in; its
                            // room field is a JSON list of RoomInfo that drives the room sync
                            // below.
                            for (GatewayInfoEntity.DataBean dataBean : fromData) {
                                table = dataBean.createGatewayInfoTable();
                                table.setUid(uid);
                                gatewayList.add(table);

                                String room = table.getRoom();
                                args.clear();
                                args.put("c_gwid", table.getGwid());
                                // This gateway's local rooms, read before the server list is
                                // parsed so they can be matched against it or deleted.
                                List<RoomTable> roomTables = roomControl.queryForFieldValuesOrderBys(args);
                                List<RoomInfo> roomInfoList = null;
                                try {
                                    // A parse failure is only logged and leaves roomInfoList null,
                                    // which is then handled like an empty room list.
                                    roomInfoList = new Gson().fromJson(room, new TypeToken<List<RoomInfo>>() {
                                    }.getType());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // No rooms on the server: every local room of this gateway is
                                // deleted and a default set is posted back; the room table is
                                // refilled only when the resulting listThisGateways call runs
                                // again.
                                if (roomInfoList == null || roomInfoList.size() == 0) {
                                    for (RoomTable roomTable : roomTables) {
                                        roomControl.deleteById(roomTable.getId());
                                    }
                                    List<RoomInfo> roomInfos = new ArrayList<>();
                                    // Each default name gets a fresh GUID as its key; e.g. a
                                    // three-name array yields three RoomInfo objects serialized
                                    // into one JSON array.
                                    for (String roomName : context.getResources().getStringArray(R.array.default_room)) {
                                        roomInfos.add(new RoomInfo(roomName, Utils.getGUID()));
                                    }
                                    // The null view means this nested request reports to nobody;
                                    // on success gatewayModifyRoom calls listThisGateways again
                                    // with that null view, which stores the new rooms.
                                    gatewayModifyRoom(table.getGwid(), new Gson().toJson(roomInfos), null);
                                } else {
                                    // Server rooms exist: each is matched by key to a local row,
                                    // renamed or created, all written in one batch, and local rows
                                    // left unmatched are deleted.
                                    List<RoomTable> roomChange = new ArrayList<>();
                                    RoomTable roomTable;
                                    for (RoomInfo roomInfo : roomInfoList) {
                                        // args still holds c_gwid from above, so this lookup matches
                                        // a room key only within the current gateway; clearing
                                        // args here would match keys from other gateways.
                                        args.put("c_key", roomInfo.getRoomKey());
                                        // The row found here may be a different object from those
                                        // in roomTables, so the search below matches by key,
                                        // ignoring case, rather than by identity.
                                        roomTable = roomControl.queryForFieldValuesAndFirst(args);
                                        if (roomTable != null) {
                                            for (RoomTable temp : roomTables) {
                                                // Matched local rows are dropped from roomTables, so
                                                // after the loop roomTables holds only rooms the
                                                // server no longer lists, and those are deleted at
                                                // the end.
                                                if (roomTable.getKey().equalsIgnoreCase(temp.getKey())) {
                                                    // The removal inside the for-each is followed at
                                                    // once by break, so the iterator is not used again
                                                    // after the list changed.
                                                    roomTables.remove(temp);
                                                    break;
                                                }
                                            }
                                            // An existing row keeps its id and key and only takes
                                            // the server's name, so a rename on the server
                                            // replaces the local name.
                                            roomTable.setName(roomInfo.getRoomName());
                                        } else {
                                            // A key unknown locally becomes a new row built from
                                            // this gateway's id and the server's key and name.
                                            roomTable = new RoomTable();
                                            roomTable.setGwid(table.getGwid());
                                            roomTable.setKey(roomInfo.getRoomKey());
                                            roomTable.setName(roomInfo.getRoomName());
                                        }
                                        roomChange.add(roomTable);
                                    }
                                    // Example: server keys k1 and k2, local keys k1 and k3: k1 is
                                    // renamed, k2 is created in this batch, and k3 is still in
                                    // roomTables and is deleted just below.
                                    roomControl.createOrUpdate(roomChange);
                                    for (RoomTable roomTable1 : roomTables) {
                                        roomControl.deleteById(roomTable1.getId());
                                    }
                                }
                            }
                            // Gateway rows are written in one batch only after every gateway's
                            // rooms have been synced.
                            gwInfoControl.createOrUpdate(gatewayList);
                            DataEvent.getInstance().OnDataEvent(6);
                        } else if (infoEntity.getResultCode() == 70000) {
                            // Token failure is handed to the current activity and the method
                            // returns, so the view gets neither onSuccess nor onFail for 70000;
                            // every method here does the same.
                            AppManager.getAppManager().currentActivity().tokenFail();
                            return;
                        }
                        // Reached for 20000 with data and for any code other than 20000 and 70000.
                        if (iGatewayView != null) {
                            BaseEntity baseEntity = new BaseEntity();
                            baseEntity.setResultCode(infoEntity.getResultCode());
                            iGatewayView.onSuccess(baseEntity);
                        }
                    }
                });

    }

    /**
     * 网关修改房间
     *
     * @param gateway    网关id
     * @param room
     * @param iGatewayView
     */
    public void gatewayModifyRoom(String gateway, String room, final IGatewayView.IGatewayBaseView iGatewayView) {
        // The room argument is the gateway's full room list as JSON; listThisGateways sends a
        // default list through here.
        gatewayModel.gatewayModifyRoom(gateway, room)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseEntity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (iGatewayView != null) {
                            iGatewayView.onFail("");
                        }
                    }

                    @Override
                    public void onNext(BaseEntity baseEntity) {
                        // On 20000 the view is not told here; listThisGateways reloads gateways
                        // and rooms and reports to the same view, so the view sees that call's
                        // result code instead.
                        if (baseEntity.getResultCode() == 20000) {
                            // The notice carries appCache's gateway id, not the gateway argument.
                            MqUtil.sendUpdateToApp(0x06, appCache.getAppId(), appCache.getGwid());
                            //更新网关信息与房间信息
                            listThisGateways(AppCache.getInstance().getUid(), iGatewayView);
                        } else if (baseEntity.getResultCode() == 70000) {
                            AppManager.getAppManager().currentActivity().tokenFail();
                        } else {
                            // Any other code reaches onSuccess, not onFail, carrying the server's
                            // code.
                            if (iGatewayView != null) {
                                iGatewayView.onSuccess(baseEntity);
                            }
                        }
                    }
                });
    }

    /**
     * 网关转储用户
     * @param gateway    网关id
     * @param iGatewayView
     */
    public void gatewayDumpUser(final String gateway, final IGatewayView.IGatewayBaseView iGatewayView) {
        // The reply already carries GatewayUserTable rows, which are stored almost as they arrive.
        gatewayModel.gatewayDumpUser(gateway)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<GatewayUserEntity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (iGatewayView != null) {
                            iGatewayView.onFail("");
                        }
                    }

                    @Override
                    public void onNext(GatewayUserEntity userEntity) {
                        if (userEntity.getResultCode() == 20000) {
                            // The whole user table is cleared, not only this gateway's rows,
                            // before the fresh list is stored.
                            gwUserControl.deleteAll();
                            List<GatewayUserTable> users = userEntity.getData();
                            for (GatewayUserTable user : users) {
                                // Each row's uid field is overwritten with its own id before
                                // storage.
                                user.setUid(user.getId());
                            }
                            gwUserControl.createOrUpdate(users);

                            DataEvent.getInstance().OnDataEvent(8);
                        } else if (userEntity.getResultCode() == 70000) {
                            AppManager.getAppManager().currentActivity().tokenFail();
                            return;
                        }
                        // The view gets a new BaseEntity holding only the result code, for 20000
                        // and for any code other than 70000.
                        if (iGatewayView != null) {
                            BaseEntity baseEntity = new BaseEntity(userEntity.getResultCode());
                            iGatewayView.onSuccess(baseEntity);
                        }
                    }
                });
    }

    /**
     * 网关添加用户
     *
     * @param gateway    网关id
     * @param userId
     * @param userName
     * @param type
     * @param iGatewayView
     */
    public void gatewayAddUser(final String gateway, final String userId, String userName, int type, final IGatewayView.IGatewayBaseView iGatewayView) {
        // On 20000 the view is answered by the user refresh that gatewayDumpUser performs, not by
        // this observer.
        gatewayModel.gatewayAddUser(gateway, userId, userName, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseEntity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (iGatewayView != null) {
                            iGatewayView.onFail("");
                        }
                    }

                    @Override
                    public void onNext(BaseEntity baseEntity) {
                        if (baseEntity.getResultCode() == 20000) {
                            // The refresh is started before the MQ update notice here, while the
                            // other user methods send the notice first; either way the view's
                            // answer comes from the refresh.
                            gatewayDumpUser(gateway, iGatewayView);
                            MqUtil.sendUpdateToApp(0x08, appCache.getAppId(), appCache.getGwid());
                        } else if (baseEntity.getResultCode() == 70000) {
                            AppManager.getAppManager().currentActivity().tokenFail();
                            return;
                        } else {
                            if (iGatewayView != null) {
                                // Any other code is handed to onSuccess unchanged so the view can
                                // read it.
                                iGatewayView.onSuccess(baseEntity);
                            }
                        }
                    }
                });
    }

    /**
     * 网关添加用户
     *
     * @param gwId
     * @param userName
     * @param iGatewayView
     */
    public void gatewayAddUserForUid(final String gwId, int uid, final String userName, int role, final IGatewayView.IGatewayBaseView iGatewayView) {
        // Same flow as gatewayAddUser but sends a numeric uid and a role.
        gatewayModel.gatewayAddUserForUid(gwId, uid, userName, role)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseEntity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (iGatewayView != null) {
                            iGatewayView.onFail("");
                        }
                    }

                    @Override
                    public void onNext(BaseEntity baseEntity) {
                        if (baseEntity.getResultCode() == 20000) {
                            MqUtil.sendUpdateToApp(0x08, appCache.getAppId(), appCache.getGwid());
                            gatewayDumpUser(gwId, iGatewayView);
                        } else if (baseEntity.getResultCode() == 70000) {
                            AppManager.getAppManager().currentActivity().tokenFail();
                            return;
                        } else {
                            if (iGatewayView != null) {
                                iGatewayView.onSuccess(baseEntity);
                            }
                        }
                    }
                });
    }

    /**
     * 网关删除用户
     *
     * @param gwid
     * @param uid
     * @param iGatewayView
     */
    public void gatewayDelUser(final String gwid, String uid, final IGatewayView.IGatewayBaseView iGatewayView) {
        // Removes one user from the gateway; on 20000 the result is confirmed by reloading the
        // user list into the local table.
        gatewayModel.gatewayDelUser(gwid, uid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseEntity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (iGatewayView != null) {
                            iGatewayView.onFail("");
                        }
                    }

                    @Override
                    public void onNext(BaseEntity baseEntity) {
                        if (baseEntity.getResultCode() == 20000) {
                            MqUtil.sendUpdateToApp(0x08, appCache.getAppId(), appCache.getGwid());
                            gatewayDumpUser(gwid, iGatewayView);
                        } else if (baseEntity.getResultCode() == 70000) {
                            AppManager.getAppManager().currentActivity().tokenFail();
                            return;
                        } else {
                            if (iGatewayView != null) {
                                iGatewayView.onSuccess(baseEntity);
                            }
                        }
                    }
                });
    }

    /**
     * 设备上线
     *
     * @param device
     * @param iGatewayView
     */
    public void gatewayDeviceLogin(final DeviceTable device, final IGatewayView.IGatewayBaseView iGatewayView) {
        // Sends the device's gateway id, code, type, string form, state and room;
        // device.toString() supplies one request field as it is.
        gatewayModel.gatewayDeviceLogin(device.getGwid(), device.getCode(), device.getdType(), device.toString(), device.getState(), device.getRoom())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseEntity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (iGatewayView != null) {
                            iGatewayView.onFail("");
                        }
                    }

                    @Override
                    public void onNext(BaseEntity deviceEntity) {
                        if (deviceEntity.getResultCode() == 20000) {
                            MqUtil.sendUpdateToApp(0x07, appCache.getAppId(), appCache.getGwid());
                            // The device table reload answers the view; this method writes no
                            // device row itself.
                            gatewayDeviceDump(device.getGwid(), iGatewayView);
                        } else if (deviceEntity.getResultCode() == 70000) {
                            AppManager.getAppManager().currentActivity().tokenFail();
                            return;
                        } else {
                            if (iGatewayView != null) {
                                // Unlike the room and user calls, any other code goes to onFail
                                // with an empty message, so the server's code does not reach the
                                // view.
                                iGatewayView.onFail("");
                            }
                        }
                    }
                });
    }

    /**
     * 查询设备
     */
    public void gatewayDeviceDump(final String gwId, final IGatewayView.IGatewayBaseView iGatewayView) {
        // Replaces one gateway's device rows with the server list while keeping each device's last
        // locally stored state.
        gatewayModel.gatewayDeviceDump(gwId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<GatewayDeviceEntity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (iGatewayView != null) {
                            iGatewayView.onFail("");
                        }
                    }

                    @Override
                    public void onNext(GatewayDeviceEntity deviceEntity) {
                        if (deviceEntity.getResultCode() == 20000) {
                            Map<String, Object> args = new HashMap<>();
                            args.put("c_gwid", gwId);
                            // Only rows of this gateway are read and deleted; other gateways'
                            // devices stay untouched.
                            List<DeviceTable> oldList = deviceControl.queryForFieldValues(args);
                            Map<String, Integer> stateMap = new HashMap<>();
                            // Each state is remembered by device code before its row is deleted;
                            // with duplicate codes the later row's state wins.
                            for (DeviceTable table : oldList) {
                                stateMap.put(table.getCode(), table.getState());
                                deviceControl.deleteById(table.getId());
                            }
                            // oldList is emptied and refilled with the fresh rows, so the same
                            // list is used for the write below.
                            oldList.clear();

                            List<GatewayDeviceEntity.DataBean> fromData = deviceEntity.getData();
                            DeviceTable table;
                            for (GatewayDeviceEntity.DataBean dataBean : fromData) {
                                table = dataBean.createDeviceTable();
                                // A saved state is applied only to codes that existed locally;
                                // e.g. old A1 with state 1 and server list A1, B2 gives A1 state 1
                                // and B2 whatever createDeviceTable set.
                                if (stateMap.get(table.getCode()) != null) {
                                    table.setState(stateMap.get(table.getCode()));
                                }
                                oldList.add(table);
                            }
                            // The rebuilt list is written in one batch after all old rows of the
                            // gateway are gone.
                            deviceControl.createOrUpdate(oldList);
                            DataEvent.getInstance().OnDataEvent(7);
                        } else if (deviceEntity.getResultCode() == 70000) {
                            AppManager.getAppManager().currentActivity().tokenFail();
                            return;
                        }
                        // As in listThisGateways, reached for 20000 and for any code other than
                        // 70000.
                        if (iGatewayView != null) {
                            BaseEntity baseEntity = new BaseEntity(deviceEntity.getResultCode());
                            iGatewayView.onSuccess(baseEntity);
                        }
                    }
                });
    }

    /**
     * 删除设备
     *
     * @param table
     * @param iGatewayView
     */
    public void gatewayDeviceDel(final DeviceTable table, final IGatewayView.IGatewayBaseView iGatewayView) {
        // The server delete is keyed by the device's did, while the control message after success
        // uses its type and code.
        gatewayModel.gatewayDeviceDel(table.getGwid(), table.getDid())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseEntity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (iGatewayView != null) {
                            iGatewayView.onFail("");
                        }
                    }

                    @Override
                    public void onNext(BaseEntity baseEntity) {
                        if (baseEntity.getResultCode() == 20000) {
                            MqUtil.sendUpdateToApp(0x07, appCache.getAppId(), appCache.getGwid());
                            //移除设备后，发送注销MQ到网关
                            MqUtil.sendControlMessage(table.getdType(), 117, table.getCode(), table.getGwid());
                            // The control message goes to the device's own gateway id, while the
                            // update notice above uses appCache's; the device reload that follows
                            // answers the view.
                            gatewayDeviceDump(table.getGwid(), iGatewayView);
                        } else if (baseEntity.getResultCode() == 70000) {
                            AppManager.getAppManager().currentActivity().tokenFail();
                            return;
                        } else {
                            if (iGatewayView != null) {
                                iGatewayView.onFail("");
                            }
                        }
                    }
                });
    }


    /**
     * 绑定根节点网关
     */
    public void gatewayBindRoot(String uid, String targetId, String mac, String address, final IGatewayView.IGatewayBaseView iGatewayView) {
        // Only 70000 is handled here; every other code, including server-reported failures, goes
        // to onSuccess, and no local data is changed.
        gatewayModel.gatewayBindRoot(uid, targetId, mac, address)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseEntity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (iGatewayView != null) {
                            iGatewayView.onFail("");
                        }
                    }

                    @Override
                    public void onNext(BaseEntity baseEntity) {
                        if (baseEntity.getResultCode() == 70000) {
                            AppManager.getAppManager().currentActivity().tokenFail();
                            return;
                        } else {
                            if (iGatewayView != null) {
                                iGatewayView.onSuccess(baseEntity);
                            }
                        }
                    }
                });
    }

    /**
     * 获取地址
     *
     * @param iGatewayView
     */
    public void gatewayGetMQPassport(String gwid, final IGatewayView.IMqttView iGatewayView) {
        // Reports to an IMqttView and hands it the MqInfo reply object itself rather than a
        // BaseEntity; nothing is stored locally.
        gatewayModel.gatewayGetMQPassport(gwid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MqInfo>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (iGatewayView != null) {
                            iGatewayView.onFail("");
                        }
                    }

                    @Override
                    public void onNext(MqInfo info) {

                        if (info.getResultCode() == 70000) {
                            AppManager.getAppManager().currentActivity().tokenFail();
                            return;
                        } else {
                            if (iGatewayView != null) {
                                iGatewayView.onSuccess(info);
                            }
                        }
                    }
                });
    }

    /**
     * 查看详情
     *
     * @param gwid
     * @param iConfirmWarningView
     */
    public void lookUpWarningDetail(final String gwid, int state, final IGatewayView.IGatewayBaseView iConfirmWarningView) {
        // The state argument is passed to the server unchanged; the AlertInfo reply is repackaged
        // below for the view.
        gatewayModel.lookUpWarningDetail(gwid, state)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AlertInfo>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (iConfirmWarningView != null) {
                            iConfirmWarningView.onFail("");
                        }
                    }

                    @Override
                    public void onNext(AlertInfo info) {
                        if (info.getResultCode() == 70000) {
                            AppManager.getAppManager().currentActivity().tokenFail();
                            return;
                        } else {

                            if (iConfirmWarningView != null) {
                                // The AlertInfo's code, message and data are copied into a new
                                // BaseEntity, so the view needs no knowledge of AlertInfo.
                                BaseEntity entity = new BaseEntity(info.getResultCode());
                                entity.setMessage(info.getMessage());
                                entity.setData(info.getData());
                                iConfirmWarningView.onSuccess(entity);
                            }
                        }
                    }
                });
    }

    /**
     * 确认警告
     */
    public void gatewayAcceptNews(String gwid, String uid, final IGatewayView.IGatewayBaseView iGatewayView) {
        // Sends gwid and uid; any reply other than 70000 reaches onSuccess unchanged and nothing
        // is stored locally.
        gatewayModel.gatewayAcceptNews(gwid, uid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseEntity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (iGatewayView != null) {
                            iGatewayView.onFail("");
                        }
                    }

                    @Override
                    public void onNext(BaseEntity baseEntity) {
                        if (baseEntity.getResultCode() == 70000) {
                            AppManager.getAppManager().currentActivity().tokenFail();
                            return;
                        } else {
                            if (iGatewayView != null) {
                                iGatewayView.onSuccess(baseEntity);
                            }
                        }
                    }
                });
    }

    /**
     * 服务器日志接口
     * 列出日志
     *
     * @param start
     */
    public void GetOperationalLog(String gwid, int uid, int start, int pageSize, int pagecode, final IGatewayView.IGatewayBaseView iGatewayView) {
        // The paging values start, pageSize and pagecode pass to the server untouched; the reply
        // goes to onSuccess as received.
        gatewayModel.GetOperationalLog(gwid, uid, start, pageSize, pagecode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseEntity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (iGatewayView != null) {
                            iGatewayView.onFail("");
                        }
                    }

                    @Override
                    public void onNext(BaseEntity baseEntity) {
                        if (baseEntity.getResultCode() == 70000) {
                            AppManager.getAppManager().currentActivity().tokenFail();
                            return;
                        } else {
                            if (iGatewayView != null) {
                                iGatewayView.onSuccess(baseEntity);
                            }
                        }
                    }
                });
    }

    /**
     * 服务器日志接口
     * 服务器日志记录
     *
     * @param uid
     */
    public void OperationalLogging(String gwid, String uid, int deviceType, String deviceCode, int command, final IGatewayView.IGatewayBaseView iGatewayView) {
        // Records one device command on the server; gwid, uid, device type, device code and
        // command pass through unchanged.
        gatewayModel.OperationalLogging(gwid, uid, deviceType, deviceCode, command)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseEntity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (iGatewayView != null) {
                            iGatewayView.onFail("");
                        }
                    }

                    @Override
                    public void onNext(BaseEntity baseEntity) {
                        if (baseEntity.getResultCode() == 70000) {
                            AppManager.getAppManager().currentActivity().tokenFail();
                            return;
                        } else {
                            if (iGatewayView != null) {
                                iGatewayView.onSuccess(baseEntity);
                            }
                        }
                    }
                });
    }

    /**
     * 获取图片地址
     *
     * @param iGatewayView
     */
    public void imgPath(final IGatewayView.IGatewayBaseView iGatewayView) {
        // Takes no arguments; the reply goes to the view unchanged unless its code is 70000.
        gatewayModel.imgPath().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseEntity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (iGatewayView != null) {
                            iGatewayView.onFail("");
                        }
                    }

                    @Override
                    public void onNext(BaseEntity baseEntity) {
                        if (baseEntity.getResultCode() == 70000) {
                            AppManager.getAppManager().currentActivity().tokenFail();
                            return;
                        } else {
                            if (iGatewayView != null) {
                                iGatewayView.onSuccess(baseEntity);
                            }
                        }
                    }
                });
    }
}
