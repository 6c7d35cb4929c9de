/*
 * Contract with two boolean checks, one for validity and one for whether the item is enabled.
 */
package com.cyvenor.tv.channel.data.dailytasks.job;

public interface TaskValidator {

    boolean isValid();

    boolean isEnabled();
}
