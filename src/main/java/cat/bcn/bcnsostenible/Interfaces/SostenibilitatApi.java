/*
 * Declares the backend calls as a Retrofit 1 interface: Retrofit builds the implementation at
 * runtime, and each method maps to one endpoint relative to the base URL and returns an RxJava
 * Observable of a container type converted from the response. Requests use three encodings: a raw
 * @Body String, form-url-encoded @Field pairs, and multipart @Part bodies carrying a TypedFile for
 * uploads. The Observable runs the HTTP request when subscribed, so nothing is sent until a
 * subscriber attaches. Java parameter names do not always match the wire names, for example tipus
 * is sent as filtre and user_id as usuari_id.
 */
package cat.bcn.bcnsostenible.Interfaces;

import cat.bcn.bcnsostenible.connection.containers.AddPuntResult;
import cat.bcn.bcnsostenible.connection.containers.Config;
import cat.bcn.bcnsostenible.connection.containers.FavoritsContainer;
import cat.bcn.bcnsostenible.connection.containers.Home;
import cat.bcn.bcnsostenible.connection.containers.HomeFeaturedPois;
import cat.bcn.bcnsostenible.connection.containers.ItinerariContainer;
import cat.bcn.bcnsostenible.connection.containers.LikeContainer;
import cat.bcn.bcnsostenible.connection.containers.ListPicsContainer;
import cat.bcn.bcnsostenible.connection.containers.ListPointsContainer;
import cat.bcn.bcnsostenible.connection.containers.ListRoutesContainer;
import cat.bcn.bcnsostenible.connection.containers.MinPointContainer;
import cat.bcn.bcnsostenible.connection.containers.PictureContainer;
import cat.bcn.bcnsostenible.connection.containers.PuntContainer;
import cat.bcn.bcnsostenible.database.entity.UserInfo;

import rx.Observable;

import retrofit.http.Body;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.mime.TypedFile;

public interface SostenibilitatApi {
    // CONFIG
    @GET("/config") Observable<Config> getConfig();

    // HOME
    @POST("/Inici") Observable<Home> postInici(@Body String emptyData);

    // Main list / FILTER LLISTATS
    @POST("/punts_destacats") Observable<HomeFeaturedPois> postPuntsDestacats(@Body String emptyData);
    /**
     * Shares the /punts path with postPunts but sends the categories string as the request body
     * instead of form fields, so the two calls put different encodings on one path while expecting
     * the same response type.
     */
    @POST("/punts") Observable<ListPointsContainer> postPuntsCategoria(@Body String categories);
    @FormUrlEncoded
    @POST("/tots_els_punts") Observable<MinPointContainer> postAllPoints(@Field("buscar") String buscar,
                                                                    @Field("filtre") String tipus,
                                                                    @Field("icones") String icones,
                                                                    @Field("districte") String districte,
                                                                    @Field("barri") String barri);
    /**
     * Same filters as postAllPoints plus lat, lng and pagina, all sent as strings that the caller
     * formats itself; for example page 2 goes out as pagina=2 next to the lat and lng text.
     * Returns a ListPointsContainer instead of a MinPointContainer.
     */
    @FormUrlEncoded
    @POST("/punts") Observable<ListPointsContainer> postPunts(@Field("buscar") String buscar,
                                                        @Field("filtre") String tipus,
                                                        @Field("icones") String icones,
                                                        @Field("districte") String districte,
                                                        @Field("barri") String barri,
                                                        @Field("lat") String lat,
                                                        @Field("lng") String lng,
                                                        @Field("pagina") String pagina);
    /**
     * The single String argument is sent as the request body rather than as a named form field.
     */
    @POST("/tots_els_itineraris") Observable<MinPointContainer> postAllItineraris(@Body String updatedAt);
    /**
     * Only the page number is sent, as form field pagina.
     */
    @FormUrlEncoded
    @POST("/itineraris") Observable<ListRoutesContainer> postRoutes(@Field("pagina") String pagina);

    /**
     * Retrofit substitutes the id argument into {id}, URL-encoding it, so an id of 42 requests
     * /punt/42; getFotografia and getItinerari below follow the same pattern.
     */
    @GET("/punt/{id}") Observable<PuntContainer> getPunt(@Path("id") String id);

    @GET("/fotografia/{id}") Observable<PictureContainer> getFotografia(@Path("id") String id);

    @GET("/itinerari/{id}") Observable<ItinerariContainer> getItinerari(@Path("id") String id);

    /**
     * postLike, postLikes and postUnlike take the same model and id form fields and all return a
     * LikeContainer; they differ only in the path they post to.
     */
    @FormUrlEncoded
    @POST("/like") Observable<LikeContainer> postLike(@Field("model") String model,
                                                 @Field("id") String id);

    @FormUrlEncoded
    @POST("/likes") Observable<LikeContainer> postLikes(@Field("model") String model,
                                                   @Field("id") String id);

    @FormUrlEncoded
    @POST("/dislike") Observable<LikeContainer> postUnlike(@Field("model") String model,
                                                      @Field("id") String id);

    // LOGIN
    @FormUrlEncoded
    @POST("/login") Observable<UserInfo> postLogin(@Field("user") String user,
                                              @Field("password") String password);

    // PROFILE
    @FormUrlEncoded
    @POST("/fotografies") Observable<ListPicsContainer> postPics(@Field("usuari_id") String user_id,
                                                            @Field("pagina") String pagina);

    /**
     * Paged favorites for one user; the Java user_id argument goes out as usuari_id, alongside
     * tipus and pagina.
     */
    @FormUrlEncoded
    @POST("/favorits") Observable<FavoritsContainer> postFavorits(@Field("usuari_id") String user_id,
                                                             @Field("tipus") String tipus,
                                                             @Field("pagina") String pagina);

    // INFORM POI
    @Multipart
    @POST("/afegir_punt") Observable<AddPuntResult> postAddPunt(@Part("titol") String titol,
                                                            @Part("text") String text,
                                                            @Part("lat") Double lat,
                                                            @Part("lng") Double lng,
                                                            @Part("categoria") String categoria,
                                                            @Part("mail") String mail,
                                                            @Part("tel") String tel,
                                                            @Part("web") String web,
                                                            @Part("xarxes.twitter") String xarxesTw,
                                                            @Part("xarxes.facebook") String xarxesFb,
                                                            @Part("xarxes.instagram") String xarxesInst,
                                                            @Part("xarxes.googleplus") String xarxesGplus,
                                                            @Part("file") TypedFile file);
    // INFORM PICTURE
    @Multipart
    @POST("/afegir_fotografia") Observable<AddPuntResult> postAddPicture(@Part("punt_id") String punt_id,
                                                                    @Part("titol") String titol,
                                                                    @Part("text") String text,
                                                                    @Part("file") TypedFile file);
    // INFORM RELAT
    @FormUrlEncoded
    @POST("/afegir_relat") Observable<AddPuntResult> postAddRelat(@Field("punt_id") String punt_id,
                                                             @Field("titol") String titol,
                                                             @Field("text") String text);
}
