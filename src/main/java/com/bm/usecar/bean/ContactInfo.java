/*
 * Represents one contact with name, a sort key, type, department details, id and photo. Instances
 * sort by nameLetter through compareTo. They cross Android component boundaries as Parcelable:
 * writeToParcel writes the eight fields in a fixed order, and the Parcel constructor reads them
 * back in that same order. Any added field must go into both places at the same position.
 */
package com.bm.usecar.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ContactInfo implements Comparable<ContactInfo> , Parcelable {

    public String name;
    public String nameLetter;
    public int type;
    public String mDepName;
    public int mId;
    public String mPhoto;
    public String depLevel2Id,depLevel3Id;

    /**
     * Sets all eight fields directly; none is checked, so null strings are stored as given.
     */
    public ContactInfo(String name, String nameLetter, int type, String depname, int mId, String mPhoto, String depLevel2Id, String depLevel3Id) {
        super();
        this.name = name;
        this.nameLetter = nameLetter;
        this.type = type;
        this.mDepName = depname;
        this.mId = mId;
        this.mPhoto = mPhoto;
        this.depLevel2Id = depLevel2Id;
        this.depLevel3Id = depLevel3Id;
    }

    /**
     * The read order must match writeToParcel exactly; a mismatch shifts every later value into
     * the wrong field.
     */
    protected ContactInfo(Parcel in) {
        name = in.readString();
        nameLetter = in.readString();
        type = in.readInt();
        mDepName = in.readString();
        mId = in.readInt();
        mPhoto = in.readString();
        depLevel2Id = in.readString();
        depLevel3Id = in.readString();
    }

    @Override
    public String toString() {
        // Prints only name, nameLetter and type, not all eight fields.
        return "ContactInfo{name='" + name + "', nameLetter='" + nameLetter + "', type=" + type + "}";
    }

    @Override
    public int compareTo(ContactInfo another) {
        // Plain String comparison by char code, so uppercase sorts before lowercase ("B" before
        // "a"). A null nameLetter on this object throws NullPointerException.
        return nameLetter.compareTo(another.nameLetter);
    }



    @Override
    public int describeContents() {
        // Returns 0, meaning the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(nameLetter);
        dest.writeInt(type);
        dest.writeString(mDepName);
        dest.writeInt(mId);
        dest.writeString(mPhoto);
        dest.writeString(depLevel2Id);
        dest.writeString(depLevel3Id);
    }

    /**
     * Android looks up this static CREATOR field to rebuild ContactInfo objects and arrays from a
     * Parcel.
     */
    public static final Creator<ContactInfo> CREATOR = new Creator<ContactInfo>() {
        public ContactInfo createFromParcel(Parcel in) {
            return new ContactInfo(in);
        }

        public ContactInfo[] newArray(int size) {
            return new ContactInfo[size];
        }
    };
}
