/*
 * Serializable tag that names a subject, chapter or topic by id and display name. TagType says
 * which of the three kinds the id refers to.
 */
package in.edu.normebex.Discussion.model;

import java.io.Serializable;

/**
 * Tag of a discussion post: a subject, chapter or topic named by its id.
 */
public class TagEmb implements Serializable {

    public enum TagType {
        SUBJECT, CHAPTER, TOPIC
    }

    private String id;
    private String name;
    /**
     * Stays null until setTagType is called, so a tag can carry none of the three kinds.
     */
    private TagType tagType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public TagType getTagType() {
        return tagType;
    }

    public void setTagType(TagType tagType) {
        this.tagType = tagType;
    }
}
