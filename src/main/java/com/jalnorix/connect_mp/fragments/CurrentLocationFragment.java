/*
 * Adds network-based location tracking to a fragment. When the view is created, it checks location
 * permission; if neither fine nor coarse is granted it asks for both, and otherwise it registers
 * itself as a LocationListener. The latest fix is kept in the protected location field for
 * subclasses, which stays null until the first update arrives. Updates are registered at most once
 * per view and removed in onDestroyView. activity is taken from MyApplication.getContext() in
 * checkLocationPermission, so that method must run before the callbacks that read it.
 */
package com.jalnorix.connect_mp.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.jalnorix.connect_mp.application.MyApplication;

abstract class CurrentLocationFragment extends AbstractFragment implements LocationListener {

    /**
     * Assigned only in checkLocationPermission; the permission callbacks and startLocationUpdates
     * read it.
     */
    private Activity activity;

    protected Location location; // location
    private LocationManager locationManager;

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Either permission on its own counts as granted. The request here goes through the
        // Activity with code 101, so the answer goes to the Activity's permission callback.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(activity,
                Manifest.permission.ACCESS_COARSE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED) {
            //Ask for permission
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION},
                    101);
        } else {
            //we have the permission
            startLocationUpdates();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // requestCode and grantResults are not inspected; the current permission state alone
        // decides whether to ask again through the Activity or to start updates.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(activity,
                Manifest.permission.ACCESS_COARSE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED) {
            //Ask for permission
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION},
                    101);
        } else {
            //we have the permission
            startLocationUpdates();
        }
    }

    protected void checkLocationPermission() {
        activity = ((Activity) MyApplication.getContext());
        // Either permission is enough to start updates. The request goes through the fragment, so
        // the answer comes back to onRequestPermissionsResult above.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(activity,
                Manifest.permission.ACCESS_COARSE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED) {
            //Ask for permission, through the fragment so that the answer reaches onRequestPermissionsResult
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION},
                    101);
        } else {
            //we have the permission
            startLocationUpdates();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs for each new view, which re-registers updates after onDestroyView removed them.
        checkLocationPermission();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The updates started for this view end with it; a new view starts them again.
        if (locationManager != null) {
            // Removing the listener before clearing the field stops callbacks once the view is
            // gone. Clearing it lets startLocationUpdates register again.
            locationManager.removeUpdates(this);
            locationManager = null;
        }
    }

    /**
     * Registers only once; later calls do nothing while locationManager is set, until the view is
     * destroyed.
     */
    void startLocationUpdates() {
        try {
            if (locationManager == null) {
                // The null check makes repeated calls do nothing while a registration is held.
                locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);

                // updates every 5 seconds or 5 meters from the network provider
               locationManager.requestLocationUpdates(
                       LocationManager.NETWORK_PROVIDER, 5000L,
                       5.0F, this);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    @Override public void onLocationChanged(Location location) {
        // Each update replaces the stored fix; subclasses read it whenever they need it.
        this.location = location;
    }

    /**
     * Status and provider events are not acted on; tracking relies on onLocationChanged alone.
     */
    @Override public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override public void onProviderEnabled(String provider) {

    }

    @Override public void onProviderDisabled(String provider) {

    }
}
