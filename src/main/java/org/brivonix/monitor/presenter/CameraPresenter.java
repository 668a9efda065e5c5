/*
 * Adds, modifies and deletes camera profiles kept on the server per gateway, and mirrors them into
 * the local camera-device table. Each change is tied to profileDumpCamera, which downloads all
 * type-5 profiles for a gateway, wipes the local rows with that gwid and re-inserts the downloaded
 * ones. Network calls run on the io scheduler and deliver on the main thread. Result code 70000
 * calls tokenFail on the current activity, and failures reach the view as onFail with an empty
 * message.
 */
package org.brivonix.monitor.presenter;

import android.content.Context;

import com.example.mydatabaseutil.table.CameraDeviceTable;
import com.google.gson.Gson;
import com.elvadex.base.AppCache;
import com.elvadex.base.AppManager;
import com.elvadex.base.event.DataEvent;
import com.elvadex.mqtt.util.MqUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.brivonix.monitor.db.CameraDeviceControl;
import org.brivonix.monitor.model.ProfileModel;
import com.elvadex.user.entity.BaseEntity;
import com.elvadex.lifecube.entity.ProfilEntity;
import com.elvadex.lifecube.entity.ProfileInfo;
import org.brivonix.monitor.view.features.CameraView;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CameraPresenter{

	/**
	 * These are shared singletons; the Context passed to the constructor matters only if it is the
	 * first to reach CameraDeviceControl.getInstance.
	 */
	ProfileModel profileModel;

	CameraDeviceControl cameraDeviceControl;

	public CameraPresenter(Context context) {
		profileModel = ProfileModel.getInstance();
		cameraDeviceControl = CameraDeviceControl.getInstance(context);
	}

	/*******************************************************************摄像头相关api************************************************************************************/

	class EditCamera implements CameraView.CameraBaseView{
		/**
		 * Callback for add and modify: on code 20000 it refreshes the local table with a new dump
		 * and reports the dump's code and message to baseView rather than the write's own result.
		 */
		CameraDeviceTable camera;
		CameraView.CameraBaseView baseView;
		public EditCamera(CameraDeviceTable cameraDeviceTable, CameraView.CameraBaseView baseView) {
			this.camera = cameraDeviceTable;
			this.baseView = baseView;
		}


		@Override
		public void onSuccess(BaseEntity baseEntity) {
			if(baseEntity.getResultCode() == 20000){
				profileDumpCamera(camera.getGwid(), new CameraView.CameraGetDataView() {
					@Override
					public void onSuccess(ProfilEntity profilEntity) {
						if(baseView != null){
							BaseEntity baseEntity = new BaseEntity(profilEntity.getResultCode());
							baseEntity.setMessage(profilEntity.getMessage());
							baseView.onSuccess(baseEntity);
						}
					}

					@Override
					public void onFail(String msg) {
						if(baseView != null){
							baseView.onFail("");
						}
					}
				});
                // This is sent right after the dump starts, without waiting for it to finish, so
                // receivers may be told before the local table is rewritten.
                MqUtils.sendUpdateToApp(5, AppCache.getInstance().getAppId(), AppCache.getInstance().getGwid());
			}else if(baseEntity.getResultCode() == 70000){
				AppManager.getAppManager().currentActivity().tokenFail();
			}else{
				if(baseView != null){
					baseView.onFail("");
				}
			}
		}

		@Override
		public void onFail(String msg) {
			if(baseView != null){
				baseView.onFail("");
			}
		}
	}

	/**
	 * Callback for delete: on 20000 it removes the matching local row found by c_uuid, reports the
	 * delete's own result, and then starts a dump with no callback to resync the table.
	 */
	class DelCamera implements CameraView.CameraBaseView{
		CameraDeviceTable camera;
		CameraView.CameraBaseView baseView;
		public DelCamera(CameraDeviceTable cameraDeviceTable, CameraView.CameraBaseView baseView) {
			this.camera = cameraDeviceTable;
			this.baseView = baseView;
		}

		@Override
		public void onSuccess(BaseEntity baseEntity) {
			if(baseEntity.getResultCode() == 20000){
				Map<String, Object> stringObjectMap = new HashMap<>();
				stringObjectMap.put("c_uuid", camera.getUuid());
				// The local primary key comes from the row found by uuid, not from the camera
				// object that was passed in.
				CameraDeviceTable cameraDeviceTable = cameraDeviceControl.queryForFieldValuesAndFirst(stringObjectMap);
				cameraDeviceControl.deleteById(cameraDeviceTable.getId());
				if(baseView != null){
					baseView.onSuccess(baseEntity);
				}
				// A null callback is allowed because profileDumpCamera checks it before each use,
				// so only the table rewrite and the DataEvent take place.
				profileDumpCamera(camera.getGwid(), null);
                MqUtils.sendUpdateToApp(5, AppCache.getInstance().getAppId(), AppCache.getInstance().getGwid());
			}else if(baseEntity.getResultCode() == 70000){
				AppManager.getAppManager().currentActivity().tokenFail();
			}else{
				if(baseView != null){
					baseView.onFail("");
				}
			}
		}

		@Override
		public void onFail(String msg) {
			if(baseView != null){
				baseView.onFail("");
			}
		}
	}

	public void profileAddCamera(CameraDeviceTable camera, final String gwid, CameraView.CameraBaseView baseView){}

	/**
	 *
	 * 新建摄像头设备
	 */
	public void profileAddCamera(CameraDeviceTable  cameraDeviceTable, CameraView.CameraBaseView baseView){
		// The whole table object is serialized with Gson as the profile text, and getCode supplies
		// the pstId argument. The type is fixed at 5, the same value profileDumpCamera reads back.
		profileAdd(cameraDeviceTable.getGwid(), cameraDeviceTable.getCode(), 5, new Gson().toJson(cameraDeviceTable), new EditCamera(cameraDeviceTable, baseView));
	}

	/**
	 * 修改设备
	 */
	public void profileModifyCamera(final CameraDeviceTable cameraDeviceTable, final CameraView.CameraBaseView baseView){
		// The dump runs first so that the local table matches the server and this camera's server
		// record id can be found by uuid.
		profileDumpCamera(cameraDeviceTable.getGwid(), new CameraView.CameraGetDataView() {
			@Override
			public void onSuccess(ProfilEntity profilEntity) {
				if (profilEntity.getResultCode() == 20000) {
					List<ProfileInfo> list = profilEntity.getData();
					// When the server holds no profiles there is nothing to modify, and this is
					// still reported as success with the dump's code.
					if (list == null || (list != null && list.size() == 0)) {
						if (baseView != null) {
							BaseEntity baseEntity = new BaseEntity(profilEntity.getResultCode());
							baseView.onSuccess(baseEntity);
						}
						return;
					}
					Gson gson = new Gson();
					for (ProfileInfo profileInfo : profilEntity.getData()) {
						CameraDeviceTable userProfileCameraDto = gson.fromJson(profileInfo.getProfile(), CameraDeviceTable.class);
						// Matching is by uuid ignoring case, so a local uuid ab12 matches a server
						// profile whose uuid is AB12. The first match wins and the loop stops.
						if (cameraDeviceTable.getUuid().equalsIgnoreCase(userProfileCameraDto.getUuid())) {
							// The int record id becomes a String by concatenation, so 37 gives
							// "37". EditCamera receives the server's parsed copy, and its gwid
							// drives the follow-up dump.
							profileModify(cameraDeviceTable.getGwid(), profileInfo.getId()+"", new Gson().toJson(cameraDeviceTable), new EditCamera(userProfileCameraDto, baseView));
							return;
						}
					}
					// Reached when no server profile shares the uuid; the view is told success
					// although nothing was modified.
					if(baseView != null){
						BaseEntity baseEntity = new BaseEntity(profilEntity.getResultCode());
						baseView.onSuccess(baseEntity);
					}
				} else if (profilEntity.getResultCode() == 70000) {
					AppManager.getAppManager().currentActivity().tokenFail();
				} else {
					if (baseView != null) {
						baseView.onFail("");
					}
				}
			}

			@Override
			public void onFail(String msg) {
				if (baseView != null) {
					baseView.onFail("");
				}
			}
		});
	}

	/**
	 * 删除设备
	 */
	public void profileDeleteCamera(final CameraDeviceTable cameraDeviceTable, final CameraView.CameraBaseView baseView){
		// Uses the same dump-then-match-by-uuid lookup as modify, here to find the server record
		// id to delete.
		profileDumpCamera(cameraDeviceTable.getGwid(), new CameraView.CameraGetDataView() {
			@Override
			public void onSuccess(ProfilEntity profilEntity) {
				if (profilEntity.getResultCode() == 20000) {
					List<ProfileInfo> list = profilEntity.getData();
					if(list == null || (list != null && list.size() == 0)){
						if(baseView != null){
							BaseEntity baseEntity = new BaseEntity(profilEntity.getResultCode());
							baseView.onSuccess(baseEntity);
						}
						return;
					}
					Gson gson = new Gson();
					for (ProfileInfo profileInfo : profilEntity.getData()) {
						CameraDeviceTable userProfileCameraDto = gson.fromJson(profileInfo.getProfile(), CameraDeviceTable.class);
						if (cameraDeviceTable.getUuid().equalsIgnoreCase(userProfileCameraDto.getUuid())) {
							// The gateway id goes first and the server record id second.
							profileDelete(cameraDeviceTable.getGwid(), profileInfo.getId(), new DelCamera(cameraDeviceTable, baseView));
							return;
						}
					}
					if(baseView != null) {
						BaseEntity baseEntity = new BaseEntity(profilEntity.getResultCode());
						baseView.onSuccess(baseEntity);
					}
				} else if (profilEntity.getResultCode() == 70000) {
					AppManager.getAppManager().currentActivity().tokenFail();
				} else {
					if (baseView != null) {
						baseView.onFail("");
					}
				}
			}

			@Override
			public void onFail(String msg) {
				if (baseView != null) {
					baseView.onFail("");
				}
			}
		});
	}

	public void profileDumpCamera(String gwid, final CameraView.CameraGetDataView cameraGetDataView){
		// Type 5 is the profile type this presenter uses throughout. The request runs on the io
		// scheduler, and all handling below, including the database work, runs on the main thread.
		profileModel.profileDump(gwid, 5)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<ProfilEntity>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						if(cameraGetDataView != null){
							cameraGetDataView.onFail("");
						}
					}

					@Override
					public void onNext(ProfilEntity profilEntity) {
						if(profilEntity.getResultCode() == 20000){
							// Local rows for this gateway are deleted before the new list is read,
							// so an empty server list leaves the local table with no cameras for
							// that gwid.
							Map<String, Object> stringObjectMap = new HashMap<>();
							stringObjectMap.put("c_gwid", gwid);
							List<CameraDeviceTable> userProfileCameraDtos = cameraDeviceControl.queryForFieldValues(stringObjectMap);
							if(userProfileCameraDtos != null && userProfileCameraDtos.size() > 0){
								for(CameraDeviceTable userProfileCameraDto: userProfileCameraDtos){
									cameraDeviceControl.deleteById(userProfileCameraDto.getId());
								}
								userProfileCameraDtos.clear();
							}
							List<ProfileInfo> list = profilEntity.getData();
							if(list == null || (list != null && list.size() == 0)){
								if(cameraGetDataView != null){
									cameraGetDataView.onSuccess(profilEntity);
								}
								return;
							}
							Gson gson = new Gson();
							for(ProfileInfo profileInfo: profilEntity.getData()){
								// Each profile is parsed and saved in its own try, so a bad
								// profile is logged and skipped while the rest are still stored.
								try {
									CameraDeviceTable userProfileCameraDto = gson.fromJson(profileInfo.getProfile(), CameraDeviceTable.class);
									cameraDeviceControl.createOrUpdate(userProfileCameraDto);
								}catch (Exception e){
									e.printStackTrace();
								}
							}
							if(cameraGetDataView != null){
								cameraGetDataView.onSuccess(profilEntity);
							}
							// The data event fires only when at least one profile came back,
							// because the empty-list path returns before reaching it.
							DataEvent.getInstance().OnDataEvent(5);
						}else if(profilEntity.getResultCode() == 70000){
							AppManager.getAppManager().currentActivity().tokenFail();
						}else{
							if(cameraGetDataView != null){
								cameraGetDataView.onFail("");
							}
						}
					}
				});
	}

	/**
	 * Only 70000 is handled here; any other code goes to baseView.onSuccess, so success checking
	 * is left to a callback such as EditCamera.
	 */
	public void profileAdd(String gwid, String pstId, int type, String profile, final CameraView.CameraBaseView baseView) {
		profileModel.profileAdd(gwid, pstId, type, profile).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<BaseEntity>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						if(baseView != null){
							baseView.onFail("");
						}
					}

					@Override
					public void onNext(BaseEntity baseEntity) {
						if(baseEntity.getResultCode() == 70000){
							AppManager.getAppManager().currentActivity().tokenFail();
							return;
						}
						if(baseView != null){
							baseView.onSuccess(baseEntity);
						}
					}
				});
	}

	/**
	 * Follows the same handling as profileAdd, passing the server result code on for DelCamera to
	 * check.
	 */
	public void profileDelete(final String gwid, int profilId, final CameraView.CameraBaseView baseView) {
		profileModel.profileDelete(gwid, profilId)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<BaseEntity>() {
					@Override
					public void onCompleted() {}

					@Override
					public void onError(Throwable e) {
						if(baseView != null){
							baseView.onFail("");
						}
					}

					@Override
					public void onNext(BaseEntity baseEntity) {
						if(baseEntity.getResultCode() == 70000){
							AppManager.getAppManager().currentActivity().tokenFail();
							return;
						}
						if(baseView != null){
							baseView.onSuccess(baseEntity);
						}
					}
				});
	}

	/**
	 * Follows the same pattern as profileAdd; the string id comes from the record id found by
	 * profileModifyCamera.
	 */
	public void profileModify(String gwid, String id, String profile, final CameraView.CameraBaseView baseView) {
		profileModel.profileModify(gwid, id, profile)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<BaseEntity>() {
					@Override
					public void onCompleted() {}

					@Override
					public void onError(Throwable e) {
						if(baseView != null){
							baseView.onFail("");
						}
					}

					@Override
					public void onNext(BaseEntity baseEntity) {
						if(baseEntity.getResultCode() == 70000){
							AppManager.getAppManager().currentActivity().tokenFail();
							return;
						}
						if(baseView != null){
							baseView.onSuccess(baseEntity);
						}
					}
				});
	}



}
