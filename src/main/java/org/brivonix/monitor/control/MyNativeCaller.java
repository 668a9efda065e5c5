/*
 * Static pass-through to NativeCaller for camera sessions, live streams, audio, talk, PTZ,
 * settings, firmware and frame conversion. Return values are passed back unchanged.
 * startCameraPPPP is the only method with its own logic: it stops any current session for the id,
 * then picks an init string and a final flag from the lowercased id prefix before calling
 * StartPPPPExt.
 */
package org.brivonix.monitor.control;

import vstc2.nativecaller.NativeCaller;

public class MyNativeCaller {

    /**
     * Every other method here shares this pattern: the same arguments are passed on and the native
     * result, if any, is returned.
     */
    public static void StopPPPP(String did) {
        NativeCaller.StopPPPP(did);
    }

    public static void StopPPPPLivestream(String did) {
        NativeCaller.StopPPPPLivestream(did);
    }

    /**
     * The channel and stream type reach the native call unchanged, so their meaning is set by
     * NativeCaller.
     */
    public static void StartPPPPLivestream(String did, int nChannel, int nStreamType) {
        NativeCaller.StartPPPPLivestream(did, nChannel, nStreamType);
    }

    /**
     * deviceId must not be null, because each branch calls toLowerCase on it. The user and
     * password are passed on as given.
     */
    public static void startCameraPPPP(String deviceId, String user, String password) {

        // The stop runs before every start, so calling this again for the same id first asks the
        // native layer to end that session.
        StopPPPP(deviceId);

        // The connection init string and IPC type depend on the device id prefix
        if (deviceId.toLowerCase().startsWith("vsta")) {
            // The prefix test ignores case. For example, "VSTA123" becomes "vsta123" and takes
            // this branch with a final argument of 0. The vstd, vstf and vste branches pass 1, and
            // vstg, vstb and vstc pass 0.
            NativeCaller.StartPPPPExt(deviceId, user, password, 1, "", "EFGFFBBOKAIEGHJAEDHJFEEOHMNGDCNJCDFKAKHLEBJHKEKMCAFCDLLLHAOCJPPMBHMNOMCJKGJEBGGHJHIOMFBDNPKNFEGCEGCBGCALMFOHBCGMFK", 0);
        } else if (deviceId.toLowerCase().startsWith("vstd")) {
            NativeCaller.StartPPPPExt(deviceId, user, password, 1, "", "HZLXSXIALKHYEIEJHUASLMHWEESUEKAUIHPHSWAOSTEMENSQPDLRLNPAPEPGEPERIBLQLKHXELEHHULOEGIAEEHYEIEK-$$", 1);
        } else if (deviceId.toLowerCase().startsWith("vstf")) {
            NativeCaller.StartPPPPExt(deviceId, user, password, 1, "", "HZLXEJIALKHYATPCHULNSVLMEELSHWIHPFIBAOHXIDICSQEHENEKPAARSTELERPDLNEPLKEILPHUHXHZEJEEEHEGEM-$$", 1);
        } else if (deviceId.toLowerCase().startsWith("vste")) {
            NativeCaller.StartPPPPExt(deviceId, user, password, 1, "", "EEGDFHBAKKIOGNJHEGHMFEEDGLNOHJMPHAFPBEDLADILKEKPDLBDDNPOHKKCIFKJBNNNKLCPPPNDBFDL", 1);
        } else if (deviceId.toLowerCase().startsWith("vstg")) {
            NativeCaller.StartPPPPExt(deviceId, user, password, 1, "", "EEGDFHBOKCIGGFJPECHIFNEBGJNLHOMIHEFJBADPAGJELNKJDKANCBPJGHLAIALAADMDKPDGOENEBECCIK:vstarcam2018", 0);
        } else if (deviceId.toLowerCase().startsWith("vstb")||deviceId.toLowerCase().startsWith("vstc")) {
            NativeCaller.StartPPPPExt(deviceId, user, password, 1, "", "ADCBBFAOPPJAHGJGBBGLFLAGDBJJHNJGGMBFBKHIBBNKOKLDHOBHCBOEHOKJJJKJBPMFLGCPPJMJAPDOIPNL", 0);
        }else{
            // Ids with none of the listed prefixes get an empty init string and 0.
            NativeCaller.StartPPPPExt(deviceId, user, password, 1, "", "", 0);
        }
    }

    public static int PPPPRebootDevice(String did) {
        return NativeCaller.PPPPRebootDevice(did);
    }

    /**
     * Three user and password pairs are passed in order, the same shape CameraStatusUtil's
     * callBackUserParams receives.
     */
    public static int PPPPUserSetting(String did, String user1, String pwd1, String user2, String pwd2, String user3, String pwd3) {
        return NativeCaller.PPPPUserSetting(did, user1, pwd1, user2, pwd2, user3, pwd3);
    }

    /**
     * nParamType selects which parameter group is requested, and the native result is returned.
     */
    public static int PPPPGetSystemParams(String did, int nParamType) {
        return NativeCaller.PPPPGetSystemParams(did, nParamType);
    }

    public static int PPPPStartAudio(String did) {
        return NativeCaller.PPPPStartAudio(did);
    }

    public static int PPPPStopAudio(String did) {
        return NativeCaller.PPPPStopAudio(did);
    }

    public static int PPPPStartTalk(String did) {
        return NativeCaller.PPPPStartTalk(did);
    }

    public static int PPPPStopTalk(String did) {
        return NativeCaller.PPPPStopTalk(did);
    }

    /**
     * dataSize is passed alongside the array, so the caller decides how many bytes of data are
     * sent.
     */
    public static int PPPPTalkAudioData(String did, byte[] data, int dataSize) {
        return NativeCaller.PPPPTalkAudioData(did, data, dataSize);
    }

    public static int PPPPPTZControl(String did, int nCommand) {
        return NativeCaller.PPPPPTZControl(did, nCommand);
    }

    public static int PPPPCameraControl(String did, int nControl, int nValue) {
        return NativeCaller.PPPPCameraControl(did, nControl, nValue);
    }

    public static void PPPPInitialOther(String svr) {
        NativeCaller.PPPPInitialOther(svr);
    }

    public static void SetAPPDataPath(String path) {
        NativeCaller.SetAPPDataPath(path);
    }

    /**
     * server, file and type are forwarded unchanged, so the upgrade source is chosen entirely by
     * the caller.
     */
    public static void UpgradeFirmware(String did, String server, String file, int type) {
        NativeCaller.UpgradeFirmware(did, server, file, type);
    }

    /**
     * The eighteen arguments are forwarded in declaration order. Any change to this signature must
     * keep that order to match NativeCaller.PPPPWifiSetting.
     */
    public static int PPPPWifiSetting(String did, int nWifiSwitch,
                                      String szSSID, int nWifiMode, int nNetWorkingModeType,
                                      int nEncryptionType, int nAuthenticationMode, int nKeyFormatTyp,
                                      int nDefaultKey, String key1, String key2, String key3, String key4,
                                      int nKeyType, int nKeyLength, int nWpaPskLength, int nConnectionMode,
                                      String nWepKey_4) {
        return NativeCaller.PPPPWifiSetting(did, nWifiSwitch, szSSID, nWifiMode, nNetWorkingModeType,
                nEncryptionType, nAuthenticationMode, nKeyFormatTyp, nDefaultKey, key1, key2, key3, key4,
                nKeyType, nKeyLength, nWpaPskLength, nConnectionMode, nWepKey_4);
    }

    public static int PPPPNetworkSetting(String did, String ip, String mask, String gateway,
                                         String dns1, String dns2, int nPort, int bDHCP, int nNetWorkType) {
        // bDHCP and nNetWorkType are ints, not booleans, and are forwarded as they are.
        return NativeCaller.PPPPNetworkSetting(did, ip, mask, gateway, dns1, dns2, nPort, bDHCP, nNetWorkType);
    }

    public static int YUV4202RGB565(byte[] inbuf, byte[] outbuf, int nW, int nH) {
        // outbuf is allocated by the caller and written by the native call. The int result is
        // returned as is.
        return NativeCaller.YUV4202RGB565(inbuf, outbuf, nW, nH);
    }

}
