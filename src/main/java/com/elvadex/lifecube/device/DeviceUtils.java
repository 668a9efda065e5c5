/*
 * Turns device type codes and fixed arrays of string resource ids into localized text, resolving
 * each through the Context the caller passes.
 */
package com.elvadex.lifecube.device;

import android.content.Context;

import com.elvadex.lifecube.R;

import java.util.ArrayList;
import java.util.List;

public class DeviceUtils {
   /**
    * The order here is the order of the labels getTimingType returns, so list index i matches
    * timingType[i].
    */
   public static final int timingType[] = {R.string.scene,R.string.sector,R.string.lighting,R.string.curtains,R.string.electrical_equipment};
   /**
    * Resource ids of device type names in a fixed order; getDeviceType does not read this array,
    * as it switches on the type code directly.
    */
   public static final int deviceTypeName[] = {R.string.lamp,R.string.conditioner,R.string.vedio,R.string.purify,R.string.curtains,R.string.window,R.string.door_lock,R.string.tv};

   /**
    * Builds a new list on each call by resolving every timingType id in array order, so the five
    * ids give five strings. The method is synchronized on the class.
    */
   public static synchronized List<String> getTimingType(Context context){
      List<String> types = new ArrayList<>();
      for(int i = 0; i<timingType.length;i++){
         String type = context.getResources().getString(timingType[i]);
         types.add(type);
      }
      return types;
   }
   /**
    * Codes are matched directly, with decimal and hex literals mixed. For example, 0x94 is 148 and
    * 0x96 is 150, which sit among the decimal codes. Java rejects duplicate case labels, so each
    * listed code maps to exactly one string.
    */
   public static String getDeviceType(int type, Context context) {
      switch (type) {
         case 129 :
            return context.getString(R.string.lamp);
         case 122 :
            return context.getString(R.string.fenweideng);
         case 123 :
            return context.getString(R.string.diaodeng);
         case 124 :
            return context.getString(R.string.shedeng);

         case 121 :
            return context.getString(R.string.conditioner);
         case 126 :
            return context.getString(R.string.purify);
         case 130 :
            return context.getString(R.string.curtains);
         case 131 :
            return context.getString(R.string.socket);

         case 125 :
            return context.getString(R.string.tv);

         case 127 :
            return context.getString(R.string.camera1);

         case 154:
            return context.getString(R.string.water_immersion);
         case 136:
            return context.getString(R.string.gate_magnetism);
         case 133:
            return context.getString(R.string.infrared_alarm);
         case 134:
            return context.getString(R.string.infrared_transmitter);
         case 137:
            return context.getString(R.string.voice_control);
         case 138:
            return context.getString(R.string.smoke_sensation);
         case 139:
            return context.getString(R.string.qi_sensation);
         case 140:
            return context.getString(R.string.wind_rain_sensor);
         case 141:
            return context.getString(R.string.temperature_and_humidity_sensor);
         case 142:
            return context.getString(R.string.glass_crushing_detector);
         case 143:
            return context.getString(R.string.emergency_button);
         case 144:
            return context.getString(R.string.robotic_arm);
         case 145:
            return context.getString(R.string.alarm_bell);
         case 135:
            return context.getString(R.string.door_lock);

         case 157 :
            return context.getString(R.string.window);

         case 0x30 :
            return context.getString(R.string.electrical_equipment);

         case 0x31 :
            return context.getString(R.string.lighting);
         case 0x94 :
            return context.getString(R.string.lamp_dimming);
         case 0x96 :
            return context.getString(R.string.scene_panel);
      }
      // Any code not listed above, including 0 or a negative value, gets the unknown label.
      return context.getString(R.string.unknown);
   }

}
