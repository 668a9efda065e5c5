/*
 * Holds integer codes for air-conditioner remote control and has no methods. The groups are key
 * codes, feature bit positions with their bitmasks, instruction opcodes and segment markers,
 * infrared and checksum option values, offsets into a variable area, and value codes for mode,
 * temperature, fan, power and timer states. The key and flag groups are public static constants.
 * Every field from CMD_DAT_FEnd down is a package-private instance field, so it is read through a
 * RemoteArcPro object inside com.elvadex.base.remote.
 */
package com.elvadex.base.remote;

public class RemoteArcPro {
    /***空调***/
    public static final int ARC_KEY_POWER = 0;//power 开关量
    public static final int ARC_KEY_TUP = 1;
    public static final int ARC_KEY_TDOWN = 2;
    public static final int ARC_KEY_MODE = 3;//mode
    public static final int ARC_KEY_FANLEV = 4;//fan
    public static final int ARC_KEY_AFANDIR = 5;//afan
    public static final int ARC_KEY_MFANDIR = 6;//mfan
    public static final int ARC_KEY_TIMEON =7;
    public static final int ARC_KEY_TIMEOFF =8;
    public static final int ARC_KEY_TIMECL =9;
    public static final int ARC_KEY_SLEEP = 10;//sleep
    public static final int ARC_KEY_HEAT = 11;//电辅热
    public static final int ARC_KEY_STRONG = 12;//强劲
    public static final int ARC_KEY_LIGHT = 13;//灯光
    public static final int ARC_KEY_AIRCLEAR = 14;//空气净化
    public static final int ARC_KEY_ECONOMIC = 15;//economic
    public static final int ARC_KEY_CLOCK = 16;//utc time
    public static final int ARC_NO_KEY = 255;

    /**
     * Equals ARC_KEY_CLOCK, the highest key code, not the number of key codes (17, from 0 to 16).
     */
    public static final int DAT_KEY_NUM_MAX = 16;


    /********************************8 ADSF POS  Parameter1***************************/
    public static final int ADSF_POWER = 0;
    public static final int  ADSF_SLEEP = 1;
    public static final int  ADSF_HEAT = 2;
    public static final int  ADSF_TIME = 3;
    public static final int  ADSF_STRONG = 4;
    public static final int  ADSF_LIGHT = 5;
    public static final int  ADSF_AIRCLEAR = 6;
    public static final int  ADSF_ECONOMIC = 7;/*下面的FLAG是系统标志，位图定义*/
    /**
     * The masks are distinct powers of two, so they combine with | into one byte and are tested
     * with &. All eight together give 255.
     */
    public static final int SYSFLAG_POWER = 1;
    public static final int  SYSFLAG_SLEEP = 2;
    public static final int  SYSFLAG_HEAT = 4;
    public static final int  SYSFLAG_TIME = 8;
    public static final int  SYSFLAG_STRONG = 16;
    public static final int  SYSFLAG_LIGHT = 32;
    public static final int  SYSFLAG_AIRCLEAR = 64;
    public static final int  SYSFLAG_ECONOMIC = 128;

    /**
     * Every opcode except CMD_DAT_FEnd is a multiple of 0x10 from 0x10 to 0xF0, so the opcodes
     * differ only in their high four bits.
     */
    int CMD_DAT_FEnd             = 0xFF;
    int CMD_DAT_SET               = 0x10;
                        //指令  参数32BIT,段间标识 32BIT，参数MASK 8BIT
    int CMD_DAT_CHECK             = 0x20;
                  //指令 检查和 参数 8BIT，8BIT小端存放，先放低字节
    int CMD_DAT_VAROR             = 0x30;
                      //指令  两参数8BIT，段间标识 8BIT，
    int CMD_DAT_VARWRITE          = 0x40;
                      //指令  一/两参数8BIT，段间标识 8BIT，段间标识 8BIT
    int CMD_DAT_VAR               = 0x50;
    int CMD_DAT_OR                = 0x60;
                          //指令  两参数8BIT，段间标识 8BIT，
    int CMD_DAT_WRITE             = 0x70;
                      //指令  一/两参数8BIT，段间标识 8BIT，段间标识 8BIT
    int CMD_DAT_JMP               = 0x80;
                    //指令  两参数8BIT，段间标识 8BIT，
    int CMD_DAT_JNZ               = 0x90;
                      //指令  两参数8BIT，段间标识 8BIT，
    int CMD_DAT_JNB               = 0xA0;
                      //指令  参数8BIT，段间标识 8BIT，
    int CMD_DAT_CALL              = 0xB0;
                      //指令  参数8BIT，段间标识 8BIT
    int CMD_DAT_SETB              = 0xC0;
                        //指令  参数8BIT，bit位8BIT，
    int CMD_DAT_CLRB              = 0xD0;//指令  参数8BIT，bit位8BIT，
    int CMD_DAT_MOV               = 0xE0;
                           //指令  两参数8BIT，段间标识 8BIT，
    int CMD_DAT_JUDGE             = 0xF0;
                         //指令  两参数8BIT，段间标识 8BIT，

    int JUDGE_POWER_FLAG = 0x10;//JUDGE 段间标志
    int JUDGE_SLEEP_FLAG  = 0x20;
    int JUDGE_ELEHOT_FLAG  = 0x30;
    int JUDGE_TIME_FLAG   = 0x40;

    int CLOCK_TEN_MIN  = 0x50;//下面定义为单字节相关，当指令为单字节时，段间标识为这个，用于处理单字节逻辑。
    int TIMEON_TEN_MIN = 0x60;
    int TIMEOFF_TEN_MIN = 0x70;


    /**
     * CF_REV, CF_SERIES and CF_16BITS are single bits (0x01, 0x02, 0x04) that can be combined.
     * CF_SER has the same value 0x02 as CF_SERIES, and CF_VERR sets all eight bits.
     */
    int CF_REV              = 0x01;   //红外码反码  相应的指令也要反码
    int CF_SERIES           = 0x02;   //红外码硬解系列的
    int CF_SER             = 0x02;    //红外码 NEC/RC/SONY软解系列
    int CF_16BITS             = 0x04; //纠错码 16BITS模式  否则是8BITS模式
    int CF_VERR            =  0xFF;  //第一个字节是硬解码标识  NEC 21 RC 22

    /**
     * Unlike the CF bits, checksum types are plain consecutive codes from 0 to 8. OR-ing two of
     * them yields another valid code, for example CT_SUM4 | CT_SUM4L = 3 = CT_SUM4H.
     */
    int CT_SUM8            = 0x00;  //纠错码  8BITS累加
    int CT_SUM4            = 0x01;  //纠错码  4BITS累加
    int CT_SUM4L           = 0x02;  //纠错码  4BITS累加低
    int CT_SUM4H           = 0x03;    //纠错码  4BITS累加高
    int CT_EOR8            = 0x04;    //纠错码  8BITS异或累加
    int CT_EOR4            = 0x05; //纠错码  4BITS异或累加
    int CT_EOR4L           = 0x06; //纠错码  4BITS异或累加低
    int CT_EOR4H           = 0x07;//纠错码  4BITS异或累加高
    int CT_NUM0            = 0x08;    //纠错码  不带纠错码，不带反码



    /**
     * Each offset is one more than the one before it. That gives ADR_MODE 0, ADR_TMP 1 and so on
     * up to ADR_CKMIN 13, with ADR_VAR_LEN 14 as the size of the area. Inserting an entry shifts
     * every later offset and the length.
     */
    int ADR_VAR_START      = 0x00;    //变量起始地址
    int ADR_MODE           = ADR_VAR_START + 0x00;//模式
    int ADR_TMP            = ADR_MODE + 1;//温度
    int ADR_FANLEV         = ADR_TMP + 1;//风速
    int ADR_FANDIR         = ADR_FANLEV + 1;//风向
    int ADR_AFANDIR        = ADR_FANDIR + 1;     //自动风向
    int ADR_MFANDIR        = ADR_AFANDIR + 1;//手动风向
    int  ADR_CKHOUR         = ADR_MFANDIR + 1;    //当前时间时
    int   ADR_TIMEON        = ADR_CKHOUR + 1;//开机时间
    int   ADR_TIMEOFF       = ADR_TIMEON + 1;//关机时间
    int   ADR_KEYVAL        = ADR_TIMEOFF + 1;//按键值
    int   ADR_SYSFLAG       = ADR_KEYVAL + 1; //系统标志  定时开关机/REV/易霉天气/睡眠/抑菌/灯光/强劲
    int  ADR_TMSTATE7       = ADR_SYSFLAG + 1;//定时开关机状态1
    int  ADR_TMSTATE3       = ADR_TMSTATE7 + 1;//定时开关机状态2
    int  ADR_CKMIN          = ADR_TMSTATE3 + 1;//当前时间分。同步时需要
    int  ADR_VAR_LEN        = ADR_CKMIN + 1;





    /**
     * ARC_TMP_H is bit 4 (0x10), the bit4 that the comment mentions; ARC_TMP_L leaves that bit
     * clear.
     */
    int ARC_TMP_L			= 0x00;		//温度低 5bit 最低为16度，最高为31度
    int ARC_TMP_H			= 0x10;		//温度高 5bit bit4=0 只存温度小数部分


    /**
     * Mode codes are consecutive from 0 to 4.
     */
    int ARC_MODE_AUTO   	= 0x00;
    int ARC_MODE_COOL   	= 0x01;
    int ARC_MODE_DHMD   	= 0x02;
    int ARC_MODE_FAN   	= 0x03;
    int ARC_MODE_HEAT   	= 0x04;

    /**
     * Each direction code is its number minus one, so direction 10 is 0x09. The FANDIR, AFANDIR
     * and MFANDIR sets use the same values.
     */
    int ARC_FANDIR_1     	= 0x00;	//风向 1
    int ARC_FANDIR_2     	= 0x01;
    int ARC_FANDIR_3     	= 0x02;
    int ARC_FANDIR_4     	= 0x03;
    int ARC_FANDIR_5     	= 0x04;
    int ARC_FANDIR_6     	= 0x05;
    int ARC_FANDIR_7     	= 0x06;
    int ARC_FANDIR_8     	= 0x07;
    int ARC_FANDIR_9     	= 0x08;
    int ARC_FANDIR_10     = 0x09;		//风向 10

    int ARC_AFANDIR_1	    = 0x00;
    int ARC_AFANDIR_2	    = 0x01;
    int ARC_AFANDIR_3	    = 0x02;
    int ARC_AFANDIR_4	    = 0x03;
    int ARC_AFANDIR_5	    = 0x04;
    int ARC_AFANDIR_6	    = 0x05;
    int ARC_AFANDIR_7	    = 0x06;
    int ARC_AFANDIR_8	    = 0x07;
    int ARC_AFANDIR_9	    = 0x08;
    int ARC_AFANDIR_10	= 0x09;

    int ARC_MFANDIR_1		= 0x00;
    int ARC_MFANDIR_2		= 0x01;
    int ARC_MFANDIR_3  	= 0x02;
    int ARC_MFANDIR_4  	= 0x03;
    int ARC_MFANDIR_5		= 0x04;
    int ARC_MFANDIR_6  	= 0x05;
    int ARC_MFANDIR_7  	= 0x06;
    int ARC_MFANDIR_8  	= 0x07;
    int ARC_MFANDIR_9  	= 0x08;
    int ARC_MFANDIR_10	= 0x09;
    /**
     * Fan levels 1 to 4 map to 0 to 3 by the same minus-one rule.
     */
    int ARC_FANLEV_1  	= 0x00;
    int ARC_FANLEV_2  	= 0x01;
    int ARC_FANLEV_3  	= 0x02;
    int ARC_FANLEV_4  	= 0x03;
    /**
     * On is 0 and off is 1.
     */
    int ARC_POWER_ON        = 0x00;
    int ARC_POWER_OFF       = 0x01;

    /**
     * ARC_T7 codes run from 0 to 6, one per state.
     */
    int   ARC_T7_NOTIME     = 0x00;
    int  ARC_T7_TIMEONP    = 0x01;
    int  ARC_T7_TIMEOFFP   = 0x02;
    int  ARC_T7_TIMEONW    = 0x03;
    int  ARC_T7_TIMEOFFW   = 0x04;
    int  ARC_T7_TIMEONCL   = 0x05;
    int  ARC_T7_TIMEOFFCL  = 0x06;
    /**
     * ARC_T3 acts as two bits: TIMEONOFF 3 equals TIMEON 1 | TIMEOFF 2.
     */
    int  ARC_T3_NOTIME     = 0x00;
    int  ARC_T3_TIMEON     = 0x01;
    int  ARC_T3_TIMEOFF    = 0x02;
    int  ARC_T3_TIMEONOFF  = 0x03;






    int READ_AGAIN  =  0x55;
    int READ_NEXT   =  0x00;





}
