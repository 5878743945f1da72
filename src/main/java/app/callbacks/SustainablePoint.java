package app.callbacks;

import android.app.Application;

import cat.bcn.bcnsostenible.database.entity.MinPoint;

import java.io.Serializable;

/**
 * A point shown on the map; Serializable so it can travel in bundles, Comparable for sorting.
 */
public interface SustainablePoint extends Serializable, Comparable<SustainablePoint> {
    // Whether the user likes this point.
    boolean isUserLikesIt();

    // Method to get the district where it is located.
    String getDistrict();

    // Method to get the neighborhood where it is located.
    String getNeighborhood();

    // Method to get the direction of the point.
    String getDirection();

    // Returns the number of likes that the point has.
    int getNumLikes();

    // Returns the number of photos that the point has.
    int getNumPhotos();

    // Returns the number of narrations that the point has.
    int getNumNarrations();

    // Returns the number of routes that the point has.
    int getNumRoutes();

    // Method to get id
    String getId();

    // Method to get image
    String getImage();

    // Method to get title
    String getTitle(Application application, String lang);

    // Method to get distance in meters to a location
    int getDistanceInMeters(double latitude, double longitude);

    MinPoint getMinPoint(Application application);


}
