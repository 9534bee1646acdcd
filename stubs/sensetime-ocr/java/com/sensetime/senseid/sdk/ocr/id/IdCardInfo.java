// Stand-in for SenseTime SenseID OCR's com.sensetime.senseid.sdk.ocr.id.IdCardInfo: the fields read off an ID
// card. side: 0 both, 1 front, 2 back.
package com.sensetime.senseid.sdk.ocr.id;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * No field is assigned anywhere in this stub, so every getter returns null, or 0 for the int
 * fields. In the SDK, a scan result carries the values read off the card.
 */
public class IdCardInfo {

    private int side;
    private String name;
    private String gender;
    private String nation;
    private String birthdayYear;
    private String birthdayMonth;
    private String birthdayDay;
    private String address;
    private String number;
    private String authority;
    private String timeLimit;
    private int frontImageType;
    private int backImageType;
    private Bitmap frontImage;
    private Bitmap backImage;
    private Rect photoRect;
    private Rect nameRect;
    private Rect numberRect;

    public int getSide() {
        return side;
    }

    public String getName() {
        return name;
    }

    public String getGender() {
        return gender;
    }

    public String getNation() {
        return nation;
    }

    public String getBirthdayYear() {
        return birthdayYear;
    }

    public String getBirthdayMonth() {
        return birthdayMonth;
    }

    public String getBirthdayDay() {
        return birthdayDay;
    }

    public String getAddress() {
        return address;
    }

    public String getNumber() {
        return number;
    }

    public String getAuthority() {
        return authority;
    }

    public String getTimeLimit() {
        return timeLimit;
    }

    public int getFrontImageType() {
        return frontImageType;
    }

    public int getBackImageType() {
        return backImageType;
    }

    public Bitmap getFrontImage() {
        return frontImage;
    }

    public Bitmap getBackImage() {
        return backImage;
    }

    public Rect getPhotoRect() {
        return photoRect;
    }

    public Rect getNameRect() {
        return nameRect;
    }

    public Rect getNumberRect() {
        return numberRect;
    }
}
