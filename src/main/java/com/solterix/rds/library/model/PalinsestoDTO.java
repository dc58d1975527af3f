package com.solterix.rds.library.model;

/**
 * A show of the schedule; start and end are times of day as the server writes them.
 */
public class PalinsestoDTO {
    private String title;
    private String description;
    private String image;
    private String start;
    private String end;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }
}
