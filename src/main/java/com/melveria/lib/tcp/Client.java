/*
 * Loop that receives UDP datagrams on a socket it is given and turns each one into an Android
 * broadcast with action "test.startTcp". The broadcast carries the sender's address as "serverIp"
 * and the trimmed text as "msg". The loop ends only once the socket is closed; any exception from
 * a receive is printed and the loop goes on waiting.
 */
package com.melveria.lib.tcp;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;

public class Client implements Runnable {

    // 리시브로 받은것을 IP을 보냄
    private Context mContext = null;
    public static final int SERVERPORT = 4444;
    public DatagramSocket socket;

    public Client(Context context, DatagramSocket serverSocket) throws Exception {
        mContext = context;
        this.socket = serverSocket;
        Log.e("UDP", "S: receive start........");
    }

    @Override
    public void run() {
        while (true) {
            try {
                if (socket.isClosed()) {
                    break;
                } else {
                    // A datagram longer than 50 bytes is cut to 50; trim then strips the zero
                    // padding left in shorter ones, since trim removes characters up to U+0020.
                    byte[] lmessage = new byte[50];
                    DatagramPacket packet = new DatagramPacket(lmessage, lmessage.length);
                    socket.receive(packet);
                    String strMsg = new String(packet.getData()).trim();
                    Log.e("UDP", "receive udp:" + strMsg);
                    Log.e("UDP", "true");
                    // An InetAddress's string form includes a "/" before the address, which is
                    // removed below.
                    String strIP = packet.getAddress() + "";
                    // 보낸 쪽 IP와 메시지를 브로드캐스트로 전달
                    Intent intent = new Intent();
                    intent.setAction("test.startTcp");
                    intent.putExtra("serverIp", strIP.replace("/", ""));
                    intent.putExtra("msg", strMsg);
                    mContext.sendBroadcast(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
