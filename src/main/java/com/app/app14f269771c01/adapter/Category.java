/*
 * A plain data holder for one list entry: string id, name and image plus an ad flag, each read and
 * written through its own getter and setter, starting as null or false until set.
 */
package com.app.app14f269771c01.adapter;

public class Category {

    private String id;
    private String name;
    private String image;
    private boolean ad;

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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public boolean isAd() {
        return ad;
    }

    public void setAd(boolean ad) {
        this.ad = ad;
    }
}
