/*
 * Holds seven strings set once in the constructor and only read through getters, and flattens them
 * into a Parcel and back in one fixed field order.
 */
package objects;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One ad: the app it advertises and the ids its events are sent with.
 */
public class AdObject implements Parcelable {

    private String userId;
    private String packageName;
    private String country;
    private String type;
    private String name;
    private String description;
    private String icon;

    public AdObject(String userId, String packageName, String country, String type, String name, String description, String icon) {
        this.userId = userId;
        this.packageName = packageName;
        this.country = country;
        this.type = type;
        this.name = name;
        this.description = description;
        this.icon = icon;
    }

    /**
     * Java evaluates arguments left to right, so the seven reads fill the fields in the order
     * writeToParcel wrote them; reordering either side would swap values, such as packageName
     * landing in userId.
     */
    private AdObject(Parcel in) {
        this(in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString());
    }

    /**
     * Parcelable requires this public static CREATOR field; the platform finds it by name to
     * rebuild objects from a Parcel.
     */
    public static final Creator<AdObject> CREATOR = new Creator<AdObject>() {
        @Override
        public AdObject createFromParcel(Parcel in) {
            return new AdObject(in);
        }

        @Override
        public AdObject[] newArray(int size) {
            return new AdObject[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero, because the object holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(packageName);
        dest.writeString(country);
        dest.writeString(type);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(icon);
    }

    public String getUserId() {
        return userId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getCountry() {
        return country;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getIcon() {
        return icon;
    }
}
