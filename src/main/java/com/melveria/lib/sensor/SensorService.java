/*
 * Listens to the default accelerometer and decides for each sampled reading whether the device was
 * shaken. onStart registers the listener with SENSOR_DELAY_GAME and onStop removes it; between
 * those calls the system delivers readings to onSensorChanged. A reading is taken at most once
 * every 100 ms. The change in the summed axis values since the previous sample is scaled by the
 * elapsed time, compared with SHAKE_THRESHOLD, and reported through succesHandler or failHandler.
 * The previous axis values and m_lLastTime are the state carried from one reading to the next.
 */
package com.melveria.lib.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

public class SensorService implements SensorEventListener {


    //2. 상태변수선언
    private SensorManager m_senMng;
    private Sensor m_senAccelerometer; // 가속도 센서
    private float m_fLastX, m_fLastY, m_fLastZ; // 가속도의 축
    private float m_fSpeed;
    private float m_fCurX, m_fCurY, m_fCurZ; // 가속도의 축

    /**
     * Starts at 0, so the first reading sees a gap of the whole epoch time in milliseconds, giving
     * a near-zero speed and a failHandler call.
     */
    private long m_lLastTime;
    private static final int SHAKE_THRESHOLD = 1000;
    private ISensorCallback callback;
    private Context mContext = null;

    //3. 생성자
    public SensorService (Context context, ISensorCallback callbackObj) {
        callback = callbackObj;
        mContext = context;
        // getDefaultSensor returns null on devices without an accelerometer, which is why onStart
        // checks the sensor before registering.
        m_senMng = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

        //1.A 가속도 센서
        m_senAccelerometer = m_senMng.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // 4.정확도


    }

    //5. 가속도계의 값이 변할때
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            long currentTime = System.currentTimeMillis();
            long gab = currentTime - m_lLastTime;
            // Readings that arrive within 100 ms of the last sample are dropped without a
            // callback.
            if (gab > 100) {
                m_lLastTime = currentTime;
                m_fCurX = event.values[0]; //가속도의 축  0
                m_fCurY = event.values[1]; //가속도의 축  1
                m_fCurZ = event.values[2]; //가속도의 축  2
                // The numerator is a float, so the division keeps fractions; for example, a summed
                // change of 15 over a 120 ms gap gives 15/120*10000 = 1250, above 1000 and so a
                // shake, while a change of 2 over 150 ms gives about 133.
                m_fSpeed = Math.abs(m_fCurX+m_fCurY+m_fCurZ- m_fLastX - m_fLastY - m_fLastZ)  / gab * 10000;

                if (m_fSpeed > SHAKE_THRESHOLD) {
                    Log.i("kmsTest","Shake");
                    callback.succesHandler("#SUCCESS#"+m_fSpeed);
                } else {
                    callback.failHandler("#FAILED#"+m_fSpeed);
                }

                // Stored only after the comparison, so the next sample is measured against this
                // one.
                m_fLastX = event.values[0]; //가속도의 축  0
                m_fLastY = event.values[1]; //가속도의 축  1
                m_fLastZ = event.values[2]; //가속도의 축  2

            }
        }
    }
        public void onStart() {
            // 7. 가속도계는 값이 변할때마다 처리를 함으로 등록리스너를 달아준다.
            if (m_senAccelerometer != null) {
                // A : Listener가 등록될 센서, B : Listener되는 이벤트 발생조건 설정.
                m_senMng.registerListener(this, m_senAccelerometer, SensorManager.SENSOR_DELAY_GAME);
            }
        }

    /**
     * unregisterListener with only the listener removes it from every sensor it was registered
     * for.
     */
    public void onStop() {
        //빼주는 역할!!
        if (m_senMng != null)
            m_senMng.unregisterListener(this);

    }
}
