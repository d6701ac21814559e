package com.renlatia.protrans.models;

// Reply element of ApiInterface.enquiryCall
public class Enquiry {
}
