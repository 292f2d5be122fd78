/*
 * Holds a mutable pair of float coordinates that can be passed between Android components as a
 * Parcelable. It writes x then y and reads them back in the same order through PointCreator.
 */
package com.solritia.app.util;

import android.os.Parcel;
import android.os.Parcelable;

public class CCPoint implements Parcelable {

   public float xCoord;
   public float yCoord;


    /**
     * Android looks up this field by name when rebuilding a CCPoint from a Parcel.
     */
    public static final Creator<CCPoint> CREATOR = new PointCreator();


    public CCPoint() {
    }

    public CCPoint(final float xCoord, final float yCoord) {
        this.xCoord = xCoord;
        this.yCoord = yCoord;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        } else if (o != null && this.getClass() == o.getClass()) {
            CCPoint point = (CCPoint) o;
            // Uses float ==, so 0.0 and -0.0 compare equal and a NaN coordinate never equals
            // another point.
            return this.xCoord == point.xCoord ? this.yCoord == point.yCoord : false;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // The sum is truncated toward zero: (1.5, 2.25) gives 46.5 + 2.25 = 48.75, which hashes to
        // 48.
        return (int) (this.xCoord * 31.0F + this.yCoord);
    }

    @Override
    public String toString() {
        return "Point(" + this.xCoord + ", " + this.yCoord + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match readFromParcel, which reads x first.
        dest.writeFloat(xCoord);
        dest.writeFloat(yCoord);
    }

    public void readFromParcel(final Parcel source) {
        xCoord = source.readFloat();
        yCoord = source.readFloat();
    }


}
