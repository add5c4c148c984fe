/*
 * Gets the device's position in two ways, and both write into the same latitude and longitude
 * fields. The constructor starts an asynchronous fused last-location request, and its callback
 * fills the fields later. getLocation asks LocationManager synchronously for a last known fix and
 * prefers the network provider over GPS. Until one of them writes, getLatitude and getLongitude
 * return 0.0, and whichever runs last wins.
 */
package com.melveria.bluecanvasuserapp2.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;

public class DeviceLocationUtils {

    private FusedLocationProviderClient fusedLocationClient;

    /**
     * Shared between the fused-location callback and getLocation, so the later writer overwrites
     * the earlier value.
     */
    double latitude;
    double longitude;
    LocationManager locationManager;
    boolean gpsEnabled = false;
    boolean networkEnabled = false;
    boolean locationFound = false;
    /**
     * Kept across calls: when neither provider is enabled, or a lookup throws, getLocation returns
     * whatever an earlier call stored here, or null.
     */
    Location lastLocation;


    private static LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {

        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {

        }

        @Override
        public void onProviderEnabled(String s) {

        }

        @Override
        public void onProviderDisabled(String s) {

        }
    };

    public DeviceLocationUtils(Activity context){
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(context.getApplicationContext());

        // Passing the Activity ties the listener to its lifecycle, so the callback is dropped if
        // the Activity stops before the result arrives.
        fusedLocationClient.getLastLocation().addOnSuccessListener(context, new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {

                if (location != null) {
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                } else {
                    // A null result means no last location is cached, so fixed coordinates are
                    // used instead.
                    latitude = 37.5642135;
                    longitude = 127.0016985;
                }
            }
        });
    }

    /**
     * Returns false both when the GPS provider is off and when the lookup throws.
     */
    public boolean getGPSEnabled(Context context){
        boolean isGPSEnabled = false;
        try {
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }catch (Exception e){
            e.printStackTrace();
        }
        return isGPSEnabled;
    }

    public double getLatitude(){

        // return latitude
        return latitude;
    }

    public double getLongitude(){

        // return longitude
        return longitude;
    }

    @SuppressLint("MissingPermission")
    public Location getLocation(Context context) {

        try {
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            if(gpsEnabled || networkEnabled) {
                locationFound = true;

                if (networkEnabled) {
                    if(locationManager != null){
                        lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        if(lastLocation != null) {
                            latitude = lastLocation.getLatitude();
                            longitude = lastLocation.getLongitude();
                        }
                    }
                }
                // GPS is consulted only as a fallback: when the network provider is off, or when
                // it is on but had no cached fix.
                if (gpsEnabled && (!networkEnabled || lastLocation == null)) {
                    if(locationManager != null){
                        lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                        if(lastLocation != null) {
                            latitude = lastLocation.getLatitude();
                            longitude = lastLocation.getLongitude();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lastLocation;

    }
}
