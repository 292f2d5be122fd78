/*
 * Rebuilds CCPoint objects from a Parcel for CCPoint.CREATOR by creating an empty point and
 * letting it read its own fields.
 */
package com.solritia.app.util;

import android.os.Parcel;
import android.os.Parcelable;

final class PointCreator implements Parcelable.Creator {
    PointCreator() {
    }

    public Object createFromParcel(Parcel source) {
        return this.readPoint(source);
    }

    public Object[] newArray(int size) {
        // Elements of the new array are all null until filled.
        return this.newPointArray(size);
    }

    public CCPoint readPoint(final Parcel source) {
        CCPoint point = new CCPoint();
        point.readFromParcel(source);
        return point;
    }

    public CCPoint[] newPointArray(final int size) {
        return new CCPoint[size];
    }
}
