/*
 * Mutable record with public fields; an entry counts as a photo unless type is set to HEADER.
 */
package com.brinedor.model;

import unnamed.ImageLayer;

/**
 * One entry of the time line: a year header, or one photo of that year.
 */
public class PhotoByYearInfo {

    public enum PhotoType { HEADER, NORMAL }

    public ImageLayer photo;
    public int year;
    public PhotoType type = PhotoType.NORMAL;
}
