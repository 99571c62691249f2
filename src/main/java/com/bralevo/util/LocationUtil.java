package com.bralevo.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.content.ContextCompat;

import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.BaseApplication;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the phone's last known location to the app server.
 */
public class LocationUtil {
    private static final LocationUtil instance = new LocationUtil();

    private LocationUtil() {
    }

    public static LocationUtil getInstance() {
        return instance;
    }

    /**
     * Posts the newest last known location of the enabled providers to apisc/location. Nothing is
     * sent without a location permission or when no provider has a location yet.
     */
    public void uploadLocation() {
        Context context = BaseApplication.appContext;
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location location = null;
        for (String provider : locationManager.getProviders(true)) {
            Location last = locationManager.getLastKnownLocation(provider);
            if (last != null && (location == null || last.getTime() > location.getTime())) {
                location = last;
            }
        }
        if (location == null) {
            return;
        }
        Map<String, String> ps = new HashMap<>();
        ps.put("username", UserDataCache.getSingle().getAccount());
        ps.put("password", UserDataCache.getSingle().getPassword());
        ps.put("lat", String.valueOf(location.getLatitude()));
        ps.put("lng", String.valueOf(location.getLongitude()));
        HttpRequest.getSingle().post("apisc/location", ps, String.class, new HttpCallBackListener<String>() {
            @Override
            public void onBack(HttpResult<String> httpResult) {
                // The answer carries nothing the app uses.
            }
        });
    }
}
