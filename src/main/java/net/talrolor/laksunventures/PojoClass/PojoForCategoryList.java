/*
 * Holds one category as four strings, id, name, image and description, fixed at construction.
 */
package net.talrolor.laksunventures.PojoClass;

public class PojoForCategoryList {

    String id;
    String name;
    String image;
    String description;

    /**
     * Values are stored as given, with no check for null or empty strings.
     */
    public PojoForCategoryList(String id, String name, String image, String description) {
        this.id = id;
        this.name = name;
        this.image = image;
        this.description = description;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
