/*
 * Retrofit interface for one GET to /json whose sensor, address and latlng query parameters yield
 * a GMaps result as an Observable.
 */
package cat.bcn.bcnsostenible.Interfaces;

import cat.bcn.bcnsostenible.connection.containers.maps.GMaps;

import rx.Observable;

import retrofit.http.GET;
import retrofit.http.Query;

public interface MapsApi {
    @GET("/json")
    Observable<GMaps> getGeoCode(@Query("sensor") boolean sensor,
                            @Query("address") String address,
                            @Query("latlng") String latlng);
}
