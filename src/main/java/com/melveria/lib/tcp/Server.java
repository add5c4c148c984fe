/*
 * Sends one UDP datagram holding a given message to port 4444 on the broadcast address of the
 * current Wi-Fi subnet, then reports the result to an ITcpCallback. The constructor derives the
 * address from the DHCP info, and run does the single send. If the constructor hits an error, it
 * only logs it and leaves serverAddr, and possibly socket, unset. A later run then fails inside
 * its try and reports through failHandler.
 */
package com.melveria.lib.tcp;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class Server implements Runnable {

    private Context mContext = null;
    /**
     * The constructor replaces this default with the message passed in.
     */
    public String str = "who_is_device?";
    public static final int SERVERPORT = 4444;
    public DatagramSocket socket;
    public InetAddress serverAddr;
    ITcpCallback callback;

    public Server(Context context, DatagramSocket sendSocket, String msg, ITcpCallback callbackObj) throws Exception {

        try {
            callback = callbackObj;
            mContext = context;
            str = msg;
            String myIP = "";
            WifiManager wm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);

            wm.getConnectionInfo();
            DhcpInfo dhcp = wm.getDhcpInfo();

            // 서브넷 브로드캐스트 주소 계산
            int _netmask = (dhcp.ipAddress & dhcp.netmask) | (~dhcp.netmask);
            byte[] quads = new byte[4];
            for (int k = 0; k < 4; k++) {
                // DhcpInfo stores the first octet in the lowest byte, so shifting from k = 0
                // upward yields the octets in address order.
                quads[k] = (byte) ((_netmask >> k * 8) & 0xff);
            }
            InetAddress inetAddress = InetAddress.getByAddress(quads);
            myIP = inetAddress + "";
            myIP = myIP.replace("/", "");


            socket = sendSocket;
            serverAddr =   InetAddress.getByName(myIP);
        }catch (Exception ex){
             Log.e("UDP", "S: Error", ex);
        }


    }

    @Override
    public void run() {
        try {
            Log.e("UDP", "str.getBytes().length : " + str.getBytes().length + ":" + serverAddr + ":" + SERVERPORT);
            Log.e("UDP", "send str : " + str);

            DatagramPacket message_packet = new DatagramPacket(str.getBytes(), str.getBytes().length, serverAddr, Server.SERVERPORT);
            socket.send(message_packet);

            // Success means only that the datagram was handed to the socket; no reply is awaited.
            callback.succesHandler("SEND : "+str);
        } catch (Exception e) {
            callback.failHandler("SEND : "+str);
        }
    }

}
