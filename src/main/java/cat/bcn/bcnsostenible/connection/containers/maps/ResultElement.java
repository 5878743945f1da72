/*
 * Holds one geocoding response entry as public nested fields with getters. A reader reaches the
 * coordinates through getGeometry().getLocation(), then getLat() and getLng(). No method here
 * fills, checks or converts any value.
 */
package cat.bcn.bcnsostenible.connection.containers.maps;

/**
 * One geocoding result: its formatted address and the location of its geometry.
 */
public class ResultElement {

    public String formatted_address;
    public Geometry geometry;

    public String getFormatted_address() { return formatted_address; }

    public Geometry getGeometry() { return geometry; }

    public static class Geometry {

        public Location location;

        public Location getLocation() { return location; }
    }

    public static class Location {

        public Double lat;
        public Double lng;

        public Double getLat() { return lat; }

        public Double getLng() { return lng; }
    }
}
