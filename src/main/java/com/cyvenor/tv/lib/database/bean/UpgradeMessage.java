/*
 * Carries a table class and a migration operation type through a Parcel so the pair can be passed
 * between Android components. writeToParcel stores the class with writeSerializable and the
 * operation as its enum ordinal, with -1 standing for null. The Parcel constructor reads both back
 * in the same order, and CREATOR wraps that constructor.
 */
package com.cyvenor.tv.lib.database.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyvenor.tv.lib.database.helper.TableMigrator;

public class UpgradeMessage implements Parcelable {

    public Class tableClass;
    public TableMigrator.OperationType operation;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this.tableClass);
        dest.writeInt(this.operation == null ? -1 : this.operation.ordinal());
    }

    public UpgradeMessage() {
    }

    protected UpgradeMessage(Parcel in) {
        this.tableClass = (Class) in.readSerializable();
        int tmpOperation = in.readInt();
        // The stored ordinal is an index into values(), so it maps back to the right operation
        // only while OperationType keeps the same constants in the same order.
        this.operation = tmpOperation == -1 ? null : TableMigrator.OperationType.values()[tmpOperation];
    }

    public static final Parcelable.Creator<UpgradeMessage> CREATOR = new Parcelable.Creator<UpgradeMessage>() {
        public UpgradeMessage createFromParcel(Parcel source) {
            return new UpgradeMessage(source);
        }

        public UpgradeMessage[] newArray(int size) {
            return new UpgradeMessage[size];
        }
    };
}
