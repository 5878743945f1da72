/*
 * Describes one entry as Gson maps it from JSON: an action string, a created number, an id, a Punt
 * and a User. Several SerializedName keys differ from the Java names, so the JSON keys, not the
 * field names, must stay in step with the incoming data.
 */
package cat.bcn.bcnsostenible.connection.containers;

import cat.bcn.bcnsostenible.database.entity.Punt;
import cat.bcn.bcnsostenible.database.entity.common.User;

import com.google.gson.annotations.SerializedName;

public class Result {

    @SerializedName("action")

    public String                  action;

    /**
     * Created is a boxed Integer, so it stays null when the key is absent instead of defaulting to
     * zero.
     */
    @SerializedName("created")

    public Integer created;

    @SerializedName("_id")

    public String                  Id;

    /**
     * The JSON key model_full lands in the field punt, while the getter and setter keep the
     * ModelFull name.
     */
    @SerializedName("model_full")

    public Punt                 punt;

    @SerializedName("user")

    public User                 user;

    public String                   getAction()                             {
        return action;
    }

    public Integer                  getCreated()                             {
        return created;
    }

    public String                   getId()                                  {
        return Id;
    }

    public Punt                  getModelFull()                           {
        return punt;
    }

    public User                getUser()                                {
        return user;
    }

    public void                     setAction(String action)                 {
        this.action = action;
    }

    public void                     setCreated(Integer created)              {
        this.created = created;
    }

    public void                     setId(String id)                         {
        Id = id;
    }

    public void                     setModelFull(Punt punt)               {
        this.punt = punt;
    }

    public void                     setUser(User user)                       {
        this.user = user;
    }

}
