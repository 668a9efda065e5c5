/*
 * Sends add, modify, delete and dump requests for gateway profile records through ProfileModel,
 * and copies dumped records into local tables, one category per table: scenes, sector devices,
 * timings, power, remotes and scene panels. Each request is an RxJava Observable subscribed on the
 * io scheduler and observed on the Android main thread, so every callback, local table writes
 * included, runs on the main thread. The scene, power, sector, timing, remote and scene panel
 * write paths, on result code 20000, publish update notices through MqUtil and then call the
 * matching profileGet method. That method clears the category's local rows, rebuilds them from the
 * dump, raises a DataEvent with the category number and reports to the view. A result code of
 * 70000 goes to tokenFail on the current activity instead of to the view. Sector devices live as
 * one JSON list in a single record per gateway, so editing one device means reading that list,
 * changing it and writing the whole list back.
 */
package com.elvadex.lifecube.pressenter;

import android.content.Context;

import com.example.mydatabaseutil.table.PowerTable;
import com.example.mydatabaseutil.table.RemoteTable;
import com.example.mydatabaseutil.table.ScenePanelTable;
import com.example.mydatabaseutil.table.SceneTable;
import com.example.mydatabaseutil.table.SectorDeviceTable;
import com.example.mydatabaseutil.table.TimingTable;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvadex.base.AppCache;
import com.elvadex.base.AppManager;
import com.elvadex.base.event.DataEvent;
import com.elvadex.lifecube.db.control.ProfileControl;
import com.elvadex.lifecube.db.control.RemoteControl;
import com.elvadex.lifecube.db.control.SceneControl;
import com.elvadex.lifecube.db.control.ScenePanelControl;
import com.elvadex.lifecube.db.control.SectorDeviceControl;
import com.elvadex.lifecube.db.control.TimingControl;
import com.elvadex.lifecube.entity.LockLinkageInfo;
import com.elvadex.lifecube.entity.ProfilEntity;
import com.elvadex.lifecube.entity.ProfileInfo;
import com.elvadex.lifecube.entity.ScenePanel;
import com.elvadex.lifecube.model.ProfileModel;
import com.elvadex.lifecube.mqtt.MqUtil;
import com.elvadex.lifecube.view.features.ProfileView;
import com.elvadex.user.entity.BaseEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.brivonix.monitor.db.PowerControl;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ProfilePresenter {
    /**
     * Singleton model whose profileAdd, profileModify, profileDelete and profileDump return the
     * Observables subscribed to below. The control fields that follow are the local table
     * accessors that the category reloads write into.
     */
    ProfileModel profileModel;
    /**
     * Holds sector device rows. Unlike the other tables, profileGetSector clears only the rows of
     * the gateway being reloaded.
     */
    SectorDeviceControl sectorDeviceControl;
    SceneControl sceneControl;
    ScenePanelControl scenePanelControl;
    TimingControl timingControl;
    PowerControl powerControl;
    ProfileControl profileControl;
    RemoteControl remoteControl;
    /**
     * Supplies the cached gateway id and app id for every MqUtil notice. It also gives the gateway
     * id for the scene panel and lock linkage modify requests and for the sector reload in
     * BaseSector.
     */
    private AppCache appCache;

    /**
     * Every collaborator is taken from its getInstance, so presenters built from different
     * contexts use the same model, cache and table accessors. The context is only handed to the
     * control getters.
     */
    public ProfilePresenter(Context context) {
        profileModel = ProfileModel.getInstance();
        sectorDeviceControl = SectorDeviceControl.getInstance(context);
        sceneControl = SceneControl.getInstance(context);
        scenePanelControl = ScenePanelControl.getInstance(context);
        timingControl = TimingControl.getInstance(context);
        powerControl = PowerControl.getInstance(context);
        profileControl = ProfileControl.getInstance(context);
        remoteControl = RemoteControl.getInstance(context);
        appCache = AppCache.getInstance();
    }


    /**
     * Generic add with a caller-chosen type. It relays the response to the view without publishing
     * notices or reloading. The sector and timing paths build on this by passing a BaseSector or
     * BaseTiming adapter as the view, and the adapter adds those steps.
     */
    public void profileAdd(final String gwid, String name, int type, final String profile, final ProfileView.IProfileBaseView profileEditView) {
        // The request runs on an io thread and onNext/onError are delivered on the main thread.
        // The method therefore returns before any callback fires, and callbacks may touch the view
        // directly. Every request in this class uses this same chain.
        profileModel.profileAdd(gwid, name, type, profile).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<BaseEntity>() {
            @Override
            public void onCompleted() {

            }

            // Transport or parsing failures arrive here instead of onNext. The Throwable is
            // dropped and the view gets an empty message, as in every onError of this class.
            @Override
            public void onError(Throwable e) {
                if (profileEditView != null) {
                    profileEditView.onFail("");
                }
            }

            @Override
            public void onNext(BaseEntity pro) {
                // 70000 is tested before the null check on the view, so tokenFail runs even when
                // no view was given. Every other code, 20000 included, is handed to the view as
                // received.
                if (pro.getResultCode() == 70000) {
                    AppManager.getAppManager().currentActivity().tokenFail();
                } else if (profileEditView != null) {
                    profileEditView.onSuccess(pro);
                }
            }
        });
    }
    /**
     * Scene variant of profileAdd. On 20000 it publishes category 1 notices and reloads scenes,
     * and the reload, not this callback, then reports to the view. The type is passed through as
     * given, so the caller picks the category.
     */
    public void profileAddScene(final String gwid, String name, int type, final String profile, final ProfileView.IProfileBaseView profileEditView) {
        profileModel.profileAdd(gwid, name, type, profile).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<BaseEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (profileEditView != null) {
                    profileEditView.onFail("");
                }
            }

            @Override
            public void onNext(BaseEntity pro) {
                if(pro.getResultCode()==20000){
                    //addModule 修改模块成功刷新网关
                    MqUtil.sendUpdateMessage(1,"update",appCache.getGwid());
                    // Both notices use the cached gateway from appCache, while the reload on the
                    // next line uses the gwid argument. The two differ if the caller passes
                    // another gateway.
                    MqUtil.sendUpdateToApp(1,appCache.getAppId(),appCache.getGwid());
                    // onSuccess is not called here. profileGetScene calls it after the local scene
                    // table has been rebuilt, so the view sees fresh rows.
                    profileGetScene(gwid,profileEditView);
                }else if (pro.getResultCode() == 70000) {
                    AppManager.getAppManager().currentActivity().tokenFail();
                } else if (profileEditView != null) {
                    profileEditView.onSuccess(pro);
                }
            }
        });
    }

    /**
     * Generic modify that replaces the stored profile of profileId with json. Like profileAdd it
     * only relays the result. Sector and timing paths wrap it with their adapters to add notices
     * and a reload.
     */
    public void profileModify(final String gwid, String profileId, String json, final ProfileView.IProfileBaseView profileEditView) {
        profileModel.profileModify(gwid, profileId, json).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<BaseEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (profileEditView != null) {
                    profileEditView.onFail("");
                }
            }

            @Override
            public void onNext(BaseEntity pro) {
                if (pro.getResultCode() == 70000) {
                    AppManager.getAppManager().currentActivity().tokenFail();
                } else if (profileEditView != null) {
                    profileEditView.onSuccess(pro);
                }
            }
        });

    }
    /**
     * Deletes a scene record by pid. On 20000 it publishes category 1 notices and reloads scenes,
     * so the deleted row leaves the local table before the view hears back.
     */
    public void profileDeleteScene(final String gwid, int pid, final ProfileView.IProfileBaseView profileEditView) {
        profileModel.profileDelete(gwid, pid).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<BaseEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (profileEditView != null) {
                    profileEditView.onFail("");
                }
            }

            @Override
            public void onNext(BaseEntity pro) {
                if(pro.getResultCode()==20000){
                    //addModule 修改模块成功刷新网关
                    MqUtil.sendUpdateMessage(1,"update",appCache.getGwid());
                    MqUtil.sendUpdateToApp(1,appCache.getAppId(),appCache.getGwid());
                    profileGetScene(gwid,profileEditView);
                }
                else{
                    // Any code other than 20000 and 70000 reaches the view's onSuccess, so the
                    // view has to read the result code to tell outcomes apart.
                    if (pro.getResultCode() == 70000) {
                        AppManager.getAppManager().currentActivity().tokenFail();
                    } else if (profileEditView != null) {
                        profileEditView.onSuccess(pro);}
                }
            }
        });

    }
    /**
     * Plain delete with no notice and no reload. Reload paths call it with a null view to discard
     * duplicate or unparseable records. In that case only a 70000 result has any visible effect.
     */
    public void profileDelete(final String gwid, int pid, final ProfileView.IProfileBaseView profileEditView) {
        profileModel.profileDelete(gwid, pid).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<BaseEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (profileEditView != null) {
                    profileEditView.onFail("");
                }
            }

            @Override
            public void onNext(BaseEntity pro) {
                if (pro.getResultCode() == 70000) {
                    AppManager.getAppManager().currentActivity().tokenFail();
                } else if (profileEditView != null) {
                    profileEditView.onSuccess(pro);
                }
            }
        });

    }


    /**
     * Dumps records without a category filter and passes the ProfilEntity to the view as is. No
     * local table is touched.
     */
    public void profileDump(String gwid, final ProfileView.IProfileGetView profileGetView) {
        profileModel.profileDump(gwid).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ProfilEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (profileGetView != null) {
                    profileGetView.onFail("");
                }
            }

            @Override
            public void onNext(ProfilEntity pro) {
                if (pro.getResultCode() == 70000) {
                    AppManager.getAppManager().currentActivity().tokenFail();
                } else if (profileGetView != null) {
                    profileGetView.onSuccess(pro);

                }
            }
        });
    }
    /**
     * Same as the one-argument dump but filtered by type. The caller parses the records itself,
     * and nothing is stored here.
     */
    public void profileDump(final String gwid, final int type, final ProfileView.IProfileGetView profileGetView) {
        profileModel.profileDump(gwid,type).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ProfilEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (profileGetView != null) {
                    profileGetView.onFail("");
                }
            }

            @Override
            public void onNext(ProfilEntity pro) {
                if (pro.getResultCode() == 70000) {
                    AppManager.getAppManager().currentActivity().tokenFail();
                } else if (profileGetView != null) {
                    profileGetView.onSuccess(pro);

                }
            }
        });
    }


    /**
     * Reloads category 1. On 20000 it deletes every local scene row, converts each ProfileInfo
     * with createSceneTable and writes all rows in one createOrUpdate batch.
     */
    public void profileGetScene(final String gwid, final ProfileView.IProfileBaseView baseView) {
        profileModel.profileDump(gwid,1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ProfilEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (baseView != null) {
                    baseView.onFail("");
                }
            }

            @Override
            public void onNext(ProfilEntity pro) {
                if (pro != null && pro.getResultCode() == 20000) {
                    List<ProfileInfo> data = pro.getData();
                    //获取所有数据后清理一遍数据库。
                    sceneControl.deleteAll();
                    // A null or empty list still leaves the table cleared, so a gateway with no
                    // scenes ends with zero local rows and DataEvent 1 is still raised.
                    if(data!=null &&data.size()>0){
                        List<SceneTable> tables =new ArrayList<>();
                        for(ProfileInfo profileInfo: data){
                            SceneTable table = profileInfo.createSceneTable();
                            tables.add(table);
                        }
                        sceneControl.createOrUpdate(tables);
                    }
                    // Raised only on 20000, after the batch write, so listeners that re-query the
                    // table see the new rows.
                    DataEvent.getInstance().OnDataEvent(1);
                } else {
                    if (pro.getResultCode() == 70000) {
                        AppManager.getAppManager().currentActivity().tokenFail();
                        return;
                    }
                }
                // Reached for 20000 and for every other code except 70000. A non-20000 dump leaves
                // the table untouched but still calls onSuccess, with a fresh BaseEntity carrying
                // only that code.
                if(baseView!=null){
                    BaseEntity entity =new BaseEntity();
                    entity.setResultCode(pro.getResultCode());
                    baseView.onSuccess(entity);
                }
            }
        });
    }

    /**
     * Sends the scene's stored profile JSON back under its own gateway id and profile id. Each id
     * is turned into a string by concatenating with an empty string, so 12 becomes "12".
     */
    public void profileModifyScene(final SceneTable table, final ProfileView.IProfileBaseView profileView) {
        profileModel.profileModify(""+table.getGatewayId(),""+table.getProfileId(),table.getProfile()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<BaseEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (profileView != null) {
                    profileView.onFail("");
                }
            }

            @Override
            public void onNext(BaseEntity pro) {
                if (pro.getResultCode() == 20000) {
                    MqUtil.sendUpdateMessage(1, "update", appCache.getGwid());
                    //刷新app
                    MqUtil.sendUpdateToApp(1,appCache.getAppId(),appCache.getGwid());
                    // The reload uses the table's gateway id, while the notices above use the
                    // cached gateway. The view is answered by profileGetScene.
                    profileGetScene(""+table.getGatewayId(),profileView);
                } else {
                    if (pro.getResultCode() == 70000) {
                        AppManager.getAppManager().currentActivity().tokenFail();
                        return;
                    }else if (profileView != null) {
                        profileView.onSuccess(pro);
                    }
                }
            }
        });
    }

    /**
     * Reloads category 4 into the power table after deleteAll. Rows are written one at a time, and
     * only the first record for each profile key is kept.
     */
    public void profileGetPower(final String gwid, final ProfileView.IProfileBaseView baseView) {
        profileModel.profileDump(gwid,4).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ProfilEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (baseView != null) {
                    baseView.onFail("");
                }
            }

            @Override
            public void onNext(ProfilEntity pro) {
                if (pro != null && pro.getResultCode() == 20000) {
                    List<ProfileInfo> data = pro.getData();
                    //获取所有数据后清理一遍数据库。
                    powerControl.deleteAll();
                    if(data!=null &&data.size()>0){
                        // profileKeys tracks the keys already stored in this pass. A later record
                        // with a repeated key is not stored and is deleted on the server instead.
                        // Example: ids 5 key A, 7 key B and 9 key A store 5 and 7 and send a
                        // delete for 9.
                        List<String> profileKeys =new ArrayList<>();
                        for(ProfileInfo profileInfo: data){
                            PowerTable table = profileInfo.createPowerTable();
                            if(!profileKeys.contains(table.getProfileKey())){
                                profileKeys.add(table.getProfileKey());
                                powerControl.createOrUpdate(table);
                            }
                            else{
                                // The delete uses profileDelete with a null view. Its result is
                                // not reported and it starts no further reload, so the local table
                                // already holds the deduplicated set.
                                profileDelete(gwid,profileInfo.getId(),null);
                            }
                        }
                    }
                    DataEvent.getInstance().OnDataEvent(4);
                } else {
                    if (pro.getResultCode() == 70000) {
                        AppManager.getAppManager().currentActivity().tokenFail();
                        return;
                    }
                }
                if(baseView!=null){
                    BaseEntity entity =new BaseEntity();
                    entity.setResultCode(pro.getResultCode());
                    baseView.onSuccess(entity);
                }
            }
        });
    }
    /**
     * Modifies a power record. On 20000 it publishes only the app notice for category 4, with no
     * gateway update message, and reloads power through profileGetPower, which answers the view.
     */
    public void profileModifyPower(final PowerTable table, final ProfileView.IProfileBaseView profileView) {
        profileModel.profileModify(""+table.getGatewayId(),""+table.getProfileId(),table.getProfile()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<BaseEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (profileView != null) {
                    profileView.onFail("");
                }
            }

            @Override
            public void onNext(BaseEntity pro) {
                if (pro.getResultCode() == 20000) {
                    MqUtil.sendUpdateToApp(4,appCache.getAppId(),appCache.getGwid());
                    profileGetPower(""+table.getGatewayId(),profileView);
                } else {
                    if (pro.getResultCode() == 70000) {
                        AppManager.getAppManager().currentActivity().tokenFail();
                        return;
                    }else if (profileView != null) {
                        profileView.onSuccess(pro);
                    }
                }
            }
        });

    }

    /**
     * Adds a power record with the type fixed at 4. On 20000 the app notice is sent and the reload
     * reports to the view, while other non-70000 codes reach onSuccess directly.
     */
    public void profileAddPower(final String gwId,String name,String profile,final ProfileView.IProfileBaseView profileEditView) {
        profileModel.profileAdd(gwId, name, 4, profile).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<BaseEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (profileEditView != null) {
                    profileEditView.onFail("");
                }
            }

            @Override
            public void onNext(BaseEntity pro) {
                    if (pro.getResultCode() == 20000) {
                        MqUtil.sendUpdateToApp(4, appCache.getAppId(), appCache.getGwid());
                        profileGetPower(gwId,profileEditView);
                    }else if (pro.getResultCode() == 70000) {
                        AppManager.getAppManager().currentActivity().tokenFail();
                    } else if (profileEditView != null) {
                        profileEditView.onSuccess(pro);
                    }
            }
        });

    }

    /**
     * Deletes a power record by id. It follows the same pattern as profileAddPower: app notice and
     * reload on 20000, raw response otherwise.
     */
    public void profileDeletePower(final String gwId, int id, final ProfileView.IProfileBaseView profileEditView) {
        profileModel.profileDelete(gwId, id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<BaseEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (profileEditView != null) {
                    profileEditView.onFail("");
                }
            }

            @Override
            public void onNext(BaseEntity pro) {

                    if (pro.getResultCode() == 20000) {
                        MqUtil.sendUpdateToApp(4, appCache.getAppId(), appCache.getGwid());
                        profileGetPower(gwId,profileEditView);
                    }
                else if (pro.getResultCode() == 70000) {
                    AppManager.getAppManager().currentActivity().tokenFail();
                } else if (profileEditView != null) {
                    profileEditView.onSuccess(pro);
                }

            }
        });

    }

    /**
     * Adapter handed to profileAdd and profileModify by the sector paths. On 20000 it publishes
     * category 2 notices and reloads sectors, and the wrapped view is answered by that reload. As
     * an inner class it uses the enclosing presenter's appCache and profileGetSector.
     */
    class BaseSector implements ProfileView.IProfileBaseView {
        ProfileView.IProfileBaseView profileView;
        public BaseSector(ProfileView.IProfileBaseView profileView){
            this.profileView= profileView;
        }
        @Override
        public void onFail(String msg) {
            if (profileView != null) {
                profileView.onFail("");
            }
        }

        @Override
        public void onSuccess(BaseEntity pro) {
            if(pro.getResultCode()==20000){
                //addModule 修改模块成功刷新网关
                MqUtil.sendUpdateMessage(2,"update",appCache.getGwid());
                //刷新app
                MqUtil.sendUpdateToApp(2,appCache.getAppId(),appCache.getGwid());
                // The reload targets the cached gateway, not the gateway of the edited device. The
                // refreshed rows are therefore those of appCache's gateway.
                profileGetSector(appCache.getGwid(), profileView);
            }
            else{
                if (pro.getResultCode() == 70000) {
                    AppManager.getAppManager().currentActivity().tokenFail();
                    return;
                }
                else if (profileView != null) {
                    // Unlike the scene and power paths, a code other than 20000 and 70000 is
                    // reported here as onFail rather than onSuccess.
                    profileView.onFail("");
                }
            }
        }
    }
    /**
     * Reloads category 2. A gateway's devices are stored as a JSON array in one profile record.
     * This removes the gateway's local rows, deletes extra records on the server, then parses the
     * first record into SectorDeviceTable rows.
     */
    public void profileGetSector(final String gwid, final ProfileView.IProfileBaseView profileGetView) {
        profileModel.profileDump(gwid,2).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ProfilEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (profileGetView != null) {
                    profileGetView.onFail("");
                }
            }

            @Override
            public void onNext(ProfilEntity pro) {
                if (pro.getResultCode() == 20000) {

                    Gson gson= new Gson();
                    //先把原来的数据库端点数据清除。
                    Map<String, Object> conditions = new HashMap<>();
                    // Rows are matched on the c_gwid column. Only this gateway's rows are removed,
                    // and rows belonging to other gateways stay, unlike the deleteAll used by the
                    // other reloads.
                    conditions.put("c_gwid", gwid);
                    // The matching rows are fetched first and then deleted one by one by id. A
                    // null result skips the loop.
                    List<SectorDeviceTable> deviceTables =sectorDeviceControl.queryForFieldValuesAndFirstOrderBys(conditions);
                    if(deviceTables!=null){
                        for(SectorDeviceTable table: deviceTables){
                            sectorDeviceControl.deleteById(table.getId());
                        }
                    }

                    List<ProfileInfo> data = pro.getData();
                    if(data!=null&&data.size()>0){
                        //因为网关的原因一次有可能下来多条信息，蒋其他信息删除了。最终只保留一条
                        if(data.size()>1){
                            // Index 0 is kept and every later record is deleted on the server with
                            // a null view. Example: records with ids 4, 8 and 9 keep 4 and delete
                            // 8 and 9.
                            for(int i=1;i<data.size();i++){
                                profileDelete(data.get(i).getGatewayId()+"",data.get(i).getId(),null);
                            }
                        }
                        List<SectorDeviceTable>  devices = new ArrayList<>();
                        ProfileInfo info = data.get(0);

                        // A profile that is not a JSON array of devices throws here. The error is
                        // printed, the local rows stay removed, and the view below still receives
                        // 20000.
                        try {
                            devices=gson.fromJson(info.getProfile(),new TypeToken<List<SectorDeviceTable>>() {}.getType());
                            // Gson returns null for empty JSON input, so an empty profile stores
                            // nothing.
                            if(devices!=null){
                                sectorDeviceControl.createOrUpdate(devices);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The view gets a fixed 20000 rather than the dump's own code, and it is told
                    // before DataEvent 2 is raised.
                    if (profileGetView != null) {
                        BaseEntity entity = new BaseEntity();
                        entity.setResultCode(20000);
                        profileGetView.onSuccess(entity);
                    }

                    DataEvent.getInstance().OnDataEvent(2);

                } else {
                    if (pro.getResultCode() == 70000) {
                        AppManager.getAppManager().currentActivity().tokenFail();
                        return;
                    }
                    else if(profileGetView!=null) {
                        profileGetView.onFail("");}
                }
            }
        });
    }


    /**
     * Upserts one device into its gateway's sector list. It dumps category 2, overwrites the entry
     * with the same code or appends the device, and writes the whole list back. With no record at
     * all it adds a new one. BaseSector then publishes notices and reloads.
     */
    public void profileModifySector(final SectorDeviceTable sectorTable, final ProfileView.IProfileBaseView profileView) {
        profileModel.profileDump(sectorTable.getGwid(),2).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ProfilEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (profileView != null) {
                    profileView.onFail("");
                }
            }

            @Override
            public void onNext(ProfilEntity pro) {
                if(pro.getResultCode()==20000){
                    Gson gson =new Gson();
                    List<ProfileInfo> data = pro.getData();
                    List<SectorDeviceTable> sectorTables = null;
                    if(data!=null && data.size()>0){
                        //因为网关的原因一次有可能下来多条信息，蒋其他信息删除了。最终只保留一条
                        if(data.size()>1){
                            for(int i=1;i<data.size();i++){
                                profileDelete(data.get(i).getGatewayId()+"",data.get(i).getId(),null);
                            }
                        }
                        ProfileInfo info = data.get(0);
                        // If parsing throws, sectorTables stays null and falls into the else
                        // branch below. That branch starts a new list holding only this device, so
                        // the record is rewritten with that one device.
                        try{
                            sectorTables=gson.fromJson(info.getProfile(),new TypeToken<List<SectorDeviceTable>>() {}.getType());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        boolean found = false;
                        if (sectorTables != null && sectorTables.size() > 0) {
                            for (SectorDeviceTable table : sectorTables) {
                                // Codes are compared ignoring case. The edited device's code is
                                // dereferenced, so it must not be null.
                                if (sectorTable.getCode().equalsIgnoreCase( table.getCode())) {
                                    // Only state, name, room, sector type, camera id and linkage
                                    // are copied. Any other field of the stored entry, and its
                                    // position in the list, is kept.
                                    table.setState(sectorTable.getState());
                                    table.setName(sectorTable.getName());
                                    table.setRoom(sectorTable.getRoom());
                                    table.setSectorType(sectorTable.getSectorType());
                                    table.setCameraId(sectorTable.getCameraId());
                                    table.setLinkage(sectorTable.getLinkage());
                                    found = true;
                                    // The loop stops at the first match, so if the stored list
                                    // holds two entries with one code only the first is updated.
                                    break;
                                }
                            }
                            if (!found) {
                                sectorTables.add(sectorTable);
                            }
                        } else {
                            sectorTables = new ArrayList<SectorDeviceTable>();
                            sectorTables.add(sectorTable);
                        }
                        // The kept record's id is the target and the full list is sent. Example:
                        // stored [A,B] with edited B gives [A,B'], and a new device C gives
                        // [A,B,C].
                        profileModify(sectorTable.getGwid(),info.getId()+"",gson.toJson(sectorTables),new BaseSector(profileView));
                    }
                    else{
                        sectorTables= new ArrayList<SectorDeviceTable>();
                        sectorTables.add(sectorTable);
                        // With no record yet, the gateway id is also used as the record name and
                        // the type is 2, which is what the sector dumps filter on.
                        profileAdd(sectorTable.getGwid(), sectorTable.getGwid(), 2,gson.toJson(sectorTables),new BaseSector(profileView));
                    }
                }
                else {
                    if (pro.getResultCode() == 70000) {
                        AppManager.getAppManager().currentActivity().tokenFail();
                        return;
                    }
                    if (profileView != null) {
                        profileView.onFail("");
                    }
                }
            }
        });
    }

    /**
     * Batch form of profileModifySector. Each edited device replaces every stored entry with the
     * same code, ignoring case, and then all edits are appended. Unlike the single-device path,
     * the whole edited object is stored, not a chosen set of fields.
     */
    public void profileModifySectors(
            final List<SectorDeviceTable> editSectors, final ProfileView.IProfileBaseView profileView) {
        // A null or empty batch fails at once without any request.
        if (editSectors == null || editSectors.size() == 0) {
            if (profileView != null) {
                profileView.onFail("");
            }
            return;
        }
        // The first edit's gateway is used for the dump and the write, so all edits are taken to
        // belong to that gateway.
        final String gwid = editSectors.get(0).getGwid();
        profileModel.profileDump(gwid, 2)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ProfilEntity>() {
                    @Override public void onCompleted() {

                    }

                    @Override public void onError(Throwable e) {
                        if (profileView != null) {
                            profileView.onFail("");
                        }
                    }

                    @Override public void onNext(ProfilEntity pro) {
                        if (pro.getResultCode() == 20000) {
                            Gson gson = new Gson();
                            List<ProfileInfo> data = pro.getData();
                            List<SectorDeviceTable> sectorTables = null;
                            if (data != null && data.size() > 0) {
                                //因为网关的原因一次有可能下来多条信息，蒋其他信息删除了。最终只保留一条
                                if (data.size() > 1) {
                                    for (int i = 1; i < data.size(); i++) {
                                        profileDelete(data.get(i).getGatewayId() + "",
                                                data.get(i).getId(), null);
                                    }
                                }
                                ProfileInfo info = data.get(0);
                                try {
                                    sectorTables = gson.fromJson(info.getProfile(), new TypeToken<List<SectorDeviceTable>>() {}.getType());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    sectorTables = null;
                                }
                                if (sectorTables != null && sectorTables.size() > 0) {
                                    // drop stored entries that are replaced by the edited ones
                                    for (int i=sectorTables.size()-1;i>=0;i-- ) {
                                        // The walk runs from the end, so a removal does not shift
                                        // the indices still to be visited. Example: stored [A,B,C]
                                        // with edits [b] drops B, leaving [A,C], and then appends
                                        // the edit to give [A,C,b].
                                        SectorDeviceTable table = sectorTables.get(i);
                                        for (SectorDeviceTable edit : editSectors) {
                                            if (edit.getCode().equalsIgnoreCase(table.getCode())) {

                                                sectorTables.remove(table);
                                            }
                                        }
                                    }
                                } else {
                                    sectorTables = new ArrayList<>();
                                }
                                // Edited devices end up after the untouched ones, so a replaced
                                // device moves to the end of the stored list.
                                sectorTables.addAll(editSectors);
                                profileModify(gwid, info.getId()+"", gson.toJson(sectorTables),
                                        new BaseSector(profileView));
                            } else {
                                sectorTables = new ArrayList<SectorDeviceTable>();
                                sectorTables.addAll(editSectors);
                                // With no existing record, a new category 2 record named after the
                                // gateway id is created holding just the edits.
                                profileAdd(gwid, gwid, 2,
                                        gson.toJson(sectorTables), new BaseSector(profileView));
                            }
                        } else {
                            if (pro.getResultCode() == 70000) {
                                AppManager.getAppManager().currentActivity().tokenFail();
                                return;
                            }
                            if (profileView != null) {
                                profileView.onFail("");
                            }
                        }
                    }
                });
    }


    /**
     * Removes one device from its gateway's sector list. Notices and a control message for the
     * device go out as soon as the dump returns 20000, before the list is rewritten. If the device
     * or the list is absent, the view gets a built 20000 with no write and no reload.
     */
    public void profileDeleteSector(final SectorDeviceTable deleteSector, final ProfileView.IProfileBaseView profileView) {
        profileModel.profileDump(deleteSector.getGwid(),2).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ProfilEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (profileView != null) {
                    profileView.onFail("");
                }
            }

            @Override
            public void onNext(ProfilEntity pro) {
                if(pro.getResultCode()==20000){
                    //addModule 修改模块成功刷新网关
                    MqUtil.sendUpdateMessage(2,"update",appCache.getGwid());
                    //刷新app
                    MqUtil.sendUpdateToApp(2,appCache.getAppId(),appCache.getGwid());
                    // The control message is built from the device type, the fixed value 117, the
                    // device code and its gateway id. It is sent whether or not the device is
                    // later found in the list.
                    MqUtil.sendControlMessage(deleteSector.getdType(),117,deleteSector.getCode(),deleteSector.getGwid());
                    Gson gson =new Gson();
                    List<ProfileInfo> data = pro.getData();
                    List<SectorDeviceTable> sectorTables = null;
                    if(data!=null && data.size()>0){
                        // Extra records beyond the first are deleted on the server with a null
                        // view, as in profileGetSector.
                        if(data.size()>1){
                            for(int i=1;i<data.size();i++){
                                profileDelete(data.get(i).getGatewayId()+"",data.get(i).getId(),null);
                            }
                        }
                        ProfileInfo info = data.get(0);
                        try{
                            sectorTables = new Gson().fromJson(info.getProfile(), new TypeToken<List<SectorDeviceTable>>() {}.getType());
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }
                          SectorDeviceTable toDelete=null;
                        if(sectorTables!=null&&sectorTables.size()>0){
                            boolean found =false;
                            for(SectorDeviceTable table:sectorTables){
                                if(deleteSector.getCode().equalsIgnoreCase(table.getCode())){
                                    toDelete=table;
                                    found = true;
                                    break;
                                }
                            }
                            // Only when a match exists is the shortened list written back.
                            // BaseSector then sends the category 2 notices a second time and
                            // reloads.
                            if(found){
                                sectorTables.remove(toDelete);
                                profileModify(deleteSector.getGwid(),""+info.getId(),gson.toJson(sectorTables),new BaseSector(profileView));
                            }else{
                                if(profileView!=null){
                                    // BaseEntity(20000) builds the reply directly. No reload
                                    // happens on this path, so local rows stay as they were.
                                    BaseEntity entity =new BaseEntity(20000);
                                    profileView.onSuccess(entity);
                                }
                            }

                        }else{
                            if(profileView!=null){
                                BaseEntity entity =new BaseEntity(20000);
                                profileView.onSuccess(entity);
                            }
                        }
                    } else{
                        if(profileView!=null){
                            BaseEntity entity =new BaseEntity(20000);
                            profileView.onSuccess(entity);
                        }
                    }
                }
                else {
                    if (pro.getResultCode() == 70000) {
                        AppManager.getAppManager().currentActivity().tokenFail();
                        return;
                    }
                    if (profileView != null) {
                        profileView.onFail("");}
                }
            }
        });
    }
    /**
     * Reloads category 3. Each record holds one timing as JSON, parsed into a TimingTable and
     * tagged with the gateway and the record id. All rows are written together after deleteAll.
     */
    public void profileGetTiming(final String gwid, final ProfileView.IProfileBaseView profileGetView) {
        profileModel.profileDump(gwid,3).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ProfilEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (profileGetView != null) {
                    profileGetView.onFail("");
                }
            }

            @Override
            public void onNext(ProfilEntity pro) {
                if (pro.getResultCode() == 20000) {
                    Gson gson= new Gson();
                    timingControl.deleteAll();
                    List<ProfileInfo> data= pro.getData();
                    List<TimingTable> tables =new ArrayList<>();
                    if(data!=null && data.size()>0){
                        for(ProfileInfo info: data){
                            try{

                                // The record's profile must be a single timing object, not a list,
                                // unlike the sector records.
                                TimingTable table = gson.fromJson(info.getProfile(),TimingTable.class);
                                if(table!=null){
                                    table.setGwid(gwid);
                                    // id and pid both take the server record id.
                                    // profileModifyTiming and profileDeleteTiming address the
                                    // server record through getPid, and the local delete uses
                                    // getId.
                                    table.setId(info.getId());
                                    table.setPid(info.getId());
                                    tables.add(table);
                                }
                            }catch (Exception e){
                                // A record that fails to parse is deleted on the server with a
                                // null view and skipped, and the other records are still stored.
                                profileDelete(gwid, info.getId(), null);
                                e.printStackTrace();
                            }
                        }
                        // Runs only when data is non-empty. With no records the table stays empty
                        // after deleteAll, yet the view still receives 20000.
                        timingControl.createOrUpdate(tables);
                    }
                    if(profileGetView!=null){
                        BaseEntity baseEntity=new BaseEntity();
                        baseEntity.setResultCode(20000);
                        profileGetView.onSuccess(baseEntity);
                    }
                    DataEvent.getInstance().OnDataEvent(3);
                } else {
                    if (pro.getResultCode() == 70000) {
                        AppManager.getAppManager().currentActivity().tokenFail();
                        return;
                    }else if (profileGetView != null) {
                        profileGetView.onFail("");
                    }
                }
            }
        });
    }
    /**
     * Timing counterpart of BaseSector. It keeps the edited timing's own gateway id for the reload
     * instead of the cached one, and a code other than 20000 and 70000 is passed to the view's
     * onSuccess rather than onFail.
     */
    class BaseTiming implements ProfileView.IProfileBaseView{
        ProfileView.IProfileBaseView profileView;
        String gwid;
        public BaseTiming(ProfileView.IProfileBaseView profileView,String gwid){
            this.profileView= profileView;
            this.gwid=gwid;
        }
        @Override
        public void onFail(String msg) {
            if (profileView != null) {
                profileView.onFail("");
            }
        }

        @Override
        public void onSuccess(BaseEntity pro) {
            if(pro.getResultCode()==20000){
                //addModule 修改模块成功刷新网关
                MqUtil.sendUpdateMessage(3,"update",appCache.getGwid());
                //刷新app
                MqUtil.sendUpdateToApp(3,appCache.getAppId(),appCache.getGwid());
                // The reload answers the wrapped view with a fixed 20000 once the timing table is
                // rebuilt.
                profileGetTiming(gwid,profileView);
            }
            else {
                if (pro.getResultCode() == 70000) {
                    AppManager.getAppManager().currentActivity().tokenFail();
                    return;
                }
                else if (profileView != null) {
                    profileView.onSuccess(pro);}
            }
        }
    }
    /**
     * Serialises the whole TimingTable as the profile JSON and sends it against its pid. Notices
     * and the reload come from BaseTiming.
     */
    public void profileModifyTiming(final TimingTable table, final ProfileView.IProfileBaseView profileView) {
        Gson gson = new Gson();
        profileModify(table.getGwid(),""+table.getPid(),gson.toJson(table),new BaseTiming(profileView,table.getGwid()));
    }

    /**
     * Adds a timing with type 3, named after the timing. Its server id is only set locally when
     * the BaseTiming reload parses the new record.
     */
    public void profileAddTiming(final TimingTable table, final ProfileView.IProfileBaseView profileView) {

        Gson gson = new Gson();
        profileAdd(table.getGwid(),table.getName(),3,gson.toJson(table),new BaseTiming(profileView,table.getGwid()));
    }

    /**
     * Deletes by pid. On 20000 it publishes category 3 notices, removes the local row by id,
     * starts a reload with no view and reports success right away, so the view does not wait for
     * the reload.
     */
    public void profileDeleteTiming(final TimingTable timing, final ProfileView.IProfileBaseView profileView) {
        profileModel.profileDelete(timing.getGwid(), timing.getPid()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<BaseEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (profileView != null) {
                    profileView.onFail("");
                }
            }

            @Override
            public void onNext(BaseEntity pro) {
                if (pro.getResultCode() == 20000) {
                    MqUtil.sendUpdateMessage(3, "update", appCache.getGwid());
                    //刷新app
                    MqUtil.sendUpdateToApp(3,appCache.getAppId(),appCache.getGwid());
                    //先删除本地数据库
                    timingControl.deleteById(timing.getId());
                    // The reload is given a null view, so its own result is not reported. It still
                    // rebuilds the table and raises DataEvent 3.
                    profileGetTiming(timing.getGwid(), null);
                    if (profileView != null) {
                        profileView.onSuccess(pro);
                    }
                } else {
                    if (pro.getResultCode() == 70000) {
                        AppManager.getAppManager().currentActivity().tokenFail();
                        return;
                    }else if (profileView != null) {
                        profileView.onFail("");
                    }
                }
            }
        });
    }

    /**
     * Adds a remote with type 9, serialising the RemoteTable as the profile. On 20000 it publishes
     * the app notice and reloads remotes. Every other code, 70000 included, goes to the view's
     * onSuccess because this callback has no tokenFail branch.
     */
    public void profileAddRemote(final RemoteTable remoteTable,final ProfileView.IProfileBaseView profileEditView) {
        Gson gson =new Gson();
        String json =gson.toJson(remoteTable);
        profileModel.profileAdd(remoteTable.getGwid(), remoteTable.getName(), 9, json).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<BaseEntity>() {
            @Override
            public void onCompleted() {

            }
            @Override
            public void onError(Throwable e) {
                if (profileEditView != null) {
                    profileEditView.onFail("");
                }
            }

            @Override
            public void onNext(BaseEntity pro) {
                if(pro.getResultCode()==20000){
                    //addModule 修改模块成功刷新网关
                    MqUtil.sendUpdateToApp(9,appCache.getAppId(),appCache.getGwid());
                    profileGetRemote(remoteTable.getGwid(),profileEditView);
                }
                else{
                    if (profileEditView != null) {
                        profileEditView.onSuccess(pro);}
                }
            }
        });
    }
    /**
     * Reloads category 9 after deleteAll. Each record is parsed into a RemoteTable, given the
     * record id as its profile id and written on its own, so one bad record skips only itself.
     */
    public void profileGetRemote(final String gwid, final ProfileView.IProfileBaseView baseView) {
        profileModel.profileDump(gwid, 9).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ProfilEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (baseView != null) {
                    baseView.onFail("");
                }
            }

            @Override
            public void onNext(ProfilEntity pro) {
                if (pro != null && pro.getResultCode() == 20000) {
                    List<ProfileInfo> data = pro.getData();
                    //获取所有数据后清理一遍数据库。
                    remoteControl.deleteAll();
                    if(data!=null &&data.size()>0){
                        Gson gson =new Gson();
                        for(ProfileInfo profileInfo: data){
                            try{
                                // For an empty profile fromJson returns null and the next line
                                // throws. The catch then prints the error and moves on to the next
                                // record.
                                RemoteTable table =gson.fromJson(profileInfo.getProfile(),RemoteTable.class);
                                // This stored profile id is what profileModifyRemote later sends
                                // as the target record.
                                table.setProfileId(profileInfo.getId());
                                remoteControl.createOrUpdate(table);
                            }catch(Exception e){
                                e.printStackTrace();
                            }

                        }
                    }
                    DataEvent.getInstance().OnDataEvent(9);
                } else {
                    if (pro.getResultCode() == 70000) {
                        AppManager.getAppManager().currentActivity().tokenFail();
                        return;
                    }
                }
                if(baseView!=null){
                    BaseEntity entity =new BaseEntity();
                    entity.setResultCode(pro.getResultCode());
                    baseView.onSuccess(entity);
                }
            }
        });
    }
    /**
     * Deletes a remote by id. On 20000 it publishes the app notice for category 9 and reloads
     * remotes, which then answers the view.
     */
    public void profileDeleteRemote(final String gwid, int id, final ProfileView.IProfileBaseView profileEditView) {
        profileModel.profileDelete(gwid, id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<BaseEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (profileEditView != null) {
                    profileEditView.onFail("");
                }
            }

            @Override
            public void onNext(BaseEntity baseEntity) {
                if(baseEntity.getResultCode()==20000){
                    MqUtil.sendUpdateToApp(9,appCache.getAppId(),appCache.getGwid());
                    profileGetRemote(gwid,profileEditView);
                }
                else{
                    if (baseEntity.getResultCode() == 70000) {
                        AppManager.getAppManager().currentActivity().tokenFail();
                        return;
                    }
                    else {
                        if (profileEditView != null) {
                            profileEditView.onSuccess(baseEntity);
                        }
                    }}
            }
        });

    }

    /**
     * Serialises the RemoteTable and sends it against its stored profile id. Concatenating with an
     * empty string turns a null gateway into the text "null".
     */
    public void profileModifyRemote(final RemoteTable remoteTable, final ProfileView.IProfileBaseView profileView) {
        Gson gson =new Gson();
        profileModel.profileModify(remoteTable.getGwid()+"",""+remoteTable.getProfileId(),gson.toJson(remoteTable)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<BaseEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (profileView != null) {
                    profileView.onFail("");
                }
            }

            @Override
            public void onNext(BaseEntity pro) {
                if (pro.getResultCode() == 20000) {

                    //刷新app
                    MqUtil.sendUpdateToApp(9,appCache.getAppId(),appCache.getGwid());
                    profileGetRemote(remoteTable.getGwid()+"",profileView);
                } else {
                    if (pro.getResultCode() == 70000) {
                        AppManager.getAppManager().currentActivity().tokenFail();
                        return;
                    }else if (profileView != null) {
                        profileView.onSuccess(pro);
                    }
                }
            }
        });
    }


    /**
     * Adds a scene panel with type 10. On 20000 it publishes both category 10 notices and reloads
     * panels, which reports to the view.
     */
    public void profileAddScenePanel(final String gwid, String name,String profile,final ProfileView.IProfileBaseView profileEditView) {
        profileModel.profileAdd(gwid,name,10,profile).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<BaseEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (profileEditView != null) {
                    profileEditView.onFail("");
                }
            }

            @Override
            public void onNext(BaseEntity pro) {
                if(pro.getResultCode()==20000){
                    //addModule 修改模块成功刷新网关
                    MqUtil.sendUpdateMessage(10,"update",appCache.getGwid());
                    MqUtil.sendUpdateToApp(10,appCache.getAppId(),appCache.getGwid());
                    profileGetScenePanel(gwid, profileEditView);
                }else  if (pro.getResultCode() == 70000) {
                    AppManager.getAppManager().currentActivity().tokenFail();
                } else if (profileEditView != null) {
                    profileEditView.onSuccess(pro);
                }
            }
        });

    }
    /**
     * Reloads category 10 the same way as scenes: deleteAll, convert each record with
     * createScenePanelTable, one batch write, then DataEvent 10.
     */
    public void profileGetScenePanel(final String gwid, final ProfileView.IProfileBaseView baseView) {
        profileModel.profileDump(gwid,10).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ProfilEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (baseView != null) {
                    baseView.onFail("");
                }
            }

            @Override
            public void onNext(ProfilEntity pro) {
                if (pro != null && pro.getResultCode() == 20000) {
                    List<ProfileInfo> data = pro.getData();
                    //获取所有数据后清理一遍数据库。
                    scenePanelControl.deleteAll();
                    if(data!=null &&data.size()>0){
                        List<ScenePanelTable> tables =new ArrayList<>();
                        for(ProfileInfo profileInfo: data){
                            // Conversion is done by ProfileInfo itself. No exception handling
                            // surrounds it, unlike the JSON parsing in the timing and remote
                            // reloads.
                            ScenePanelTable table = profileInfo.createScenePanelTable();
                            tables.add(table);
                        }
                        scenePanelControl.createOrUpdate(tables);
                    }
                    DataEvent.getInstance().OnDataEvent(10);
                } else {
                    if (pro.getResultCode() == 70000) {
                        AppManager.getAppManager().currentActivity().tokenFail();
                        return;
                    }
                }
                if(baseView!=null){
                    BaseEntity entity =new BaseEntity();
                    entity.setResultCode(pro.getResultCode());
                    baseView.onSuccess(entity);
                }
            }
        });

    }
    /**
     * The request uses the cached gateway id, not one taken from the panel, and serialises the
     * ScenePanel itself as the profile under its profile id.
     */
    public void profileModifyScenePanel(final ScenePanel table, final ProfileView.IProfileBaseView profileView) {
        Gson gson=new Gson();
        profileModel.profileModify(appCache.getGwid()+"",""+table.getProfileId(),gson.toJson(table)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<BaseEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (profileView != null) {
                    profileView.onFail("");
                }
            }

            @Override
            public void onNext(BaseEntity pro) {
                if (pro.getResultCode() == 20000) {
                    MqUtil.sendUpdateMessage(10, "update", appCache.getGwid());
                    //刷新app
                    MqUtil.sendUpdateToApp(10,appCache.getAppId(),appCache.getGwid());
                    profileGetScenePanel(appCache.getGwid()+"",profileView);
                } else {
                    if (pro.getResultCode() == 70000) {
                        AppManager.getAppManager().currentActivity().tokenFail();
                        return;
                    }else if (profileView != null) {
                        profileView.onSuccess(pro);
                    }
                }

            }
        });
    }
    /**
     * Deletes a scene panel by pid. On 20000 it publishes category 10 notices and reloads panels
     * for the gwid argument.
     */
    public void profileDeleteScenePanel(final String gwid, int pid, final ProfileView.IProfileBaseView profileEditView) {
        profileModel.profileDelete(gwid, pid).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<BaseEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (profileEditView != null) {
                    profileEditView.onFail("");
                }
            }

            @Override
            public void onNext(BaseEntity pro) {
                if (pro.getResultCode() == 20000) {
                    MqUtil.sendUpdateMessage(10, "update", appCache.getGwid());
                    //刷新app
                    MqUtil.sendUpdateToApp(10,appCache.getAppId(),appCache.getGwid());
                    profileGetScenePanel(gwid,profileEditView);
                }else{
                    if (pro.getResultCode() == 70000) {
                        AppManager.getAppManager().currentActivity().tokenFail();
                        return;
                    }else if (profileEditView != null) {
                        profileEditView.onSuccess(pro);
                    }
                }
            }
        });

    }
    //锁联动
    public void profileAddLockLinkage(final String gwid, String name,String profile,final ProfileView.IProfileBaseView profileEditView) {
        // Adds a lock linkage with type 11. On 20000 it only publishes category 11 notices, with
        // no local table and no reload. Both 20000 and any other non-70000 code then reach the
        // view's onSuccess with the raw response.
        profileModel.profileAdd(gwid, name, 11, profile).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<BaseEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (profileEditView != null) {
                    profileEditView.onFail("");
                }
            }

            @Override
            public void onNext(BaseEntity pro) {
                if(pro.getResultCode()==20000){
                    //addModule 修改模块成功刷新网关
                    MqUtil.sendUpdateMessage(11,"update",appCache.getGwid());
                    //刷新app
                    MqUtil.sendUpdateToApp(11,appCache.getAppId(),appCache.getGwid());
                }else if (pro.getResultCode() == 70000) {
                    AppManager.getAppManager().currentActivity().tokenFail();
                    return;
                }
                if (profileEditView != null) {
                    profileEditView.onSuccess(pro);
                }
            }
        });

    }

    /**
     * Dumps category 11 and hands the raw ProfilEntity to an IProfileGetView. Nothing is stored
     * locally, and every code except 70000 goes to onSuccess.
     */
    public void profileGetLockLinkage(final String gwid, final ProfileView.IProfileGetView baseView) {
        profileModel.profileDump(gwid,11).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ProfilEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (baseView != null) {
                    baseView.onFail("");
                }
            }

            @Override
            public void onNext(ProfilEntity pro) {
                if (pro.getResultCode() == 70000) {
                    AppManager.getAppManager().currentActivity().tokenFail();
                    return;
                }
                if (baseView != null) {
                    baseView.onSuccess(pro);
                }
            }
        });
    }
    /**
     * Targets the cached gateway and info's id, with the whole LockLinkageInfo serialised as the
     * profile. On 20000 notices are sent, and the view then gets the raw response.
     */
    public void profileModifyLockLinkage(final LockLinkageInfo info , final ProfileView.IProfileBaseView profileView) {
        Gson gson=new Gson();
        profileModel.profileModify(appCache.getGwid()+"",""+info.getId(),gson.toJson(info)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<BaseEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (profileView != null) {
                    profileView.onFail("");
                }
            }

            @Override
            public void onNext(BaseEntity pro) {

                if (pro.getResultCode() == 20000) {
                    MqUtil.sendUpdateMessage(11, "update", appCache.getGwid());
                    //刷新app
                    MqUtil.sendUpdateToApp(11,appCache.getAppId(),appCache.getGwid());
                } else if (pro.getResultCode() == 70000) {
                    AppManager.getAppManager().currentActivity().tokenFail();
                    return;
                }
                if (profileView != null) {
                    profileView.onSuccess(pro);
                }
            }
        });
    }
    /**
     * Deletes a lock linkage by pid. On 20000 it publishes category 11 notices. No reload follows,
     * so the view must refresh its own list from the response.
     */
    public void profileDeleteLockLinkage(final String gwid, int pid, final ProfileView.IProfileBaseView profileEditView) {
        profileModel.profileDelete(gwid, pid).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<BaseEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (profileEditView != null) {
                    profileEditView.onFail("");
                }
            }

            @Override
            public void onNext(BaseEntity pro) {
                if (pro.getResultCode() == 20000) {
                    MqUtil.sendUpdateMessage(11, "update", appCache.getGwid());
                    //刷新app
                    MqUtil.sendUpdateToApp(11,appCache.getAppId(),appCache.getGwid());
                }
                else if (pro.getResultCode() == 70000) {
                    AppManager.getAppManager().currentActivity().tokenFail();
                    return;
                }
                if (profileEditView != null) {
                    profileEditView.onSuccess(pro);
                }
            }
        });
    }



}
