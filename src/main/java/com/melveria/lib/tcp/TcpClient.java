/*
 * TCP client for a server listening on port 3333 at a given IP. run opens the connection and
 * reports the outcome to the optional callback. After that, sendMessage writes single strings with
 * writeUTF, and sendFile starts a FileSender thread that streams a file and then closes the
 * socket. Both calls use the socket field, so they need run to have connected first. A file
 * transfer ends the connection, so nothing can be sent after it.
 */
package com.melveria.lib.tcp;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.Socket;

public class TcpClient implements Runnable {

    //----------------프로토콜 규약 -------------------
    public final static String CODE_REQ_CONNECT = "#REQCONN";
    public final static String CODE_RES_CONNECT = "#RESCONN";
    public final static String CODE_REQ_INFO = "#REQINFO";
    public final static String CODE_RES_INFO = "#RESINFO";
    public final static String CODE_SOCKET_OPEN_READY = "#SOCKET_OPEN_READY";
    public final static String CODE_SOCKET_OPEN_SUCCESS = "#SOCKET_OPEN_SUCCESS";
    public final static String CODE_REQ_CLOSE = "#REQCLOSE";
    public final static String CODE_REQ_TIME = "#REQTIME";

    String serverIp;
    ITcpCallback callback;

    public TcpClient(String serverIp){
        this.serverIp=serverIp;
    }

    /**
     * The callback may be null, as with the one-argument constructor; every use checks it first.
     */
    public TcpClient(String serverIp,ITcpCallback callback){
        this.callback=callback;
        this.serverIp=serverIp;
    }

    /**
     * Stays null until run connects, and also stays null if the connection fails.
     */
    Socket socket = null;

    @Override
    public void run() {
        Log.e("UDP", "tcp Client start");
        try {
            // Blocks until the connection succeeds or fails, so run belongs on a background
            // thread.
            socket = new Socket(serverIp, 3333);
            Log.e("UDP", "서버에 연결되었습니다.");
            if(callback!=null){
                callback.succesHandler("connect server : OK");
            }
        } catch (IOException e) {
            e.printStackTrace();
            if(callback!=null){
                callback.failHandler("connect server : FAIL");
            }
        }

    }

    public void sendFile(String url) {
        // The thread gets the current socket and closes it once the file is sent.
        FileSender fileSender = new FileSender(socket, url);
        fileSender.start();
    }

    public void sendMessage(String msg) throws IOException{
        Log.e("UDP", "send msg: " + msg);
        DataOutputStream dout = new DataOutputStream(socket.getOutputStream());
        // writeUTF sends a two-byte length and then modified UTF-8, so a message longer than 65535
        // encoded bytes throws; the stream is left open because closing it would close the socket.
        dout.writeUTF(msg);
    }

    class FileSender extends Thread {
        Socket socket;
        DataOutputStream dos;
        FileInputStream fis;
        BufferedInputStream bis;
        String fName;
        /**
         * Counts the reads forwarded to the socket.
         */
        int chunkCount = 0;

        public FileSender(Socket socket, String fileName) {
            this.socket = socket;
            fName = fileName;
            try {
                // If this fails, dos stays null and run returns at once without any callback.
                dos = new DataOutputStream(socket.getOutputStream());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void run() {
            if (dos == null) {
                return;
            }
            try {
                String url = fName;
                Log.e("UDP", "전송시작");
                Log.e("UDP", "파일 정보 메세지 전송");

                File f = new File(url);

                Log.e("UDP", "fName:" + f.getName());
                // The name goes first, framed by writeUTF and ending in CRLF; the file bytes
                // follow with no length prefix, so the receiver reads until the socket closes.
                dos.writeUTF(f.getName() + "\r\n");
                dos.flush();

                fis = new FileInputStream(f);
                bis = new BufferedInputStream(fis);


                Log.e("UDP", f.length() + "");
                // Only ret bytes are written each time, so a short last read is not padded; a
                // 10000-byte file read in full chunks goes out as 4096, 4096 and 1808 bytes.
                byte[] buf = new byte[4096];
                while (true) {
                    int ret = bis.read(buf);
                    if (ret == -1) {
                        break;
                    } else {
                        chunkCount++;
                        dos.write(buf, 0, ret);
                    }
                }

                dos.flush(); // 마지막으로 남은 버퍼를 다 보내버림.

                // Closing the socket's stream also closes the socket, so the later socket.close
                // has nothing left to do.
                dos.close();
                bis.close();
                fis.close();


                Log.e("UDP", "완료");
                if (callback != null) {
                    callback.completeHandler("#complete");
                }
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
                closeAll();
            }
        }

        /**
         * Each close has its own try so that one failure does not skip the rest; bis and fis are
         * null if the error came before the file was opened.
         */
        private void closeAll() {
            try { dos.close(); } catch (IOException ignored) { }
            try { if (bis != null) bis.close(); } catch (IOException ignored) { }
            try { if (fis != null) fis.close(); } catch (IOException ignored) { }
            try { socket.close(); } catch (IOException ignored) { }
        }

    }

}
