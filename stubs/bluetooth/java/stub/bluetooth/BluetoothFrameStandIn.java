/*
 * Stand-in for a picture frame reached over Bluetooth (a device, not rebuilt), for the app running
 * under Robolectric's Bluetooth shadows. In pairing mode it answers the phone's discovery (the
 * adapter reports it found); on the RFCOMM socket the app opens (the shadow socket's output-stream
 * sink and input-stream feeder) it answers the app's JSON lines {messageType, code, data}:
 *   getWifiList          -> data: [{ssid}], the networks it sees
 *   connectWifi {ssid, password, userId, deviceGroupId}
 *                        -> joins the network if the password fits (else code "01"), then registers
 *                           itself with the server stand-in for that user and group, as a frame does
 *                           (registDevice.do), and answers with the server's code ("00", "03"...)
 *   getSpeakerList       -> data: [{speakerName, speakerAddress}], the speakers it sees
 *   setSpeaker <address> -> code "00" and keeps the speaker, "01" for a speaker it doesn't see
 */
package stub.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

public class BluetoothFrameStandIn {

    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static final String SERVER = "http://api.devicehub.example/";

    private final String mac;
    private final String name;
    private final Map<String, String> networks = new LinkedHashMap<>();   // ssid -> password ("": open)
    private final Map<String, String> speakers = new LinkedHashMap<>();   // address -> name
    private BluetoothSocket socket;

    /** The network it joined and the speaker it plays on, once set. */
    public volatile String wifi;
    public volatile String speaker;

    public BluetoothFrameStandIn(String mac, String name) {
        this.mac = mac;
        this.name = name;
    }

    public BluetoothFrameStandIn network(String ssid, String password) {
        networks.put(ssid, password);
        return this;
    }

    public BluetoothFrameStandIn speaker(String address, String speakerName) {
        speakers.put(address, speakerName);
        return this;
    }

    /** Switched on: it serves the socket the app connects to (the shadows keep one socket). */
    public BluetoothFrameStandIn start() throws IOException {
        BluetoothDevice self = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        shadowOf(self).setName(name);
        socket = self.createRfcommSocketToServiceRecord(SPP_UUID);
        Thread t = new Thread(this::serve, "bluetooth frame " + name);
        t.setDaemon(true);
        t.start();
        return this;
    }

    /** Answers the phone's discovery, if it is searching: the adapter reports this frame found. */
    public boolean answerScan(Context context) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (!adapter.isDiscovering()) {
            return false;
        }
        Intent found = new Intent(BluetoothDevice.ACTION_FOUND);
        found.putExtra(BluetoothDevice.EXTRA_DEVICE, adapter.getRemoteDevice(mac));
        found.putExtra(BluetoothDevice.EXTRA_NAME, name);
        context.sendBroadcast(found);
        return true;
    }

    private void serve() {
        InputStream in = shadowOf(socket).getOutputStreamSink();
        OutputStream out = shadowOf(socket).getInputStreamFeeder();
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        while (true) {
            int b;
            try {
                b = in.read();
            } catch (IOException e) {
                // The pipe's last writer was a thread of the app that has ended: wait for the next one.
                sleep();
                continue;
            }
            if (b < 0) {
                return;     // the app closed the connection
            }
            if (b != '\n') {
                line.write(b);
                continue;
            }
            try {
                out.write((answer(new String(line.toByteArray(), StandardCharsets.UTF_8)) + "\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            line.reset();
        }
    }

    private String answer(String text) throws IOException {
        JsonObject request = JsonParser.parseString(text).getAsJsonObject();
        String type = request.get("messageType").getAsString();
        JsonObject reply = new JsonObject();
        reply.addProperty("messageType", type);
        reply.addProperty("code", "00");
        if (type.equals("getWifiList")) {
            JsonArray list = new JsonArray();
            for (String ssid : networks.keySet()) {
                JsonObject wifiInfo = new JsonObject();
                wifiInfo.addProperty("ssid", ssid);
                list.add(wifiInfo);
            }
            reply.add("data", list);
        } else if (type.equals("connectWifi")) {
            JsonObject data = request.getAsJsonObject("data");
            String ssid = data.get("ssid").getAsString();
            if (!networks.containsKey(ssid) || !networks.get(ssid).equals(data.get("password").getAsString())) {
                reply.addProperty("code", "01");
            } else {
                wifi = ssid;
                reply.addProperty("code", registerWithServer(data.get("userId").getAsString(), data.get("deviceGroupId").getAsString()));
            }
        } else if (type.equals("getSpeakerList")) {
            JsonArray list = new JsonArray();
            for (Map.Entry<String, String> s : speakers.entrySet()) {
                JsonObject speakerInfo = new JsonObject();
                speakerInfo.addProperty("speakerName", s.getValue());
                speakerInfo.addProperty("speakerAddress", s.getKey());
                list.add(speakerInfo);
            }
            reply.add("data", list);
        } else if (type.equals("setSpeaker")) {
            String address = request.get("data").getAsString();
            if (speakers.containsKey(address)) {
                speaker = address;
            } else {
                reply.addProperty("code", "01");
            }
        }
        return reply.toString();
    }

    /** A frame on the network registers itself for the user: the server's result code. */
    private String registerWithServer(String userId, String deviceGroupId) throws IOException {
        String form = "userId=" + enc(userId) + "&deviceGroupId=" + enc(deviceGroupId)
            + "&deviceName=" + enc(name) + "&bluetoothMacAddress=" + enc(mac);
        HttpURLConnection http = (HttpURLConnection) new URL(SERVER + "registDevice.do").openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream body = http.getOutputStream()) {
            body.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStreamReader reply = new InputStreamReader(http.getInputStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reply).getAsJsonObject().get("code").getAsString();
        }
    }

    private static String enc(String s) throws IOException {
        return URLEncoder.encode(s, "UTF-8");
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
