/*
 * Donor record written to Firebase through its getters, plus a haversine distance helper that
 * takes degrees and returns kilometres.
 */
package com.bratetra.rashik.fire_base_1;

/**
 * A donor as stored under Users/<key> and <blood group>/<key>. Coordinates are kept as strings.
 */
public class User {
    private String username;
    private String phoneNumber;
    private String lattitude;
    private String longitude;
    /**
     * The tests store "true" or "false" here as text.
     */
    private String validity;

    /**
     * The empty constructor lets Firebase build a User when it reads a snapshot.
     */
    public User() {
    }

    public User(String username, String phoneNumber, String lattitude, String longitude, String validity) {
        this.username = username;
        this.phoneNumber = phoneNumber;
        this.lattitude = lattitude;
        this.longitude = longitude;
        this.validity = validity;
    }

    public String getUsername() {
        return username;
    }

    public String getLattitude() {
        return lattitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getValidity() {
        return validity;
    }

    /**
     * Great-circle distance in km between (lat1, lng1) and (lat2, lng2), in degrees.
     */
    public double distFrom(double lat1, double lat2, double lng1, double lng2) {
        // The arguments come as lat1, lat2, lng1, lng2, not as two point pairs.
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        // a is the haversine term, 2·atan2(√a, √(1−a)) is the central angle, and 6371 km is
        // Earth's mean radius. Example: 27.0 to 28.0 at the same longitude gives dLat ≈ 0.017453
        // rad, a ≈ 7.615e-5, an angle of ≈ 0.017453 and about 111.19 km.
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
