/*
 * Holds a capability-probe result: the device's function type and four yes/no flags for heart
 * rate, HRV, ECG and stored records. FBKBleFunction fills every field before passing the object to
 * its callback.
 */
package com.belnolix.fitblekit.API.BleFunction;

public class FBKFunction {

    /**
     * 手环类型
     */
    private BleFunctionType functionType;

    /**
     * 是否有心率功能
     */
    private boolean isHR;

    /**
     * 是否有HRV功能
     */
    private boolean isHRV;

    /**
     * 是否支持ECG功能
     */
    private boolean isECG;

    /**
     * 是否有记录
     */
    private boolean haveRecord;

    /**
     * Defaults to FunctionTypeOld with every flag false, so an object that is never filled in
     * reports no capabilities.
     */
    public FBKFunction() {
        functionType = BleFunctionType.FunctionTypeOld;
        isHR = false;
        isHRV = false;
        isECG = false;
        haveRecord = false;
    }

    public BleFunctionType getFunctionType() {
        return functionType;
    }

    public void setFunctionType(BleFunctionType functionType) {
        this.functionType = functionType;
    }

    public boolean isHR() {
        return isHR;
    }

    public void setHR(boolean HR) {
        isHR = HR;
    }

    public boolean isHRV() {
        return isHRV;
    }

    public void setHRV(boolean HRV) {
        isHRV = HRV;
    }

    public boolean isECG() {
        return isECG;
    }

    public void setECG(boolean ECG) {
        isECG = ECG;
    }

    public boolean isHaveRecord() {
        return haveRecord;
    }

    public void setHaveRecord(boolean haveRecord) {
        this.haveRecord = haveRecord;
    }
}
