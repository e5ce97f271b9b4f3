// Stand-in for Baidu OCR SDK (com.baidu.ocr.sdk, licensed/closed SDK not available here): ID-card recognition result
package com.baidu.ocr.sdk.model;

/**
 * Only name and number here. The SDK result has more fields.
 */
public class IDCardResult {
    private Word name;
    private Word idNumber;

    public IDCardResult(Word name, Word idNumber) {
        this.name = name;
        this.idNumber = idNumber;
    }

    public Word getName() {
        return name;
    }

    public Word getIdNumber() {
        return idNumber;
    }
}
