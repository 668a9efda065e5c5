/*
 * Defines device-type codes for seven remote categories (AUX, DVB, STB, ATV, CTV, DVD, ARC). Each
 * of the six categories other than ARC has an enum listing its keys in a fixed order, and each
 * category has an int C_*_GROUP_MAX constant. Each enum ends with a KEY_*_MAX constant whose
 * ordinal equals the number of keys declared before it.
 */
package com.elvadex.base.remote;

public class RemoteTvPro {

    /**
     * Device codes run from 0 to 6. DVB 1, ATV 3, CTV 4, DVD 5 and ARC 6 have the same numbers as
     * RemoteType's DVB, TV_INNER, TV_OUTSIDE, DVD and ARC.
     */
    public static final int C_AUX_DEVICE   = 0;
    public static final int C_DVB_DEVICE   = 1;
    public static final int C_STB_DEVICE   = 2;
    public static final int C_ATV_DEVICE   = 3;
    public static final int C_CTV_DEVICE   = 4;
    public static final int C_DVD_DEVICE   = 5;
    public static final int C_ARC_DEVICE   = 6;

    /**
     * ARC has this constant but no key enum here; its key codes are the ARC_KEY ints in
     * RemoteArcPro.
     */
    public static final int C_ARC_GROUP_MAX = 1000;



    /**AUX**/
    public enum KEY_AUX_ENUM{
        /**
         * Ordinals follow declaration order from 0: KEY_AUX_MUTE is 0, KEY_AUX_1 is 23, KEY_AUX_0
         * is 33 and KEY_AUX_MAX is 35. Inserting or moving a constant renumbers every constant
         * after it.
         */
        KEY_AUX_MUTE,
        KEY_AUX_POWER,
        KEY_AUX_MUNE,
        KEY_AUX_UP,
        KEY_AUX_Guide,
        KEY_AUX_LEFT,
        KEY_AUX_OK,
        KEY_AUX_RIGHT,
        KEY_AUX_INFO,
        KEY_AUX_DOWN,
        KEY_AUX_EXIT,
        KEY_AUX_VOLUP,
        KEY_AUX_PREVCH,
        KEY_AUX_CHUP,
        KEY_AUX_VOLDN,
        KEY_AUX_INPUT,
        KEY_AUX_CHDN,
        KEY_AUX_PGUP,
        KEY_AUX_PGDN,
        KEY_AUX_REW,
        KEY_AUX_PLAY,
        KEY_AUX_STOP,
        KEY_AUX_FF,
        /**
         * Digits 1 to 9 sit at ordinals 23 to 31, but 0 comes after ENTER at 33. So digit 5 is 23
         * + 4 = 27, while 0 is not 23 − 1.
         */
        KEY_AUX_1,
        KEY_AUX_2,
        KEY_AUX_3,
        KEY_AUX_4,
        KEY_AUX_5,
        KEY_AUX_6,
        KEY_AUX_7,
        KEY_AUX_8,
        KEY_AUX_9,
        KEY_AUX_ENTER,
        KEY_AUX_0,
        KEY_AUX_kuohao,
        /**
         * Not a key: its ordinal 35 is the number of keys declared before it.
         */
        KEY_AUX_MAX
    }
    /**
     * Set on its own; nothing here ties it to KEY_AUX_MAX.
     */
    public static final int C_AUX_GROUP_MAX = 501;


    /**STB**/
    public  enum KEY_STB_ENUM{
        /**
         * Same 35 keys in the same order as AUX, so KEY_STB_x and KEY_AUX_x share ordinals.
         */
        KEY_STB_MUTE,
        KEY_STB_POWER,
        KEY_STB_MUNE,
        KEY_STB_UP,
        KEY_STB_Guide,
        KEY_STB_LEFT,
        KEY_STB_OK,
        KEY_STB_RIGHT,
        KEY_STB_INFO,
        KEY_STB_DOWN,
        KEY_STB_EXIT,
        KEY_STB_VOLUP,
        KEY_STB_PREVCH,
        KEY_STB_CHUP,
        KEY_STB_VOLDN,
        KEY_STB_INPUT,
        KEY_STB_CHDN,
        KEY_STB_PGUP,
        KEY_STB_PGDN,
        KEY_STB_REW,
        KEY_STB_PLAY,
        KEY_STB_STOP,
        KEY_STB_FF,
        KEY_STB_1,
        KEY_STB_2,
        KEY_STB_3,
        KEY_STB_4,
        KEY_STB_5,
        KEY_STB_6,
        KEY_STB_7,
        KEY_STB_8,
        KEY_STB_9,
        KEY_STB_ENTER,
        KEY_STB_0,
        KEY_STB_kuohao,
        KEY_STB_MAX
    }
    public static final int C_STB_GROUP_MAX = 213;





    /**DVB**/
    public enum KEY_DVB_ENUM{
        /**
         * Keeps the AUX positions except at ordinals 4, 8, 12, 15, 19 to 22, 32 and 34, which hold
         * DVB-only keys. For example, RETURN sits at 4 where AUX has Guide, and INFO moves from 8
         * to 34. The total is still 35.
         */
        KEY_DVB_MUTE,
        KEY_DVB_POWER,
        KEY_DVB_MUNE,
        KEY_DVB_UP,
        KEY_DVB_RETURN,
        KEY_DVB_LEFT,
        KEY_DVB_OK,
        KEY_DVB_RIGHT,
        KEY_DVB_jiemubiao,
        KEY_DVB_DOWN,
        KEY_DVB_EXIT,
        KEY_DVB_VOLUP,
        KEY_DVB_shengdao,
        KEY_DVB_CHUP,
        KEY_DVB_VOLDN,
        KEY_DVB_zixun,
        KEY_DVB_CHDN,
        KEY_DVB_PGUP,
        KEY_DVB_PGDN,
        KEY_DVB_RED,
        KEY_DVB_GREEN,
        KEY_DVB_YELLOW,
        KEY_DVB_BLUE,
        KEY_DVB_1,
        KEY_DVB_2,
        KEY_DVB_3,
        KEY_DVB_4,
        KEY_DVB_5,
        KEY_DVB_6,
        KEY_DVB_7,
        KEY_DVB_8,
        KEY_DVB_9,
        KEY_DVB_favor,
        KEY_DVB_0,
        KEY_DVB_INFO,
        KEY_DVB_MAX
    }
    public static final int C_DVB_GROUP_MAX = 372;



    /**DVD**/
    public  enum KEY_DVD_ENUM{
        /**
         * Matches the AUX order key for key, with 35 keys.
         */
        KEY_DVD_MUTE,
        KEY_DVD_POWER,
        KEY_DVD_MUNE,
        KEY_DVD_UP,
        KEY_DVD_Guide,
        KEY_DVD_LEFT,
        KEY_DVD_OK,
        KEY_DVD_RIGHT,
        KEY_DVD_INFO,
        KEY_DVD_DOWN,
        KEY_DVD_EXIT,
        KEY_DVD_VOLUP,
        KEY_DVD_PREVCH,
        KEY_DVD_CHUP,
        KEY_DVD_VOLDN,
        KEY_DVD_INPUT,
        KEY_DVD_CHDN,
        KEY_DVD_PGUP,
        KEY_DVD_PGDN,
        KEY_DVD_REW,
        KEY_DVD_PLAY,
        KEY_DVD_STOP,
        KEY_DVD_FF,
        KEY_DVD_1,
        KEY_DVD_2,
        KEY_DVD_3,
        KEY_DVD_4,
        KEY_DVD_5,
        KEY_DVD_6,
        KEY_DVD_7,
        KEY_DVD_8,
        KEY_DVD_9,
        KEY_DVD_ENTER,
        KEY_DVD_0,
        KEY_DVD_kuohao,
        KEY_DVD_MAX
    }
    public static final int C_DVD_GROUP_MAX = 315;

    /**CTV**/
    public  enum KEY_CTV_ENUM{
        /**
         * Matches the AUX order key for key, with 35 keys.
         */
        KEY_CTV_MUTE,
        KEY_CTV_POWER,
        KEY_CTV_MUNE,
        KEY_CTV_UP,
        KEY_CTV_Guide,
        KEY_CTV_LEFT,
        KEY_CTV_OK,
        KEY_CTV_RIGHT,
        KEY_CTV_INFO,
        KEY_CTV_DOWN,
        KEY_CTV_EXIT,
        KEY_CTV_VOLUP,
        KEY_CTV_PREVCH,
        KEY_CTV_CHUP,
        KEY_CTV_VOLDN,
        KEY_CTV_INPUT,
        KEY_CTV_CHDN,
        KEY_CTV_PGUP,
        KEY_CTV_PGDN,
        KEY_CTV_REW,
        KEY_CTV_PLAY,
        KEY_CTV_STOP,
        KEY_CTV_FF,
        KEY_CTV_1,
        KEY_CTV_2,
        KEY_CTV_3,
        KEY_CTV_4,
        KEY_CTV_5,
        KEY_CTV_6,
        KEY_CTV_7,
        KEY_CTV_8,
        KEY_CTV_9,
        KEY_CTV_ENTER,
        KEY_CTV_0,
        KEY_CTV_kuohao,
        KEY_CTV_MAX
    }
    public static final int C_CTV_GROUP_MAX = 360;

    /**ATV**/
    public enum KEY_ATV_ENUM{
        /**
         * KEY_ATV_ takes ordinal 0, which puts the keys up to KEY_ATV_CHDN one past their AUX
         * counterparts (MUTE 1, POWER 2, CHDN 17). Only four keys follow before the digits, so
         * KEY_ATV_1 is 22, one below KEY_AUX_1.
         */
        KEY_ATV_,
        KEY_ATV_MUTE,
        KEY_ATV_POWER,
        KEY_ATV_MUNE,
        KEY_ATV_UP,
        KEY_ATV_AVTV,
        KEY_ATV_LEFT,
        KEY_ATV_OK,
        KEY_ATV_RIGHT,
        KEY_ATV_pingxian,
        KEY_ATV_DOWN,
        KEY_ATV_wangfan,
        KEY_ATV_VOLUP,
        KEY_ATV_zhishi,
        KEY_ATV_CHUP,
        KEY_ATV_VOLDN,
        KEY_ATV_zhengchang,
        KEY_ATV_CHDN,
        KEY_ATV_liyin,
        KEY_ATV_banyin,
        KEY_ATV_PIP,
        KEY_ATV_SLEEP,
        KEY_ATV_1,
        KEY_ATV_2,
        KEY_ATV_3,
        KEY_ATV_4,
        KEY_ATV_5,
        KEY_ATV_6,
        KEY_ATV_7,
        KEY_ATV_8,
        KEY_ATV_9,
        KEY_ATV_qiehuan,
        KEY_ATV_0,
        KEY_ATV_bili,
        /**
         * Ordinal 34, one fewer key than the other enums.
         */
        KEY_ATV_MAX
    }
    public static final int C_ATV_GROUP_MAX = 550;
}
