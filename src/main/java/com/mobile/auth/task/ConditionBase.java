/*
 * A condition whose check can be bypassed: when built with true, isSatisfied holds without calling
 * checkCondition.
 */
package com.mobile.auth.task;

public abstract class ConditionBase implements Condition {
    private boolean alwaysTrue = false;

    public ConditionBase(boolean alwaysTrue) {
        this.alwaysTrue = alwaysTrue;
    }


    public abstract boolean checkCondition();


    @Override
    public final boolean isSatisfied() {
        if (alwaysTrue) {
            return true;
        }
        return checkCondition();
    }
}
