/*
 * Holds the reply to adding a point: a message string m, a result string and the stored point in
 * results. The nested AddPunt mirrors the saved record: titles, coordinates, text and categories
 * as string arrays, icon ids, an active flag, per-language content, creation and update strings, a
 * location, its id and its owner's id. Content keeps one ContentDescriptionItem for each language
 * key ca, en and es. Every field is public and also has a plain getter and setter, so a reflective
 * mapper can fill the object either way.
 */
package cat.bcn.bcnsostenible.connection.containers;

import cat.bcn.bcnsostenible.database.entity.common.ContentDescriptionItem;
import cat.bcn.bcnsostenible.database.entity.common.IconesId;
import cat.bcn.bcnsostenible.database.entity.common.Location;

public class AddPuntResult {

    public String m;
    public String result;
    public AddPunt results;

    public String getM() {
        return m;
    }

    public void setM(String m) {
        this.m = m;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public AddPunt getResults() {
        return results;
    }

    public void setResults(AddPunt results) {
        this.results = results;
    }


    /**
     * No SerializedName annotation renames these fields, so a name-based mapper reads keys spelled
     * exactly as _id, owner_id and icones_ids.
     */
    public static class AddPunt {

        public String[] titol;
        /**
         * Latitude and longitude are string arrays, not numbers; a caller must parse them and
         * check that the array is not empty first.
         */
        public String[] lat;
        public String[] lng;
        public String[] text;
        public String[] categoria;
        public IconesId[] icones_ids;
        /**
         * A primitive boolean, so a reply without this key leaves it false.
         */
        public boolean active;
        /**
         * The point's per-language texts, grouped by the Content type below.
         */
        public Content content;
        public String created;
        public String updated;
        public Location location;
        public String _id;
        public String owner_id;

        public String[] getTitol() {
            return titol;
        }

        public void setTitol(String[] titol) {
            this.titol = titol;
        }

        public String[] getLat() {
            return lat;
        }

        public void setLat(String[] lat) {
            this.lat = lat;
        }

        public String[] getLng() {
            return lng;
        }

        public void setLng(String[] lng) {
            this.lng = lng;
        }

        public String[] getText() {
            return text;
        }

        public void setText(String[] text) {
            this.text = text;
        }

        public String[] getCategoria() {
            return categoria;
        }

        public void setCategoria(String[] categoria) {
            this.categoria = categoria;
        }

        public IconesId[] getIcones_ids() {
            return icones_ids;
        }

        public void setIcones_ids(IconesId[] icones_ids) {
            this.icones_ids = icones_ids;
        }

        public boolean isActive() {
            return active;
        }

        public void setActive(boolean active) {
            this.active = active;
        }

        public Content getContent() {
            return content;
        }

        public void setContent(Content content) {
            this.content = content;
        }

        public String getCreated() {
            return created;
        }

        public void setCreated(String created) {
            this.created = created;
        }

        public String getUpdated() {
            return updated;
        }

        public void setUpdated(String updated) {
            this.updated = updated;
        }

        public Location getLocation() {
            return location;
        }

        public void setLocation(Location location) {
            this.location = location;
        }

        public String get_id() {
            return _id;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        public String getOwner_id() {
            return owner_id;
        }

        public void setOwner_id(String owner_id) {
            this.owner_id = owner_id;
        }
    }

    /**
     * Holds one description per language code; each slot stays null until it is set.
     */
    public static class Content {

        public ContentDescriptionItem ca;
        public ContentDescriptionItem en;
        public ContentDescriptionItem es;

        public ContentDescriptionItem getCa() {
            return ca;
        }

        public void setCa(ContentDescriptionItem ca) {
            this.ca = ca;
        }

        public ContentDescriptionItem getEn() {
            return en;
        }

        public void setEn(ContentDescriptionItem en) {
            this.en = en;
        }

        public ContentDescriptionItem getEs() {
            return es;
        }

        public void setEs(ContentDescriptionItem es) {
            this.es = es;
        }

    }
}
