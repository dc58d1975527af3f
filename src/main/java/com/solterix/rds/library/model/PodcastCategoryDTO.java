/*
 * A podcast category known only by its title.
 */
package com.solterix.rds.library.model;

public class PodcastCategoryDTO {
    private String title;

    public String getTitle() {
        return title;
    }
}
