/*
 * Reacts to messages that MessageEvent passes to it after it registers itself, once per process,
 * as an interceptor. Each message is routed by its cmd. An "app" message not carrying this app's
 * own id makes a presenter re-fetch one kind of gateway data. A "gethost" message carries a JSON
 * host used to open the TCP link through IHandler. Any other cmd records a device status and
 * checks whether the device already has a stored row. That check looks in the sector-device table
 * or the device table.
 */
package com.elvadex.lifecube.db.event;

import android.content.Context;
import android.text.TextUtils;

import com.example.mydatabaseutil.table.DeviceTable;
import com.example.mydatabaseutil.table.SectorDeviceTable;
import com.elvadex.base.AppCache;
import com.elvadex.base.Cmd;
import com.elvadex.lifecube.db.control.DeviceControl;
import com.elvadex.lifecube.db.control.SectorDeviceControl;
import com.elvadex.lifecube.device.DeviceStatus;
import com.elvadex.lifecube.pressenter.GatewayPresenter;
import com.elvadex.lifecube.pressenter.ProfilePresenter;
import com.elvadex.mqtt.event.IMessageEvent;
import com.elvadex.mqtt.event.MessageEvent;
import com.elvadex.mqtt.model.MessageInfo;
import com.elvadex.mqtt.tcp.IHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.brivonix.monitor.presenter.CameraPresenter;

public class MessageEventImpl implements IMessageEvent {

   private final static String TAG = "DBMessageEvent";

   /**
    * Volatile so the double-checked locking in getInstance hands other threads a fully built
    * object.
    */
   private static volatile MessageEventImpl instance;

   private Context context;
   /**
    * Reused as the column-to-value filter for the existence lookup; each call overwrites its
    * c_gwid and c_code entries rather than building a new map.
    */
   private Map<String, Object> properties = new HashMap<>();

   private DeviceControl deviceControl;
   private SectorDeviceControl sectorDeviceControl;
   private GatewayPresenter gatewayPresenter;
   private ProfilePresenter profilePresenter;
   private CameraPresenter cameraPresenter;
   private AppCache appCache;

   /**
    * Registration with MessageEvent happens at the end of the constructor, once every field is
    * assigned, so a message arriving meanwhile is not handed to a half-built object.
    */
   private MessageEventImpl(Context context) {
      this.context = context;
      deviceControl = DeviceControl.getInstance(context);
      sectorDeviceControl = SectorDeviceControl.getInstance(context);
      gatewayPresenter = new GatewayPresenter(context);
      profilePresenter = new ProfilePresenter(context);
      cameraPresenter = new CameraPresenter(context);
      appCache = AppCache.getInstance();
      MessageEvent.getInstance().addInterceptor(this);
   }

   /**
    * Only the context from the first call is kept; contexts passed once the instance exists are
    * ignored.
    */
   public static MessageEventImpl getInstance(Context context) {
      if(instance == null) {
         synchronized (MessageEventImpl.class) {
            if(instance == null) {
              instance = new MessageEventImpl(context);
            }
         }
      }
      return instance;
   }


   @Override
   public void OnMessageEvent(MessageInfo messageInfo) {
      // Messages with no device code are dropped; every queued message has a cmd.
      if(messageInfo == null || TextUtils.isEmpty(messageInfo.getDeviceCode()))
         return;

      if(messageInfo.getCmd().equalsIgnoreCase("app")) {
         // App messages whose device code equals this app's own id are ignored here.
         if (messageInfo.getDeviceCode().equalsIgnoreCase(appCache.getAppId()))
            return;
         // The type picks which data to re-fetch for the message's gateway. 0x06 alone uses the
         // current user id instead of gwid. A type outside 0x01 to 0x0a does nothing, and every
         // call passes null as its second argument.
         switch (messageInfo.getType()) {
            case 0x01:
               profilePresenter.profileGetScene(messageInfo.getGwid(), null);
               break;
            case 0x02:
               profilePresenter.profileGetSector(messageInfo.getGwid(), null);
               break;
            case 0x03:
               profilePresenter.profileGetTiming(messageInfo.getGwid(), null);
               break;
            case 0x04:
               profilePresenter.profileGetPower(messageInfo.getGwid(), null);
               break;
            case 0x05:
               cameraPresenter.profileDumpCamera(messageInfo.getGwid(), null);
               break;
            case 0x06:
               gatewayPresenter.listThisGateways(appCache.getUid(), null);
               break;
            case 0x07:
               gatewayPresenter.gatewayDeviceDump(messageInfo.getGwid(), null);
               break;
            case 0x08:
               gatewayPresenter.gatewayDumpUser(messageInfo.getGwid(), null);
               break;
            case 0x09:
               profilePresenter.profileGetRemote(messageInfo.getGwid(), null);
               break;
            case 0x0a:
               profilePresenter.profileGetScenePanel(messageInfo.getGwid(), null);
               break;
         }
      }else if(messageInfo.getCmd().equalsIgnoreCase("gethost")) {
         try {
            // optString and optInt give an empty string and 0 when a key is missing.
            JSONObject host = new JSONObject(messageInfo.getMessage());
            String ip = host.optString("ip");
            int port = host.optInt("port");

            // Connects only when an ip is present and no TCP connection is open yet. An open
            // connection is kept even if the message names a different host.
            if(!(TextUtils.isEmpty(ip) || IHandler.getInstance().isConnect())) {
               IHandler.getInstance().ConnectTcp(ip, port);
            }
         } catch (JSONException e) {
            // Malformed JSON is printed and the message dropped.
            e.printStackTrace();
            return;
         }
      }else {
         // Status is recorded for state messages of any type except 0x87; DeviceStatus also
         // ignores the value 0xff.
         if(messageInfo.getCmd().equalsIgnoreCase("state") && messageInfo.getType() != 0x87) {
            DeviceStatus.setStatus(messageInfo.getDeviceCode(), messageInfo.getValue());
         }

         properties.put("c_gwid", messageInfo.getGwid());
         properties.put("c_code", messageInfo.getDeviceCode());

         boolean isExist = false;
         // Types in Cmd's sector list are looked up in the sector-device table and all others in
         // the device table. For example, a state message whose gateway id and device code match
         // no row in the chosen table goes to sendBindDeviceCmd.
         if(Cmd.getSectorList().contains(messageInfo.getType())) {
            isExist = sectorDeviceControl.queryForFieldValuesAndFirst(properties) != null;
         }else {
            isExist = deviceControl.queryForFieldValuesAndFirst(properties) != null;
         }
         if (!isExist) {
            if( messageInfo.getCmd().equalsIgnoreCase("state")) {
               sendBindDeviceCmd(messageInfo);
            }else if(messageInfo.getCmd().equalsIgnoreCase("control_ret")) {
            }
         }else {
            if( messageInfo.getCmd().equalsIgnoreCase("state")) {
            }
         }
      }
   }

   private void sendBindDeviceCmd(MessageInfo messageInfo) {
   }

   /**
    * Passes a device row to the gateway login call; the SectorDeviceTable overload below passes to
    * the sector modify call instead.
    */
   private void uploadDevice(DeviceTable deviceTable) {
      gatewayPresenter.gatewayDeviceLogin(deviceTable, null);
   }

   private void uploadDevice(SectorDeviceTable deviceTable) {
      profilePresenter.profileModifySector(deviceTable, null);
   }
}
