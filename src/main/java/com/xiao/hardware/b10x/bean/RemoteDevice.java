/*
 * Turns a discovery reply from a device into a RemoteDevice. parse accepts the reply only if its
 * wsdd:Types text is exactly xh:IrDevice. It then takes the wsdd:XAddrs text and decodes it with
 * deRtspurl into the rtsp address.
 */
package com.xiao.hardware.b10x.bean;

import android.text.TextUtils;

import com.xiao.hardware.b10x.helper.RAConfig;

/**
 * @Description 远程设备类
 */
public class RemoteDevice {
    public static final String DEVICE_HT_B101 = "HT-B101";

    public String mac;              //mac地址
    public String host;             //ip地址
    public int port = RAConfig.TCP_CONN_PORT;         //端口号
    public String rtsp;             //rtsp地址
    public String device_type = DEVICE_HT_B101;   //设备类型

    /**
     * Copies host, rtsp and device_type; the copy keeps the default port 8080 and a null mac.
     */
    public RemoteDevice cloneDevice(){
        RemoteDevice device = new RemoteDevice();
        device.host = this.host;
        device.rtsp = this.rtsp;
        device.device_type = this.device_type;
        return device;
    }

    @Override
    public String toString() {
        return "host："+host+",port："+port+",rtsp："+rtsp;
    }

    public static RemoteDevice parse(String host, String device_soap){
        if(host == null || host.isEmpty()){
            return null;
        }
        if(device_soap == null || device_soap.isEmpty()){
            return null;
        }
        if (device_soap.indexOf("<wsdd:Types>") < 0 || device_soap.indexOf("</wsdd:Types>") < 0) {
            return null;
        }
        // Takes the text between the first opening tag and the first closing tag without trimming,
        // so any surrounding whitespace fails the exact match.
        String wsdd_types = device_soap.substring(device_soap.indexOf("<wsdd:Types>") + "<wsdd:Types>".length(), device_soap.indexOf("</wsdd:Types>"));
        if (wsdd_types == null || wsdd_types.isEmpty() || !wsdd_types.equals("xh:IrDevice")) {
            return null;
        }

        if (device_soap.indexOf("<wsdd:XAddrs>") < 0 || device_soap.indexOf("</wsdd:XAddrs>") < 0) {
            return null;
        }
        String wsdd_xaddrs = device_soap.substring(device_soap.indexOf("<wsdd:XAddrs>") + "<wsdd:XAddrs>".length(), device_soap.indexOf("</wsdd:XAddrs>"));
        if (wsdd_xaddrs == null || wsdd_xaddrs.isEmpty()) {
            return null;
        }
        String rtspurl = deRtspurl(wsdd_xaddrs);
        // A decoded address that is blank after trimming rejects the reply; mac is never set here.
        if(TextUtils.isEmpty(rtspurl.trim())){
            return null;
        }
        RemoteDevice device = new RemoteDevice();
        device.host = host;
        device.rtsp = rtspurl;
        return device;
    }

    // Decodes the hex-encoded address, then rotates each byte and XORs it with 0x5a
    private static String deRtspurl(String url){
        // Each pair of hex digits gives one char: a letter subtracts 55 and a digit subtracts 48,
        // so '4F' gives 4 and 15, i.e. 0x4F. An odd-length input makes charAt(i + 1) throw.
        char[] result = new char[url.length() / 2];
        for(int i = 0;i<url.length();i=i+2){
            result[i / 2] = (char) (((url.charAt(i)
                    - ( (url.charAt(i) >= 'A') ?  55 : 48
            ) << 4) & 0xf0) | ((url.charAt(i + 1) - ( (url.charAt(i + 1) >= 'A') ? 55 : 48)) & 0xf));
        }

        for (int i = 0; i < url.length() / 2; i++){
            // Shifting left 3 and right 5 within the low 8 bits is a left rotation by three bits.
            result[i] = (char) ((result[i] << 3 & 0xf8) | result[i] >> 5 & 0x7);
            result[i] = (char)(result[i] ^ 0x5a);
        }

        return new String(result);
    }
}
