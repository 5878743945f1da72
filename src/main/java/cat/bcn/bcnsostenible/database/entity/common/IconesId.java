package cat.bcn.bcnsostenible.database.entity.common;

/**
 * Category reference of a newly added point, as the server sends it in "icones_ids".
 */
public class IconesId {
    /**
     * Both stay null when the server leaves them out.
     */
    public String id;
    public String code;
}
