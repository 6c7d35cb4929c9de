/*
 * Event carrying two boolean flags, isFromMachineActiity and isNeedUpdate, each with a plain
 * getter and setter. As unset fields, both start false until a setter changes them.
 */
package com.cyvenor.tv.personal.settings;

import com.cyvenor.tv.base.core.info.BaseEvent;

public class PersonalSettings extends BaseEvent {
    private boolean isFromMachineActiity;
    private boolean isNeedUpdate;

    public boolean isFromMachineActiity() {
        return isFromMachineActiity;
    }

    public void setFromMachineActiity(boolean fromMachineActiity) {
        isFromMachineActiity = fromMachineActiity;
    }

    public boolean isNeedUpdate() {
        return isNeedUpdate;
    }

    public void setNeedUpdate(boolean needUpdate) {
        isNeedUpdate = needUpdate;
    }
}
