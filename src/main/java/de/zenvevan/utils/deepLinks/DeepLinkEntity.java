/*
 * Plain holder for the parts of a deep link: section, venue slug, object id and url. Each part is
 * set separately and stays null until set.
 */
package de.zenvevan.utils.deepLinks;

public class DeepLinkEntity {
    private String section;
    private String venueSlug;
    private String objectId;
    private String url;

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public void setVenueSlug(String venueSlug) {
        this.venueSlug = venueSlug;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
