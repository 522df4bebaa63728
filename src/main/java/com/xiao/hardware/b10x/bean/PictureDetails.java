/*
 * Plain holder for one picture's id, name, capture time, resolution, byte size and storage text;
 * toString lists every field.
 */
package com.xiao.hardware.b10x.bean;

public class PictureDetails {
    public long picture_id;
    public String picture_name;
    public String picture_capturetime;
    public String picture_resolution;
    /**
     * A long byte count, which toString wraps in quotes like the text fields.
     */
    public long picture_filesize;
    public String picture_storage;


    @Override
    public String toString() {
        return "PictureDetails{" +
                "picture_id=" + picture_id +
                ", picture_name='" + picture_name + '\'' +
                ", picture_capturetime='" + picture_capturetime + '\'' +
                ", picture_resolution='" + picture_resolution + '\'' +
                ", picture_filesize='" + picture_filesize + '\'' +
                ", picture_storage='" + picture_storage + '\'' +
                '}';
    }
}
