// Stand-in for the scholarship SDK: what the app hands to AuroScholar.startAuroSDK.
package com.auro.scholr.home.data.model;

import android.app.Activity;

public class AuroScholarInputModel {

    private String mobileNumber;
    private String studentClass;
    private String regitrationSource;
    private String partnerSource;
    private String referralLink;
    private Activity activity;
    private int fragmentContainerUiId;

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getStudentClass() {
        return studentClass;
    }

    public void setStudentClass(String studentClass) {
        this.studentClass = studentClass;
    }

    public String getRegitrationSource() {
        return regitrationSource;
    }

    public void setRegitrationSource(String regitrationSource) {
        this.regitrationSource = regitrationSource;
    }

    public void setPartnerSource(String partnerSource) {
        this.partnerSource = partnerSource;
    }

    public void setReferralLink(String referralLink) {
        this.referralLink = referralLink;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public int getFragmentContainerUiId() {
        return fragmentContainerUiId;
    }

    public void setFragmentContainerUiId(int fragmentContainerUiId) {
        this.fragmentContainerUiId = fragmentContainerUiId;
    }
}
