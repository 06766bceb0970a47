/*
 * A plain holder for one phone contact's name, number, id and photo, with no behaviour.
 */
package com.cyvadex.models;

import android.graphics.Bitmap;
import android.net.Uri;

public class Contact {
    public String name;
    public String mobileNumber;
    public String id;
    public Uri photoURI;
    public Bitmap photo;

}
